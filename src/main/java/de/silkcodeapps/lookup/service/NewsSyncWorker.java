/*
 * WorkManager job that gets the app's news sync, asks it to sync, and records the sync time. It
 * depends on App.onCreate having set the static news sync first.
 */
package de.silkcodeapps.lookup.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import de.silkcodeapps.lookup.App;

import unnamed.NewsSync;

/**
 * Runs a news sync in the background and records it as the last sync.
 */
public class NewsSyncWorker extends Worker {
    public NewsSyncWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        NewsSync newsSync = App.getNewsSync();
        // The sync is marked done right after it is requested, and the job reports success
        // whatever the fetch's outcome, since nothing here observes that outcome.
        newsSync.requestSync();
        newsSync.markSynced();
        return Result.success();
    }
}
