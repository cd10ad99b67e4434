/*
 * Robolectric tests of the news sync against the test NewsServer. They cover a real sync filtered
 * by the real licence, a refilter when the licence reloads, the filter rules on fixed data, and
 * the gates that keep sharing and reset inert. They also call the share and reset paths of
 * ShareManager and NewsServerRepository directly. Each test gets a new TestApp, whose onCreate has
 * already set a sync going, so tests wait for a post-sync update before relying on the stored
 * news.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.softproduct.mylbw.model.Category;
import com.softproduct.mylbw.model.News;
import com.softproduct.mylbw.model.Version;

import de.silkcodeapps.Gentner.R;
import de.silkcodeapps.lookup.App;
import de.silkcodeapps.lookup.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import stubs.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class NewsSyncTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NewsSync newsSync = App.getNewsSync();
    private final String serverUrl = app.getString(R.string.news_server_url);

    /**
     * Compares feeds by id list, which also checks their order.
     */
    private static List<Long> ids(List<News> news) {
        return news.stream().map(News::getId).collect(Collectors.toList());
    }

    @Test
    public void syncFetchesStoresAndPublishesTheNewsTheLicenceAllows() {
        List<Boolean> heard = TestApp.listen();
        int[] heardByOneShot = {0};
        // The pre-increment makes the result always true, so this listener asks to be removed
        // after its first update.
        newsSync.addListener((news, isPostSync) -> ++heardByOneShot[0] > 0);
        newsSync.requestSync();
        // The feed is checked only after an update that ends a sync. Only items 1 and 4 pass the
        // real licence.
        TestApp.await(() -> heard.contains(true));
        assertEquals(List.of(1L, 4L), ids(newsSync.getFeed().getNews()));

        int before = heard.size();
        newsSync.requestSync();
        TestApp.await(() -> heard.size() > before);
        // Still 1 after the second sync, which proves that a listener returning true was removed.
        assertEquals(1, heardByOneShot[0]);
        // A new repository reads news.json, which holds all four items from the server,
        // unfiltered.
        assertEquals(List.of(1L, 2L, 3L, 4L), ids(new NewsServerRepository(app, serverUrl).getNews()));
    }

    @Test
    public void licenceChangeFiltersAgainWithoutPostSync() {
        List<Boolean> heard = TestApp.listen();
        TestApp.await(() -> heard.contains(true));
        App.getLicenseManager().requestLoad();
        // The first entry comes from the startup sync and the second from the licence reload. The
        // refilter keeps the same two items.
        TestApp.await(() -> heard.size() == 2);
        assertEquals(List.of(true, false), heard);
        assertEquals(List.of(1L, 4L), ids(newsSync.getFeed().getNews()));
    }

    @Test
    public void filterKeepsAPageOfLicensedNews() {
        // With version 5 owned and category Tax licensed, the test expects items 1 and 3 kept and
        // item 2, with version 6, dropped. Item 4's category Mine is custom and is dropped. Law's
        // document 20 is held only by version 7, whose owner flag is false, and item 5 is dropped.
        // Item 6, with version 0, is expected kept.
        List<News> all = new ArrayList<>(List.of(new News(1, "owned version", 5L, null),
                new News(2, "other version", 6L, null), new News(3, "owned category", null, "Tax"),
                new News(4, "custom category", null, "Mine"), new News(5, "not owned", null, "Law"),
                new News(6, "version 0", 0L, null)));
        // Items 7 to 14 carry no filter. The expected ids stop at 13, so the feed holds ten items
        // and item 14 falls outside it.
        for (long id = 7; id <= 14; id++) {
            all.add(new News(id, "for all", null, null));
        }
        List<NewsRepository.Listener> repositoryListeners = new ArrayList<>();
        NewsRepository repository = new NewsRepository() {
            public void addListener(Listener listener) { repositoryListeners.add(listener); }
            public List<News> getNews() { return all; }
            // Reports the sync as finished on the calling thread, so the assertion can follow
            // requestSync with no waiting.
            public void fetchNews() { repositoryListeners.forEach(Listener::onSyncFinished); }
            public void recordShare(News news) { }
            public void resetData(ResetCallback callback) { }
        };
        LicenseSource licence = new LicenseSource() {
            public void addListener(Listener listener) { }
            public boolean isLoaded() { return true; }
            public void requestLoad() { }
            public List<Version> getVersions() { return List.of(new Version(5, 10L, true), new Version(7, 20L, false)); }
            public List<CategoryGroup> getCategoryGroups() {
                return List.of(group("Mine", true, 10L), group("Law", false, 20L), group("Tax", false, 10L));
            }
        };
        NewsSyncManager manager = new NewsSyncManager(repository, licence);
        manager.requestSync();
        assertEquals(List.of(1L, 3L, 6L, 7L, 8L, 9L, 10L, 11L, 12L, 13L), ids(manager.getFeed().getNews()));
    }

    private static CategoryGroup group(String name, boolean custom, Long documentId) {
        return new CategoryGroup(new Category(name, custom), List.of(new DocumentRef(documentId)));
    }

    @Test
    public void restrictedAccessShowsSharesAndResetsNothing() {
        // With the app's access level, all three gates are closed.
        assertFalse(newsSync.canDisplay());
        assertFalse(newsSync.canShare());
        assertFalse(newsSync.isAvailable());
        newsSync.markSynced();
        // Last sync time, read after markSynced, so resetLastSync should leave it unchanged.
        long lastSync = AppPreferences.getNewsLastSync();
        newsSync.shareNews(app, new News(99, "Restricted", null, null));
        newsSync.resetLastSync();
        // Three checks show the calls did nothing: no chooser started, no share for 99 reached the
        // server, and the sync time is unchanged.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(NewsServer.shares.contains("99"));
        assertEquals(lastSync, AppPreferences.getNewsLastSync());
    }

    @Test
    public void behindTheGateShareOpensTheShareSheetAndIsRecorded() {
        // Calls ShareManager directly, past the news sync's gates. The chooser wraps the send
        // intent, whose text is the title and then the link.
        App.getShareManager().shareNews(app, "Tax law digest", 3);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Tax law digest\n" + serverUrl + "news/3", send.getStringExtra(Intent.EXTRA_TEXT));

        new NewsServerRepository(app, serverUrl).recordShare(new News(3, "Tax law digest", null, "Tax"));
        // recordShare returns at once and posts in the background, so the test waits until the
        // server has seen id 3.
        TestApp.await(() -> NewsServer.shares.contains("3"));
    }

    @Test
    public void behindTheGateResetDropsTheStoredNewsThenCallsBack() {
        List<Boolean> heard = TestApp.listen();
        // Waits for the startup sync, so news.json holds the server's four items before the reset.
        TestApp.await(() -> heard.contains(true));
        NewsServerRepository repository = new NewsServerRepository(app, serverUrl);
        assertEquals(4, repository.getNews().size());
        boolean[] reset = {false};
        // The check runs inside the callback, which shows that the in-memory list is already empty
        // when the callback is called.
        repository.resetData(() -> reset[0] = repository.getNews().isEmpty());
        TestApp.await(() -> reset[0]);
        // A new instance finds no file, so the stored news are gone too.
        assertTrue(new NewsServerRepository(app, serverUrl).getNews().isEmpty());
    }
}
