/*
 * Draws one coloured cell of the asset allocation chart with an optional centred label fitted to
 * the cell. setText() must run after the view has its size. It measures the text at the default
 * size, rotates it by -90° when it fits only on its side, shrinks the font toward a minimum when
 * neither way fits, and drops the label when nothing fits. It stores the resulting position, angle
 * and paint size, which onDraw() uses to draw each newline-separated line. setColor() gives the
 * cell a solid fill with a white border and sets the text colour.
 */
package com.bridezo.pcapandroid.core.ui.chart.treemap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import app.helpers.TextFormatter;
import app.helpers.ViewHelper;
import app.helpers.ThemeColors;

public class AssetAllocationItemView extends View {
    /**
     * Sizes are in dp and are converted to pixels with rounding in the constructor.
     */
    protected static int MIN_TEXT_SIZE = 9;
    protected static int TEXT_SIZE = 13;

    protected String text;
    protected String uniqueId;
    protected int angle;
    protected int index;

    protected Paint paint;
    protected Rect stringRect;
    protected Typeface typeface;
    protected float stringX;
    protected float stringY;
    protected float fontSpacing;
    protected int textSize;
    protected int minTextSize;

    /**
     * Border width in pixels; setText() subtracts it twice from each dimension so the text stays
     * inside the border.
     */
    public static int STROKE_WIDTH = 1;

    public AssetAllocationItemView(Context context) {
        super(context);

        this.text = "";
        this.uniqueId = "";
        this.index = 0;
        this.angle = 0;

        this.paint = new Paint();
        this.stringRect = new Rect();
        this.stringX = 0;
        this.stringY = 0;
        this.fontSpacing = 0;

        this.textSize = 0;
        this.minTextSize = 0;

        this.setId(ViewHelper.generateId());

        this.paint = new TextPaint();
        this.paint.setFlags(this.paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

        float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds; for example, density 1.5 gives 13 * 1.5 = 19.5, so 20
        // px text and a 14 px minimum.
        this.textSize = (int) (TEXT_SIZE * scale + 0.5f);
        this.minTextSize = (int) (MIN_TEXT_SIZE * scale + 0.5f);

        this.paint.setTextSize(textSize);
        this.paint.setColor(ThemeColors.getHeaderTint());
        this.paint.setTextAlign(Paint.Align.CENTER);

        // Line spacing is capped at 5 dp, converted with the same rounding.
        this.fontSpacing = (this.paint.getFontSpacing() * scale + 0.5f);
        float maxFontSpacing = (5 * scale + 0.5f);
        if (fontSpacing > maxFontSpacing) {
            fontSpacing = maxFontSpacing;
        }
    }

    /**
     * Draws each newline-separated line below the previous one, advancing by that line's measured
     * height plus fontSpacing.
     */
    public void drawString(Canvas canvas, float x, float y) {
        int index;
        String strings[] = this.text.split("\n");
        Rect rect = new Rect();
        float posY = 0;

        for (index = 0; index < strings.length; index++) {
            canvas.drawText(strings[index], x, y + posY, this.paint);
            this.paint.getTextBounds(strings[index], 0, strings[index].length(), rect);
            posY += rect.height() + this.fontSpacing;
        }
    }

    /**
     * Rotates around the anchor point for vertical text and rotates back afterwards, so the canvas
     * ends up as it was.
     */
    public void drawText(Canvas canvas, float x, float y) {
        if (this.angle != 0) {
            canvas.rotate(this.angle, x, y);
        }

        this.drawString(canvas, x, y);

        if (this.angle != 0) {
            canvas.rotate(-this.angle, x, y);
        }
    }

    /**
     * Copies the measured bounds into the textSize out-parameter, then reports HORIZONTAL if the
     * text fits as measured, VERTICAL if it fits with width and height swapped, and INVALID
     * otherwise.
     */
    public TextFormatter.Orientation getLayoutFit(String text, Typeface typeface, float size, Rect bounds, Rect textSize) {
        Rect rect = TextFormatter.measureTextBounds(text, typeface, size);

        textSize.left = rect.left;
        textSize.top = rect.top;
        textSize.right = rect.right;
        textSize.bottom = rect.bottom;

        // For example, text 80x15 in a 30x100 cell fails the horizontal test, but 80 <= 100 and 15
        // <= 30 pass the swapped test, so it returns VERTICAL.
        if (rect.width() <= bounds.width() && rect.height() <= bounds.height()) {
            return TextFormatter.Orientation.HORIZONTAL;
        } else if (rect.width() <= bounds.height() && rect.height() <= bounds.width()) {
            return TextFormatter.Orientation.VERTICAL;
        }
        return TextFormatter.Orientation.INVALID;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.drawText(canvas, this.stringX, this.stringY);
    }

    public void setColor(int background, int foreground) {
        // Giving the gradient the same colour at both ends makes it a solid fill.
        int[] colors = new int[]{background, background};
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        gd.setStroke(STROKE_WIDTH, Color.WHITE);

        this.setBackground(gd);

        this.paint.setColor(foreground);
    }

    public void setText(String text) {
        this.text = text;

        int width = this.getWidth();
        int height = this.getHeight();

        // Uses the current view size, so the view must be laid out before this call.
        Rect bounds = new Rect(0, 0,
                width - STROKE_WIDTH * 2,
                height - STROKE_WIDTH * 2);

        // The anchor starts at the cell centre, using integer division.
        this.stringX = width / 2;
        this.stringY = height / 2;

        int fontSize = this.textSize;
        this.paint.setTextSize(this.textSize);
        TextFormatter.Orientation orientation;

        orientation = this.getLayoutFit(this.text, this.typeface, this.textSize, bounds, this.stringRect);

        // Half the text height; adding it to the anchor moves the baseline so the text is centred,
        // along y for horizontal text and along x once the -90 rotation turns the text on its
        // side.
        float ascent = (this.stringRect.bottom - this.stringRect.top) / 2;

        if (orientation == TextFormatter.Orientation.VERTICAL) {
            this.angle = -90;
            this.stringX += ascent;
        } else if (orientation == TextFormatter.Orientation.HORIZONTAL) {
            this.angle = 0;
            this.stringY += ascent;
        } else {
            // shrink the font until the text fits either way or the minimum size is passed
            while (orientation == TextFormatter.Orientation.INVALID
                        && --fontSize >= this.minTextSize) {
                orientation = this.getLayoutFit(this.text, this.typeface, fontSize, bounds, this.stringRect);
            }

            // The loop ends one step below the minimum when no size fits; for example, with a 26
            // px start and an 18 px minimum it tries 25 down to 18, exits at 17, and the label is
            // cleared.
            if (fontSize < this.minTextSize) {
                this.angle = 0;
                this.text = "";
            } else {
                // stringRect holds the bounds from the last size tried, which is the size that
                // fit.
                ascent = (this.stringRect.bottom - this.stringRect.top) / 2;

                this.paint.setTextSize(fontSize);

                if (orientation ==  TextFormatter.Orientation.VERTICAL) {
                    this.angle = -90;
                    this.stringX += ascent;
                } else if (orientation == TextFormatter.Orientation.HORIZONTAL) {
                    this.angle = 0;
                    this.stringY += ascent;
                }
            }
        }

        // Requests a redraw with the new angle, anchor and paint size.
        this.invalidate();
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setUniqueId(String id) {
        this.uniqueId = id;
    }

    public int getIndex() {
        return this.index;
    }

    public String getUniqueId() {
        return this.uniqueId;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are not consumed, so they pass on to the parent.
        return false;
    }
}
