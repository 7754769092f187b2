/*
 * Hosts the edit assumptions form and links its form view model to an activity-scoped controller
 * view model, so a submit result can change the screen for the whole activity. The footer's
 * primary button submits in preview mode, and the normal submit path submits in save mode. Each
 * path sets the flag before submitting, because the view model reads it in its async callback.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import androidx.lifecycle.ViewModelProvider;

import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorFragment;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListGroupFooterView;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListView;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel;

import app.core.ViewUtils2;

import app.analytics2.AnalyticsTracker;

public class ForecastEditAssumptionsFragment extends PCFormFieldListCoordinatorFragment {
    protected ForecastEditAssumptionsCoordinatorViewModel mEditAssumptionsViewModel;
    protected ForecastEditPromptsControllerViewModel mControllerViewModel;

    @Override
    public PCFormFieldListView createListView(PCFormFieldListViewModel listViewModel) {
        PCFormFieldListView listView = new PCFormFieldListView(requireActivity());
        listView.setViewModel(listViewModel);
        return listView;
    }

    @Override
    public PCFormFieldListCoordinatorViewModel createViewModel() {
        // Scoped to the activity so that other fragments of the same activity share this instance.
        mControllerViewModel = new ViewModelProvider(requireActivity()).get(ForecastEditPromptsControllerViewModel.class);
        // Scoped to this fragment, so each form screen gets its own form state.
        mEditAssumptionsViewModel = new ViewModelProvider(this).get(ForecastEditAssumptionsCoordinatorViewModel.class);
        mEditAssumptionsViewModel.setControllerViewModel(mControllerViewModel);
        // init runs after the controller is attached.
        mEditAssumptionsViewModel.init();
        return mEditAssumptionsViewModel;
    }

    @Override
    public void didClickPromptListGroupFooterViewButton(int index) {
        // Only the primary footer button is handled, and any other index does nothing.
        if (index == PCFormFieldListGroupFooterView.PCFormFieldListGroupFooterViewButtons.PCFormFieldListGroupFooterViewButtonPrimary.ordinal()) {
            AnalyticsTracker.trackPreviewClick(getActivity(), "Retirement Planner Edit Assumptions", null, null);
            mEditAssumptionsViewModel.setPreview(true);
            mEditAssumptionsViewModel.submit();
        }
    }

    @Override
    public void onSubmit() {
        ViewUtils2.hideKeyboard(getActivity());
        AnalyticsTracker.trackSaveAssumptionsClick(getActivity());
        // The preview flag is cleared before the base submit, so a save follows even after an
        // earlier preview.
        mEditAssumptionsViewModel.setPreview(false);
        super.onSubmit();
    }
}
