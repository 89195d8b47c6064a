/*
 * Runs the contacts screen as the view half of ContactsPresenter. It builds the list, popups and
 * toolbars, passes clicks, search text, refresh, navigation, permission and activity results to
 * the presenter by view or item id, and carries out the presenter's requests for dialogs,
 * progress, toolbars and share intents. onCreate creates the presenter, inflates the layout the
 * presenter picks, then calls initViews before start, so the lateinit views exist before the
 * presenter uses them. For users not yet marked pro, InAppBillingManager reports back through the
 * billing callbacks, which save a matching purchase and hide the upgrade entry.
 */
package com.lorlavel.contactsapp.mvp.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.ContactsContract
import android.text.SpannableString
import android.view.ContextMenu
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.core.app.ActivityCompat
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.contactremover.deletecontactsapp.R
import com.google.android.material.navigation.NavigationView
import com.lorlavel.contactsapp.ViewIds
import com.lorlavel.contactsapp.activity.BaseActivity
import com.lorlavel.contactsapp.adapter.ContactsAdapter
import com.lorlavel.contactsapp.manager.InAppBillingManager
import com.lorlavel.contactsapp.callback.BillingListener
import com.lorlavel.contactsapp.callback.CountListener
import com.lorlavel.contactsapp.callback.ProgressListener
import com.lorlavel.contactsapp.model.Account
import com.lorlavel.contactsapp.model.Contact
import com.lorlavel.contactsapp.model.FileEntry
import com.lorlavel.contactsapp.contacts.presenter.ContactsPresenter
import com.lorlavel.contactsapp.dialogs.ChooseVCardDialog
import com.lorlavel.contactsapp.dialogs.ContactsToDisplayDialog
import com.lorlavel.contactsapp.dialogs.DialogUtils
import com.lorlavel.contactsapp.dialogs.ItemCallback
import com.lorlavel.contactsapp.dialogs.NameCallback
import com.lorlavel.contactsapp.rating.StarRatingDialogBuilder
import com.lorlavel.contactsapp.storage.prefs.PreferencesManager
import com.lorlavel.contactsapp.util.ContactActions
import com.lorlavel.contactsapp.util.FileUtils
import com.lorlavel.contactsapp.util.KeyboardUtils
import com.lorlavel.contactsapp.widget.ContactPopup
import com.lorlavel.contactsapp.widget.ErrorEditText
import java.io.File

/**
 * One instance serves as the click, long-click, query, refresh, navigation and billing listener at
 * once, so almost every callback ends in a safe call on contactsPresenter; after onDestroy sets it
 * to null those callbacks do nothing.
 */
