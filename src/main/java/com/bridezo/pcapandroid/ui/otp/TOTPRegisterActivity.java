/*
 * Scans a TOTP QR code with the camera, sends its raw text to TotpManager for authorization, and
 * reports the outcome to the calling screen. Success finishes with RESULT_OK. A back press, or
 * cancel in the error dialog, finishes with RESULT_CANCELED; each result carries an empty Intent.
 * When authorization fails, a dialog shows the generic error and lets the user either scan again
 * or give up.
 */
package com.bridezo.pcapandroid.ui.otp;

import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.gms.vision.barcode.Barcode;
import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;

import java.util.List;

import app.analytics2.AnalyticsTracker;
import app.core.AppContext;
import app.helpers.DialogHelper;
import app.helpers.TextFormatter;
import app.totp.TotpManager;

public class TOTPRegisterActivity extends ScannerBarcodeActivity {

    @Override
    public void onBackPressed() {
        // Does not call super; it reports a cancelled result and finishes the activity.
        Intent data = new Intent();
        setResult(RESULT_CANCELED, data);
        finish();

    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker.trackLoginEvent(AppContext.getAppContext(), "TOTP Scan QR Code", "TOTP");
    }

    private void displayBarcodeDetectedError(String error) {
        DialogHelper.showTwoButtonDialog(
                this,
                null,
                error,
                TextFormatter.resolveStringRes(R.string.try_again),
                TextFormatter.resolveStringRes(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears the inherited detection flag before restarting the camera, so the
                        // next barcode is handled again.
                        mBarcodeDetected = false;
                        startCameraSource();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent data = new Intent();
                        setResult(RESULT_CANCELED, data);
                        finish();
                    }
                }
        );
    }

    @Override
    public void onBarcodeDetected(Barcode barcode) {
        // The whole decoded text of the barcode is passed on as is; it is not parsed here.
        TotpManager.authorizeTotpUri(barcode.rawValue, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object t) {
                Intent data = new Intent();
                setResult(RESULT_OK, data);
                finish();
            }
            @Override
            public void onRemoteCallError(int errorType, String genericError, List<PCError> errors) {
                // Only the generic message is shown; errorType and the error list are not used.
                displayBarcodeDetectedError(genericError);
            }
        });
    }
}
