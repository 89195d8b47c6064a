/*
 * Shows a list of contacts as RecyclerView rows, each with a section header, a name with the
 * search match highlighted, an avatar, an account label, and an expandable panel with call,
 * message and details buttons. The adapter holds the shared state (selection mode, search text,
 * header hiding, and which row is expanded), and ContactViewHolder reads that state in bind. Its
 * click listeners write back to the contact models and to expandedPosition. Expansion is stored on
 * each contact as isPrimary, so a recycled view takes the right state when it is rebound. Clicks
 * and long clicks in selection mode are passed on to the ProgressListener and CountListener given
 * to the constructor.
 */
package com.lorlavel.contactsapp.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.contactremover.deletecontactsapp.R
import com.lorlavel.contactsapp.callback.CountListener
import com.lorlavel.contactsapp.callback.ProgressListener
import com.lorlavel.contactsapp.model.Contact
import com.lorlavel.contactsapp.mvp.view.ContactsActivity
import com.lorlavel.contactsapp.util.ContactActions
import com.lorlavel.contactsapp.util.ImageViewKt.setImageAttrResource
import com.lorlavel.contactsapp.widget.expandablelayout.ExpandableLayout

import de.hdodenhof.circleimageview.CircleImageView

/**
 * The contacts list is shared with the caller and indexed directly by row position, so every
 * change to it must be followed by a matching notify call.
 */
