/*
 * Drives the shared rate-us service under Robolectric and checks its effects in two places: the
 * private rate_us_prefs file and the activities it starts. Each test seeds counters straight into
 * that file, calls one service entry point and reads the keys back. The key names here must
 * therefore match the ones the service writes. Tests that need a foreground app set up a real
 * LibraryActivity first.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import de.silkcodeapps.lookup.ui.activity.LibraryActivity;
import de.silkcodeapps.lookup.ui.activity.ReaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RateUsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("rate_us_prefs", Context.MODE_PRIVATE);
    private final RateUsService rateUs = RateUsHelper.getInstance();

    /**
     * Registers an empty ResolveInfo for a VIEW intent on this URI, so the shadow package manager
     * reports that some activity can open it.
     */
    private void handle(String uri) {
        shadowOf(app.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), new ResolveInfo());
    }

    @Test
    public void rateAppOpensTheMarketPageOrElseTheWebPage() {
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        // With activity checking on, startActivity fails for intents nothing resolves. Until a
        // market handler is registered, rateApp therefore ends up starting the http store page.
        // Once one exists, it starts the market page.
        shadowOf(app).checkActivities(true);
        handle("http://play.google.com/store/apps/details?id=de.silkcodeapps.Gentner");
        rateUs.rateApp(activity);
        assertEquals("http", shadowOf(activity).getNextStartedActivity().getData().getScheme());
        handle("market://details?id=de.silkcodeapps.Gentner");
        rateUs.rateApp(activity);
        assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void neverAskAgainResetsTheCountersAndDenies() {
        prefs.edit().putInt("app_runs_count", 25).putInt("annot_count", 4).putInt("dialog_attempts_count", 2).commit();
        rateUs.onNeverAskAgain();
        assertTrue(prefs.getBoolean("denied", false));
        // With -1 as the default, the expected 0 is reached when all three counters are stored as
        // 0. A key that had been removed instead would pull the sum negative.
        assertEquals(0, prefs.getInt("app_runs_count", -1) + prefs.getInt("annot_count", -1)
                + prefs.getInt("dialog_attempts_count", -1));
    }

    @Test
    public void launchInTheForegroundCutsTheRunCount() {
        prefs.edit().putInt("app_runs_count", 25).commit();
        // With no activity built yet, the launch leaves the count at 25. Once LibraryActivity is
        // set up, a launch lowers 25 to 10, and lowers 7 to 0 rather than going negative.
        rateUs.onAppLaunched();
        assertEquals(25, prefs.getInt("app_runs_count", -1));
        Robolectric.buildActivity(LibraryActivity.class).setup();
        rateUs.onAppLaunched();
        assertEquals(10, prefs.getInt("app_runs_count", -1));
        prefs.edit().putInt("app_runs_count", 7).commit();
        rateUs.onAppLaunched();
        assertEquals(0, prefs.getInt("app_runs_count", -1));
        // When denied is true, the count stays untouched even with an activity already up.
        prefs.edit().putInt("app_runs_count", 25).putBoolean("denied", true).commit();
        rateUs.onAppLaunched();
        assertEquals(25, prefs.getInt("app_runs_count", -1));
    }

    @Test
    public void whileDisabledNothingIsCountedNorReviewed() {
        // Starting from empty prefs, neither counting call nor opening ReaderActivity and
        // LibraryActivity writes a nonzero counter or sets denied. The 0 defaults make a missing
        // key count as zero.
        rateUs.onAppRun();
        rateUs.onAnnotationAdded();
        Robolectric.buildActivity(ReaderActivity.class).setup();
        Robolectric.buildActivity(LibraryActivity.class).setup();
        assertEquals(0, prefs.getInt("app_runs_count", 0) + prefs.getInt("annot_count", 0));
        assertEquals(0, prefs.getInt("dialog_attempts_count", 0));
        assertFalse(prefs.getBoolean("denied", false));
    }
}
