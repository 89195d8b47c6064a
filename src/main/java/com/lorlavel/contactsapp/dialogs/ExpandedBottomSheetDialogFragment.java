/*
 * Bottom sheet dialog fragment that opens fully expanded: on each start it stretches the sheet
 * container to the parent's height and sets the peek height to the content's measured height.
 */
package com.lorlavel.contactsapp.dialogs;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.contactremover.deletecontactsapp.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class ExpandedBottomSheetDialogFragment extends BottomSheetDialogFragment {
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            View designBottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            // design_bottom_sheet is the sheet container in the material dialog; making it
            // MATCH_PARENT lets the content take the full height.
            designBottomSheet.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

            final View view = getView();
            // Posted so it runs after the next layout pass, when getMeasuredHeight returns the
            // real height rather than 0.
            view.post(new Runnable() {
                @Override
                public void run() {
                    View parent = (View) view.getParent();
                    CoordinatorLayout.LayoutParams parms = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
                    BottomSheetBehavior<View> behavior =
                            (BottomSheetBehavior<View>) parms.getBehavior();
                    behavior.setPeekHeight(view.getMeasuredHeight());
                }
            });
        }
    }
}
