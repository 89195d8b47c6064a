/*
 * Button listener that does nothing, used where the dialog's own dismissal is enough.
 */
package com.lorlavel.contactsapp.dialogs;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
    /**
     * One shared instance suffices since it holds no state.
     */
    public static final NoOpDialogListener INSTANCE = new NoOpDialogListener();
    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // User cancelled the dialog
    }
}
