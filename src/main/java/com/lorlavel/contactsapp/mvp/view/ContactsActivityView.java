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
    Uri getUriForFile(String authority, File file);

    void showSnackbar(int resMsg);

    void setRefreshing(boolean refreshing);

    Boolean isPremium();

    int getSortOrder();

    void finish();

    ContentResolver getContentResolver();

    File getExternalFilesDir(String type);

    String getPackageName();

    String getString(int resId);

    int getSelectedCount();

    /**
     * The requestCode here is what a permission result handler receives back to tell requests
     * apart.
     */
    void requestPermissions(String[] permissions, int requestCode);

    void startActivity(Intent intent);

    void showLoading();

    void setSelectAllEnabled(boolean enabled);

    void navigateTo(Class<?> activityClass);

    boolean isNumberValid(String permission);

    void closeScreen();

    void showMessage(int visibility);

    boolean isEmpty();

    void showBadgeCount(int gravity);

    void setLoadingVisible(boolean loading);

    void notifyItemRangeChanged(int toolbarVisibility, int selectedToolbarVisibility);

    void showContactPicker(String fileName, List<Contact> contacts, NameCallback callback);

    void hideKeyboard();

    void showMenuItem(int progressMessage);

    void showDeleteDialog(List<Contact> contacts, List<Account> accounts, View.OnClickListener listener);

    void showToast(String key, boolean value);

    void showTitle(int gravity);

    void showBackupList(List<FileEntry> files, ItemCallback callback);

    void setButtonClickListener(int count, View.OnClickListener listener);

    void setSwipeEnabled(boolean selectionMode);

    void showSpannableDialog(int titleRes, int iconRes, SpannableString message, int buttonRes,
            View.OnClickListener listener);

    boolean hasStoragePermission();

    void showError(int drawableRes);

    void showEmptyState();

    void setAdsVisible(boolean visible);

    void scrollToPosition(int queryHint, int count);

    void dismissDialog();

    void openMenu();

    void showNoPermission();

    void onRefreshDone();

    boolean isUriReadable(Uri uri, String path);

    void startActivityForResult2(Class<?> activityClass, int requestCode);

    void updateProgress(int resId, int count);

    void sendEmail(String mimeType, String subject, String[] emailTo, String body);

    ArrayList<Account> getSelectedContacts();

    void setSelectedContacts(ArrayList<Account> accounts);

    void shareContacts(String fileName, List<Contact> contacts);

    void showContent();

    boolean hasPermissionFor(String key, boolean defValue);

    void showActionButton(int titleRes, int iconRes, String message, int buttonRes,
            View.OnClickListener listener);

    void dismissAll();

    void showPermissionRationale(boolean hideHeaders, String searchText);

    void openAddContact();
}
