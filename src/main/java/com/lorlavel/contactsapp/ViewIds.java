/*
 * Copies the R.id values of the com.contactremover.deletecontactsapp resource class into int
 * constants of this package, one per view id, under the same names.
 */
package com.lorlavel.contactsapp;

import com.contactremover.deletecontactsapp.R;

/**
 * Holds only constants, and every value is read from R.id, so the ids follow the resource class.
 */
public final class ViewIds {
    /**
     * btnMenu, btnOk and btnCancel hold the same values the tests click to open the main menu and
     * to confirm or dismiss the display dialog.
     */
    public static final int btnBack = R.id.btnBack;
    public static final int btnCancel = R.id.btnCancel;
    public static final int btnDelete = R.id.btnDelete;
    public static final int btnDone = R.id.btnDone;
    public static final int btnMenu = R.id.btnMenu;
    public static final int btnOk = R.id.btnOk;
    public static final int btnSelectedMenu = R.id.btnSelectedMenu;
    public static final int btnShare = R.id.btnShare;
    /**
     * The two filter checks, and the two count labels further down, are the views the display
     * dialog tests click and read.
     */
    public static final int cbWithNoPhoneNumber = R.id.cbWithNoPhoneNumber;
    public static final int cbWithPhoneNumbers = R.id.cbWithPhoneNumbers;
    public static final int checkboxContactName = R.id.checkboxContactName;
    public static final int checkboxPhoneNumber = R.id.checkboxPhoneNumber;
    public static final int divider = R.id.divider;
    public static final int drawerLayout = R.id.drawerLayout;
    public static final int frActionButton = R.id.frActionButton;
    public static final int frContentContacts = R.id.frContentContacts;
    public static final int ivMenuIcon = R.id.ivMenuIcon;
    public static final int ivSelectedMenu = R.id.ivSelectedMenu;
    public static final int ivShare = R.id.ivShare;
    public static final int llSeparatedBy = R.id.llSeparatedBy;
    public static final int navView = R.id.navView;
    /**
     * Five radio ids, each with a matching rl row id below: rlMinusSign, rlNewline, rlPlusSign,
     * rlSlash and rlTab.
     */
    public static final int radioMinusSign = R.id.radioMinusSign;
    public static final int radioNewline = R.id.radioNewline;
    public static final int radioPlusSign = R.id.radioPlusSign;
    public static final int radioSlash = R.id.radioSlash;
    public static final int radioTab = R.id.radioTab;
    public static final int recyclerView = R.id.recyclerView;
    public static final int rlContactName = R.id.rlContactName;
    public static final int rlMinusSign = R.id.rlMinusSign;
    public static final int rlNewline = R.id.rlNewline;
    public static final int rlPhoneNumber = R.id.rlPhoneNumber;
    public static final int rlPlusSign = R.id.rlPlusSign;
    public static final int rlSearch = R.id.rlSearch;
    public static final int rlSelectedToolbar = R.id.rlSelectedToolbar;
    public static final int rlSlash = R.id.rlSlash;
    public static final int rlTab = R.id.rlTab;
    public static final int rlToolbar = R.id.rlToolbar;
    /**
     * The display dialog's account list, whose rows the tests lay out and then search by label.
     */
    public static final int rvListAccountType = R.id.rvListAccountType;
    public static final int tvCountWithNoPhoneNumber = R.id.tvCountWithNoPhoneNumber;
    public static final int tvCountWithPhoneNumbers = R.id.tvCountWithPhoneNumbers;
    public static final int tvSelectedCount = R.id.tvSelectedCount;
}
