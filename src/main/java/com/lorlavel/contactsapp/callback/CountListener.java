/*
 * Callback that reports a changed count as a single int value.
 */
package com.lorlavel.contactsapp.callback;

public interface CountListener {

    void onCountChanged(int currentItem);
}
