/*
 * Passes every barcode of a frame to one listener, along with the key the detector's SparseArray
 * gives it. Release clears the listener, so later frames reach no one.
 */
package detection;

import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;

/**
 * Hands each barcode that the detector finds in a frame to the listener, with its id.
 */
public class DetectionProcessor implements Detector.Processor<Barcode> {

    public interface DetectionListener {
        void onNewDetection(int detectionId, Barcode barcode);
    }

    private DetectionListener detectionListener;

    public void setDetectionListener(DetectionListener detectionListener) {
        this.detectionListener = detectionListener;
    }

    @Override
    public void receiveDetections(Detector.Detections<Barcode> detections) {
        SparseArray<Barcode> items = detections.getDetectedItems();
        // Reading the field once means the null check and the calls use the same listener, even if
        // release clears the field meanwhile.
        DetectionListener listener = detectionListener;
        if (listener == null) {
            return;
        }
        // An empty frame makes no calls.
        for (int i = 0; i < items.size(); i++) {
            listener.onNewDetection(items.keyAt(i), items.valueAt(i));
        }
    }

    @Override
    public void release() {
        detectionListener = null;
    }
}
