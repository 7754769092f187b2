/*
 * Feeds a RecyclerView with one header row followed by one deletable row per uploaded document, so
 * adapter position p maps to documentList index p - 1. The header shows a title and the maximum
 * document count. Each data row wraps an UploadedDocumentItemView in a
 * PCDeletableItemViewContainer. Deletions reach the caller through onDelete with the list index. A
 * touch listener added on attach turns touches over a visible delete label into clicks on that
 * label.
 */
package com.bridezo.pcapandroid.core.ui.uploaddocuments

import android.graphics.Rect
import android.view.MotionEvent
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.helpers.TextFormatter
import app.helpers.ThemeColors
import app.resources.ResourceIds

import com.bridezo.pcapandroid.core.model.uploaddocuments.UploadedDocument
import com.bridezo.pcapandroid.core.ui.DeletableState
import com.bridezo.pcapandroid.core.ui.PCDeletableItemViewContainer
import com.bridezo.pcapandroid.core.ui.widget.PCSectionHeaderListItem

class UploadedDocumentAdapter(
    private val documentList: List<UploadedDocument>,
    private val maxDocuments: Int,
    private val onDelete: (position: Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val HEADER_ITEMS_COUNT: Int = 1
    }

    inner class DataViewHolder(private val view: PCDeletableItemViewContainer) : RecyclerView.ViewHolder(view) {

        init {
            // Every touch on the delete label is consumed: the enclosing views are told not to
            // intercept this gesture, and a click is performed directly.
            view.deleteLabel.setOnTouchListener { view, event ->
                view.parent.requestDisallowInterceptTouchEvent(true)
                view.performClick()
                true
            }
        }

        fun bind(document: UploadedDocument) {
            (view.content as UploadedDocumentItemView).bind(document = document)

            // Holders are recycled, so the state is reset here; a reused row that had shown its
            // delete label would otherwise still show it.
            view.setState(DeletableState.ShowingNone)
            view.setListener(object : PCDeletableItemViewContainer.Listener {
                override fun onDeleteLabelClick() {
                    // Adapter positions are shifted by one because of the header row
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        // The caller gets the list index, so adapter position 2 becomes index 1.
                        // Removal is then announced at the adapter position, which still counts
                        // the header.
                        onDelete(adapterPosition - 1)
                        notifyItemRemoved(adapterPosition)
                    }
                }

                override fun onContentViewClick() {
                    //Do nothing
                }
                override fun onDeleteIconClick() {
                    //Do nothing
                }
            })
        }
    }

    class HeaderViewHolder(view: PCSectionHeaderListItem) : RecyclerView.ViewHolder(view)

    enum class UploadedDocumentAdapterViewType {
        HEADER,
        DATA
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            UploadedDocumentAdapterViewType.HEADER.ordinal
        } else {
            UploadedDocumentAdapterViewType.DATA.ordinal
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            }

            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                val itemCount = this@UploadedDocumentAdapter.itemCount
                // Starts at 1 to skip the header. Off-screen positions return no holder and drop
                // out, leaving the on-screen rows that show a delete label, in adapter order from
                // top to bottom.
                val labels = (1 until itemCount).mapNotNull {
                    rv.findViewHolderForAdapterPosition(it)?.itemView as PCDeletableItemViewContainer?
                }.filter { view -> view.deletableState == DeletableState.ShowingLabel }

                // The search relies on that top-to-bottom order. 0 is a hit on the label area,
                // from the label's left edge to the row's right edge. -1 means the touch is below
                // this row and the search moves later; 1 moves it earlier. With rows spanning y
                // 100..200 and 300..400 and a touch at y 350 inside the label, mid 0 gives -1,
                // then mid 1 gives 0, so index 1 is returned.
                val position = labels.binarySearch { label ->
                    when {
                        Rect(label.deleteLabel.left, label.top, label.right, label.bottom).contains(e.x.toInt(), e.y.toInt()) -> 0
                        e.y > label.bottom -> -1
                        else -> 1
                    }
                }
                // A touch on a visible delete label is forwarded as a click on that label
                return if (position > -1) {
                    labels[position].deleteLabel.performClick()
                    // Returning true intercepts the gesture. When no label is hit, false leaves
                    // the touch to normal handling.
                    true
                } else { false }
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                // Do nothing
            }
        })
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DataViewHolder) {
            // The header holder is left unbound; data rows read documentList at position - 1.
            holder.bind(documentList[position-1])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        // Header text is set only at creation, because onBindViewHolder binds nothing into header
        // holders.
        return if (viewType == UploadedDocumentAdapterViewType.HEADER.ordinal) {
            val headerView = PCSectionHeaderListItem(context)
            headerView.setData(TextFormatter.getString(ResourceIds.upload_documents_entry_point_label_table_header),
                TextFormatter.getFormattedString(ResourceIds.upload_documents_entry_point_label_max_count, "$maxDocuments"))
            headerView.setTextBold(true, false)
            headerView.setBackgroundColor(ThemeColors.getSubtleTint())
            HeaderViewHolder(headerView)
        } else {
            // The content must be an UploadedDocumentItemView, since DataViewHolder.bind casts it
            // to that type.
            val itemView =  PCDeletableItemViewContainer(
                context,
                UploadedDocumentItemView(context)
            )
            DataViewHolder(view = itemView)
        }
    }

    override fun getItemCount(): Int {
        return documentList.size + 1 // Add 1 for the header
    }
}
