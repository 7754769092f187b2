/*
 * Edit form for the main person's investment profile, built on EditPersonFragment. The prompt list
 * comes from PersonManager according to updateSource and a first-time flag. Choosing a
 * multi-option prompt launches risk assessment and marks the prompts stale, so
 * isPromptsInitialized() reports false until initializePrompts() runs again. On a successful
 * submit from the IC source, before the first-time step is done, it records that step and the
 * prompt as shown. Analytics labels depend on whether the source is STRATEGY.
 */
package com.bridezo.pcapandroid.ui.forms.investmentprofileform;

import android.os.Bundle;

import app.analytics2.AnalyticsTracker;
import app.analytics2.TriState;
import app.core.ScreenRouter;
import app.helpers.LoginPrefs;
import app.helpers.TextFormatter;
import app.helpers.ViewHelper;
import app.zenvonor.ZenvoNorManager;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;
import com.bridezo.pcapandroid.core.ui.forms.EditPersonFragment;
import com.bridezo.pcapandroid.core.ui.forms.EditPromptListAdapter;
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView;

public class InvestmentProfileFragment extends EditPersonFragment {

    /**
     * Holds the isFirstTimeForecast() result read once in onCreate. It is negated when requesting
     * prompts and checked on submit.
     */
    private boolean mIsInvestmentProfileComplete;
    /**
     * Starts true and is cleared by initializePrompts(). It is set again when a multi-option is
     * picked.
     */
    private boolean shouldReInitializePrompts = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsInvestmentProfileComplete = ZenvoNorManager.getInstance().isFirstTimeForecast();
    }

    @Override
    public void initializePrompts() {
        refreshPrompts(PersonManager.getInstance().getInvestmentProfilePrompts(updateSource, !mIsInvestmentProfileComplete));
        shouldReInitializePrompts = false;
    }

    @Override
    public void onEditPromptListDidClickMultiOption(EditPromptListAdapter adapter, FormEditPromptView view, String item) {
        super.onEditPromptListDidClickMultiOption(adapter, view, item);

        // Flagged before leaving for risk assessment so the prompts are rebuilt when this form is
        // shown again.
        shouldReInitializePrompts = true;
        ScreenRouter.startRiskAssessment((BaseToolbarActivity) requireActivity());
    }

    @Override
    public void onSubmitSuccess() {
        // Both parts are needed: the source must be IC and the flag must be false. Other sources
        // submit without touching the first-time markers.
        if (updateSource == Person.PersonUpdateSource.IC && !mIsInvestmentProfileComplete) {
            ZenvoNorManager.getInstance().markFirstTimeForecast();
            LoginPrefs.setZenvoNorPromptShown();
        }
        super.onSubmitSuccess();
    }

    @Override
    public void postSubmitFormAnalytics(boolean success) {
        // Every source other than STRATEGY, including -1, is tracked under the Investment Checkup
        // labels.
        if (updateSource == Person.PersonUpdateSource.STRATEGY) {
            AnalyticsTracker.getInstance().trackDoneClick(getActivity(), TriState.TRUE, "Strategy", "Strategy Investment Profile", null);
        } else {
            AnalyticsTracker.getInstance().trackDoneClick(getActivity(), TriState.TRUE, "Investment Checkup", "Settings Investment Profile", null);
        }
    }

    @Override
    public void createHeaderView() {
        // A header naming the main person is only built for delegate access. Otherwise headerView
        // is left as is.
        if (PersonManager.getInstance().isDelegate()) {
            headerView = ViewHelper.createPaddedText(getActivity(), ViewHelper.buildFormHeader(getActivity(), PersonManager.getInstance().getMainPerson().name));
        }
    }

    @Override
    public void initializePromptPerson() {
        // The form edits the object returned by clone(), not the manager's main person reference.
        promptPerson = (Person) PersonManager.getInstance().getMainPerson().clone();
    }

    @Override
    public int navigationItemTitleId() {
        return TextFormatter.resolveStringRes(R.string.investment_profile);
    }

    @Override
    public boolean isPromptsInitialized() {
        // A base class that is initialized still reports false while a rebuild is pending.
        return super.isPromptsInitialized() && !shouldReInitializePrompts;
    }

    @Override
    public NavigationCode navigationCodeForScreen() {
        return NavigationCode.AppNavigationScreenInvestmentProfile;
    }
}
