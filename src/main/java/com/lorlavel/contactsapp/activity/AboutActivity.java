package com.lorlavel.contactsapp.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ShareCompat;

import com.contactremover.deletecontactsapp.R;

import kotlin.jvm.internal.Intrinsics;

import mehdi.sakout.aboutpage.AboutPage;
import mehdi.sakout.aboutpage.Element;

import java.util.Calendar;
import java.util.Locale;

public final class AboutActivity extends BaseActivity {

    private final Element createCopyrightItem() {
        Element copyRight = new Element();
        String copyrightString = getString(R.string.copy_right);
        Intrinsics.checkNotNullExpressionValue(copyrightString, "getString(R.string.copy_right)");
        String format = String.format(copyrightString, Calendar.getInstance().get(Calendar.YEAR));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        copyRight.setTitle(format);
        copyRight.setIconDrawable(R.drawable.about_icon_copy_right);
        copyRight.setIconTint(R.color.about_item_icon_color);
        copyRight.setIconNightTint(android.R.color.white);
        copyRight.setGravity(Gravity.CENTER);
        return copyRight;
    }

    private final void applyNightMode(int theme) {
        Resources resources = getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "resources");
        // Masks uiMode down to its night bits so it can be compared with UI_MODE_NIGHT_NO and
        // UI_MODE_NIGHT_YES.
        int nightMode = resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Theme 0 forces light mode, theme 1 forces dark mode and theme 3 follows the system. Any
        // other value, or a mode already in effect, changes nothing.
        if (theme == 0 && nightMode != Configuration.UI_MODE_NIGHT_NO) {
            // Example: with theme 0 while the configuration is dark, nightMode is
            // UI_MODE_NIGHT_YES, so the default mode becomes MODE_NIGHT_NO.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else {
            int mode;
            if (theme == 1 && nightMode != Configuration.UI_MODE_NIGHT_YES) {
                mode = AppCompatDelegate.MODE_NIGHT_YES;
            } else {
                if (theme != 3) {
                    return;
                }
                mode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
            }
            AppCompatDelegate.setDefaultNightMode(mode);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Always passes 0, so this screen asks for light mode whenever the current configuration
        // is not already light.
        applyNightMode(0);
        Element advertisement = new Element();
        // This element gets no icon and no click listener.
        advertisement.setTitle("Advertise with us");
        Element share = new Element();
        share.setTitle(getString(R.string.share_app));
        share.setIconDrawable(R.drawable.ic_menu_share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Locale locale = Locale.US;
                String body = AboutActivity.this.getString(R.string.share_app_body_messages);
                Intrinsics.checkNotNullExpressionValue(body, "getString(R.string.share_app_body_messages)");
                // The store page link for this package fills the body string's format placeholder,
                // using US locale formatting.
                String message = String.format(locale, body, "https://play.google.com/store/apps/details?id="
                        + AboutActivity.this.getPackageName());
                Intrinsics.checkNotNullExpressionValue(message, "java.lang.String.format(locale, format, *args)");
                ShareCompat.IntentBuilder shareBuilder = ShareCompat.IntentBuilder.from(AboutActivity.this);
                // The message/rfc822 type steers the chooser toward email apps.
                shareBuilder.setType("message/rfc822");
                shareBuilder.setSubject(AboutActivity.this.getString(R.string.subject_invitation_email));
                shareBuilder.setText(message);
                shareBuilder.startChooser();
            }
        });
        Element rate = new Element();
        rate.setTitle(getString(R.string.rate_app));
        rate.setIconDrawable(R.drawable.ic_star);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                try {
                    // The market scheme opens a store app directly; the catch below handles
                    // devices where no activity accepts it.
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
        // isRTL stays false and is passed unchanged to the page builder.
        boolean isRTL = false;
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            Intrinsics.checkNotNullExpressionValue(versionName, "pInfo.versionName");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // When the lookup fails, the version falls back to an empty string, so the title shows
            // only the label.
            versionName = "";
        }
        AboutPage builder = new AboutPage(this);
        builder.isRTL(isRTL);
        Element version = new Element();
        version.setTitle("Version " + versionName);
        builder.addItem(version);
        builder.addItem(advertisement);
        builder.addItem(share);
        builder.addEmail(getString(R.string.contact_email));
        builder.addItem(rate);
        builder.addItem(createCopyrightItem());
        builder.setDescription(getString(R.string.app_description));
        // create builds the page view, which becomes this activity's whole content.
        setContentView(builder.create());
        ActionBar it = getSupportActionBar();
        if (it != null) {
            // Enables the up arrow that onOptionsItemSelected handles; this is skipped when the
            // theme provides no action bar.
            it.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "item");
        // The up arrow closes the screen.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }
}
