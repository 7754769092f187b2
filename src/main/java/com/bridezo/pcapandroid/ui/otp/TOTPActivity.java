/*
 * Hosts the TOTP flow as one activity whose screens are driven by a TOTPViewModel. The view model
 * reports screen numbers through screenChanged, which maps each one to a fragment, another
 * activity, or finishing. The listener is attached in startFeature and onStart and removed in
 * onStop, so screen changes are applied only while the activity is started. Results from the
 * registration activity come back through onActivityResult and reach the view model as either an
 * action or a back step.
 */
package com.bridezo.pcapandroid.ui.otp;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.ui.ActivityRequestCode;
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;
import com.bridezo.pcapandroid.core.ui.contentview.PCViewModel;

import app.totp.SecurityHelpLauncher;

import app.helpers.TextFormatter;

public class TOTPActivity extends TimeoutToolbarActivity implements PCViewModel.ScreenChangeListener {

    /**
     * Kept in the activity's ViewModelStore; TOTPContentViewFragment gets the same instance by
     * class from requireActivity().
     */
    private TOTPViewModel mViewModel;

    private void startFeature() {

        // Set up viewModel listener
        mViewModel.setScreenChangeListener(this);
        // The listener is set before initializeModel so any screen reported during initialisation
        // reaches screenChanged.
        mViewModel.initializeModel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // intercept activity result for TOTP registration
        if (requestCode == ActivityRequestCode.TOTP_SCAN_QRCODE.ordinal()) {
            if (resultCode == RESULT_OK) {
                // Set again here because onStop removed it while the other activity was in front.
                mViewModel.setScreenChangeListener(this);
                mViewModel.updateScreenForAction(TextFormatter.resolveStringRes(R.string.totp_scan_qr_code));
            } else if (resultCode == RESULT_CANCELED) {
                mViewModel.onBackPressed();
            } else {
                mViewModel.onBackPressed();
            }
        } else {
            mViewModel.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {

        mViewModel.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // NewInstanceFactory builds TOTPViewModel through its no-argument constructor.
        mViewModel = new ViewModelProvider(this,new ViewModelProvider.NewInstanceFactory()).get(TOTPViewModel.class);

        initialize();

        getWindow().setSoftInputMode(TimeoutToolbarActivity.softInputMode(false));

        createContentView();
        setBarBackgroundColor(false);

        // Arguments go into the view model before startFeature initialises it.
        readArguments();

        startFeature();
    }

    @Override
    public void onStart(){

        super.onStart();

        if ( mViewModel.getScreen() == TOTPViewModel.TOTPScreen.REGISTER_INSTRUCTIONS.ordinal() ) // handle case where in register screen when switching from security help activity
            mViewModel.onBackPressed();

        // set the screen change listener again, in case coming back from another activity
        mViewModel.setScreenChangeListener(this);
    }

    @Override
    public void onStop() {

        super.onStop();

        mViewModel.removeScreenChangeListener();
    }

    @Override
    public void readArguments() {

        super.readArguments();

        // Without extras, uid and message keep their current values; uid is what TOTPPushFragment
        // sends with its response.
        if ( getIntent().getExtras() != null) {
            mViewModel.uid = getIntent().getStringExtra("pc-uid");
            mViewModel.message = getIntent().getStringExtra("summary");
        }
    }

    /* PCViewModel.ScreenChangeListener implementation */
    @Override
    public void screenChanged(Integer screen) {

        TOTPViewModel.TOTPScreen totpScreen = TOTPViewModel.getTOTPScreen(screen);
        // NONE finishes the activity. INTRO, CODE, REGISTER_COMPLETE, RECOVERY_CODES and PUSH go
        // through addRootFragment, REGISTER_INTRO and QR_CODE through addFragment, and REGISTER
        // and REGISTER_INSTRUCTIONS start other activities.
        switch ( totpScreen ) {
            case NONE: {
                finish();
                break;
            }
            case INTRO: {
                addRootFragment(new TOTPContentViewFragment(), new Bundle());
                break;
            }
            case CODE: {
                addRootFragment(new TOTPCodeFragment(), new Bundle());
                break;
            }
            case REGISTER_INTRO: {
                addFragment(new TOTPContentViewFragment(), new Bundle());
                break;
            }
            case REGISTER: {
                // go to totp registration activity to get result
                Intent totpIntent = new Intent(TOTPActivity.this, TOTPRegisterActivity.class);
                // Its result comes back to onActivityResult under the same TOTP_SCAN_QRCODE
                // ordinal.
                startActivityForResult(totpIntent, ActivityRequestCode.TOTP_SCAN_QRCODE.ordinal());
                break;
            }
            case REGISTER_COMPLETE: {
                addRootFragment(new TOTPContentViewFragment(), new Bundle());
                break;
            }
            case REGISTER_INSTRUCTIONS: {
                // go to security help activity
                SecurityHelpLauncher.INSTANCE.launch(TOTPActivity.this);
                break;
            }
            case QR_CODE: {
                addFragment(new TOTPQRCodeFragment(), new Bundle());
                break;
            }
            case RECOVERY_CODES: {
                addRootFragment(new TOTPQRCodeDeviceRegisteredFragment(), new Bundle());
                break;
            }
            case PUSH: {
                addRootFragment(new TOTPPushFragment(), new Bundle());
                break;
            }
        }
    }
}
