/*
 * Runs the add/edit form for a cryptocurrency holding on top of the generic holding view model.
 * Edits to the first field are matched against the coin list. A newly chosen coin is then looked
 * up remotely, and once its price arrives the price field is filled and locked. Submitting reads
 * the quantity field and either adds the coin to the account or updates the existing holding, with
 * this object as the save listener. The save result goes to the controller view model, which must
 * be set through setControllerViewModel before a save completes.
 */
package com.bridezo.pcapandroid.core.ui.invest;

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.manager.HoldingsManager;
import com.bridezo.pcapandroid.core.model.Cryptocurrency;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.Holding;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel;

import java.util.Iterator;
import java.util.List;

import app.core.AppContext;
import app.core.NumberUtils;

import app.resources.ResourceIds;

import app.helpers.TextFormatter;

public class PCEditCryptoCurrencyViewModel extends PCEditHoldingViewModel implements HoldingsManager.UpdateHoldingListener {
    /**
     * Coin chosen for this form. It is first set from the local match in onListModified, then
     * replaced by the remote search result, and adding a new holding requires it.
     */
    private Cryptocurrency mCurrentCoin = null;
    private PCEditCryptoCurrencyControllerViewModel mControllerViewModel;

    public static class PCEditCryptoCurrencyListViewModel extends PCEditHoldingListViewModel {
        /**
         * Writes the coin's price into the price part, locks that part so it cannot be edited, and
         * then asks the list to redraw.
         */
        public void updateWithCrypto(Cryptocurrency crypto) {
            mPricePart.setNumericValue(crypto.currentPrice);
            mPricePart.isEnabled = false;
            mNeedsRefreshLiveData.postValue(true);
        }
    }

    /**
     * Remote lookup for the selected coin; the loading state stays on until either callback clears
     * it.
     */
    private void searchCryptoCurrency(Cryptocurrency coin) {
        isLoadingLiveData.postValue(true);
        HoldingsManager.getInstance(AppContext.getAppContext()).searchCryptocurrency(coin, new HoldingsManager.OnSearchCryptocurrencyListener() {
            @Override
            public void onSearchCryptocurrencyComplete(Cryptocurrency cryptocurrency) {
                isLoadingLiveData.postValue(false);
                mCurrentCoin = cryptocurrency;
                if (mCurrentCoin.currentPrice != null) {
                    // Once a priced coin is found, the footer is shown and the price is filled in.
                    // The cast below holds because createEditHoldingListViewModel builds this
                    // subclass for the single list.
                    getListViewModels().get(0).setShowFooter(true);
                    ((PCEditCryptoCurrencyListViewModel) getListViewModels().get(0)).updateWithCrypto(mCurrentCoin);
                } else {
                    // A coin without a price stays as the current coin, but the form is left
                    // unchanged and only the no-USD-value message is posted.
                    errorMessageLiveData.postValue(TextFormatter.getString(ResourceIds.no_usd_value_cryptocurrency_message));
                }
            }

            @Override
            public void onSearchCryptocurrencyError(String errorMessage, List<PCError> errors) {
                isLoadingLiveData.postValue(false);
                errorMessageLiveData.postValue(errorMessage);
            }
        });
    }

    @Override
    public PCEditHoldingListViewModel createEditHoldingListViewModel() {
        PCEditCryptoCurrencyListViewModel listViewModel = new PCEditCryptoCurrencyListViewModel();
        // For an existing holding the footer is shown from the start; for a new one it appears
        // once a priced coin is found.
        listViewModel.setShowFooter(!isNew());
        return listViewModel;
    }

    @Override
    @Nullable
    public String getTitle() {
        if (isNew()) {
            return TextFormatter.getString(ResourceIds.add_currency);
        } else {
            return TextFormatter.getString(ResourceIds.edit_currency);
        }
    }

    @Override
    public void onListModified() {
        // The coin name is read from the first part of the first prompt.
        FormField formField = getListViewModels().get(0).getPrompts().get(0);
        FormFieldPart formFieldPart = formField.parts.get(0);
        String coinName = formFieldPart.value;
        // This search returns its candidates directly. Only a candidate whose currency equals the
        // typed text exactly is taken, so partial input such as a prefix falls through to the
        // default handling.
        List<Cryptocurrency> coins = HoldingsManager.getInstance(AppContext.getAppContext()).searchCryptocurrency(coinName);
        Cryptocurrency coin = null;
        for (Cryptocurrency crypto : coins) {
            if (crypto.currency.equals(coinName)) {
                coin = crypto;
                break;
            }
        }

        // A remote lookup runs only when the match differs from the current coin. Editing another
        // field such as the quantity while the same coin is selected takes the default path
        // instead of searching again.
        if ((coin != null) && ((mCurrentCoin == null) || !coin.currency.equals(mCurrentCoin.currency))) {
            mCurrentCoin = coin;
            searchCryptoCurrency(coin);
        } else {
            super.onListModified();
        }
    }

    @Override
    public void onSubmit() {
        FormFieldPart quantityPart = null;
        // The nested loops stop at the first part, across all prompts, whose id is quantity.
        for (FormField formField : getListViewModels().get(0).getPrompts()) {
            for (FormFieldPart formFieldPart : formField.parts) {
                if (formFieldPart.id.equals("quantity")) {
                    quantityPart = formFieldPart;
                    break;
                }
            }
            if (quantityPart != null) {
                break;
            }
        }

        Number quantity = null;
        if (quantityPart != null) {
            quantity = NumberUtils.parseNumber(quantityPart.value, 4);
        }

        // A missing or unparsable quantity makes submit do nothing, and no message is shown.
        if (quantity != null) {
            if (isNew()) {
                // A new holding also needs an account and a chosen coin; if either is missing,
                // nothing is sent.
                if (getAccount() != null && mCurrentCoin != null) {
                    isLoadingLiveData.postValue(true);
                    HoldingsManager.getInstance(AppContext.getAppContext()).addCryptocurrency(mCurrentCoin, quantity.doubleValue(), getAccount().userAccountId, this);
                }
            } else if (getHolding() != null) {
                isLoadingLiveData.postValue(true);
                HoldingsManager.getInstance(AppContext.getAppContext()).updateCryptocurrency(getHolding(), quantity.doubleValue(), this);
            }
        }
    }

    @Override
    public void onUpdateHoldingComplete(Holding holding) {
        isLoadingLiveData.postValue(false);
        // A successful add or update is reported to the controller with the add_currency string
        // id.
        mControllerViewModel.updateScreenForAction(TextFormatter.resolveStringRes(ResourceIds.add_currency));
    }

    @Override
    public void onUpdateHoldingError(String message) {
        isLoadingLiveData.postValue(false);
        errorMessageLiveData.postValue(message);
    }

    @Override
    public List<FormField> createEditHoldingPrompts() {
        return Holding.getCryptoPrompts(getHolding());
    }

    @Override
    public String getTickerId() {
        return "currency";
    }

    public void setControllerViewModel(PCEditCryptoCurrencyControllerViewModel viewModel) {
        mControllerViewModel = viewModel;
    }
}
