/*
 * Checks the app's startup under Robolectric: the manifest's application is App, the launch intent
 * opens LibraryActivity, and the news sync started by onCreate has already run once. The test
 * WorkManager is synchronous, so the work is finished by the time the test reads it.
 */
package de.silkcodeapps.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import de.silkcodeapps.lookup.service.NewsSyncWorker;
import de.silkcodeapps.lookup.ui.activity.LibraryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import unnamed.NewsSyncManager;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void startsFromTheManifestAndSetsTheNewsSyncGoing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        // The concrete sync type matters because NewsSyncTest relies on its filtering.
        assertTrue(App.getNewsSync() instanceof NewsSyncManager);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage("de.silkcodeapps.Gentner");
        // The launch intent must resolve to LibraryActivity, and setup takes it through create,
        // start and resume.
        assertEquals(LibraryActivity.class.getName(), launch.getComponent().getClassName());
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class, launch).setup().get();
        assertEquals(Lifecycle.State.RESUMED, library.getLifecycle().getCurrentState());

        WorkManager workManager = WorkManager.getInstance(app);
        // The test expects nothing enqueued under this unique name after startup.
        assertTrue(workManager.getWorkInfosForUniqueWork("de.silkcodeapps.Gentner.NewsSyncWorker").get().isEmpty());
        List<WorkInfo> syncs = workManager.getWorkInfosByTag(NewsSyncWorker.class.getName()).get();
        // Exactly one NewsSyncWorker request, found by its class-name tag, and already SUCCEEDED.
        // This is the one-off sync started by scheduleSyncIfStale.
        assertEquals(1, syncs.size());
        assertEquals(WorkInfo.State.SUCCEEDED, syncs.get(0).getState());
    }
}
