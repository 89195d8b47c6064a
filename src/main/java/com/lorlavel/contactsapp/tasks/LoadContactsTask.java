/*
 * Queries phone contacts through a ContentResolver on a background thread and passes the list to
 * the listener on the main thread. The resolver is held through a WeakReference. If it has been
 * collected, get() returns null and that null goes straight to queryPhoneContacts. The result
 * reaches the listener even if it is null.
 */
package com.lorlavel.contactsapp.tasks;

import android.content.ContentResolver;
import android.os.AsyncTask;

import com.lorlavel.contactsapp.callback.ContactSelectionListener;
import com.lorlavel.contactsapp.model.Contact;
import com.lorlavel.contactsapp.manager.ContactsRepository;

import java.lang.ref.WeakReference;
import java.util.List;

public final class LoadContactsTask extends AsyncTask<Void, Void, List<Contact>> {
    private final WeakReference<ContentResolver> resolverRef;
    private final ContactSelectionListener listener;

    public LoadContactsTask(WeakReference<ContentResolver> resolverRef, ContactSelectionListener listener) {
        super();
        this.resolverRef = resolverRef;
        this.listener = listener;
    }

    @Override
    protected List<Contact> doInBackground(Void... params) {
        return ContactsRepository.INSTANCE.queryPhoneContacts(resolverRef.get());
    }

    @Override
    protected void onPostExecute(List<Contact> result) {
        listener.onContactsSelected(result);
    }
}
