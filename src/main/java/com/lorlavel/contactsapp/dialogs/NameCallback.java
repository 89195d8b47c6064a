/*
 * Callback receiving the trimmed, non-blank name entered in the text-entry dialog.
 */
package com.lorlavel.contactsapp.dialogs;

public interface NameCallback {
    void onNameEntered(String name);
}
