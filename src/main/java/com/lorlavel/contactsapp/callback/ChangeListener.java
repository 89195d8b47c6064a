/*
 * Single-method callback signalling that something changed, without describing the change.
 */
package com.lorlavel.contactsapp.callback;

public interface ChangeListener {

    void onChanged();
}
