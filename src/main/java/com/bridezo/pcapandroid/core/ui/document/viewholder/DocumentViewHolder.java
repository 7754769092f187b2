/*
 * Holds one document row: the view must be a DefaultListItem, which it sets to full width and
 * content height with titles not ellipsized.
 */
package com.bridezo.pcapandroid.core.ui.document.viewholder;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bridezo.pcapandroid.core.ui.widget.DefaultListItem;

public class DocumentViewHolder extends RecyclerView.ViewHolder {
    public DefaultListItem item;

    public DocumentViewHolder(View itemView) {
        super(itemView);
        this.item = (DefaultListItem) itemView;
        this.item.setTitleEllipsized(false);
        this.item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
