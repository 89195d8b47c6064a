/*
 * Narrows a contact list on a background thread to the contacts whose account is currently
 * selected, then delivers the result to the listener on the main thread. Accounts and contacts are
 * matched by a string key: account type, a hyphen, then account name. Only params[0] is read.
 */
package com.lorlavel.contactsapp.tasks;

import android.os.AsyncTask;

import com.lorlavel.contactsapp.callback.ContactsFoundListener;
import com.lorlavel.contactsapp.model.Account;
import com.lorlavel.contactsapp.model.Contact;

import java.util.ArrayList;
import java.util.List;

public final class FilterContactsTask extends AsyncTask<List<Contact>, Void, List<Contact>> {
    private final ContactsFoundListener listener;
    private final List<Account> contactTypes;

    public FilterContactsTask(ContactsFoundListener listener, List<Account> contactTypes) {
        super();
        this.listener = listener;
        this.contactTypes = contactTypes;
    }

    @Override
    protected List<Contact> doInBackground(List<Contact>... params) {
        // Null accounts are skipped and unselected accounts give no key, so if nothing is selected
        // every contact is filtered out and the result is empty.
        List<Account> selectedTypes = new ArrayList<>();
        for (Account account : contactTypes) {
            if (account != null && account.isSelected()) {
                selectedTypes.add(account);
            }
        }
        // Keys of the selected accounts in the form "type-name"
        List<String> contactTypesList = new ArrayList<>(selectedTypes.size());
        for (Account account : selectedTypes) {
            contactTypesList.add((account != null ? account.getAccountType() : null) + "-"
                    + (account != null ? account.getName() : null));
        }
        ArrayList<Contact> result = new ArrayList<>();
        for (Contact contact : params[0]) {
            // Example: an account with type "t" and name "n" gives key "t-n", and a contact with
            // account type "t" and account name "n" matches it. A null part becomes "null" through
            // string concatenation, so it still matches an equal null on the other side. Each
            // contact is checked with a linear search of the key list.
            if (contactTypesList.contains(contact.getAccountType() + "-" + contact.getAccountName())) {
                result.add(contact);
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(List<Contact> result) {
        super.onPostExecute(result);
        listener.onContactsFound(result);
    }
}
