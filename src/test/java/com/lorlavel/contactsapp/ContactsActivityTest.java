package com.lorlavel.contactsapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.contacts.ContactsStore;
import com.contactremover.deletecontactsapp.R;
import com.lorlavel.contactsapp.mvp.view.ContactsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {
    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.setupContentProvider(ContactsStore.class, "com.android.contacts");
    }

    @Test
    public void listsTheContactsOfTheStore() {
        ContactsStore.add(RuntimeEnvironment.getApplication().getContentResolver(), "Bob", "555-0101", "com.google", "bob@example.com");
        ContactsStore.add(RuntimeEnvironment.getApplication().getContentResolver(), "Ann", null, "", "");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE);

        ActivityController<ContactsActivity> controller = Robolectric.buildActivity(ContactsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getChildCount());
        assertEquals("Ann", ((TextView) list.getChildAt(0).findViewById(R.id.tvContactName)).getText().toString());
        assertEquals("Bob", ((TextView) list.getChildAt(1).findViewById(R.id.tvContactName)).getText().toString());
    }
}
