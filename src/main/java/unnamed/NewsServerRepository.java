/*
 * Keeps the last news list that parsed, both in memory and in news.json under the app's files
 * folder. A new instance reloads the list from that file, and the tests rely on this to check what
 * is stored. Work on the network and on the file runs one task at a time on a background executor.
 * Results are applied on the main thread, where the news field is replaced and listeners or
 * callbacks are told.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.softproduct.mylbw.model.News;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The news from the news server at serverUrl (the news_server_url setting), kept in a file so that
 * they outlive a restart. Network and file work runs on a background thread; listeners and
 * callbacks hear back on the main thread.
 */
public class NewsServerRepository implements NewsRepository {
    private final List<Listener> listeners = new ArrayList<>();
    private final Executor background = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String serverUrl;
    private final File store;
    /**
     * Starts empty and is replaced, never changed in place, after a fetch, a reset, or the read at
     * construction.
     */
    private List<News> news = new ArrayList<>();

    public NewsServerRepository(Context context, String serverUrl) {
        this.serverUrl = serverUrl;
        store = new File(context.getFilesDir(), "news.json");
        if (store.exists()) {
            try {
                // An unreadable file is logged and kept, and the list stays empty. The next
                // successful fetch overwrites the file.
                news = parse(new String(Files.readAllBytes(store.toPath()), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                Log.w("NewsServerRepository", "Stored news unreadable", e);
            }
        }
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public List<News> getNews() {
        return news;
    }

    /**
     * A failed fetch keeps the stored news and still ends with onSyncFinished.
     */
    @Override
    public void fetchNews() {
        background.execute(() -> {
            List<News> fetched = null;
            try {
                String body = call("GET", serverUrl + "news");
                // The body is parsed before it is written, so the store only ever holds a body
                // that parsed.
                fetched = parse(body);
                Files.write(store.toPath(), body.getBytes(StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                Log.w("NewsServerRepository", "News fetch failed", e);
            }
            // An effectively final copy, so the main-thread lambda can capture the result.
            List<News> result = fetched;
            main.post(() -> {
                if (result != null) {
                    news = result;
                    // The loops go item by item. With items A and B and listeners L1 and L2, the
                    // calls run L1(A), L2(A), L1(B), L2(B).
                    for (News item : result) {
                        for (Listener listener : listeners) {
                            listener.onNewsFetched(item);
                        }
                    }
                }
                // Runs after news is updated, so a listener reading getNews here sees the new
                // list.
                for (Listener listener : listeners) {
                    listener.onSyncFinished();
                }
            });
        });
    }

    @Override
    public void recordShare(News news) {
        background.execute(() -> {
            try {
                // For id 3 the request goes to serverUrl + "news/3/share". A failure is only
                // logged, and the caller is never told.
                call("POST", serverUrl + "news/" + news.getId() + "/share");
            } catch (IOException e) {
                Log.w("NewsServerRepository", "Share not recorded", e);
            }
        });
    }

    @Override
    public void resetData(ResetCallback callback) {
        background.execute(() -> {
            // The result of delete is ignored, so a reset also succeeds when no file exists.
            store.delete();
            main.post(() -> {
                // A new list, rather than clearing the old one, leaves lists handed out earlier
                // unchanged. The callback then sees getNews empty.
                news = new ArrayList<>();
                callback.onReset();
            });
        });
    }

    /**
     * isNull is true both for an absent key and for a JSON null, so either gives a null filter. An
     * absent id or title throws.
     */
    private static List<News> parse(String json) throws JSONException {
        JSONArray items = new JSONArray(json);
        List<News> news = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            news.add(new News(item.getLong("id"), item.getString("title"),
                    item.isNull("filterVersion") ? null : item.getLong("filterVersion"),
                    item.isNull("filterCategory") ? null : item.getString("filterCategory")));
        }
        return news;
    }

    /**
     * Sends a request and returns the body of its answer; any status but 2xx is an IOException.
     */
    static String call(String method, String url) throws IOException {
        // getResponseCode sends the request, and for a POST no body is written.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            int status = connection.getResponseCode();
            // Integer division keeps the hundreds digit. For example, 204 gives 2 and passes,
            // while 304 or 404 throws.
            if (status / 100 != 2) {
                throw new IOException(method + " " + url + ": " + status);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            // The body is always decoded as UTF-8, whatever charset the answer declares.
            return body.toString("UTF-8");
        } finally {
            // The finally block disconnects after both success and failure.
            connection.disconnect();
        }
    }
}
