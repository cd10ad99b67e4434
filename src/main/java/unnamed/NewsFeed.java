/*
 * Holds the latest filtered news list. update swaps in the given list as is, and getNews returns
 * that same object, which is empty until the first update.
 */
package unnamed;

import com.softproduct.mylbw.model.News;

import java.util.ArrayList;
import java.util.List;

/**
 * The news that passed the last filter.
 */
public class NewsFeed implements NewsSync.Feed {
    private List<News> news = new ArrayList<>();

    public void update(List<News> news) {
        this.news = news;
    }

    @Override
    public List<News> getNews() {
        return news;
    }
}
