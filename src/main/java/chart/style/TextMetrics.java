package chart.style;

import android.graphics.Rect;

import com.bridezo.peacock.core.PCSize;

/**
 * The measured size of a text and the font metrics of the style it was measured with.
 */
public class TextMetrics {
    public PCSize size = new PCSize();
    public Rect bounds = new Rect();
    public float top;
    public float ascent;
    public float descent;
    public float bottom;
}
