/*
 * Shows a list of Document attachments as DefaultListItem rows, each with the document title and
 * its formatted date. A tap hands that row's Document to the supplied click listener. Every row
 * uses the same holder type, and no per-row state lives outside mAttachmentsList.
 */
package com.bridezo.pcapandroid.pwfinancialroadmap.ui.planninghistory

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.helpers.DateUtils2

import com.bridezo.pcapandroid.core.model.Document
import com.bridezo.pcapandroid.core.ui.document.DocumentsAdapter
import com.bridezo.pcapandroid.core.ui.document.viewholder.DocumentViewHolder
import com.bridezo.pcapandroid.core.ui.widget.DefaultListItem

class FPAttachmentsAdapter(
        val mAttachmentsList: List<Document>,
        val mOnDocumentClickListener: DocumentsAdapter.OnDocumentClickListener): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createDocumentViewHolder(parent.context)
    }

    private fun createDocumentViewHolder(context: Context): RecyclerView.ViewHolder {
        val view = DefaultListItem(context)
        val holder = DocumentViewHolder(view)
        // The position is read when the tap happens, not when the holder is built, because
        // RecyclerView reuses one holder for many rows.
        view.setOnClickListener { mOnDocumentClickListener.onDocumentClick(mAttachmentsList[holder.adapterPosition]) }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val doc = mAttachmentsList[position]
        (holder.itemView as DefaultListItem).setData(
                doc.documentTitle, DateUtils2.formatLocalDate(doc.date()), null, null)
    }

    override fun getItemCount(): Int {
        return mAttachmentsList.size
    }
}
