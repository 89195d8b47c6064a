/*
 * Callback that receives, in one call, the list of contacts found.
 */
package com.lorlavel.contactsapp.callback;

import com.lorlavel.contactsapp.model.Contact;

import java.util.List;

public interface ContactsFoundListener {

    void onContactsFound(List<Contact> contacts);

}
