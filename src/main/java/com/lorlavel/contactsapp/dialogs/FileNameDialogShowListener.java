/*
 * Checks the text-entry dialog's positive button. Once the AlertDialog is shown, it replaces that
 * button's click handling so that a blank entry shows an error and leaves the dialog open, while a
 * non-blank entry is trimmed and passed to the callback, after which the dialog is dismissed and
 * the keyboard hidden.
 */
package com.lorlavel.contactsapp.dialogs;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.contactremover.deletecontactsapp.R;
import com.lorlavel.contactsapp.util.KeyboardUtils;
import com.lorlavel.contactsapp.widget.ErrorEditText;

import kotlin.text.StringsKt;

final class FileNameDialogShowListener implements DialogInterface.OnShowListener {
    final AlertDialog alertDialog;
    final ErrorEditText editText;
    final AppCompatActivity context;
    final NameCallback callback;

    FileNameDialogShowListener(AlertDialog alertDialog, ErrorEditText editText, AppCompatActivity context, NameCallback callback) {
        this.alertDialog = alertDialog;
        this.editText = editText;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // Set in onShow because the button exists only after the dialog is shown; a listener set
        // this way also bypasses AlertDialog's automatic dismiss.
        Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                CharSequence editable = editText.getText();
                if (editable != null) {
                    // An empty or blank field shows an error and keeps the dialog open; a null
                    // text does nothing.
                    if (StringsKt.trim(editable).length() == 0) {
                        editText.setError(context.getString(R.string.enter_file_name));
                    } else {
                        // For example, "  report " is delivered as "report".
                        callback.onNameEntered(StringsKt.trim(editable).toString());
                        alertDialog.dismiss();
                        KeyboardUtils.hideKeyboard(context, editText);
                    }
                }
            }
        });
    }
}
