package com.lorlavel.contactsapp.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ShareCompat;

import com.contactremover.deletecontactsapp.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import e.a.a.a_2;
import e.a.a.c_2;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public final class AboutActivity extends BaseActivity {

    private final c_2 createCopyrightItem() {
        c_2 copyRight = new c_2();
        StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
        String copyrightString = getString(R.string.copy_right);
        Intrinsics.checkNotNullExpressionValue(copyrightString, "getString(R.string.copy_right)");
        String format = String.format(copyrightString, Arrays.copyOf(new Object[]{Integer.valueOf(Calendar.getInstance().get(1))}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        copyRight.o(format);
        copyRight.j(R.drawable.about_icon_copy_right);
        copyRight.l(R.color.about_item_icon_color);
        copyRight.k(android.R.color.white);
        copyRight.i(17);
        return copyRight;
    }

    private final void applyNightMode(int theme) {
        Resources resources = getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "resources");
        // 48 is UI_MODE_NIGHT_MASK: 16 means the night mode is off, 32 means it is on.
        int nightMode = resources.getConfiguration().uiMode & 48;
        // Theme 0 forces light mode (1), theme 1 forces dark mode (2) and theme 3 follows the
        // system (-1). Any other value, or a mode already in effect, changes nothing.
        if (theme == 0 && nightMode != 16) {
            AppCompatDelegate.setDefaultNightMode(1);
        } else {
            int mode;
            if (theme == 1 && nightMode != 32) {
                mode = 2;
            } else {
                if (theme != 3) {
                    return;
                }
                mode = -1;
            }
            AppCompatDelegate.setDefaultNightMode(mode);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Always 0 here, so light mode is forced whenever the current configuration is not already
        // light.
        applyNightMode(0);
        c_2 advertisement = new c_2();
        // This row has no icon and no click handler.
        advertisement.o("Advertise with us");
        c_2 share = new c_2();
        share.o(getString(R.string.share_app));
        share.j(R.drawable.ic_menu_share);
        share.n(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
                Locale locale = Locale.US;
                String body = AboutActivity.this.getString(R.string.share_app_body_messages);
                Intrinsics.checkNotNullExpressionValue(body, "getString(R.string.share_app_body_messages)");
                // Locale.US keeps the formatted message independent of the device locale. The
                // store link comes from the package name.
                String message = String.format(locale, body,
                        Arrays.copyOf(new Object[]{"https://play.google.com/store/apps/details?id="
                        + AboutActivity.this.getPackageName()}, 1));
                Intrinsics.checkNotNullExpressionValue(message, "java.lang.String.format(locale, format, *args)");
                ShareCompat.IntentBuilder shareBuilder = ShareCompat.IntentBuilder.from(AboutActivity.this);
                // message/rfc822 restricts the share targets to email-capable apps.
                shareBuilder.setType("message/rfc822");
                shareBuilder.setSubject(AboutActivity.this.getString(R.string.subject_invitation_email));
                shareBuilder.setText(message);
                shareBuilder.startChooser();
            }
        });
        c_2 rate = new c_2();
        rate.o(getString(R.string.rate_app));
        rate.j(R.drawable.ic_star);
        rate.n(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                try {
                    // The market scheme needs a store app to handle it. Without one, the catch
                    // below opens the web page.
                    AboutActivity.this.startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("market://details?id=" + AboutActivity.this.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    // No store app installed, fall back to the web page
                    AboutActivity.this.startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("https://play.google.com/store/apps/details?id="
                            + AboutActivity.this.getPackageName())));
                }
            }
        });
        String versionName;
        boolean isRTL = false;
        try {
            // If lookup fails, the row shows "Version " followed by an empty string.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            Intrinsics.checkNotNullExpressionValue(versionName, "pInfo.versionName");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "";
        }
        a_2 builder = new a_2(this);
        // Always false here.
        builder.h(isRTL);
        c_2 version = new c_2();
        version.o("Version " + versionName);
        builder.d(version);
        builder.d(advertisement);
        builder.d(share);
        builder.b(getString(R.string.contact_email));
        builder.d(rate);
        builder.d(createCopyrightItem());
        builder.i(getString(R.string.app_description));
        setContentView(builder.e());
        ActionBar it = getSupportActionBar();
        if (it != null) {
            it.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "item");
        // 16908332 is android.R.id.home, the up arrow, which closes the screen.
        if (menuItem.getItemId() != 16908332) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }
}
