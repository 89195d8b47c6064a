/*
 * Lists vCard files as RecyclerView rows that work like radio buttons, so at most one entry is
 * selected at a time. Each row shows the file's name, its folder path and its modified time, and a
 * tap moves the selection to that row and redraws the whole list.
 */
package com.lorlavel.contactsapp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.contactremover.deletecontactsapp.R
import com.lorlavel.contactsapp.model.FileEntry
import com.lorlavel.contactsapp.util.DateFormatter
import com.lorlavel.contactsapp.util.ImageViewKt.setImageAttrResource

class VCardAdapter(private val context: Context, val vCards: MutableList<FileEntry>) : RecyclerView.Adapter<VCardAdapter.VCardViewHolder>() {

    override fun getItemCount(): Int {
        return vCards.size
    }

    override fun onBindViewHolder(holder: VCardViewHolder, position: Int) {
        val vCard = vCards[position]
        setImageAttrResource(holder.checkBox, if (vCard.isSelected) R.attr.drawable_radio_button_checked_green_24dp else R.attr.drawable_radio_button_unchecked_green_24dp)
        // The path is cut at its last slash to show only the folder, e.g. "/sdcard/Download/a.vcf"
        // becomes "/sdcard/Download".
        val index = vCard.path.lastIndexOf("/")
        holder.pathView.text = vCard.path.substring(0, index)
        holder.nameView.text = vCard.name
        holder.dateView.text = ("(" + DateFormatter.INSTANCE.formatMillis(vCard.modifiedTime) + ")")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VCardViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_vcard_info, parent, false)
        val holder = VCardViewHolder(itemView)

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val position = holder.layoutPosition
                // Tapping the row that is already selected leaves it selected; tapping any other
                // row clears all entries first, so only one flag stays true.
                if (!vCards[position].isSelected) {
                    for (vCard in vCards) {
                        vCard.isSelected = false
                    }
                    vCards[position].isSelected = true
                }
                // Redraws every row, because the previously selected row may be anywhere in the
                // list.
                notifyDataSetChanged()
            }
        })

        return holder
    }

    class VCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val checkBox: ImageView = itemView.findViewById(R.id.ivCheckbox)
        val nameView: TextView = itemView.findViewById(R.id.tvName)
        val pathView: TextView = itemView.findViewById(R.id.tvPath)
        val dateView: TextView = itemView.findViewById(R.id.tvCreateDate)
    }
}
