/*
 * Lays out and paints a box that stacks annotation items vertically, with an optional background
 * fill, border stroke, glow shadow, rounded corners and a pointer arrow on one side. A caller
 * first reduces the placement flags to one side with the static contentPlacement. It then asks
 * measure for the box size on that side and passes the resulting rectangle and side to draw. Both
 * measure and draw walk the same items list and account for the same spacing, border width,
 * padding and arrow depth, so the measured size is the space draw fills. The style setters store a
 * new or reused instance built from the argument, so the fields never refer to the caller's
 * object.
 */
package annotation2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.bridezo.peacock.core.PCSize;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Iterator;

import app.util2.DisplayUtil;
import axis.AxisType;
import axis.ChartAxis;
import chart.style.ColorStyle;
import chart.style.Padding;
import chart.style.ShadowStyle;
import chart.style.StrokeStyle;

public class AnnotationContentBox implements Serializable {
    private static final long serialVersionUID = -8381341744709623490L;

    /**
     * Vertical gap in pixels between consecutive items; measure adds it once per gap, and draw
     * adds it after every row.
     */
    public int spacing = 0;
    /**
     * Items are drawn top to bottom in list order; getItems returns this same list, so edits made
     * through it show up in the next measure or draw.
     */
    public ArrayList<AnnotationItem> items = new ArrayList<>();
    /**
     * Depth of the pointer arrow in pixels; zero or less gives a plain rectangle and adds nothing
     * to the measured size.
     */
    public float arrowSize = 0;
    /**
     * Inset between the border and the items; draw and measure read it without a null check, so it
     * must stay set once items exist.
     */
    public Padding padding = null;
    public ColorStyle background;
    public StrokeStyle border;
    /**
     * Shadow given to whichever shape is painted first: the background fill if there is one,
     * otherwise the border stroke.
     */
    public ShadowStyle glow;
    /**
     * Applied through a CornerPathEffect only when positive; that effect rounds every angle of the
     * outline, the arrow tip included.
     */
    public float cornerRadius = 0;

    /**
     * Defaults are density-scaled: 5dp between items and 4dp padding on every side, converted to
     * pixels with the given context.
     */
    public AnnotationContentBox(Context context) {
        super();
        spacing = DisplayUtil.dpToPx(context, 5);
        float inset = DisplayUtil.dpToPx(context, 4);
        padding = new Padding(inset, inset, inset, inset);
    }

    /**
     * Reduces a set of placement flags to the single side the arrow comes from, with a priority
     * order that depends on the axis type. For an X axis the horizontal sides win, so {LEFT, TOP}
     * gives LEFT, and TOP_OUTSIDE or BOTTOM_OUTSIDE map to TOP or BOTTOM. For any other axis TOP
     * and BOTTOM come first and the OUTSIDE flags are not recognised, so {TOP_OUTSIDE} alone
     * throws IllegalArgumentException. An empty set throws for both axis types.
     */
    public static AnnotationPlacement contentPlacement(ChartAxis axis, EnumSet<AnnotationPlacement> placement) {
        if (axis.getScaleType() == AxisType.X) {
            if (placement.contains(AnnotationPlacement.LEFT)) {
                return AnnotationPlacement.LEFT;
            }
            if (placement.contains(AnnotationPlacement.RIGHT)) {
                return AnnotationPlacement.RIGHT;
            }
            if (placement.contains(AnnotationPlacement.TOP_OUTSIDE) || placement.contains(AnnotationPlacement.TOP)) {
                return AnnotationPlacement.TOP;
            }
            if (placement.contains(AnnotationPlacement.BOTTOM_OUTSIDE) || placement.contains(AnnotationPlacement.BOTTOM)) {
                return AnnotationPlacement.BOTTOM;
            }
            throw new IllegalArgumentException(
                "PCAnnotationContentBox annotationContentBoxPlacement(PCAxis axis, PCAnnotationPlacement placement): invalid placement"
            );
        } else {
            if (placement.contains(AnnotationPlacement.TOP)) {
                return AnnotationPlacement.TOP;
            }
            if (placement.contains(AnnotationPlacement.BOTTOM)) {
                return AnnotationPlacement.BOTTOM;
            }
            if (placement.contains(AnnotationPlacement.LEFT)) {
                return AnnotationPlacement.LEFT;
            }
            if (placement.contains(AnnotationPlacement.RIGHT)) {
                return AnnotationPlacement.RIGHT;
            }
            throw new IllegalArgumentException(
                "PCAnnotationContentBox annotationContentBoxPlacement(PCAxis axis, PCAnnotationPlacement placement): invalid placement"
            );
        }
    }

