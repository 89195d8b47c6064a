/*
 * Shows the given vCard file entries in a scrolling list inside a dialog that the back key and
 * outside taps cannot close. The OK button hands the first entry whose selected flag is set to the
 * callback and then closes the dialog. Cancel closes it without calling back. The selection state
 * is read from the FileEntry objects in the list passed in, so OK sees whatever flags are set on
 * them when it is pressed.
 */
package com.lorlavel.contactsapp.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.contactremover.deletecontactsapp.R;
import com.lorlavel.contactsapp.ViewIds;
import com.lorlavel.contactsapp.adapter.VCardAdapter;
import com.lorlavel.contactsapp.model.FileEntry;
import com.lorlavel.contactsapp.widget.MaxHeightRecyclerView;

import java.util.List;
import java.util.NoSuchElementException;

public final class ChooseVCardDialog extends Dialog {
    private final ItemCallback listener;

    public ChooseVCardDialog(Context context, List<FileEntry> vCards, ItemCallback onChoseVCardFiles) {
        super(context);
        this.listener = onChoseVCardFiles;
        // Only the Cancel and OK buttons can close the dialog.
        setCancelable(false);
        // The no-title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_vcard_file);
        ((MaxHeightRecyclerView) findViewById(ViewIds.recyclerView)).setHasFixedSize(true);
        MaxHeightRecyclerView maxHeightRecyclerView = (MaxHeightRecyclerView) findViewById(ViewIds.recyclerView);
        maxHeightRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        MaxHeightRecyclerView maxHeightRecyclerView2 = (MaxHeightRecyclerView) findViewById(ViewIds.recyclerView);
        maxHeightRecyclerView2.setAdapter(new VCardAdapter(context, vCards));
        ((Button) findViewById(ViewIds.btnCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ChooseVCardDialog.this.dismiss();
            }
        });
        ((Button) findViewById(ViewIds.btnOk)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Entries are checked in list order, so when several are selected only the first
                // reaches the callback and the rest are ignored.
                for (FileEntry fileEntry : vCards) {
                    if (fileEntry.isSelected()) {
                        ChooseVCardDialog.getListener(ChooseVCardDialog.this).onItemSelected(fileEntry);
                        ChooseVCardDialog.this.dismiss();
                        return;
                    }
                }
                // If no entry is selected, this exception leaves the click handler and the dialog
                // stays open.
                throw new NoSuchElementException("Collection contains no element matching the predicate.");
            }
        });
    }

    /**
     * Static accessor that the anonymous OK listener uses to reach the stored callback.
     */
    public static final ItemCallback getListener(ChooseVCardDialog chooseVCardDialog) {
        return chooseVCardDialog.listener;
    }
}
