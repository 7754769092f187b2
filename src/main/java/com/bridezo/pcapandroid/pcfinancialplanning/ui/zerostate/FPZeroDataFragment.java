/*
 * Shows the financial-planning zero-state screen and starts the first-use forecast prompts when
 * its action is tapped. onCreateView gets the navigation view model and builds the zero-state
 * view. onClick launches the prompts activity with the FIRST_USE ordinal as its request code, or
 * shows a message to delegate users instead. onActivityResult matches that same request code and,
 * on success, asks the view model to switch screens.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.zerostate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.ui.widget.PCZeroStateView;
import com.bridezo.pcapandroid.core.ui.zerostate.ZeroDataFragment;
import com.bridezo.pcapandroid.pcfinancialplanning.ui.FPNavigationViewModel;
import com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner.ForecastEditPromptsActivity;
import com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner.ForecastEditPromptsActivityDialog;
import com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner.ForecastEditType;

import app.resources2.DrawableIds;

import app.core.DeviceUtils;

import app.analytics2.AnalyticsTracker2;

import app.helpers.BrandingHelper;
import app.helpers.DialogHelper;
import app.helpers.ResourceIds;
import app.helpers.TextFormatter;

public class FPZeroDataFragment extends ZeroDataFragment {
    private FPNavigationViewModel mNavigationViewModel = null;


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. Only an OK result carrying the FIRST_USE
        // request code sent by onClick moves navigation forward.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode != ForecastEditType.NONE.ordinal()) {
                if (requestCode == ForecastEditType.FIRST_USE.ordinal()) {
                    mNavigationViewModel.updateScreenForAction(ResourceIds.identity(DrawableIds.img_zero_forecast));
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (!PersonManager.getInstance().isDelegate()) {
            AnalyticsTracker2.trackFormFirstUse("Start");
            // Tablets get the dialog-styled prompts activity and other devices the full-screen
            // one. Both receive the same extra, keyed by the simple name of ForecastEditType and
            // holding the FIRST_USE ordinal.
            final Intent intent = new Intent(view.getContext(), DeviceUtils.isTablet(view.getContext()) ? ForecastEditPromptsActivityDialog.class : ForecastEditPromptsActivity.class);
            intent.putExtra(ForecastEditType.class.getSimpleName(), ForecastEditType.FIRST_USE.ordinal());
            startActivityForResult(intent, ForecastEditType.FIRST_USE.ordinal());
        } else {
            DialogHelper.showOkDialogRes(view.getContext(), TextFormatter.resolveStringRes(app.resources.ResourceIds.retirement_planner_delegate_message), null);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The parent class adds its menu items only when BrandingHelper.isBrideZoApp() is true;
        // otherwise this fragment contributes no menu items.
        if (BrandingHelper.isBrideZoApp()) {
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(TextFormatter.resolveStringRes(app.resources.ResourceIds.financial_planning));

        // The view model is scoped to the activity, so other fragments of that activity share this
        // instance. This field must be set here before onActivityResult can use it.
        mNavigationViewModel = new ViewModelProvider(requireActivity()).get(FPNavigationViewModel.class);
        super.onCreateView(inflater, container, savedInstanceState);
        return PCZeroStateView.getZeroStateView(requireActivity(), DrawableIds.img_zero_forecast, app.resources.ResourceIds.zero_state_forecast_message, app.resources.ResourceIds.get_started, this);
    }
}
