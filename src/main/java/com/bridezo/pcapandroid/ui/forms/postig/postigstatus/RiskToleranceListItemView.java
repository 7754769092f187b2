/*
 * Draws a list row with a colored strip before its label, one color for each option position,
 * which switches to the accent color while the row is selected.
 */
package com.bridezo.pcapandroid.ui.forms.postig.postigstatus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bridezo.pcapandroid.core.ui.widget.ListItemView;

import app.helpers.Dimens;
import app.helpers.BrandingHelper;
import app.helpers.ColorPalette;

public class RiskToleranceListItemView extends ListItemView {
	protected View chickletView;
	/**
	 * Holds the color for the unselected state, so setSelected can put it back after the row is
	 * deselected.
	 */
	private int chickletStartingColor;

	/**
	 * Builds no strip view; only the two-argument constructor creates chickletView.
	 */
	public RiskToleranceListItemView(Context context) {
		super(context);
	}

	public RiskToleranceListItemView(Context context, boolean hasCheckmark) {
		super(context, hasCheckmark);
		int paddingSize = Dimens.Companion.getDoubleUnit(context);
		// With a double unit of, say, 16px, the label is padded 16, 16, 32, 16 and the strip is
		// 16px wide.
		getLabelView().setPadding(paddingSize, paddingSize, paddingSize * 2, paddingSize);
		setPadding(0, 0, 0, 0);

		// colored strip at the start of the row
		chickletView = new View(context);
		ViewGroup.LayoutParams chickletParams = new ViewGroup.LayoutParams(paddingSize, ViewGroup.LayoutParams.MATCH_PARENT);
		chickletView.setLayoutParams(chickletParams);
		// Inserted at index 0 so the strip comes before the label, filling the row's height.
		addView(chickletView, 0);
	}

	public void setChickletColor(int index) {
		// Only positions 1 to 5 set a new color; any other index reapplies the color stored
		// before.
		switch (index) {
			case 1:
				chickletStartingColor = ColorPalette.withAlpha(0xFFE7E8E9, 1.0f);
				break;
			case 2:
				chickletStartingColor = ColorPalette.withAlpha(0xFFC3C5C8, 1.0f);
				break;
			case 3:
				chickletStartingColor = ColorPalette.withAlpha(0xFF999EA2, 1.0f);
				break;
			case 4:
				chickletStartingColor = ColorPalette.withAlpha(0xFF7C858D, 1.0f);
				break;
			case 5:
				chickletStartingColor = ColorPalette.withAlpha(0xFF333E48, 1.0f);
				break;
			default:
				break;
		}
		chickletView.setBackgroundColor(chickletStartingColor);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		// Deselecting brings back the position color, not a default, because it is kept in
		// chickletStartingColor.
		chickletView.setBackgroundColor(selected? BrandingHelper.getAccentColorRes(): chickletStartingColor);
	}
}
