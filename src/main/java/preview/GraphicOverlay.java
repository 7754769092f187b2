package preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The transparent layer over the camera preview; it knows the size of the camera's frames and
 * which camera they come from, so that what is drawn over the preview lines up with it.
 */
public class GraphicOverlay extends View {

    private int previewWidth;
    private int previewHeight;
    private int facing;

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraInfo(int previewWidth, int previewHeight, int facing) {
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.facing = facing;
        postInvalidate();
    }

    /** How many view pixels one frame pixel takes across. */
    public float getWidthScaleFactor() {
        return previewWidth == 0 ? 1f : (float) getWidth() / previewWidth;
    }

    /** How many view pixels one frame pixel takes down. */
    public float getHeightScaleFactor() {
        return previewHeight == 0 ? 1f : (float) getHeight() / previewHeight;
    }

    public int getFacing() {
        return facing;
    }
}
