/*
 * Describes one chart annotation and draws it onto an Android canvas against a given axis. The
 * annotation is a text or item box, an optional guide line and an optional filled band.
 * Constructors set a point on the axis, a translucent line style and the content box. Setters copy
 * incoming styles, points and anchor sets rather than keeping the caller's objects. drawAnnotation
 * and drawSeries both measure the box, turn the point into pixels, choose the line's ends from the
 * anchors, paint the fill and then the line, and finally place the box beside the line.
 * searchIndex and toPixel are static helpers that map values to tick ranks and to vertical pixels.
 */
package annotation2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.bridezo.peacock.core.PCPoint;
import com.bridezo.peacock.core.PCSize;

import java.io.Serializable;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

import axis.AxisScale;
import axis.AxisTick;
import axis.AxisType;
import axis.ChartAxis;

import chart.style.ColorStyle;
import chart.style.StrokeStyle;

import app.util2.ColorUtils;

/**
 * Fields are public as well as reachable through setters; the setters copy what they receive,
 * while direct field writes keep the caller's object.
 */
public class ChartAnnotation implements Serializable {

  private static final long serialVersionUID = 1475697323692224670L;

  public String text = null;
  /**
   * Default anchor set is TOP alone; drawing only queries membership through hasAnchor, so any
   * combination may be stored, and the if/else chains decide which anchor wins when several are
   * present.
   */
  public EnumSet<AnnotationPlacement> anchors = EnumSet.of(AnnotationPlacement.TOP);
  public AnnotationContentBox painter; // never null
  /**
   * Pixel gap added between the guide line's end and the content box in most anchor cases.
   */
  public double offset = 0;
  /**
   * Width limit passed to painter.measure; the default leaves the content width unbounded.
   */
  public float maxWidth = Float.MAX_VALUE;
  /**
   * Together with fill this decides hasRect: when both are null no band or line is painted and the
   * line ends are chosen differently.
   */
  public StrokeStyle line = null;
  public ColorStyle fill = null;
  // the position of X or Y depends on the given axis
  public PCPoint point = new PCPoint();
  /**
   * Used only by the Y-axis fill in drawAnnotation to set the band's far edge; null lets the band
   * reach axisRec.bottom.
   */
  public Double yValue;

  /**
   * Returns -1, the same value searchIndex gives for an empty tick list.
   */
  public static int none() { return -1; }
  
  /**
   * Every other constructor chains here, so painter exists before any setup touches it.
   */
  public ChartAnnotation(Context context) {
    painter = new AnnotationContentBox(context);
  }

  /**
   * For an X axis the crosshair value goes into x and y gets Float.MAX_VALUE; otherwise y gets the
   * value and x gets Long.MAX_VALUE. Either sentinel makes isPointSet return false.
   */
  public ChartAnnotation(Context context, String text, int textStyle, double crosshairPos, ChartAxis axis, EnumSet<AnnotationPlacement> anchors) {
    this(context);
    
    if (axis.getScaleType() == AxisType.X) {
      point.set(crosshairPos, Float.MAX_VALUE);
    } else {
      point.set(Long.MAX_VALUE, crosshairPos);
    }
    setAnchors(anchors);

    // Line and box background share one fixed color at alpha 153 of 255, about 60% opaque.
    int alpha = 153;
    int color = ColorUtils.withAlpha(-13418936, alpha);
    line = new StrokeStyle(color, 1f);

    // The text goes to the content box only; the text field stays null.
    painter.setText(context, text, textStyle);
    painter.setBackground(new ColorStyle(color));
  }
  
  public ChartAnnotation(Context context, Collection<AnnotationItem> items, PCPoint point, EnumSet<AnnotationPlacement> anchors) {
    this(context);

    // The given point is copied, so later changes to the caller's PCPoint do not move the
    // annotation.
    this.point.copy(point);
    setAnchors(anchors);
    
    int alpha = 153;
    int color = ColorUtils.withAlpha(-13418936, alpha);
    line = new StrokeStyle(color, 1f);
    
    painter.setItems(items);
    painter.setBackground(new ColorStyle(color));
  }

