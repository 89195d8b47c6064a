/*
 * Robolectric tests for the pro upgrade and the rating prompt, run through a started
 * ContactsActivity and also through the billing, rating and preference classes called directly.
 * BillingClient's test hooks are filled with products and purchases before the activity starts,
 * and reset before every test. Pro state is read back from PreferencesManager and from whether the
 * drawer's upgrade item is visible. Rating prompts are read from the latest shown dialog, and
 * store or mail launches from the activity's next started intent.
 */
package com.lorlavel.contactsapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.contactremover.deletecontactsapp.R;
import com.google.android.material.navigation.NavigationView;
import com.hsalf.smilerating.SmileRating;
import com.lorlavel.contactsapp.manager.InAppBillingManager;
import com.lorlavel.contactsapp.mvp.view.ContactsActivity;
import com.lorlavel.contactsapp.rating.SmileRatingDialog;
import com.lorlavel.contactsapp.rating.StarRatingDialogBuilder;
import com.lorlavel.contactsapp.storage.prefs.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ProAndRatingTest {
    /**
     * Used as the purchase's package and in the market link; the last test shows that a
     * pro_version purchase of another package does not count.
     */
    private static final String PKG = "com.contactremover.deletecontactsapp";

    @Before
    public void setUp() {
        // Runs before every test so that products or purchases added in one test cannot make a
        // later test pro or show a price.
        BillingClient.resetForTest();
        TestApp.store();
    }

    /**
     * Every test in this class starts with only the two read permissions; none needs
     * WRITE_CONTACTS.
     */
    private static ContactsActivity start() {
        return TestApp.start(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Pro state as the UI shows it: the drawer's upgrade item is hidden once the app counts as pro
     * and visible otherwise.
     */
    private static boolean upgradeVisible(ContactsActivity activity) {
        return ((NavigationView) activity.findViewById(R.id.navView)).getMenu().findItem(R.id.nav_upgrade).isVisible();
    }

    /** Drawer's upgrade item: the store's price reaches the sheet, the purchase flow fails, the sheet closes. */
    @Test
    public void upgradeShowsPriceAndPurchaseFails() {
        // Added before the activity is built, so the price is known by the time the upgrade sheet
        // opens.
        BillingClient.addProductForTest(new SkuDetails("pro_version", "$2.99"));
        // Grants the permissions and builds the activity by hand instead of calling start(),
        // because the controller is needed later for pause and resume.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<ContactsActivity> controller = Robolectric.buildActivity(ContactsActivity.class).setup();
        ContactsActivity activity = controller.get();
        TestApp.idle();
        // Opens the drawer before its upgrade item is fired.
        activity.findViewById(R.id.frMenuNavigation).performClick();
        ((NavigationView) activity.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.nav_upgrade, 0);
        TestApp.idle();

        Dialog sheet = ShadowDialog.getLatestDialog();
        // The store's price string gains a prefix: "$2.99" becomes "Only $2.99".
        assertEquals("Only $2.99", ((TextView) sheet.findViewById(R.id.tvPrice)).getText().toString());
        sheet.findViewById(R.id.btnUpgrade).performClick();
        // The activity goes through pause and resume, as it would around the store's purchase
        // screen, before the failure toast is read.
        controller.pause().resume();
        TestApp.idle();
        assertEquals("Purchase failed, the transaction was not successful", ShadowToast.getTextOfLatestToast());
        // A failed purchase leaves both the saved state and the upgrade item unchanged.
        assertFalse(new PreferencesManager(activity).isProVersion());
        assertTrue(upgradeVisible(activity));
        sheet.dismiss();
        TestApp.idle();
        assertFalse(sheet.isShowing());
    }

    /** A pro_version purchase the store knows is saved at start and hides the upgrade item, also on the next start. */
    @Test
    public void knownPurchaseMakesProAlsoOnNextStart() {
        // The purchase is known to the billing hooks before start, so the activity finds it while
        // starting.
        BillingClient.addPurchaseForTest(new Purchase(PKG, "pro_version", Purchase.PurchaseState.PURCHASED, "tok"));
        ContactsActivity activity = start();
        assertTrue(new PreferencesManager(activity).isProVersion());
        assertFalse(upgradeVisible(activity));
        // With the billing hooks emptied, the item stays hidden on the next start, so pro state
        // there comes from what was saved in preferences.
        BillingClient.resetForTest();
        assertFalse(upgradeVisible(start()));
    }

    /**
     * Back arrives as a real key down and up pair through the activity, then idles so any finish
     * or prompt has settled before the caller checks.
     */
    private static ContactsActivity startAndBack() {
        ContactsActivity activity = start();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestApp.idle();
        return activity;
    }

    /**
     * Picks the SmileRating child at index smile, then presses the positive button; for example,
     * index 3 is the fourth face, which the comments count as 4 stars.
     */
    private static AlertDialog rate(int smile) {
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SmileRating) prompt.findViewById(R.id.ratingBar)).getChildAt(smile).performClick();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        return prompt;
    }

    /** Back key: closes the app until the 3rd time, then the prompt; not now closes; 4 stars opens the store and it never asks again. */
    @Test
    public void backKeyAsksForRating() {
        // The back count runs across starts: backs 1 and 2 close the app, back 3 shows the prompt
        // and keeps the activity open.
        assertTrue(startAndBack().isFinishing());
        assertTrue(startAndBack().isFinishing());
        ContactsActivity activity = startAndBack();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertFalse(activity.isFinishing());
        assertEquals("Rate", prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The neutral button is "not now": it closes the prompt and the activity finishes.
        prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestApp.idle();
        assertTrue(activity.isFinishing());

        // After "not now", back 4 closes the app and back 5 prompts again.
        assertTrue(startAndBack().isFinishing());
        activity = startAndBack();
        assertFalse(rate(3).isShowing());
        // A 4-star rating starts a market intent for this package; the two backs that follow only
        // close, so no prompt comes again.
        assertEquals("market://details?id=" + PKG, shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(startAndBack().isFinishing());
        assertTrue(startAndBack().isFinishing());
    }

    /** RatingPrefs: first prompt at the launch count, then every interval, not before the days; a low rating keeps it, a high one ends it. */
    @Test
    public void ratingRules() {
        ContactsActivity activity = start();
        StarRatingDialogBuilder builder = new StarRatingDialogBuilder(activity, PKG);
        builder.setMinStars(4);
        builder.setRateButton("Rate");
        builder.setLaunchesUntilPrompt(2);
        builder.setEventsBetweenPrompts(3);
        StringBuilder shown = new StringBuilder();
        // Each show() call counts as one launch; with 2 launches before the first prompt and 3
        // between prompts, calls 3 and 6 show: "nnYnnY".
        for (int i = 0; i < 6; i++) {
            shown.append(builder.show() ? 'Y' : 'n');
        }
        assertEquals("nnYnnY", shown.toString());

        builder.setEventsBetweenPrompts(1);
        builder.setDaysUntilPrompt(1);
        // One day is required and none has passed in the test, so no prompt shows even though the
        // event count allows one.
        assertFalse(builder.show());
        builder.setDaysUntilPrompt(0);
        assertTrue(builder.show());
        // A low rating (index 2) starts nothing and the next show() prompts again; a high one
        // (index 4) opens the store and ends prompting.
        rate(2);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(builder.show());
        rate(4);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(builder.show());
    }

    /** A low rating with a feedback address: the prompt's mail button opens a mail app to that address. */
    @Test
    public void lowRatingMailsTheFeedbackAddress() throws Exception {
        ContactsActivity activity = start();
        SmileRatingDialog rating = new SmileRatingDialog(activity);
        // The star layout is built before the minimum, address and button are set and the dialog
        // is shown.
        rating.buildStarLayout();
        rating.setMinStars(4);
        rating.setFeedbackEmail("help@example.com");
        rating.setRateButton("Rate");
        rating.show();
        rate(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        // The started intent is a chooser that carries the mail intent in EXTRA_INTENT.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"help@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // Registers one activity that accepts ACTION_SEND with type message/rfc822; exactly one
        // match shows that the mail intent's action and type fit that filter.
        ComponentName app = new ComponentName("org.example.mail", "org.example.mail.Compose");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, new IntentFilter(Intent.ACTION_SEND, "message/rfc822"));
        assertEquals(1, activity.getPackageManager().queryIntentActivities(mail, 0).size());
    }

    /** InAppBillingManager: user cancelled says nothing, a failure says so, success saves only a pro_version purchase. */
    @Test
    public void purchaseResults() {
        ContactsActivity activity = start();
        InAppBillingManager manager = new InAppBillingManager(activity, activity);
        // Code 1 shows no toast, code 6 shows the failure toast, code 0 handles the given
        // purchases.
        manager.onPurchasesUpdated(new BillingResult(1), null);
        assertNull(ShadowToast.getLatestToast());
        manager.onPurchasesUpdated(new BillingResult(6), null);
        assertEquals("Purchase failed, the transaction was not successful", ShadowToast.getTextOfLatestToast());

        // A successful update with another product leaves the upgrade item visible.
        manager.onPurchasesUpdated(new BillingResult(0), Collections.singletonList(new Purchase(PKG, "other", 1, "t1")));
        assertTrue(upgradeVisible(activity));
        Purchase pro = new Purchase(PKG, "pro_version", Purchase.PurchaseState.PURCHASED, "t2");
        // The pro purchase is given to the billing hooks as well as to the update; after the
        // update it is acknowledged, saved and the item is hidden.
        BillingClient.addPurchaseForTest(pro);
        manager.onPurchasesUpdated(new BillingResult(0), Collections.singletonList(pro));
        assertTrue(new PreferencesManager(activity).isProVersion());
        assertFalse(upgradeVisible(activity));
        assertTrue(pro.isAcknowledged());
        assertEquals("Upgrade Pro Successful", ShadowToast.getTextOfLatestToast());
    }

    /** isProVersion: only a saved pro_version purchase of this package. */
    @Test
    public void proVersionNeedsThisPackagesProduct() {
        // Uses the application context with no activity, so only the saved purchases decide the
        // result.
        PreferencesManager prefs = new PreferencesManager(RuntimeEnvironment.getApplication());
        assertFalse(prefs.isProVersion());
        // Each purchase that fails one check, package or product, leaves isProVersion false; only
        // this package's pro_version makes it true.
        prefs.savePurchase(new Purchase("com.other.app", "pro_version", 1, "t"));
        assertFalse(prefs.isProVersion());
        prefs.savePurchase(new Purchase(PKG, "premium", 1, "t"));
        assertFalse(prefs.isProVersion());
        prefs.savePurchase(new Purchase(PKG, "pro_version", 1, "t"));
        assertTrue(prefs.isProVersion());
    }
}
