/*
 * Holds the state of the add/edit holding form. init builds one form list from the holding's
 * prompts and locks the ticker and price parts as far as the holding's kind requires. Leaving the
 * ticker field calls searchSecurity with isUpdate false, which fills description and price from
 * the lookup. Submitting calls it with isUpdate true, which then saves through updateHolding.
 * Saves and removals report loading, errors and a FINISH screen event through the inherited live
 * data. init must run before searchSecurity, onSubmit or removeItem, since the list view model and
 * holding are set there.
 */
package com.bridezo.pcapandroid.core.ui.invest;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.manager.HoldingsManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.Holding;
import com.bridezo.pcapandroid.core.net.entity.classes.SearchSecurityEntity;
import com.bridezo.pcapandroid.core.ui.addaccount.PCAddAccountDetailsViewModel;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel;

import java.util.Collections;
import java.util.List;

import app.core.AppContext;

import app.resources.ResourceIds;

import app.helpers.TextFormatter;

public class PCEditHoldingViewModel extends PCAddAccountDetailsViewModel {
    /**
     * Holding being edited; null means a new holding, which init records in mIsNew.
     */
    private Holding mHolding = null;
    private boolean mIsNew = false;
    /**
     * The single form list, created anew on every init call.
     */
    protected PCEditHoldingListViewModel editHoldingListVM;

    public PCEditHoldingListViewModel createEditHoldingListViewModel() {
        PCEditHoldingListViewModel listViewModel = new PCEditHoldingListViewModel();
        listViewModel.setShowFooter(false);
        return listViewModel;
    }

    public static class PCEditHoldingListViewModel extends PCFormFieldListViewModel {
        /**
         * Parts cached by setPrompts so that lookup results can be written straight into the form.
         */
        private FormFieldPart mTickerPart, mDescriptionPart;
        protected FormFieldPart mPricePart;
        private PCEditHoldingViewModel mEditHoldingViewModel;

        @Override
        public void setPrompts(List<FormField> prompts) {
            super.setPrompts(prompts);
            // Caches parts by id. The ticker id is asked of the owning view model, so
            // setEditHoldingViewModel must be called first, as init does. updateWithSecurity
            // expects all three parts to be present.
            for (FormField formField : getPrompts()) {
                for (FormFieldPart formFieldPart : formField.parts) {
                    if (formFieldPart.id.equals(mEditHoldingViewModel.getTickerId())) {
                        mTickerPart = formFieldPart;
                    } else if (formFieldPart.id.equals(PCEditHoldingViewModel.getPriceId())) {
                        mPricePart = formFieldPart;
                    } else if (formFieldPart.id.equals(PCEditHoldingViewModel.getDescriptionId())) {
                        mDescriptionPart = formFieldPart;
                    }
                }
            }
        }

        public void updateWithSecurity(@Nullable SearchSecurityEntity searchSecurityEntity, boolean isUpdate) {
            // With no lookup result, description and price are unlocked for manual entry and their
            // values are left as they are.
            if (searchSecurityEntity == null) {
                mDescriptionPart.isEnabled = true;
                mPricePart.isEnabled = true;
            } else {
                if (searchSecurityEntity.spData.symbol == null) {
                    // During submit a field the result lacks keeps what the user typed; during a
                    // plain lookup it is cleared.
                    if (!isUpdate) {
                        mTickerPart.value = "";
                    }
                } else {
                    mTickerPart.value = searchSecurityEntity.spData.symbol;
                }

                if (searchSecurityEntity.spData.description == null) {
                    if (!isUpdate) {
                        mDescriptionPart.value = "";
                        mDescriptionPart.isEnabled = true;
                    }
                } else {
                    // A found description is written only for new holdings, so an existing
                    // holding's description is kept.
                    if (mEditHoldingViewModel.isNew()) {
                        mDescriptionPart.value = searchSecurityEntity.spData.description;
                        mDescriptionPart.isEnabled = false;
                    }
                }

                if (searchSecurityEntity.spData.currentPrice == null) {
                    if (!isUpdate) {
                        mPricePart.value = "";
                        mPricePart.isEnabled = true;
                    }
                } else {
                    // A found price is written, given formatPrecision 4 and locked, so it cannot
                    // be edited afterwards.
                    mPricePart.setNumericValue(searchSecurityEntity.spData.currentPrice);
                    mPricePart.formatPrecision = 4;
                    mPricePart.isEnabled = false;
                }
            }

            // A redraw is requested in every case, including a null result.
            mNeedsRefreshLiveData.postValue(true);
        }

        public void setEditHoldingViewModel(PCEditHoldingViewModel viewModel) {
            mEditHoldingViewModel = viewModel;
        }
    }

    @Override
    @Nullable
    public String getGroupListFooterPrimaryTitle() {
        // Remove is offered only for existing holdings; a new holding gets a null title.
        if (!mIsNew) {
            return TextFormatter.getString(ResourceIds.btn_remove);
        }
        return null;
    }

    @Override
    @Nullable
    public String getTitle() {
        if (mIsNew) {
            return TextFormatter.getString(ResourceIds.add_holding);
        } else {
            return TextFormatter.getString(ResourceIds.edit_holding);
        }
    }