  public void setText(String text) {
    // Null clears the text; otherwise a new String with the same characters is stored.
    this.text = (text == null) ? null : new String(text);
  }

  /**
   * Null clears the fill; otherwise the style is copied, into the existing ColorStyle when there
   * is one, so the caller's instance is not stored in either case.
   */
  public void setFill(ColorStyle fill) {
    if (fill == null) {
      this.fill = null;
    } else {
      if (this.fill == null) {
        this.fill = new ColorStyle(fill);
      } else {
        this.fill.copyFrom(fill);
      }
    }
  }

  /**
   * Same copy rules as setFill: null clears, otherwise values are copied into a new or the
   * existing StrokeStyle.
   */
  public void setLine(StrokeStyle line) {
    if (line == null) {
      this.line = null;
    } else {
      if (this.line == null) {
        this.line = new StrokeStyle(line);
      } else {
        this.line.copyFrom(line);
      }
    }
  }

  public boolean hasAnchor(AnnotationPlacement anchor) {
    return anchors.contains(anchor);
  }

  public String getText() {
    return text;
  }

  public Double getYValue() {
    return yValue;
  }

  public AnnotationContentBox getPainter() {
    return painter;
  }

  /**
   * Returns the same object as getPainter.
   */
  public AnnotationContentBox getLabel() {
    return getPainter();
  }

  public PCPoint getPoint() {
    return point;
  }

  public StrokeStyle getLine() {
    return line;
  }

  /**
   * True only when neither coordinate holds its sentinel; the crosshair constructor always leaves
   * one sentinel, so such an annotation reports false until setPoint stores both coordinates.
   */
  public boolean isPointSet() {
    return point.x != Long.MAX_VALUE && point.y != Float.MAX_VALUE;
  }

  public void setData(Collection<AnnotationItem> items) {
    painter.setItems(items);
  }

  public void setYValue(Double yValue) {
    this.yValue = yValue;
  }

  public void setOffset(double offset) {
    this.offset = offset;
  }

  public void setPoint(PCPoint point) {
    this.point.copy(point);
  }

  public void setAnchors(EnumSet<AnnotationPlacement> anchors) {
    // Stores a clone, so the caller may keep changing its own set; a null argument throws
    // NullPointerException.
    this.anchors = anchors.clone();
  }

  public void setAnchor(AnnotationPlacement anchor) {
    // Replaces every stored anchor with this single one.
    this.anchors = EnumSet.of(anchor);
  }

  /**
   * Binary search for the rank of the tick whose half-gap range contains index; startingRank
   * carries the offset of the current sublist. Example, ticks 0,10,20,30 and index 14: center 20
   * owns 15..25, 14 is lower, so recurse on 0,10; there center 10 owns 5..10, 14 is higher and no
   * upper half remains, so the result is rank 1.
   */
  public static long searchIndex(long index, List<AxisTick> ticks, long startingRank) {
    // Null and empty lists both return -1; a single tick returns startingRank without comparing
    // index to it.
    int count = ticks != null ? ticks.size() : 0;
    switch (count) {
      case 0:
        return -1;
      case 1:
        AxisTick tick = ticks.get(0);
        return startingRank;
      default:
        // descend to upper/lower part
        break;
    }

    // Descend to upper/lower part
    int half = count / 2;
    AxisTick centerTick = ticks.get(half);
    // Each tick owns the range halfway to its neighbours; a missing neighbour leaves that side at
    // the tick's own value, truncated to long.
    long min = (long) centerTick.getValue(), max = (long) centerTick.getValue();
    if (half > 0) {
      AxisTick prevTick = ticks.get(half - 1);
      min -= Math.round((centerTick.getValue() - prevTick.getValue()) / 2.0);
    }
    if ((half + 1) < count) {
      AxisTick nextTick = ticks.get(half + 1);
      max += Math.round((nextTick.getValue() - centerTick.getValue()) / 2.0);
    }
    
    // We are in between.
    if (index >= min && index <= max) {
      return startingRank + half;
    }
    
    // Below the center tick?
    if (index < centerTick.getValue()) {
      // The lower half starts at the same position, so startingRank passes through unchanged.
      if (half > 0) {
        return searchIndex(index, ticks.subList(0, half), startingRank);
      } else {
        return startingRank;
      }
    }
    
    // In all other cases, we should approach recursively upwards.
    if (half + 1 < count) {
      // The upper half starts half + 1 ticks later, so its ranks are offset by that amount.
      return searchIndex(index, ticks.subList(half + 1, count), startingRank + half + 1);
    } else {
      return startingRank + half;
    }
  }

