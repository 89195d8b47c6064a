/*
 * A Robolectric test that runs one launch end to end. start fills the contacts store first, then
 * builds whatever activity the launch intent names and answers the permission request it made. It
 * then runs the main looper and lays the window out at a fixed size. Only after that does it hand
 * the window to printTexts and draw it. printTexts walks the laid-out view tree recursively, so it
 * must run after layout.
 */
package com.lorlavel.contactsapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.contacts.ContactsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as the README says: the manifest's launcher activity, the contacts store from
 * stubs/ with a few sample contacts, the permissions it asks for granted as a user would; prints
 * the texts of the first screen and saves a picture of it as target/first-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The provider is registered before any insert, so the resolver's inserts below and the
        // app's later queries reach this store.
        Robolectric.setupContentProvider(ContactsStore.class, "com.android.contacts");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContactsStore.add(resolver, "Anna Smith", "555-0100", "com.google", "anna@example.com");
        // José García repeats Anna Smith's account name, Bob Brown has a null number and empty
        // account fields, and Carol White is under a third account type.
        ContactsStore.add(resolver, "José García", "555-0101", "com.google", "anna@example.com");
        ContactsStore.add(resolver, "Bob Brown", null, "", "");
        ContactsStore.add(resolver, "Carol White", "555-0102", "vnd.sec.contact.sim", "SIM");

        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // This requires a launcher activity in the manifest: with none, the intent is null and
        // launch.getComponent() below throws.
        Intent launch = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() runs create, start, postCreate, resume and visible, so any permission request
        // made in those callbacks is already recorded.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Only the last request is read, so an earlier request made during the same startup goes
        // unanswered.
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
            // requested permission reports as granted, matching the grant above.
            int[] granted = new int[request.requestedPermissions.length];
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        // There are 50 rounds of 100 ms. Each real sleep gives background threads time to post
        // results, and each idleFor moves the looper's clock on, about 5 s of clock in all.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force 1080 by 1920 pixels whatever the views ask for, the same size as the
        // bitmap drawn below.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // This must follow layout, because printTexts skips views whose height is still 0.
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/first-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the first screen: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Returning here skips the view's whole subtree, so nothing inside a hidden, gone or
        // zero-height group is printed.
        if (view.getVisibility() != View.VISIBLE || view.getHeight() == 0) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint; a view with neither prints nothing.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) System.out.println(shown);
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order, depth first, so texts print in view-tree order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
