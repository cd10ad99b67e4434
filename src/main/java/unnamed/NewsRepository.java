/*
 * Source of news items. In NewsServerRepository, fetchNews tells listeners about each item and
 * then reports that the sync has finished.
 */
package unnamed;

import com.softproduct.mylbw.model.News;

import java.util.List;

public interface NewsRepository {
    void addListener(Listener listener);

    List<News> getNews();

    void fetchNews();

    void recordShare(News news);

    void resetData(ResetCallback callback);

    interface Listener {
        void onSyncFinished();

        void onNewsFetched(News news);
    }
}