  /**
   * With an X axis the guide is a vertical line at the point's x value; otherwise it is a
   * horizontal line at its y value. The content box is measured first because several line ends
   * are shortened by its size plus offset to leave room for it.
   */
  public void drawAnnotation(Canvas canvas, RectF axisRec, ChartAxis axis) {
    boolean hasPoint = isPointSet();
    boolean hasRect = (line != null) || (fill != null);
    boolean hasData = painter.hasItems();

    boolean aboveTitle = hasAnchor(AnnotationPlacement.TOP_OUTSIDE);
    boolean outsideTitle = aboveTitle || hasAnchor(AnnotationPlacement.BOTTOM_OUTSIDE);
    // chartDataBegin is the pixel of the axis minimum and valueDelta its pixels per unit, so value
    // v maps to chartDataBegin + (v - min) * valueDelta.
    float chartDataBegin = axis.getOriginPosition(axisRec);
    double valueDelta = axis.getPixelsPerUnit(axisRec);
    float top = axisRec.top;
    float right = axisRec.right;
    // Content placement as adjusted for the axis.
    AnnotationPlacement contentPlacement = AnnotationContentBox.contentPlacement(axis, anchors);
    PCSize area = painter.measure(maxWidth, contentPlacement);
    boolean horizontal = hasAnchor(AnnotationPlacement.LEFT) || hasAnchor(AnnotationPlacement.RIGHT);
    boolean vertical   = hasAnchor(AnnotationPlacement.TOP) || hasAnchor(AnnotationPlacement.BOTTOM);
    float left = axisRec.left;
    // Without a point, pointX and bottom fall back to the rect's right and top edges.
    float pointX = (hasPoint) ? (float)point.x : right;
    float bottom = (hasPoint) ? (float)point.y : top;

    // Basic rect.
    if (axis.getType() == AxisType.X) {
      // Example: begin 50, min 0, 2 px per unit and point.x 30 give left 110.
      left = (float)(chartDataBegin + (point.x - axis.getMinValue()) * valueDelta);
      if (aboveTitle) {
        bottom = axisRec.bottom;
      } else if (hasAnchor(AnnotationPlacement.TOP)) {
        // With TOP and a band, the line starts below the content box (its height plus offset)
        // unless LEFT or RIGHT moves the box sideways.
        if (hasRect) {
          if (!horizontal) {
            top = (float)(top + area.getHeight() + offset);
          }
          bottom = axisRec.bottom;
        } else {
          // With neither line nor fill nothing is stroked, so this top only affects where the
          // content box is placed.
          top = axisRec.bottom;
        }
      } else if (outsideTitle) {
        bottom = axisRec.bottom;
      } else if (hasAnchor(AnnotationPlacement.BOTTOM)) {
        if (hasRect) {
          if (horizontal) {
            bottom = axisRec.bottom;
          } else {
            // With BOTTOM and a band but no side anchor, the line stops above the content box by
            // its height plus offset.
            bottom = (float)(axisRec.bottom - area.getHeight() - offset);
          }
        } else {
          top = axisRec.bottom;
        }
      } else if (hasRect) {
        bottom = axisRec.bottom;
      } else {
        top = axisRec.bottom;
      }
      // The line runs vertically through the point.
      right = left;

    } else {
      // Y-Axis
      top = (float)(chartDataBegin - (point.y - axis.getMinValue()) * valueDelta);
      // For a Y axis, top holds the point's y pixel measured upward from chartDataBegin. LEFT with
      // a band and no vertical anchor moves the line's start right, past the box width plus
      // offset.
      if (hasAnchor(AnnotationPlacement.LEFT)) {
        if (hasRect) {
          if (!vertical) {
            left = (float)(axisRec.left + area.getWidth() + offset);
          }
        } else {
          // Without a band, right becomes pointX, which is axisRec.right unless a point is set.
          right = pointX;
        }
      } else if (hasAnchor(AnnotationPlacement.RIGHT)) {
        if (hasRect) {
          if (!vertical) {
            // RIGHT with a band and no vertical anchor pulls the line's end left by the box width
            // plus offset.
            right = (float)(right - area.getWidth() - offset);
          }
        } else {
          right = pointX;
        }
      } else if (!hasRect) {
        right = pointX;
      }
      // The line runs horizontally through the point.
      bottom = top;
    }

    // line and fill
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Fill is painted before the line so the line stays visible over the band; one Paint is reused
    // and restyled by each applyToPaint.
    if (hasRect) {
      if (fill != null) {
        Path path = new Path();
        if (axis.getType() == AxisType.X) {
          // The X-axis band spans from the plot's left edge to the line's x position.
          path.addRect(axisRec.left, top, right, bottom, Path.Direction.CW);
        } else {
          float adjustedBottom = axisRec.bottom;
          if (yValue != null) {
            // Converts yValue to pixels measured up from axisRec.bottom; the min/max on the next
            // line keeps the rect ordered whichever edge ends up higher.
            adjustedBottom = (float)(axisRec.bottom - ((yValue >= 0 ? yValue - axis.getMinValue() : yValue - axis.getMinValue()) * axis.getPixelsPerUnit(axisRec)));
          }
          path.addRect(left, Math.min(top, adjustedBottom), right, Math.max(top, adjustedBottom), Path.Direction.CW);
        }
        fill.applyToPaint(paint, true);
        canvas.drawPath(path, paint);
      }
      if (line != null) {
        Path path = new Path();
        path.moveTo(left, top);
        path.lineTo(right, bottom);
        line.applyToPaint(paint, true);
        canvas.drawPath(path, paint);
      }
    }

    if (hasData) {
      RectF contentPos = null;
      if (axis.getType() == AxisType.X) {
        // TOP_OUTSIDE: the box sits above top, to the left of, to the right of or centred on the
        // line's x.
        if (aboveTitle) {
          if (hasAnchor(AnnotationPlacement.LEFT)) {
            contentPos = new RectF(right - area.getWidth(), top - area.getHeight(), right, top);
          } else if (hasAnchor(AnnotationPlacement.RIGHT)) {
            contentPos = new RectF(right, top - area.getHeight(), right + area.getWidth(), top);
          } else {
            float contentLeft = right - area.getWidth() / 2f;
            contentPos = new RectF(contentLeft, top - area.getHeight(), contentLeft + area.getWidth(), top);
          }
        } else if (outsideTitle) {
          if (hasAnchor(AnnotationPlacement.LEFT)) {
            contentPos = new RectF(right - area.getWidth(), bottom, right, bottom + area.getHeight());
          } else if (hasAnchor(AnnotationPlacement.RIGHT)) {
            contentPos = new RectF(right, bottom, right + area.getWidth(), bottom + area.getHeight());
          } else {
            float contentLeft = right - area.getWidth() / 2f;
            contentPos = new RectF(contentLeft, bottom, contentLeft + area.getWidth(), bottom + area.getHeight());
          }
        } else {
          // For the inside placements, a set point resets right and bottom to point.x and point.y
          // as stored, without axis scaling.
          if (hasPoint) {
            right = (float)point.x;
            bottom = (float)point.y;
          }
          if (hasAnchor(AnnotationPlacement.TOP)) {
            if (hasAnchor(AnnotationPlacement.LEFT)) {
              contentPos = new RectF((float)(right - area.getWidth() - offset), top, right, top + area.getHeight());
            } else if (hasAnchor(AnnotationPlacement.RIGHT)) {
              float contentLeft = (float)(right + offset);
              contentPos = new RectF(contentLeft, top, contentLeft + area.getWidth(), top + area.getHeight());
            } else {
              float contentLeft = right - area.getWidth() / 2f;
              // Centred TOP uses axisRec.top rather than top, so the box stays at the plot's top
              // edge even when top was pushed down.
              contentPos = new RectF(contentLeft, axisRec.top, contentLeft + area.getWidth(), axisRec.top + area.getHeight());
            }
          } else if (hasAnchor(AnnotationPlacement.BOTTOM)) {
            if (hasAnchor(AnnotationPlacement.LEFT)) {
              // BOTTOM with LEFT subtracts only half the width plus offset, so the box straddles
              // the line's x.
              float contentLeft = (float)(right - area.getWidth() / 2f - offset);
              contentPos = new RectF(contentLeft, bottom - area.getHeight(), contentLeft + area.getWidth(), bottom);
            } else if (hasAnchor(AnnotationPlacement.RIGHT)) {
              float contentLeft = (float)(right + offset);
              contentPos = new RectF(contentLeft, bottom - area.getHeight(), contentLeft + area.getWidth(), bottom);
            } else {
              float contentLeft = right - area.getWidth() / 2f;
              contentPos = new RectF(contentLeft, bottom, contentLeft + area.getWidth(), bottom + area.getHeight());
            }
          } else {
            // With no vertical anchor and no side anchor, contentPos stays null and is passed
            // unchanged to painter.draw.
            if (hasAnchor(AnnotationPlacement.LEFT)) {
              float contentTop = bottom - area.getHeight() / 2f;
              contentPos = new RectF((float)(right - area.getWidth() - offset), contentTop, right, contentTop + area.getHeight());
            } else if (hasAnchor(AnnotationPlacement.RIGHT)) {
              float contentLeft = (float)(right + offset);
              float contentTop = bottom - area.getHeight() / 2f;
              contentPos = new RectF(contentLeft, contentTop, contentLeft + area.getWidth(), contentTop + area.getHeight());
            }
          }
        }
      } else {
        if (hasPoint) {
          right = (float)point.x;
          bottom = (float)point.y;
        }
        // Y-axis content is placed against left for LEFT and against right for RIGHT, above or
        // below bottom for TOP or BOTTOM.
        if (hasAnchor(AnnotationPlacement.LEFT)) {
          if (hasAnchor(AnnotationPlacement.TOP)) {
            float contentTop = (float)(bottom - offset - area.getHeight());
            contentPos = new RectF(left, contentTop, left + area.getWidth(), contentTop + area.getHeight());
          } else if (hasAnchor(AnnotationPlacement.BOTTOM)) {
            contentPos = new RectF(left, bottom, left + area.getWidth(), bottom + area.getHeight());
          } else {
            float contentTop = bottom - area.getHeight() / 2f;
            // LEFT alone puts the box to the left of left, vertically centred on bottom.
            contentPos = new RectF(left - area.getWidth(), contentTop, left, contentTop + area.getHeight());
          }
        } else if (hasAnchor(AnnotationPlacement.RIGHT)) {
          if (hasAnchor(AnnotationPlacement.TOP)) {
            float contentLeft = right - area.getWidth();
            float contentTop = (float)(bottom - offset - area.getHeight());
            contentPos = new RectF(contentLeft, contentTop, contentLeft + area.getWidth(), contentTop + area.getHeight());
          } else if (hasAnchor(AnnotationPlacement.BOTTOM)) {
            float contentLeft = right - area.getWidth();
            contentPos = new RectF(contentLeft, bottom, contentLeft + area.getWidth(), bottom + area.getHeight());
          } else {
            float contentLeft = (float)(right + offset);
            float contentTop = bottom - area.getHeight() / 2f;
            contentPos = new RectF(contentLeft, contentTop, contentLeft + area.getWidth(), contentTop + area.getHeight());
          }
        } else {
          float contentLeft = right - area.getWidth() / 2f;
          if (hasAnchor(AnnotationPlacement.TOP)) {
            float contentTop = (float)(bottom - offset - area.getHeight());
            contentPos = new RectF(contentLeft, contentTop, contentLeft + area.getWidth(), contentTop + area.getHeight());
          } else if (hasAnchor(AnnotationPlacement.BOTTOM)) {
            float contentTop = (float)(bottom + offset);
            contentPos = new RectF(contentLeft, contentTop, contentLeft + area.getWidth(), contentTop + area.getHeight());
          }
        }
      }

      // draw content
      painter.draw(canvas, contentPos, anchors, contentPlacement);
    }
  }

