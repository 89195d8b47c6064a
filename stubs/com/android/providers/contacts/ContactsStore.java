// A stand-in for the phone's contacts store (a device): the com.android.contacts provider, kept in
// SQLite, answering only the URIs and columns this app uses. Each raw contact is its own contact and
// its own data row (one name, one number or none, one photo or none), so the three ids are equal.
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class ContactsStore extends ContentProvider {
    private static final String[] TABLES = {"contacts", "phones", "raw_contacts", "raw_contacts", "contacts"};
    private static final int PHOTO = 4, VCARD = 5;
    private static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URIS.addURI(ContactsContract.AUTHORITY, "contacts", 0);
        URIS.addURI(ContactsContract.AUTHORITY, "data/phones", 1);
        URIS.addURI(ContactsContract.AUTHORITY, "raw_contacts", 2);
        URIS.addURI(ContactsContract.AUTHORITY, "data", 3);
        URIS.addURI(ContactsContract.AUTHORITY, "contacts/#/photo", PHOTO);
        URIS.addURI(ContactsContract.AUTHORITY, "contacts/as_vcard/*", VCARD);
    }

    private SQLiteOpenHelper helper;

    /** Adds a contact (number null for none) and returns its contact id. */
    public static long add(ContentResolver resolver, String name, String number, String accountType, String accountName) {
        ContentValues values = new ContentValues();
        values.put("display_name", name);
        values.put("data1", number);
        values.put("account_type", accountType);
        values.put("account_name", accountName);
        return ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, values));
    }

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "contacts.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT,"
                        + " data1 TEXT, account_type TEXT, account_name TEXT, data15 BLOB, version INTEGER DEFAULT 1)");
                db.execSQL("CREATE VIEW contacts AS SELECT contact_id AS _id, contact_id, display_name, data1, account_type,"
                        + " account_name, data15, version, CASE WHEN data15 IS NULL THEN NULL ELSE _id END AS photo_id,"
                        + " '0r' || contact_id AS lookup, CAST(data1 IS NOT NULL AS INTEGER) AS has_phone_number FROM raw_contacts");
                db.execSQL("CREATE VIEW phones AS SELECT * FROM contacts WHERE has_phone_number = 1");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String table(Uri uri) {
        int match = URIS.match(uri);
        if (match < 0 || match >= TABLES.length) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return TABLES[match];
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (URIS.match(uri) == PHOTO) {
            selection = DatabaseUtils.concatenateWhere(selection, "_id = ?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getPathSegments().get(1)});
        }
        return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        long id = db.insertOrThrow(table(uri), null, values);
        // Each raw contact becomes its own contact here, unlike the device's provider, which
        // aggregates raw contacts and may join several under one contact id.
        db.execSQL("UPDATE raw_contacts SET contact_id = _id WHERE _id = ?", new Object[]{id});
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Contacts and data/phones map to SQLite views, which refuse deletes, unlike the device's
        // provider, which deletes the matched contacts.
        return helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Every update throws in this stub, unlike the device's provider, which updates the
        // matched rows and returns their count.
        throw new UnsupportedOperationException("update " + uri);
    }

    @Override
    public String getType(Uri uri) {
        // This stub gives no MIME type for any URI, unlike the device's provider, which returns
        // the directory or item type of its URIs.
        return null;
    }

    /** The vCard 3.0 of the contact whose lookup key ends the URI. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (URIS.match(uri) != VCARD) {
            throw new FileNotFoundException(uri.toString());
        }
        String name, number;
        try (Cursor c = helper.getReadableDatabase().query("contacts", new String[]{"display_name", "data1"},
                "lookup = ?", new String[]{uri.getLastPathSegment()}, null, null, null)) {
            if (!c.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            name = c.getString(0);
            number = c.getString(1);
        }
        String card = "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:" + name + "\r\nN:;" + name + ";;;\r\n"
                + (number == null ? "" : "TEL:" + number + "\r\n") + "END:VCARD\r\n";
        try {
            File file = File.createTempFile("vcard", ".vcf", getContext().getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(card.getBytes(StandardCharsets.UTF_8));
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException e) {
            throw new FileNotFoundException(e.toString());
        }
    }
}
