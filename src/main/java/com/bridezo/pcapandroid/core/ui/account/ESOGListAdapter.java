/*
 * Adapts a list of Grant objects to ESOGListItem rows. Each row gets a color from the asset
 * palette, sized to the current item count and picked cyclically by position. count and colors are
 * recomputed together in notifyDataSetChanged, which setData calls. The adapter also serves as a
 * Comparator that puts grants with later vesting start dates first.
 */
package com.bridezo.pcapandroid.core.ui.account;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bridezo.pcapandroid.core.model.Grant;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;

import app.helpers.ColorPalette;
import app.helpers.ThemeColors;

public class ESOGListAdapter extends BaseAdapter implements Comparator<Grant> {
    protected Context context;
    protected ArrayList<Grant> items;
    /**
     * Cached size of items; getCount returns this, not items.size(), so it lags until
     * notifyDataSetChanged runs.
     */
    protected int count;
    protected int colors[];

    public ESOGListAdapter(Context context) {
        this.items = new ArrayList<Grant>();
        this.context = context;
        count = items.size();
        colors = ThemeColors.AccountPalette.ASSET.selectPalette(count);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Grant item = getItem(position);
        ESOGListItem listItem;
        // Reuses a recycled row only if it is an ESOGListItem; anything else gets a new row.
        if (convertView != null && convertView instanceof ESOGListItem) {
            listItem = (ESOGListItem) convertView;
        } else {
            listItem = new ESOGListItem(context);
        }
        listItem.setGrant(item, ColorPalette.getCyclicColor(colors, count, position));
        return listItem;
    }

    public void notifyDataSetChanged() {
        // A null list counts as 0 so the palette and getCount stay consistent.
        count = items == null ? 0 : items.size();
        colors = ThemeColors.AccountPalette.ASSET.selectPalette(count);
        super.notifyDataSetChanged();
    }

    public void setData(ArrayList<Grant> data) {
        this.items = data;
        notifyDataSetChanged();
    }

    @Override
    public int compare(Grant lhs, Grant rhs) {
        Date lhsDate = lhs.getVestingStartDate();
        Date rhsDate = rhs.getVestingStartDate();
        // Comparing rhs to lhs sorts newest first; equal dates fall back to a case-insensitive
        // name order. Example: a grant vesting in March sorts before one vesting in January.
        int diff = rhsDate.compareTo(lhsDate);
        if (diff == 0) {
            return lhs.grantName.compareToIgnoreCase(rhs.grantName);
        }
        return diff;
    }

    @Override
    public Grant getItem(int i) {
        return items.get(i);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}
