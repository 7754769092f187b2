/*
 * Holds a list of arbitrary items for an Android list adapter and answers count, item and id
 * queries against it, treating a missing list as empty. The constructor reads the row height and
 * padding once from resources into protected fields. Both view callbacks hand back the recycled
 * view they were given, unchanged.
 */
package com.bridezo.pcapandroid.core.ui.defaults;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import app.resources2.DimenIds;

import app.helpers.Dimens;

/**
 * Default base adapter
 */
public class DefaultBaseAdapter extends BaseAdapter {

    protected final Context context;
    /**
     * May be null until setListData runs; getCount and getItem both check for that.
     */
    protected List<? extends Object> items;
    protected Resources res;
    protected int minHeight;
    protected int padding;

    public DefaultBaseAdapter(final Context context) {
        this.context = context;
        this.res = context.getResources();
        // Read once here, so a later change to the dimension resource does not reach an adapter
        // that already exists.
        this.minHeight = context.getResources().getDimensionPixelSize(DimenIds.STYLE_TABLE_ROW_HEIGHT);
        this.padding = Dimens.Companion.getDefaultPadding(context);
    }

    public void setListData(List<? extends Object> items) {
        // The caller's list reference is stored as is, so later edits to that list show up once
        // notifyDataSetChanged is called again.
        this.items = items;
        this.notifyDataSetChanged();
    }

    public DefaultBaseAdapter(final Context context, final List<? extends Object> items) {
        this(context);

        setListData(items);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows rather than throwing.
        return (null == items) ? 0 : items.size();
    }

    @Override
    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
        View v = convertView;

        return v;
    }

    @Override
    public Object getItem(final int position) {
        // Returns null for a null list or a position at or past the end. For example, with 3
        // items, position 3 gives null.
        return ((null == items) || (position >= items.size())) ? null : items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The id is the position, so an item's id shifts when items before it are added or
        // removed.
        return position;
    }

    public List<? extends Object> getListData() {
        return items;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View v = convertView;

        return v;
    }

}
