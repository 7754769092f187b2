/*
 * A RecyclerView adapter whose only possible row is a caller-supplied empty view. It shows that
 * row when a view is set and shouldShowEmptyView returns true. As written, shouldShowEmptyView
 * returns false, so the count is zero unless that method is overridden. Count and view type use
 * the same test, so they always agree.
 */
package com.bridezo.pcapandroid.core.ui.defaults;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class DefaultRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected static final int UNKNOWN = -1;
    protected static final int EMPTY = -2;

    protected View emptyView = null;

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    @Override
    public int getItemCount() {
        // Yields one row, the empty view, or none at all.
        return emptyView != null && shouldShowEmptyView() ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return emptyView != null && shouldShowEmptyView() ? EMPTY : UNKNOWN;
    }

    public boolean shouldShowEmptyView() {
        return false;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == EMPTY) {
            // The same View instance is wrapped each time, so it can belong to only one holder at
            // a time.
            return new ViewHolder(emptyView);
        }
        else {
            // Any other type gets a blank placeholder View. Binding does nothing, so it stays
            // blank.
            return new ViewHolder(new View(parent.getContext()));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    /**
     * A concrete holder is needed because RecyclerView.ViewHolder is abstract.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View v) {
            super(v);
        }
    }
}
