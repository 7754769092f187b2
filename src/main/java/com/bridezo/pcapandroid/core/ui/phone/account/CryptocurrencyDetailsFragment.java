/*
 * Specialises the manual portfolio details screen for cryptocurrency: the list's empty view is
 * removed, an HTML disclaimer footer is appended when the disclaimer text is non-empty, and
 * editing a holding opens the cryptocurrency edit screen.
 */
package com.bridezo.pcapandroid.core.ui.phone.account;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.invest.EditCryptocurrencyActivity;

import app.resources.ResourceIds;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.TextStyles;

public class CryptocurrencyDetailsFragment extends ManualPortfolioDetailsFragment {
    private DefaultTextView tableFooterDisclaimerView;

    @Override
    public void createListView(Context context, LinearLayout container) {
        super.createListView(context, container);
        // Together with the null noItemsLabel, an empty holdings list shows no placeholder, only
        // the footer if one is added.
        list.removeEmptyView();
        String disclaimerText = TextFormatter.getString(ResourceIds.crypto_disclaimer);
        // An empty disclaimer adds no footer, so no blank padded row appears under the list.
        if (!TextUtils.isEmpty(disclaimerText)) {
            tableFooterDisclaimerView = new DefaultTextView(context);
            int paddingSize = Dimens.Companion.getPadding(context);
            tableFooterDisclaimerView.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
            TextStyles.styleFootnote(tableFooterDisclaimerView);
            TextStyles.setHtmlText(tableFooterDisclaimerView, disclaimerText, null);
            list.addFooterView(tableFooterDisclaimerView);
        }
    }

    @Override
    public Class<?> getEditItemClass() {
        return EditCryptocurrencyActivity.class;
    }

    @Override
    public String noItemsLabel() {
        return null;
    }
}
