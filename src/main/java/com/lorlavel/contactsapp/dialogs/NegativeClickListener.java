/*
 * Wires a dialog's negative button: calls the caller's listener, if any, with that button, then
 * dismisses the dialog.
 */
package com.lorlavel.contactsapp.dialogs;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

final class NegativeClickListener implements View.OnClickListener {
    final View.OnClickListener listener;
    final TextView button;
    final Dialog dialog;

    NegativeClickListener(View.OnClickListener listener, TextView button, Dialog dialog) {
        this.listener = listener;
        this.button = button;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (listener != null) {
            listener.onClick(button);
        }
        // Dismissal runs after the callback and also when no callback was given, so the dialog
        // closes on every click.
        dialog.dismiss();
    }
}
