/*
 * Static helpers that start system screens through implicit intents: this app's details page in
 * settings, and dial, SMS and contact-detail screens built from a number or a contact id. Each
 * method starts the activity straight from the activity or context it is given.
 */
package com.lorlavel.contactsapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;

public final class ContactActions {

    public static final void openAppSettings(Activity activity) {
        // The package URI carries this app's own package name, which selects its details page.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    /**
     * Opens the system's dialer, messaging and contact screens.
     */
    public static final class Launcher {
        public static final void call(Context context, String number) {
            // ACTION_DIAL opens the dialer with the number filled in, and the number is appended
            // to tel: as it is.
            context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
        }

        public static final void message(Context context, String number) {
            context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number)));
        }

        public static final void details(Context context, String contactId) {
            // The id becomes the last path segment of the contacts content URI; for example, id 42
            // gives the contacts URI followed by /42.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId)));
        }
    }
}
