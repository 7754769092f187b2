/*
 * The camera start waits on two flags: startRequested, which start() sets, and surfaceAvailable,
 * which the surface holder callback sets. startIfReady is tried from start, from surfaceCreated
 * and from every layout. The first call that finds both flags set and a source present starts the
 * camera and clears the request. After a start, the overlay receives the preview size, swapped in
 * portrait, and the camera facing. A failed start is logged and the source is released. stop halts
 * the camera but keeps it for a later start(), while release frees the source and forgets it.
 */
package preview;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.CameraSource;

import java.io.IOException;

/**
 * Shows what the camera source sees: a surface view filling the layout, with the overlay (and any
 * other child) on top. The camera starts once both start() was called and the surface exists.
 */
public class CameraSourcePreview extends ViewGroup {

    private static final String TAG = "CameraSourcePreview";

    private final SurfaceView surfaceView;
    private boolean startRequested;
    private boolean surfaceAvailable;
    private CameraSource cameraSource;
    private GraphicOverlay overlay;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceAvailable = true;
                startIfReady();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Only the flag is cleared here; the camera is not stopped.
                surfaceAvailable = false;
            }
        });
        addView(surfaceView);
    }

    public void start(CameraSource cameraSource, GraphicOverlay overlay) {
        this.overlay = overlay;
        if (cameraSource == null) {
            // With a null source, the current source is stopped before it is forgotten.
            stop();
        }
        this.cameraSource = cameraSource;
        if (cameraSource != null) {
            startRequested = true;
            startIfReady();
        }
    }

    public void stop() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    public void release() {
        if (cameraSource != null) {
            cameraSource.release();
            cameraSource = null;
        }
    }

    @SuppressWarnings("MissingPermission")
    private void startIfReady() {
        // If any of the three is missing this returns, and a later callback or layout tries again.
        if (!startRequested || !surfaceAvailable || cameraSource == null) {
            return;
        }
        try {
            cameraSource.start(surfaceView.getHolder());
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "Could not start the camera source.", e);
            // release nulls cameraSource, so later layouts do not retry until start() gives a new
            // source.
            release();
            return;
        }
        // Cleared only after success, so later layouts do not start the camera again.
        startRequested = false;
        if (overlay != null) {
            // E.g. a 1280x720 preview in portrait gives the overlay 720 across and 1280 down. With
            // no size, the overlay keeps its previous camera info.
            Size size = cameraSource.getPreviewSize();
            if (size != null) {
                boolean portrait = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                // In portrait the frames come rotated, so their width runs down the screen.
                overlay.setCameraInfo(portrait ? size.getHeight() : size.getWidth(),
                        portrait ? size.getWidth() : size.getHeight(), cameraSource.getCameraFacing());
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child fills the whole view, so the overlay lies exactly over the surface.
            getChildAt(i).layout(0, 0, right - left, bottom - top);
        }
        // Layout may come after the surface and the request are both ready, so the start is tried
        // here as well.
        startIfReady();
    }
}
