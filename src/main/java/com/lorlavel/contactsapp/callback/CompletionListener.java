/*
 * Single-method callback signalling that some work finished, with no result passed.
 */
package com.lorlavel.contactsapp.callback;

public interface CompletionListener {

    void onComplete();
}
