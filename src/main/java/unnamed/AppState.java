/*
 * Counts started minus stopped activities across the whole application to tell whether any
 * activity is visible. App builds one in onCreate and hands it to RateUsHelper.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The app is in the foreground while at least one of its activities is started.
 */
public class AppState implements Application.ActivityLifecycleCallbacks {
    private int startedActivities;

    public AppState(Application application) {
        // Counting begins at registration, so an activity started before this runs is never
        // counted. App creates this in onCreate, before any activity starts.
        application.registerActivityLifecycleCallbacks(this);
    }

    public boolean isInForeground() {
        return startedActivities > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Each start is paired with a later stop. With two activities started and one stopped, the
        // count is 1 and isInForeground stays true.
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
