/*
 * Loads all contacts on a background thread, then passes a non-null result to the listener on the
 * main thread. onPreExecute runs on the main thread before doInBackground, so the presenter shows
 * its loading message before the query starts. showProgress is passed to showLoading unchanged.
 * Nothing in this task hides the loading state again.
 */
package com.lorlavel.contactsapp.tasks;

import android.content.ContentResolver;
import android.os.AsyncTask;

import com.contactremover.deletecontactsapp.R;
import com.lorlavel.contactsapp.callback.ContactSelectionListener;
import com.lorlavel.contactsapp.model.Contact;
import com.lorlavel.contactsapp.contacts.presenter.ContactsPresenter;
import com.lorlavel.contactsapp.manager.ContactsRepository;

import java.lang.ref.WeakReference;
import java.util.List;

public final class LoadContactsWithProgressTask extends AsyncTask<Object, Object, List<Contact>> {
    private final ContactsPresenter presenter;
    private final WeakReference<ContentResolver> resolverRef;
    private final boolean showProgress;
    private final ContactSelectionListener listener;

    public LoadContactsWithProgressTask(ContactsPresenter presenter, WeakReference<ContentResolver> resolverRef,
            boolean showProgress, ContactSelectionListener listener) {
        super();
        this.presenter = presenter;
        this.resolverRef = resolverRef;
        this.showProgress = showProgress;
        this.listener = listener;
    }

    @Override
    protected List<Contact> doInBackground(Object... params) {
        // resolverRef.get() returns null once the resolver has been collected, and that null is
        // passed on to queryAllContacts.
        return ContactsRepository.INSTANCE.queryAllContacts(resolverRef.get());
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        presenter.showLoading(R.string.getting_contacts, showProgress);
    }

    @Override
    protected void onPostExecute(List<Contact> result) {
        super.onPostExecute(result);
        // A null result skips the listener entirely, so no contacts are delivered.
        if (result != null) {
            listener.onContactsSelected(result);
        }
    }
}
