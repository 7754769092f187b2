/*
 * Holds the placeholder row shown while documents are being fetched. It takes a DefaultTextView,
 * sizes it to wrap its content, applies list-label text size and equal padding on all sides, and
 * sets the loading message once in the constructor, since the adapter never rebinds it.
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

public class LoadingDataViewHolder extends RecyclerView.ViewHolder {
    public DefaultTextView item;

    public LoadingDataViewHolder(Context mContext, View itemView) {
        super(itemView);
        // The same padding value is applied to all four sides.
        int padding = Dimens.Companion.getPadding(mContext);
        item = (DefaultTextView) itemView;
        item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        item.setListLabelTextSize();
        item.setPadding(padding, padding, padding, padding);
        item.setText(TextFormatter.resolveStringRes(ResourceIds.loading_documents));
    }
}
