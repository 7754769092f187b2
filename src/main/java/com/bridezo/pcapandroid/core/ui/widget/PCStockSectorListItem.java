/*
 * Builds one horizontal list row: a thin colored strip (the chicklet) followed by four columns for
 * a sector name, its share of the total, its one-day change and an amount. The columns take zero
 * width with weights 8:4:4:4, so the name gets 40% of the width left after the chicklet and each
 * number column 20%. setData fills all four labels, formats the numbers through NumberFormatUtils,
 * colors the strip from the sector name and shades the one-day change by its sign. Until setData
 * runs the row shows empty labels and a hidden but space-holding strip.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.core.NumberFormatUtils;
import app.core.ViewUtils2;

import app.resources2.DimenIds;

import app.helpers.ChartUtils;
import app.helpers.Dimens;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;

public class PCStockSectorListItem extends LinearLayout {
    protected View chicklet;
    protected DefaultTextView classLabel;
    protected DefaultTextView totalPercentLabel;
    protected DefaultTextView oneDayPercentLabel;
    protected DefaultTextView amountLabel;
    protected RelativeLayout classLayout;
    protected RelativeLayout totalPercentLayout;
    protected RelativeLayout oneDayPercentLayout;
    protected RelativeLayout amountLayout;

    public PCStockSectorListItem(Context context) {
        super(context);

        Resources resources = context.getResources();
        // The double unit is passed through dpToPxInt, so here it is treated as a dp value and
        // turned into pixels.
        int sidePadding = ViewUtils2.dpToPxInt(context, Dimens.Companion.getDoubleUnit(context));
        int chickletWidth = getResources().getDimensionPixelSize(DimenIds.chicklet_width);

        // One LayoutParams object is shared by all four labels, so changing it changes every
        // label.
        LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        setOrientation(LinearLayout.HORIZONTAL);
        float scale = Math.min(resources.getDisplayMetrics().density, 2.0f);

        chicklet = new View(getContext());
        chicklet.setBackgroundColor(ThemeColors.getNeutralBlueGray());
        // INVISIBLE rather than GONE keeps the strip's width reserved, so the columns of empty
        // rows line up with filled ones.
        chicklet.setVisibility( INVISIBLE );
        addView(chicklet, new LinearLayout.LayoutParams(chickletWidth, ViewGroup.LayoutParams.MATCH_PARENT));

        classLayout = new RelativeLayout(context);
        // Zero width plus weight splits the leftover width. With 400 px left, the four columns get
        // 160, 80, 80 and 80.
        classLayout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 8));
        // The name column has half padding on its left, next to the chicklet, and full padding on
        // its other sides.
        classLayout.setPadding(sidePadding/2, sidePadding, sidePadding, sidePadding);
        classLayout.setGravity(Gravity.LEFT);
        classLabel = new DefaultTextView(context);
        classLabel.setListLabelTextSize();
        classLabel.setGravity(Gravity.LEFT);
        classLabel.setId(ViewHelper.generateId());
        classLayout.addView(classLabel, labelLayoutParams);
        addView(classLayout);

        totalPercentLayout = new RelativeLayout(context);
        totalPercentLayout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 4));
        // The number columns have no left padding and half padding on the right; the same pattern
        // repeats for the next two columns.
        totalPercentLayout.setPadding(0, sidePadding, sidePadding/2, sidePadding);
        totalPercentLayout.setGravity(Gravity.RIGHT);
        totalPercentLabel = new DefaultTextView(context);
        totalPercentLabel.setListLabelTextSize();
        totalPercentLabel.setGravity(Gravity.RIGHT);
        totalPercentLabel.setId(ViewHelper.generateId());
        totalPercentLayout.addView(totalPercentLabel, labelLayoutParams);
        addView(totalPercentLayout);

        oneDayPercentLayout = new RelativeLayout(context);
        oneDayPercentLayout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 4));
        oneDayPercentLayout.setPadding(0, sidePadding, sidePadding/2, sidePadding);
        oneDayPercentLayout.setGravity(Gravity.RIGHT);
        oneDayPercentLabel = new DefaultTextView(context);
        oneDayPercentLabel.setListLabelTextSize();
        oneDayPercentLabel.setGravity(Gravity.RIGHT);
        oneDayPercentLabel.setId(ViewHelper.generateId());
        oneDayPercentLayout.addView(oneDayPercentLabel, labelLayoutParams);
        addView(oneDayPercentLayout);

        amountLayout = new RelativeLayout(context);
        amountLayout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 4));
        amountLayout.setPadding(0, sidePadding, sidePadding/2, sidePadding);
        amountLayout.setGravity(Gravity.RIGHT);
        amountLabel = new DefaultTextView(context);
        amountLabel.setListLabelTextSize();
        amountLabel.setGravity(Gravity.RIGHT);
        // Only the amount is single-line, so long currency text does not wrap onto a second line.
        amountLabel.setSingleLine();
        amountLabel.setId(ViewHelper.generateId());
        amountLayout.addView(amountLabel, labelLayoutParams);
        addView(amountLayout);

    }


    /**
     * Each call makes the chicklet visible and colors it from classString, so the strip appears
     * only once real data is set. Only the one-day change gets a sign-based text color; the other
     * labels keep their default color.
     */
    public void setData(String classString, double amount, double totalValuePercent, double oneDayPercent){
        classLabel.setText( classString  );
        totalPercentLabel.setText( NumberFormatUtils.formatPercent( totalValuePercent, true, false, 2 ));
        oneDayPercentLabel.setText( NumberFormatUtils.formatPercent( oneDayPercent, true, false, 2 ));
        amountLabel.setText( NumberFormatUtils.formatCurrency(amount, true, false, 2 ) );
        chicklet.setVisibility( VISIBLE );
        chicklet.setBackgroundColor( ChartUtils.getSectorColorIndex(classString) );
        oneDayPercentLabel.setTextColor( ThemeColors.shadeBySign( oneDayPercent, 1.0f ));
    }
}
