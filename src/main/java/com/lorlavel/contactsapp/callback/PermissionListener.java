/*
 * Callback that reports whether permissions were granted, the denied names and an isRequest flag.
 */
package com.lorlavel.contactsapp.callback;

import java.util.List;

public interface PermissionListener {

    void onPermissionsResult(boolean isGranted, List<String> deniedList, boolean isRequest);
}
