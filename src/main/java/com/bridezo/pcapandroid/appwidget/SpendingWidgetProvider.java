/*
 * Draws the wide spending widget as bitmaps. One bitmap holds the base class's bar with two rows
 * of text beside it; another lays out a title, the bar and last-updated text on a canvas.
 * createSpendingBitmap sizes the text so the longer row fits right of the text start. It then
 * draws the spending-versus-target row, redraws the spending amount over it in its own color, and
 * adds an over, under or on-budget row below. The bitmap is four times the base width, and the bar
 * is a sixth of the widget height.
 */
package com.bridezo.pcapandroid.appwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.bridezo.pcapandroid.R;

import java.util.Locale;

import app.core.NumberFormatUtils;
import app.core.ViewUtils2;

import app.helpers.ColorPalette;
import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;

public class SpendingWidgetProvider extends BaseSpendingWidgetProvider {

    @Override
    public int getBarHeight(Context context) {
        // Integer division, so for example a 301 px widget gives a 50 px bar.
        return getWidgetHeight(context) / 6;
    }

    @Override
    public Bitmap createSpendingBitmap(Context context, double currentSpending, double budgetAmount, double barTarget) {
        // Text starts at 50 dp and may shrink to 8 dp, with a 4 dp margin on each side.
        int defaultTextSize = ViewUtils2.dpToPxInt(context, 50);
        int minTextSize = ViewUtils2.dpToPxInt(context, 8);
        int textMargin = ViewUtils2.dpToPxInt(context, 4);

        int startPosition = getTextStartX(context);
        // The text area is what remains right of the start x in the widened bitmap.
        int availableWidth = getBitmapWidth(context) - startPosition;
        int height = getBitmapHeight(context);

        // The text is drawn on top of the base class's bitmap.
        Bitmap bitmap = super.createSpendingBitmap(context, currentSpending, budgetAmount, barTarget);
        Canvas canvas = new Canvas(bitmap);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setFilterBitmap(false);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.LEFT);

        // determine text
        String currentSpendingStr =
                NumberFormatUtils.formatCurrency(currentSpending, true, false, 0);
        // The second amount in row one is barTarget, while the difference in row two is measured
        // against budgetAmount.
        String budgetAmountStr =
                NumberFormatUtils.formatCurrency(barTarget, true, false, 0);
        String row1 = String.format(Locale.US, TextFormatter.getString(R.string.spending_widget_current_spending), currentSpendingStr, budgetAmountStr);


        // Positive means over budget, negative means under and zero means exactly on budget; the
        // absolute value is shown. For example, spending 1200 against a budget of 1000 gives a
        // difference of 200 and the over-spending string with the formatted 200.
        double difference = currentSpending - budgetAmount;
        String spendingDifferenceStr =
                NumberFormatUtils.formatCurrency(Math.abs(difference), true, false, 0);
        String row2;
        if (difference > 0) {
            row2 = String.format(Locale.US, TextFormatter.getString(R.string.spending_widget_over_spending), spendingDifferenceStr);
        } else if (difference < 0) {
            row2 = String.format(Locale.US, TextFormatter.getString(R.string.spending_widget_under_spending), spendingDifferenceStr);
        } else {
            row2 = TextFormatter.getString(R.string.spending_widget_same_spending);
        }

        // find bigger string (either row1 or row2)
        String spendingStatusText = row1;
        // Character count, not measured width, picks the row to fit; on a tie, row2 is used.
        if (row2.length() >= row1.length()) {
            spendingStatusText = row2;
        }
        int maxTextWidth = availableWidth - textMargin * 2;
        int fontSize = defaultTextSize;
        textPaint.setTextSize(fontSize);

        // shrink text size until it fits the widget
        while (textPaint.measureText(spendingStatusText) > maxTextWidth && fontSize > minTextSize) {
            fontSize -= 1;
            textPaint.setTextSize(fontSize);
        }
        // second row uses a slightly smaller size than the fitted one
        int smallerFontSize = (int)(fontSize * 0.9);

        // draw spending text
        int x = startPosition + textMargin;
        // Row one's baseline sits at half the bitmap height.
        int y = height / 2;

        final float SHADOW_KERN = 10f;
        textPaint.setShadowLayer(SHADOW_KERN, 5f, 2f, ThemeColors.getFrostColor());
        textPaint.setColor(ThemeColors.getDimGray());
        canvas.drawText(row1, x, y, textPaint);

        // The spending amount alone is then drawn at the same start point with no shadow, in a
        // separate color when spending exceeds barTarget.
        textPaint.clearShadowLayer();
        textPaint.setColor((currentSpending > barTarget) ? ColorPalette.identityColor(ThemeColors.getGhostSurface()) : ThemeColors.getDimGray());
        canvas.drawText(currentSpendingStr, x, y, textPaint);

        // calculate second line and draw with a smaller text size
        textPaint.setTextSize(smallerFontSize);
        // The second baseline is one line height of the smaller font below the first; ascent is
        // negative, so descent minus ascent is the full height.
        float y2 = y + textPaint.descent() - textPaint.ascent();

        textPaint.setShadowLayer(SHADOW_KERN, 5f, 2f, ThemeColors.getFrostColor());
        textPaint.setColor(ThemeColors.getDimGray());
        canvas.drawText(row2, x, y2, textPaint);

        return bitmap;
    }

    @Override
    public void drawWidgetContent(Context context, TextPaint textPaint, String lastUpdated, Bitmap spendingBar, Canvas canvas) {
        int screenWidth = getBitmapWidth(context);
        int height = getBitmapHeight(context);

        // Twice the theme padding, used as the left margin and, halved, as the title's top margin.
        int padding = (Dimens.companion).getPadding(context) * 2;

        // determine width of title section
        String budgetingStr = TextFormatter.getString(R.string.budgeting);
        Rect bounds = new Rect();
        // The title's bounds set both the title column width and the vertical placement of the bar
        // and the text.
        textPaint.getTextBounds(budgetingStr, 0, budgetingStr.length(), bounds); // determine the width
        // draw title
        canvas.drawText(budgetingStr, padding, padding / 2 + bounds.height(), textPaint);

        // draw spending bar
        canvas.drawBitmap(spendingBar, padding + (bounds.width() - spendingBar.getWidth()) / 2, (bounds.height() + height - spendingBar.getHeight()) / 2, null);

        // draw static layout beside the title section
        StaticLayout staticLayout = new StaticLayout(
                lastUpdated,
                textPaint,
                screenWidth - padding * 2 - bounds.width(),
                Layout.Alignment.ALIGN_NORMAL,
                1f,
                0f,
                true
        );

        // The layout wraps within the bitmap width, minus padding on both sides and the title
        // width.
        int textHeight = staticLayout.getHeight();

        // Moves the canvas origin so the layout draws right of the title, centered in the same
        // vertical region as the bar.
        canvas.translate(padding + bounds.width(), (height + bounds.height() - textHeight) / 2);
        staticLayout.draw(canvas);
    }

    @Override
    public int getBitmapWidth(Context context) {
        // Four times the base width; this also sets the text area in createSpendingBitmap.
        return super.getBitmapWidth(context) * 4;
    }

    @Override
    public double getBarRatio() {
        // Fixed ratio of 0.5 returned for the base class to use.
        return .5;
    }

}
