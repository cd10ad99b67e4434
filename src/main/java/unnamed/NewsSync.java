/*
 * The news sync's contract, as used by App, NewsSyncWorker and the tests: a filtered feed,
 * listeners, checks on what may be shown or shared, and scheduling of syncs.
 */
package unnamed;

import android.content.Context;

import com.softproduct.mylbw.model.News;

import java.util.List;

public interface NewsSync {
    void shareNews(Context context, News news);

    void addListener(Listener listener);

    void removeListener(Listener listener);

    boolean canDisplay();

    boolean canShare();

    boolean isAvailable();

    Feed getFeed();

    void requestSync();

    void scheduleSyncIfStale(Context context);

    boolean schedulePeriodicSync(Context context);

    void resetLastSync();

    void markSynced();

    /**
     * NewsSyncTest expects isPostSync to be true for an update that ends a sync, and false for a
     * refilter after the licence reloads.
     */
    interface Listener {
        /**
         * Returns true to be removed from the listeners.
         */
        boolean onNewsUpdated(List<News> news, boolean isPostSync);
    }

    interface Feed {
        List<News> getNews();
    }
}
