/*
 * Shows documents as one flat list in which each month key of a date-to-documents map becomes a
 * header row followed by that month's documents, with a single placeholder row when the map is
 * null or empty. getItemCount and getItem walk the map with the same arithmetic, getItemViewType
 * turns the item's class into a view type, and onCreateViewHolder and onBindViewHolder build and
 * fill the matching rows. The querying flag decides whether the placeholder is the loading view or
 * the no-documents view, and taps on document rows are passed to the registered listener.
 */
package com.bridezo.pcapandroid.ui.document;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.model.Document;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.widget.DefaultListItem;
import com.bridezo.pcapandroid.core.ui.widget.PCSectionHeaderListItem;
import com.bridezo.pcapandroid.ui.document.viewholder.DocumentViewHolder;
import com.bridezo.pcapandroid.ui.document.viewholder.LoadingDataViewHolder;
import com.bridezo.pcapandroid.ui.document.viewholder.MonthViewHolder;
import com.bridezo.pcapandroid.ui.document.viewholder.NoDataViewHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import app.helpers.DateUtils2;
import app.helpers.TextFormatter;

public class DocumentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Built by Document.getDocumentMap in updateData; iteration follows the TreeMap's key order,
     * and that order fixes every row position.
     */
    private TreeMap<Date, List<Document>> mDocumentMap;
    /**
     * Starts true so the first placeholder row shown is the loading view rather than the empty
     * view.
     */
    private boolean mIsQueryingDocuments = true;
    /**
     * Taken from the parent in onCreateViewHolder; the create helpers below read it, so they only
     * work after that call has run.
     */
    protected Context mContext;
    private OnDocumentClickListener mOnDocumentClickListener;

    private RecyclerView.ViewHolder createDocumentViewHolder() {
        DefaultListItem item = new DefaultListItem(mContext);
        return new DocumentViewHolder(item);
    }

    /**
     * Maps a flat position to a month Date or a Document by stepping over each header and its
     * documents. With month A holding 2 documents and month B holding 3: position 0 is A, 1 and 2
     * are A's documents, 3 is B, and 4 to 6 are B's documents. Returns null for the placeholder
     * row or for any position past the end.
     */
    public Object getItem(int position) {
        if (mDocumentMap != null && !mDocumentMap.isEmpty()) {
            int viewCount = 0;

            for (Date monthDate : mDocumentMap.keySet()) {
                if (position == viewCount) {
                    return monthDate;
                }

                viewCount++;
                List<Document> documents = mDocumentMap.get(monthDate);

                // Offset into this month's list, since the header at viewCount - 1 was already
                // checked.
                if (position - viewCount < documents.size()) {
                    return documents.get(position - viewCount);
                }

                viewCount = viewCount + documents.size();
            }
        }

        return null;
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;

        // One header row per month plus its documents, so the example above gives 1+2 + 1+3 = 7; a
        // missing or empty map still yields one placeholder row.
        if ((mDocumentMap != null) && (!mDocumentMap.isEmpty())) {
            for (Date monthDate : mDocumentMap.keySet()) {
                itemCount = itemCount + 1 + mDocumentMap.get(monthDate).size();
            }
        } else {
            itemCount = 1;
        }

        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);

        // Only the placeholder row has no item, and the querying flag picks which placeholder to
        // show.
        if (item == null) {
            return mIsQueryingDocuments ? DocumentsAdapterViewType.LOADING_DOCUMENTS.ordinal() : DocumentsAdapterViewType.NO_DOCUMENTS.ordinal();
        } else if (item instanceof Document) {
            return DocumentsAdapterViewType.DOCUMENT.ordinal();
        } else if (item instanceof Date) {
            return DocumentsAdapterViewType.MONTH.ordinal();
        }

        return DocumentsAdapterViewType.NO_DOCUMENTS.ordinal();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MonthViewHolder) {
            MonthViewHolder monthViewHolder = (MonthViewHolder)holder;
            Date monthDate = (Date)getItem(position);
            // Header rows show the formatted month and an empty secondary text.
            monthViewHolder.item.setData(DateUtils2.formatMonthYear(monthDate), "");
        } else if (holder instanceof NoDataViewHolder) {

        } else  if (holder instanceof LoadingDataViewHolder) {

        } else {
            // Document rows; the view is the DefaultListItem made in createDocumentViewHolder.
            Object item = getItem(position);

            if (item instanceof Document) {
                Document document = (Document)item;
                String description;

                // These two tax file types are the ones the fragment's tax tab requests; any other
                // type is labelled as a statement.
                if (document.documentType.equalsIgnoreCase("PERSHING_TAX_FILE") || document.documentType.equalsIgnoreCase("PCB_TAX_FILE")) {
                    description = TextFormatter.getString(R.string.tax_title);
                } else {
                    description = TextFormatter.getString(R.string.statement_title);
                }

                DefaultListItem listItem = (DefaultListItem)holder.itemView;
                listItem.setData(description, document.documentTitle, null, null);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Cached for the create helpers, which build their views with it.
        mContext = parent.getContext();

        if (viewType == DocumentsAdapterViewType.DOCUMENT.ordinal()) {
            final RecyclerView.ViewHolder holder = createDocumentViewHolder();
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so the row maps to the current data even
                    // if the list changed after binding.
                    int position = holder.getAdapterPosition();
                    Object item = getItem(position);

                    // Nothing happens when no listener is set or when the position no longer holds
                    // a Document.
                    if ((mOnDocumentClickListener != null) && (item instanceof Document)) {
                        mOnDocumentClickListener.onDocumentClick((Document)item);
                    }
                }
            });
            return holder;
        } else if (viewType == DocumentsAdapterViewType.MONTH.ordinal()) {
            return createMonthViewHolder();
        } else if (viewType == DocumentsAdapterViewType.LOADING_DOCUMENTS.ordinal()) {
            return createLoadingDataViewHolder();
        }

        return createNoDataViewHolder();
    }

    public void setIsQueryingDocuments(boolean isQueryingDocuments) {
        mIsQueryingDocuments = isQueryingDocuments;

        // Starting a query clears the list so the only row is the loading placeholder; ending one
        // keeps the current data until updateData replaces it.
        if (mIsQueryingDocuments) {
           updateData(new ArrayList<Document>());
        }
    }

    public void updateData(List<Document> documents) {
        // Rebuilds the whole map and redraws every row.
        mDocumentMap = Document.getDocumentMap(documents);
        notifyDataSetChanged();
    }

    private LoadingDataViewHolder createLoadingDataViewHolder() {
        DefaultTextView textView = new DefaultTextView(mContext);
        return new LoadingDataViewHolder(mContext, textView);
    }

    private MonthViewHolder createMonthViewHolder() {
        PCSectionHeaderListItem item = new PCSectionHeaderListItem(mContext);
        return new MonthViewHolder(item);
    }

    private NoDataViewHolder createNoDataViewHolder() {
        DefaultTextView textView = new DefaultTextView(mContext);
        return new NoDataViewHolder(mContext, textView);
    }

    public void setOnDocumentClickListener(OnDocumentClickListener onDocumentClickListener) {
        mOnDocumentClickListener = onDocumentClickListener;
    }

    public interface OnDocumentClickListener {
        void onDocumentClick(Document document);
    }

    /**
     * getItemViewType returns these ordinals and onCreateViewHolder compares against the same
     * ordinals.
     */
    public enum DocumentsAdapterViewType {
        DOCUMENT, MONTH, NO_DOCUMENTS, LOADING_DOCUMENTS
    }
}
