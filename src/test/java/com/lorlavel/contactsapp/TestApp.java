package com.lorlavel.contactsapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.contacts.ContactsStore;
import com.contactremover.deletecontactsapp.R;
import com.lorlavel.contactsapp.mvp.view.ContactsActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/** Test helper: the contacts store from stubs/, the main screen started on it, the main looper run. */
public final class TestApp {
    private TestApp() {}

    /** Registers a fresh contacts store and runs AsyncTasks' background work on the calling thread. */
    public static ContentResolver store() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.setupContentProvider(ContactsStore.class, "com.android.contacts");
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** Grants the given permissions, then starts ContactsActivity and lets it load. */
    public static ContactsActivity start(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        ContactsActivity activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Runs the main looper, delayed work included, for a few seconds of its clock. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** The contacts list, laid out so that its rows exist. */
    public static RecyclerView list(ContactsActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}
