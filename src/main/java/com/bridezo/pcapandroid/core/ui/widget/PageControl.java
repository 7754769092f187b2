/*
 * Draws a row of filled dots, one per page, centered in the view, with the current page in one
 * color and the others in a second color. Setters store the new value and call invalidate only
 * when it changes, and onDraw lays out the dots from the stored count, diameter and spacing. The
 * view becomes invisible when it has exactly one page and hiddenForSinglePage is set; setNumPages
 * and setHiddenForSinglePage keep that rule in step. Diameter defaults to 8 dp, and spacing starts
 * equal to it.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;

import app.core.ViewUtils2;

import app.helpers.BrandingHelper;
import app.helpers.ThemeColors;

public class PageControl extends View {
    private int numPages = 0;
    private int currentPage = 0;
    private int currentPageColor = BrandingHelper.getLogoRes();
    private int otherPageColor = ThemeColors.getPlainSurface();
    private boolean hiddenForSinglePage = true;
    private int dotDiameter = 0;
    private int dotSpacing = 0;

    public PageControl(@NonNull Context context) {
        super(context);
        dotDiameter = defaultDotDiameter(context);
        dotSpacing = dotDiameter;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With 3 pages, a diameter of 24 and a spacing of 24: 3*24 + 2*24 = 120. Math.max stops
        // zero pages from producing a negative gap.
        float blockWidth = numPages * dotDiameter + Math.max(0, numPages - 1) * dotSpacing;
        // startX is the center of the first dot. With a width of 300: (300 - 120)/2 + 12 = 102.
        float startX = (getWidth() - blockWidth)/2 + dotDiameter/2;
        float y = getHeight()/2;

        Paint dotPaint = new Paint();
        dotPaint.setStyle(Paint.Style.FILL);

        for (int i = 0; i < numPages; i++) {
            // Each center is one diameter plus one gap past the previous one, giving 102, 150 and
            // 198 in the example.
            float centerX = startX + i * ((float) dotDiameter + dotSpacing);
            if (i == currentPage) {
                dotPaint.setColor(currentPageColor);
            } else {
                dotPaint.setColor(otherPageColor);
            }
            // The radius uses integer division, so an odd diameter draws a dot half a pixel
            // smaller.
            canvas.drawCircle(centerX, y, dotDiameter/2, dotPaint);
        }
    }

    //
    // public methods --------------------------------------------------------------------------------------------
    //

    public void setCurrentPage(int currentPage) {
        // There is no range check; a value outside 0 to numPages - 1 leaves every dot in the
        // other-page color.
        if (this.currentPage != currentPage) {
            this.currentPage = currentPage;
            invalidate();
        }
    }

    public void setCurrentPageColor(int currentPageColor) {
        if (this.currentPageColor != currentPageColor) {
            this.currentPageColor = currentPageColor;
            invalidate();
        }
    }

    public void setDotDiameter(int dotDiameter) {
        if (this.dotDiameter != dotDiameter) {
            this.dotDiameter = dotDiameter;
            invalidate();
        }
    }

    public void setDotSpacing(int dotSpacing) {
        if (this.dotSpacing != dotSpacing) {
            this.dotSpacing = dotSpacing;
            invalidate();
        }
    }

    public void setHiddenForSinglePage(boolean hiddenForSinglePage) {
        this.hiddenForSinglePage = hiddenForSinglePage;
        // Visibility changes here only at exactly one page; for other counts setNumPages restores
        // visibility when the count moves off one.
        if (numPages == 1) {
            setVisibility(hiddenForSinglePage ? INVISIBLE : VISIBLE);
        }
    }

    public void setNumPages(int numPages) {
        if (this.numPages != numPages) {
            int oldNumPages = this.numPages;
            // A negative count becomes 0. currentPage is then capped at the last index, so 4
            // becomes 2 for three pages, and zero pages gives -1, which matches no dot.
            this.numPages = Math.max(0, numPages);
            currentPage = Math.min(currentPage, this.numPages - 1);
            setHiddenForSinglePage(hiddenForSinglePage);
            // setHiddenForSinglePage acts only at exactly one page, so leaving the one-page state
            // has to undo the hiding here.
            if (oldNumPages == 1 && this.numPages != 1 && hiddenForSinglePage) {
                setVisibility(VISIBLE);
            }
            invalidate();
        }
    }

    public void setOtherPageColor(int otherPageColor) {
        if (this.otherPageColor != otherPageColor) {
            this.otherPageColor = otherPageColor;
            invalidate();
        }
    }

    /**
     * 8 dp in pixels; the constructor also uses it as the default gap between dots.
     */
    public static int defaultDotDiameter(Context context) {
        return ViewUtils2.dpToPxInt(context, 8);
    }
}
