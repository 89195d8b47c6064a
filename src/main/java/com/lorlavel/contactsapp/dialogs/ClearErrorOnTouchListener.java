/*
 * Clears the error shown on an edit field as soon as the user touches it.
 */
package com.lorlavel.contactsapp.dialogs;

import android.view.MotionEvent;
import android.view.View;

import com.lorlavel.contactsapp.widget.ErrorEditText;

final class ClearErrorOnTouchListener implements View.OnTouchListener {
    final ErrorEditText editText;

    ClearErrorOnTouchListener(ErrorEditText editText) {
        this.editText = editText;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent motionEvent) {
        editText.setError(null);
        // Returning false leaves the touch unconsumed, so the field still gains focus and places
        // its cursor.
        return false;
    }
}