class ContactsActivity : BaseActivity(), ContactsActivityView, NavigationView.OnNavigationItemSelectedListener,
        SearchView.OnQueryTextListener, ProgressListener, CountListener, View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        BillingListener, PremiumFragment.OnUpgradeListener, InAppBillingManager.SkuDetailsCallback {

    private lateinit var progressLayout: LinearLayout
    private lateinit var messageView: TextView
    /**
     * Stays null when the stored preferences already mark the user as pro, because onCreate only
     * creates it in the non-pro branch; every billing call then becomes a no-op through the safe
     * calls.
     */
    private var billingManager: InAppBillingManager? = null
    /**
     * Cached by onSkuDetails; showContent starts the purchase flow directly once this is set and
     * otherwise only queries the details again.
     */
    private var skuDetails: SkuDetails? = null
    /**
     * onResume reads this to decide whether to refresh: the first resume only sets it to true,
     * later resumes refresh when contacts are loaded, and setResumed(false) can skip the next
     * refresh once.
     */
    private var shouldRefresh: Boolean = false
    /**
     * Set only by the presenter through setContactsLoaded; onResume refreshes only when it is
     * true, so a resume during the first load does not start a second load.
     */
    private var contactsLoaded = false
    private var contactsAdapter: ContactsAdapter? = null
    private var contactsPresenter: ContactsPresenter? = null
    /**
     * Popup for actions on the current selection, anchored to the selected-menu button by
     * showSelectedMenu.
     */
    private var selectedContactPopup: ContactPopup? = null
    /**
     * The text field inside the SearchView, found through the appcompat id search_src_text, so
     * setSearchEnabled can block typing while the search icon stays in place.
     */
    private lateinit var searchEditText: EditText
    private lateinit var rvContacts: RecyclerView
    private lateinit var searchView: SearchView
    private lateinit var swipeRefresh: SwipeRefreshLayout
    /**
     * Popup for list-wide actions, anchored to the menu button by openMenu.
     */
    private var contactPopup: ContactPopup? = null
    fun isContactsLoaded(): Boolean  = contactsLoaded
    fun getContactsPresenter(): ContactsPresenter? {return contactsPresenter}
    /**
     * Called from onCreate, onPurchasesUpdated and onPurchaseResult whenever the user is known to
     * be pro.
     */
    private fun hideUpgradeMenuItem() {
        val navigationView = findViewById<NavigationView>(ViewIds.navView)
        val menu = navigationView.menu
        val menuItem: MenuItem = menu.findItem(R.id.nav_upgrade)
        menuItem.isVisible = false
    }
    /**
     * Must run after the presenter's content layout was added to frContentContacts, because the
     * list views are looked up inside that root; it assigns every lateinit view field that later
     * presenter calls rely on.
     */
    private fun initViews() {
        val rootView = findViewById<FrameLayout>(ViewIds.frContentContacts)
        rvContacts = rootView.findViewById<View>(R.id.recyclerView) as RecyclerView
        searchView = rootView.findViewById<View>(R.id.searchView) as SearchView
        swipeRefresh = rootView.findViewById<View>(R.id.swipeRefresh) as SwipeRefreshLayout
        progressLayout = rootView.findViewById<View>(R.id.llProgressBar) as LinearLayout
        messageView = rootView.findViewById<View>(R.id.tvMessage) as TextView
        val progressBar = rootView.findViewById<View>(R.id.progressBar) as ProgressBar

        rvContacts.layoutManager =
                LinearLayoutManager(this@ContactsActivity)
        rvContacts.setHasFixedSize(true)
        // Falls back to an empty list when there is no presenter or no contacts yet, so the
        // adapter never receives null.
        val phoneContacts = contactsPresenter?.getContacts() ?: arrayListOf()
        contactsAdapter = ContactsAdapter(
            context = this,
            contacts = phoneContacts,
            longClickListener = this,
            clickListener = this
        )
        rvContacts.adapter = contactsAdapter
        searchView.setOnQueryTextListener(this)

        // Every clickable view below routes to onClick, which forwards only the id; the presenter
        // decides by id what each tap does.
        findViewById<RelativeLayout>(ViewIds.rlSearch).setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.btnBack).setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.btnMenu).setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.btnShare).setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.btnDelete).setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.btnSelectedMenu).setOnClickListener(this)
        findViewById<FrameLayout>(ViewIds.frActionButton).setOnClickListener(this)
        findViewById<View>(R.id.rlSelect).setOnClickListener(this)
        findViewById<View>(R.id.btnAddContact).setOnClickListener(this)
        findViewById<View>(R.id.frMenuNavigation).setOnClickListener(this)


        swipeRefresh.setOnRefreshListener(this)
        contactPopup = ContactPopup(this, findViewById<View>(R.id.rlRootView), R.layout.contact_popup, R.id.llPopupContact)
        selectedContactPopup =
            ContactPopup(
                this,
                findViewById<View>(R.id.rlRootView),
                R.layout.contact_selected_popup,
                R.id.llSelectedPopupContact
            )
        // Each id in this list is given this activity as its listener, so a tap on that popup
        // entry reaches onClick and then the presenter like any button.
        val popupIds = intArrayOf(
            R.id.action_select,
            R.id.action_select_all,
            R.id.action_send_contacts_info,
            R.id.action_contacts_to_display,
            R.id.action_export_to_text_file,
            R.id.action_export_to_vcf_file,
            R.id.action_import_from_vcf_file
        )
        // Entries of the selection popup, wired the same way as popupIds.
        val selectedPopupIds = intArrayOf(
            R.id.action_send_contact_info,
            R.id.action_save_to_text_file,
            R.id.action_save_to_vcf_file
        )
        contactPopup?.setMenuItemListener(popupIds, this)
        selectedContactPopup?.setMenuItemListener(selectedPopupIds, this)
        searchEditText = searchView.findViewById<View>(R.id.search_src_text) as EditText
    }

    /**
     * Saves the index before recreate so the rebuilt activity reads the new theme when onCreate
     * runs again.
     */
    private fun onChooseTheme(i: Int) {
        val prefs = PreferencesManager(this@ContactsActivity)
        prefs.setThemeIndex(i)
        recreate()
    }
    private fun showUpgradeSuccess() {
        Toast.makeText(this@ContactsActivity, "Upgrade Pro Successful", Toast.LENGTH_LONG).show()
        // Looks up the dialog by the same tag showPremiumDialog uses; when it is not showing the
        // lookup returns null, the is-check fails and only the toast appears.
        val f = supportFragmentManager.findFragmentByTag("PremiumFragment")
        if (f is PremiumFragment) (f as PremiumFragment?)?.onUpgradeSuccess()
    }
    override fun showPremiumDialog() {
        PremiumFragment.newInstance().show(supportFragmentManager, "PremiumFragment")
    }
    override fun collapseExpanded(selected: Boolean) = contactsAdapter?.collapseExpanded(selected) ?: Unit
    override fun navigateTo(cls: Class<*>) { startActivity(Intent(this, cls)) }

    override fun hasPermission(permission: String): Boolean {
        // Below API 23 permissions are granted at install time, so no runtime check is made.
        if (Build.VERSION.SDK_INT < 23) return true
        val hasPermission = ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
        if (!hasPermission) ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
        return hasPermission
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        contactsPresenter?.onNavigationItemSelected(item.itemId)
        // Returning true tells NavigationView the selection was handled, so it is shown as the
        // selected item.
        return true
    }

    /**
     * Asks for the details of the "pro_version" in-app product with this activity as the callback,
     * so the answer arrives in onSkuDetails.
     */
    override fun onUpgradeRequested() { billingManager?.querySkuDetails(arrayListOf("pro_version"), "inapp", this) }

    override fun showSelectedMenu() {
        selectedContactPopup?.showAt(findViewById<LinearLayout>(ViewIds.btnSelectedMenu))
    }

    /**
     * status is a View visibility constant such as View.VISIBLE or View.GONE, applied to all three
     * selection actions alike.
     */
    override fun setSelectionActionsVisibility(status: Int) {
        findViewById<ImageView>(ViewIds.ivShare).visibility = status
        findViewById<LinearLayout>(ViewIds.btnDelete).visibility = status
        findViewById<ImageView>(ViewIds.ivSelectedMenu).visibility = status
    }

    override fun isShowingWithNoPhoneNumber(): Boolean {
        val prefs = PreferencesManager(this)
        // Defaults to true, so contacts without a phone number are shown until the user turns that
        // off.
        return prefs.getBoolean("menu_contacts.with.no.phone.number", true)
    }

    override fun getUriForFile(authority: String, file: File): Uri = FileProvider.getUriForFile(this@ContactsActivity, "com.contactremover.deletecontactsapp.provider", file)

    override fun closeDrawer(gravity: Int) {
        findViewById<DrawerLayout>(ViewIds.drawerLayout).closeDrawer(gravity)
    }

    override fun setRefreshing(loading: Boolean) {
        swipeRefresh.isRefreshing = loading
    }

    /**
     * The first value applies to the normal toolbar and the second to the selection toolbar, which
     * lets the presenter swap them in one call.
     */
    override fun setToolbarsVisibility(visibility: Int, visibility2: Int) {
        findViewById<RelativeLayout>(ViewIds.rlToolbar).visibility = visibility
        findViewById<RelativeLayout>(ViewIds.rlSelectedToolbar).visibility = visibility2
    }

    override fun showExportDialog(fileName: String, contacts: List<Contact>, onClickListener: NameCallback) {
        val editText = ErrorEditText(this@ContactsActivity)
        // The proposed file name is prefilled; the entered name goes to onClickListener when the
        // user confirms.
        editText.setText(fileName)

        DialogUtils.INSTANCE.showEditTextDialog(
            this@ContactsActivity, editText,
            "", R.drawable.ic_info_light_blue_24dp, getString(R.string.enter_text_file_name),
            getString(R.string.ok), getString(R.string.cancel), onClickListener
        )
    }

    override fun getContactInfoMode(): Int {
        val prefs = PreferencesManager(this)
        return prefs.getInt("contact.info.checked.mode", 0)
    }
    override fun refreshList() {
        contactsAdapter?.collapseExpanded(false)
        contactsAdapter?.notifyDataSetChanged()
    }

    /**
     * progressMessage is a string resource id; 0 shows the overlay with the message hidden and
     * cleared, so no text from an earlier call is left visible.
     */
    override fun showProgress(progressMessage: Int) {
        progressLayout.visibility = View.VISIBLE
        if (progressMessage == 0) {
            messageView.visibility = View.GONE
            messageView.text = ""
        } else {
            messageView.visibility = View.VISIBLE
            messageView.text = getString(progressMessage)
        }
    }

    override fun showContactsToDisplayDialog(phoneContacts: List<Contact>, accountTypes: List<Account>, onClickListener: View.OnClickListener) {
        ContactsToDisplayDialog(this, phoneContacts, accountTypes, onClickListener).show()
    }

    override fun putBoolean(key: String, b: Boolean) {
        val prefs = PreferencesManager(this)
        prefs.putBoolean(key, b)
    }

    override fun openDrawer(gravity: Int) { findViewById<DrawerLayout>(ViewIds.drawerLayout).openDrawer(gravity) }

    /**
     * Only setResumed(false) has a lasting effect: the next onResume skips its refresh and sets
     * the flag back to true.
     */
    fun setResumed(b: Boolean) { shouldRefresh = b }

    override fun showBackupList(vCards: List<FileEntry>, onChoseVCardFiles: ItemCallback) {
        ChooseVCardDialog(this@ContactsActivity, vCards, onChoseVCardFiles).show()
    }

    /**
     * The format string takes the count and then a plural suffix, e.g. len = 3 gives "3" with "s"
     * and len = 1 gives "1" with an empty suffix.
     */
    override fun showDeleteDialog(len: Int, onClickListener: View.OnClickListener) {
        var message: String = getString(R.string.message_delete_contacts)
        message = String.format(message, len, if (len > 1) "s" else "")
        DialogUtils.INSTANCE.showMessageDialog(
            this@ContactsActivity, getString(R.string.delete_contacts), message,
            getString(R.string.delete), getString(R.string.cancel), onClickListener, null
        )
    }

    override fun showSelectionMode(mode: Boolean) {
        contactsAdapter?.setSelectionMode(mode)
    }
    /**
     * Returning false leaves submit handling to the SearchView; filtering already happens on each
     * change in onQueryTextChange.
     */
    override fun onQueryTextSubmit(searchText: String): Boolean {
        return false
    }
    override fun showSpannableDialog(titleRes: Int, icon: Int, message: SpannableString, positiveButtonResId: Int, onClickListener: View.OnClickListener) {
        DialogUtils.INSTANCE.showAlertDialog(
            this, if (titleRes == 0) "" else getString(titleRes),
            message, getString(positiveButtonResId), null, onClickListener, null
        )
    }

    override fun setSearchEnabled(b: Boolean) {
        searchEditText.isEnabled = b
    }

    override fun isShowingWithPhoneNumbers(): Boolean {
        val prefs = PreferencesManager(this)
        return prefs.getBoolean("menu_contacts.with.phone.numbers", true)
    }

    override fun setSelectAllIcon(drawable: Int) {
        findViewById<ImageView>(ViewIds.ivMenuIcon)
            .setImageResource(drawable)
    }

    override fun backToContactList() {
        showSelectionMode(false)
        contactsAdapter?.notifyDataSetChanged()
        findViewById<RelativeLayout>(ViewIds.rlSelectedToolbar).visibility = View.GONE
        findViewById<RelativeLayout>(ViewIds.rlToolbar).visibility = View.VISIBLE
        setSearchEnabled(true)
    }
    override fun setContactsLoaded(contactsLoaded: Boolean) {
        this.contactsLoaded = contactsLoaded
    }
    /**
     * The presenter filters on every keystroke, including when the text is cleared back to empty.
     */
    override fun onQueryTextChange(newText: String): Boolean {
        contactsPresenter?.search(newText)
        return true
    }

    override fun setSearchHint(queryHint: Int, count: Int) {
        // queryHint is a format resource that receives count as its argument.
        searchView.queryHint = getString(queryHint, count)
    }

    override fun onCountChanged(size: Int) {
        contactsPresenter?.onItemClicked(size)
    }

    override fun onProgress(size: Int) {
        contactsPresenter?.onItemLongClicked(size)
    }
    override fun showThemeDialog() {
        DialogUtils.INSTANCE.showThemeDialog(this, this::onChooseTheme)
    }

    override fun onRefresh() {
        contactsPresenter?.onRefresh()
    }

    override fun getSeparatorPosition(): Int {
        val prefs = PreferencesManager(this)
        return prefs.getInt("separated.by.checked.position", 0)
    }
    /**
     * Returns null until initViews has created the adapter, so callers must handle three states.
     */
    override fun isSelectionMode(): Boolean? = contactsAdapter?.isSelectionMode()
    override fun openMenu() {
        contactPopup?.showAt(findViewById<LinearLayout>(ViewIds.btnMenu))
    }

    override fun openAddContact() {
        startActivity(Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI))
    }

    override fun openAppSettings() {
        ContactActions.openAppSettings(this@ContactsActivity)
    }

    // Hides the progress overlay after a short delay
    override fun onRefreshDone() {
        // progressLayout is only hidden here and shown again by showProgress; Handler() binds to
        // the looper of the calling thread.
        Handler().postDelayed({ progressLayout.visibility = View.GONE }, 400L)
    }

    override fun appendUriToFile(uri: Uri, path: String): Boolean {
        return FileUtils.appendUriToFile(contentResolver, uri, path)
    }

    override fun startActivityForResult(cls: Class<*>, requestCode: Int) {
        startActivityForResult(Intent(this, cls), requestCode)
    }

    override fun showSelectedCount(id: Int, count: Int) {
        findViewById<TextView>(ViewIds.tvSelectedCount).text = getString(id, count)
    }
    /**
     * items are the email recipients; subject and body are added only when they are not null, and
     * the chooser lets the user pick the sending app.
     */
    override fun sendEmail(mimeType: String, subject: String?, items: Array<String>?, body: String?) {
        val builder = ShareCompat.IntentBuilder.from(this)
        builder.setType(mimeType)
        if(items!=null) builder.setEmailTo(items)
        subject?.let { builder.setSubject(subject) }
        body?.let { builder.setText(body) }
        builder.startChooser()
    }

    override fun showToast(resId: Int) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
    }

    override fun getContactTypes(): ArrayList<Account> {
        // Copies the stored accounts into a new ArrayList, so the caller gets its own mutable
        // list.
        return ArrayList(PreferencesManager(this).getContactTypes())
    }

    override fun saveContactTypes(contactTypes: ArrayList<Account>) {
        PreferencesManager(this).setContactTypes(contactTypes)
    }

    override fun showVcfFileNameDialog(fileName: String, contacts: List<Contact>) {
        val editText = ErrorEditText(this)
        editText.setText(fileName)

        DialogUtils.INSTANCE.showEditTextDialog(this, editText,
            "", R.drawable.ic_info_light_blue_24dp, getString(R.string.enter_vcf_file_name),
            getString(R.string.ok), getString(R.string.cancel), object : NameCallback {
                // Hides the keyboard, then asks the presenter to export the contacts captured by
                // the dialog under the entered name; going through getContactsPresenter makes this
                // a no-op once onDestroy has cleared the presenter.
                override fun onNameEntered(text: String) {
                    KeyboardUtils.hideKeyboard(this@ContactsActivity, editText)
                    getContactsPresenter()?.exportContacts(contacts, text)
                }
            })
    }

    override fun showContent() {
        // With details cached by onSkuDetails the purchase flow starts at once; without them this
        // only queries the details again and passes no callback.
        if (skuDetails != null) billingManager?.launchPurchaseFlow(skuDetails!!)
        else billingManager?.querySkuDetails(arrayListOf("pro_version"), "inapp", null)
    }

    override fun getBoolean(key: String, enabled: Boolean): Boolean { return PreferencesManager(this).getBoolean(key, enabled) }
    override fun showActionDialog(titleRes: Int, icon: Int, message: String, positiveButtonResId: Int, onClickListener: View.OnClickListener) {
        DialogUtils.INSTANCE.showMessageDialog(
            this, if (titleRes == 0) "" else getString(titleRes),
            message, getString(positiveButtonResId), null, onClickListener, null
        )
    }
    override fun openMoreApps() {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.play_more_apps))))
    }

    /**
     * Header visibility is set before the search text, so the adapter has both values when it
     * applies the filter.
     */
    override fun setSearchText(hideHeaders: Boolean, searchText: String) {
        contactsAdapter?.setHideHeaders(hideHeaders)
        contactsAdapter?.setSearchText(searchText)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        contactsPresenter?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Once billing is ready, existing purchases are queried; a match is saved and the upgrade item
     * hidden in the purchase callbacks below.
     */
    override fun onBillingReady() {
        billingManager?.queryPurchases()
    }

    override fun onPurchasesUpdated(purchases: MutableList<Purchase>) {
        // Saves only the first purchase whose package name and "pro_version" id match, ignoring
        // case, and whose state is PURCHASED; pending purchases are skipped, and break ends the
        // loop after one save, toast and menu update.
        for (purchase in purchases) {
            if (purchase.packageName.equals("com.contactremover.deletecontactsapp", ignoreCase = true)
                && purchase.sku.equals(
                    "pro_version",
                    ignoreCase = true
                ) && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                val prefs = PreferencesManager(this@ContactsActivity)
                prefs.savePurchase(purchase)
                showUpgradeSuccess()

                hideUpgradeMenuItem()
                break
            }
        }
    }

    /**
     * Unlike onPurchasesUpdated this shows no toast, and the upgrade item is hidden from the
     * stored pro flag, so a purchase saved in an earlier session also hides it.
     */
    override fun onPurchaseResult(result: Purchase.PurchasesResult?) {
        result?.purchasesList?.let { purchasesList ->
            val prefs = PreferencesManager(this)
            for (purchase in purchasesList) {
                if (purchase.packageName.equals(
                        "com.contactremover.deletecontactsapp",
                        ignoreCase = true
                    ) && purchase.sku.equals(
                        "pro_version",
                        ignoreCase = true
                    ) && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    prefs.savePurchase(purchase)
                    break
                }
            }
            if(prefs.isProVersion()) hideUpgradeMenuItem()
        }
    }

    override fun onSkuDetails(skuDetails: SkuDetails) {
        // Ignored while the activity is finishing; otherwise the details are cached for
        // showContent and the price goes out as a broadcast with action "action_show_price" and
        // extra "price".
        if (!isFinishing) {
            this.skuDetails = skuDetails
            sendBroadcast(Intent().setAction("action_show_price").putExtra("price", skuDetails.price))
        }
    }

    override fun onSkuDetailsResult(purchaseType: String?, result: BillingResult?) {

    }
    override fun onBackPressed() {
        // Back is handled in order: an open drawer is closed first, then selection mode is left
        // through the presenter, and only then is the rating dialog offered.
        if(findViewById<DrawerLayout>(ViewIds.drawerLayout).isDrawerOpen(Gravity.START)){
            findViewById<DrawerLayout>(ViewIds.drawerLayout).closeDrawer(Gravity.START)
        }else if(contactsAdapter?.isSelectionMode() == true){
            contactsPresenter?.hideEmptyState()
        }else{
            val builder = StarRatingDialogBuilder(this@ContactsActivity, packageName)
            builder.setStarDefaults()
            builder.setMinStars(4)
            builder.setLaunchesUntilPrompt(2)
            builder.setDaysUntilPrompt(0)
            builder.setNeverButton(null, null)
            builder.setNotNowButton(
                    getString(R.string.star_not_now_button_text),
                    DialogInterface.OnClickListener { dialog, i ->
                        dialog.dismiss()
                        // Choosing "not now" closes the screen as a normal back press would.
                        finish()
                    })
            builder.setRateButton(getString(R.string.star_rate_button_text))
            builder.setMessage(getString(R.string.default_message))
            // When the builder decides not to show the dialog, the default back handling runs and
            // the activity closes.
            if (!builder.show()) super.onBackPressed()
        }
    }

    override fun onClick(v: View?) {
        contactsPresenter?.onClick(v?.getId())
    }
    @SuppressLint("NewApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contacts)
        // The presenter is created before inflation because it supplies the content layout id.
        contactsPresenter = ContactsPresenter(this)
        val inflator = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val contentLayout = contactsPresenter?.getContentLayout()
        // Views, the navigation listener and presenter start are set up only when the presenter
        // returns a layout.
        if (contentLayout != null) {
            val view = inflator.inflate(contentLayout, null)
            findViewById<FrameLayout>(ViewIds.frContentContacts).addView(view)

            findViewById<NavigationView>(ViewIds.navView).setNavigationItemSelectedListener(this)

            initViews()

            contactsPresenter?.start()
        }

        // Billing is set up only for users not yet marked pro; the stored purchase token is passed
        // to consumePurchase.
        val prefs = PreferencesManager(this@ContactsActivity)
        if(prefs.isProVersion()) hideUpgradeMenuItem()
        else {
            billingManager = InAppBillingManager(this, this)
            billingManager?.consumePurchase(PreferencesManager(this@ContactsActivity).purchaseToken)
        }
        // Counts every creation, including the recreate done after a theme change.
        prefs.incrementLaunchTimes()
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        menuInflater.inflate(R.menu.share_contacts, menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is released after the activity's own teardown; callbacks that arrive later
        // find null and do nothing.
        contactsPresenter?.onDestroy()
        this.contactsPresenter = null
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // The presenter returns true when it handled the request; if it returns false or is null,
        // the default handling runs.
        if (contactsPresenter?.onRequestPermissionsResult(requestCode, permissions, grantResults) != true) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onResume() {
        super.onResume()

        val navigationView = findViewById<NavigationView>(ViewIds.navView)
        val menu = navigationView.menu
        // Unchecks every navigation entry, so no item stays highlighted when the user returns from
        // a screen opened through the drawer.
        for (i in 0 until menu.size()) {
            val menuItem: MenuItem = findViewById<NavigationView>(ViewIds.navView).menu.getItem(i)
            menuItem.isChecked = false
        }

        // The first resume after creation only sets the flag and does not refresh; later resumes
        // reload contacts once the first load has finished.
        if (isContactsLoaded() && shouldRefresh) contactsPresenter?.refreshContacts()
        else shouldRefresh = true
    }
}
