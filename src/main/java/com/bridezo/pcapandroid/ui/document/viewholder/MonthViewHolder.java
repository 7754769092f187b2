/*
 * Holds a month section header row; the view must be a PCSectionHeaderListItem, which is cast and
 * stretched to full width with height wrapping its content.
 */
package com.bridezo.pcapandroid.ui.document.viewholder;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bridezo.pcapandroid.core.ui.widget.PCSectionHeaderListItem;

public class MonthViewHolder extends RecyclerView.ViewHolder {

    public PCSectionHeaderListItem item;

    public MonthViewHolder(View view) {
        super(view);
        item = (PCSectionHeaderListItem) view;
        item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
