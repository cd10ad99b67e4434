/*
 * Empty FragmentActivity; AppTest expects it to be the launch activity.
 */
package de.silkcodeapps.lookup.ui.activity;

import androidx.fragment.app.FragmentActivity;

public class LibraryActivity extends FragmentActivity {
}
