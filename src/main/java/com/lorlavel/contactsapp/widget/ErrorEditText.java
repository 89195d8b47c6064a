/*
 * An AppCompatEditText subclass that adds only a constructor taking a context, with no behaviour
 * of its own.
 */
package com.lorlavel.contactsapp.widget;

import android.content.Context;

import androidx.appcompat.widget.AppCompatEditText;

public final class ErrorEditText extends AppCompatEditText {
    public ErrorEditText(Context context) {
        super(context);
    }
}
