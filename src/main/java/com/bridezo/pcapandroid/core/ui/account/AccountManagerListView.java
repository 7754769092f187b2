/*
 * Shows the account manager's sticky-header list on the theme's subtle tint background. It
 * overrides applyFocusToHeaderView with an empty body, so header views get no focus treatment from
 * this list.
 */
package com.bridezo.pcapandroid.core.ui.account;

import android.content.Context;
import android.view.View;

import com.bridezo.pcapandroid.core.ui.list.StickyHeaderListView;

import app.helpers.ThemeColors;

/**
 * ListView for presenting the AccountManager Screen
 */

public class AccountManagerListView extends StickyHeaderListView {


    public AccountManagerListView(Context context) {
        super(context);

        int listViewBackgroundColor = ThemeColors.getSubtleTint();
        this.setBackgroundColor(listViewBackgroundColor);
    }


    @Override
    public void applyFocusToHeaderView(View view, int listPosition, boolean hasFocus) {
        return;
    }
}
