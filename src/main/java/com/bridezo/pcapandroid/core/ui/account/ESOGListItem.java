/*
 * Lays out one grant row horizontally: a colored strip on the left filling the row height, a name
 * column that takes all remaining width, and a fixed-width right-aligned value column.
 * createMiddleListItems runs between adding the name and value columns, so views added there sit
 * between them. setGrant fills the strip color and both title and subtitle pairs.
 */
package com.bridezo.pcapandroid.core.ui.account;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.model.Grant;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultSelector;
import com.bridezo.pcapandroid.core.ui.widget.StackedListItem;

import app.core.ViewUtils2;

import app.resources2.DimenIds;

public class ESOGListItem extends LinearLayout {

    protected View chicklet;
    protected StackedListItem nameListItem;
    protected StackedListItem valueListItem;

    public ESOGListItem(Context context) {
        super(context);
        this.setMinimumHeight(getResources().getDimensionPixelSize(DimenIds.STYLE_TABLE_ROW_HEIGHT));
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setBackground(new DefaultSelector());

        LayoutParams chickletParams = new LayoutParams(ViewUtils2.getDimensionPixels(context, DimenIds.chicklet_width), LayoutParams.MATCH_PARENT);
        chicklet = new View(context);
        addView(chicklet, chickletParams);

        nameListItem = new StackedListItem(context);
        nameListItem.setChickletPadding(true);
        // Zero width with weight 1 makes the name column absorb whatever width the strip and the
        // value column leave.
        addView(nameListItem, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        createMiddleListItems(context);

        valueListItem = new StackedListItem(context);
        valueListItem.setAlignmentGravity(Gravity.RIGHT);
        LayoutParams endListParams = new LayoutParams(getResources().getDimensionPixelSize(DimenIds.balance_list_item_width), LayoutParams.WRAP_CONTENT);
        addView(valueListItem, endListParams);
    }

    /**
     * Called from the constructor before the value column is added; empty here, so the row has
     * just three children.
     */
    public void createMiddleListItems(Context context) {
    }

    public void setGrant(Grant grant, int color) {
        chicklet.setBackgroundColor(color);
        nameListItem.setTitle(grant.grantName);
        nameListItem.setSubtitle(grant.getFormattedTotalQuantityAndExercisePrice());
        valueListItem.setTitle(grant.getFormattedVestedValue());
        valueListItem.setSubtitle(grant.getFormattedVestedQuantity());
    }
}
