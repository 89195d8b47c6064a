/*
 * Runs the contacts screen. It loads device contacts with background tasks, keeps the loaded,
 * filtered and displayed lists, and turns clicks, menu choices, permission grants and activity
 * results into calls on the view. onContactsSelected replaces allContacts and starts per-account
 * filter counts. onContactsFound filters a result by the two phone-number settings into
 * unfilteredContacts and displayedContacts, which getContacts hands to the view and which search
 * and onContactsDeleted refill in place. Selection lives in each contact's isStarred flag, with
 * selectedCount kept alongside, and delete, share and save actions read the starred contacts.
 * Actions that need a permission pass a code from 199 to 204, which onRequestPermissionsResult
 * maps back to the same action. onDestroy ends the presenter's work by cancelling running tasks
 * and dropping the handler.
 */
package com.lorlavel.contactsapp.contacts.presenter

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.AsyncTask
import android.os.Environment
import android.os.Handler
import android.provider.ContactsContract
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View

import com.contactremover.deletecontactsapp.R
import com.lorlavel.contactsapp.activity.AboutActivity
import com.lorlavel.contactsapp.activity.ContactInfoSettingsActivity
import com.lorlavel.contactsapp.callback.ChangeListener
import com.lorlavel.contactsapp.callback.CompletionListener
import com.lorlavel.contactsapp.callback.ContactSelectionListener
import com.lorlavel.contactsapp.callback.ContactsDeletedListener
import com.lorlavel.contactsapp.callback.ContactsFoundListener
import com.lorlavel.contactsapp.callback.FileSelectionListener
import com.lorlavel.contactsapp.callback.OperationListener
import com.lorlavel.contactsapp.callback.PermissionListener
import com.lorlavel.contactsapp.model.Account
import com.lorlavel.contactsapp.model.Contact
import com.lorlavel.contactsapp.model.FileEntry
import com.lorlavel.contactsapp.dialogs.ItemCallback
import com.lorlavel.contactsapp.dialogs.NameCallback
import com.lorlavel.contactsapp.manager.ContactChangeDetector
import com.lorlavel.contactsapp.mvp.view.ContactsActivityView
import com.lorlavel.contactsapp.tasks.ContactDeleteTask
import com.lorlavel.contactsapp.tasks.ContactSearchTask
import com.lorlavel.contactsapp.tasks.ExportFilesTask
import com.lorlavel.contactsapp.tasks.FilterContactsTask
import com.lorlavel.contactsapp.tasks.LoadContactsWithProgressTask
import com.lorlavel.contactsapp.tasks.SelectedExportTask
import com.lorlavel.contactsapp.tasks.VcfExportTask
import com.lorlavel.contactsapp.util.AppLogger
import com.lorlavel.contactsapp.util.DateFormatter
import com.lorlavel.contactsapp.util.FileUtils

import java.io.File
import java.lang.ref.WeakReference
import java.util.Date
import java.util.Locale

/**
 * Every task and dialog started here gets this presenter as its listener, so their results come
 * back through the overridden callbacks. view is nullable and most view calls go through ?., so
 * with a detached view most calls do nothing.
 */
