/*
 * Appends the vCard of each starred contact in the given list to the file at storagePath on a
 * background thread. onComplete is called only when every append succeeded. Each vCard URI is the
 * Contacts vCard content URI with the contact's lookup key appended, and view.appendUriToFile does
 * the writing.
 */
package com.lorlavel.contactsapp.tasks;

import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.lorlavel.contactsapp.callback.CompletionListener;
import com.lorlavel.contactsapp.model.Contact;
import com.lorlavel.contactsapp.mvp.view.ContactsActivityView;

import java.util.ArrayList;
import java.util.List;

public final class SelectedExportTask extends AsyncTask<List<Contact>, Void, Boolean> {
    private final ContactsActivityView view;
    private final CompletionListener listener;
    private final String storagePath;

    public SelectedExportTask(ContactsActivityView view, CompletionListener listener, String storagePath) {
        super();
        this.view = view;
        this.listener = listener;
        this.storagePath = storagePath;
    }

    @Override
    protected Boolean doInBackground(List<Contact>... params) {
        List<Contact> starred = new ArrayList<>();
        for (Contact contact : params[0]) {
            if (contact.isStarred()) {
                starred.add(contact);
            }
        }
        // success starts true and only a failed append clears it, so an empty list, a list with no
        // starred contacts, or a null view all count as success. A failure does not stop the loop,
        // so later contacts are still appended.
        boolean success = true;
        for (Contact contact : starred) {
            Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, contact.getLookupKey());
            if (view != null && !view.appendUriToFile(uri, storagePath)) {
                success = false;
            }
        }
        return success;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        boolean success = result;
        super.onPostExecute(success);
        // A failed export calls nothing, so the listener gets no signal that it failed.
        if (success) {
            if (listener != null) {
                listener.onComplete();
            }
        }
    }
}
