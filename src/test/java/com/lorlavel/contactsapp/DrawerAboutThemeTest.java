/*
 * Tests the contacts screen's navigation drawer, the about screen opened from it, the theme picker
 * and account labels. Most tests start the contacts activity and drive the drawer through pick.
 * pick opens the drawer with the menu button, draws a frame so the slide finishes, fires one menu
 * item, draws again and returns the next started intent. Share and mail intents are unwrapped from
 * their chooser by chosen, and the theme dialog is read through the latest dialog shown. The
 * chosen theme index is stored in preferences, so chooseTheme checks the recreated activity, a
 * fresh start and the about screen.
 */
package com.lorlavel.contactsapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.contactremover.deletecontactsapp.R;
import com.google.android.material.navigation.NavigationView;
import com.lorlavel.contactsapp.activity.AboutActivity;
import com.lorlavel.contactsapp.model.Account;
import com.lorlavel.contactsapp.mvp.view.ContactsActivity;
import com.lorlavel.contactsapp.preference.Constant;
import com.lorlavel.contactsapp.storage.prefs.PreferencesManager;
import com.lorlavel.contactsapp.util.ImageViewKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrawerAboutThemeTest {
    /**
     * The store web page of the app; the share text embeds it, and rate falls back to it when no
     * store app can take the market intent.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.contactremover.deletecontactsapp";

    private static DrawerLayout drawer(Activity a) {
        return a.findViewById(R.id.drawerLayout);
    }

    /** Draws a frame, as the screen would, so the drawer's slide runs to its end. */
    private static void frame(Activity a) {
        // Posted work runs before and after drawing; drawing the whole decor view onto a 320 by
        // 480 bitmap lets the drawer's slide advance, so the open and closed checks that follow
        // see its final state.
        TestApp.idle();
        a.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
        TestApp.idle();
    }

    /** Opens the drawer with frMenuNavigation, picks an item and returns the started intent; the drawer is closed again. */
    private static Intent pick(ContactsActivity a, int item) {
        a.findViewById(R.id.frMenuNavigation).performClick();
        frame(a);
        // Checking the open state first proves the menu button opened the drawer, so the closed
        // check after the item means the item itself closed it.
        assertTrue(drawer(a).isDrawerOpen(Gravity.START));
        ((NavigationView) a.findViewById(R.id.navView)).getMenu().performIdentifierAction(item, 0);
        frame(a);
        // isDrawerVisible is false only when no part of the drawer shows, so this proves the slide
        // ran fully closed, which isDrawerOpen would not.
        assertFalse(drawer(a).isDrawerVisible(Gravity.START));
        // Takes the oldest started intent not yet read; theme, upgrade and exit start nothing, so
        // pick returns null for them.
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * The real intent rides inside the chooser as EXTRA_INTENT.
     */
    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Walks depth first, a parent before its children, and collects the text of every TextView,
     * buttons included since they extend TextView.
     */
    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /** The clickable row that shows the text. */
    private static View row(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matching is a case-insensitive contains, so the first hit is taken; an absent text makes
        // get(0) throw.
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (!row.isClickable()) row = (View) row.getParent();
        return row;
    }

    /** Each drawer item does its job and closes the drawer; back closes an open drawer first; rate without a store app opens the web page. */
    @Test
    public void drawerItems() {
        TestApp.store();
        ContactsActivity a = TestApp.start();
        // More apps opens the address held in the play_more_apps string.
        assertEquals(Uri.parse(a.getString(R.string.play_more_apps)), pick(a, R.id.nav_more_app).getData());
        Intent mail = chosen(pick(a, R.id.nav_contact_us));
        assertArrayEquals(new String[]{"feedback@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // About opens an explicit component rather than an action.
        assertEquals(AboutActivity.class.getName(), pick(a, R.id.nav_about_app).getComponent().getClassName());
        // With no activity check, the market scheme URI is started first.
        assertEquals(Uri.parse("market://details?id=com.contactremover.deletecontactsapp"), pick(a, R.id.nav_rate_app).getData());
        Intent share = chosen(pick(a, R.id.nav_share_app));
        assertEquals("message/rfc822", share.getType());
        assertEquals("Try this contacts app: " + STORE, share.getStringExtra(Intent.EXTRA_TEXT));
        // Theme starts nothing; it shows a dialog, dismissed so the next item's dialog check is
        // not confused with it.
        pick(a, R.id.nav_theme);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // Upgrade adds a fragment under this tag instead of starting a screen.
        pick(a, R.id.nav_upgrade);
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("PremiumFragment").isAdded());

        a.findViewById(R.id.frMenuNavigation).performClick();
        frame(a);
        // Back with the drawer open must only close the drawer; the activity must not finish.
        a.onBackPressed();
        frame(a);
        assertFalse(drawer(a).isDrawerVisible(Gravity.START));
        assertFalse(a.isFinishing());

        // With activity checking on, starting an intent that no registered activity resolves
        // throws ActivityNotFoundException; only the web page intent is registered here, so the
        // market intent fails and the intent seen next carries the store web address.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo web = new ResolveInfo();
        web.activityInfo = new ActivityInfo();
        web.activityInfo.packageName = web.activityInfo.name = "web";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE)), web);
        assertEquals(Uri.parse(STORE), pick(a, R.id.nav_rate_app).getData());
        // Exit is checked last because it finishes the activity.
        pick(a, R.id.nav_exit);
        assertTrue(a.isFinishing());
    }

    /** The about screen from the drawer shows its rows, and its rows share, mail and rate. */
    @Test
    public void aboutScreen() {
        TestApp.store();
        Intent open = pick(TestApp.start(), R.id.nav_about_app);
        // Robolectric does not launch the intent, so the about screen is built from it directly.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, open).setup().get();
        List<String> shown = texts(about.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.containsAll(List.of("Version 1.0", "Advertise with us", "Share app",
                "Contact us", "Rate app", "Copyright © " + Calendar.getInstance().get(Calendar.YEAR),
                "Find, select, export and delete your contacts.")));
        row(about, "Share app").performClick();
        assertEquals("Try this contacts app: " + STORE,
                chosen(shadowOf(about).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT));
        row(about, "Contact us").performClick();
        Intent mail = shadowOf(about).getNextStartedActivity();
        // Contact us on the about screen starts a mailto intent directly, without the chooser the
        // drawer item uses.
        assertEquals(Uri.parse("mailto:"), mail.getData());
        assertArrayEquals(new String[]{"feedback@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        row(about, "Rate app").performClick();
        assertEquals(Uri.parse("market://details?id=com.contactremover.deletecontactsapp"),
                shadowOf(about).getNextStartedActivity().getData());
    }

    private static int primary(Context c) {
        TypedValue v = new TypedValue();
        // Resolving references gives the final colour value in data, not a resource id, so it can
        // be compared with getColor.
        c.getTheme().resolveAttribute(R.attr.colorPrimary, v, true);
        return v.data;
    }

    /**
     * Nine swatch ids in dialog order; the position in this array is the stored theme index, so
     * ivTheme5 is index 4.
     */
    private static final int[] SWATCHES = {R.id.ivTheme1, R.id.ivTheme2, R.id.ivTheme3, R.id.ivTheme4,
            R.id.ivTheme5, R.id.ivTheme6, R.id.ivTheme7, R.id.ivTheme8, R.id.ivTheme9};

    /** The indexes of the ticked swatches of the theme dialog. */
    private static List<Integer> ticked() {
        // A swatch counts as ticked when its ImageView has any drawable; this reads the latest
        // dialog, so the theme dialog must be the one showing.
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            if (((ImageView) ShadowDialog.getLatestDialog().findViewById(SWATCHES[i])).getDrawable() != null) out.add(i);
        }
        return out;
    }

    /** Choosing a swatch saves it, recreates the screen in that theme; new starts and other screens use it. */
    @Test
    public void chooseTheme() {
        TestApp.store();
        // The controller is kept because c.get() returns the recreated activity after the theme
        // change, while a still points at the destroyed one.
        ActivityController<ContactsActivity> c = Robolectric.buildActivity(ContactsActivity.class).setup();
        ContactsActivity a = c.get();
        pick(a, R.id.nav_theme);
        // Nothing stored yet, so the first swatch is ticked.
        assertEquals(List.of(0), ticked());
        ShadowDialog.getLatestDialog().findViewById(R.id.ivTheme5).performClick();
        TestApp.idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(4, new PreferencesManager(a).getThemeIndex());
        // Choosing a swatch recreates the activity, which destroys this instance.
        assertTrue(a.isDestroyed());
        int primary5 = a.getColor(R.color.primary5);
        assertEquals(primary5, primary(c.get()));
        // The recreated screen's dialog ticks the saved index.
        pick(c.get(), R.id.nav_theme);
        assertEquals(List.of(4), ticked());
        // A fresh start and another screen read the same stored index.
        assertEquals(primary5, primary(TestApp.start()));
        assertEquals(primary5, primary(Robolectric.buildActivity(AboutActivity.class).setup().get()));
    }

    /** The theme attributes the code reads resolve to a drawable in every theme. */
    @Test
    public void themeAttributesResolveInEveryTheme() {
        // Each theme style is applied in turn to a plain themed context.
        for (int theme : Constant.THEMES.getValue()) {
            Context c = new android.view.ContextThemeWrapper(RuntimeEnvironment.getApplication(), theme);
            for (int attr : new int[]{R.attr.drawable_check_box_green, R.attr.drawable_check_box_outline_blank_dark_grey,
                    R.attr.drawable_radio_button_checked_green_24dp, R.attr.drawable_radio_button_unchecked_green_24dp,
                    R.attr.drawable_contact}) {
                ImageView v = new ImageView(c);
                // Resolves the attribute in the view's theme and sets the drawable it names; an
                // attribute a theme lacks leaves the drawable null and fails the check.
                ImageViewKt.setImageAttrResource(v, attr);
                assertTrue(v.getDrawable() != null);
            }
        }
    }

    /** A stored theme index outside 0 to 8 ticks no swatch. */
    @Test
    public void storedIndexOutOfRangeTicksNothing() {
        TestApp.store();
        ContactsActivity a = TestApp.start();
        // One below and one past the nine swatch indexes.
        for (int index : new int[]{-1, 9}) {
            new PreferencesManager(a).setThemeIndex(index);
            pick(a, R.id.nav_theme);
            assertEquals(List.of(), ticked());
            // Dismissed so the next pick reads its own dialog.
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    /** Account.getLabel: known types give their label (USIM its name), others the type itself. */
    @Test
    public void accountLabels() {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals(c.getString(R.string.google), new Account("com.google", "a@b").getLabel(c));
        assertEquals(c.getString(R.string.sim2), new Account("vnd.sec.contact.sim2", "x").getLabel(c));
        assertEquals(c.getString(R.string.device), new Account("Local Phone Account", "x").getLabel(c));
        assertEquals(c.getString(R.string.contacts_with_no_phone_number),
                new Account("menu_contacts.with.no.phone.number", "x").getLabel(c));
        // USIM accounts show their account name instead of a string resource.
        assertEquals("My SIM", new Account("USIM Account", "My SIM").getLabel(c));
        assertEquals("org.other", new Account("org.other", "x").getLabel(c));
        // A null type gives a null label rather than a fallback.
        assertNull(new Account(null, "x").getLabel(c));
    }
}
