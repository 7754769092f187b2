/*
 * Extends the account list adapter for the account manager screen. After each populate it may
 * insert a placeholder PCAccountListItem as the first row of the Cash section, and then sends a
 * single change notification.
 */
package com.bridezo.pcapandroid.core.ui.account;

import android.content.Context;
import android.view.View;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.NetworthType;
import com.bridezo.pcapandroid.core.model.ProductType;
import com.bridezo.pcapandroid.core.ui.widget.PCAccountListItem;

import java.util.List;
import java.util.Map;

import app.core.AppContext;

import app.helpers.AppLauncher;
import app.helpers.DateRange;
import app.helpers.LoginPrefs;

/**
 * Adapter for presenting the AccountManager Screen
 */

public class AccountManagerListAdapter extends AccountListAdapter {

    public AccountManagerListAdapter(Context context, int iconWidth, int iconHeight) {
        this(context, AccountListAdapter.NUM_PRODUCT_TYPES, iconWidth, iconHeight);
    }

    public AccountManagerListAdapter(Context context, int sectionCount,  int accountStatusIconWidth, int accountStatusIconHeight){
        super(context, sectionCount, accountStatusIconWidth, accountStatusIconHeight);
    }

    /**
     * Returns true only when it inserted the row. All of these must hold: networthType is NETWORTH
     * or CASH, the build is the main brand, the user has no OnUs bank, and either no
     * closed-networth count is recorded or the count is 1 with at least 5 logins since. For
     * example, count 1 with 4 logins inserts nothing, 5 logins inserts the row, and a count of 2
     * never does.
     */
    public boolean addPCBView() {
        // Conditionally must add the view, depending on OnUs and PCB types...
        if (networthType == NetworthType.NETWORTH
                || networthType == NetworthType.CASH) {
            // Cash TYPE section
            Context context = AppContext.getAppContext();
            if (AppLauncher.isMainBrandBuild()) {
                boolean hasOnUsBank = AccountManager.getInstance(context).hasOnUsBank;
                if (!hasOnUsBank) {
                    // No OnUs bank
                    int closedNetworthCount = LoginPrefs.getClosedNetworthCount();
                    int logins = LoginPrefs.getLoginsAfterClosedNetworth();
                    if (closedNetworthCount == 0 || (closedNetworthCount == 1 && logins >= 5)) {
                        AccountSection accountSection = (AccountSection) getSection(sectionIndexForProductType(ProductType.Cash));
                        if (accountSection != null && accountSection.getItems() != null) {
                            PCAccountListItem pcView = new PCAccountListItem(context);
                            pcView.setId(View.generateViewId());

                            // Inserting at index 0 relies on populate having given the section a
                            // mutable ArrayList. Because populate replaces every section's list on
                            // each call, the placeholder never piles up across repeated populates.
                            accountSection.getItems().add(0, pcView);

                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }


    @Override
    public void populate(Map<ProductType, List<Account>> accounts, DateRange selectedRange) {
        // The parent call skips its own notification, so the list is notified once after the
        // optional insertion.
        super.populate(accounts, selectedRange, false);

        if(addPCBView()){
            // Invalidated again only when a row was added, because the Cash section's size changed
            // after the parent's invalidate.
            invalidate();
        }

        notifyDataSetChanged();
    }


}
