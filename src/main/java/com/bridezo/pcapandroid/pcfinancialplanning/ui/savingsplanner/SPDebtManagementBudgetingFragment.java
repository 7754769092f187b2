/*
 * Reuses the emergency fund budgeting screen for the debt management wizard. It changes only what
 * follows a submit and which analytics event is sent. After a submit it closes the hosting
 * activity and broadcasts a pending navigation to the debt paydown screen, expressed as a deep
 * link.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.savingsplanner;

import android.app.Activity;

import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.SPWizardType;

import app.navigation.FPNavigator;

import app.core.AppContext;
import app.core.UriUtils;

import app.helpers.DeepLinkRouter;

public final class SPDebtManagementBudgetingFragment extends SPEmergencyFundBudgetingFragment {
    @Override
    public void onSubmitComplete() {
        // getActivity is null once the fragment is detached. The navigation broadcast still runs
        // then, because it uses the application context.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
        String deeplinkUrl = DeepLinkRouter.buildDeeplink(NavigationCode.AppNavigationScreenDebtPaydown, null);
        AppNavigationManager.getInstance().broadcastPendingNavigation(AppContext.getAppContext(), UriUtils.parseUri(deeplinkUrl));
    }

    @Override
    public void sendMixpanelEvent() {
        String reportName = "Confirm Your Monthly Budget";
        FPNavigator.trackWizardEvent(getContext(), SPWizardType.DEBT_MANAGEMENT_REVIEW, reportName, null);
    }
}
