/*
 * List view that recolors a sticky header when its focus changes, using net-worth type colors for
 * the chart section and for sections above 2, and default label and light background colors
 * otherwise.
 */
package com.bridezo.pcapandroid.core.ui.phone.account;

import android.content.Context;
import android.view.View;

import com.bridezo.pcapandroid.core.model.NetworthType;
import com.bridezo.pcapandroid.core.ui.widget.PCAccountHeaderListItem;

import app.helpers.ColorPalette;
import app.helpers.ThemeColors;

public class AccountManagerListView extends com.bridezo.pcapandroid.core.ui.account.AccountManagerListView {

    public AccountManagerListView(Context context) {
        super(context);
    }

    @Override
    public void applyFocusToHeaderView(View view, int sectionIndex, boolean focused) {
        // Views other than PCAccountHeaderListItem are left unchanged.
        if ((view == null) || !(view instanceof PCAccountHeaderListItem))
            return;

        int headerTextColor = ColorPalette.getLabelColor();
        int headerBackgroundColor = ThemeColors.getLightBackground();

        if (focused) {
            // Same mapping as the fragment's updateChart: section 0 uses NETWORTH, section n above
            // 2 uses values()[n - 2], and sections 1 and 2 keep the default colors.
            if (sectionIndex - 1 == -1) {
                NetworthType type = NetworthType.NETWORTH;
                headerBackgroundColor = NetworthType.getColorForNetworthHistory(type);
                headerTextColor = NetworthType.getNetworthHeaderTextColor(type);
            } else if (sectionIndex - 1 > 1){
                NetworthType type = (NetworthType.values()[sectionIndex - 1 - 1]);
                headerBackgroundColor = NetworthType.getColorForNetworthHistory(type);
                headerTextColor = NetworthType.getNetworthHeaderTextColor(type);
            }

            view.setBackgroundColor(ThemeColors.getLightBackground());
        }

        ((PCAccountHeaderListItem) view).setTextColor(headerTextColor);
        view.setBackgroundColor(headerBackgroundColor);
    }
}
