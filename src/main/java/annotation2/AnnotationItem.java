/*
 * Represents one annotation row: an icon or, when there is none, a coloured square marker, beside
 * a text label. measure reports the row size for a given width, and draw paints the parts into the
 * row rectangle that AnnotationContentBox hands it. An icon larger than the text height or the
 * available width is scaled down with the same steps in iconSize and draw.
 */
package annotation2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bridezo.peacock.core.PCSize;

import java.io.Serializable;
import java.util.EnumSet;

import app.util2.DisplayUtil;
import chart.style.ChartLabel;
import chart.style.FontStyle;
import chart.style.TextMetrics;
import chart.style.TextStyle;

public class AnnotationItem implements Serializable {
    private static final long serialVersionUID = -6494848984546712194L;

    /**
     * Gap in pixels between the icon or marker and the text; it is also the marker's side length
     * when the text measures empty.
     */
    public int spacing = 0;
    public ChartLabel text;
    public Bitmap icon;
    /**
     * Marker colour, where 0 means no marker. The constructors colour the text label and leave
     * this field at 0, so the square appears only after setColor is called with a nonzero value.
     */
    public int color = 0;

    public AnnotationItem(Context context, String text) {
        this(context, text, defaultColor());
    }

    public AnnotationItem(Context context, String text, int color) {
        super();

        this.spacing = DisplayUtil.dpToPx(context, 5);
        this.text = new ChartLabel(text, createTextStyle(context));
        this.text.setColor(color);
    }

    /**
     * Copies only the text and the icon; the text colour, style and marker colour start from their
     * defaults.
     */
    public AnnotationItem(Context context, AnnotationItem item) {
        this(context, item.getTextValue());
        this.setIcon(item.getIcon());
    }

    /**
     * Scales the icon to fit within maxWidth and the text height, or within its own height when
     * there is no text, keeping its aspect ratio and truncating the result to whole pixels. The
     * first step fits the width when the width is the tighter side; the second step then fits the
     * height if the height is still tighter. For example, a 40×40 icon with text height 20 and
     * maxWidth 100 has the height tighter, so it becomes 20×20.
     */
    public PCSize iconSize(float maxWidth) {
        PCSize textSize = this.text != null ? this.text.measureBounds().size : new PCSize();
        float iconHeight = 0;
        float iconWidth = 0;
        if (this.icon != null) {
            float iconMaxHeight = this.text != null ? textSize.getHeight() : this.icon.getHeight();
            float iconMaxWidth = maxWidth;
            iconHeight = this.icon.getHeight();
            iconWidth = this.icon.getWidth();

            if (iconMaxWidth < iconWidth || iconMaxHeight < iconHeight) {
                if (iconMaxWidth - iconWidth < iconMaxHeight - iconHeight) {
                    iconHeight = iconHeight * iconMaxWidth / iconWidth;
                    iconWidth = iconMaxWidth;
                }

                if (iconMaxHeight - iconHeight < iconMaxWidth - iconWidth) {
                    iconWidth = iconWidth * iconMaxHeight / iconHeight;
                    iconHeight = iconMaxHeight;
                }
            }
        }
        return new PCSize((int) iconWidth, (int) iconHeight);
    }

