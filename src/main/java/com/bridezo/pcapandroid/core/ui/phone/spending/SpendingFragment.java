/*
 * Phone variant of the spending screen. It uses the phone SpendingView as its whole content, and
 * after the base handling of a category tap it navigates to that category's detail screen.
 */
package com.bridezo.pcapandroid.core.ui.phone.spending;

import android.content.Context;
import android.view.View;

import com.bridezo.pcapandroid.core.manager.BaseAppRouterManager;
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;

public class SpendingFragment extends com.bridezo.pcapandroid.core.ui.spending.SpendingFragment {
    @Override
    public void createSpendingView(Context a_context) {
        spendingView = new SpendingView(a_context);
        // configureSpendingView runs only after the spendingView field holds the new phone view.
        configureSpendingView();
    }

    @Override
    public View createContainerView(Context a_context) {
        createSpendingView(a_context);
        return spendingView;
    }

    @Override
    public void onSpendingCategoryListAdapterSelectTransactionCategoryId(long a_transactionCategoryId) {
        super.onSpendingCategoryListAdapterSelectTransactionCategoryId(a_transactionCategoryId);
        // Casts the hosting activity to BaseToolbarActivity, so a host of any other type would
        // throw here.
        BaseAppRouterManager.getInstance().goToSpendingCategoryDetails((BaseToolbarActivity) getActivity(), a_transactionCategoryId);
    }
}
