/*
 * Empty FragmentActivity subclass with no behaviour of its own.
 */
package de.silkcodeapps.lookup.ui.activity;

import androidx.fragment.app.FragmentActivity;

public class ReaderActivity extends FragmentActivity {
}
