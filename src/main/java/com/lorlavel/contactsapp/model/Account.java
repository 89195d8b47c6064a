/*
 * Serializable value object that pairs an account type with a name, both fixed at construction. It
 * also holds a mutable selected flag and a contact count, which callers set later. getLabel turns
 * a known type string into a localized label from resources, falling back to the account name or
 * to the raw type.
 */
package com.lorlavel.contactsapp.model;

import android.content.Context;

import com.contactremover.deletecontactsapp.R;

import java.io.Serializable;

public final class Account implements Serializable {

    private final String accountType;
    private final String name;
    private boolean selected;
    private int contactCount;

    public final String getName() {
        return this.name;
    }

    public final String getAccountType() {
        return this.accountType;
    }

    /**
     * Several device, SIM and phone types share one resource label each. An unrecognized type is
     * returned unchanged, so it is shown as-is. A null type skips the switch and returns null.
     */
    public final String getLabel(Context context) {
        String type = this.accountType;
        // This guard is needed because a switch on a null String throws NullPointerException.
        if (type != null) {
            switch (type) {
                case "asus.local.simcard2":
                    return context.getString(R.string.sim2);
                case "com.google":
                    return context.getString(R.string.google);
                // This type has no fixed resource label, so the account's own name is shown
                // instead.
                case "USIM Account":
                    return this.name;
                case "Local Phone Account":
                    return context.getString(R.string.device);
                case "menu_contacts.with.phone.numbers":
                    return context.getString(R.string.contacts_with_phone_numbers);
                case "asus.local.simcard":
                    return context.getString(R.string.sim);
                case "asus.local.phone":
                    return context.getString(R.string.device);
                case "vnd.sec.contact.phone":
                    return context.getString(R.string.device);
                case "menu_contacts.with.no.phone.number":
                    return context.getString(R.string.contacts_with_no_phone_number);
                case "vnd.sec.contact.sim2":
                    return context.getString(R.string.sim2);
                case "vnd.sec.contact.sim":
                    return context.getString(R.string.sim);
                default:
                    break;
            }
        }

        return this.accountType;
    }

    public final int getContactCount() {
        return this.contactCount;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final void setContactCount(int contactCount) {
        this.contactCount = contactCount;
    }


    /**
     * A new account starts unselected, with a contact count of zero until setContactCount is
     * called.
     */
    public Account(String accountType, String name) {
        this.accountType = accountType;
        this.name = name;
        this.selected = false;
    }


    /**
     * Delegates to the two-argument constructor, then replaces its false default with the given
     * flag.
     */
    public Account(String accountType, String name, boolean selected) {
        this(accountType, name);
        this.selected = selected;
    }
}
