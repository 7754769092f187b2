/*
 * Scans a QR code with the camera and returns its raw value to the caller as an activity result.
 * onCreate builds the layout and registers a rotation listener. Once camera permission is held, it
 * builds a CameraSource whose BarcodeDetector passes frames through FrameProcessor to
 * DetectionProcessor and then to mDetectionListener. The listener acts only on the first
 * detection, on the UI thread: it stops the preview, beeps if the ringer allows and finishes with
 * RESULT_OK. onResume starts the preview and onPause stops it; a change in display rotation tears
 * the source down and rebuilds it for the new display size.
 */
package com.bridezo.pcapandroid.ui.otp;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.OrientationEventListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;

import detection.DetectionProcessor;
import detection.FrameProcessor;

import preview.CameraSourcePreview;
import preview.GraphicOverlay;

import app.helpers.TextFormatter;
import app.helpers.ViewHelper;
import app.helpers.ThemeColors;

public class ScannerBarcodeActivity extends TimeoutToolbarActivity {

    /**
     * Extra key under which onBarcodeDetected puts the scanned raw value in the result Intent.
     */
    public static final String INTENT_EXTRA_BARCODE_VALUE = "barcode_value";
    public static final String INTENT_EXTRA_START_FROM_ADD_ACCOUNT = "start_from_add_account";

    private static final int RC_HANDLE_CAMERA_PERM = 1;

    private static final int REQUEST_CAMERA_PERMISSION = 201;

    /**
     * Set on the UI thread by the first detection; detections already queued behind it see the
     * flag and are dropped, so the activity returns a result only once.
     */
    protected boolean mBarcodeDetected;
    /**
     * Last display rotation seen; the orientation listener rebuilds the camera only when the
     * display rotation differs from this, not on every sensor reading.
     */
    private int mCurrentRotation;
    private OrientationEventListener mOrientationEventListener;
    private static final int TONE_DURATION = 200;
    private static final int TONE_VOLUME = 100;
    // preferred frames per second requested from the camera
    private static final float PREFERRED_FRAMERATE = 30.0f;
    private static final String TAG = "BarcodeCaptureActivity";
    /**
     * Null until camera permission is granted and createCameraSource has run; startCameraSource
     * checks for this before starting the preview.
     */
    private CameraSource mCameraSource;
    private CameraSourcePreview mCameraSourcePreview;
    private GraphicOverlay mGraphicOverlay;

