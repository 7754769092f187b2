/*
 * Shows a QR code for TOTP enrollment and moves the flow forward once the device reports that it
 * is registered. Each start asks TotpManager for the QR image, with this fragment as the listener.
 * On success the bitmap is stored and drawn, and an observer for the DEVICE_REGISTERED_TOTP
 * broadcast is added. When that broadcast arrives, the observer removes itself and reports the
 * scan-QR action to the view model, which marks enrollment active and opens the recovery codes
 * screen. A failed request offers a retry or a way back.
 */
package com.bridezo.pcapandroid.ui.otp;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import java.util.List;

import app.analytics2.AnalyticsTracker;
import app.core.AppContext;
import app.helpers.DialogHelper;
import app.helpers.TextFormatter;
import app.totp.TotpManager;

public class TOTPQRCodeFragment extends TOTPContentViewFragment implements RemoteCallListener {

    /**
     * Null until the fetch succeeds; setResource draws it only when it is set.
     */
    private Bitmap qrCodeImage = null;

    private BroadcastObserver<Intent> mDeviceRegisteredTotpObserver = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent intent) {
            deviceRegistered();
        }
    };

    private void deviceRegistered() {
        // The observer removes itself first, so a repeated broadcast cannot advance the flow a
        // second time.
        BroadcastManager.removeObserver("DEVICE_REGISTERED_TOTP", mDeviceRegisteredTotpObserver);
        // Reuses the scan-QR action id. When the view model is on QR_CODE, that id sets enrollment
        // to ACTIVE and pushes RECOVERY_CODES.
        viewModel.updateScreenForAction(TextFormatter.resolveStringRes(R.string.totp_scan_qr_code));
    }

    @Override
    public void onRemoteCallComplete(Object response) {
        // The listener receives an Object. This cast expects the QR fetch to deliver a Bitmap and
        // throws ClassCastException for any other type.
        qrCodeImage = (Bitmap) response;

        setResource();

        // The observer is added only after a successful fetch, so the registration broadcast is
        // not heard before then.
        BroadcastManager.observe(this, "DEVICE_REGISTERED_TOTP", mDeviceRegisteredTotpObserver);
    }

    @Override
    public void onStart() {
        super.onStart();
        enrollTotp();
    }

    @Override
    public void setResource() {
        // The image view is created even when there is no bitmap yet; the bitmap is set only once
        // one exists.
        contentView.createResourceImageView();

        if (qrCodeImage != null) {
            contentView.setResource(qrCodeImage);
        }
    }

    private void enrollTotp() {
        TotpManager.fetchTotpQrCode(this);
    }

    @Override
    public void onRemoteCallError(int errorType, String genericError, List<PCError> errors) {
        DialogHelper.showTwoButtonMessageRes(
                getActivity(),
                TextFormatter.resolveStringRes(R.string.form_error_request_failed),
                TextFormatter.resolveStringRes(R.string.try_again),
                TextFormatter.resolveStringRes(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry repeats the same fetch. On success it goes through
                        // onRemoteCallComplete again, which adds the observer again.
                        enrollTotp();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goBack();
                    }
                }
        );
    }

    @Override
    public void sendMixpanelEvent() {
        AnalyticsTracker.trackLoginEvent(AppContext.getAppContext(), "TOTP QR Code", "TOTP");
    }
}
