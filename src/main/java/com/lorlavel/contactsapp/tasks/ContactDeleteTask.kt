/*
 * Deletes the given contact ids off the main thread through ContactsRepository, then hands the
 * Boolean result, the same ids and the silent flag to the optional listener on the main thread.
 */
package com.lorlavel.contactsapp.tasks

import android.content.ContentResolver
import android.os.AsyncTask
import com.lorlavel.contactsapp.callback.PermissionListener
import com.lorlavel.contactsapp.manager.ContactsRepository
import java.lang.ref.WeakReference

class ContactDeleteTask(
    private val mContentResolver: WeakReference<ContentResolver>,
    private val listener: PermissionListener?,
    private val contactIds: List<String>,
    private val silent: Boolean
) : AsyncTask<Unit, Void, Boolean>() {

    override fun doInBackground(vararg params: Unit?): Boolean {
        // The resolver is held weakly, so this can be null if it was collected, and that null is
        // passed on unchanged.
        val cr = mContentResolver.get()

        return ContactsRepository.INSTANCE.deleteContacts(cr, contactIds.toTypedArray())
    }

    override fun onPostExecute(result: Boolean) {
        super.onPostExecute(result)
        listener?.onPermissionsResult(result, contactIds, silent)
    }
}
