/*
 * Holds one contact's provider fields plus mutable list state (selection, star, primary, section),
 * orders contacts by display name and decodes a contact photo on demand. Photo loading goes from
 * loadPhoto into one of two provider queries, and the decoded bitmap is kept in photo and
 * returned. Because photo is overwritten only when a query branch runs, a later call that runs
 * neither branch returns the earlier result.
 */
package com.lorlavel.contactsapp.model

import android.content.ContentUris
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.ContactsContract
import com.lorlavel.contactsapp.util.TextNormalizer
import java.io.ByteArrayInputStream
import java.text.Collator
import java.util.Locale

class Contact(
        var photoId: String? = "",
        val displayName: String? = "",
        val photoUri: String? = "",
        val accountType: String = "",
        val accountName: String = "",
        val dataId: Int = 0,
        val lookupKey: String = "",
        val contactId: Long = -1L): Comparable<Contact> {
    /**
     * Computed once at construction: the display name is uppercased, then passed through
     * removeDiacritics. A null name gives the key of an empty string.
     */
    val sortKey: String = TextNormalizer.Companion.removeDiacritics(displayName.orEmpty().toUpperCase())
    var isSelected = false
    var isStarred = false
    var isPrimary = false
    private var photo: Bitmap? = null
    var section = ""

    /**
     * Compares with a collator for the current default locale, created on every call. Null names
     * compare as empty strings.
     */
    override fun compareTo(other: Contact): Int {
        val collator = Collator.getInstance(Locale.getDefault())
        return collator.compare(displayName.orEmpty(), other.displayName.orEmpty())
    }

    /**
     * A nonzero dataId always wins. The photoId path runs only when photoUri is non-null and
     * empty. A photoId that is not a whole number makes toLong throw out of this method.
     */
    fun loadPhoto(context: Context): Bitmap? {
        if (dataId != 0) { photo = queryDataPhoto(context, dataId) }
        else if(photoUri != null && photoUri!!.isEmpty()) {
            photo = photoId?.toLong()?.let { queryContactPhoto(context, it) }
        }

        return photo
    }

    /**
     * Reads the single PHOTO column from the contact's photo subdirectory. A null cursor, no row
     * or a null blob all give null, and the finally block closes the cursor on early returns too.
     */
    private fun queryContactPhoto(context: Context, contactId: Long): Bitmap? {
        val contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId)
        val photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY)
        val cursor = context.contentResolver.query(photoUri,
                arrayOf(ContactsContract.Contacts.Photo.PHOTO), null, null, null) ?: return null

        return try {
            if (!cursor.moveToFirst()) return null
            val data = cursor.getBlob(0) ?: return null
            val bis = ByteArrayInputStream(data)
            BitmapFactory.decodeStream(bis)
        } finally {
            cursor.close()
        }
    }

    /**
     * Looks up the Data row whose _ID equals dataId and decodes its blob. Any exception is
     * swallowed, leaving null.
     */
    private fun queryDataPhoto(context: Context, dataId: Int): Bitmap? {
        var bitmap: Bitmap? = null
        try{
            val cursor = context.contentResolver.query(ContactsContract.Data.CONTENT_URI,
                    arrayOf(ContactsContract.CommonDataKinds.Photo.PHOTO),
                    ContactsContract.Data._ID + "=?", arrayOf(dataId.toString()),
                    null)

            val data = cursor?.let {
                val blob = if (it.moveToFirst()) it.getBlob(0) else null
                it.close()
                blob
            }
            if (data != null) {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
            }
        }catch (e: Exception){}

        return bitmap
    }
}
