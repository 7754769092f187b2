/*
 * Lists planning attachments in a RecyclerView, one DefaultListItem per document showing its title
 * and formatted local date. All rows use a single view type, and a tap on a row passes that row's
 * document to the supplied listener.
 */
package com.bridezo.pcapandroid.ui.planninghistory

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bridezo.pcapandroid.core.model.Document
import com.bridezo.pcapandroid.core.ui.document.DocumentsAdapter
import com.bridezo.pcapandroid.core.ui.document.viewholder.DocumentViewHolder
import com.bridezo.pcapandroid.core.ui.widget.DefaultListItem
import app.helpers.DateUtils2

class FPAttachmentsAdapter(val mAttachmentsList: List<Document>,
                           val mOnDocumentClickListener: DocumentsAdapter.OnDocumentClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private fun createDocumentViewHolder(context: Context): RecyclerView.ViewHolder {
        val view = DefaultListItem(context)
        val viewHolder = DocumentViewHolder(view)
        // The position is read when the click happens, not when the holder is made, because one
        // holder is reused for different rows.
        view.setOnClickListener { mOnDocumentClickListener.onDocumentClick(mAttachmentsList[viewHolder.adapterPosition]) }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val document = mAttachmentsList[position]
        val item = holder.itemView as DefaultListItem
        val date = DateUtils2.formatLocalDate(document.date())
        // The last two setData slots get null, so only the title and the date are shown.
        item.setData(document.documentTitle, date, null, null)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createDocumentViewHolder(parent.context)
    }

    override fun getItemCount(): Int {
        return mAttachmentsList.size
    }

}
