package chart.style;

import com.bridezo.peacock.core.PCSize;

/**
 * The measured size of a text and the font metrics of the style it was measured with.
 */
public class TextMetrics {
    public PCSize size = new PCSize();
    public float top;
    public float ascent;
    public float descent;
    public float bottom;
}
