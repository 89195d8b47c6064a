/*
 * Stores app settings, purchase data and serialized lists in one private SharedPreferences file.
 * One Editor is created up front and shared by every put method, each of which commits
 * synchronously. Object lists go through ObjectStringCodec, and pro status is derived from the
 * package name and product id saved by savePurchase.
 */
package com.lorlavel.contactsapp.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.Purchase;
import com.lorlavel.contactsapp.model.Account;

import java.io.IOException;
import java.util.ArrayList;

public class PreferencesManager {

    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    public PreferencesManager(Context aContext) {
        prefs = aContext.getSharedPreferences("app_prefs_name",
                Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    private String getStoredPackageName() {
        return getString("key_package_name_iab", "");
    }

    private String getStoredProductId() {
        return getString("key_product_id_iab", "");
    }

    public void incrementLaunchTimes() {
        // Starts from 0 when never set, so the first call stores 1.
        putInt("key_launch_times", getLaunchTimes() + 1);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public ArrayList<Account> getContactTypes() {
        return getObjectList("contact.types");
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public int getLaunchTimes() {
        return getInt("key_launch_times", 0);
    }

    public <T> ArrayList<T> getObjectList(String key) {
        ArrayList<T> tArrayList = new ArrayList<>();
        try {
            // The default is an encoded empty list, so a missing key yields an empty list; on a
            // decoding failure the method returns the fresh empty list created above.
            tArrayList = (ArrayList<T>) ObjectStringCodec.deserialize(prefs.getString(key, ObjectStringCodec.serialize(new ArrayList<Account>())));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return tArrayList;
    }

    public String getPurchaseToken() {
        return getString("key_purchase_token_iab", "");
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public int getThemeIndex() {
        return getInt("key_theme_index", 0);
    }

    public boolean isProVersion() {
        // Both stored fields must match fixed values, ignoring case; with nothing saved, the empty
        // defaults make this false.
        return getStoredPackageName().equalsIgnoreCase("com.contactremover.deletecontactsapp") && getStoredProductId().equalsIgnoreCase("pro_version");
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        // commit writes synchronously and its boolean result is ignored.
        editor.commit();
    }

    public void setContactTypes(ArrayList<Account> payload) {
        putObjectList("contact.types", payload);
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public <T> void putObjectList(String key, ArrayList<T> payload) {
        try {
            final String serialize = ObjectStringCodec.serialize(payload);
            // If serialization fails the key is left unchanged, but commit still runs and flushes
            // any other pending edits on the shared editor.
            editor.putString(key, serialize);
        } catch (IOException e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public void savePurchase(Purchase purchase) {
        // Each putString commits on its own, so the three values are written as three separate
        // commits.
        putString("key_package_name_iab", purchase.getPackageName());
        putString("key_product_id_iab", purchase.getSku());
        putString("key_purchase_token_iab", purchase.getPurchaseToken());
    }

    public void setThemeIndex(int index) {
        putInt("key_theme_index", index);
    }
}
