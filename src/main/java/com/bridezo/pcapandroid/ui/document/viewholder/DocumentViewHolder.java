/*
 * Holds one document row; the view must be a DefaultListItem, which is cast, set so long titles
 * are not ellipsized, and stretched to the full list width.
 */
package com.bridezo.pcapandroid.ui.document.viewholder;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bridezo.pcapandroid.core.ui.widget.DefaultListItem;

public class DocumentViewHolder extends RecyclerView.ViewHolder {
    public DefaultListItem item;

    public DocumentViewHolder(View view) {
        super(view);
        item = (DefaultListItem) view;
        item.setTitleEllipsized(false);
        item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
