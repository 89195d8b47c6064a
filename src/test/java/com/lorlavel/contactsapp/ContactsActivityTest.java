/*
 * Robolectric check that the contacts activity, started with the contacts and storage read
 * permissions, lists what the fake contacts store holds.
 */
package com.lorlavel.contactsapp;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.ContentResolver;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.contacts.ContactsStore;
import com.contactremover.deletecontactsapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {
    @Test
    public void listsTheContactsOfTheStore() {
        ContentResolver resolver = TestApp.store();
        ContactsStore.add(resolver, "Bob", "555-0101", "com.google", "bob@example.com");
        // Ann has no number and empty account strings, yet she still gets a row; although she is
        // added after Bob, she must come first.
        ContactsStore.add(resolver, "Ann", null, "", "");

        RecyclerView list = TestApp.list(TestApp.start(
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE));

        // Both rows are children of the RecyclerView, and each is checked by position through its
        // name view.
        assertEquals(2, list.getChildCount());
        assertEquals("Ann", ((TextView) list.getChildAt(0).findViewById(R.id.tvContactName)).getText().toString());
        assertEquals("Bob", ((TextView) list.getChildAt(1).findViewById(R.id.tvContactName)).getText().toString());
    }
}
