/*
 * Tablet version of the cryptocurrency details fragment: adds an account selector to the parent's
 * options menu and reports the dialog-style cryptocurrency editor as its edit item class.
 */
package com.bridezo.pcapandroid.core.ui.tablet.account;

import android.view.Menu;
import android.view.MenuInflater;

import com.bridezo.pcapandroid.core.ui.invest.EditCryptocurrencyActivityDialog;

public class CryptocurrencyDetailsFragment extends com.bridezo.pcapandroid.core.ui.phone.account.CryptocurrencyDetailsFragment {

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        addAccountSelector(menu);
    }

    @Override
    public Class<?> getEditItemClass() {
        return EditCryptocurrencyActivityDialog.class;
    }

}
