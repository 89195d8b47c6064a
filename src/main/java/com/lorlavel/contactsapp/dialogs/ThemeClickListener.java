/*
 * Handles a tap on one theme swatch: moves the check icon to the tapped view, reports the swatch's
 * index to the callback, then closes the dialog.
 */
package com.lorlavel.contactsapp.dialogs;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.contactremover.deletecontactsapp.R;

import kotlin.collections.IndexedValue;
import kotlin.jvm.functions.Function1;

final class ThemeClickListener implements View.OnClickListener {
    final IndexedValue entry;
    final Dialog dialog;
    final ImageView[] themeViews;
    final Function1 onItemClickListener;

    ThemeClickListener(IndexedValue entry, Dialog dialog, ImageView[] themeViews, Function1 onItemClickListener) {
        this.entry = entry;
        this.dialog = dialog;
        this.themeViews = themeViews;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public final void onClick(View it) {
        for (ImageView themeImageView : themeViews) {
            // Views are matched by id; resource 0 leaves the other swatches without an image.
            themeImageView.setImageResource(it.getId() == themeImageView.getId() ? R.drawable.ic_done_white_24dp : 0);
        }
        // The entry's index is its position in themeViews, for example 4 for the fifth swatch.
        onItemClickListener.invoke(entry.getIndex());
        dialog.dismiss();
    }
}
