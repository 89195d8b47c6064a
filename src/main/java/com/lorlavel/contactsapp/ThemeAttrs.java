/*
 * Holds attribute id arrays for reading styled attributes; each array's order sets the index of
 * each value read.
 */
package com.lorlavel.contactsapp;

public final class ThemeAttrs {
    public static final int[] THEME_ATTRS = {16842948, 2130968905, 2130968906, 2130968907};
    public static final int[] TOOLBAR_ATTRS = {2130969181};
    public static final int[] maxHeightScrollView = {com.contactremover.deletecontactsapp.R.attr.maxHeight};
}
