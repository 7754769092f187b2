/*
 * A tablet grant row that adds vested and unvested columns between the base class's name and value
 * items. Together these match the four column titles the fragment's sort header lays out. setGrant
 * fills each column with a formatted value as the title and a quantity as the subtitle. For the
 * name column the subtitle is the total quantity with the exercise price.
 */
package com.bridezo.pcapandroid.core.ui.tablet.account;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.model.Grant;
import com.bridezo.pcapandroid.core.ui.widget.StackedListItem;

public class ESOGListItem extends com.bridezo.pcapandroid.core.ui.account.ESOGListItem {
	protected StackedListItem vestedListItem;
	protected StackedListItem unvestedListItem;

	public ESOGListItem(Context context) {
		super(context);
	}

	@Override
	public void createMiddleListItems(Context context) {
		LinearLayout.LayoutParams layoutParams;

		vestedListItem = new StackedListItem(context);
		vestedListItem.setAlignmentGravity(Gravity.RIGHT);
		// Both middle columns take weight 1 and zero width, so they split the space the same way
		// the Vested and Unvested titles do.
		layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		addView(vestedListItem, layoutParams);


		unvestedListItem = new StackedListItem(context);
		unvestedListItem.setAlignmentGravity(Gravity.RIGHT);
		layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		addView(unvestedListItem, layoutParams);
	}

	@Override
	public void setGrant(Grant grant, int color) {
		// The chicklet shows the cyclic color the adapter chose for this row position.
		chicklet.setBackgroundColor(color);
		nameListItem.setTitle(grant.grantName);
		nameListItem.setSubtitle(grant.getFormattedTotalQuantityAndExercisePrice());
		vestedListItem.setTitle(grant.getFormattedVestedValue());
		vestedListItem.setSubtitle(grant.getFormattedVestedQuantity());
		unvestedListItem.setTitle(grant.getFormattedUnvestedValue());
		unvestedListItem.setSubtitle(grant.getFormattedUnvestedQuantity());
		valueListItem.setTitle(grant.getFormattedTotalValue());
		valueListItem.setSubtitle(grant.getFormattedTotalQuantity());
	}
}
