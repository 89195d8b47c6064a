/*
 * Lets the user choose which accounts' contacts to show, plus two extra filters, and saves the
 * choice when OK is pressed. The shared accountTypes list holds the real accounts first, followed
 * by two filter entries: size-2 is "with phone numbers" and size-1 is "with no phone number".
 * Toggling an account row calls the progress listener, which flips the flag on the shared Account
 * object and recomputes both filter counts from the contact list. Each filter checkbox keeps at
 * least one of the two filters selected. OK writes the account list and both filter flags to
 * preferences before it notifies the caller.
 */
package com.lorlavel.contactsapp.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.contactremover.deletecontactsapp.R;
import com.lorlavel.contactsapp.ViewIds;
import com.lorlavel.contactsapp.adapter.ContactTypeAdapter;
import com.lorlavel.contactsapp.callback.ProgressListener;
import com.lorlavel.contactsapp.storage.prefs.PreferencesManager;
import com.lorlavel.contactsapp.util.ImageViewKt;
import com.lorlavel.contactsapp.model.Account;
import com.lorlavel.contactsapp.model.Contact;
import com.lorlavel.contactsapp.widget.MaxHeightRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class ContactsToDisplayDialog extends Dialog {
    /**
     * Passed to the adapter, which calls onProgress with the index of the tapped account row.
     */
    private ProgressListener accountTypeListener;
    /**
     * Entries are changed in place, so the caller's Account objects end up holding the final
     * selection. The list must have at least two entries, because the last two are read without
     * any check.
     */
    private final List<Account> accountTypes;
    private ContactTypeAdapter adapter;
    /**
     * Used only by updateCounts to tally contacts for the two filter entries.
     */
    private final List<Contact> phoneContacts;

    public ContactsToDisplayDialog(Context context, List<Contact> phoneContacts, List<Account> accountTypes, View.OnClickListener onClickListener) {
        super(context);
        this.phoneContacts = phoneContacts;
        this.accountTypes = accountTypes;
        setCancelable(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_contacts_to_display);
        this.accountTypeListener = new ProgressListener() {
            @Override
            public void onProgress(int i) {
                // A negative index means no row and is ignored.
                if (i < 0) {
                    return;
                }
                ((Account) ContactsToDisplayDialog.getAccountTypes(ContactsToDisplayDialog.this).get(i)).setSelected(!((Account) ContactsToDisplayDialog.getAccountTypes(ContactsToDisplayDialog.this).get(i)).isSelected());
                // Leaves out the two filter entries. For example, with 3 accounts and 2 filters
                // the size is 5, so only indices 0 to 2 are checked.
                int accountCount = ContactsToDisplayDialog.getAccountTypes(ContactsToDisplayDialog.this).size() - 2;
                boolean anySelected = false;
                for (int index = 0; index < accountCount; index++) {
                    if (((Account) ContactsToDisplayDialog.getAccountTypes(ContactsToDisplayDialog.this).get(index)).isSelected()) {
                        anySelected = true;
                        break;
                    }
                }
                // For example, if only account 0 is selected and the user taps it, no account
                // stays selected and the flag is flipped back.
                if (anySelected) {
                    ContactsToDisplayDialog.refreshCountsFromListener(ContactsToDisplayDialog.this);
                } else {
                    // At least one account has to stay selected, so the toggle is undone
                    ((Account) ContactsToDisplayDialog.getAccountTypes(ContactsToDisplayDialog.this).get(i)).setSelected(!((Account) ContactsToDisplayDialog.getAccountTypes(ContactsToDisplayDialog.this).get(i)).isSelected());
                }
            }
        };
        // The last two entries are the "with phone numbers" and "with no phone number" filters, not accounts
        ArrayList selectableAccounts = new ArrayList();
        // The adapter gets its own list holding the same Account objects, so flag changes made
        // through accountTypes show up in its rows. Throws if accountTypes has fewer than two
        // entries.
        selectableAccounts.addAll(accountTypes.subList(0, accountTypes.size() - 2));
        this.adapter = new ContactTypeAdapter(context, selectableAccounts, this.accountTypeListener);
        MaxHeightRecyclerView maxHeightRecyclerView = (MaxHeightRecyclerView) findViewById(ViewIds.rvListAccountType);
        maxHeightRecyclerView.setAdapter(this.adapter);
        MaxHeightRecyclerView maxHeightRecyclerView2 = (MaxHeightRecyclerView) findViewById(ViewIds.rvListAccountType);
        maxHeightRecyclerView2.setLayoutManager(new LinearLayoutManager(context));
        // No real accounts, so the divider above the account list is removed.
        if (selectableAccounts.size() == 0) {
            View findViewById = findViewById(ViewIds.divider);
            findViewById.setVisibility(View.GONE);
        }
        ((Button) findViewById(ViewIds.btnCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ContactsToDisplayDialog.this.dismiss();
            }
        });
        ((ImageView) findViewById(ViewIds.cbWithPhoneNumbers)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ((Account) ContactsToDisplayDialog.getAccountTypes(ContactsToDisplayDialog.this).get(ContactsToDisplayDialog.getAccountTypes(ContactsToDisplayDialog.this).size() - 2)).setSelected(!((Account) ContactsToDisplayDialog.getAccountTypes(ContactsToDisplayDialog.this).get(ContactsToDisplayDialog.getAccountTypes(ContactsToDisplayDialog.this).size() - 2)).isSelected());
                // The toggle is kept only if at least one of the two filters is still selected
                // afterwards. In that case the checkbox image is redrawn. Otherwise the flip below
                // is undone and the image is left unchanged. For example, if only this filter is
                // on, tapping it turns it off, neither filter is on, and it is turned back on.
                if (((Account) ContactsToDisplayDialog.getAccountTypes(ContactsToDisplayDialog.this).get(ContactsToDisplayDialog.getAccountTypes(ContactsToDisplayDialog.this).size() - 1)).isSelected() || ((Account) ContactsToDisplayDialog.getAccountTypes(ContactsToDisplayDialog.this).get(ContactsToDisplayDialog.getAccountTypes(ContactsToDisplayDialog.this).size() - 2)).isSelected()) {
                    ContactsToDisplayDialog contactsToDisplayDialog = ContactsToDisplayDialog.this;
                    ImageView imageView = (ImageView) contactsToDisplayDialog.findViewById(ViewIds.cbWithPhoneNumbers);
                    ContactsToDisplayDialog.setCheckBoxState(contactsToDisplayDialog, imageView, ((Account) ContactsToDisplayDialog.getAccountTypes(ContactsToDisplayDialog.this).get(ContactsToDisplayDialog.getAccountTypes(ContactsToDisplayDialog.this).size() - 2)).isSelected());
                    return;
                }
                ((Account) ContactsToDisplayDialog.getAccountTypes(ContactsToDisplayDialog.this).get(ContactsToDisplayDialog.getAccountTypes(ContactsToDisplayDialog.this).size() - 2)).setSelected(!((Account) ContactsToDisplayDialog.getAccountTypes(ContactsToDisplayDialog.this).get(ContactsToDisplayDialog.getAccountTypes(ContactsToDisplayDialog.this).size() - 2)).isSelected());
            }
        });
        ((ImageView) findViewById(ViewIds.cbWithNoPhoneNumber)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ((Account) ContactsToDisplayDialog.getAccountTypes(ContactsToDisplayDialog.this).get(ContactsToDisplayDialog.getAccountTypes(ContactsToDisplayDialog.this).size() - 1)).setSelected(!((Account) ContactsToDisplayDialog.getAccountTypes(ContactsToDisplayDialog.this).get(ContactsToDisplayDialog.getAccountTypes(ContactsToDisplayDialog.this).size() - 1)).isSelected());
                // Same rule as the phone-number checkbox, with the roles of the two filter entries
                // swapped. If this filter is the only one selected, the tap is undone.
                if (((Account) ContactsToDisplayDialog.getAccountTypes(ContactsToDisplayDialog.this).get(ContactsToDisplayDialog.getAccountTypes(ContactsToDisplayDialog.this).size() - 1)).isSelected() || ((Account) ContactsToDisplayDialog.getAccountTypes(ContactsToDisplayDialog.this).get(ContactsToDisplayDialog.getAccountTypes(ContactsToDisplayDialog.this).size() - 2)).isSelected()) {
                    ContactsToDisplayDialog contactsToDisplayDialog = ContactsToDisplayDialog.this;
                    ImageView imageView = (ImageView) contactsToDisplayDialog.findViewById(ViewIds.cbWithNoPhoneNumber);
                    ContactsToDisplayDialog.setCheckBoxState(contactsToDisplayDialog, imageView, ((Account) ContactsToDisplayDialog.getAccountTypes(ContactsToDisplayDialog.this).get(ContactsToDisplayDialog.getAccountTypes(ContactsToDisplayDialog.this).size() - 1)).isSelected());
                    return;
                }
                ((Account) ContactsToDisplayDialog.getAccountTypes(ContactsToDisplayDialog.this).get(ContactsToDisplayDialog.getAccountTypes(ContactsToDisplayDialog.this).size() - 1)).setSelected(!((Account) ContactsToDisplayDialog.getAccountTypes(ContactsToDisplayDialog.this).get(ContactsToDisplayDialog.getAccountTypes(ContactsToDisplayDialog.this).size() - 1)).isSelected());
            }
        });
        ImageView imageView = (ImageView) findViewById(ViewIds.cbWithPhoneNumbers);
        // The checkbox images start from the flags stored on the two filter entries.
        updateCheckBox(imageView, accountTypes.get(accountTypes.size() - 2).isSelected());
        ImageView imageView2 = (ImageView) findViewById(ViewIds.cbWithNoPhoneNumber);
        updateCheckBox(imageView2, accountTypes.get(accountTypes.size() - 1).isSelected());
        TextView textView = (TextView) findViewById(ViewIds.tvCountWithNoPhoneNumber);
        String string = context.getString(R.string.contacts_count);
        // The contacts_count string is filled with the stored count of the filter entry. These
        // counts are only recomputed after an account is toggled.
        String format = String.format(string, Arrays.copyOf(new Object[]{Integer.valueOf(accountTypes.get(accountTypes.size() - 1).getContactCount())}, 1));
        textView.setText(format);
        TextView textView2 = (TextView) findViewById(ViewIds.tvCountWithPhoneNumbers);
        String string2 = context.getString(R.string.contacts_count);
        String format2 = String.format(string2, Arrays.copyOf(new Object[]{Integer.valueOf(accountTypes.get(accountTypes.size() - 2).getContactCount())}, 1));
        textView2.setText(format2);
        ((Button) findViewById(ViewIds.btnOk)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // A view over the real accounts only. It is copied into a new list before being
                // handed to the preferences manager.
                List subList = ContactsToDisplayDialog.getAccountTypes(ContactsToDisplayDialog.this).subList(0, ContactsToDisplayDialog.getAccountTypes(ContactsToDisplayDialog.this).size() - 2);
                PreferencesManager preferencesManager = new PreferencesManager(context);
                preferencesManager.setContactTypes(new ArrayList(subList));
                // The filter flags are saved under their own keys, separate from the account list.
                preferencesManager.putBoolean("menu_contacts.with.phone.numbers", ((Account) ContactsToDisplayDialog.getAccountTypes(ContactsToDisplayDialog.this).get(ContactsToDisplayDialog.getAccountTypes(ContactsToDisplayDialog.this).size() - 2)).isSelected());
                preferencesManager.putBoolean("menu_contacts.with.no.phone.number", ((Account) ContactsToDisplayDialog.getAccountTypes(ContactsToDisplayDialog.this).get(ContactsToDisplayDialog.getAccountTypes(ContactsToDisplayDialog.this).size() - 1)).isSelected());
                // Preferences are already written when the caller's listener runs, and it receives
                // the OK button as the clicked view.
                onClickListener.onClick((Button) ContactsToDisplayDialog.this.findViewById(ViewIds.btnOk));
                ContactsToDisplayDialog.this.dismiss();
            }
        });
    }

    /**
     * Static accessor so the anonymous click listeners can update a checkbox image.
     */
    public static final void setCheckBoxState(ContactsToDisplayDialog contactsToDisplayDialog, ImageView imageView, boolean z) {
        contactsToDisplayDialog.updateCheckBox(imageView, z);
    }

    /**
     * Static accessor that gives the anonymous listeners the shared, mutable accountTypes list.
     */
    public static final List getAccountTypes(ContactsToDisplayDialog contactsToDisplayDialog) {
        return contactsToDisplayDialog.accountTypes;
    }

    /**
     * Static accessor that lets the progress listener trigger a recount.
     */
    public static final void refreshCountsFromListener(ContactsToDisplayDialog contactsToDisplayDialog) {
        contactsToDisplayDialog.updateCounts();
    }

    /**
     * Picks the image through a theme attribute: the green checked box when selected, otherwise
     * the blank dark-grey outline.
     */
    private final void updateCheckBox(ImageView imageView, boolean z) {
        ImageViewKt.setImageAttrResource(imageView, z ? R.attr.drawable_check_box_green : R.attr.drawable_check_box_outline_blank_dark_grey);
    }

    /**
     * Recounts both filter entries from the currently selected entries, updates their labels and
     * refreshes the account rows.
     */
    private final void updateCounts() {
        ArrayList selectedAccounts = new ArrayList();
        // Walks the whole list, so a selected filter entry also adds a key built from its own type
        // and name.
        for (Account accountType : this.accountTypes) {
            if (accountType.isSelected()) {
                selectedAccounts.add(accountType);
            }
        }
        // Keys of the selected accounts in the form "<type>-<name>"
        ArrayList selectedKeys = new ArrayList(selectedAccounts.size());
        Iterator it = selectedAccounts.iterator();
        while (it.hasNext()) {
            Account account = (Account) it.next();
            // For example, type "local" and name "Phone" give the key "local-Phone". A contact
            // matches when its account type and account name form a key in this list.
            selectedKeys.add(account.getAccountType() + '-' + account.getName());
        }
        // The no-phone-number entry counts matching contacts whose photo URI is null or empty.
        Account noPhoneNumberEntry = this.accountTypes.get(this.accountTypes.size() - 1);
        int i = 0;
        for (Contact contact : this.phoneContacts) {
            CharSequence photoUri = contact.getPhotoUri();
            // The key lookup is a linear search of the list for each contact.
            if ((photoUri == null || photoUri.length() == 0) && selectedKeys.contains(contact.getAccountType() + '-' + contact.getAccountName())) {
                i++;
            }
        }
        noPhoneNumberEntry.setContactCount(i);
        // The with-phone-numbers entry counts matching contacts whose photo URI is not empty. For
        // example, if contacts A (photo, selected account), B (no photo, selected account) and C
        // (photo, unselected account) are checked, both counts come to 1.
        Account withPhoneNumbersEntry = this.accountTypes.get(this.accountTypes.size() - 2);
        int i2 = 0;
        for (Contact contact : this.phoneContacts) {
            CharSequence photoUri = contact.getPhotoUri();
            if (photoUri != null && photoUri.length() != 0 && selectedKeys.contains(contact.getAccountType() + '-' + contact.getAccountName())) {
                i2++;
            }
        }
        withPhoneNumbersEntry.setContactCount(i2);
        TextView textView = (TextView) findViewById(ViewIds.tvCountWithNoPhoneNumber);
        String string = getContext().getString(R.string.contacts_count);
        String format = String.format(string, Arrays.copyOf(new Object[]{Integer.valueOf(this.accountTypes.get(this.accountTypes.size() - 1).getContactCount())}, 1));
        textView.setText(format);
        TextView textView2 = (TextView) findViewById(ViewIds.tvCountWithPhoneNumbers);
        String string2 = getContext().getString(R.string.contacts_count);
        String format2 = String.format(string2, Arrays.copyOf(new Object[]{Integer.valueOf(this.accountTypes.get(this.accountTypes.size() - 2).getContactCount())}, 1));
        textView2.setText(format2);
        // Refills the adapter's list with the real accounts, so the rows redraw with the current
        // flags.
        this.adapter.getContactTypes().clear();
        this.adapter.getContactTypes().addAll(this.accountTypes.subList(0, this.accountTypes.size() - 2));
        this.adapter.notifyDataSetChanged();
    }
}
