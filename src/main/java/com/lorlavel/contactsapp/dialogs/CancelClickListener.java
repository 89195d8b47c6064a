/*
 * Forwards a dialog button click to an optional caller listener, then dismisses the dialog.
 */
package com.lorlavel.contactsapp.dialogs;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

final class CancelClickListener implements View.OnClickListener {
    final View.OnClickListener listener;
    final TextView button;
    final Dialog dialog;

    CancelClickListener(View.OnClickListener listener, TextView button, Dialog dialog) {
        this.listener = listener;
        this.button = button;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // A null listener is allowed; the dialog still closes, so the button always works as a
        // plain dismiss.
        if (listener != null) {
            listener.onClick(button);
        }
        dialog.dismiss();
    }
}
