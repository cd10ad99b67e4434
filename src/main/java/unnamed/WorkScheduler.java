/*
 * Static helpers over WorkManager's default instance that enqueue one-off work, unique periodic
 * work, and cancel unique work by name. The instance comes from the context, so in tests it is the
 * one set up by WorkManagerTestInitHelper.
 */
package unnamed;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

/**
 * Background jobs, run by WorkManager.
 */
public final class WorkScheduler {
    private WorkScheduler() {
    }

    public static void enqueueOnce(Context context, Class<? extends ListenableWorker> workerClass) {
        // Not unique, so each call adds another request. WorkManager tags it with the worker's
        // class name, which AppTest uses to find it.
        WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(workerClass).build());
    }

    /**
     * Runs the worker every intervalSeconds, in a window of the last flexPercent of each interval,
     * as the unique work uniqueName; the policy says what becomes of work already under that name.
     */
    public static void schedulePeriodic(Context context, Class<? extends ListenableWorker> workerClass,
                                        String uniqueName, long intervalSeconds, int flexPercent,
                                        ExistingPeriodicWorkPolicy policy, Constraints constraints) {
        // The flex is a share of the interval, with the multiplication done before the division.
        // For 3600 seconds and 25 percent, the window is 900 seconds. WorkManager raises intervals
        // below its 15-minute minimum.
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(workerClass,
                intervalSeconds, TimeUnit.SECONDS, intervalSeconds * flexPercent / 100, TimeUnit.SECONDS)
                .setConstraints(constraints)
                .build();
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(uniqueName, policy, request);
    }

    public static void cancel(Context context, String uniqueName) {
        // Cancels whatever runs or waits under that name; it does nothing if none exists.
        WorkManager.getInstance(context).cancelUniqueWork(uniqueName);
    }
}
