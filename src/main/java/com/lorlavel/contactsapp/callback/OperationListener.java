/*
 * Callback that reports an operation's success flag, along with the request code and tag that
 * identify it.
 */
package com.lorlavel.contactsapp.callback;

public interface OperationListener {

    void onOperationResult(boolean success, int requestCode, String tag);
}
