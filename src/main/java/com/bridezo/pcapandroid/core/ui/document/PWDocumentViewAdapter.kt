/*
 * Lists documents as DefaultListItem rows showing title, category and a date formatted M/d/yyyy.
 * When the list is empty, it shows a single row, the base class's empty view, carrying the
 * localized no-documents text. bind replaces the whole list and refreshes every row. Tapping a row
 * passes its PWDocumentViewData to onDocumentClickedListener.
 */
package com.bridezo.pcapandroid.core.ui.document

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.helpers.DateUtils2.formatDateWithUtcFlag
import app.helpers.TextFormatter.getLocalizedString
import app.helpers.getViewDoubleUnit
import app.helpers.getViewUnit
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.ui.defaults.DefaultRecyclerViewAdapter
import com.bridezo.pcapandroid.core.ui.setPaddingRight
import com.bridezo.pcapandroid.core.ui.widget.DefaultListItem

class PWDocumentViewAdapter(context: Context) : DefaultRecyclerViewAdapter() {

    private var mDocuments = emptyList<PWDocumentViewData>()
    var onDocumentClickedListener: ((PWDocumentViewData) -> Unit)? = null

    init {
        // The empty row uses the same padding as document rows, so it lines up with them.
        setEmptyView(DefaultListItem(context).apply {
            setPadding(getViewDoubleUnit(this), getViewUnit(this), getViewDoubleUnit(this), getViewUnit(this))
            setData(getLocalizedString(ResourceIds.no_documents), "", "", "")
        })
    }

    fun bind(documents: List<PWDocumentViewData>) {
        mDocuments = documents
        // A full refresh with no diffing; every visible row is bound again.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PWDocumentViewHolder) {
            // Indexing is valid here because document holders exist only when the list is
            // non-empty, so position is below mDocuments.size.
            val document = mDocuments[position]
            holder.documentView.apply {
                setData(document.title, document.category, formatDateWithUtcFlag(document.date, "M/d/yyyy", false), "")
                // The click listener is replaced on every bind, so a recycled row always reports
                // the document it now shows.
                setOnClickListener {
                    onDocumentClickedListener?.invoke(document)
                }
            }
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : RecyclerView.ViewHolder {
        return when (viewType) {
            DOCUMENT -> {
                PWDocumentViewHolder(
                    documentView = object : DefaultListItem(parent.context) {
                        init {
                            setPadding(getViewDoubleUnit(this), getViewUnit(this), getViewDoubleUnit(this), getViewUnit(this))
                            setTitleEllipsized(false)
                            leftLabel.setPaddingRight(getViewDoubleUnit(this))
                        }
                    }
                )
            }
            else -> {
                // Handles every other view type, including -2 for the empty row, through the base
                // adapter, whose result is assumed to be non-null.
                super.onCreateViewHolder(parent, viewType)!!
            }
        }
    }

    override fun getItemCount(): Int {
        // An empty list still reports one row so the empty view can appear: 0 documents give 1
        // row, and 3 documents give 3.
        return if (mDocuments.isEmpty()) 1 else mDocuments.size
    }

    override fun getItemViewType(position: Int): Int {
        // -2 marks the empty-view row and is handled by the base class; every other position is a
        // document row.
        return if (mDocuments.isEmpty()) -2 else DOCUMENT
    }

    override fun shouldShowEmptyView(): Boolean {
        return true
    }

    companion object {
        private const val DOCUMENT = 1
    }
}
