package com.bridezo.pcapandroid.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.RemoteViews;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.provider.PCDatabaseHelper;

import app.core.ViewUtils2;
import app.helpers.BrandingHelper;
import app.helpers.ColorPalette;
import app.helpers.DeepLinkRouter;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;

/**
 * Spending widget of one cell: draws this month's spending from the single cashFlowSpending row
 * (written by GetUserSpendingService) as a bar against the target, into one bitmap. Subclasses
 * widen the bitmap and draw the text beside the bar. While there is no data to show, the status
 * message is drawn with an empty bar instead (drawWidgetContent).
 */
public class BaseSpendingWidgetProvider extends BaseWidgetProvider {

    public static WidgetHelper.WidgetStatus widgetStatus = WidgetHelper.WidgetStatus.UNDEFINED;

    /** The bar at the top, centred, and the text wrapped below it. */
    public void drawWidgetContent(Context context, TextPaint textPaint, String lastUpdated, Bitmap spendingBar, Canvas canvas) {
        int width = getBitmapWidth(context);
        canvas.drawBitmap(spendingBar, (width - spendingBar.getWidth()) / 2f, 0, null);
        StaticLayout layout = new StaticLayout(lastUpdated, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, true);
        canvas.translate(0, spendingBar.getHeight() * 2);
        layout.draw(canvas);
    }

    public int getWidgetHeight(Context context) {
        return ViewUtils2.dpToPxInt(context, 72);
    }

    public int getBitmapHeight(Context context) {
        return getWidgetHeight(context);
    }

    /** One widget cell; subclasses that draw text beside the bar widen it. */
    public int getBitmapWidth(Context context) {
        return ViewUtils2.dpToPxInt(context, 72);
    }

    /** The share of the bitmap width that the bar takes, from the left. */
    public double getBarRatio() {
        return 1;
    }

    public int getBarHeight(Context context) {
        return getWidgetHeight(context) / 4;
    }

    /** Text drawn beside the bar starts where the bar's share of the width ends. */
    public int getTextStartX(Context context) {
        return (int) (getBitmapWidth(context) * getBarRatio());
    }

    /**
     * The bar, vertically centred in the bar's share of the bitmap: the track is barTarget, the
     * filled part currentSpending (highlighted once it exceeds budgetAmount).
     */
    public Bitmap createSpendingBitmap(Context context, double currentSpending, double budgetAmount, double barTarget) {
        Bitmap bitmap = Bitmap.createBitmap(getBitmapWidth(context), getBitmapHeight(context), Bitmap.Config.ARGB_8888);
        int margin = ViewUtils2.dpToPxInt(context, 4);
        float top = (getBitmapHeight(context) - getBarHeight(context)) / 2f;
        RectF track = new RectF(margin, top, getTextStartX(context) - margin, top + getBarHeight(context));
        double filled = barTarget > 0 ? Math.min(1, currentSpending / barTarget) : (currentSpending > 0 ? 1 : 0);
        drawBar(new Canvas(bitmap), track, filled,
                currentSpending > budgetAmount ? ColorPalette.identityColor(ThemeColors.getGhostSurface()) : BrandingHelper.getBrandColorRes());
        return bitmap;
    }

    public final void drawBar(Canvas canvas, RectF track, double filled, int fillColor) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ThemeColors.getSubtleSlate());
        canvas.drawRect(track, paint);
        paint.setColor(fillColor);
        canvas.drawRect(track.left, track.top, (float) (track.left + track.width() * filled), track.bottom, paint);
    }

    @Override
    public String getDeepLinkUrl() {
        if (widgetStatus == WidgetHelper.WidgetStatus.WIDGET_NOT_ENABLED) {
            return DeepLinkRouter.widgetSettingsPath();
        } else if (widgetStatus == WidgetHelper.WidgetStatus.NO_APPLICABLE_ACCOUNTS) {
            return DeepLinkRouter.accountsAddPath();
        }
        return DeepLinkRouter.cashFlowSpendingPath();
    }

    @Override
    public RemoteViews buildViews(Context context) {
        return new RemoteViews(context.getPackageName(), R.layout.spending_widget);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The hourly re-poll only enqueues a fetch, as the other widgets' query actions do.
        if (ACTION_SPENDING_QUERY.equals(intent.getAction())) {
            refreshData(context);
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void refreshData(Context context) {
        GetUserSpendingService.enqueue(context);
    }

    @Override
    public void setWidgetStatus(WidgetHelper.WidgetStatus status) {
        widgetStatus = status;
    }

    @Override
    public WidgetHelper.WidgetType getApiType() {
        return WidgetHelper.WidgetType.CASHFLOW_SPENDING;
    }

    /** The status message shown instead of the spending; empty when the spending is shown. */
    public String statusMessage() {
        if (loading) {
            return TextFormatter.getString(R.string.loading);
        }
        switch (widgetStatus) {
            case GENERIC_SIGN_IN_ERROR:
                return TextFormatter.getString(R.string.widget_auth_error);
            case WIDGET_NOT_ENABLED:
                return TextFormatter.getString(R.string.transaction_widget_tap_to_enable_widget);
            case NO_APPLICABLE_ACCOUNTS:
                return TextFormatter.getString(R.string.widget_quotes_empty_transactions);
            default:
                return "";
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // The single row GetUserSpendingService keeps; none yet reads as zeros.
        double current = 0;
        double previous = 0;
        double target = 0;
        SQLiteDatabase db = PCDatabaseHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = db.query("cashFlowSpending", new String[] {"current_total", "previous_total", "target"}, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            current = cursor.getDouble(0);
            previous = cursor.getDouble(1);
            target = cursor.getDouble(2);
        }
        cursor.close();

        RemoteViews remoteViews = buildViews(context);
        String message = statusMessage();
        Bitmap bitmap;
        if (message.isEmpty()) {
            // Without a target, this month is measured against last month's spending to this day.
            double budget = target > 0 ? target : previous;
            bitmap = createSpendingBitmap(context, current, budget, budget);
            if (!offline) {
                setUpdatedTimestamp(remoteViews, System.currentTimeMillis());
            }
        } else {
            bitmap = Bitmap.createBitmap(getBitmapWidth(context), getBitmapHeight(context), Bitmap.Config.ARGB_8888);
            Bitmap bar = Bitmap.createBitmap(Math.max(1, getTextStartX(context) / 2), getBarHeight(context), Bitmap.Config.ARGB_8888);
            drawBar(new Canvas(bar), new RectF(0, 0, bar.getWidth(), bar.getHeight()), 0, BrandingHelper.getBrandColorRes());
            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(ThemeColors.getDimGray());
            textPaint.setTextSize(ViewUtils2.dpToPxInt(context, 14));
            drawWidgetContent(context, textPaint, message, bar, new Canvas(bitmap));
        }
        remoteViews.setImageViewBitmap(R.id.spending_widget_image, bitmap);
        setOpenAppOnClick(context, remoteViews, R.id.widget_frame);

        AppWidgetManager.getInstance(context).updateAppWidget(new ComponentName(context, getClass()), remoteViews);
        for (int appWidgetId : appWidgetIds) {
            if (!WidgetHelper.isWidgetFlagSet(context, appWidgetId)) {
                WidgetHelper.setWidgetFlag(context, appWidgetId, true);
            }
        }
    }
}