    /**
     * Rejects the OUTSIDE placements, so the caller must pass a plain side. For LEFT the parts are
     * placed right to left from the row's right edge, which puts them next to the arrow: the icon
     * or marker first, then the text to its left. Any other side places them left to right from
     * the left edge.
     */
    public void draw(Canvas canvas, RectF rect, EnumSet<AnnotationPlacement> placement, AnnotationPlacement annotationContentPlacement) {
        if (annotationContentPlacement == AnnotationPlacement.TOP_OUTSIDE) {
            throw new IllegalArgumentException(
                "PCAnnotationItem render(Canvas canvas, Paint paint, RectF rect, PCAnnotationPlacement annotationPlacement, PCAnnotationPlacement annotationContentPlacement): PCAnnotationPlacement.TOP should have been passed annotationContentPlacement instead of PCAnnotationPlacement.TOP_OUTSIDE"
            );
        }
        if (annotationContentPlacement == AnnotationPlacement.BOTTOM_OUTSIDE) {
            throw new IllegalArgumentException(
                "PCAnnotationItem render(Canvas canvas, Paint paint, RectF rect, PCAnnotationPlacement annotationPlacement, PCAnnotationPlacement annotationContentPlacement): PCAnnotationPlacement.BOTTOM should have been passed for annotationContentPlacement instead of PCAnnotationPlacement.BOTTOM_OUTSIDE"
            );
        }

        float x = rect.left;
        float y = rect.top;
        float width = rect.width();

        TextMetrics textMetrics = this.text != null ? this.text.measureBounds() : new TextMetrics();
        float iconWidth = 0;
        float iconHeight = 0;
        if (this.icon != null) {
            float iconMaxWidth = rect.width();
            // With no text, the icon may use the full row height.
            float iconMaxHeight = this.text != null ? textMetrics.size.getHeight() : rect.height();
            iconWidth = this.icon.getWidth();
            iconHeight = this.icon.getHeight();

            if (iconMaxWidth < iconWidth || iconMaxHeight < iconHeight) {
                if (iconMaxWidth - iconWidth < iconMaxHeight - iconHeight) {
                    iconHeight = iconHeight * iconMaxWidth / iconWidth;
                    iconWidth = iconMaxWidth;
                }

                if (iconMaxHeight - iconHeight < iconMaxWidth - iconWidth) {
                    iconWidth = iconWidth * iconMaxHeight / iconHeight;
                    iconHeight = iconMaxHeight;
                }
            }
        }

        if (annotationContentPlacement == AnnotationPlacement.LEFT) {
            x += width;
            if (iconWidth > 0) {
                // When an OUTSIDE flag is set, the icon is shifted by half its width so its centre
                // sits on the row edge; it moves rightward here and leftward in the other branch.
                if (placement.contains(AnnotationPlacement.TOP_OUTSIDE) ||
                    placement.contains(AnnotationPlacement.BOTTOM_OUTSIDE)) {
                    x += iconWidth / 2.0f;
                }
                x -= iconWidth;
                Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                canvas.drawBitmap(this.icon, x, y + (rect.height() - iconHeight) / 2.0f, iconPaint);
                x -= this.spacing;
            } else if (this.color != 0) {
                // The marker is a square 0.75 times the text height, or spacing pixels when the
                // text measures empty; a text height of 20 gives a 15px square. It is vertically
                // centred in the row.
                float dotSize = (textMetrics.size.isEmpty()) ? this.spacing : 0.75f * textMetrics.size.getHeight();
                float dotY = y + (rect.height() - dotSize) / 2.0f;
                x -= dotSize;

                Paint colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                colorPaint.setStyle(Paint.Style.FILL);
                colorPaint.setColor(this.color);
                canvas.drawRect(x, dotY, x + dotSize, dotY + dotSize, colorPaint);
                x -= this.spacing;
            }

            if (this.text != null) {
                // The text ends where the icon or marker gap begins, and it is vertically centred
                // on the row's centre.
                x -= textMetrics.size.getWidth();

                float rectCenterY = rect.centerY();
                float rectTop = rectCenterY - textMetrics.size.getHeight() / 2.0f;
                RectF textRect = new RectF(x, rectTop, x + textMetrics.size.getWidth(), rectTop + textMetrics.size.getHeight());
                this.text.draw(canvas, textRect);
            }
        } else {
            if (iconWidth > 0) {
                if (placement.contains(AnnotationPlacement.TOP_OUTSIDE) ||
                    placement.contains(AnnotationPlacement.BOTTOM_OUTSIDE)) {
                    x -= iconWidth / 2.0f;
                }
                Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                canvas.drawBitmap(this.icon, x, y + (rect.height() - iconHeight) / 2.0f, iconPaint);
                x += iconWidth + this.spacing;
            } else if (this.color != 0) {
                float dotSize = (textMetrics.size.isEmpty()) ? this.spacing : 0.75f * textMetrics.size.getHeight();
                float dotY = y + (rect.height() - dotSize) / 2.0f;

                Paint colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                colorPaint.setStyle(Paint.Style.FILL);
                colorPaint.setColor(this.color);
                canvas.drawRect(x, dotY, x + dotSize, dotY + dotSize, colorPaint);
                x += dotSize + this.spacing;
            }

            if (this.text != null) {
                float rectCenterY = rect.centerY();
                float rectTop = rectCenterY - textMetrics.size.getHeight() / 2.0f;
                // Here the text rectangle starts after the icon or marker and is as wide as the
                // whole row.
                RectF textRect = new RectF(x, rectTop, width + x, rectTop + textMetrics.size.getHeight());
                this.text.draw(canvas, textRect);
            }
        }
    }

    /**
     * Both items must have a text label, because getTextValue and setText dereference it.
     */
    public void copyFrom(AnnotationItem item) {
        this.setText(item.getTextValue());
        this.setIcon(item.getIcon());
    }

    /**
     * The width is the icon or marker width plus spacing plus the text width, and the height is
     * the taller of the two. For example, a 16×16 icon, spacing 5 and text of 60×20 give 81×20.
     * The gap after the icon or marker is counted even when there is no text.
     */
    public PCSize measure(float maxWidth) {
        PCSize size = new PCSize();
        PCSize icon = this.iconSize(maxWidth);
        PCSize text = this.text != null ? this.text.measureBounds().size : new PCSize();

        if (!icon.isEmpty()) {
            size.addSize(icon.getWidth() + this.spacing, icon.getHeight());
        } else if (this.color != 0) {
            float size2 = text.isEmpty() ? this.spacing : 0.75f * text.getHeight();
            size.addSize(size2 + this.spacing, size2);
        }

        if (!text.isEmpty()) {
            size.setSize(size.getWidth() + text.getWidth(), Math.max(size.getHeight(), text.getHeight()));
        }

        return size;
    }

    /**
     * Text colour used by the two-argument constructor.
     */
    public static int defaultColor() {
        return 0xff5d5d5d;
    }

    public static TextStyle createTextStyle(Context context) {
        return new TextStyle(FontStyle.NORMAL, defaultFontSize(context));
    }

    /**
     * 14dp converted to pixels for the current display.
     */
    public static float defaultFontSize(Context context) {
        return DisplayUtil.dpToPx(context, 14);
    }

    public Bitmap getIcon() {
        return this.icon;
    }

    /**
     * Throws NullPointerException when the item has no text label.
     */
    public String getTextValue() {
        return this.getText().getText();
    }

    public ChartLabel getText() {
        return this.text;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public void setText(String string) {
        this.getText().setText(string);
    }
}
