/*
 * Callback that receives, in one call, a list of selected contacts.
 */
package com.lorlavel.contactsapp.callback;

import com.lorlavel.contactsapp.model.Contact;

import java.util.List;

public interface ContactSelectionListener {

    void onContactsSelected(List<Contact> contacts);

}
