/*
 * Callback that receives, in one call, the list of deleted contacts.
 */
package com.lorlavel.contactsapp.callback;

import com.lorlavel.contactsapp.model.Contact;

import java.util.List;

public interface ContactsDeletedListener {

    void onContactsDeleted(List<Contact> contacts);

}
