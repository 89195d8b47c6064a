/*
 * Filters a contact list on a background thread by keyword and delivers the matches through the
 * listener's onContactsDeleted callback on the main thread.
 */
package com.lorlavel.contactsapp.tasks

import android.os.AsyncTask
import com.lorlavel.contactsapp.callback.ContactsDeletedListener
import com.lorlavel.contactsapp.model.Contact
import com.lorlavel.contactsapp.util.TextNormalizer

class ContactSearchTask(private val mOnContactsSearchListener: ContactsDeletedListener, private val keyword: String)
    : AsyncTask<List<Contact>, Void, List<Contact>>() {

    override fun doInBackground(vararg params: List<Contact>): List<Contact> {

        val filteredList = ArrayList<Contact>()
        // Normalized to match sortKey, but here removeDiacritics runs before uppercasing.
        val normalizedKeyword = TextNormalizer.Companion.removeDiacritics(keyword).toUpperCase()
        // Splits on single spaces, so a doubled space yields an empty word, which startsWith
        // accepts for every contact.
        val words = normalizedKeyword.split(" ")

        // Only the first list passed to execute is searched. Each word must prefix the whole key:
        // "jo sm" against "JOHN SMITH" fails, because the key does not start with "SM".
        params[0].forEach {
            // every word has to prefix either the sort key or the photo URI
            val match = words.all { word: String ->
                it.sortKey.startsWith(word) || it.photoUri?.startsWith(word) == true
            }

            if (match) {
                filteredList.add(it)
            }
        }

        return filteredList
    }

    override fun onPostExecute(result: List<Contact>) {
        super.onPostExecute(result)
        mOnContactsSearchListener.onContactsDeleted(result)
    }
}
