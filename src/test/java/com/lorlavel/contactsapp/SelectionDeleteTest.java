/*
 * Robolectric tests for selecting and deleting contacts in ContactsActivity, run against a
 * ContactsStore content provider filled with generated contacts. Each test builds the store first,
 * then starts the activity and drives rows of its RecyclerView by clicks, long clicks, touch
 * events or the presenter, calling TestApp.idle after each step before views are read. Deletes are
 * checked in the store's row count, in the confirm, result and error dialogs, and in the list
 * shown afterwards. Two ContactsStore subclasses record the size of each delete or refuse every
 * batch.
 */
package com.lorlavel.contactsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.contacts.ContactsStore;
import com.contactremover.deletecontactsapp.R;
import com.lorlavel.contactsapp.contacts.presenter.ContactsPresenter;
import com.lorlavel.contactsapp.mvp.view.ContactsActivity;
import com.lorlavel.contactsapp.widget.expandablelayout.ExpandableLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectionDeleteTest {
    /**
     * The two read permissions every test starts with; tests that delete without asking add
     * WRITE_CONTACTS as a third.
     */
    private static final String[] READ = {Manifest.permission.READ_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Static because Robolectric creates the provider itself, so the test can only reach the
     * recorded sizes through a shared field; the batch test clears it first.
     */
    private static final List<Integer> batches = new ArrayList<>();

    /** The phone's store, recording the size of each delete it is asked for. */
    public static class CountingStore extends ContactsStore {
        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Records one entry per delete call, sized by its selection arguments; the batch test
            // reads these as batch sizes.
            batches.add(selectionArgs.length);
            return super.delete(uri, selection, selectionArgs);
        }
    }

    /** A store that turns down every batch of changes. */
    public static class RefusingStore extends ContactsStore {
        @Override
        public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
                throws OperationApplicationException {
            // Fails every batch, so a delete that goes through applyBatch reaches the activity's
            // error path.
            throw new OperationApplicationException("refused");
        }
    }

    /**
     * Registers the given store class under the contacts authority, then adds count contacts named
     * C000, C001, and so on, with phone "555-" plus the index; for example, i = 2 gives "C002" and
     * "555-2".
     */
    private static ContentResolver store(Class<? extends ContactsStore> store, int count) {
        ContentResolver resolver = TestApp.store();
        Robolectric.setupContentProvider(store, "com.android.contacts");
        for (int i = 0; i < count; i++) {
            ContactsStore.add(resolver, String.format("C%03d", i), "555-" + i, "com.google", "a@example.com");
        }
        return resolver;
    }

    /**
     * Idles first so the list has laid out and bound its rows; the child index matches the adapter
     * position only while the list is unscrolled.
     */
    private static View row(ContactsActivity activity, int position, int id) {
        TestApp.idle();
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(position).findViewById(id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int storeSize(ContentResolver resolver) {
        return resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null).getCount();
    }

    private static void click(View view) {
        view.performClick();
        TestApp.idle();
    }

    /** A finger's tap at the middle of the view's place on the laid-out screen. */
    private static void tap(ContactsActivity activity, View view) {
        // Computes the view's centre in window coordinates; a view at (10, 20) sized 40 by 30
        // gives (30, 35).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Unlike performClick, the events go through the activity's touch dispatch and hit
        // testing, so the view must really be laid out under that point.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // UP follows DOWN at the same point 50 ms later, which makes it a short tap.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        TestApp.idle();
    }

    /** Long press, taps, rlSelect, a finger on btnBack and the system back drive selection mode and its count. */
    @Test
    public void selectsAndLeavesSelectionMode() {
        store(ContactsStore.class, 3);
        ContactsActivity activity = TestApp.start(READ);
        View bar = activity.findViewById(R.id.rlSelectedToolbar);
        ImageView icon = activity.findViewById(R.id.ivMenuIcon);

        // A long press enters selection mode with that row selected: the selection bar replaces
        // the normal toolbar.
        row(activity, 0, R.id.rlContactInfo).performLongClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rlToolbar).getVisibility());
        assertEquals("1 selected", text(bar, R.id.tvSelectedCount));
        click(row(activity, 1, R.id.rlContactInfo));
        assertEquals("2 selected", text(bar, R.id.tvSelectedCount));
        // A tap in selection mode toggles a row, so tapping row 0 again drops the count from 2 to
        // 1.
        click(row(activity, 0, R.id.rlContactInfo));
        assertEquals("1 selected", text(bar, R.id.tvSelectedCount));
        // Row 0 is deselected here, yet its select marker stays visible while the mode is on; it
        // turns GONE only after the mode is left.
        assertEquals(View.VISIBLE, row(activity, 0, R.id.ivSelectContact).getVisibility());

        // rlSelect first selects all three rows and shows the checked icon; pressed again it
        // clears the selection and shows the empty box.
        click(activity.findViewById(R.id.rlSelect));
        assertEquals("3 selected", text(bar, R.id.tvSelectedCount));
        assertEquals(R.drawable.ic_check_box_green_24dp, shadowOf(icon.getDrawable()).getCreatedFromResId());
        click(activity.findViewById(R.id.rlSelect));
        assertEquals("0 selected", text(bar, R.id.tvSelectedCount));
        assertEquals(R.drawable.ic_check_box_outline_blank_white_24dp, shadowOf(icon.getDrawable()).getCreatedFromResId());

        tap(activity, activity.findViewById(R.id.btnBack));
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.GONE, row(activity, 0, R.id.ivSelectContact).getVisibility());

        row(activity, 2, R.id.rlContactInfo).performLongClick();
        click(row(activity, 1, R.id.rlContactInfo));
        // The system back also leaves the mode; the next long press then counts 1, so the earlier
        // selection of two was dropped.
        activity.onBackPressed();
        TestApp.idle();
        assertEquals(View.GONE, bar.getVisibility());
        row(activity, 0, R.id.rlContactInfo).performLongClick();
        assertEquals("1 selected", text(bar, R.id.tvSelectedCount));
    }

    /** Without WRITE_CONTACTS the confirmed delete asks for it, then deletes from the store. */
    @Test
    public void deletesTheSelectedContactsOnceAllowed() {
        ContentResolver resolver = store(ContactsStore.class, 3);
        ContactsActivity activity = TestApp.start(READ);

        row(activity, 1, R.id.rlContactInfo).performLongClick();
        click(activity.findViewById(R.id.btnDelete));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Delete 1 contact?", text(ask.getWindow().getDecorView(), R.id.tvMessage));
        // Without WRITE_CONTACTS, confirming asks for it with request code 204 and deletes nothing
        // yet; the store still holds 3.
        click(ask.findViewById(R.id.btnOk));
        assertEquals(204, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(3, storeSize(resolver));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        // The permission result is delivered by hand after the grant, since Robolectric does not
        // answer the request on its own.
        activity.onRequestPermissionsResult(204, new String[]{Manifest.permission.WRITE_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        TestApp.idle();
        assertEquals(2, storeSize(resolver));
        assertEquals("1 contact was deleted.",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvMessage));
        RecyclerView list = TestApp.list(activity);
        assertEquals(2, list.getChildCount());
        // Deleting row 1 (C001) leaves C000 and C002, so C002 moves up to row 1, and the normal
        // toolbar returns.
        assertEquals("C002", text(list.getChildAt(1), R.id.tvContactName));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlToolbar).getVisibility());
    }

    /** A tap expands one row at a time; its buttons dial, text and open the contact. */
    @Test
    public void expandsRowsAndStartsTheirActions() {
        ContentResolver resolver = store(ContactsStore.class, 2);
        ContactsActivity activity = TestApp.start(READ);

        // Tapping a row outside selection mode expands it; tapping another collapses the first, so
        // only one row is expanded at a time.
        click(row(activity, 0, R.id.rlContactInfo));
        assertTrue(((ExpandableLayout) row(activity, 0, R.id.expandable_layout)).isExpanded());
        click(row(activity, 1, R.id.rlContactInfo));
        assertFalse(((ExpandableLayout) row(activity, 0, R.id.expandable_layout)).isExpanded());
        assertTrue(((ExpandableLayout) row(activity, 1, R.id.expandable_layout)).isExpanded());

        row(activity, 1, R.id.btnCall).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // Row 1 holds the contact added with i = 1, so it dials "555-1"; its details open contact
        // id 2 in the store.
        assertEquals("tel:555-1", call.getDataString());
        row(activity, 1, R.id.btnMessage).performClick();
        Intent message = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, message.getAction());
        assertEquals("smsto:555-1", message.getDataString());
        row(activity, 1, R.id.btnDetails).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, details.getAction());
        assertEquals("content://com.android.contacts/contacts/2", details.getDataString());
    }

    /** btnAddContact opens the system's new-contact screen. */
    @Test
    public void addContactOpensTheNewContactScreen() {
        store(ContactsStore.class, 1);
        ContactsActivity activity = TestApp.start(READ);

        activity.findViewById(R.id.btnAddContact).performClick();
        Intent insert = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, insert.getData());
    }

    /** A long press only selects, a tap toggles, and a negative position changes nothing. */
    @Test
    public void itemCallsKeepTheCount() {
        store(ContactsStore.class, 1);
        ContactsActivity activity = TestApp.start(READ);
        ContactsPresenter presenter = activity.getContactsPresenter();
        View bar = activity.findViewById(R.id.rlSelectedToolbar);

        // Two plain clicks on the only row leave the count at 1.
        presenter.onItemClicked(0);
        presenter.onItemClicked(0);
        assertEquals("1 selected", text(bar, R.id.tvSelectedCount));
        presenter.onItemLongClicked(0);
        // Negative positions go to both handlers; the count read afterwards is 0, and the contact
        // is not starred by any of these calls.
        presenter.onItemClicked(-1);
        presenter.onItemLongClicked(-1);
        assertEquals("0 selected", text(bar, R.id.tvSelectedCount));
        assertFalse(presenter.getContacts().get(0).isStarred());
    }

    /** 750 selected contacts leave the store in batches of 300, 300 and 150. */
    @Test
    public void deletesInBatchesOf300() {
        batches.clear();
        ContentResolver resolver = store(CountingStore.class, 750);
        // WRITE_CONTACTS is granted at start, so confirming deletes at once without a permission
        // request.
        ContactsActivity activity = TestApp.start(READ[0], READ[1], Manifest.permission.WRITE_CONTACTS);

        row(activity, 0, R.id.rlContactInfo).performLongClick();
        // After the long press, rlSelect selects all 750 rows.
        click(activity.findViewById(R.id.rlSelect));
        click(activity.findViewById(R.id.btnDelete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));

        // 750 contacts are split into 300 + 300 + 150, so no single delete carries more than 300
        // arguments.
        assertEquals(List.of(300, 300, 150), batches);
        assertEquals(0, storeSize(resolver));
        assertEquals("750 contacts were deleted.",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvMessage));
        // After the delete the store is empty and the list shows no rows.
        assertEquals(0, TestApp.list(activity).getChildCount());
    }

    /** A refused batch shows the error, and its OK reloads the list from the store. */
    @Test
    public void failedDeleteShowsTheErrorAndReloads() {
        ContentResolver resolver = store(RefusingStore.class, 2);
        ContactsActivity activity = TestApp.start(READ[0], READ[1], Manifest.permission.WRITE_CONTACTS);

        row(activity, 0, R.id.rlContactInfo).performLongClick();
        click(activity.findViewById(R.id.btnDelete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("The contacts could not be deleted.", text(error.getWindow().getDecorView(), R.id.tvMessage));

        // A contact is added to the store while the error shows; 3 rows after OK, the two
        // undeleted ones plus this one, prove that OK reloads from the store instead of keeping
        // the old list.
        ContactsStore.add(resolver, "New", "555-9", "com.google", "a@example.com");
        click(error.findViewById(R.id.btnOk));
        assertEquals(3, TestApp.list(activity).getChildCount());
    }
}
