package com.lorlavel.contactsapp.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A menu layout shown in a popup under an anchor view; a touch outside closes it.
 */
public final class ContactPopup {
    private final View content;
    private final PopupWindow popup;

    public ContactPopup(Context context, View root, int layoutRes, int rootViewId) {
        content = LayoutInflater.from(context).inflate(layoutRes, (ViewGroup) root, false).findViewById(rootViewId);
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    /**
     * A click on any of the items closes the popup, then passes the item view to the listener.
     */
    public final void setMenuItemListener(int[] ids, View.OnClickListener listener) {
        for (int id : ids) {
            content.findViewById(id).setOnClickListener(v -> {
                popup.dismiss();
                listener.onClick(v);
            });
        }
    }

    public final void showAt(View anchor) {
        popup.showAsDropDown(anchor);
    }
}
