/*
 * Callback through which a chosen FileEntry is handed back to the caller.
 */
package com.lorlavel.contactsapp.dialogs;

import com.lorlavel.contactsapp.model.FileEntry;

public interface ItemCallback {
    void onItemSelected(FileEntry fileEntry);
}
