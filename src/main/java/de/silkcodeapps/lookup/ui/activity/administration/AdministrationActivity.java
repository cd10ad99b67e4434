/*
 * Holds the admin tab setting, stored as an int and read back through fromValue.
 */
package de.silkcodeapps.lookup.ui.activity.administration;

import androidx.fragment.app.FragmentActivity;

public class AdministrationActivity extends FragmentActivity {
    /**
     * Stored by value in the settings: a value keeps its meaning.
     */
    public enum AdminTab {
        USERS(0),
        GROUPS(1),
        DOCUMENTS(2);

        public final int value;

        AdminTab(int value) {
            this.value = value;
        }

        public static AdminTab getDefault() {
            return USERS;
        }

        /**
         * Scans values() for a matching int. Any unmatched number, for example 5 or -1, gives
         * USERS, so a bad stored setting never throws.
         */
        public static AdminTab fromValue(int value) {
            for (AdminTab tab : values()) {
                if (tab.value == value) {
                    return tab;
                }
            }
            return getDefault();
        }
    }
}
