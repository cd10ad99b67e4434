/*
 * Decides when to ask the user for an in-app Play review, using counters kept in its own private
 * SharedPreferences file. init must be called before getInstance, which throws otherwise. The
 * constructor registers a lifecycle listener that calls maybeShowReview when a LibraryActivity
 * resumes directly after a ReaderActivity. Increments through incrementCounter, and
 * shouldShowReview itself, depend on isEnabled() returning true. The review request is
 * asynchronous: once its ReviewInfo arrives and the activity is still resumed, the review flow
 * launches, and its completion sets the denied flag.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import de.silkcodeapps.lookup.ui.activity.LibraryActivity;
import de.silkcodeapps.lookup.ui.activity.ReaderActivity;

public class RateUsHelper implements RateUsService {
    private final AppState appState;
    private final SharedPreferences prefs;
    /**
     * Set by init; getInstance throws until then.
     */
    private static RateUsHelper instance;

    private RateUsHelper(Application application, AppState appState) {
        prefs = application.getSharedPreferences("rate_us_prefs", Context.MODE_PRIVATE);
        this.appState = appState;
        application.registerActivityLifecycleCallbacks(
                new ActivityTransitionListener<>(ReaderActivity.class, LibraryActivity.class, this::maybeShowReview)
        );
    }

    public static RateUsService getInstance() {
        if (instance == null) {
            throw new IllegalStateException("You should init RateUs helper first (preferably in your application class.)");
        }
        return instance;
    }

    private void incrementCounter(String key) {
        if (isEnabled()) {
            int count = prefs.getInt(key, 0);
            // Clamps at 0, e.g. a stored Integer.MAX_VALUE wraps to MIN_VALUE on ++ and is written
            // as 0.
            prefs.edit().putInt(key, Math.max(0, ++count)).apply();
        }
    }

    public static void init(Application application, AppState appState) {
        // Each call builds a new helper, which registers its own lifecycle listener on the
        // application.
        instance = new RateUsHelper(application, appState);
    }

    private boolean isDenied() {
        // Set by a finished review flow, by the store redirect while enabled, and by
        // onNeverAskAgain; once set, onAppLaunched skips its decay.
        return prefs.getBoolean("denied", false);
    }

    private boolean isEnabled() {
        return false;
    }

    private void maybeShowReview(Activity activity) {
        // The review path needs a FragmentActivity; other activities are ignored.
        if (activity instanceof FragmentActivity) {
            showReviewIfEligible((FragmentActivity) activity);
        }
    }

    private void onReviewFlowDone(Task<Void> task) {
        // Marks the user as denied whatever the flow's outcome; the Task is not inspected.
        prefs.edit().putBoolean("denied", true).apply();
    }

    private void onReviewInfoReady(FragmentActivity activity,
                                   ReviewManager reviewManager,
                                   Task<ReviewInfo> request) {
        if (request.isSuccessful()) {
            ReviewInfo reviewInfo = request.getResult();
            // ReviewInfo arrives asynchronously, so the flow launches only if the activity is
            // still resumed; otherwise this attempt is dropped, although the attempt counter was
            // already raised.
            if (activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                Task<Void> flow = reviewManager.launchReviewFlow(activity, reviewInfo);
                flow.addOnCompleteListener(this::onReviewFlowDone);
            }
        }
    }

    private void openStore(Context context) {
        // Tries the Play Store app's market URI first; if no activity handles it, the web details
        // page for the same package is opened.
        final Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
        if (isEnabled()) {
            prefs.edit().putBoolean("denied", true).apply();
        }
    }

    private void resetCounters() {
        // Zeroes all three counters and clears denied in one edit.
        prefs.edit()
                .putInt("app_runs_count", 0)
                .putInt("annot_count", 0)
                .putInt("dialog_attempts_count", 0)
                .putBoolean("denied", false)
                .apply();
    }

    private boolean shouldShowReview() {
        if (!isEnabled()) {
            return false;
        }
        int appRunsCount = prefs.getInt("app_runs_count", 0);
        int annotCount = prefs.getInt("annot_count", 0);
        int dialogAttemptsCount = prefs.getInt("dialog_attempts_count", 0);
        // All three must hold: at least 20 runs, at least 3 annotations and at most 3 earlier
        // attempts, so attempt counts 0 to 3 pass and a fifth request is refused.
        return appRunsCount >= 20 && annotCount >= 3 && dialogAttemptsCount <= 3;
    }

    @Override
    public void onAppLaunched() {
        if (appState.isInForeground() && !isDenied()) {
            int runCounter = prefs.getInt("app_runs_count", 0);
            // Caps the run count at 20 and then lowers it by 10, e.g. 25 becomes 10, and 7 becomes
            // -3, which is stored as 0; skipped in the background or after a denial.
            runCounter = Math.min(20, runCounter) - 10;
            prefs.edit().putInt("app_runs_count", Math.max(0, runCounter)).apply();
        }
    }

    @Override
    public void onAnnotationAdded() {
        incrementCounter("annot_count");
    }

    @Override
    public void onAppRun() {
        incrementCounter("app_runs_count");
    }

    @Override
    public void rateApp(Context context) {
        openStore(context);
    }

    @Override
    public void onNeverAskAgain() {
        resetCounters();
        // Order matters: resetCounters clears denied, so denied has to be set afterwards.
        prefs.edit().putBoolean("denied", true).apply();
    }

    public void showReviewIfEligible(FragmentActivity activity) {
        if (shouldShowReview()) {
            ReviewManager reviewManager = ReviewManagerFactory.create(activity);
            Task<ReviewInfo> request = reviewManager.requestReviewFlow();
            // The attempt counter is raised as soon as the request is made, not when the flow
            // actually shows.
            request.addOnCompleteListener(r -> this.onReviewInfoReady(activity, reviewManager, r));
            incrementCounter("dialog_attempts_count");
        }
    }

    private static class ActivityTransitionListener<FirstActivity extends Activity,
            SecondActivity extends Activity> implements Application.ActivityLifecycleCallbacks {
        /**
         * Whether the most recently resumed activity was of the first class.
         */
        private boolean previousMatched;
        private final Class<FirstActivity> firstActivityClass;
        private final Class<SecondActivity> secondActivityClass;
        private final OnTransitionListener callback;

        private ActivityTransitionListener(Class<FirstActivity> firstActivityClass,
                                           Class<SecondActivity> secondActivityClass,
                                           OnTransitionListener callback) {
            this.firstActivityClass = firstActivityClass;
            this.secondActivityClass = secondActivityClass;
            this.callback = callback;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Fires only when the second activity resumes right after the first one did, e.g.
            // ReaderActivity and then LibraryActivity; any other resume in between clears the
            // flag.
            if (previousMatched && secondActivityClass.isInstance(activity)) {
                callback.onTransition(activity);
            }
            // Updated after the check, so each resumed activity is judged against the one resumed
            // before it.
            previousMatched = firstActivityClass.isInstance(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        private interface OnTransitionListener {
            void onTransition(Activity activity);
        }
    }
}
