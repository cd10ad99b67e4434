/*
 * Exercises the static AppPreferences accessors against the default shared preferences under
 * Robolectric. It covers defaults when a key is unset, values written by setters, and how
 * malformed or out-of-range stored values are read back. Some checks write raw entries into the
 * store directly to reach parsing paths the setters are not used for.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.silkcodeapps.lookup.ui.activity.administration.AdministrationActivity.AdminTab;
import de.silkcodeapps.lookup.ui.fragment.AnnotationsFragment.AnnotationsFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * This is the same store AppPreferences writes to, as the text_zoom read below shows. It is
     * used to seed raw values and to inspect stored keys.
     */
    private final SharedPreferences stored =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void valuesPersistAndReadBackWithDefaultsWhenUnset() {
        assertTrue(AppPreferences.isNeedToDisplayStatusBar());
        assertEquals(100, AppPreferences.getTextZoom());
        // With no stored address, the fallback passed in comes back unchanged.
        assertEquals("me@example.org", AppPreferences.getDefaultExportEmail("me@example.org"));
        AppPreferences.setNeedToDisplayStatusBar(false);
        AppPreferences.setTextZoom(150);
        assertFalse(AppPreferences.isNeedToDisplayStatusBar());
        assertEquals(150, stored.getInt("text_zoom", 0));
    }

    @Test
    public void categoryIdsRoundTripAndBadEntriesAreDropped() {
        // With nothing stored, the list is empty rather than null. Ids read back in the order they
        // were set, not sorted.
        assertEquals(List.of(), AppPreferences.getSelectedCategoryIds());
        AppPreferences.setSelectedCategoryIds(List.of(3L, 1L, 20L));
        assertEquals(List.of(3L, 1L, 20L), AppPreferences.getSelectedCategoryIds());
        // A raw entry with a non-numeric part: the reader splits on ';', skips the "x", and keeps
        // 5 and 7 in order.
        stored.edit().putString("EXTRA_SELECTED_CATEGORY_IDS", "5;x;7").commit();
        assertEquals(List.of(5L, 7L), AppPreferences.getSelectedCategoryIds());
    }

    @Test
    public void filterAndTabAreStoredByValue() {
        assertEquals(AnnotationsFilter.getDefault(), AppPreferences.getAnnotationsFilter());
        AppPreferences.setAnnotationsFilter(AnnotationsFilter.BOOKMARKS);
        AppPreferences.setAdminTab(AdminTab.DOCUMENTS);
        assertEquals(AnnotationsFilter.BOOKMARKS, AppPreferences.getAnnotationsFilter());
        // The tab is stored as its int value, not its name. An unknown stored value such as 99
        // reads back as AdminTab.getDefault() instead of failing.
        assertEquals(AdminTab.DOCUMENTS.value, stored.getInt("EXTRA_ADMIN_TAB", -1));
        assertEquals(AdminTab.DOCUMENTS, AppPreferences.getAdminTab());
        stored.edit().putInt("EXTRA_ADMIN_TAB", 99).commit();
        assertEquals(AdminTab.getDefault(), AppPreferences.getAdminTab());
    }

    @Test
    public void ifvOverrideIsPresentOnlyOnceSet() {
        assertFalse(AppPreferences.hasIfvOverride());
        AppPreferences.setIfvOverride("ifv-1");
        assertTrue(AppPreferences.hasIfvOverride());
        assertEquals("ifv-1", AppPreferences.getIfvOverride());
    }
}
