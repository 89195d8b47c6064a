/*
 * Shows each Account as a row with its label, name, contact count and a checkbox image that
 * reflects its selection, and hides the divider on the last row. A click on a row only reports the
 * holder's adapter position to the ProgressListener. The adapter never changes selection itself,
 * so a row's checkbox changes only when that row is bound again after its Account's isSelected
 * value has changed. The list is stored as passed in and returned by getContactTypes, so callers
 * and the adapter share the same List object.
 */
package com.lorlavel.contactsapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.contactremover.deletecontactsapp.R;
import com.lorlavel.contactsapp.callback.ProgressListener;
import com.lorlavel.contactsapp.model.Account;
import com.lorlavel.contactsapp.util.ImageViewKt;

import java.util.List;

public final class ContactTypeAdapter extends RecyclerView.Adapter<ContactTypeAdapter.ViewHolder> {
    private final Context context;
    private final List<Account> contactTypes;
    private final ProgressListener onItemClickListener;

    public ContactTypeAdapter(Context context, List<Account> contactTypes, ProgressListener onItemClickListener) {
        super();
        this.context = context;
        this.contactTypes = contactTypes;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return contactTypes.size();
    }

    public final List<Account> getContactTypes() {
        return contactTypes;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Account account = contactTypes.get(position);
        holder.getAccountType().setText(account.getLabel(context));
        holder.getAccountName().setText(account.getName());
        // The contacts_count string acts as a format pattern that takes the contact count as its
        // one argument.
        holder.getCount().setText(String.format(
                context.getString(R.string.contacts_count), account.getContactCount()));
        // Selection chooses between two theme attribute ids, not drawable ids, so the image shown
        // depends on the current theme.
        ImageViewKt.setImageAttrResource(holder.getCheckBox(),
                account.isSelected() ? R.attr.drawable_check_box_green
                        : R.attr.drawable_check_box_outline_blank_dark_grey);

        // Holders are recycled across positions, so each non-last row must set its divider back to
        // VISIBLE or it could keep the GONE state from an earlier last row.
        if (position == contactTypes.size() - 1 || position == contactTypes.size() - 1) {
            holder.getDivider().setVisibility(View.GONE);
        } else {
            holder.getDivider().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_contact_type, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // The position is read when the click happens, not when the holder is created, because the
        // same holder is later bound to other positions; getAdapterPosition returns NO_POSITION
        // (-1) if the item was removed before layout.
        view.setOnClickListener(v -> onItemClickListener.onProgress(holder.getAdapterPosition()));
        return holder;
    }

    /**
     * Looks up the row's child views once, when the holder is created, so binding a recycled row
     * only sets their contents.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView accountType;
        private final TextView accountName;
        private final TextView count;
        private final ImageView checkBox;
        private final View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            accountType = (TextView) itemView.findViewById(R.id.tvAccountType);
            accountName = (TextView) itemView.findViewById(R.id.tvAccountName);
            count = (TextView) itemView.findViewById(R.id.tvCount);
            checkBox = (ImageView) itemView.findViewById(R.id.ivCheckbox);
            divider = itemView.findViewById(R.id.line);
        }

        public final ImageView getCheckBox() {
            return checkBox;
        }

        public final View getDivider() {
            return divider;
        }

        public final TextView getAccountName() {
            return accountName;
        }

        public final TextView getAccountType() {
            return accountType;
        }

        public final TextView getCount() {
            return count;
        }
    }
}