class ContactsAdapter(val context: ContactsActivity, val contacts: MutableList<Contact>, val clickListener: ProgressListener, val longClickListener: CountListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The setters below only change these fields and do not notify the adapter, so the new values
     * show only once rows are rebound.
     */
    private var selectionMode = false
    private var searchText = ""

    /**
     * Holds the index of the one row whose panel is open, or -1 when no row is open; the click
     * handler uses it to close the previous row when a new one opens.
     */
    private var expandedPosition = -1
    private var isHideHeaders = false

    fun isSelectionMode(): Boolean {
        return selectionMode
    }

    fun setHideHeaders(hide: Boolean) {
        isHideHeaders = hide
    }

    fun setSearchText(text: String) {
        searchText = text
    }

    fun setSelectionMode(enabled: Boolean) {
        selectionMode = enabled
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_contact, parent, false)
        // Listeners are attached once, when the holder is created, and read adapterPosition at
        // click time, so they follow the holder as it is recycled.
        return ContactViewHolder(itemView).setListeners(this)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ContactViewHolder) holder.bind(this, position)
    }

    override fun getItemCount(): Int {
        return contacts.size
    }

    class ContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val groupNameView: TextView = itemView.findViewById(R.id.tvGroupName)
        val nameView: TextView = itemView.findViewById(R.id.tvContactName)
        val phoneView: TextView = itemView.findViewById(R.id.tvPhoneNumber)
        val moreInfoView: TextView = itemView.findViewById(R.id.tvMoreInfo)
        val avatarView: CircleImageView = itemView.findViewById(R.id.ivContactAvatar)
        val callButton: LinearLayout = itemView.findViewById(R.id.btnCall)
        val messageButton: LinearLayout = itemView.findViewById(R.id.btnMessage)
        val detailsButton: LinearLayout = itemView.findViewById(R.id.btnDetails)
        val selectView: ImageView = itemView.findViewById(R.id.ivSelectContact)
        val dividerView: View = itemView.findViewById(R.id.lineHorizontal)

        val rowLayout: RelativeLayout = itemView.findViewById(R.id.rlContactRow)
        val infoLayout: RelativeLayout = itemView.findViewById(R.id.rlContactInfo)
        val expandableLayout: ExpandableLayout = itemView.findViewById(R.id.expandable_layout)

        fun bind(adapter: ContactsAdapter, position: Int) {
            val contact = adapter.contacts[position]
            val resources = adapter.context.resources

            groupNameView.text = contact.section
            phoneView.text = contact.photoUri

            val text = contact.displayName

            if (adapter.searchText.isNotEmpty()) {
                // Both strings are lowercased, so the match ignores case; for example, the search
                // "bel" in "Anna Bell" gives index 5 and colours characters 5 to 8 blue.
                val index = text?.toLowerCase()?.indexOf(adapter.searchText.toLowerCase(), ignoreCase = false)

                if (index != null && index >= 0) {
                    val finalText = SpannableString(text)
                    val fromIndex = index + adapter.searchText.length
                    finalText.setSpan(ForegroundColorSpan(Color.BLUE), index, fromIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    nameView.text = finalText
                } else {
                    nameView.text = text
                }
            } else {
                nameView.text = text
            }

            // The header text is set again here, and the header is hidden when the section is
            // blank, so runs of contacts in one section can share a single header.
            if (contact.section.isNotBlank()) {
                groupNameView.visibility = View.VISIBLE
                groupNameView.text = contact.section
            } else {
                groupNameView.visibility = View.GONE
            }

            if (contact.isSelected) {
                dividerView.visibility = View.VISIBLE
            } else {
                dividerView.visibility = View.GONE
            }

            // Expansion is taken from the model rather than the view, because a recycled view may
            // still show the panel state of another contact.
            if (contact.isPrimary) {
                expandableLayout.expand()
            } else {
                expandableLayout.collapse()
            }

            // When loadPhoto returns null, the theme's default contact drawable is shown instead.
            val photo = contact.loadPhoto(adapter.context)
            if (photo == null) {
                setImageAttrResource(avatarView, R.attr.drawable_contact)
            } else {
                avatarView.setImageBitmap(photo)
            }

            // Label for the account the contact is stored in; 0 means no label
            var moreResId = 0
            // For example, "USIM Account" with accountName "USIM1" maps to sim2, because only
            // "USIM0" maps to sim.
            when (contact.accountType) {
                "com.google" -> moreResId = R.string.google
                "com.android.nttdocomo" -> moreResId = R.string.phone
                "asus.local.phone" -> moreResId = R.string.mobile
                "asus.local.simcard" -> moreResId = R.string.sim
                "asus.local.simcard2" -> moreResId = R.string.sim2
                "Local Phone Account" -> moreResId = R.string.mobile
                "USIM Account" -> moreResId = if (contact.accountName == "USIM0") R.string.sim else R.string.sim2
                "vnd.sec.contact.phone" -> moreResId = R.string.mobile
                "vnd.sec.contact.sim" -> moreResId = R.string.sim
                "vnd.sec.contact.sim2" -> moreResId = R.string.sim2
                else -> {
                    // Unknown types are matched by substring in a fixed order, so a type
                    // containing both "sim" and "phone" is labelled sim.
                    val account = contact.accountType.toLowerCase()
                    if (account.contains("sim")) moreResId = R.string.sim
                    else if (account.contains("phone")) moreResId = R.string.mobile
                    else if (account.contains("device")) moreResId = R.string.mobile
                }
            }

            // The label is followed by photoUri, e.g. "<label>: <photoUri>"; with no label the
            // line is left empty.
            moreInfoView.text = if (moreResId == 0) "" else adapter.context.getString(moreResId) + ": " + contact.photoUri

            // Only the last row gets extra bottom space, and every other row is set back to 0
            // because a recycled view may keep the margin. The cast assumes that rowLayout sits
            // inside a LinearLayout.
            if (adapter.contacts.size > 0 && position == adapter.contacts.size - 1) {
                val params = rowLayout.layoutParams as LinearLayout.LayoutParams
                params.bottomMargin = resources.getDimensionPixelOffset(R.dimen._12sdp)
                rowLayout.layoutParams = params
            } else {
                rowLayout.layoutParams = (rowLayout.layoutParams as LinearLayout.LayoutParams).apply { bottomMargin = 0 }
            }

            // This runs after the section and isSelected checks, so hiding headers overrides both
            // of them.
            if (adapter.isHideHeaders) {
                groupNameView.visibility = View.GONE
                dividerView.visibility = View.GONE
            }

            if (adapter.selectionMode) {
                selectView.visibility = View.VISIBLE
                // In selection mode the checkbox image follows contact.isStarred.
                setImageAttrResource(selectView, if (contact.isStarred) {
                    R.attr.drawable_check_box_green
                } else {
                    R.attr.drawable_check_box_outline_blank_dark_grey
                })
            } else {
                selectView.visibility = View.GONE
            }
        }

        fun setListeners(adapter: ContactsAdapter): ContactViewHolder {
            infoLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // In selection mode a tap is passed on as the row position and does not open
                    // the panel.
                    if (adapter.selectionMode) {
                        adapter.clickListener.onProgress(adapterPosition)
                    } else {
                        // Any exception from a stale position, such as -1 after the row was
                        // removed, is caught and the tap is ignored.
                        try {
                            val contact = adapter.contacts[adapterPosition]
                            if (expandableLayout.isExpanded()) {
                                expandableLayout.collapse(true)
                                contact.isPrimary = false
                                // Clears the model at expandedPosition, rebinds that row and sets
                                // expandedPosition back to -1.
                                adapter.collapseExpanded(true)
                            } else {
                                expandableLayout.expand(true)
                                contact.isPrimary = true
                                // Closes the previously open row in the model and rebinds it, so
                                // only one panel stays open at a time.
                                if (adapter.expandedPosition in adapter.contacts.indices) {
                                    adapter.contacts[adapter.expandedPosition].isPrimary = false
                                    adapter.notifyItemChanged(adapter.expandedPosition)
                                }
                                adapter.expandedPosition = adapterPosition
                                adapter.context.setResumed(false)
                            }
                        } catch (ignored: Exception) {
                        }
                    }
                }
            })

            infoLayout.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View): Boolean {
                    // A long press closes any open panel first, so entering selection starts with
                    // every row collapsed.
                    var contact: Contact

                    if (expandableLayout.isExpanded()) {
                        expandableLayout.collapse(true)
                        adapter.collapseExpanded(false)
                        contact = adapter.contacts[adapterPosition]
                        contact.isPrimary = false
                    }

                    // Reached with a value of 0 or more only when another row, not this one, was
                    // open; the model is cleared without rebinding that row.
                    if (adapter.expandedPosition >= 0) adapter.collapseExpanded(false)

                    adapter.longClickListener.onCountChanged(adapterPosition)

                    // Returning true consumes the long press, so no normal click follows it.
                    return true
                }
            })

            callButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val contact = adapter.contacts[adapterPosition]
                    // The call and message buttons both pass contact.photoUri as their target
                    // value.
                    ContactActions.Launcher.call(adapter.context, contact.photoUri)
                }
            })

            messageButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val contact = adapter.contacts[adapterPosition]
                    ContactActions.Launcher.message(adapter.context, contact.photoUri)
                }
            })

            detailsButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val contact = adapter.contacts[adapterPosition]
                    // The details button passes photoId instead of photoUri.
                    ContactActions.Launcher.details(adapter.context, contact.photoId)
                }
            })

            return this
        }
    }

    /**
     * With withAnim false only the model is cleared and the row is not rebound; in every case
     * expandedPosition ends as -1. The bounds check skips the model update when the list has
     * shrunk below the stored index.
     */
    fun collapseExpanded(withAnim: Boolean) {
        if (expandedPosition != -1 && expandedPosition < contacts.size) {
            contacts[expandedPosition].isPrimary = false
            if (withAnim) notifyItemChanged(expandedPosition)
        }

        expandedPosition = -1
    }
}
