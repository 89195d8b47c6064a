/*
 * Declares what a contacts presenter must provide: lifecycle hooks, loading and refreshing phone
 * contacts, deletion by id, item clicks and long clicks, search, filtering, and export, share,
 * import and save as text or vcf. It also receives activity results and permission answers as
 * plain calls. Two default overloads fill in a flag so callers can leave it out.
 */
package com.lorlavel.contactsapp.contacts.presenter;

import android.content.Intent;

import com.lorlavel.contactsapp.model.Contact;

import java.io.File;
import java.util.List;

public interface ContactsView {
    void onDestroy();

    void refreshContacts();

    void getPhoneContacts(boolean loadAll);

    /**
     * Always passes loadAll as true, so implementers only have to supply the one-argument form.
     */
    default void getPhoneContacts() {
        getPhoneContacts(true);
    }

    void deleteContactByIds(List<String> ids, boolean isUndo);

    /**
     * Passes isUndo as true when the caller gives no flag.
     */
    default void deleteContactByIds(List<String> ids) {
        deleteContactByIds(ids, true);
    }

    List<Contact> getContacts();

    int getContentLayout();

    void onRefresh();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onItemLongClicked(int position);

    void onItemClicked(int position);

    void exportContacts(List<Contact> contacts, String fileName);

    void onNavigationItemSelected(int itemId);

    void onClick(Integer viewId);

    void start();

    void hideEmptyState();

    void search(String text);

    void deleteSelected();

    void shareContacts(int mode, List<Contact> contacts);

    void importVcf(File dir, String format);

    void saveContactsAsText(List<Contact> contacts);

    void saveContactsAsVcf(List<Contact> contacts);

    void showFilterMenu(List<Contact> contacts);

    void updateFilterCounts(List<Contact> contacts);
}
