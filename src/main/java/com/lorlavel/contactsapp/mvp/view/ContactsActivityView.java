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

    void showToast(int resMsg);

    void setSearchEnabled(boolean enabled);

    Boolean isSelectionMode();

    int getContactInfoMode();

    void finish();

    ContentResolver getContentResolver();

    File getExternalFilesDir(String type);

    String getPackageName();

    String getString(int resId);

    int getSeparatorPosition();

    /**
     * The requestCode here is what a permission result handler receives back to tell requests
     * apart.
     */
    void requestPermissions(String[] permissions, int requestCode);

    void startActivity(Intent intent);

    void showPremium();

    void collapseExpanded(boolean withAnim);

    void navigateTo(Class<?> activityClass);

    boolean hasPermission(String permission);

    void showSelectedMenu();

    void setSelectionActionsVisibility(int visibility);

    boolean isShowingWithNoPhoneNumber();

    void closeDrawer(int gravity);

    void setRefreshing(boolean refreshing);

    void setToolbarsVisibility(int toolbarVisibility, int selectedToolbarVisibility);

    void showTextFileNameDialog(String fileName, List<Contact> contacts, NameCallback callback);

    void refreshList();

    void showProgress(int progressMessage);

    void showContactsToDisplayDialog(List<Contact> contacts, List<Account> accounts, View.OnClickListener listener);

    void putBoolean(String key, boolean value);

    void openDrawer(int gravity);

    void showBackupList(List<FileEntry> files, ItemCallback callback);

    void showDeleteDialog(int count, View.OnClickListener listener);

    void setSelectionMode(boolean selectionMode);

    void showSpannableDialog(int titleRes, int iconRes, SpannableString message, int buttonRes,
            View.OnClickListener listener);

    boolean isShowingWithPhoneNumbers();

    void setSelectAllIcon(int drawableRes);

    void exitSelectionMode();

    void setContactsLoaded(boolean loaded);

    void setSearchHint(int queryHint, int count);

    void showThemeDialog();

    void openMenu();

    void openAppSettings();

    void onRefreshDone();

    boolean appendUriToFile(Uri uri, String path);

    void startActivityForResult(Class<?> activityClass, int requestCode);

    void showSelectedCount(int resId, int count);

    void sendEmail(String mimeType, String subject, String[] emailTo, String body);

    ArrayList<Account> getContactTypes();

    void saveContactTypes(ArrayList<Account> accounts);

    void showVcfFileNameDialog(String fileName, List<Contact> contacts);

    void showContent();

    boolean getBoolean(String key, boolean defValue);

    void showMessageDialog(int titleRes, int iconRes, String message, int buttonRes,
            View.OnClickListener listener);

    void openMoreApps();

    void setSearchText(boolean hideHeaders, String searchText);

    void openAddContact();
}
