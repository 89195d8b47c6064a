/*
 * Callback that reports progress as a single int count.
 */
package com.lorlavel.contactsapp.callback;

public interface ProgressListener {

    void onProgress(int count);
}
