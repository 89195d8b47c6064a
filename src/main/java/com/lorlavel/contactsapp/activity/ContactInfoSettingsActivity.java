/*
 * Settings screen for how contact info is shown. checkedMode picks name and number, name only or
 * number only, and radioPosition picks one of five separator rows. onCreate wires every row to
 * onClick, loads both values from preferences and draws them, and each click changes one value and
 * redraws its group. Done saves both values and returns them as result extras, while back returns
 * RESULT_OK with no extras and saves nothing.
 */
package com.lorlavel.contactsapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.contactremover.deletecontactsapp.R;
import com.lorlavel.contactsapp.ViewIds;
import com.lorlavel.contactsapp.storage.prefs.PreferencesManager;
import com.lorlavel.contactsapp.util.ImageViewKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class ContactInfoSettingsActivity extends BaseActivity implements View.OnClickListener {
    // 0 = name and number, 1 = name only, 2 = number only
    private int checkedMode;
    /**
     * Maps a view id to its view; findViewCached creates it on first use and fills it lazily.
     */
    private HashMap viewCache;
    /**
     * Selected separator row, 1 through 5 for newline, tab, minus sign, plus sign and slash,
     * matching updateRadioButtons; onCreate overwrites this initial value.
     */
    private int radioPosition = 1;

    /**
     * Marks both boxes checked, then unchecks the one the mode excludes: mode 1 unchecks the phone
     * number box and mode 2 unchecks the name box. The separator row is visible only in mode 0,
     * when both boxes are checked. Any other mode leaves both boxes checked and the separator row
     * as it was.
     */
    private final void updateCheckboxes() {
        int contactNameId = ViewIds.checkboxContactName;
        ImageView contactNameBox = (ImageView) findViewCached(contactNameId);
        Intrinsics.checkNotNullExpressionValue(contactNameBox, "checkboxContactName");
        ImageViewKt.setImageAttrResource(contactNameBox, R.attr.drawable_check_box_green);
        int phoneNumberId = ViewIds.checkboxPhoneNumber;
        ImageView phoneNumberBox = (ImageView) findViewCached(phoneNumberId);
        Intrinsics.checkNotNullExpressionValue(phoneNumberBox, "checkboxPhoneNumber");
        ImageViewKt.setImageAttrResource(phoneNumberBox, R.attr.drawable_check_box_green);
        int mode = this.checkedMode;
        if (mode != 0) {
            ImageView uncheckedBox;
            if (mode != 1) {
                if (mode != 2) {
                    return;
                }
                uncheckedBox = (ImageView) findViewCached(contactNameId);
                Intrinsics.checkNotNullExpressionValue(uncheckedBox, "checkboxContactName");
            } else {
                uncheckedBox = (ImageView) findViewCached(phoneNumberId);
                Intrinsics.checkNotNullExpressionValue(uncheckedBox, "checkboxPhoneNumber");
            }
            ImageViewKt.setImageAttrResource(uncheckedBox, R.attr.drawable_check_box_outline_blank_dark_grey);
            LinearLayout separatedBy = (LinearLayout) findViewCached(ViewIds.llSeparatedBy);
            Intrinsics.checkNotNullExpressionValue(separatedBy, "llSeparatedBy");
            separatedBy.setVisibility(View.GONE);
        } else {
            LinearLayout separatedBy = (LinearLayout) findViewCached(ViewIds.llSeparatedBy);
            Intrinsics.checkNotNullExpressionValue(separatedBy, "llSeparatedBy");
            separatedBy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets all five radio icons to unchecked, then marks the one at radioPosition; a position
     * outside 1 to 5 leaves all five unchecked.
     */
    private final void updateRadioButtons() {
        int newlineId = ViewIds.radioNewline;
        ImageView newline = (ImageView) findViewCached(newlineId);
        Intrinsics.checkNotNullExpressionValue(newline, "radioNewline");
        ImageViewKt.setImageAttrResource(newline, R.attr.drawable_radio_button_unchecked_green_24dp);
        int tabId = ViewIds.radioTab;
        ImageView tab = (ImageView) findViewCached(tabId);
        Intrinsics.checkNotNullExpressionValue(tab, "radioTab");
        ImageViewKt.setImageAttrResource(tab, R.attr.drawable_radio_button_unchecked_green_24dp);
        int minusSignId = ViewIds.radioMinusSign;
        ImageView minusSign = (ImageView) findViewCached(minusSignId);
        Intrinsics.checkNotNullExpressionValue(minusSign, "radioMinusSign");
        ImageViewKt.setImageAttrResource(minusSign, R.attr.drawable_radio_button_unchecked_green_24dp);
        int plusSignId = ViewIds.radioPlusSign;
        ImageView plusSign = (ImageView) findViewCached(plusSignId);
        Intrinsics.checkNotNullExpressionValue(plusSign, "radioPlusSign");
        ImageViewKt.setImageAttrResource(plusSign, R.attr.drawable_radio_button_unchecked_green_24dp);
        int slashId = ViewIds.radioSlash;
        ImageView slash = (ImageView) findViewCached(slashId);
        Intrinsics.checkNotNullExpressionValue(slash, "radioSlash");
        ImageViewKt.setImageAttrResource(slash, R.attr.drawable_radio_button_unchecked_green_24dp);
        int position = this.radioPosition;
        ImageView checkedRadio;
        if (position == 1) {
            checkedRadio = (ImageView) findViewCached(newlineId);
            Intrinsics.checkNotNullExpressionValue(checkedRadio, "radioNewline");
        } else if (position == 2) {
            checkedRadio = (ImageView) findViewCached(tabId);
            Intrinsics.checkNotNullExpressionValue(checkedRadio, "radioTab");
        } else if (position == 3) {
            checkedRadio = (ImageView) findViewCached(minusSignId);
            Intrinsics.checkNotNullExpressionValue(checkedRadio, "radioMinusSign");
        } else if (position == 4) {
            checkedRadio = (ImageView) findViewCached(plusSignId);
            Intrinsics.checkNotNullExpressionValue(checkedRadio, "radioPlusSign");
        } else if (position == 5) {
            checkedRadio = (ImageView) findViewCached(slashId);
            Intrinsics.checkNotNullExpressionValue(checkedRadio, "radioSlash");
        } else {
            return;
        }
        ImageViewKt.setImageAttrResource(checkedRadio, R.attr.drawable_radio_button_checked_green_24dp);
    }

    /**
     * Writes both values under the same keys that onCreate reads, so the screen reopens in the
     * saved state, then hands them back to the caller.
     */
    private final void saveAndFinish() {
        PreferencesManager preferencesManager = new PreferencesManager(this);
        preferencesManager.putInt("contact.info.checked.mode", this.checkedMode);
        preferencesManager.putInt("separated.by.checked.position", this.radioPosition);
        Intent intent = new Intent();
        intent.putExtra("contact.info.checked.mode", this.checkedMode);
        intent.putExtra("separated.by.checked.position", this.radioPosition);
        // The extras carry the same values that were just saved.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Calls findViewById only on the first request for an id. A null result is stored but still
     * counts as a miss on the next get, so an id with no view is looked up again each time.
     */
    public View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout is set before the first lookup, because findViewCached needs the views to
        // exist and would otherwise get null back.
        setContentView(R.layout.activity_contact_info_settings);
        ((LinearLayout) findViewCached(ViewIds.btnBack)).setOnClickListener(this);
        ((Button) findViewCached(ViewIds.btnDone)).setOnClickListener(this);
        ((RelativeLayout) findViewCached(ViewIds.rlContactName)).setOnClickListener(this);
        ((RelativeLayout) findViewCached(ViewIds.rlPhoneNumber)).setOnClickListener(this);
        ((RelativeLayout) findViewCached(ViewIds.rlNewline)).setOnClickListener(this);
        ((RelativeLayout) findViewCached(ViewIds.rlTab)).setOnClickListener(this);
        ((RelativeLayout) findViewCached(ViewIds.rlMinusSign)).setOnClickListener(this);
        ((RelativeLayout) findViewCached(ViewIds.rlPlusSign)).setOnClickListener(this);
        ((RelativeLayout) findViewCached(ViewIds.rlSlash)).setOnClickListener(this);
        PreferencesManager preferencesManager = new PreferencesManager(this);
        // The defaults are mode 0 and position 1 when nothing has been saved yet.
        this.checkedMode = preferencesManager.getInt("contact.info.checked.mode", 0);
        this.radioPosition = preferencesManager.getInt("separated.by.checked.position", 1);
        // Both redraws run after the values load so the icons match the stored state.
        updateCheckboxes();
        updateRadioButtons();
    }

    @Override
    public void onBackPressed() {
        // Back reports RESULT_OK without extras and without saving, so changes made on this screen
        // are dropped.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View view) {
        // A null view gives a null id, which matches no branch, so nothing happens.
        Integer valueOf = view != null ? Integer.valueOf(view.getId()) : null;
        int i = 1;
        if (valueOf != null && valueOf.intValue() == R.id.rlContactName) {
            // At least one of the two boxes stays checked
            if (this.checkedMode != 1) {
                // Mode 0 becomes 2 (number only) and mode 2 becomes 0, so each tap toggles the
                // name box; in mode 1 the name is the only checked box, so the tap is ignored.
                this.checkedMode = 2 - this.checkedMode;
                updateCheckboxes();
            }
        } else if (valueOf != null && valueOf.intValue() == R.id.rlPhoneNumber) {
            if (this.checkedMode != 2) {
                // Mode 0 becomes 1 (name only) and mode 1 becomes 0; in mode 2 the number is the
                // only checked box, so the tap is ignored.
                this.checkedMode = 1 - this.checkedMode;
                updateCheckboxes();
            }
        } else if (valueOf != null && valueOf.intValue() == R.id.rlNewline) {
            this.radioPosition = i;
            updateRadioButtons();
        } else if (valueOf != null && valueOf.intValue() == R.id.rlTab) {
            this.radioPosition = 2;
            updateRadioButtons();
        } else if (valueOf != null && valueOf.intValue() == R.id.rlMinusSign) {
            this.radioPosition = 3;
            updateRadioButtons();
        } else if (valueOf != null && valueOf.intValue() == R.id.rlPlusSign) {
            this.radioPosition = 4;
            updateRadioButtons();
        } else if (valueOf != null && valueOf.intValue() == R.id.rlSlash) {
            this.radioPosition = 5;
            updateRadioButtons();
        } else if (valueOf != null && valueOf.intValue() == R.id.btnBack) {
            // The back button row behaves like the system back key.
            onBackPressed();
        } else if (valueOf != null && valueOf.intValue() == R.id.btnDone) {
            saveAndFinish();
        }
    }
}
