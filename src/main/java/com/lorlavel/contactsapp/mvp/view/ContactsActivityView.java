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

/**
 * Screen-side operations the contacts presenter drives, so presenter code calls these instead of
 * touching Android views.
 */
public interface ContactsActivityView {
    void dismissProgressDialog();

    void setSelectAllChecked(boolean checked);

    boolean hasPermission(String permission);

    void backToContactList();

    void setActionBarTitle(int resTitle);

    Uri getUriForFile(String authority, File file);

    void showSelectionMode(boolean show);

    /**
     * Covers count items beginning at start.
     */
    void notifyItemsChanged(int start, int count);

    /**
     * The entered file name comes back through callback.
     */
    void showExportDialog(String defaultName, List<Contact> contacts, NameCallback callback);

    void showLoadingLayout();

    void showSnackbar(int resMsg);

    void showContacts(List<Contact> contacts, List<Account> accounts, View.OnClickListener listener);

    void showMessage(String message, boolean longDuration);

    void scrollToPosition(int position);

    void showFilePicker(List<FileEntry> files, ItemCallback callback);

    void showConfirmDialog(int messageRes, View.OnClickListener listener);

    void showInfoDialog(int titleRes, int iconRes, SpannableString message, int buttonRes,
            View.OnClickListener listener);

    void setRefreshing(boolean refreshing);

    boolean isPremium();

    void removeItem(int position);

    void hideLoadingLayout();

    void setEmptyViewVisible(boolean visible);

    /**
     * Progress is measured against max, not as a percentage.
     */
    void showProgress(int progress, int max);

    void refreshList();

    int getSortOrder();

    void finish();

    void openActivity(Class<?> activityClass);

    /**
     * Boxed Boolean, so callers must handle null before unboxing.
     */
    Boolean isLoadingNotVisible1();

    ContentResolver getContentResolver();

    File getExternalFilesDir(String type);

    String getPackageName();

    String getString(int resId);

    void showEmptyView();

    void hideEmptyView();

    void showRateDialog();

    void requestContactsPermission();

    boolean writeToUri(Uri uri, String content);

    void showActionDialog(int titleRes, int iconRes, String message, int buttonRes,
            View.OnClickListener listener);

    void notifyItemChanged(int position);

    void shareFiles(String title, String mimeType, String[] filePaths, String subject);

    boolean isSelectionMode();

    int getSelectedCount();

    void setMenuVisible(boolean visible);

    ArrayList<Account> getSelectedAccounts();

    void setSelectedAccounts(ArrayList<Account> accounts);

    void showDuplicates(String title, List<Contact> contacts);

    /**
     * The request flag is passed alongside the check, separate from the explicit
     * requestPermissions call.
     */
    boolean checkPermission(String permission, boolean request);

    void showPremiumDialog();

    /**
     * The requestCode here is what a permission result handler receives back to tell requests
     * apart.
     */
    void requestPermissions(String[] permissions, int requestCode);

    void startActivity(Intent intent);

    void showToast(int messageRes);

    void showProgressDialog(boolean show, String message);

    /**
     * The requestCode is returned with the result so the caller can match it.
     */
    void openActivityForResult(Class<?> activityClass, int requestCode);

    void updateSelectedCount(int selected, int total);
}
