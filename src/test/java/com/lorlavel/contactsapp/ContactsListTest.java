/*
 * Robolectric tests of the contacts screen against a fake contacts store: the sorted list with
 * section letters and account labels, the permission request, search, pull to refresh, reload on
 * resume, and the repository, filter and search tasks and the presenter used on their own. Each
 * test starts from the four contacts that fill adds, and tasks are run to completion with
 * TestApp.idle before their results are read. Most expectations compare one joined string, so any
 * change in order or format fails the whole assertion.
 */
package com.lorlavel.contactsapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.providers.contacts.ContactsStore;
import com.contactremover.deletecontactsapp.R;
import com.lorlavel.contactsapp.contacts.presenter.ContactsPresenter;
import com.lorlavel.contactsapp.manager.ContactsRepository;
import com.lorlavel.contactsapp.model.Account;
import com.lorlavel.contactsapp.model.Contact;
import com.lorlavel.contactsapp.mvp.view.ContactsActivity;
import com.lorlavel.contactsapp.storage.prefs.PreferencesManager;
import com.lorlavel.contactsapp.tasks.ContactSearchTask;
import com.lorlavel.contactsapp.tasks.FilterContactsTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsListTest {
    /**
     * Both permissions the activity asks for; the permission test expects exactly this array in
     * this order.
     */
    private static final String[] PERMS = {Manifest.permission.READ_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE};
    private ContentResolver store;

    @Before
    public void fill() {
        // Four contacts: a Google account, one with no number and no account, a number with no
        // account, and a SIM account. José García's accented name feeds the search and sorting
        // checks.
        store = TestApp.store();
        ContactsStore.add(store, "Bob Brown", "555-0101", "com.google", "bob@example.com");
        ContactsStore.add(store, "José García", null, null, null);
        ContactsStore.add(store, "Anna Smith", "555-0202", null, null);
        ContactsStore.add(store, "Amy Adams", "555-0303", "vnd.sec.contact.sim", "SIM");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The rows shown, each as its visible section letter and name. */
    private static String shown(ContactsActivity activity) {
        RecyclerView list = TestApp.list(activity);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only rows whose group label is visible add a letter, so the first row of each
            // section is prefixed and later rows are not.
            boolean section = row.findViewById(R.id.tvGroupName).getVisibility() == View.VISIBLE;
            rows.add((section ? text(row, R.id.tvGroupName) + " " : "") + text(row, R.id.tvContactName));
        }
        return rows.toString();
    }

    private static String names(List<Contact> contacts) {
        List<String> names = new ArrayList<>();
        // Each entry is the display name, then the section when it is not empty, then _ when
        // isSelected is true; for example, Amy A _.
        for (Contact c : contacts) names.add(c.getDisplayName() + (c.getSection().isEmpty() ? "" : " " + c.getSection()) + (c.isSelected() ? " _" : ""));
        return names.toString();
    }

    @Test
    public void listsTheStoreAToZWithSectionsNumbersAndAccounts() {
        ContactsActivity activity = TestApp.start(PERMS);
        // Amy and Anna share the A section, so only Amy carries the letter, and the order is by
        // name rather than by insertion.
        assertEquals("[A Amy Adams, Anna Smith, B Bob Brown, J José García]", shown(activity));
        RecyclerView list = TestApp.list(activity);
        assertEquals("555-0303", text(list.getChildAt(0), R.id.tvPhoneNumber));
        // The extra line joins an account label and the number: the SIM type shows as SIM and
        // com.google as Google, while Anna, with no account, gets an empty line.
        assertEquals("SIM: 555-0303", text(list.getChildAt(0), R.id.tvMoreInfo));
        assertEquals("", text(list.getChildAt(1), R.id.tvMoreInfo));
        assertEquals("Google: 555-0101", text(list.getChildAt(2), R.id.tvMoreInfo));
        // José García has no number, so the number view holds an empty string.
        assertEquals("", text(list.getChildAt(3), R.id.tvPhoneNumber));
        // The hint includes the number of loaded contacts, here all four.
        assertEquals("Search 4 contacts", ((SearchView) activity.findViewById(R.id.searchView)).getQueryHint().toString());
    }

    @Test
    public void asksForBothPermissionsAndLoadsOnceGranted() {
        // Started with no permissions, the activity requests them with code 200 and shows an empty
        // list until they are granted.
        ContactsActivity activity = TestApp.start();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(200, request.requestCode);
        assertArrayEquals(PERMS, request.requestedPermissions);
        assertEquals("[]", shown(activity));

        shadowOf(activity.getApplication()).grantPermissions(PERMS);
        // new int[2] holds two zeros, which equal PackageManager.PERMISSION_GRANTED for both
        // entries; the shadow application grants them first, so a re-check also passes.
        activity.onRequestPermissionsResult(200, PERMS, new int[2]);
        TestApp.idle();
        assertEquals("[A Amy Adams, Anna Smith, B Bob Brown, J José García]", shown(activity));
    }

    @Test
    public void searchKeepsMatchesHidesSectionsColoursAndClears() {
        ContactsActivity activity = TestApp.start(PERMS);
        SearchView search = activity.findViewById(R.id.searchView);
        // Lower-case, unaccented jose still finds José García, so the screen's search ignores case
        // and this accent.
        search.setQuery("jose", false);
        TestApp.idle();
        assertEquals("[José García]", shown(activity));

        // Only Anna Smith matches an, and her first two characters get a blue ForegroundColorSpan
        // running from 0 to 2.
        search.setQuery("an", false);
        TestApp.idle();
        assertEquals("[Anna Smith]", shown(activity));
        Spanned name = (Spanned) ((TextView) TestApp.list(activity).getChildAt(0).findViewById(R.id.tvContactName)).getText();
        ForegroundColorSpan colour = name.getSpans(0, name.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.BLUE, colour.getForegroundColor());
        assertEquals(0, name.getSpanStart(colour));
        assertEquals(2, name.getSpanEnd(colour));

        // An empty query restores the full list with its section letters, which stay hidden while
        // a query filters the rows.
        search.setQuery("", false);
        TestApp.idle();
        assertEquals("[A Amy Adams, Anna Smith, B Bob Brown, J José García]", shown(activity));
    }

    @Test
    public void pullToRefreshReloadsButOnlyStopsTheSpinnerInSelectionMode() {
        ContactsActivity activity = TestApp.start(PERMS);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefresh);
        // Carl is added after the activity has loaded, so he appears only if onRefresh queries the
        // store again.
        ContactsStore.add(store, "Carl Cole", "555-0404", "com.google", "bob@example.com");
        swipe.setRefreshing(true);
        activity.onRefresh();
        TestApp.idle();
        // The refresh clears the spinner it started with, and the new row lands in its own C
        // section.
        assertFalse(swipe.isRefreshing());
        assertEquals("[A Amy Adams, Anna Smith, B Bob Brown, C Carl Cole, J José García]", shown(activity));

        activity.findViewById(R.id.btnMenu).performClick();
        // Opens the main menu popup and picks the select action, which enters selection mode
        // before the second refresh.
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.action_select).performClick();
        ContactsStore.add(store, "Dan Dale", "555-0505", "com.google", "bob@example.com");
        swipe.setRefreshing(true);
        activity.onRefresh();
        TestApp.idle();
        assertFalse(swipe.isRefreshing());
        // Dan was added, yet the row count stays at five, so in selection mode a refresh only
        // stops the spinner and does not reload.
        assertEquals(5, TestApp.list(activity).getChildCount());
    }

    @Test
    public void comingBackReloadsTheStore() {
        // Permissions are granted up front, so setup loads the list without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        ActivityController<ContactsActivity> controller = Robolectric.buildActivity(ContactsActivity.class).setup();
        TestApp.idle();
        // The first contact object is kept so that a reload can be told from a reuse by identity.
        Contact first = controller.get().getContactsPresenter().getContacts().get(0);
        controller.pause().resume();
        TestApp.idle();
        // assertSame passes only if the same Contact instance survives pause and resume, so an
        // unchanged store must not trigger a new query.
        assertSame("unchanged store, no reload", first, controller.get().getContactsPresenter().getContacts().get(0));
        controller.pause();
        // The store changes while the activity is paused, and resume must then pick up Carl.
        ContactsStore.add(store, "Carl Cole", "555-0404", "com.google", "bob@example.com");
        controller.resume();
        TestApp.idle();
        assertEquals("[A Amy Adams, Anna Smith, B Bob Brown, C Carl Cole, J José García]", shown(controller.get()));
    }

    @Test
    public void repositoryReadsContactsWithAndWithoutNumbers() {
        // A contact with a null name and one with only a name are added on top of the four from
        // fill.
        ContactsStore.add(store, null, null, null, null);
        ContactsStore.add(store, "Zoe", null, null, null);
        List<String> rows = new ArrayList<>();
        for (Contact c : ContactsRepository.INSTANCE.queryAllContacts(store)) {
            rows.add(c.getDisplayName() + "|" + c.getPhotoUri() + "|" + c.getAccountType() + "|" + c.getAccountName());
        }
        // The expected output is in this exact order. The field read through getPhotoUri holds the
        // number here, missing values print as empty strings, and the null name prints as null.
        assertEquals("[Zoe|||, José García|||, Bob Brown|555-0101|com.google|bob@example.com, Anna Smith|555-0202||,"
                + " Amy Adams|555-0303|vnd.sec.contact.sim|SIM, null|||]", rows.toString());
    }

    @Test
    public void filterKeepsContactsOfSelectedTypeNameKeys() {
        List<Contact> kept = new ArrayList<>();
        // The filter accounts are Google under a different account name than Bob's, a null entry,
        // the SIM account unselected, and an empty type and name selected. Bob being dropped shows
        // that a match needs the account name as well as the type.
        new FilterContactsTask(kept::addAll, Arrays.asList(new Account("com.google", "amy@example.com", true), null,
                new Account("vnd.sec.contact.sim", "SIM", false), new Account("", "", true)))
                .execute(ContactsRepository.INSTANCE.queryAllContacts(store));
        TestApp.idle();
        // Only the two contacts without an account remain, matched by the empty selected entry and
        // kept in repository order; the null entry in the list causes no failure.
        assertEquals("[José García, Anna Smith]", names(kept));
    }

    @Test
    public void searchWordsEachPrefixTheNameOrTheNumber() {
        List<Contact> all = ContactsRepository.INSTANCE.queryAllContacts(store);
        // Zoe has no number, so she can only match by name.
        all.add(new Contact("9", "Zoe", null, "", "", 0, "", 1L));
        // Upper-case JOSÉ finds José García, so this task ignores case.
        assertEquals("[José García]", search("JOSÉ", all));
        // bob prefixes Bob's name and 555-01 prefixes only his number, 555-0101, so he alone is
        // found.
        assertEquals("[Bob Brown]", search("bob 555-01", all));
        // 555-0 prefixes all three numbers, and the results keep the repository's input order
        // instead of being sorted by name.
        assertEquals("[Bob Brown, Anna Smith, Amy Adams]", search("555-0", all));
        // Unaccented garcia does not find García, so this task treats the accented letter as
        // different, unlike the screen search for jose above.
        assertEquals("[]", search("garcia", all));
    }

    private static String search(String words, List<Contact> contacts) {
        List<Contact> found = new ArrayList<>();
        new ContactSearchTask(found::addAll, words).execute(contacts);
        TestApp.idle();
        return names(found);
    }

    @Test
    public void numberFlagsAndSectionHeadersOfFoundContacts() {
        ContactsActivity activity = TestApp.start(PERMS);
        ContactsPresenter presenter = activity.getContactsPresenter();
        List<Contact> found = ContactsRepository.INSTANCE.queryAllContacts(store);
        // Zoe, who has no number, is put first, so the presenter's own sorting has to move her.
        found.add(0, new Contact("9", "Zoe", null, "", "", 0, "", 1L));
        PreferencesManager prefs = new PreferencesManager(activity);
        // With the phone-number flag off, only contacts without a number stay: José García and
        // Zoe, each under their own letter.
        prefs.putBoolean("menu_contacts.with.phone.numbers", false);
        presenter.onContactsFound(found);
        assertEquals("[José García J _, Zoe Z]", names(presenter.getContacts()));
        // Turning the no-number flag off as well still leaves a list of the three numbered
        // contacts, so both flags off does not give an empty result.
        prefs.putBoolean("menu_contacts.with.no.phone.number", false);
        presenter.onContactsFound(found);
        assertEquals("[Amy Adams A, Anna Smith _, Bob Brown B]", names(presenter.getContacts()));

        prefs.putBoolean("menu_contacts.with.phone.numbers", true);
        // Sorting ignores case and places É with E. bob falls between Amy and Edgar, Élise comes
        // after Edgar without her own header, and the empty name comes first with no section.
        presenter.onContactsFound(Arrays.asList(contact("Frank"), contact("Élise"), contact("Edgar"), contact("bob"), contact("Amy"), contact("")));
        assertEquals("[ _, Amy A _, bob B _, Edgar E, Élise _, Frank F]", names(presenter.getContacts()));
    }

    private static Contact contact(String name) {
        // Every field except the name is the same for each contact built here.
        return new Contact("1", name, "555", "", "", 0, "", 1L);
    }
}