    public void init(@Nullable Account account, @Nullable Holding holding) {
        mAccount = account;
        mHolding = holding;
        // Add mode applies exactly when no holding is given.
        mIsNew = (holding == null);
        editHoldingListVM = createEditHoldingListViewModel();
        // This must come before setPrompts, which asks this view model for the ticker id.
        editHoldingListVM.setEditHoldingViewModel(this);
        editHoldingListVM.setIsSubList(false);
        editHoldingListVM.setShowHeader(false);
        List<FormField> prompts = createEditHoldingPrompts();
        // Sets the initial enabled state of the ticker and price parts; other parts keep what the
        // prompts carry.
        for (FormField formField : prompts) {
            for (FormFieldPart formFieldPart : formField.parts) {
                if (formFieldPart.id.equals(getTickerId())) {
                    formFieldPart.isEnabled = isTickerEditable();
                } else if (formFieldPart.id.equals(getPriceId())) {
                    formFieldPart.isEnabled = isPriceEditable();
                }
            }
        }
        editHoldingListVM.setPrompts(prompts);
        setListViewModels(Collections.singletonList(editHoldingListVM));
    }

    public boolean isTickerEditable() {
        // Example: an existing market-priced holding returns false here. An existing holding that
        // is not market-priced also returns false below, since only new holdings return true.
        if (mHolding != null && mHolding.isMarketPriced()) {
            return false;
        }

        return mIsNew;
    }

    /**
     * The fragment calls this after the removal dialog is confirmed; on success the screen is
     * closed with FINISH.
     */
    public void removeItem() {
        isLoadingLiveData.postValue(true);
        HoldingsManager.getInstance(AppContext.getAppContext()).removeHolding(mHolding, new HoldingsManager.UpdateHoldingListener() {
            @Override
            public void onUpdateHoldingComplete(Holding holding) {
                isLoadingLiveData.postValue(false);
                mAddAccountDetailsScreenLiveData.postValue(AddAccountDetailsScreen.FINISH);
            }

            @Override
            public void onUpdateHoldingError(String errorMessage) {
                isLoadingLiveData.postValue(false);
                errorMessageLiveData.postValue(errorMessage);
            }
        });
    }

    public void searchSecurity(String symbol, boolean isUpdate) {
        // A blank symbol returns at once, so submitting with an empty ticker neither searches nor
        // saves.
        if (TextUtils.isEmpty(symbol)) return;

        // The description is locked while the lookup runs and unlocked again on error. On success,
        // updateWithSecurity decides its state.
        editHoldingListVM.mDescriptionPart.isEnabled = false;
        isLoadingLiveData.postValue(true);
        HoldingsManager.getInstance(AppContext.getAppContext()).searchSecurity(symbol, new HoldingsManager.SearchSecurityListener() {
            @Override
            public void onSearchSecurityComplete(SearchSecurityEntity searchSecurityEntity) {
                isLoadingLiveData.postValue(false);
                editHoldingListVM.updateWithSecurity(searchSecurityEntity, isUpdate);
                // Only the submit path saves, and only after the lookup result has been written
                // into the form.
                if (isUpdate) {
                    updateItemAfterSecuritySearch();
                }
            }

            @Override
            public void onSearchSecurityError(String error) {
                isLoadingLiveData.postValue(false);
                editHoldingListVM.mDescriptionPart.isEnabled = true;
                // Outside submit, a failed lookup only clears the loading state and unlocks the
                // description.
                if (isUpdate) {
                    errorMessageLiveData.postValue(error);
                }
            }
        });
    }

    public void updateItemAfterSecuritySearch() {
        isLoadingLiveData.postValue(true);
        // Sends the first list's prompts together with the holding (null when new) and the new
        // flag. mAccount must be non-null here, since its userAccountId is read.
        HoldingsManager.getInstance(AppContext.getAppContext()).updateHolding(mHolding,
                mAccount.userAccountId, getListViewModels().get(0).getPrompts(),
                mIsNew,
                new HoldingsManager.UpdateHoldingListener() {
            @Override
            public void onUpdateHoldingComplete(Holding holding) {
                isLoadingLiveData.postValue(false);
                mAddAccountDetailsScreenLiveData.postValue(AddAccountDetailsScreen.FINISH);
            }

            @Override
            public void onUpdateHoldingError(String message) {
                isLoadingLiveData.postValue(false);
                errorMessageLiveData.postValue(message);
            }
        });
    }

    public static String getDescriptionId() {
        return "description";
    }

    public static String getPriceId() {
        return "price";
    }

    @Override
    public void onSubmit() {
        // Submitting re-runs the lookup on the current ticker in update mode, and that lookup
        // saves once it succeeds.
        searchSecurity(editHoldingListVM.mTickerPart.value, true);
    }

    /**
     * Prompt source for the form; init calls it after mHolding is set.
     */
    public List<FormField> createEditHoldingPrompts() {
        return Holding.getPrompts(mHolding);
    }

    @Nullable
    public Holding getHolding() {
        return mHolding;
    }

    /**
     * The crypto view model overrides this to return currency, so the matching in init and
     * setPrompts and the fragment's end-of-editing check follow that part instead.
     */
    public String getTickerId() {
        return "ticker";
    }

    public boolean isNew() {
        return mIsNew;
    }

    public boolean isPriceEditable() {
        // The price can be typed for new holdings and for holdings that are not market-priced.
        return mHolding == null || !mHolding.isMarketPriced();
    }
}
