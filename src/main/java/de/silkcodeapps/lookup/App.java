/*
 * Builds the app's shared services once and keeps them in static fields, then starts the news
 * sync. The licence manager is made before NewsSyncManager because the sync takes it as its
 * licence source. All three services take the same server base URL. NewsSyncWorker and the tests
 * reach these services through the static getters.
 */
package de.silkcodeapps.lookup;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import de.silkcodeapps.Gentner.R;

import unnamed.AppPreferences;
import unnamed.AppState;
import unnamed.LicenseManager;
import unnamed.NewsServerRepository;
import unnamed.NewsSync;
import unnamed.NewsSyncManager;
import unnamed.RateUsHelper;
import unnamed.ShareManager;

/**
 * The app's start: creates the settings, the licence, the news sync and the helpers, then sets
 * the news sync going. WorkManager starts on demand with the configuration given here.
 */
public class App extends Application implements Configuration.Provider {
    private static LicenseManager licenseManager;
    private static ShareManager shareManager;
    private static NewsSync newsSync;

    @Override
    public void onCreate() {
        super.onCreate();
        AppPreferences.init(this);
        String serverUrl = getString(R.string.news_server_url);
        licenseManager = new LicenseManager(serverUrl);
        newsSync = new NewsSyncManager(new NewsServerRepository(this, serverUrl), licenseManager);
        shareManager = new ShareManager(serverUrl);
        RateUsHelper.init(this, new AppState(this));
        // Scheduling comes last so that a worker run at once finds App.getNewsSync set. This
        // happens in tests, where WorkManager runs on a synchronous executor. The periodic job is
        // asked for first, then a one-off sync if the last one is stale.
        newsSync.schedulePeriodicSync(this);
        newsSync.scheduleSyncIfStale(this);
    }

    public static LicenseManager getLicenseManager() {
        return licenseManager;
    }

    public static ShareManager getShareManager() {
        return shareManager;
    }

    public static NewsSync getNewsSync() {
        return newsSync;
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