  /**
   * Draws the annotation on a series axis. The guide is always vertical at right, and the point's
   * y pixel comes from otherAxis through toPixel. Under ONE_TO_ONE scale, x is snapped to a tick
   * rank, and nothing is drawn when searchIndex returns -1.
   */
  public void drawSeries(Canvas canvas, RectF axisRec, ChartAxis axis, ChartAxis otherAxis) {
    boolean hasPoint = isPointSet();
    boolean hasRect = (line != null) || (fill != null);
    boolean hasData = painter.hasItems();

    boolean aboveTitle = hasAnchor(AnnotationPlacement.TOP_OUTSIDE);
    boolean outsideTitle = aboveTitle || hasAnchor(AnnotationPlacement.BOTTOM_OUTSIDE);
    float chartDataBegin = axis.getOriginPosition(axisRec);
    double valueDelta = axis.getPixelsPerUnit(axisRec);
    float top = axisRec.top;
    // Content placement as adjusted for the axis.
    AnnotationPlacement contentPlacement = AnnotationContentBox.contentPlacement(axis, anchors);
    PCSize area = painter.measure(maxWidth, contentPlacement);
    boolean horizontal = hasAnchor(AnnotationPlacement.LEFT) || hasAnchor(AnnotationPlacement.RIGHT);
    // bottom starts at the point's y pixel on otherAxis, or at top when no point is set.
    float bottom = (hasPoint) ? toPixel(axisRec, otherAxis, point.y) : top;

    // Basic rect.
    float right;
    if (axis.getScaleMode() == AxisScale.ONE_TO_ONE) {
      long crosshairPos = (long)point.x;

      // Example: labels 0,10,20,30 and point.x 14 give rank 1, so right = chartDataBegin +
      // valueDelta.
      long crosshairIndex = searchIndex(crosshairPos, axis.getLabels(), 0);
      if (crosshairIndex == -1) {
        return;
      }
      // Ranks are spaced one axis unit apart, so rank times valueDelta gives the offset from the
      // origin pixel.
      right = (float)(chartDataBegin + crosshairIndex * valueDelta);
    } else {
      right = (float)(chartDataBegin + (point.x - axis.getMinValue()) * valueDelta);
    }

    if (aboveTitle) {
      bottom = axisRec.bottom;
    } else if (hasAnchor(AnnotationPlacement.TOP)) {
      if (hasRect) {
        if (!horizontal) {
          top = (float)(top + area.getHeight() + offset);
        }
        bottom = axisRec.bottom;
      } else {
        top = axisRec.bottom;
      }
    } else if (outsideTitle) {
      bottom = axisRec.bottom;
    } else if (hasAnchor(AnnotationPlacement.BOTTOM)) {
      if (!hasRect) {
        top = axisRec.bottom;
      } else if (horizontal) {
        bottom = axisRec.bottom;
      } else {
        bottom = (float)(axisRec.bottom - area.getHeight() - offset);
      }
    } else if (!hasRect) {
      top = axisRec.bottom;
    } else {
      bottom = axisRec.bottom;
    }

    // line and fill
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    if (hasRect) {
      if (fill != null) {
        Path path = new Path();
        // The band spans from the plot's left edge to the line's x position.
        path.addRect(axisRec.left, top, right, bottom, Path.Direction.CW);
        fill.applyToPaint(paint, true);
        canvas.drawPath(path, paint);
      }
      if (line != null) {
        Path path = new Path();
        path.moveTo(right, top);
        path.lineTo(right, bottom);
        line.applyToPaint(paint, true);
        canvas.drawPath(path, paint);
      }
    }

    if (hasData) {
      RectF contentPos = null;
      if (aboveTitle) {
        if (hasAnchor(AnnotationPlacement.LEFT)) {
          contentPos = new RectF(right - area.getWidth(), top - area.getHeight(), right, top);
        } else if (hasAnchor(AnnotationPlacement.RIGHT)) {
          contentPos = new RectF(right, top - area.getHeight(), right + area.getWidth(), top);
        } else {
          float contentLeft = right - area.getWidth() / 2f;
          contentPos = new RectF(contentLeft, top - area.getHeight(), contentLeft + area.getWidth(), top);
        }
      } else if (outsideTitle) {
        if (hasAnchor(AnnotationPlacement.LEFT)) {
          contentPos = new RectF(right - area.getWidth(), bottom, right, bottom + area.getHeight());
        } else if (hasAnchor(AnnotationPlacement.RIGHT)) {
          contentPos = new RectF(right, bottom, right + area.getWidth(), bottom + area.getHeight());
        } else {
          float contentLeft = right - area.getWidth() / 2f;
          contentPos = new RectF(contentLeft, bottom, contentLeft + area.getWidth(), bottom + area.getHeight());
        }
      } else {
        if (hasPoint) {
          // Without ONE_TO_ONE this recomputes the same x as before; with ONE_TO_ONE the snapped
          // rank position is kept.
          right = (axis.getScaleMode() == AxisScale.ONE_TO_ONE) ? right : (float)(chartDataBegin + (point.x - axis.getMinValue()) * valueDelta);
          bottom = toPixel(axisRec, otherAxis, point.y);
        }
        if (hasAnchor(AnnotationPlacement.TOP)) {
          if (hasAnchor(AnnotationPlacement.LEFT)) {
            contentPos = new RectF((float)(right - area.getWidth() - offset), top, right, top + area.getHeight());
          } else if (hasAnchor(AnnotationPlacement.RIGHT)) {
            float contentLeft = (float)(right + offset);
            contentPos = new RectF(contentLeft, top, contentLeft + area.getWidth(), top + area.getHeight());
          } else {
            float contentLeft = right - area.getWidth() / 2f;
            // Centred TOP here places the box directly above the point's y pixel, whereas
            // drawAnnotation uses axisRec.top.
            float contentTop = bottom - area.getHeight();
            contentPos = new RectF(contentLeft, contentTop, contentLeft + area.getWidth(), contentTop + area.getHeight());
          }
        } else if (hasAnchor(AnnotationPlacement.BOTTOM)) {
          if (hasAnchor(AnnotationPlacement.LEFT)) {
            float contentLeft = (float)(right - area.getWidth() / 2f - offset);
            contentPos = new RectF(contentLeft, bottom - area.getHeight(), contentLeft + area.getWidth(), bottom);
          } else if (hasAnchor(AnnotationPlacement.RIGHT)) {
            float contentLeft = (float)(right + offset);
            contentPos = new RectF(contentLeft, bottom - area.getHeight(), contentLeft + area.getWidth(), bottom);
          } else {
            float contentLeft = right - area.getWidth() / 2f;
            contentPos = new RectF(contentLeft, bottom, contentLeft + area.getWidth(), bottom + area.getHeight());
          }
        } else {
          if (hasAnchor(AnnotationPlacement.LEFT)) {
            float contentTop = bottom - area.getHeight() / 2f;
            contentPos = new RectF((float)(right - area.getWidth() - offset), contentTop, right, contentTop + area.getHeight());
          } else if (hasAnchor(AnnotationPlacement.RIGHT)) {
            float contentLeft = (float)(right + offset);
            float contentTop = bottom - area.getHeight() / 2f;
            contentPos = new RectF(contentLeft, contentTop, contentLeft + area.getWidth(), contentTop + area.getHeight());
          }
        }
      }

      // draw content
      painter.draw(canvas, contentPos, anchors, contentPlacement);
    }
  }

  /**
   * Screen y grows downward, so larger values give smaller pixels: origin 400, min 0, 2 px per
   * unit and value 50 give 300.
   */
  public static float toPixel(RectF plotRect, ChartAxis axis, double value) {
    return (float)(axis.getOriginPosition(plotRect) - ((value - axis.getMinValue()) * axis.getPixelsPerUnit(plotRect)));
  }
}
