/*
 * Writes the vCards of the given contacts into a file named after params[0] with a .vcf extension,
 * in a "simpleContacts" folder on external storage. It then reports success, the contact count and
 * the file path to the listener. Any existing file is deleted and recreated first because every
 * vCard is appended, so old content would otherwise stay in front of the new entries. filePath is
 * assigned in doInBackground and read in onPostExecute, and AsyncTask runs these in that order.
 */
package com.lorlavel.contactsapp.tasks;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.ContactsContract;

import com.lorlavel.contactsapp.callback.OperationListener;
import com.lorlavel.contactsapp.model.Contact;
import com.lorlavel.contactsapp.mvp.view.ContactsActivityView;

import java.io.File;
import java.io.IOException;
import java.util.List;

public final class VcfExportTask extends AsyncTask<String, Void, Boolean> {
    private final ContactsActivityView view;
    private final OperationListener listener;
    private final List<Contact> contacts;
    private String filePath;

    public VcfExportTask(ContactsActivityView view, OperationListener listener, List<Contact> contacts) {
        super();
        this.view = view;
        this.listener = listener;
        this.contacts = contacts;
        // filePath keeps this initial value if an IOException happens before the file has been
        // created, and that value is what the listener receives.
        filePath = "";
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            File dirPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "simpleContacts");
            if (!dirPath.exists()) {
                dirPath.mkdirs();
            }
            // Example: params[0] "backup" gives the file backup.vcf inside the simpleContacts
            // folder on external storage.
            File file = new File(dirPath.getAbsolutePath(), params[0] + ".vcf");
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            filePath = file.getAbsolutePath();
            boolean success = true;
            // Both branches write the same vCards. The single-contact branch uses the append
            // result directly, while the loop clears success on any failure and keeps appending
            // the rest. With a null view, nothing is written, the file stays empty and success
            // stays true.
            if (contacts.size() == 1) {
                Contact selectedContact = contacts.get(0);
                Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI,
                        selectedContact.getLookupKey());
                if (view != null) {
                    success = view.appendUriToFile(uri, filePath);
                }
            } else {
                for (Contact contact : contacts) {
                    Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI,
                            contact.getLookupKey());
                    if (view != null && !view.appendUriToFile(uri, filePath)) {
                        success = false;
                    }
                }
            }
            return success;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        boolean success = result;
        super.onPostExecute(success);
        if (listener != null) {
            // The count reported is the size of the input list, not the number of vCards actually
            // written.
            listener.onOperationResult(success, contacts.size(), filePath);
        }
    }

    // Rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
