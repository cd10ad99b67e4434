/*
 * Typed getters and setters over the application's default SharedPreferences, one string key per
 * setting, held in a static field. init must run once with the Application before any other call,
 * because every accessor dereferences that field. Setters write with apply(), so the in-memory
 * value is visible at once while the disk write finishes in the background. Getters supply the
 * fallback returned for a key that was never written. Enum-like settings are stored as their int
 * value and mapped back through fromValue, and the category id list is stored as one
 * semicolon-joined string.
 */
package unnamed;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import de.silkcodeapps.lookup.ui.activity.administration.AdministrationActivity;
import de.silkcodeapps.lookup.ui.fragment.AnnotationsFragment;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AppPreferences {
    /**
     * Null until init runs; shared by all the static accessors.
     */
    private static SharedPreferences prefs;


    public static void init(@NonNull Application app) {
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    public static boolean isDisabledFeature() {
        return false;
    }

    public static boolean isEnabledFeature() {
        return true;
    }

    public static void setLocale(String locale) {
        prefs.edit().putString("Locale", locale).apply();
    }

    public static String getLocale() {
        // Returns an empty string, not null, when no locale was stored.
        return prefs.getString("Locale", "");
    }

    public static void setNeedToDisplayStatusBar(boolean needToDisplayStatusBar) {
        prefs.edit().putBoolean("EXTRA_NEED_TO_DISPLAY_STATUS_BAR", needToDisplayStatusBar).apply();
    }

    public static boolean isNeedToDisplayStatusBar() {
        // Defaults to true, so the status bar counts as wanted until false is stored.
        return prefs.getBoolean("EXTRA_NEED_TO_DISPLAY_STATUS_BAR", true);
    }

    public static void setSelectedCategoryIds(@NonNull List<Long> selectedCategoryIds) {
        // Stores the ids as one string, e.g. [3, 7] becomes "3;7"; StringUtils.join writes null
        // elements as empty text, which the getter later skips.
        prefs.edit().putString("EXTRA_SELECTED_CATEGORY_IDS", StringUtils.join(selectedCategoryIds, ";"))
                .apply();
    }

    @NonNull
    public static List<Long> getSelectedCategoryIds() {
        String prefString = prefs.getString("EXTRA_SELECTED_CATEGORY_IDS", "");
        // An unset key gives "", and splitting "" yields one empty piece, which fails to parse and
        // is skipped, so the result is an empty list.
        String[] prefIds = prefString.split(";");
        List<Long> selectedIds = new ArrayList<>();
        for (String id : prefIds) {
            // Pieces that are not valid longs are dropped one by one rather than failing the whole
            // read, e.g. "3;x;7" gives [3, 7].
            try {
                selectedIds.add(Long.parseLong(id));
            } catch (NumberFormatException ignored) {
            }
        }
        return selectedIds;
    }

    public static void setFcmSendingStatus(boolean fcmSendingStatus) {
        prefs.edit().putBoolean("EXTRA_FCM_SENDING_STATUS", fcmSendingStatus).apply();
    }

    public static boolean getFcmSendingStatus() {
        return prefs.getBoolean("EXTRA_FCM_SENDING_STATUS", false);
    }

    public static void setXamAuthToken(String authToken) {
        prefs.edit().putString("EXTRA_XAM_AUTH_TOKEN", authToken).apply();
    }

    public static String getXamAuthToken() {
        // Null, not an empty string, is returned when no token has been stored.
        return prefs.getString("EXTRA_XAM_AUTH_TOKEN", null);
    }

    public static void setXamIfv(String ifv) {
        prefs.edit().putString("EXTRA_XAM_IFV", ifv).apply();
    }

    public static String getXamIfv() {
        return prefs.getString("EXTRA_XAM_IFV", null);
    }

    public static void setSocialNetworkUserName(String userName) {
        prefs.edit().putString("EXTRA_SOCIAL_NETWORK_USER_NAME", userName).apply();
    }

    public static String getSocialNetworkUserName() {
        return prefs.getString("EXTRA_SOCIAL_NETWORK_USER_NAME", "");
    }

    public static void setIfvOverride(@NonNull String ifv) {
        // The key string begins with a space; getIfvOverride and hasIfvOverride use the identical
        // string, and any other reader must match it exactly.
        prefs.edit().putString(" EXTRA_IFV_OVERRIDE", ifv).apply();
    }

    public static String getIfvOverride() {
        return prefs.getString(" EXTRA_IFV_OVERRIDE", null);
    }

    public static boolean hasIfvOverride() {
        // True once any value has been written under the key, whatever its content, so an empty
        // override still counts as present.
        return prefs.contains(" EXTRA_IFV_OVERRIDE");
    }

    public static void setTextZoom(int value) {
        prefs.edit().putInt("text_zoom", value).apply();
    }

    public static int getTextZoom() {
        // An unset zoom reads as 100.
        return prefs.getInt("text_zoom", 100);
    }

    public static void setSortState(int state) {
        prefs.edit().putInt("EXTRA_SORT_STATE", state).apply();
    }

    public static int getSortState() {
        // Returns 12 when no sort state has been saved.
        return prefs.getInt("EXTRA_SORT_STATE", 12);
    }

    public static void setAnnotationsFilter(@NonNull AnnotationsFragment.AnnotationsFilter filter) {
        // Only the filter's int value is persisted; getAnnotationsFilter rebuilds the filter with
        // fromValue and uses the default filter's value when nothing is stored.
        prefs.edit().putInt("EXTRA_ANNOTATIONS_FILTER", filter.value).apply();
    }

    public static AnnotationsFragment.AnnotationsFilter getAnnotationsFilter() {
        return AnnotationsFragment.AnnotationsFilter.fromValue(prefs.getInt("EXTRA_ANNOTATIONS_FILTER", AnnotationsFragment.AnnotationsFilter.getDefault().value));
    }

    public static void setLastActiveReaderAccount(String lastActiveReaderAccount) {
        prefs.edit().putString("EXTRA_LAST_ACTIVE_READER_ACC", lastActiveReaderAccount).apply();
    }

    public static String getLastActiveReaderAccount() {
        return prefs.getString("EXTRA_LAST_ACTIVE_READER_ACC", null);
    }

    public static void setDefaultExportEmail(String defaultEmail) {
        prefs.edit().putString("EXTRA_ANNOTATIONS_DEFAULT_EXPORT_EMAIL", defaultEmail).apply();
    }

    public static String getDefaultExportEmail(String defaultEmail) {
        // The caller passes the fallback that is returned when no email has been saved.
        return prefs.getString("EXTRA_ANNOTATIONS_DEFAULT_EXPORT_EMAIL", defaultEmail);
    }

    public static void setDefaultGroupShareName(String defaultName) {
        prefs.edit().putString("EXTRA_ANNOTATIONS_DEFAULT_GROUP_SHARE_NAME", defaultName).apply();
    }

    public static String getDefaultGroupShareName(String defaultName) {
        return prefs.getString("EXTRA_ANNOTATIONS_DEFAULT_GROUP_SHARE_NAME", defaultName);
    }

    public static void setAnnotationsMode(int value) {
        prefs.edit().putInt("EXTRA_ANNOTATIONS_MODE", value).apply();
    }

    public static int getAnnotationsMode(int defaultValue) {
        // As with the email and group name, the caller decides the fallback mode.
        return prefs.getInt("EXTRA_ANNOTATIONS_MODE", defaultValue);
    }

    public static void setAdminTab(AdministrationActivity.AdminTab adminTab) {
        prefs.edit().putInt("EXTRA_ADMIN_TAB", adminTab.value).apply();
    }

    public static AdministrationActivity.AdminTab getAdminTab() {
        // Mirrors the annotations filter: the tab is stored as its int value and mapped back, with
        // the default tab's value as the fallback.
        return AdministrationActivity.AdminTab.fromValue(prefs.getInt("EXTRA_ADMIN_TAB", AdministrationActivity.AdminTab.getDefault().value));
    }

    public static void setPakReaderBindAsked(boolean isAsked) {
        prefs.edit().putBoolean("EXTRA_PAK_READER_BIND_ASKED", isAsked).apply();
    }

    public static boolean isPakReaderBindAsked() {
        // False until the question has been recorded as asked.
        return prefs.getBoolean("EXTRA_PAK_READER_BIND_ASKED", false);
    }

    public static void setShowReaderAccountDialog(boolean show) {
        prefs.edit().putBoolean("EXTRA_IS_SHOW_READER_ACCOUNT_DIALOG", show).apply();
    }

    public static boolean isShowReaderAccountDialog() {
        // Defaults to true, so the dialog is wanted until false is stored.
        return prefs.getBoolean("EXTRA_IS_SHOW_READER_ACCOUNT_DIALOG", true);
    }

    public static void setNewsLastSync(long timestamp) {
        prefs.edit().putLong("EXTRA_NEWS_LAST_SYNC", timestamp).apply();
    }

    public static long getNewsLastSync() {
        // 0 means no sync has been recorded; NewsSyncManager then treats the news as stale,
        // because the gap to the current time exceeds five minutes.
        return prefs.getLong("EXTRA_NEWS_LAST_SYNC", 0L);
    }

    public static void setRegId(String regId) {
        prefs.edit().putString("reg_id", regId).apply();
    }

    public static String getRegId() {
        // Null when no registration id has been stored.
        return prefs.getString("reg_id", null);
    }
}
