/*
 * Keeps a filtered news feed in step with a news repository and a license source, and schedules
 * background syncs through WorkManager. Both a finished repository sync and a license change lead
 * to refreshNews. Once the license source is loaded, it filters the repository's news against the
 * user's categories and versions, updates the feed and notifies listeners. syncState moves from
 * SYNCING (requestSync) to POST_SYNC (sync finished) to UPDATED (listeners told), and listeners
 * learn whether an update follows a sync. Allowed operations depend on
 * AccessConstants.accessLevel, and staleness is judged from the last-sync timestamp in
 * AppPreferences.
 */
package unnamed;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;

import com.softproduct.mylbw.model.Category;
import com.softproduct.mylbw.model.News;
import com.softproduct.mylbw.model.Version;

import de.silkcodeapps.lookup.App;
import de.silkcodeapps.lookup.service.NewsSyncWorker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class NewsSyncManager implements NewsSync {
    /**
     * Guarded by synchronizing on the list itself in addListener, removeListener and
     * notifyListeners.
     */
    private final List<Listener> listeners = new ArrayList<>();
    /**
     * Read by notifyListeners to tell listeners whether this update follows a finished repository
     * sync.
     */
    private SyncState syncState = SyncState.UPDATED;
    private NewsRepository.Listener syncListener = new NewsRepository.Listener() {
        @Override
        public void onSyncFinished() {
            // Set before refreshNews so the notification it sends carries the post-sync flag.
            syncState = SyncState.POST_SYNC;
            refreshNews();
        }

        @Override
        public void onNewsFetched(News news) {
        }
    };
    private final LicenseSource licenseSource;
    private LicenseSource.Listener licenseListener = new LicenseSource.ListenerAdapter() {
        @Override
        public void onLicenseChanged() {
            // The filter depends on owned versions and categories, so a license change rebuilds
            // the feed.
            refreshNews();
        }
    };

    private final NewsRepository newsRepository;
    /**
     * Handed out by getFeed; refreshNews updates it with each newly filtered list.
     */
    private NewsFeed feed = new NewsFeed();

    public NewsSyncManager(NewsRepository newsRepository, LicenseSource licenseSource) {
        this.newsRepository = newsRepository;
        // Both subscriptions are made here, so no later call is needed before sync and license
        // events start arriving.
        newsRepository.addListener(syncListener);
        this.licenseSource = licenseSource;
        licenseSource.addListener(licenseListener);
    }

    private List<News> filterNews() {
        List<News> allNews = newsRepository.getNews();
        List<CategoryGroup> categoryGroups = licenseSource.getCategoryGroups();
        List<Version> versions = licenseSource.getVersions();
        int maxPageSize = getPageSize();

        List<News> newsList = new ArrayList<>();
        // Stops after getPageSize() matches (10) and keeps repository order; count only grows on a
        // match, so skipped news don't use up the page.
        for (int i = 0, count = 0; i < allNews.size() && count < maxPageSize; i++) {
            News news = allNews.get(i);
            boolean isMatch = false;
            Long filterVersionId = news.getFilterVersion();
            String filterCategory = news.getFilterCategory();

            // A positive version id decides alone. Otherwise a null category accepts the news, and
            // a non-null one must match an owned category. E.g. version 0 with category "X" goes
            // to the category check, while version 5 ignores its category.
            if (filterVersionId == null || filterVersionId <= 0) {
                if (filterCategory == null) {
                    isMatch = true;
                } else if (matchesCategory(filterCategory, categoryGroups, versions)) {
                    isMatch = true;
                }
            } else {
                if (matchesVersion(filterVersionId, versions)) {
                    isMatch = true;
                }
            }
            if (isMatch) {
                newsList.add(news);
                count++;
            }
        }

        return newsList;
    }

    private long getLastSyncTime() {
        return AppPreferences.getNewsLastSync();
    }

    private static boolean matchesVersion(Long filterVersionId, List<Version> versions) {
        for (Version version : versions) {
            // Unboxes the filter id so the comparison is by value, not by Long identity.
            if (version.getVersionId() == filterVersionId.longValue()) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchesCategory(String filterCategory, List<CategoryGroup> categoryGroups, List<Version> versions) {
        for (CategoryGroup categoryGroup : categoryGroups) {
            Category category = categoryGroup.getCategory();
            // Only non-custom categories whose name equals the news filter count, and only when
            // one of their documents belongs to a version the user owns.
            if (category != null && !category.isCustom() && filterCategory.equals(category.getName())) {
                for (DocumentRef documentRef : categoryGroup.getDocuments()) {
                    for (Version version : versions) {
                        // Links category documents to versions by document id; a version that is
                        // not owned does not match even when the ids agree.
                        if (documentRef.getDocumentId().equals(version.getDocumentId())) {
                            if (version.isOwner()) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    private void notifyListeners(List<News> news) {
        // Computed before the loop, so every listener in this round sees the same flag.
        boolean isPostSyncNeeded = (syncState == SyncState.POST_SYNC);
        synchronized (listeners) {
            Iterator<Listener> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                Listener listener = iterator.next();
                // A listener that returns true is unsubscribed; removal goes through the iterator
                // so the list can shrink while it is being walked.
                boolean shouldRemove = listener.onNewsUpdated(news, isPostSyncNeeded);
                if (shouldRemove) {
                    iterator.remove();
                }
            }
        }
    }

    private void refreshNews() {
        // Without loaded license data there is nothing to match against, so a load is requested
        // instead. syncState keeps its value, so a later refresh still reports POST_SYNC if a sync
        // was pending.
        if (licenseSource.isLoaded()) {
            List<News> news = filterNews();
            feed.update(news);
            notifyListeners(news);
            // Reset only after notifying, so the post-sync flag is delivered in one round.
            syncState = SyncState.UPDATED;
        } else {
            licenseSource.requestLoad();
        }
    }
    public int getMaxRetries(){
        return 30;
    }
    public int getPageSize(){
        return 10;
    }

    @Override
    public void shareNews(Context context, News news) {
        // The share is recorded in the repository only when the access level permits sharing, and
        // only after the share manager has been called.
        if (canShare()) {
            App.getShareManager().shareNews(context, news.getTitle(), news.getId());
            newsRepository.recordShare(news);
        }
    }

    @Override
    public void removeListener(Listener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public boolean canDisplay() {
        // PAK levels need at least one package name from the license manager and OPEN displays
        // unconditionally; any other level, including the current RESTRICTED, falls through to
        // false.
        switch (AccessConstants.accessLevel){
            case PAK_REQUIRED_FOR_ACCESS:
            case PAK_REQUIRED_FOR_READ:
                List<String> packageNames = App.getLicenseManager().getPackageNames();
                return packageNames != null && packageNames.size() > 0;
            case OPEN:
                return true;
        }
        return false;
    }

    @Override
    public boolean isAvailable() {
        // Only the two PAK levels and OPEN count as available. With accessLevel RESTRICTED this
        // returns false, which makes schedulePeriodicSync cancel the work and resetLastSync do
        // nothing.
        switch (AccessConstants.accessLevel){
            case PAK_REQUIRED_FOR_ACCESS:
            case PAK_REQUIRED_FOR_READ:
            case OPEN:
                return true;
        }
        return false;
    }

    @Override
    public void addListener(Listener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public NewsSync.Feed getFeed() {
        return feed;
    }

    @Override
    public void requestSync() {
        // Marks the state as syncing once the fetch has been requested; onSyncFinished later moves
        // it to POST_SYNC.
        newsRepository.fetchNews();
        syncState = SyncState.SYNCING;
    }

    @Override
    public boolean canShare() {
        // Sharing differs from display: only PAK_REQUIRED_FOR_ACCESS needs package names, while
        // PAK_REQUIRED_FOR_READ and OPEN allow it unconditionally.
        switch (AccessConstants.accessLevel){
            case PAK_REQUIRED_FOR_ACCESS:
                List<String> packageNames = App.getLicenseManager().getPackageNames();
                return packageNames != null && packageNames.size() > 0;
            case PAK_REQUIRED_FOR_READ:
            case OPEN:
                return true;
        }
        return false;
    }

    @Override
    public void scheduleSyncIfStale(Context context) {
        long lastSync = getLastSyncTime();
        long current = Calendar.getInstance().getTimeInMillis();
        // 5 * 60 * 1000 = 300000 ms; e.g. a last sync of 0 (none recorded, or reset) is older than
        // that, so a one-off sync is enqueued.
        long staleAfterMillis = 5 * 60 * 1000;

        if (current - lastSync > staleAfterMillis) {
            WorkScheduler.enqueueOnce(context, NewsSyncWorker.class);
        }
    }

    @Override
    public boolean schedulePeriodicSync(Context context) {
        if (isAvailable()) {
            // Uses the same unique work name as the cancel below, so REPLACE swaps out any earlier
            // schedule and the cancel reaches this work; the work runs only on a connected
            // network.
            WorkScheduler.schedulePeriodic(
                    context,
                    NewsSyncWorker.class,
                    "de.silkcodeapps.Gentner.NewsSyncWorker",
                    30 * 60,
                    80,
                    ExistingPeriodicWorkPolicy.REPLACE,
                    new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
            );
            return true;
        } else {
            WorkScheduler.cancel(context, "de.silkcodeapps.Gentner.NewsSyncWorker");
            return false;
        }
    }

    @Override
    public void resetLastSync() {
        if (isAvailable()) {
            // The timestamp is cleared only in the callback after the repository reset, so the
            // next staleness check triggers a fresh sync.
            newsRepository.resetData(new ResetCallback() {
                @Override
                public void onReset() {
                    AppPreferences.setNewsLastSync(0L);
                }
            });
        }
    }

    @Override
    public void markSynced() {
        // Stores the current wall-clock time, which scheduleSyncIfStale measures against.
        AppPreferences.setNewsLastSync(Calendar.getInstance().getTimeInMillis());
    }

    public enum SyncState {
        UPDATED,
        SYNCING,
        POST_SYNC
    }
}
