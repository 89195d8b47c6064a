/*
 * Reads and deletes device contacts through the contacts provider. queryAllContacts merges two
 * passes into one map keyed by contact id: phone rows for contacts that have a number, then
 * contacts without one, each looked up in raw contacts for its account; the map values are then
 * sorted in descending natural order. queryPhoneContacts collects only id and version per contact
 * with a number, and deleteContacts removes raw contacts by contact id in one batch. Query
 * failures are swallowed, so callers get whatever was collected before the error.
 */
package com.lorlavel.contactsapp.manager;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.lorlavel.contactsapp.model.Contact;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ContactsRepository {
    public static final ContactsRepository INSTANCE = new ContactsRepository();

    private ContactsRepository() {
    }

    public final boolean deleteContacts(ContentResolver contentResolver, String[] ids) {
        Intrinsics.checkNotNullParameter(ids, "ids");
        ArrayList arrayList = new ArrayList();
        // Builds one placeholder per id, e.g. three ids give "?,?,?", so the ids are bound as
        // selection arguments; an empty array yields "contact_id IN ()".
        String join = TextUtils.join(",", Collections.nCopies(ids.length, "?"));
        StringBuilder sb = new StringBuilder();
        sb.append("contact_id IN (");
        sb.append(join);
        sb.append(')');
        // The selection matches raw contacts by contact_id, so every raw contact under each given
        // contact is deleted.
        arrayList.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI).withSelection(sb.toString(), ids).build());
        try {
            // With a null resolver nothing is applied, yet the method still reports true.
            if (contentResolver != null) {
                contentResolver.applyBatch("com.android.contacts", arrayList);
            }
            arrayList.clear();
            return true;
        } catch (OperationApplicationException e) {
            e.printStackTrace();
            // Batch failures return false; a RemoteException also returns false but without
            // printing its trace.
            return false;
        } catch (RemoteException e) {
            return false;
        }
    }

    public final List<Contact> queryAllContacts(ContentResolver contentResolver) {
        // LinkedHashMap keeps each id at its first insertion position while later rows for the
        // same contact replace the value, so a contact with several numbers keeps the last number
        // read.
        Map linkedHashMap = new LinkedHashMap();
        if (contentResolver != null) {
            try {
                // Phone data rows joined with contact columns; the projection order fixes the
                // column indexes 0 to 7 read below.
                Cursor query = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{"contact_id", "display_name", "data1", "account_type", "account_name", "photo_id", "lookup", "version"}, "has_phone_number = ?", new String[]{"1"}, null);
                if (query != null && query.moveToFirst()) {
                    do {
                        String contactId = query.getString(0);
                        String displayName = query.getString(1);
                        String number = query.getString(2);
                        String accountType = query.getString(3);
                        String accountName = query.getString(4);
                        int photoId = query.getInt(5);
                        String lookupKey = query.getString(6);
                        long version = query.getLong(7);
                        String contactIdLabel = "contactId";
                        // A null contact id throws here, and the surrounding catch swallows it,
                        // ending this pass early.
                        Intrinsics.checkNotNullExpressionValue(contactId, contactIdLabel);
                        String empty = "";
                        // Missing account fields become empty strings so the Contact gets no null
                        // for them.
                        if (accountType == null) {
                            accountType = empty;
                        }
                        if (accountName == null) {
                            accountName = empty;
                        }
                        String lookupKeyLabel = "lookupKey";
                        Intrinsics.checkNotNullExpressionValue(lookupKey, lookupKeyLabel);
                        Contact contact = new Contact(contactId, displayName, number, accountType, accountName, photoId, lookupKey, version);
                        linkedHashMap.put(contactId, contact);
                    } while (query.moveToNext());
                }
                if (query != null) {
                    query.close();
                }
            } catch (Exception e) {
            }
            try {
                // Second pass: contacts with no phone number, taken from the Contacts table, where
                // _id is the contact id.
                Cursor contactsQuery = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, new String[]{"_id", "display_name", "lookup"}, "has_phone_number = ?", new String[]{"0"}, null);
                if (contactsQuery != null && contactsQuery.moveToFirst()) {
                    do {
                        String contactId = contactsQuery.getString(0);
                        String displayName = contactsQuery.getString(1);
                        String lookupKey = contactsQuery.getString(2);
                        String empty = "";
                        // One raw-contacts query per contact fetches account type and name; only
                        // the first raw row is used, and a contact with no raw row is skipped.
                        Cursor rawQuery = contentResolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{"account_type", "account_name", "contact_id"}, "contact_id=?", new String[]{contactId}, null);
                        if (rawQuery != null && rawQuery.moveToFirst()) {
                            String accountType = rawQuery.getString(0);
                            String accountName = rawQuery.getString(1);
                            String type = (accountType == null) == true ? empty : accountType;
                            String name = (accountName == null) == true ? empty : accountName;
                            String lookupKeyLabel = "lookupKey";
                            Intrinsics.checkNotNullExpressionValue(lookupKey, lookupKeyLabel);
                            // Contacts without a number get an empty number, photo id 0 and
                            // version -1.
                            Contact contact = new Contact(contactId, displayName, empty, type, name, 0, lookupKey, -1L);
                            String contactIdLabel = "contactId";
                            Intrinsics.checkNotNullExpressionValue(contactId, contactIdLabel);
                            linkedHashMap.put(contactId, contact);
                        }
                        if (rawQuery != null) {
                            rawQuery.close();
                        }
                    } while (contactsQuery.moveToNext());
                }
                if (contactsQuery != null) {
                    contactsQuery.close();
                    Unit unit = Unit.INSTANCE;
                }
            } catch (Exception e) {
                Unit unit = Unit.INSTANCE;
            }
        }
        // The result is ordered largest first by Contact's own natural ordering.
        List contacts = CollectionsKt.toMutableList(linkedHashMap.values());
        CollectionsKt.sortDescending(contacts);
        return contacts;
    }

    public final List<Contact> queryPhoneContacts(ContentResolver contentResolver) {
        Map linkedHashMap = new LinkedHashMap();
        if (contentResolver != null) {
            try {
                // Only id and version are read, other fields stay blank and no sorting is done;
                // one entry per contact id, the last row read winning.
                Cursor query = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{"contact_id", "version"}, "has_phone_number = ?", new String[]{"1"}, null);
                if (query != null && query.moveToFirst()) {
                    do {
                        String contactId = query.getString(0);
                        long version = query.getLong(1);
                        String contactIdLabel = "contactId";
                        Intrinsics.checkNotNullExpressionValue(contactId, contactIdLabel);
                        Contact contact = new Contact(contactId, "", "", "", "", 0, "", version);
                        linkedHashMap.put(contactId, contact);
                    } while (query.moveToNext());
                }
                if (query != null) {
                    query.close();
                    Unit unit = Unit.INSTANCE;
                }
            } catch (Exception e) {
                Unit unit = Unit.INSTANCE;
            }
        }
        return CollectionsKt.toMutableList(linkedHashMap.values());
    }
}
