package detection;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;

/**
 * The detector's processor: while the detector is operational, the detections of each frame go
 * to the DetectionProcessor. A code read from the front camera comes mirrored; a QR code's value
 * reads the same either way, so the facing only matters to the frame's geometry.
 */
public class FrameProcessor implements Detector.Processor<Barcode> {

    private final Detector<Barcode> detector;
    private final DetectionProcessor detectionProcessor;

    @SuppressWarnings("unchecked")
    public FrameProcessor(Detector detector, DetectionProcessor detectionProcessor, boolean backFacing) {
        this.detector = (Detector<Barcode>) detector;
        this.detectionProcessor = detectionProcessor;
    }

    @Override
    public void receiveDetections(Detector.Detections<Barcode> detections) {
        if (detector.isOperational()) {
            detectionProcessor.receiveDetections(detections);
        }
    }

    @Override
    public void release() {
        detectionProcessor.release();
    }
}
