/*
 * Holds a month section header; the view must be a PCSectionHeaderListItem, which is made full
 * width and as tall as its content.
 */
package com.bridezo.pcapandroid.core.ui.document.viewholder;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bridezo.pcapandroid.core.ui.widget.PCSectionHeaderListItem;

public class MonthViewHolder extends RecyclerView.ViewHolder {
    public PCSectionHeaderListItem item;

    public MonthViewHolder(View itemView) {
        super(itemView);
        item = (PCSectionHeaderListItem) itemView;
        item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
