/*
 * Holds the annotations filter setting, which is stored as an int and mapped back to a constant by
 * fromValue.
 */
package de.silkcodeapps.lookup.ui.fragment;

import androidx.fragment.app.Fragment;

public class AnnotationsFragment extends Fragment {
    /**
     * Stored by value in the settings: a value keeps its meaning.
     */
    public enum AnnotationsFilter {
        ALL(0),
        NOTES(1),
        HIGHLIGHTS(2),
        BOOKMARKS(3);

        public final int value;

        AnnotationsFilter(int value) {
            this.value = value;
        }

        public static AnnotationsFilter getDefault() {
            return ALL;
        }

        /**
         * Linear scan over the constants. An unknown int, for example 4, falls back to ALL rather
         * than failing.
         */
        public static AnnotationsFilter fromValue(int value) {
            for (AnnotationsFilter filter : values()) {
                if (filter.value == value) {
                    return filter;
                }
            }
            return getDefault();
        }
    }
}
