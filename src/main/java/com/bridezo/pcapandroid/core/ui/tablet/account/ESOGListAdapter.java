/*
 * Supplies tablet grant rows, reusing a recycled view only when it is an ESOGListItem. Each row's
 * chicklet color comes from ColorPalette.getCyclicColor using the base class's colors and count
 * with the row position.
 */
package com.bridezo.pcapandroid.core.ui.tablet.account;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bridezo.pcapandroid.core.model.Grant;

import app.helpers.ColorPalette;

public class ESOGListAdapter extends com.bridezo.pcapandroid.core.ui.account.ESOGListAdapter {

	public ESOGListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret;
		ESOGListItem listItem = null;
		Grant grant = getItem(position);
		if (convertView != null && convertView instanceof ESOGListItem) {
			listItem = (ESOGListItem) convertView;
		} else {
			listItem = new ESOGListItem(context);
		}
		// The color depends only on the position, so a recycled row is recolored every time it is
		// bound.
		int color = ColorPalette.getCyclicColor(colors, count, position);
		listItem.setGrant(grant, color);
		ret = listItem;
		return ret;
	}
}