    /**
     * Paints nothing when there are no items. Otherwise it builds one outline path, fills it with
     * the background, strokes it with the border, and then lays the items out inside it.
     * contentPlacement should be one of the four plain sides, because AnnotationItem.draw rejects
     * TOP_OUTSIDE and BOTTOM_OUTSIDE.
     */
    public void draw(Canvas canvas, RectF box, EnumSet<AnnotationPlacement> placement, AnnotationPlacement contentPlacement) {
        if (hasItems()) {
            // Box
            Path outlinePath = new Path();
            Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // One paint serves both the fill and the stroke, so the rounding applies to both.
            if (this.cornerRadius > 0)
                outlinePaint.setPathEffect(new android.graphics.CornerPathEffect(this.cornerRadius));
            // render turns true if a background, border or glow is set; with none of them only the
            // items are drawn, and lineWidth stays 0.
            boolean renderBackground = this.background != null;
            boolean render = renderBackground;
            // halfLineWidth insets the path because a stroke straddles its path; a 2px border puts
            // the path 1px inside each edge, so the stroke stays within box.
            float lineWidth = 0f;
            float halfLineWidth = 0;
            if (this.border != null) {
                render = true;
                lineWidth = this.border.getWidth();
                halfLineWidth = lineWidth / 2;
            }
            if (this.glow != null) {
                render = true;
            }

            if (render) {
                if (this.arrowSize > 0) {
                    // Draw an arrow
                    if (contentPlacement == AnnotationPlacement.TOP) {
                        // TOP: the box sits above its target and the arrow points down from the
                        // bottom edge. The path climbs the left side, crosses the top and descends
                        // the right side to the arrow base line at bottom - arrowSize, then runs
                        // to the tip at the bottom centre.
                        outlinePath.moveTo(box.left + halfLineWidth, box.bottom - this.arrowSize);
                        outlinePath.lineTo(box.left + halfLineWidth, box.bottom - box.height() + halfLineWidth);
                        outlinePath.lineTo(box.left + box.width() - halfLineWidth, box.bottom - box.height() + halfLineWidth);
                        outlinePath.lineTo(box.left + box.width() - halfLineWidth, box.bottom - this.arrowSize);

                        float arrowMargin = 0.0f;
                        // The arrow base is 1.5 × arrowSize wide and centred, and arrowMargin is
                        // the flat run on each side of it. For example, width 100 and arrowSize 10
                        // give a base of 15 and a margin of (100 - 15) / 2 = 42.5. When the base
                        // does not fit, the margin stays 0 and the arrow spans the whole edge.
                        if (this.arrowSize * 1.5f < box.width()) {
                            arrowMargin = (box.width() - this.arrowSize * 1.5f) / 2.0f;
                            outlinePath.lineTo(box.left + box.width() - halfLineWidth - arrowMargin, box.bottom - this.arrowSize);
                        }
                        // The tip stops half a stroke above the bottom so the stroke stays inside
                        // box.
                        outlinePath.lineTo(box.left + box.width() / 2, box.bottom - halfLineWidth);
                        if (this.arrowSize * 1.5f < box.width()) {
                            outlinePath.lineTo(box.left + arrowMargin, box.bottom - this.arrowSize);
                        }
                        // Ends on the starting point, completing the outline.
                        outlinePath.lineTo(box.left + halfLineWidth, box.bottom - this.arrowSize);
                    } else if (contentPlacement == AnnotationPlacement.BOTTOM) {
                        // BOTTOM: the arrow points up from the top edge. The path starts at the
                        // left end of the base line at top + arrowSize, passes over the tip at the
                        // top centre, and then goes around the right, bottom and left sides.
                        outlinePath.moveTo(box.left + halfLineWidth, box.top + this.arrowSize);
                        float y = box.top + this.arrowSize;
                        float arrowMargin = 0.0f;
                        if (this.arrowSize * 1.5f < box.width()) {
                            arrowMargin = (box.width() - this.arrowSize * 1.5f) / 2.0f;
                            outlinePath.lineTo(box.left + halfLineWidth + arrowMargin, y);
                        }
                        outlinePath.lineTo(box.left + box.width() / 2, box.top + halfLineWidth);
                        if (this.arrowSize * 1.5f < box.width()) {
                            outlinePath.lineTo(box.left + box.width() - arrowMargin, y);
                        }
                        outlinePath.lineTo(box.left + box.width() - halfLineWidth, y);

                        outlinePath.lineTo(box.left + box.width() - halfLineWidth, box.top + box.height() - halfLineWidth);
                        outlinePath.lineTo(box.left + halfLineWidth, box.top + box.height() - halfLineWidth);
                        outlinePath.lineTo(box.left + halfLineWidth, y);
                    } else if (contentPlacement == AnnotationPlacement.LEFT) {
                        // LEFT: the box sits left of its target and the arrow points right. The
                        // right side is drawn at width - arrowSize, the tip reaches the full right
                        // edge at the vertical centre, and the 1.5 × arrowSize base is measured
                        // against box.height().
                        outlinePath.moveTo(box.left + halfLineWidth, box.top + halfLineWidth);
                        outlinePath.lineTo(box.left + halfLineWidth, box.top + box.height() - halfLineWidth);
                        outlinePath.lineTo(box.left + box.width() - halfLineWidth - this.arrowSize, box.top + box.height() - halfLineWidth);

                        float arrowMargin = 0.0f;
                        if (this.arrowSize * 1.5f < box.height()) {
                            arrowMargin = (box.height() - this.arrowSize * 1.5f) / 2.0f;
                            outlinePath.lineTo(box.left + box.width() - halfLineWidth - this.arrowSize, box.top + box.height() - halfLineWidth - arrowMargin);
                        }
                        // edgeX is the x of the segment that returns to the top edge: it is the
                        // tip's x by default, and moves back to the base line only when the base
                        // fits.
                        float edgeX = box.left + box.width() - halfLineWidth;
                        outlinePath.lineTo(edgeX, box.top + box.height() / 2);
                        if (this.arrowSize * 1.5f < box.height()) {
                            edgeX = box.left + box.width() - halfLineWidth - this.arrowSize;
                            outlinePath.lineTo(edgeX, box.top + arrowMargin);
                        }
                        outlinePath.lineTo(edgeX, box.top + halfLineWidth);
                        outlinePath.lineTo(box.left + halfLineWidth, box.top + halfLineWidth);
                    } else if (contentPlacement == AnnotationPlacement.RIGHT) {
                        // RIGHT mirrors LEFT: the left side is drawn at left + arrowSize, and the
                        // tip touches the left edge at the vertical centre.
                        outlinePath.moveTo(box.left + box.width() - halfLineWidth, box.top + halfLineWidth);
                        outlinePath.lineTo(box.left + box.width() - halfLineWidth, box.top + box.height() - halfLineWidth);
                        outlinePath.lineTo(box.left + this.arrowSize, box.top + box.height() - halfLineWidth);

                        float arrowMargin = 0.0f;
                        if (this.arrowSize * 1.5f < box.height()) {
                            arrowMargin = (box.height() - this.arrowSize * 1.5f) / 2.0f;
                            outlinePath.lineTo(box.left + this.arrowSize, box.top + box.height() - halfLineWidth - arrowMargin);
                        }
                        float edgeX = box.left + halfLineWidth;
                        outlinePath.lineTo(edgeX, box.top + box.height() / 2);
                        if (this.arrowSize * 1.5f < box.height()) {
                            edgeX = box.left + this.arrowSize;
                            outlinePath.lineTo(edgeX, box.top + arrowMargin);
                        }
                        outlinePath.lineTo(edgeX, box.top + halfLineWidth);
                        outlinePath.lineTo(box.left + box.width() - halfLineWidth, box.top + halfLineWidth);
                    }
                } else {
                    // With no arrow the outline is a plain rectangle, inset by half the stroke
                    // width.
                    outlinePath.addRect(
                        box.left + halfLineWidth,
                        box.top + halfLineWidth,
                        box.right - halfLineWidth,
                        box.bottom - halfLineWidth,
                        Path.Direction.CW
                    );
                }
            }

            if (render) {
                if (renderBackground) {
                    // The fill is drawn from a copy of the outline. The glow is set on the paint
                    // just for the fill and cleared right after, so the border stroke does not
                    // cast a second shadow.
                    Path backgroundPath = new Path(outlinePath);
                    this.background.applyToPaint(outlinePaint, true);
                    if (this.glow != null) {
                        this.glow.applyToPaint(outlinePaint);
                    }
                    canvas.drawPath(backgroundPath, outlinePaint);
                    if (this.glow != null) {
                        ShadowStyle.clearShadow(outlinePaint);
                    }
                }

                if (this.border != null) {
                    this.border.applyToPaint(outlinePaint, true);
                    // The glow goes on the border only when there is no background to carry it.
                    if (this.glow != null && this.background == null) {
                        this.glow.applyToPaint(outlinePaint);
                    }
                    canvas.drawPath(outlinePath, outlinePaint);
                    if (this.glow != null && this.background == null) {
                        ShadowStyle.clearShadow(outlinePaint);
                    }
                    StrokeStyle.resetPaint(outlinePaint);
                }
            }

            // Label
            float labelLeftEdge = box.left + lineWidth + this.padding.getLeft();
            // Items start inside the border and the padding on the left and top; lineWidth is 0
            // when there is no border.
            float labelTopEdge = box.top + lineWidth + this.padding.getTop();

            // For example, a box width of 120 with a 2px border and 4px padding on each side
            // leaves 120 - 4 - 8 = 108 for the items.
            float labelWidth = box.width() - lineWidth * 2 - this.padding.getLeft() - this.padding.getRight();
            // The arrow takes space on its own side. BOTTOM pushes the items down by arrowSize,
            // LEFT narrows them from the right, and RIGHT shifts them right and narrows them. TOP
            // needs no change because its arrow sits below the items.
            if (this.arrowSize > 0 &&
                contentPlacement != AnnotationPlacement.TOP) {
                if (contentPlacement == AnnotationPlacement.BOTTOM) {
                    labelTopEdge += this.arrowSize;
                } else if (contentPlacement == AnnotationPlacement.LEFT) {
                    labelWidth -= this.arrowSize;
                } else if (contentPlacement == AnnotationPlacement.RIGHT) {
                    labelLeftEdge += this.arrowSize;
                    labelWidth -= this.arrowSize;
                }
            }

            // Each item gets a full-width row as tall as it measures at labelWidth. Rows are
            // stacked with spacing after each one, which matches the (n - 1) gaps counted in
            // measure.
            for (int i = 0; i < this.items.size(); i++) {
                AnnotationItem item = this.items.get(i);
                PCSize itemSize = item.measure(labelWidth);
                RectF itemRect = new RectF(labelLeftEdge, labelTopEdge, labelLeftEdge + labelWidth, labelTopEdge + itemSize.getHeight());
                item.draw(canvas, itemRect, placement, contentPlacement);
                labelTopEdge += itemSize.getHeight() + this.spacing;
            }
        }
    }

