/*
 * Base fragment for the TOTP screens: it shares the activity's TOTPViewModel and sends analytics
 * for screen views and button actions. Subclasses override sendMixpanelEvent with their own screen
 * names.
 */
package com.bridezo.pcapandroid.ui.otp;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.ui.contentview.PCContentViewFragment;
import com.bridezo.pcapandroid.core.ui.contentview.PCContentViewModel;

import app.analytics2.AnalyticsTracker;

import app.core.AppContext;

import app.helpers.TextFormatter;

public class TOTPContentViewFragment extends PCContentViewFragment {

    /**
     * ViewModelProvider keyed on the activity returns the instance TOTPActivity created, so the
     * fragment and the activity share one screen state.
     */
    @NonNull
    @Override
    public PCContentViewModel createViewModel() {

        // Use same view model as the activity that owns this fragment
        return new ViewModelProvider(requireActivity()).get(TOTPViewModel.class);
    }

    @Override
    public void sendMixpanelEvent() {

        Context appContext = AppContext.getAppContext();

        TOTPViewModel.TOTPScreen screen = TOTPViewModel.getTOTPScreen(viewModel.getScreen());
        // Only INTRO, REGISTER_INTRO and REGISTER_COMPLETE are tracked; other screens send nothing
        // here.
        switch (screen) {
            case INTRO:
                AnalyticsTracker.trackLoginEvent(appContext, "TOTP Registration Options", "TOTP");
                break;

            case REGISTER_INTRO:
                AnalyticsTracker.trackLoginEvent(appContext, "TOTP Register This Device", "TOTP");
                break;

            case REGISTER_COMPLETE:
                AnalyticsTracker.trackLoginEvent(appContext, "TOTP Device Registered", "TOTP");
                break;
        }
    }

    @Override
    public void sendActionAnalytics(Integer action) {

        // Actions are string resource ids and the action's text is sent as the event name. The
        // four setup actions go under TOTP and push deny under TOTP_PUSH; any other action sends
        // nothing.
        if (action == TextFormatter.resolveStringRes(R.string.totp_register_this_device) || action == TextFormatter.resolveStringRes(R.string.totp_show_qr_code) || action == TextFormatter.resolveStringRes(R.string.totp_scan_qr_code) ||
                action == TextFormatter.resolveStringRes(R.string.totp_view_setup_instructions)) {

            AnalyticsTracker.getInstance().trackAction(getContext(), TextFormatter.getString(action), null, "TOTP", null);
        } else if (action == TextFormatter.resolveStringRes(R.string.totp_push_deny)) {

            AnalyticsTracker.getInstance().trackAction(getContext(), TextFormatter.getString(action), null, "TOTP_PUSH", null);
        }
    }
}
