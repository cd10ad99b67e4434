/*
 * Loads the user's licence on a single background thread and publishes it on the main thread. Each
 * load builds new lists and swaps them in whole, so readers see either the old licence or the new
 * one, never a mix. Listeners hear onLicenseChanged after every load, whether it succeeded or not,
 * and NewsSyncTest shows that this leads to a refilter of the news feed.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.softproduct.mylbw.model.Category;
import com.softproduct.mylbw.model.Version;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The user's licence, from the licence server at serverUrl (the news_server_url setting). A
 * refusal or a failure leaves an empty licence. A grant is read from its JSON body:
 * {"versions": [{"versionId", "documentId", "owner"}], "categoryGroups": [{"category": {"name",
 * "custom"}, "documents": [documentId]}], "packageNames": [name]}.
 */
public class LicenseManager implements LicenseSource {
    /**
     * Only added to, never removed from; listeners are called in the order they were added.
     */
    private final List<Listener> listeners = new ArrayList<>();
    /**
     * A single thread runs load requests one at a time in submission order, so the last request's
     * result is the last one published.
     */
    private final Executor background = Executors.newSingleThreadExecutor();
    /**
     * Swaps state on the main thread, so the three lists and the loaded flag change together, seen
     * from the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String serverUrl;
    private List<Version> versions = new ArrayList<>();
    private List<CategoryGroup> categoryGroups = new ArrayList<>();
    private List<String> packageNames = new ArrayList<>();
    /**
     * Becomes true after the first load ends, even if that load failed and left an empty licence.
     */
    private boolean loaded;

    public LicenseManager(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void requestLoad() {
        background.execute(() -> {
            List<Version> grantedVersions = new ArrayList<>();
            List<CategoryGroup> grantedGroups = new ArrayList<>();
            List<String> grantedNames = new ArrayList<>();
            try {
                // The path is appended directly, so serverUrl must end with a slash. A non-2xx
                // answer comes out of call as an IOException.
                JSONObject grant = new JSONObject(NewsServerRepository.call("GET", serverUrl + "license"));
                JSONArray items = grant.getJSONArray("versions");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject version = items.getJSONObject(i);
                    // getLong and getBoolean throw if a field is absent or null. One bad version
                    // therefore fails the whole grant.
                    grantedVersions.add(new Version(version.getLong("versionId"),
                            version.getLong("documentId"), version.getBoolean("owner")));
                }
                items = grant.getJSONArray("categoryGroups");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject category = items.getJSONObject(i).getJSONObject("category");
                    JSONArray documents = items.getJSONObject(i).getJSONArray("documents");
                    List<DocumentRef> documentRefs = new ArrayList<>();
                    for (int j = 0; j < documents.length(); j++) {
                        documentRefs.add(new DocumentRef(documents.getLong(j)));
                    }
                    grantedGroups.add(new CategoryGroup(
                            new Category(category.getString("name"), category.getBoolean("custom")), documentRefs));
                }
                items = grant.getJSONArray("packageNames");
                for (int i = 0; i < items.length(); i++) {
                    grantedNames.add(items.getString(i));
                }
            } catch (IOException | JSONException e) {
                Log.w("LicenseManager", "No licence", e);
                // A parse error part of the way through, for example in the third version, leaves
                // the earlier entries in the lists. Clearing them keeps a partial grant from ever
                // being published.
                grantedVersions.clear();
                grantedGroups.clear();
                grantedNames.clear();
            }
            // The post runs on failure as well, so loaded is set and listeners are told even when
            // the licence is empty.
            main.post(() -> {
                versions = grantedVersions;
                categoryGroups = grantedGroups;
                packageNames = grantedNames;
                loaded = true;
                // Listeners run after all fields are set, so a listener reading the getters sees
                // the new licence.
                for (Listener listener : listeners) {
                    listener.onLicenseChanged();
                }
            });
        });
    }

    @Override
    public List<Version> getVersions() {
        return versions;
    }

    @Override
    public List<CategoryGroup> getCategoryGroups() {
        return categoryGroups;
    }

    public List<String> getPackageNames() {
        return packageNames;
    }
}
