/*
 * Exposes SectionedAdapter sections as sticky headers for StickyHeaderListView. It maps between
 * flat positions and header indexes through the section index lookups and builds each sticky view
 * with getHeaderView.
 */
package com.bridezo.pcapandroid.core.ui.list;

import android.view.View;
import android.view.ViewGroup;

public abstract class SectionedStickyHeaderAdapter extends SectionedAdapter
        implements StickyHeaderListView.StickyHeaderAdapter {

    private static final int HEADER_VIEW_TYPE = 0;

    public SectionedStickyHeaderAdapter() {
        super();
    }

    public SectionedStickyHeaderAdapter(int initialCapacity) {
        super(initialCapacity);
    }

    @Override
    public int getHeaderIndexForPosition(int position) {
        return this.getSectionForPosition(position);
    }

    @Override
    public int getPositionForHeaderIndex(int header) {
        return this.getPositionForSection(header);
    }

    /**
     * Here position is a section index. A recycled view is reused only when it is tagged
     * HEADER_VIEW_TYPE; a section without a header returns null, and every header returned is
     * tagged so a later call can reuse it.
     */
    @Override
    public View getStickyHeaderView(int position, View convertView, ViewGroup parent) {
        if (this.hasHeader(position)) {
            // Use the cached view if it is a sticky header.
            if (convertView == null || convertView.getTag() == null
                    || (Integer) convertView.getTag() != HEADER_VIEW_TYPE) {
                convertView = null;
            }

            View headerView = this.getHeaderView(position, convertView, parent);

            // Tag the view so we know that this view is a sticky header.
            headerView.setTag(HEADER_VIEW_TYPE);

            return headerView;
        }

        return null;
    }
}
