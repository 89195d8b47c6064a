/*
 * Tests export, send, share and import of contacts from the contacts screen, against a fresh store
 * holding two contacts and a chosen set of granted permissions. Each flow goes through popup menus
 * (menu), long-click selection (select), the file name dialog (name) and the contact-info settings
 * screen. The settings result is fed back with receiveResult under request code 100 for sending
 * and 101 for text export. Written files are read back from external storage and compared with
 * vCard 3.0 text built by card, and the outcome is read from the message dialog. FileProvider's
 * static root cache is cleared before each test so shared URIs point at that test's folders.
 */
package com.lorlavel.contactsapp;

import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.contacts.ContactsStore;
import com.contactremover.deletecontactsapp.R;
import com.lorlavel.contactsapp.activity.ContactInfoSettingsActivity;
import com.lorlavel.contactsapp.adapter.VCardAdapter;
import com.lorlavel.contactsapp.mvp.view.ContactsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    /**
     * Granted in most tests; the permission test grants fewer to reach the request paths.
     */
    private static final String[] ALL = {READ_CONTACTS, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
    /**
     * LocalDate.toString gives year-month-day, the suffix the default file names carry after the
     * contact or Contacts prefix.
     */
    private static final String TODAY = LocalDate.now().toString();
    /**
     * Expected URIs are built with this authority, so they equal the app's only if the app uses
     * the same one.
     */
    private static final String AUTHORITY = "com.contactremover.deletecontactsapp.provider";
    /**
     * Used to reach the latest popup and to grant or deny permissions during a test.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    private ContentResolver store;
    private ContactsActivity a;

    /** FileProvider's static cache of roots outlives each test's storage folders. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // sCache is a private static map, so it is reached by reflection and cleared; the next
        // getUriForFile then builds its roots from the current storage paths.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private void start(String... permissions) {
        // The two contacts are added before the activity starts, so list row 0 is the first added
        // and row 1 the second; the empty strings leave the other fields blank.
        store = TestApp.store();
        ContactsStore.add(store, "Ann", "555-0100", "", "");
        ContactsStore.add(store, "Bob", "555-0101", "", "");
        a = TestApp.start(permissions);
    }

    private void menu(int anchor, int item) {
        a.findViewById(anchor).performClick();
        // The item is looked up in the popup that the anchor click just opened; idling then runs
        // the work the item posts.
        app.getLatestPopupWindow().getContentView().findViewById(item).performClick();
        TestApp.idle();
    }

    private void select(int row) {
        // A long click on a row's info area selects that contact; further long clicks add to the
        // selection.
        TestApp.list(a).getChildAt(row).findViewById(R.id.rlContactInfo).performLongClick();
        TestApp.idle();
    }

    private static EditText field(View view) {
        // Searches children first and returns the first EditText found depth first, the view
        // itself only when no child holds one; null when there is none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return view instanceof EditText ? (EditText) view : null;
    }

    /** Checks the name dialog's default name, enters a name and presses OK. */
    private static AlertDialog name(String expected, String name) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = field(dialog.getWindow().getDecorView());
        assertEquals(expected, field.getText().toString());
        field.setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        return dialog;
    }

    private static String card(String name, String number) {
        // Lines end in CRLF; N leaves the family name empty and puts the name in the given-name
        // slot, as the exported cards do.
        return "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:" + name + "\r\nN:;" + name + ";;;\r\nTEL:" + number + "\r\nEND:VCARD\r\n";
    }

    private static File ext(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString();
    }

    private static String read(File file) throws Exception {
        // Decodes with the platform default charset.
        return new String(Files.readAllBytes(file.toPath()));
    }

    private Intent shared() {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private IntentForResult requested(int requestCode) {
        // Pops the next start-for-result, and checks its request code and that it targets the
        // settings screen.
        IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        assertEquals(ContactInfoSettingsActivity.class.getName(), request.intent.getComponent().getClassName());
        return request;
    }

    /** Answers the settings screen with the given layout; returns the text shared. */
    private String send(int mode, int separator) {
        // Mode picks the fields and separator the joining text; for example mode 0 with separator
        // 3 gives each contact as name, space, hyphen, space, number, one contact per line.
        shadowOf(a).receiveResult(requested(100).intent, Activity.RESULT_OK, new Intent()
                .putExtra("contact.info.checked.mode", mode).putExtra("separated.by.checked.position", separator));
        TestApp.idle();
        // The text is shared through a chooser as plain text.
        Intent send = shared();
        assertEquals("text/plain", send.getType());
        return send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
    }

    private String sendAll(int mode, int separator) {
        menu(R.id.btnMenu, R.id.action_send_contacts_info);
        return send(mode, separator);
    }

    private static int drawn(Activity activity, int id) {
        // getCreatedFromResId gives the resource the drawable was loaded from, so the exact icon
        // can be compared.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Export to vCard: all (main menu), the selected one (selection menu), a failed read. */
    @Test
    public void exportsToVcard() throws Exception {
        start(ALL);
        menu(R.id.btnMenu, R.id.action_export_to_vcf_file);
        // An empty name shows an error on the field and keeps the dialog open instead of saving.
        AlertDialog dialog = name("Contacts_" + TODAY, "");
        assertEquals("Enter a file name", field(dialog.getWindow().getDecorView()).getError().toString());
        assertTrue(dialog.isShowing());
        // The field now holds the empty text set just before, so the expected default is empty.
        name("", "all");
        File all = ext("simpleContacts/all.vcf");
        assertEquals(card("Ann", "555-0100") + card("Bob", "555-0101"), read(all));
        // Saving all contacts produces the all-contacts wording with the absolute path.
        assertEquals("All contacts were saved at: " + all.getAbsolutePath() + ".", message());

        select(1);
        menu(R.id.btnSelectedMenu, R.id.action_save_to_vcf_file);
        // The default name for one selected contact is that contact's name plus the date.
        name("Bob_" + TODAY, "bob");
        File bob = ext("simpleContacts/bob.vcf");
        assertEquals(card("Bob", "555-0101"), read(bob));
        assertEquals("1 contact was saved at: " + bob.getAbsolutePath() + ".", message());

        menu(R.id.btnMenu, R.id.action_export_to_vcf_file);
        // A name with a slash points into a folder that does not exist, so saving fails.
        name("Contacts_" + TODAY, "no/folder");
        assertEquals("The file could not be saved.", message());

        // With every raw contact deleted there is nothing to read, and export reports the same
        // failure.
        store.delete(ContactsContract.RawContacts.CONTENT_URI, null, null);
        menu(R.id.btnMenu, R.id.action_export_to_vcf_file);
        name("Contacts_" + TODAY, "gone");
        assertEquals("The file could not be saved.", message());
    }

    /** Export to text: settings, name dialog, a line per contact; then the selected one (settings left by back). */
    @Test
    public void exportsToText() throws Exception {
        start(ALL);
        menu(R.id.btnMenu, R.id.action_export_to_text_file);
        IntentForResult request = requested(101);
        // The real settings screen is built from the requested intent, its minus-sign separator
        // picked and Done pressed; its result code and intent are passed back to the contacts
        // screen.
        Activity settings = Robolectric.buildActivity(ContactInfoSettingsActivity.class, request.intent).setup().get();
        settings.findViewById(R.id.rlMinusSign).performClick();
        settings.findViewById(R.id.btnDone).performClick();
        shadowOf(a).receiveResult(request.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        TestApp.idle();
        name("Contacts_" + TODAY, "list");
        File list = ext("simpleContacts/list.txt");
        // Contacts are joined by a newline with no trailing newline after the last.
        assertEquals("Ann - 555-0100\nBob - 555-0101", read(list));
        assertEquals("All contacts were saved at: " + list.getAbsolutePath() + ".", message());

        select(0);
        menu(R.id.btnSelectedMenu, R.id.action_save_to_text_file);
        // An OK result with no data still goes on to the name dialog.
        shadowOf(a).receiveResult(requested(101).intent, Activity.RESULT_OK, null);
        TestApp.idle();
        // Once the settings answer comes back, the selection toolbar is hidden before the name
        // dialog.
        assertEquals(View.GONE, a.findViewById(R.id.rlSelectedToolbar).getVisibility());
        name("Ann_" + TODAY, "ann");
        assertEquals("Ann - 555-0100", read(ext("simpleContacts/ann.txt")));
    }

    /** Settings: one box stays checked, Done saves and returns the choice, back saves nothing. */
    @Test
    public void contactInfoSettings() {
        Activity s = Robolectric.buildActivity(ContactInfoSettingsActivity.class).setup().get();
        // Unchecking the name leaves the phone number as the only checked box, so the following
        // tap on it is refused; the saved mode is 2, numbers only, with slash at separator
        // position 5.
        s.findViewById(R.id.rlContactName).performClick();
        s.findViewById(R.id.rlPhoneNumber).performClick();
        s.findViewById(R.id.rlSlash).performClick();
        s.findViewById(R.id.btnDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertEquals(2, shadowOf(s).getResultIntent().getIntExtra("contact.info.checked.mode", -1));
        assertEquals(5, shadowOf(s).getResultIntent().getIntExtra("separated.by.checked.position", -1));
        assertTrue(s.isFinishing());

        // Runs twice: each start shows the choice Done saved, and the changes made before pressing
        // back must not carry over to the second start.
        for (int i = 0; i < 2; i++) {
            s = Robolectric.buildActivity(ContactInfoSettingsActivity.class).setup().get();
            assertEquals(R.drawable.ic_check_box_outline_blank_dark_grey_24dp, drawn(s, R.id.checkboxContactName));
            assertEquals(R.drawable.ic_check_box_green_24dp, drawn(s, R.id.checkboxPhoneNumber));
            assertEquals(R.drawable.ic_radio_button_checked_green_24dp, drawn(s, R.id.radioSlash));
            // The separator section shows only while both fields are checked.
            assertEquals(View.GONE, s.findViewById(R.id.llSeparatedBy).getVisibility());
            s.findViewById(R.id.rlContactName).performClick();
            assertEquals(View.VISIBLE, s.findViewById(R.id.llSeparatedBy).getVisibility());
            s.findViewById(R.id.rlTab).performClick();
            s.findViewById(R.id.btnBack).performClick();
            // Back sets no result intent.
            assertNull(shadowOf(s).getResultIntent());
        }
    }

    /** Send as text: all in each layout and separator (buildExportText), then the selected one. */
    @Test
    public void sendsContactsAsText() {
        start(ALL);
        // Modes: 0 name and number, 1 names only, 2 numbers only; separators 1 to 5 are newline,
        // tab, hyphen, plus and slash, each with spaces where a symbol is used.
        assertEquals("Ann\n555-0100\nBob\n555-0101", sendAll(0, 1));
        assertEquals("Ann\t555-0100\nBob\t555-0101", sendAll(0, 2));
        assertEquals("Ann - 555-0100\nBob - 555-0101", sendAll(0, 3));
        assertEquals("Ann + 555-0100\nBob + 555-0101", sendAll(0, 4));
        // With a single field the separator has no effect.
        assertEquals("Ann\nBob", sendAll(1, 3));
        assertEquals("555-0100\n555-0101", sendAll(2, 3));
        select(1);
        menu(R.id.btnSelectedMenu, R.id.action_send_contact_info);
        assertEquals("Bob / 555-0101", send(0, 5));
    }

    /** Share: one selected contact's vCard URI; several in Contacts.vcf through the FileProvider. */
    @Test
    public void sharesSelectedContacts() throws Exception {
        start(ALL);
        select(0);
        a.findViewById(R.id.btnShare).performClick();
        TestApp.idle();
        Intent send = shared();
        assertEquals("text/x-vcard", send.getType());
        // One selected contact is shared as the contacts vCard URI of its lookup key, with no file
        // written.
        assertEquals("content://com.android.contacts/contacts/as_vcard/0r1", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // The first contact is still selected, so this makes two, which are written to a file
        // instead.
        select(1);
        a.findViewById(R.id.btnShare).performClick();
        TestApp.idle();
        // The shared file lives in the app's own external files folder.
        File file = new File(a.getExternalFilesDir(null), "Contacts.vcf");
        assertEquals(card("Ann", "555-0100") + card("Bob", "555-0101"), read(file));
        assertEquals(FileProvider.getUriForFile(a, AUTHORITY, file), shared().getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Import: .vcf files in nested folders of external storage, the first chosen, OK views it. */
    @Test
    public void importsAVcardFile() throws Exception {
        File top = ext("top.vcf");
        ext("a/b").mkdirs();
        for (String name : new String[]{"top.vcf", "a/b/nested.vcf", "a/notes.txt"}) {
            // Minimal card text is enough, since the dialog lists files and does not parse them;
            // the .txt file must not appear.
            Files.write(ext(name).toPath(), "BEGIN:VCARD\r\nEND:VCARD\r\n".getBytes());
        }
        // A fixed modified time makes the date label predictable in its year/month/day
        // hour:minute:second form.
        top.setLastModified(LocalDateTime.of(2026, 1, 2, 14, 5, 6).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        start(ALL);
        menu(R.id.btnMenu, R.id.action_import_from_vcf_file);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView files = dialog.findViewById(R.id.recyclerView);
        // Measuring and laying out the list makes the RecyclerView create the row views read
        // below.
        files.measure(0, 0);
        files.layout(0, 0, 1080, 1920);
        assertEquals("(2026/01/02 14:05:06)", ((TextView) files.getChildAt(0).findViewById(R.id.tvCreateDate)).getText().toString());
        List<String> names = new ArrayList<>();
        ((VCardAdapter) files.getAdapter()).getVCards()
                .forEach(f -> names.add(f.getName() + f.isSelected()));
        // Both .vcf files are found, the nested one too, the top-level one first and already
        // selected.
        assertEquals(List.of("top.vcftrue", "nested.vcffalse"), names);
        dialog.findViewById(R.id.btnOk).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/x-vcard", view.getType());
        assertEquals(FileProvider.getUriForFile(a, AUTHORITY, top), view.getData());
        // The viewer is granted read access to the FileProvider URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** Missing permissions: 203 import (no file found), 202 vCard, 201 text; each goes on once granted. */
    @Test
    public void asksForPermissionsAndGoesOnOnceGranted() {
        start(READ_CONTACTS, READ_EXTERNAL_STORAGE);
        // Contacts permission is taken away so import must ask first, with request code 203.
        app.denyPermissions(READ_CONTACTS);
        menu(R.id.btnMenu, R.id.action_import_from_vcf_file);
        assertEquals(203, shadowOf(a).getLastRequestedPermission().requestCode);
        app.grantPermissions(READ_CONTACTS);
        a.onRequestPermissionsResult(203, new String[]{READ_CONTACTS, READ_EXTERNAL_STORAGE}, new int[]{0, 0});
        TestApp.idle();
        // Once granted, import goes on, and with no vCard file on storage it says so.
        assertEquals("No vCard file found.", message());

        menu(R.id.btnMenu, R.id.action_export_to_vcf_file);
        // Write storage was never granted, so vCard export asks under code 202.
        assertEquals(202, shadowOf(a).getLastRequestedPermission().requestCode);
        app.grantPermissions(WRITE_EXTERNAL_STORAGE);
        a.onRequestPermissionsResult(202, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{0});
        TestApp.idle();
        name("Contacts_" + TODAY, "granted");
        assertTrue(ext("simpleContacts/granted.vcf").exists());

        app.denyPermissions(WRITE_EXTERNAL_STORAGE);
        menu(R.id.btnMenu, R.id.action_export_to_text_file);
        assertEquals(201, shadowOf(a).getLastRequestedPermission().requestCode);
        // Drains every start-for-result queued so far, so the check below sees only the settings
        // request made after the grant.
        while (shadowOf(a).getNextStartedActivityForResult() != null) { }
        a.onRequestPermissionsResult(201, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{0});
        requested(101);
    }

    /** onActivityResult: a non-OK result or an unknown code does nothing. */
    @Test
    public void activityResultsIgnored() {
        start(ALL);
        // Covered cases: a cancelled send with data, a cancelled text export with no data, and an
        // unknown request code.
        a.getContactsPresenter().onActivityResult(100, Activity.RESULT_CANCELED, new Intent());
        a.getContactsPresenter().onActivityResult(101, Activity.RESULT_CANCELED, null);
        a.getContactsPresenter().onActivityResult(102, Activity.RESULT_OK, null);
        TestApp.idle();
        assertNull(shadowOf(a).getNextStartedActivity());
        // No dialog was shown at any point in this test.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
