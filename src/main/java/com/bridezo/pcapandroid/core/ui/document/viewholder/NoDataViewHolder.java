/*
 * Holds the placeholder row shown when no documents are available. It takes a DefaultTextView,
 * sizes it to wrap its content, applies list-label text size and equal padding on all sides, and
 * sets the no-documents message once in the constructor, since the adapter never rebinds it.
 */
package com.bridezo.pcapandroid.core.ui.document.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.resources.ResourceIds;

import app.helpers.Dimens;

import app.helpers.TextFormatter;

public class NoDataViewHolder extends RecyclerView.ViewHolder {
    public DefaultTextView item;

    public NoDataViewHolder(Context mContext, View itemView) {
        super(itemView);
        // The same padding value is applied to all four sides.
        int padding = Dimens.Companion.getPadding(mContext);
        this.item = (DefaultTextView) itemView;
        this.item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.item.setListLabelTextSize();
        this.item.setPadding(padding, padding, padding, padding);
        this.item.setText(TextFormatter.resolveStringRes(ResourceIds.no_documents));
    }
}
