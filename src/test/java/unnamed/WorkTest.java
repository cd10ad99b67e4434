/*
 * Runs the news sync through WorkManager under Robolectric. A stale last-sync time makes NewsSync
 * enqueue a sync that succeeds and advances that time, while a fresh time enqueues nothing.
 * WorkScheduler registers periodic work with a network constraint, and NewsSync's own periodic
 * scheduling then cancels it. Work is found either by the worker class name used as a tag or by
 * the unique work name.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import de.silkcodeapps.lookup.App;
import de.silkcodeapps.lookup.TestApp;
import de.silkcodeapps.lookup.service.NewsSyncWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WorkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NewsSync newsSync = App.getNewsSync();
    private final WorkManager workManager = WorkManager.getInstance(app);

    private List<WorkInfo> syncs() throws Exception {
        return workManager.getWorkInfosByTag(NewsSyncWorker.class.getName()).get();
    }

    @Test
    public void aStaleFeedEnqueuesASyncThatRunsAndAFreshOneNothing() throws Exception {
        // The test first waits until a true has been heard, so one tagged entry already exists
        // before last-sync is reset to 0. That is why two entries are expected and the new one
        // sits at index 1.
        List<Boolean> heard = TestApp.listen();
        TestApp.await(() -> heard.contains(true));
        AppPreferences.setNewsLastSync(0L);
        newsSync.scheduleSyncIfStale(app);
        assertEquals(2, syncs().size());
        assertEquals(WorkInfo.State.SUCCEEDED, syncs().get(1).getState());
        assertTrue(AppPreferences.getNewsLastSync() > 0);
        TestApp.await(() -> heard.size() == 2);
        assertEquals(List.of(true, true), heard);

        // After markSynced the feed counts as fresh, so no third entry is added.
        newsSync.markSynced();
        newsSync.scheduleSyncIfStale(app);
        assertEquals(2, syncs().size());
    }

    @Test
    public void periodicSyncIsScheduledBehindTheGateAndCancelledWhenRestricted() throws Exception {
        String name = "de.silkcodeapps.Gentner.NewsSyncWorker";
        WorkScheduler.schedulePeriodic(app, NewsSyncWorker.class, name, 30 * 60, 80, ExistingPeriodicWorkPolicy.REPLACE,
                new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build());
        WorkInfo periodic = workManager.getWorkInfosForUniqueWork(name).get().get(0);
        assertEquals(WorkInfo.State.ENQUEUED, periodic.getState());
        assertEquals(NetworkType.CONNECTED, periodic.getConstraints().getRequiredNetworkType());
        // 1,440,000 ms is 24 minutes, which is 80 percent of the 30*60 = 1800 second interval
        // passed above.
        assertEquals(24 * 60 * 1000L, periodic.getPeriodicityInfo().getFlexIntervalMillis());

        // Here schedulePeriodicSync returns false, and the unique work under the same name ends up
        // CANCELLED rather than still enqueued.
        assertFalse(newsSync.schedulePeriodicSync(app));
        assertEquals(WorkInfo.State.CANCELLED, workManager.getWorkInfosForUniqueWork(name).get().get(0).getState());
    }
}
