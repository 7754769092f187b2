/*
 * Holds the empty-state row shown when there are no documents. The view must be a DefaultTextView,
 * styled the same way as the loading placeholder with gutter padding and list-label text size,
 * differing only in its message.
 */
package com.bridezo.pcapandroid.ui.document.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.helpers.TextFormatter;

import app.core.ViewUtils2;

public class NoDataViewHolder  extends RecyclerView.ViewHolder {

    public DefaultTextView item;

    public NoDataViewHolder(Context context, View view) {
        super(view);
        final int padding = ViewUtils2.getDimensionPixels(context, R.dimen.gutter);
        item = (DefaultTextView)view;
        // Wrap-content width keeps the message at its natural width instead of spanning the row.
        item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        item.setListLabelTextSize();
        item.setPadding(padding, padding, padding, padding);
        item.setText(TextFormatter.getString(R.string.no_documents));
    }
}
