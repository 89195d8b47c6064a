/*
 * Decides whether the device's contacts differ from a previously captured list. start() launches a
 * LoadContactsTask holding the resolver weakly and this object as its selection listener; when the
 * task delivers the fresh list to onContactsSelected, hasChanges compares it with oldList, and the
 * ChangeListener hears about it only when a difference is found. cancel() stops a task that is
 * still running.
 */
package com.lorlavel.contactsapp.manager;

import android.content.ContentResolver;
import android.os.AsyncTask;

import com.lorlavel.contactsapp.callback.ChangeListener;
import com.lorlavel.contactsapp.callback.ContactSelectionListener;
import com.lorlavel.contactsapp.model.Contact;
import com.lorlavel.contactsapp.tasks.LoadContactsTask;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;
import java.util.List;

public final class ContactChangeDetector implements ContactSelectionListener {
    private final ContentResolver mContentResolver;
    private final ChangeListener mListener;
    private final List<Contact> oldList;
    private LoadContactsTask loadTask;

    public ContactChangeDetector(ContentResolver mContentResolver, ChangeListener mListener, List<Contact> oldList) {
        Intrinsics.checkNotNullParameter(mContentResolver, "mContentResolver");
        Intrinsics.checkNotNullParameter(mListener, "mListener");
        this.mContentResolver = mContentResolver;
        this.mListener = mListener;
        this.oldList = oldList;
    }

    private final boolean hasChanges(List<Contact> actualList, List<Contact> oldList) {
        // A differing count is enough on its own; e.g. 10 old against 11 current contacts reports
        // a change without scanning any entry.
        if (actualList.size() != oldList.size()) {
            return true;
        }

        for (Contact data : actualList) {
            if (isNewOrUpdated(oldList, data)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks for old entries whose contactId is not -1 and whose photoId equals the new entry's;
     * returns true when none match, or when any match has a smaller contactId than the new entry.
     */
    private final boolean isNewOrUpdated(List<Contact> oldList, final Contact data) {
        boolean found = false;
        boolean updated = false;
        for (Contact model: oldList) {
            if (model.getContactId() != -1 && Intrinsics.areEqual(model.getPhotoId(), data.getPhotoId())) {
                found = true;
                if (data.getContactId() > model.getContactId()) {
                    updated = true;
                }
            }
        }
        // E.g. old {id 5, photo 7} and new {id 6, photo 7} sets found and updated, so the result
        // is true.
        return !found || updated;
    }

    @Override
    public void onContactsSelected(List<Contact> actualList) {
        Intrinsics.checkNotNullParameter(actualList, "actualList");
        if (hasChanges(actualList, oldList)) {
            mListener.onChanged();
        }
    }

    public final void start() {
        loadTask = new LoadContactsTask(new WeakReference<ContentResolver>(mContentResolver), this);
        loadTask.execute();
    }

    public final void cancel() {
        AsyncTask<?, ?, ?> task = loadTask;
        // Only a RUNNING task is cancelled and its reference dropped; a pending or finished task
        // is left as it is.
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }
}
