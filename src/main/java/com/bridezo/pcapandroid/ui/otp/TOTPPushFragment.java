/*
 * Lets the user approve or deny a push request: it sends the answer for the view model's uid, then
 * moves the screen on with that action.
 */
package com.bridezo.pcapandroid.ui.otp;

import app.push.TotpPushHandler;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.bridezo.pcapandroid.R;

import app.core.AppContext;

import app.analytics2.AnalyticsTracker;

import app.helpers.TextFormatter;

public class TOTPPushFragment extends TOTPContentViewFragment {

    @Override
    public void onClick(View v) {

        // view instance of Button
        if ( v instanceof Button) {

            String buttonTitle = ((Button)v).getText().toString();
            String approveButtonTitle = TextFormatter.getString(R.string.totp_push_approve);
            String denyButtonTitle = TextFormatter.getString(R.string.totp_push_deny);

            if (buttonTitle.equals(approveButtonTitle)) {
                // The response is sent before the screen changes, using the uid TOTPActivity read
                // from the pc-uid extra.
                TotpPushHandler.sendTotpResponse(((TOTPViewModel) viewModel).uid, true);
                viewModel.updateScreenForAction(TextFormatter.resolveStringRes(R.string.totp_push_approve));
            } else if (buttonTitle.equals(denyButtonTitle)) {
                TotpPushHandler.sendTotpResponse(((TOTPViewModel) viewModel).uid, false);
                viewModel.updateScreenForAction(TextFormatter.resolveStringRes(R.string.totp_push_deny));
            } else {
                super.onClick(v);
            }
        }
    }

    @Override
    public void sendMixpanelEvent() {

        Context appContext = AppContext.getAppContext();
        AnalyticsTracker.trackLoginEvent(appContext, "TOTP Auth Push Screen", "TOTP_PUSH");
    }
}
