/*
 * Base for the app's activities. After the superclass onCreate, it locks the orientation to
 * portrait when the portrait_only resource is true, then sets the theme resource found at the
 * saved index in Constant.THEMES. AboutActivity and ContactInfoSettingsActivity call
 * super.onCreate before setContentView, so their views inflate with this theme.
 */
package com.lorlavel.contactsapp.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.contactremover.deletecontactsapp.R;
import com.lorlavel.contactsapp.preference.Constant;
import com.lorlavel.contactsapp.storage.prefs.PreferencesManager;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        int index = new PreferencesManager(getApplicationContext()).getThemeIndex();
        Object obj = Constant.THEMES.getValue().get(index);
        Intrinsics.checkNotNullExpressionValue(obj, "Constant.THEMES[ConfigMa\u2026ationContext).themeIndex]");
        setTheme(((Number) obj).intValue());
    }
}