class ContactsPresenter(val view: ContactsActivityView?) : ContactsView,
    ItemCallback, ChangeListener, ContactSelectionListener, ContactsFoundListener,
    ContactsDeletedListener, FileSelectionListener, OperationListener, CompletionListener, PermissionListener {
    /**
     * Count of starred contacts. It is changed by onItemClicked, onItemLongClicked, setAllSelected
     * and hideEmptyState. It picks the singular or plural wording of dialogs and the share mode
     * for btnShare, so those rely on it matching the number of starred displayed contacts.
     */
    private var selectedCount = 0
    /**
     * Last query passed to search; onContactsDeleted gives it back to the view.
     */
    private var searchText: String = ""
    /**
     * Each task field holds the newest instance so onDestroy can cancel it while it is still
     * RUNNING. An AsyncTask executes only once, so every start creates a new instance.
     */
    private var filterTask: FilterContactsTask? = null
    private var loadTask: LoadContactsWithProgressTask? = null
    private var searchTask: ContactSearchTask? = null
    private var saveTask: ExportFilesTask? = null
    private var exportTask: VcfExportTask? = null
    private var shareTask: SelectedExportTask? = null
    private var deleteTask: ContactDeleteTask? = null
    /**
     * Not an AsyncTask: it is started with start() and stopped with cancel() in onDestroy.
     */
    private var importTask: ContactChangeDetector? = null
    /**
     * Absolute path of Contacts.vcf, set by shareContacts. onComplete shares this file and
     * onDestroy deletes it.
     */
    private var vcfPath: String? = null
    /**
     * The no-argument constructor binds the handler to the looper of the thread that builds the
     * presenter. onDestroy sets it to null, so any later post becomes a no-op.
     */
    private var handler: Handler? = Handler()
    /**
     * The DelayedLoader still waiting to run, kept so that a newer reload or onDestroy can remove
     * it.
     */
    private var refresher: DelayedLoader? = null
    /**
     * Full list from the last load. Delete results remove from it, and filter counts and the
     * filter menu work on copies of it.
     */
    private val allContacts = ArrayList<Contact>()
    /**
     * Contacts left after the phone-number settings in onContactsFound, in reversed order. Every
     * search starts from a copy of this list, not from the previous search result.
     */
    private val unfilteredContacts = ArrayList<Contact>()
    /**
     * Backing list returned by getContacts and so shared with the view. It is cleared and refilled
     * in place rather than replaced.
     */
    private val displayedContacts = ArrayList<Contact>()
    /**
     * Contact ids beyond the first 300 of a delete, which onPermissionsResult sends 300 at a time.
     */
    private val pendingDeletes = ArrayList<String>()

    override fun getContentLayout() = R.layout.content_contacts

    // Applies a reloaded contact list once the view no longer reports the busy state, retrying every 4 seconds.
    private inner class DelayedLoader(private val contacts: List<Contact>) : Runnable {
        override fun run() {
            // A null view gives null == true, which is false, so the list is applied at once
            // instead of being retried. Otherwise it retries every 4000 ms while isSelectionMode returns
            // true.
            when (view?.isSelectionMode() == true) {
                false -> onContactsSelected(contacts)
                else -> handler?.postDelayed(this, 4 * 1000L)
            }
        }
    }

    /**
     * Reloads without the progress layout and sends the result through DelayedLoader rather than
     * onContactsSelected. Only the newest runnable is kept in refresher for removal in
     * onDestroy.
     */
    override fun onChanged() {
        view?.apply {
            // Passing false as the third argument loads without the progress layout. The anonymous
            // listener takes the presenter's place as receiver of the loaded list.
            loadTask = LoadContactsWithProgressTask(this@ContactsPresenter, WeakReference(contentResolver), false,
                object : ContactSelectionListener {
                    override fun onContactsSelected(actualList: List<Contact>) {
                        // Removing the earlier runnable stops an older list that is still waiting
                        // on the 4-second retry from being applied after this newer one.
                        refresher?.also { handler?.removeCallbacks(it) }
                        refresher = DelayedLoader(actualList)
                        // post runs the loader later on the handler's thread rather than inside
                        // this callback.
                        handler?.post(refresher!!)
                    }
                })
                .also { it.execute() }
        }
    }

    /**
     * Applies a freshly loaded list: stores it in allContacts and adds any new accounts to the
     * saved contact types. It then starts FilterContactsTask on a copy, so a later reload that
     * clears allContacts cannot change the list the task reads.
     */
    override fun onContactsSelected(actualList: List<Contact>) {
        view?.setContactsLoaded(true)
        hideProgress()
        allContacts.clear()
        allContacts.addAll(actualList)
        rebuildFilterItems()
        updateFilterCounts(ArrayList(allContacts))
        view?.setRefreshing(false)
    }

    /**
     * Handles the outcome of one delete batch, hiding progress first when completed is true. When
     * permissionGranted is true, contacts whose photoId is in contactIds leave allContacts and the
     * next step is chosen. No pending ids ends the delete; more than 300 sends the first 300 and
     * keeps the rest; otherwise the remainder goes in one call. Example: 750 starred ids start as
     * 300 sent and 450 pending, then 300 sent and 150 kept, then 150 sent, then the done dialog.
     */
    override fun onPermissionsResult(permissionGranted: Boolean, contactIds: List<String>, completed: Boolean) {
        when {
            completed -> hideProgress()
        }
        when {
            permissionGranted -> {
                allContacts.removeAll(allContacts.filter { contactIds.contains(it.photoId) })
                when {
                    // With nothing pending the delete is finished. Selection mode ends, search is
                    // enabled again, and the summary reports selectedCount before it is reset to
                    // 0.
                    pendingDeletes.size == 0 -> {
                        rebuildFilterItems()
                        view?.apply {
                            showSelectionMode(false)
                            setToolbarsVisibility(View.VISIBLE, View.GONE)
                            updateFilterCounts(ArrayList(allContacts))
                            setSearchEnabled(true)
                            // A selectedCount of 1 fills the message with "" and "was"; 2 or more
                            // give "s" and "were".
                            showActionDialog(R.string.delete_contacts, R.drawable.ic_done_green,
                                java.lang.String.format(
                                    getString(R.string.message_deleted_contacts), this@ContactsPresenter.selectedCount,
                                    if (this@ContactsPresenter.selectedCount > 1) "s" else "",
                                    if (this@ContactsPresenter.selectedCount > 1) "were" else "was"),
                                R.string.ok, DeleteDoneClickListener)
                            this@ContactsPresenter.selectedCount = 0
                        }
                    }
                    // Exactly 300 pending ids are not split; they fall to the else branch and go
                    // in one call. false is passed as hideProgressWhenDone because another batch
                    // follows.
                    pendingDeletes.size > 300 -> {
                        deleteContactByIds(ArrayList<String>(pendingDeletes.subList(0, 300)), false)
                        // The tail is copied before clear because subList is a view of
                        // pendingDeletes, and clearing first would empty it too.
                        ArrayList<String>(pendingDeletes.subList(300, pendingDeletes.size))
                            .also { newList ->
                                pendingDeletes.clear()
                                pendingDeletes.addAll(newList)
                            }
                    }
                    else -> {
                        // The task gets a copy because pendingDeletes is cleared right after.
                        deleteContactByIds(ArrayList<String>(pendingDeletes))
                        pendingDeletes.clear()
                    }
                }
            }
            else -> view?.apply {
                showActionDialog(R.string.error, R.drawable.ic_failed,
                    getString(R.string.message_delete_contacts_error), R.string.ok,
                    object : View.OnClickListener {
                        override fun onClick(v: View) {
                            getPhoneContacts()
                        }
                    })
                pendingDeletes.clear()
            }
        }
    }

    /**
     * Loading needs both READ_CONTACTS and READ_EXTERNAL_STORAGE as checked by hasPermission;
     * otherwise request 200 resumes here once granted. A load already running is not started
     * twice.
     */
    override fun getPhoneContacts(showProgress: Boolean) {
        view?.apply {
            when {
                hasPermission(Manifest.permission.READ_CONTACTS) &&
                        hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE) -> when {
                    // A PENDING or FINISHED task is replaced by a new one. A RUNNING load makes
                    // this call do nothing, so two loads never overlap.
                    loadTask == null || loadTask?.status != AsyncTask.Status.RUNNING ->
                        contentResolver
                            .let { LoadContactsWithProgressTask(this@ContactsPresenter, WeakReference(it), showProgress, this@ContactsPresenter) }
                            .also { loadTask = it }
                            .also { it.execute() }
                }
                else -> requestPermissions(
                    arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE), 200)
            }
        }
    }

    override fun onRefresh() {
        view?.apply {
            // A reload happens only when isSelectionMode returns false, and a null view does nothing.
            when (isSelectionMode() == false) {
                false -> setRefreshing(false)
                else -> getPhoneContacts(false)
            }
        }
    }

    /**
     * Opens a chosen vcard file in another app, using the content URI from getUriForFile with this
     * authority and a read grant. Any exception, including no app for the intent, ends in a toast.
     */
    override fun onItemSelected(vCardInfo: FileEntry) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            val file = File(vCardInfo.getPath())
            intent.setDataAndType(
                view?.getUriForFile("com.contactremover.deletecontactsapp.provider", file), "text/x-vcard"
            )
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            view?.startActivity(intent)
        } catch (e: Exception) {
            view?.showToast(R.string.cannot_take_action)
        }
    }

    /**
     * Maps drawer item ids to view actions; the drawer is closed after any id, known or not.
     */
    override fun onNavigationItemSelected(itemId: Int) {
        when (itemId) {
            R.id.nav_more_app -> view?.openMoreApps()
            R.id.nav_exit -> view?.finish()
            R.id.nav_contact_us -> view?.apply {
                sendEmail("message/rfc822", getString(R.string.subject_feedback_email),
                    arrayOf(getString(R.string.contact_email)), null)
            }
            R.id.nav_about_app -> view?.navigateTo(AboutActivity::class.java)
            R.id.nav_rate_app -> view?.apply {
                packageName
                    .also { packageName ->
                        try {
                            // The market: URI needs a store app. ActivityNotFoundException falls
                            // back to the store's web page for the same package.
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                    + packageName)))
                        } catch (ignored: ActivityNotFoundException) {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri
                                .parse("https://play.google.com/store/apps/details?id=" + packageName)))
                        }
                    }
            }
            // The invitation text is formatted with Locale.US and carries the web store link for
            // this package.
            R.id.nav_share_app -> view?.apply {
                val packageName = packageName
                getString(R.string.subject_invitation_email)
                    .also {
                        sendEmail("message/rfc822", it, null,
                            String.format(Locale.US, getString(R.string.share_app_body_messages),
                                "https://play.google.com/store/apps/details?id=$packageName"))
                    }
            }
            R.id.nav_theme -> view?.showThemeDialog()
            R.id.nav_upgrade -> view?.showPremiumDialog()
        }
        view?.closeDrawer(Gravity.START)
    }

    /**
     * Reports a vcf save. A numOfContacts equal to the displayed count and above 1 prints "All":
     * 40 of 40 gives "All", 1 of 1 gives "1" and 3 of 40 gives "3". The OK of either dialog clears
     * the selection through hideEmptyState.
     */
    override fun onOperationResult(result: Boolean, numOfContacts: Int, path: String) {
        hideProgress()
        view?.apply {
            when {
                // The span colours the text blue from three characters past the first "at:" in the
                // message up to, but not including, the last character.
                result -> showSpannableDialog(R.string.save_file, R.drawable.ic_done_green,
                    String.format(getString(R.string.message_save_to_vcf_file_successful),
                        if (numOfContacts == getContacts().size && numOfContacts > 1) "All" else numOfContacts.toString(),
                        if (numOfContacts > 1) "s" else "",
                        if (numOfContacts > 1) "were" else "was", path)
                        .let { string -> SpannableString(string) }
                        .also { spannable ->
                            spannable.setSpan(
                                ForegroundColorSpan(
                                    Color.BLUE
                                ),
                                spannable.indexOf("at:") + 3,
                                spannable.length - 1,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }, R.string.ok, object : View.OnClickListener {
                        override fun onClick(v: View) {
                            this@ContactsPresenter.hideEmptyState()
                        }
                    })
                else -> {
                    showActionDialog(R.string.save_vcf_file,
                        R.drawable.ic_failed,
                        getString(R.string.message_save_to_vcf_file_error),
                        R.string.ok, object : View.OnClickListener {
                            override fun onClick(v: View) {
                                this@ContactsPresenter.hideEmptyState()
                            }
                        })
                }
            }
        }
    }


    /**
     * Dispatches button and menu clicks. Actions that need a permission pass a request code that
     * onRequestPermissionsResult maps back to the same action.
     */
    override fun onClick(i: Int?) {
        when (i) {
            // Acts as a toggle: when every displayed contact is selected it clears all, otherwise
            // it selects all. So 3 of 10 becomes 10 of 10, and 10 of 10 becomes 0.
            R.id.rlSelect -> when (selectedCount == getContacts().size) {
                true -> setAllSelected(0)
                else -> setAllSelected(getContacts().size)
            }
            R.id.btnAddContact -> {
                view?.collapseExpanded(true)
                view?.openAddContact()
            }
            R.id.frMenuNavigation -> view?.openDrawer(Gravity.START)
            R.id.btnBack -> hideEmptyState()
            // Enters selection mode with nothing selected; action_select_all below does the same
            // with every displayed contact selected.
            R.id.action_select -> {
                view?.apply {
                    collapseExpanded(false)
                    setToolbarsVisibility(View.GONE, View.VISIBLE)
                    showSelectionMode(true)
                    setSearchEnabled(false)
                }
                setAllSelected(0)
            }
            R.id.action_select_all -> {
                view?.apply {
                    collapseExpanded(false)
                    setToolbarsVisibility(View.GONE, View.VISIBLE)
                    showSelectionMode(true)
                    setSearchEnabled(false)
                }
                setAllSelected(getContacts().size)
            }
            R.id.action_contacts_to_display -> showFilterMenu(ArrayList(allContacts))
            // Selects every displayed contact first, because request 100 ends in
            // shareSelectedAsText, which reads only starred contacts.
            R.id.action_send_contacts_info -> {
                setAllSelected(getContacts().size)
                view?.startActivityForResult(ContactInfoSettingsActivity::class.java, 100)
            }
            R.id.action_send_contact_info -> view?.startActivityForResult(ContactInfoSettingsActivity::class.java, 100)
            R.id.action_save_to_vcf_file -> view?.apply {
                when {
                    // With the permission present only starred contacts are saved. After a grant,
                    // code 202 decides by isSelectionMode instead.
                    hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ->
                        saveContactsAsVcf(ArrayList(getContacts().filter { it.isStarred }))
                    else ->
                        requestPermissions(
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 202)
                }
            }
            R.id.action_save_to_text_file -> view?.apply {
                when {
                    hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) -> startActivityForResult(
                        ContactInfoSettingsActivity::class.java, 101)
                    else ->
                        requestPermissions(
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 201)
                }
            }
            // With an empty displayed list the click returns before any permission request.
            R.id.action_export_to_vcf_file -> when (getContacts().size == 0) {
                true -> return
                else -> view?.apply {
                    when {
                        hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ->
                            saveContactsAsVcf(ArrayList(getContacts()))
                        else -> requestPermissions(
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 202)
                    }
                }
            }
            R.id.action_export_to_text_file -> when (getContacts().size == 0) {
                true -> return
                else -> view?.apply {
                    when {
                        hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ->
                            startActivityForResult(ContactInfoSettingsActivity::class.java, 101)
                        else -> requestPermissions(
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 201)
                    }
                }
            }
            // Both permissions must be present before external storage is scanned for .vcf files;
            // code 203 retries after the grant.
            R.id.action_import_from_vcf_file -> view?.apply {
                when {
                    hasPermission(Manifest.permission.READ_CONTACTS) &&
                            hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE) -> importVcf(
                        Environment.getExternalStorageDirectory(), ".vcf")
                    else ->
                        requestPermissions(
                            arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE), 203)
                }
            }
            // selectedCount serves as the share mode: 1 shares that single contact directly, and
            // any other count exports a vcf file first.
            R.id.btnShare -> shareContacts(selectedCount, ArrayList(getContacts()))
            R.id.btnUpgrade -> view?.showContent()
            R.id.btnSelectedMenu -> view?.showSelectedMenu()
            R.id.btnMenu -> view?.openMenu()
            // Deletion starts only from the confirmation dialog's click.
            R.id.btnDelete -> view?.apply {
                showDeleteDialog(this@ContactsPresenter.selectedCount, object : View.OnClickListener {
                    override fun onClick(v: View) { deleteSelected() }
                })
            }
        }
    }

    /**
     * Returns the live list, not a copy, so a caller that clears it or adds to it changes what the
     * view shows.
     */
    override fun getContacts() = displayedContacts

    /**
     * With both settings true every contact is kept. With no-phone-number hidden, only contacts
     * with a non-empty photoUri stay. With phone-numbers hidden, only those with a null or empty
     * photoUri stay. If both settings are false, the first matching branch wins and the non-empty
     * ones stay.
     */
    override fun onContactsFound(result: List<Contact>) {
        view?.apply {
            val phoneContactVisible = getBoolean("menu_contacts.with.phone.numbers", true)
            val noPhoneContactVisible = getBoolean("menu_contacts.with.no.phone.number", true)
            unfilteredContacts.clear()
            when {
                phoneContactVisible && noPhoneContactVisible ->
                    unfilteredContacts.addAll(result)
                else -> when {
                    !noPhoneContactVisible ->
                        unfilteredContacts
                            .addAll(result.filter { !it.photoUri.isNullOrEmpty() })
                    !phoneContactVisible ->
                        unfilteredContacts
                            .addAll(result.filter { it.photoUri.isNullOrEmpty() })
                }
            }
            // The order is reversed before display; section headers and the count in the search
            // hint are computed on the reversed list.
            unfilteredContacts.reverse()
            displayedContacts.clear()
            displayedContacts.addAll(unfilteredContacts)
            setSearchHint(R.string.search, getContacts().size)
            updateSectionHeaders()
            refreshList()
        }
    }

    // Marks the first contact of each initial letter with its section and flags the contact before it.
    private fun updateSectionHeaders() {
        // The fold's accumulator is the current section letter, starting empty. A contact whose
        // first sortKey character is defined and differs from it opens a section, and the same
        // letter gets section "". An empty or undefined first character leaves the contact
        // untouched. Letters compare case-sensitively. Example: Ann, Bob, Bea get A, B and "", and
        // Ann's isSelected is set because Bob opens a new section.
        getContacts()
            .foldIndexed("") {
                    index, section, contact -> contact.sortKey.take(1)
                        .let {
                            when {
                                it.isNotEmpty() && Character.isDefined(it[0]) ->
                                    when (it != section) {
                                        true -> {
                                            contact.section = it
                                            when (index > 0) {
                                               true -> getContacts()[index - 1].isSelected = true
                                               else -> {}
                                            }
                                            it
                                        }
                                        else -> {
                                            contact.section = ""
                                            section
                                        }
                                    }
                                else -> section
                            }
                        } }
    }

    /**
     * A tap only selects. A negative index is ignored, an unstarred contact becomes starred and
     * counted, and a starred one stays as it is. The selection actions are then shown whenever
     * selectedCount is not 0.
     */
    override fun onItemClicked(i: Int) {
        when (i < 0) {
            true -> return
            else -> {}
        }
        when (!getContacts()[i].isStarred) {
            true -> {
                view?.showSelectionMode(true)
                getContacts()[i].isStarred = true
                view?.refreshList()
                view?.showSelectedCount(R.string.selected, ++selectedCount)
                view?.setToolbarsVisibility(View.GONE, View.VISIBLE)
            }
            else -> {}
        }
        view?.setSelectionActionsVisibility(if (selectedCount == 0) View.GONE else View.VISIBLE)
    }

    /**
     * A long press toggles the contact and moves selectedCount up or down to match, so two long
     * presses on one contact leave the count unchanged.
     */
    override fun onItemLongClicked(i: Int) {
        when (i < 0) {
            true -> return
            else -> {}
        }
        getContacts()[i].apply { isStarred = !isStarred }
            .also { view?.refreshList() }
            .also {
                when {
                    getContacts()[i].isStarred -> selectedCount++
                    else -> selectedCount--
                }
                view?.showSelectedCount(R.string.selected, selectedCount)
            }
            .also { view?.setSelectionActionsVisibility(if (selectedCount == 0) View.GONE else View.VISIBLE) }
    }

    /**
     * Shares the file at vcfPath, so shareContacts must have set it first; the !! throws on null.
     * The MIME type and authority match those used to open files in onItemSelected.
     */
    override fun onComplete() {
        hideProgress()
        Intent(Intent.ACTION_SEND).also { it.type = "text/x-vcard" }
            .also { intent ->
                File(vcfPath!!).also { file ->
                    view?.apply {
                        intent.putExtra(
                            Intent.EXTRA_STREAM, getUriForFile("com.contactremover.deletecontactsapp.provider", file))
                        startActivity(Intent.createChooser(intent, getString(R.string.share_namecard_via)))
                    }
                }
            }
    }

    /**
     * Uses the photoId of each starred contact as the id to delete; a starred contact with a null
     * photoId throws at the !!. Without WRITE_CONTACTS, code 204 repeats the same steps after the
     * grant.
     */
    override fun deleteSelected() {
        view?.apply {
            when {
                hasPermission(Manifest.permission.WRITE_CONTACTS) ->
                    this@ContactsPresenter.showLoading(R.string.deleting_contacts)
                        .also { setSearchEnabled(false) }
                        .also {
                            getContacts().filter { it.isStarred }
                                .fold(ArrayList<String>()) { deletedIds, contact ->
                                    deletedIds.also { it.add(contact.photoId!!) }
                                }
                                .also { ids ->
                                    // Contacts are deleted in batches of 300; the rest waits in pendingDeletes.
                                    when (ids.size > 300) {
                                        // false as hideProgressWhenDone, because
                                        // onPermissionsResult goes on with pendingDeletes.
                                        true -> deleteContactByIds(ArrayList<String>(ids.subList(0, 300)), false)
                                            .also {
                                                pendingDeletes.addAll(ids.subList(300, ids.size))
                                            }
                                        else -> deleteContactByIds(ids)
                                    }
                                }
                        }
                else -> requestPermissions(arrayOf(Manifest.permission.WRITE_CONTACTS), 204)
            }
        }
    }

    /**
     * The task holds the content resolver weakly and reports to this presenter. With a null view
     * no task starts.
     */
    override fun deleteContactByIds(contactIds: List<String>, hideProgressWhenDone: Boolean) {
        view?.apply {
            deleteTask = ContactDeleteTask(WeakReference(contentResolver), this@ContactsPresenter, contactIds,
                hideProgressWhenDone)
                .also { it.execute() }
        }
    }

    /**
     * Mode 1 shares, by its lookupKey, the vcard URI of the last starred contact in
     * searchContacts. Any other mode writes the contacts through SelectedExportTask and shares the
     * file later in onComplete.
     */
    override fun shareContacts(mode: Int, searchContacts: List<Contact>) {
        when (mode) {
            1 -> {
                val uri: Uri =
                    Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI,
                        searchContacts.findLast { it.isStarred }?.lookupKey)

                Intent(Intent.ACTION_SEND)
                    .also { it.type = "text/x-vcard" }
                    .also { intent ->
                        intent.putExtra(Intent.EXTRA_STREAM, uri)
                        view?.apply {
                            startActivity(Intent.createChooser(intent, getString(R.string.app_name)))
                        }
                    }
            }
            else -> {
                // Any old Contacts.vcf is deleted so the export starts from an empty file. vcfPath
                // is kept for onComplete, which shares it, and for onDestroy, which deletes it.
                File(view?.getExternalFilesDir(null), "Contacts.vcf")
                    .also { file ->
                        vcfPath = file.absolutePath
                        when {
                            file.exists() -> file.delete()
                        }
                    }
                    .also {
                        vcfPath?.let { path ->
                            shareTask =
                                SelectedExportTask(view, this, path)
                                    .also { it.execute(searchContacts) }
                            showLoading(R.string.preparing)
                        }
                    }
            }
        }
    }

    /**
     * filter is passed to buildExportText as the output order and separator as the separator
     * choice. After sendEmail is called, hideEmptyState clears the selection.
     */
    private fun shareSelectedAsText(filter: Int?, separator: Int?) {
        getContacts().filter { it.isStarred }
            .let { buildExportText(it, filter, separator).also { view?.sendEmail("text/plain", null, null, it) } }
            .run { hideEmptyState() }
    }

    /**
     * Starts ExportFilesTask with dir and format, then shows the loading view; onFilesSelected
     * hides it again.
     */
    override fun importVcf(dir: File, format: String) {
        saveTask = ExportFilesTask(this, dir, format)
            .also { it.execute() }
            .also { showLoading() }
    }

    /**
     * Passes the contacts to VcfExportTask and text to its execute, then shows the exporting
     * label.
     */
    override fun exportContacts(contacts: List<Contact>, text: String) {
        view
            .let {
                exportTask = VcfExportTask(it, this, contacts)
                    .also { it.execute(text) }
            }
            .run { showLoading(R.string.exporting) }
    }

    /**
     * An empty list shows a no-files dialog whose OK does nothing. Otherwise each file becomes a
     * FileEntry with its name, path and lastModified, and the first entry is preselected before
     * the list is shown.
     */
    override fun onFilesSelected(files: List<File>) {
        hideProgress()
        view?.apply {
            when (files.isEmpty()) {
                true -> showActionDialog(0, 0, getString(R.string.no_vcard_file_found), R.string.ok, EmptyClickListener)
                else -> {
                    files.map { file -> FileEntry(file.name, file.path, file.lastModified()) }
                        .toMutableList()
                        .also { list -> list[0].setSelected(true) }
                        .run { showBackupList(this, this@ContactsPresenter) }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (resultCode == Activity.RESULT_OK) {
            true -> when (requestCode) {
                // isSelectionMode true saves only starred contacts and then clears the selection, false
                // saves every displayed contact, and a null view does nothing. Results other than
                // RESULT_OK are ignored.
                101 -> view?.isSelectionMode()
                    .apply {
                        when (this) {
                            true -> getContacts().filter { it.isStarred }
                                .run {
                                    saveContactsAsText(ArrayList(this))
                                    hideEmptyState()
                                }
                            false -> saveContactsAsText(ArrayList(getContacts()))
                            else -> {}
                        }
                    }
                // Missing extras read as 0. A null data gives null for both, which buildExportText
                // turns into an empty text.
                100 -> shareSelectedAsText(
                    data?.getIntExtra("contact.info.checked.mode", 0),
                    data?.getIntExtra("separated.by.checked.position", 0))
            }
            else -> {}
        }
    }

    /**
     * Returns true for codes 199 to 204 and false for any other, leaving other codes to the
     * caller.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean {
        return when (requestCode) {
            // 199 comes from refreshContacts and starts the change detector on contacts whose
            // contactId is not -1, without reading grantResults.
            199 -> {
                view?.contentResolver?.let { contentResolver ->
                    importTask = ContactChangeDetector(contentResolver, this, allContacts.filter { it.contactId != -1L })
                        .also { it.start() }
                }
                true
            }
            // Codes 200 and 203 ask for two permissions, so the entries at index 0 and 1 must both
            // be granted.
            200 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    getPhoneContacts()
                }
                true
            }
            // 201 continues the text export by opening the settings screen with request 101.
            201 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    view?.startActivityForResult(ContactInfoSettingsActivity::class.java, 101)
                }
                true
            }
            202 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // After this grant, isSelectionMode decides between starred and all displayed
                    // contacts, whichever menu item asked. A null view saves nothing.
                    view?.isSelectionMode()?.let { selectionMode ->
                        saveContactsAsVcf(
                            when (selectionMode) {
                                true -> ArrayList(getContacts().filter { it.isStarred })
                                else -> ArrayList(getContacts())
                            })
                    }
                }
                true
            }
            203 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    importVcf(Environment.getExternalStorageDirectory(), ".vcf")
                }
                true
            }
            // 204 repeats the batching of deleteSelected once WRITE_CONTACTS is granted.
            204 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showLoading(R.string.deleting_contacts)
                    view?.setSearchEnabled(false)
                    val ids = ArrayList<String>()
                    getContacts().filter { it.isStarred }.forEach { ids.add(it.photoId!!) }
                    when (ids.size > 300) {
                        true -> {
                            deleteContactByIds(ArrayList<String>(ids.subList(0, 300)), false)
                            pendingDeletes.addAll(ids.subList(300, ids.size))
                        }
                        else -> deleteContactByIds(ids)
                    }
                }
                true
            }
            else -> false
        }
    }

    /**
     * Proposes a file name and writes the text file once the user confirms a name. One named
     * contact gives its name, one unnamed contact gives Contact, and several give Contacts. The
     * extension is cut at its last occurrence and an underscore plus today's date is added, so Ann
     * becomes Ann_ followed by the date.
     */
    override fun saveContactsAsText(contacts: List<Contact>) {
        (when (contacts.size == 1) {
            true -> when (contacts[0].displayName.isNullOrEmpty()) {
                true -> "Contact.txt"
                else -> contacts[0].displayName + ".txt"
            }
            else -> "Contacts.txt"
        })
            .run { substring(0, lastIndexOf(".txt")) + "_" }
            .plus(DateFormatter.INSTANCE.formatDate(Date(), DateFormatter.INSTANCE.getDatePattern()))
            .let {
                view?.showExportDialog(
                    it, contacts, object : NameCallback {
                        // Runs when the dialog returns a name, and the !! calls need the view
                        // still attached. The text goes to simpleContacts under external storage.
                        // If that directory cannot be made, this is only logged, writing is still
                        // tried, and showSaveResult reports the outcome.
                        override fun onNameEntered(text: String) {
                            showLoading()
                            // order is the info mode and filter is the separator position,
                            // matching the parameters of buildExportText.
                            view!!.getContactInfoMode().also { order ->
                                view!!.getSeparatorPosition().also { filter ->
                                    File(Environment.getExternalStorageDirectory().absolutePath + File.separator + "simpleContacts")
                                        .also { foundDirectory ->
                                            when {
                                                !foundDirectory.exists() && !foundDirectory.mkdirs() ->
                                                    AppLogger.INSTANCE.logDebug("ALERT", "could not create the directories")
                                            }
                                        }.absolutePath
                                        .also { path ->
                                            FileUtils.writeTextFile(path, "$text.txt",
                                                buildExportText(contacts, order, filter))
                                                .also { success ->
                                                    showSaveResult(success, contacts.size,
                                                        path + File.separator + text + ".txt")
                                                }
                                        }
                                        .also { hideProgress() }
                                }
                            }
                        }
                    })
            }
    }

    /**
     * Writes one line per contact. Order 0 writes name, separator and photoUri; 1 writes the name
     * only; 2 writes the photoUri only; any other order writes nothing. filter picks the
     * separator, and any other value, including null, gives a newline. Example: order 0, filter 2
     * and contacts A/p and B/q give "A\tp\nB\tq" once trim removes the final newline. StringBuffer
     * writes a null field as "null".
     */
    private fun buildExportText(contacts: List<Contact>, order: Int?, filter: Int?): String {
        val separator = when (filter) {
            1 -> "\n"
            2 -> "\t"
            3 -> " - "
            4 -> " + "
            5 -> " / "
            else -> "\n"
        }
        return StringBuffer()
            .also { buffer ->
                when (order) {
                    0 -> contacts.fold(buffer) { stringBuffer, contact ->
                            stringBuffer.append(contact.displayName)
                                .append(separator)
                                .append(contact.photoUri)
                                .append("\n")
                    }
                    1 -> contacts.fold(buffer) { stringBuffer, contact ->
                        stringBuffer.append(contact.displayName)
                            .append("\n")
                    }
                    2 -> contacts.fold(buffer) { stringBuffer, contact ->
                        stringBuffer.append(contact.photoUri)
                            .append("\n")
                    }
                }
            }.trim().toString()
    }

    /**
     * Shows the same dialog as onOperationResult, for text files. It prints "All" when size equals
     * the displayed count and is above 1, colours the path after "at:" blue, and clears the
     * selection on OK.
     */
    private fun showSaveResult(success: Boolean, size: Int, path: String) {
        view?.apply {
            when {
                success -> showSpannableDialog(R.string.save_text_file, R.drawable.ic_done_green, String.format(getString(R.string.message_save_to_text_file_successful), if (size == getContacts().size && size > 1) "All" else size.toString(), if (size > 1) "s" else "", if (size > 1) "were" else "was", path)
                    .let { string -> SpannableString(string) }
                    .also { spannable ->
                        spannable.setSpan(
                            ForegroundColorSpan(Color.BLUE), spannable.indexOf("at:") + 3,
                            spannable.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }, R.string.ok, object : View.OnClickListener {
                    override fun onClick(v: View) {
                        this@ContactsPresenter.hideEmptyState()
                    }
                })
                else -> showActionDialog(R.string.save_text_file, R.drawable.ic_failed,
                    getString(R.string.message_save_to_vcf_file_error), R.string.ok, object : View.OnClickListener {
                        override fun onClick(v: View) {
                            this@ContactsPresenter.hideEmptyState()
                        }
                    })
            }
        }
    }

    /**
     * Builds the name the same way as saveContactsAsText but with .vcf, for example Contacts_ plus
     * the date for several contacts. It hands the name and contacts to the view's name dialog and
     * writes nothing itself.
     */
    override fun saveContactsAsVcf(contacts: List<Contact>) {
        when (contacts.size == 1) {
            true -> contacts[0].let {
                when (it.displayName.isNullOrEmpty()) {
                    true -> "Contact.vcf"
                    else -> it.displayName + ".vcf"
                } }
            else -> "Contacts.vcf"
        }.run { substring(0, lastIndexOf(".vcf")) + "_" }
            .plus(DateFormatter.INSTANCE.formatDate(Date(), DateFormatter.INSTANCE.getDatePattern()))
            .also { fileName -> view?.showVcfFileNameDialog(fileName, contacts) }
    }

    /**
     * A count of 0 unstars every displayed contact and hides the selection actions; any other
     * count stars all of them. Callers pass 0 or the displayed size, which keeps selectedCount
     * equal to the number of stars.
     */
    private fun setAllSelected(count: Int) {
        val isChecked = count != 0
        when (isChecked) {
            true -> {
                view?.setSelectionActionsVisibility(View.VISIBLE)
                view?.setSelectAllIcon(R.drawable.ic_check_box_green_24dp)
            }
            else -> {
                view?.setSelectionActionsVisibility(View.GONE)
                view?.setSelectAllIcon(R.drawable.ic_check_box_outline_blank_white_24dp)
            }
        }
        getContacts().forEach { it.isStarred = isChecked }
        view?.refreshList()
        selectedCount = count
        view?.showSelectedCount(R.string.selected, selectedCount)
    }

    /**
     * For each saved account, counts the contacts in phoneContacts with that account type and
     * name. It then appends two entries, keyed by the setting names, that count contacts in
     * selected accounts with a non-empty or an empty photoUri. A null photoUri is counted in
     * neither. The dialog's click recomputes filter counts from phoneContacts.
     */
    override fun showFilterMenu(phoneContacts: List<Contact>) {
        showLoading()
        val visibleContacts = view?.getContactTypes()
        visibleContacts?.forEach { account -> account.setContactCount(
            phoneContacts.count {
                it.accountType == account.getAccountType() &&
                        it.accountName == account.getName() })
        }
        // Keys take the form type-name and must match the keys built from each contact below.
        val visiblePref = visibleContacts?.filter { contact -> contact.isSelected() }?.map { account -> account.getAccountType() + "-" + account.getName() }
        // A null answer from a missing view leaves both entries checked, because only false
        // unchecks them.
        val showContactsWithNumbers = view?.isShowingWithPhoneNumbers()
        val showContactsWithoutNumbers = view?.isShowingWithNoPhoneNumber()
        // The two key strings here must match the ones read with getBoolean in
        // onContactsFound and rebuildFilterItems.
        val phoneBook =
            Account("menu_contacts.with.phone.numbers", view?.getString(R.string.contacts_with_phone_numbers),
                showContactsWithNumbers != false)
                .also {
                    it.setContactCount(
                        phoneContacts.count { contact ->
                            !contact.photoUri.isNullOrEmpty() &&
                                    (visiblePref?.contains(contact.accountType + "-" + contact.accountName) == true) })
                }
        val noPhoneBook =
            Account("menu_contacts.with.no.phone.number", view?.getString(R.string.contacts_with_no_phone_number),
                showContactsWithoutNumbers != false)
                .also {
                    it.setContactCount(
                        phoneContacts.count { contact ->
                            contact.photoUri?.isEmpty() == true &&
                                    (visiblePref?.contains(contact.accountType + "-" + contact.accountName) == true) })
                }
        // The two setting entries are appended to the list from getContactTypes, so the dialog
        // shows them after the accounts.
        visibleContacts?.run {
            add(phoneBook)
            add(noPhoneBook)
        }
        visibleContacts?.apply {
            view?.showContactsToDisplayDialog(phoneContacts, this, object : View.OnClickListener {
                override fun onClick(v: View) {
                    updateFilterCounts(ArrayList(phoneContacts))
                }
            })
            // Progress is hidden only when getContactTypes returned a list.
            hideProgress()
        }
    }

    /**
     * Appends to the saved contact types every account in allContacts that is not saved yet, built
     * with true as the third argument. associate collapses repeats, so each type-name key is added
     * once. Example: with g-a saved and contacts from g-a, g-b and g-b, a single g-b is added.
     */
    private fun rebuildFilterItems() {
        view?.apply {
            val localVisiblePref = ArrayList<Account>()
            val displayedFilters =
                getContactTypes()
                    .fold(ArrayList<String>(10)) { list, selected -> list.also {
                it.add(selected.getAccountType() + "-" + selected.getName()) } }
            val knownAccounts = ArrayList(allContacts)
                .filter { contact ->
                    !displayedFilters.contains(contact.accountType + "-" + contact.accountName)
                }
                .map { contact ->
                    contact.accountType + "-" + contact.accountName to
                            Account(contact.accountType, contact.accountName, true)
                }
                .associate { pair ->
                    pair.first to pair.second
                }

            localVisiblePref.addAll(getContactTypes())
            localVisiblePref.addAll(knownAccounts.values)

            saveContactTypes(localVisiblePref)
            // Reading with default true and writing back stores both settings explicitly, so later
            // reads no longer depend on the default.
            val showContactsWithNumbers = getBoolean("menu_contacts.with.phone.numbers", true)
            val showContactsWithoutNumbers = getBoolean("menu_contacts.with.no.phone.number", true)
            putBoolean("menu_contacts.with.phone.numbers", showContactsWithNumbers)
            putBoolean("menu_contacts.with.no.phone.number", showContactsWithoutNumbers)
        }
    }

    private fun hideProgress() {
        view?.onRefreshDone()
    }

    /**
     * Starts ContactChangeDetector on loaded contacts whose contactId is not -1. Without the
     * permissions, code 199 resumes the start after the request.
     */
    override fun refreshContacts() {
        view?.apply {
            when {
                hasPermission(Manifest.permission.READ_CONTACTS) &&
                        hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ->
                    importTask = ContactChangeDetector(contentResolver, this@ContactsPresenter, allContacts.filter { it.contactId != -1L })
                        .also { it.start() }
                else ->
                    requestPermissions(
                        arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE), 199)
            }
        }
    }

    /**
     * Clears every star and selectedCount together and returns the view to the list; many dialog
     * OK buttons end here.
     */
    override fun hideEmptyState() {
        getContacts().forEach { it.isStarred = false }
        selectedCount = 0
        view?.backToContactList()
    }

    override fun start() { getPhoneContacts() }

    /**
     * When showProgress is false nothing is shown.
     */
    fun showLoading(menuId: Int = 0, showProgress: Boolean = true) { when { showProgress -> view?.showProgress(menuId) } }

    /**
     * Builds a new FilterContactsTask on the saved contact types and runs it on phoneContacts,
     * which callers pass as copies. A null view starts nothing.
     */
    override fun updateFilterCounts(phoneContacts: List<Contact>) {
        view?.getContactTypes()
            ?.let { FilterContactsTask(this, it) }
            ?.also { filterTask = it }
            ?.also { it.execute(phoneContacts) }
    }

    /**
     * An empty query puts unfilteredContacts back into the displayed list in place and redoes the
     * section headers. It then clears the selection in selection mode, or else refreshes the list.
     * A non-empty query runs ContactSearchTask on a copy of unfilteredContacts, so each search
     * starts from the full list rather than the last result.
     */
    override fun search(newText: String) {
        this.searchText = newText
        when {
            newText.isEmpty() -> getContacts().also {
                it.clear()
                it.addAll(unfilteredContacts)
            }
                .also { updateSectionHeaders() }
                .also { view?.apply {
                    setSearchText(false, searchText)
                    when (isSelectionMode() == true) {
                        true -> this@ContactsPresenter.hideEmptyState()
                        else -> refreshList()
                    }
                } }
            else -> ContactSearchTask(this, newText)
                .also { searchTask = it }
                .also { it.execute(ArrayList(unfilteredContacts) as List<Contact>) }
        }
    }

    /**
     * Puts result into the displayed list in place and gives the stored searchText back to the
     * view.
     */
    override fun onContactsDeleted(result: List<Contact>) {
        view?.setSearchText(true, searchText)
        getContacts().also { it.clear() }.also { it.addAll(result) }.also { view?.refreshList() }
    }

    /**
     * Deletes the temporary vcf file, cancels each AsyncTask that is still RUNNING and cancels the
     * change detector. It removes the waiting DelayedLoader before dropping the handler, so later
     * onChanged results post nothing.
     */
    override fun onDestroy() {
        vcfPath?.let { File(it) }?.run {
            when {
                exists() -> delete()
            } }
        view?.onRefreshDone()

        filterTask?.also {
            when {
                it.status == AsyncTask.Status.RUNNING -> {
                    it.cancel(true)
                    filterTask = null
                }
            } }
        loadTask?.also {
            when {
                it.status == AsyncTask.Status.RUNNING -> {
                    it.cancel(true)
                    loadTask = null
                }
            } }
        searchTask?.also {
            when {
                it.status == AsyncTask.Status.RUNNING -> {
                    it.cancel(true)
                    searchTask = null
                }
            } }
        saveTask?.also {
            when {
                it.status == AsyncTask.Status.RUNNING -> {
                    it.cancel(true)
                    saveTask = null
                }
            } }
        exportTask?.also {
            when {
                it.status == AsyncTask.Status.RUNNING -> {
                    it.cancel(true)
                    exportTask = null
                }
            } }
        shareTask?.also {
            when {
                it.status == AsyncTask.Status.RUNNING -> {
                    it.cancel(true)
                    shareTask = null
                }
            } }
        deleteTask?.also {
            when {
                it.status == AsyncTask.Status.RUNNING -> {
                    it.cancel(true)
                    deleteTask = null
                }
            } }
        importTask?.cancel()
        refresher?.also { handler?.removeCallbacks(it) }
        handler = null
        refresher = null
    }

    /**
     * Shared no-op listeners for dialogs whose OK needs no action.
     */
    companion object {
        private object EmptyClickListener : View.OnClickListener {
            override fun onClick(view: View) {
                // Do nothing.
            }
        }
        private object DeleteDoneClickListener : View.OnClickListener {
            override fun onClick(view: View) { }
        }
    }
}
