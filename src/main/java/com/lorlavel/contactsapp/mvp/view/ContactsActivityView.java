/*
 * Declares what the contacts screen offers its presenter. This covers progress and refresh state,
 * toolbar, selection-mode and search display, and dialogs for export, deletion, backups, theme and
 * premium. It also covers navigation, activity launching, and platform access such as the content
 * resolver, file directories, string resources, boolean preferences and permission requests.
 * Dialog methods take a callback or click listener, so the user's choice comes back to the caller
 * through that object.
 */
package com.lorlavel.contactsapp.mvp.view;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.view.View;

import com.lorlavel.contactsapp.model.Account;
import com.lorlavel.contactsapp.model.Contact;
import com.lorlavel.contactsapp.model.FileEntry;
import com.lorlavel.contactsapp.dialogs.ItemCallback;
import com.lorlavel.contactsapp.dialogs.NameCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public interface ContactsActivityView {
    void showProgress(int progressMessage);

    void setSelectAllIcon(int drawableRes);

    boolean hasPermission(String permission);

    void backToContactList();

    void setSearchHint(int queryHint, int count);

    Uri getUriForFile(String authority, File file);

    void showSelectionMode(boolean show);

    /**
     * Takes one visibility value for the normal toolbar and one for the selection toolbar, so both
     * switch in a single call.
     */
    void setToolbarsVisibility(int toolbarVisibility, int selectedToolbarVisibility);

    void showExportDialog(String defaultName, List<Contact> contacts, NameCallback callback);

    void showVcfFileNameDialog(String fileName, List<Contact> contacts);

    void showContactsToDisplayDialog(List<Contact> contacts, List<Account> accounts, View.OnClickListener listener);

    void setSelectionActionsVisibility(int visibility);

    void showSelectedCount(int resId, int count);

    void showBackupList(List<FileEntry> files, ItemCallback callback);

    void showDeleteDialog(int count, View.OnClickListener listener);

    void showSpannableDialog(int titleRes, int iconRes, SpannableString message, int buttonRes,
            View.OnClickListener listener);

    void setRefreshing(boolean refreshing);

    /**
     * Returns a boxed Boolean, so a caller that unboxes it throws if an implementation returns
     * null.
     */
    Boolean isSelectionMode();

    void setSearchEnabled(boolean enabled);

    void onRefreshDone();

    void setContactsLoaded(boolean loaded);

    void collapseExpanded(boolean withAnim);

    void refreshList();

    int getContactInfoMode();

    void finish();

    void navigateTo(Class<?> activityClass);

    /**
     * These signatures match methods of an Android Activity or Context, so an activity
     * implementing this interface satisfies them with its inherited methods.
     */
    ContentResolver getContentResolver();

    File getExternalFilesDir(String type);

    String getPackageName();

    String getString(int resId);

    void openDrawer(int gravity);

    void closeDrawer(int gravity);

    void showThemeDialog();

    void openAppSettings();

    boolean appendUriToFile(Uri uri, String path);

    void showActionDialog(int titleRes, int iconRes, String message, int buttonRes,
            View.OnClickListener listener);

    void sendEmail(String mimeType, String subject, String[] emailTo, String body);

    boolean isShowingWithPhoneNumbers();

    boolean isShowingWithNoPhoneNumber();

    int getSeparatorPosition();

    void openMenu();

    ArrayList<Account> getContactTypes();

    void saveContactTypes(ArrayList<Account> accounts);

    void setSearchText(boolean hideHeaders, String searchText);

    /**
     * Boolean key-value storage read and written through the view; defValue is the fallback for
     * reads.
     */
    boolean getBoolean(String key, boolean defValue);

    void putBoolean(String key, boolean value);

    void showPremiumDialog();

    void requestPermissions(String[] permissions, int requestCode);

    void startActivity(Intent intent);

    void showToast(int messageRes);

    void showSelectedMenu();

    /**
     * Unlike the platform method, this takes a target activity class rather than an Intent, so
     * building the Intent falls to the implementation.
     */
    void startActivityForResult(Class<?> activityClass, int requestCode);

    void showContent();

    void openMoreApps();

    void openAddContact();
}
