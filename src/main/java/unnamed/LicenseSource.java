/*
 * Read side of a licence: its load state, versions and category groups, plus change listeners.
 * ListenerAdapter adds nothing to Listener.
 */
package unnamed;

import com.softproduct.mylbw.model.Version;

import java.util.List;

public interface LicenseSource {
    void addListener(Listener listener);

    boolean isLoaded();

    void requestLoad();

    List<Version> getVersions();

    List<CategoryGroup> getCategoryGroups();

    interface Listener {
        void onLicenseChanged();
    }

    abstract class ListenerAdapter implements Listener {
    }
}