    public void setItem(AnnotationItem item) {
        this.items.clear();
        this.items.add(item);
    }

    /**
     * Replaces the current items with the collection's elements while keeping the same list
     * object.
     */
    public void setItems(Collection<AnnotationItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    /**
     * A null or empty text clears the items, so draw paints nothing and measure returns an empty
     * size. Otherwise a single item replaces them all, and color becomes that item's text colour.
     */
    public void setText(Context context, String text, int color) {
        if (text != null && !text.isEmpty()) {
            this.setItem(new AnnotationItem(context, text, color));
        } else {
            this.items.clear();
        }
    }

    /**
     * Reuses the existing Padding object when there is one, so a value earlier returned by
     * getPadding sees the change.
     */
    public void setPadding(float left, float top, float right, float bottom) {
        if (this.padding == null) {
            this.padding = new Padding(left, top, right, bottom);
        } else {
            this.padding.setBounds(left, top, right, bottom);
        }
    }

    /**
     * A null style removes the fill. Otherwise the style goes into a new ColorStyle or is copied
     * into the existing one, never stored as the caller's object.
     */
    public void setBackground(ColorStyle style) {
        if (style == null) {
            this.background = null;
        } else {
            if (this.background == null) {
                this.background = new ColorStyle(style);
            } else {
                this.background.copyFrom(style);
            }
        }
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setArrowSize(float arrowSize) {
        this.arrowSize = arrowSize;
    }

    /**
     * A null style removes the border and its width from both measure and draw; otherwise it is
     * handled like setBackground.
     */
    public void setBorder(StrokeStyle white) {
        if (white == null) {
            this.border = null;
        } else {
            if (this.border == null) {
                this.border = new StrokeStyle(white);
            } else {
                this.border.copyFrom(white);
            }
        }
    }

    /**
     * Returns the outer size draw needs: the widest item by the sum of the item heights plus (n -
     * 1) spacing, plus the border on both sides, the arrow depth on its axis, and the padding. The
     * OUTSIDE placements throw, so pass the side from contentPlacement. For example, items of
     * 50×20 and 80×20 with spacing 5, border 1, padding 4 and a TOP arrow of 8 give a width of 80
     * + 2 + 8 = 90 and a height of 40 + 5 + 2 + 8 + 8 = 63. With no items the size is empty and no
     * padding is added.
     */
    public PCSize measure(float maxWidth, AnnotationPlacement annotationContentPlacement) {
        if (annotationContentPlacement == AnnotationPlacement.TOP_OUTSIDE) {
            throw new IllegalArgumentException(
                "PCAnnotationContentBox sizeWithMaxWidth(float maxWidth, PCAnnotationPlacement annotationPlacement): PCAnnotationPlacement.TOP should have been passed annotationContentPlacement instead of PCAnnotationPlacement.TOP_OUTSIDE"
            );
        }
        if (annotationContentPlacement == AnnotationPlacement.BOTTOM_OUTSIDE) {
            throw new IllegalArgumentException(
                "PCAnnotationContentBox sizeWithMaxWidth(float maxWidth, PCAnnotationPlacement annotationPlacement): PCAnnotationPlacement.BOTTOM should have been passed for annotationContentPlacement instead of PCAnnotationPlacement.BOTTOM_OUTSIDE"
            );
        }

        PCSize size = new PCSize();
        if (this.hasItems()) {

            PCSize itemSize = new PCSize();
            Iterator<AnnotationItem> iterator = this.items.iterator();
            while (iterator.hasNext()) {
                AnnotationItem item = iterator.next();
                itemSize = item.measure(maxWidth);
                size.setSize(Math.max(size.getWidth(), itemSize.getWidth()), size.getHeight() + itemSize.getHeight());
            }

            // One spacing per gap between items, so a single item adds none.
            size.addSize(0, (this.items.size() - 1) * this.spacing);

            if (this.border != null) {
                size.addSize(this.border.getWidth() * 2, this.border.getWidth() * 2);
            }

            if (this.arrowSize > 0) {
                if (annotationContentPlacement == AnnotationPlacement.TOP ||
                    annotationContentPlacement == AnnotationPlacement.BOTTOM) {
                    size.addSize(0, this.arrowSize);
                } else {
                    size.addSize(this.arrowSize, 0);
                }
            }

            size.addSize(this.padding.getLeft() + this.padding.getRight(), this.padding.getTop() + this.padding.getBottom());
        }
        return size;
    }

    public ArrayList<AnnotationItem> getItems() {
        return items;
    }

    public Padding getPadding() {
        return this.padding;
    }

    public boolean hasItems() {
        return this.items != null && !this.items.isEmpty();
    }
}