    @Override
    public void createContentView() {
        // Vertical root: the toolbar and nav bar come first, then the camera frame, whose height 0
        // and weight 1 make it fill all space left below them.
        mainContentView = new LinearLayout(this);
        mainContentView.setId(ViewHelper.generateId());
        mainContentView.setOrientation(LinearLayout.VERTICAL);
        mainContentView.setBackgroundColor(ThemeColors.getSubtleTint());
        mainContentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        createToolbar();
        addNavBarToParentView(mainContentView);

        // Create camera preview
        FrameLayout cameraFrameLayout = new FrameLayout(this);
        cameraFrameLayout.setId(ViewHelper.generateId());
        cameraFrameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        cameraFrameLayout.setBackgroundColor(ThemeColors.getFrostColor());

        mCameraSourcePreview = new CameraSourcePreview(this, null);
        cameraFrameLayout.addView(mCameraSourcePreview, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mGraphicOverlay = new GraphicOverlay(this, null);
        // The overlay is a child of the preview, so it is drawn over the camera image at the same
        // size.
        mCameraSourcePreview.addView(mGraphicOverlay, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        mainContentView.addView(cameraFrameLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        setContentView(mainContentView);
        setTitle(TextFormatter.resolveStringRes(R.string.totp_scan_qr_code));
    }

    /**
     * Requests the camera permission.
     */
    private void requestCameraPermission() {

        final String[] permissions = new String[]{Manifest.permission.CAMERA};
        // The answer arrives in onRequestPermissionsResult under REQUEST_CAMERA_PERMISSION.
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CAMERA_PERMISSION);
    }

    public void onBarcodeDetected(Barcode barcode) {

        new StringBuilder().append("Detected barcode with value: ").append(barcode.rawValue);

        // The caller reads the value from this Intent under INTENT_EXTRA_BARCODE_VALUE; calling
        // finish() right after setResult delivers it.
        Intent data = new Intent();
        data.putExtra(INTENT_EXTRA_BARCODE_VALUE, barcode.rawValue);

        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initialize();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        createContentView();
        setBarBackgroundColor(false);

        // set the screen rotation change listener
        mCurrentRotation = getWindowManager().getDefaultDisplay().getRotation();
        mOrientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_UI) {

            @Override
            public void onOrientationChanged(int orientation) {

                // -1 is returned when the orientation of the device cannot be determined, ex. when the device is
                // flat
                if ((orientation == OrientationEventListener.ORIENTATION_UNKNOWN)) {
                    return;
                }

                // Only a change in display rotation counts; small tilts that leave the rotation
                // unchanged do nothing.
                int currentScreenOrientation = getWindowManager().getDefaultDisplay().getRotation();
                if (mCurrentRotation != currentScreenOrientation) {
                    mCurrentRotation = currentScreenOrientation;

                    // The old preview is stopped and released before a new source is built with
                    // the preview size for the new orientation; that source is then started
                    // straight away.
                    if (mCameraSourcePreview != null) {
                        mCameraSourcePreview.stop();
                        mCameraSourcePreview.release();
                    }
                    createCameraSource();
                    startCameraSource();
                }
            }
        };

        // Listening is enabled only where an orientation sensor can be used; onResume checks the
        // same condition before enabling it again.
        if (mOrientationEventListener.canDetectOrientation()) {
            mOrientationEventListener.enable();
        } else {
            mOrientationEventListener.disable();
        }
        // Check for the camera permission before accessing the camera. If the permission is not granted yet, request permission.
        int rc = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (rc == PackageManager.PERMISSION_GRANTED) {
            // With permission already held, the source is built here and started by onResume;
            // otherwise building waits for onRequestPermissionsResult.
            createCameraSource();
        } else {
            requestCameraPermission();
        }
    }

    /**
     * Creates the camera source and the barcode detector that it feeds.
     */
    @SuppressWarnings("SuspiciousNameCombination")
    private void createCameraSource() {

        // the display size, used for the requested preview size.
        Point displayPoint = new Point();
        getWindowManager().getDefaultDisplay().getSize(displayPoint);
        int deviceWidth = displayPoint.x;
        int deviceHeight = displayPoint.y;

        // Swaps the values so deviceWidth is always the shorter side, whatever the rotation:
        // 1080x2400 in portrait and 2400x1080 in landscape both give width 1080 and height 2400.
        if (deviceWidth > deviceHeight) {
            deviceWidth = displayPoint.y;
            deviceHeight = displayPoint.x;
        }

        Context context = getApplicationContext();

        PackageManager packageManager = this.getPackageManager();
        boolean hasBackCamera = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA);
        boolean hasFrontCamera = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
        // The front camera is used only when the device reports no back camera but does report a
        // front one; in every other case the back camera is chosen.
        boolean preferFront = !hasBackCamera && hasFrontCamera;

        // A barcode detector for QR codes
        Detector barcodeDetector = new BarcodeDetector.Builder(context)
                .setBarcodeFormats(Barcode.QR_CODE)
                .build();

        DetectionProcessor detectionProcessor = new DetectionProcessor();
        detectionProcessor.setDetectionListener(mDetectionListener);

        // Frames flow from the detector to frameProcessor, then to detectionProcessor, then to
        // mDetectionListener; the third argument is true unless the front camera was chosen.
        FrameProcessor frameProcessor = new FrameProcessor(barcodeDetector, detectionProcessor, !preferFront);
        barcodeDetector.setProcessor(frameProcessor);

        // A camera source needs to be created with a pixel width larger than the height
        // facing: 1 is the front camera, 0 the back camera
        CameraSource.Builder builder = new CameraSource.Builder(getApplicationContext(), barcodeDetector)
                .setFacing(preferFront ? 1 : 0)
                .setAutoFocusEnabled(true)
                .setRequestedPreviewSize(deviceHeight, deviceWidth)
                .setRequestedFps(PREFERRED_FRAMERATE);
        // The earlier setRequestedPreviewSize(deviceHeight, deviceWidth) puts the longer side
        // first, so the 1080x2400 example asks for 2400x1080; the source is not started here,
        // startCameraSource does that.
        mCameraSource = builder.build();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onDestroy() {

        super.onDestroy();

        // Releases the preview's camera resources; the listener is disabled as well so it cannot
        // rebuild the camera after destruction.
        if (mCameraSourcePreview != null) {
            mCameraSourcePreview.release();
        }
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
    }

    @Override
    public void onPause() {

        super.onPause();

        // Stopping here frees the camera while the screen is not visible; onResume starts it again
        // with the same mCameraSource.
        if (mCameraSourcePreview != null) {
            mCameraSourcePreview.stop();
        }
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Acts only on a non-empty result for this request: denied finishes the activity and
        // granted builds the source. Any other request code, or an empty result array such as a
        // cancelled request gives, also finishes the activity.
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length != 0) {

            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                finish();
            } else {
                // Only builds the source; starting it is left to startCameraSource, which onResume
                // calls.
                createCameraSource();
            }
            return;
        }
        finish();
    }

    @Override
    public void onResume() {

        super.onResume();

        // Turns back on what onPause turned off, using the same capability check as onCreate.
        if (mOrientationEventListener != null && mOrientationEventListener.canDetectOrientation()) {
            mOrientationEventListener.enable();
        }
        startCameraSource();
    }

    /**
     * Each detection is posted to the UI thread so mBarcodeDetected is read and written only
     * there, which makes the first posted detection the only one handled.
     */
    private final DetectionProcessor.DetectionListener mDetectionListener = new DetectionProcessor.DetectionListener() {

        /**
         * barcode detected or/and updated.
         */
        @Override
        public void onNewDetection(int detectionId, final Barcode barcode) {

            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    if (!mBarcodeDetected) {

                        mBarcodeDetected = true;
                        // Stopping the preview halts further frames before the result is returned.
                        mCameraSourcePreview.stop();

                        // play a beep when the ringer is in normal mode
                        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {

                            // A new generator is made for each beep and freed by the delayed
                            // runnable once TONE_DURATION, 200 ms, has passed.
                            final ToneGenerator tg = new ToneGenerator(AudioManager.STREAM_MUSIC, TONE_VOLUME);
                            tg.startTone(44, TONE_DURATION);
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                                @Override
                                public void run() {

                                    tg.release();
                                }
                            }, TONE_DURATION);
                        }

                        // Sets RESULT_OK with the raw value and finishes the activity.
                        onBarcodeDetected(barcode);
                    }
                }
            });
        }
    };

    /**
     * Starts the camera source, if it exists.
     */
    public void startCameraSource() {

        // Does nothing until a source exists, that is, before permission is granted; the graphic
        // overlay is handed to the preview with it.
        if (mCameraSource != null) {
            mCameraSourcePreview.start(mCameraSource, mGraphicOverlay);
        }
    }
}
