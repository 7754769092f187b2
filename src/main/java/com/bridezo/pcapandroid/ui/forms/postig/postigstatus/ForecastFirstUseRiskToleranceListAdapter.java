/*
 * Gives each row of a risk tolerance option list a colored strip at its left edge, with the color
 * chosen by the row's position.
 */
package com.bridezo.pcapandroid.ui.forms.postig.postigstatus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bridezo.pcapandroid.core.ui.forms.EditPromptOptionsListAdapter;

public class ForecastFirstUseRiskToleranceListAdapter extends EditPromptOptionsListAdapter {
	public ForecastFirstUseRiskToleranceListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getListItemView() {
		return new RiskToleranceListItemView(context, true);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Only the view type built by getListItemView gets a strip color; position 0 and positions
		// above 5 keep the row's earlier color (see setChickletColor).
		if (view instanceof RiskToleranceListItemView) {
			((RiskToleranceListItemView) view).setChickletColor(position);
		}
		return view;
	}
}
