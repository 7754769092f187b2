/*
 * Feeds a RecyclerView a flat list built from a Date-keyed map of documents, where each month key
 * becomes a header row followed by that month's documents, in the map's key order. getItem walks
 * the map to turn a flat position into either a Date header or a Document, and getItemCount and
 * getItemViewType use the same walk so that positions agree. When the map is null or empty, a
 * single placeholder row shows either loading or no-data, depending on mIsQueryingDocuments.
 * updateData rebuilds the map and refreshes every row, and document rows report taps to the
 * registered listener.
 */
package com.bridezo.pcapandroid.core.ui.document;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridezo.pcapandroid.core.model.Document;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.document.viewholder.DocumentViewHolder;
import com.bridezo.pcapandroid.core.ui.document.viewholder.LoadingDataViewHolder;
import com.bridezo.pcapandroid.core.ui.document.viewholder.MonthViewHolder;
import com.bridezo.pcapandroid.core.ui.document.viewholder.NoDataViewHolder;
import com.bridezo.pcapandroid.core.ui.widget.DefaultListItem;
import com.bridezo.pcapandroid.core.ui.widget.PCSectionHeaderListItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import app.resources.ResourceIds;

import app.helpers.TextFormatter;

import app.helpers.DateUtils2;

public class DocumentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public enum DocumentsAdapterViewType {
        DOCUMENT, MONTH, NO_DOCUMENTS, LOADING_DOCUMENTS
    }

    public interface OnDocumentClickListener {
        void onDocumentClick(Document document);
    }

    protected Context mContext;

    private OnDocumentClickListener mOnDocumentClickListener;
    /**
     * Rebuilt by updateData, and null until its first call; every lookup iterates this map's key
     * order, so row order follows it.
     */
    private TreeMap<Date, List<Document>> mDocumentMap;
    /**
     * Starts true so that the placeholder row reads as loading before any data has arrived.
     */
    private boolean mIsQueryingDocuments = true;

    private RecyclerView.ViewHolder createDocumentViewHolder() {
        DefaultListItem itemView = new DefaultListItem(mContext);
        DocumentViewHolder holder = new DocumentViewHolder(itemView);
        return holder;
    }

    /**
     * Returns a Date for a header row, a Document for a document row, or null when the map is
     * empty or the position is past the end. For example, with month A holding 2 documents and
     * month B holding 1: at position 3, A is skipped (3 is not 0, then 2 is not below 2, so the
     * position drops to 0), and B is returned.
     */
    public Object getItem(int position) {
        if (mDocumentMap != null && !mDocumentMap.isEmpty()) {
            Set<Date> monthKeyset = mDocumentMap.keySet();
            for (Date month : monthKeyset) {
                if (position == 0) {
                    return month;
                }
                List<Document> documentList = mDocumentMap.get(month);
                // The pre-decrement steps past the month header before indexing into that month's
                // list.
                if (--position < documentList.size()) {
                    return documentList.get(position);
                }
                position -= documentList.size();
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // Each month counts one header row plus its documents, so the example of A with 2 and B
        // with 1 gives 5.
        if (mDocumentMap != null && !mDocumentMap.isEmpty()) {
            int size = 0;
            Set<Date> monthKeyset = mDocumentMap.keySet();
            for (Date month : monthKeyset) {
                size++;
                List<Document> documentList = mDocumentMap.get(month);
                size += documentList.size();
            }
            return size;
        } else {
            // A single row is reported so that the loading or no-data placeholder can be shown.
            return 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // A null item only occurs when there is no data, so the query flag alone picks which
        // placeholder appears.
        if (item == null) {
            if (mIsQueryingDocuments) {
                return DocumentsAdapterViewType.LOADING_DOCUMENTS.ordinal();
            } else {
                return DocumentsAdapterViewType.NO_DOCUMENTS.ordinal();
            }
        }
        if (item instanceof Document) {
            return DocumentsAdapterViewType.DOCUMENT.ordinal();
        } else if (item instanceof Date) {
            return DocumentsAdapterViewType.MONTH.ordinal();
        } else {
            return DocumentsAdapterViewType.NO_DOCUMENTS.ordinal();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MonthViewHolder) {
            MonthViewHolder monthViewHolder = (MonthViewHolder) holder;
            // The MONTH view type is only given to Date items, so this position holds a month key.
            Date date = (Date) getItem(position);
            monthViewHolder.item.setData(DateUtils2.formatMonthYear(date), "");
        } else if (holder instanceof NoDataViewHolder) {
            // no-op
        } else if (holder instanceof LoadingDataViewHolder) {
            // no-op
        } else {
            Object object = getItem(position);
            if (object instanceof Document) {
                Document document = (Document) object;
                String title;
                // Only these two type strings, compared ignoring case, get the tax title; every
                // other document type gets the statement title.
                if (document.documentType.equalsIgnoreCase("PERSHING_TAX_FILE") || document.documentType.equalsIgnoreCase("PCB_TAX_FILE")) {
                    title = TextFormatter.getString(ResourceIds.tax_title);
                } else {
                    title = TextFormatter.getString(ResourceIds.statement_title);
                }

                ((DefaultListItem) holder.itemView).setData(title, document.documentTitle, null, null);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The context is stored before the create helpers below run, because they build their
        // views from mContext.
        mContext = parent.getContext();
        if (viewType == DocumentsAdapterViewType.DOCUMENT.ordinal()) {
            holder = createDocumentViewHolder();
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is looked up when the tap happens, not when the row was bound,
                    // so it reflects the row's current place in the adapter.
                    final int position = holder.getAdapterPosition();
                    final Object object = getItem(position);

                    if (mOnDocumentClickListener != null && object instanceof Document) {
                        mOnDocumentClickListener.onDocumentClick((Document) object);
                    }
                }
            });
        } else if (viewType == DocumentsAdapterViewType.MONTH.ordinal()) {
            holder = createMonthViewHolder();
        } else if (viewType == DocumentsAdapterViewType.LOADING_DOCUMENTS.ordinal()) {
            holder = createLoadingDataViewHolder();
        } else {
            holder = createNoDataViewHolder();
        }
        return holder;
    }

    /**
     * Turning querying on clears the data so the loading row appears. Turning it off leaves the
     * data unchanged, so an empty result then shows the no-data row.
     */
    public void setIsQueryingDocuments(boolean isQueryingDocuments) {
        mIsQueryingDocuments = isQueryingDocuments;
        if (isQueryingDocuments) {
            updateData(new ArrayList<Document>());
        }
    }

    public void updateData(List<Document> documentList) {
        // Passing an empty list still goes through getDocumentMap, and the placeholder appears
        // only if that map comes back null or empty.
        mDocumentMap = Document.getDocumentMap(documentList);
        notifyDataSetChanged();
    }

    private LoadingDataViewHolder createLoadingDataViewHolder() {
        DefaultTextView itemView = new DefaultTextView(mContext);
        LoadingDataViewHolder holder = new LoadingDataViewHolder(mContext, itemView);
        return holder;
    }

    private MonthViewHolder createMonthViewHolder() {
        PCSectionHeaderListItem itemView = new PCSectionHeaderListItem(mContext);
        MonthViewHolder holder = new MonthViewHolder(itemView);
        return holder;

    }

    private NoDataViewHolder createNoDataViewHolder() {
        DefaultTextView itemView = new DefaultTextView(mContext);
        NoDataViewHolder holder = new NoDataViewHolder(mContext, itemView);
        return holder;
    }

    public void setOnDocumentClickListener(OnDocumentClickListener onClickListener) {
        mOnDocumentClickListener = onClickListener;
    }
}
