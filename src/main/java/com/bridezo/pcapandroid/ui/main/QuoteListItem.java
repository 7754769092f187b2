/*
 * One horizontal list row showing a quote. A fixed-width ticker column on the left is followed by
 * two equal-weight, right-aligned columns for the last price and the percent change. All three
 * texts are single-line and cut off with an ellipsis at the end. setData fills the columns and
 * colours the change text by the sign of the change.
 */
package com.bridezo.pcapandroid.ui.main;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.model.Quote;
import com.bridezo.pcapandroid.util.EMPColors;
import app.core.NumberFormatUtils;
import com.bridezo.pcapandroid.util.StringUtils;

public class QuoteListItem extends LinearLayout {

    protected TextView nameListItem;
    protected TextView valueListItem;
    protected TextView changeListItem;

    public QuoteListItem(Context context) {
        super(context);
        setBackgroundColor(EMPColors.defaultLightBackgroundColor());
        setOrientation(LinearLayout.HORIZONTAL);
        initChildViews(context);
    }

    /**
     * Called from the constructor after the orientation is set, so the three children are added
     * left to right.
     */
    protected void initChildViews(Context context) {
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.list_preferred_item_height));
        setGravity(Gravity.CENTER_VERTICAL);
        Resources res = context.getResources();
        int sideMargin;
        setBackground(new ColorDrawable(EMPColors.defaultLightBackgroundColor()));
        sideMargin = res.getDimensionPixelSize(R.dimen.list_item_side_margin);
        Typeface conensedTypeFace = Typeface.create("sans-serif-condensed", Typeface.NORMAL);

        nameListItem = new TextView(context);
        nameListItem.setTypeface(conensedTypeFace);
        nameListItem.setTextColor(EMPColors.defaultTextColor());
        nameListItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.list_text_size));
        nameListItem.setGravity(Gravity.LEFT);
        nameListItem.setSingleLine();
        nameListItem.setEllipsize(TextUtils.TruncateAt.END);
        nameListItem.setPadding(sideMargin, 0, 0, 0);
        int tickerWidth = res.getDimensionPixelSize(R.dimen.list_ticker_width);
        // The ticker column has a fixed pixel width from resources, so the ticker text ellipsizes
        // instead of pushing the other columns.
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(tickerWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(nameListItem, nameParams);

        valueListItem = new TextView(context);
        valueListItem.setTypeface(conensedTypeFace);
        valueListItem.setTextColor(EMPColors.defaultTextColor());
        valueListItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.list_text_size));
        valueListItem.setSingleLine();
        valueListItem.setEllipsize(TextUtils.TruncateAt.END);
        valueListItem.setGravity(Gravity.RIGHT);
        // Width 0 with weight 1 on both the value and change columns makes them split the
        // remaining width evenly.
        LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        valueParams.weight = 1.0f;
        addView(valueListItem, valueParams);

        changeListItem = new TextView(context);
        changeListItem.setTypeface(conensedTypeFace);
        changeListItem.setTextColor(EMPColors.defaultTextColor());
        changeListItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.list_text_size));
        changeListItem.setGravity(Gravity.RIGHT);
        changeListItem.setSingleLine();
        changeListItem.setEllipsize(TextUtils.TruncateAt.END);
        // The right padding mirrors the ticker's left padding, so text sits the same distance from
        // both edges.
        changeListItem.setPadding(0, 0, sideMargin, 0);
        LinearLayout.LayoutParams changeParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        changeParams.weight = 1.0f;
        addView(changeListItem, changeParams);
    }

    /**
     * The quote must be non-null, because its fields are read directly.
     */
    public void setData(Quote quote) {
        nameListItem.setText(quote.ticker);
        String priceString = NumberFormatUtils.formatCurrency(quote.last, false, false, 2);
        valueListItem.setText(priceString);

        int positiveColor = EMPColors.positivePerformanceColor();
        int negativeColor = EMPColors.negativePerformanceColor();

        // The percent is shown as an absolute value, so the sign shows only through colour. For
        // example, -0.5 displays like 0.5 but in the negative colour, and exactly 0 uses the
        // default text colour.
        String percentString = NumberFormatUtils.formatPercent(Math.abs(quote.percentChange), true, false, 2);
        changeListItem.setText(StringUtils.convertPercentToSuperScript(percentString));
        int color;
        if(quote.percentChange > 0) {
            color = positiveColor;
        }
        else if (quote.percentChange < 0) {
            color = negativeColor;
        }
        else {
            color = EMPColors.defaultTextColor();
        }
        changeListItem.setTextColor(color);
    }
}
