package app.helpers;

import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;
import com.bridezo.pcapandroid.core.ui.account.AccountEditActivity;
import com.bridezo.pcapandroid.core.ui.account.AccountEditActivityDialog;
import com.bridezo.pcapandroid.core.ui.account.HomeDetailViewController;

import app.core.DeviceUtils;

/**
 * Picks the details screen for an account by its kind (cash account, stock options, crypto, manual
 * portfolio, valued home, any other), phone or tablet, and opens the account edit screen. Callers
 * add the fragment with the "ua" argument themselves.
 */
public final class AccountDetailsFragmentFactory {
    private AccountDetailsFragmentFactory() {
    }

    /** The details fragment for the account, or null for no account. */
    @Nullable
    public static Fragment createFragment(@Nullable Account account, boolean isTablet) {
        if (account == null) {
            return null;
        }
        if (account.isOnUsBank) {
            return isTablet ? new com.bridezo.pcapandroid.pwcash.ui.tablet.account.PCBAccountDetailsFragment()
                    : new com.bridezo.pcapandroid.pwcash.ui.phone.account.PCBAccountDetailsFragment();
        }
        if (account.isEsog) {
            return isTablet ? new com.bridezo.pcapandroid.core.ui.tablet.account.ESOGDetailsFragment()
                    : new com.bridezo.pcapandroid.core.ui.phone.account.ESOGDetailsFragment();
        }
        if (account.isCrypto) {
            return isTablet ? new com.bridezo.pcapandroid.core.ui.tablet.account.CryptocurrencyDetailsFragment()
                    : new com.bridezo.pcapandroid.core.ui.phone.account.CryptocurrencyDetailsFragment();
        }
        if (account.isManualPortfolio) {
            return isTablet ? new com.bridezo.pcapandroid.core.ui.tablet.account.ManualPortfolioDetailsFragment()
                    : new com.bridezo.pcapandroid.core.ui.phone.account.ManualPortfolioDetailsFragment();
        }
        // HomeDetailViewController shows the valuation page and goes back for a home without one.
        if (account.isZestimate()) {
            return new HomeDetailViewController();
        }
        return isTablet ? new com.bridezo.pcapandroid.core.ui.tablet.account.AccountDetailsFragment()
                : new com.bridezo.pcapandroid.core.ui.phone.account.AccountDetailsFragment();
    }

    @Nullable
    public static Fragment createAccountDetailsFragment(@Nullable Account account, boolean isTablet) {
        return createFragment(account, isTablet);
    }

    /** Opens AccountEditActivity (a dialog on tablets) for the account; it picks the ESOG or generic form. */
    public static void editAccount(BaseToolbarActivity activity, long userAccountId) {
        Intent intent = new Intent(activity, DeviceUtils.isTablet(activity) ? AccountEditActivityDialog.class : AccountEditActivity.class);
        intent.putExtra("ua", userAccountId);
        activity.startActivity(intent);
    }
}
