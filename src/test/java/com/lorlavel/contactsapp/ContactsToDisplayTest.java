/*
 * Robolectric tests of the dialog, opened from the main menu, that chooses which accounts and
 * which kinds of contact the list shows. Three contacts are used: Bob with a number and Ann
 * without, both in one Google account, and Carol with a number on the SIM. The tests read the
 * per-account and total counts, the check images, the list after OK or Cancel, and what a newly
 * started activity and the stored preferences give.
 */
package com.lorlavel.contactsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.contacts.ContactsStore;
import com.contactremover.deletecontactsapp.R;
import com.lorlavel.contactsapp.model.Account;
import com.lorlavel.contactsapp.mvp.view.ContactsActivity;
import com.lorlavel.contactsapp.storage.prefs.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ContactsToDisplayTest {
    /**
     * Writes to preferences the activity reads on start, so choices stored here take effect in the
     * next activity started.
     */
    private final PreferencesManager prefs = new PreferencesManager(RuntimeEnvironment.getApplication());

    @Before
    public void contacts() {
        android.content.ContentResolver resolver = TestApp.store();
        ContactsStore.add(resolver, "Bob", "555-0101", "com.google", "bob@example.com");
        ContactsStore.add(resolver, "Ann", null, "com.google", "bob@example.com");
        ContactsStore.add(resolver, "Carol", "555-0102", "vnd.sec.contact.sim", "SIM");
    }

    /**
     * Both permissions are passed so that the list loads on start.
     */
    private static ContactsActivity start() {
        return TestApp.start(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Opens the dialog from the main menu and returns its root view. */
    private static View open(ContactsActivity activity) {
        // The menu button shows a popup whose contacts-to-display item opens the dialog; idle lets
        // the dialog appear before the latest one is fetched.
        activity.findViewById(R.id.btnMenu).performClick();
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.action_contacts_to_display).performClick();
        TestApp.idle();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String counts(View dialog) {
        return text(dialog, R.id.tvCountWithPhoneNumbers) + " / " + text(dialog, R.id.tvCountWithNoPhoneNumber);
    }

    private static boolean checked(View view, int id) {
        // A check counts as on only when its image was created from the green checked drawable;
        // the two phone-number filter controls are read the same way.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId()
                == R.drawable.ic_check_box_green_24dp;
    }

    /** The dialog's row whose label is the given one. */
    private static View row(View dialog, String label) {
        RecyclerView rows = dialog.findViewById(R.id.rvListAccountType);
        // Rows exist only after layout, so the list is measured and laid out in a 1080 by 1920
        // frame before it is searched.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text(rows.getChildAt(i), R.id.tvAccountType).equals(label)) return rows.getChildAt(i);
        }
        // Failing here names the label that was not found, rather than failing later on a null
        // row.
        throw new AssertionError("no row " + label);
    }

    private static String names(ContactsActivity activity) {
        RecyclerView list = TestApp.list(activity);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(text(list.getChildAt(i), R.id.tvContactName)).append(' ');
        }
        // Names are joined by single spaces and the trailing space is trimmed, so an empty list
        // gives an empty string.
        return names.toString().trim();
    }

    @Test
    public void chosenAccountsAreShownAlsoAfterRestart() {
        ContactsActivity activity = start();
        View dialog = open(activity);
        // The Google row shows the account name and counts both of its contacts, Bob and Ann,
        // while SIM has only Carol.
        assertEquals("bob@example.com", text(row(dialog, "Google"), R.id.tvAccountName));
        assertEquals("2 contacts", text(row(dialog, "Google"), R.id.tvCount));
        assertEquals("1 contacts", text(row(dialog, "SIM"), R.id.tvCount));
        // The totals read as with-number / without-number: Bob and Carol have numbers, and Ann
        // does not.
        assertEquals("2 contacts / 1 contacts", counts(dialog));

        // Deselecting Google leaves only Carol, so the totals drop to 1 / 0 and the Google check
        // turns off.
        row(dialog, "Google").performClick();
        assertEquals("1 contacts / 0 contacts", counts(dialog));
        assertFalse(checked(row(dialog, "Google"), R.id.ivCheckbox));
        dialog.findViewById(R.id.btnOk).performClick();
        TestApp.idle();

        // After OK the list shows only Carol, and a freshly started activity shows the same, so
        // the choice was stored.
        assertEquals("Carol", names(activity));
        assertEquals("Carol", names(start()));
    }

    /** Counts cover only the selected accounts, also when the dialog opens on a stored choice. */
    @Test
    public void countsFollowTheSelectedAccounts() {
        // A stored choice with Google off and SIM on is applied when the dialog opens.
        prefs.setContactTypes(new ArrayList<>(Arrays.asList(new Account("com.google", "bob@example.com", false),
                new Account("vnd.sec.contact.sim", "SIM", true))));
        View dialog = open(start());
        // The Google row still counts its own two contacts while unselected, whereas the totals
        // cover only SIM's Carol.
        assertEquals("2 contacts", text(row(dialog, "Google"), R.id.tvCount));
        assertEquals("1 contacts / 0 contacts", counts(dialog));

        // Selecting Google adds Bob and Ann to the totals and shows its check.
        row(dialog, "Google").performClick();
        assertEquals("2 contacts / 1 contacts", counts(dialog));
        assertTrue(checked(row(dialog, "Google"), R.id.ivCheckbox));
    }

    /** The last selected account and the last filter stay on; Cancel keeps list and choice. */
    @Test
    public void lastAccountAndLastFilterStayOnAndCancelKeepsAll() {
        ContactsActivity activity = start();
        View dialog = open(activity);
        // SIM is turned off first; the later click on Google, then the only selected account,
        // leaves it on, so the totals are Bob / Ann as 1 / 1.
        row(dialog, "SIM").performClick();
        row(dialog, "Google").performClick();
        assertTrue(checked(row(dialog, "Google"), R.id.ivCheckbox));
        assertEquals("1 contacts / 1 contacts", counts(dialog));

        // The phone-number filter turns off, but the no-number filter, by then the only one on,
        // stays checked after its click.
        dialog.findViewById(R.id.cbWithPhoneNumbers).performClick();
        dialog.findViewById(R.id.cbWithNoPhoneNumber).performClick();
        assertFalse(checked(dialog, R.id.cbWithPhoneNumbers));
        assertTrue(checked(dialog, R.id.cbWithNoPhoneNumber));

        // Cancel leaves all three contacts listed, and on reopening SIM and the phone-number
        // filter are checked again, so the dialog's edits were dropped.
        dialog.findViewById(R.id.btnCancel).performClick();
        TestApp.idle();
        assertEquals("Ann Bob Carol", names(activity));
        dialog = open(activity);
        assertTrue(checked(row(dialog, "SIM"), R.id.ivCheckbox));
        assertTrue(checked(dialog, R.id.cbWithPhoneNumbers));
    }

    /** The presenter applies the stored accounts and flags; a stored list that fails to decode means all accounts. */
    @Test
    public void presenterReadsTheSavedChoice() {
        // With Google selected, SIM not, and the phone-number flag off, only Ann remains: Google's
        // contact without a number.
        prefs.setContactTypes(new ArrayList<>(Arrays.asList(new Account("com.google", "bob@example.com", true),
                new Account("vnd.sec.contact.sim", "SIM", false))));
        prefs.putBoolean("menu_contacts.with.phone.numbers", false);
        assertEquals("Ann", names(start()));

        // A stored string that does not decode as the list makes the activity show every account's
        // contacts, and the accessor then reports both accounts selected.
        prefs.putString("contact.types", "not a stored list");
        prefs.putBoolean("menu_contacts.with.phone.numbers", true);
        assertEquals("Ann Bob Carol", names(start()));
        assertEquals(2, prefs.getContactTypes().stream().filter(Account::isSelected).count());
    }
}
