/*
 * Shows one index row: a title on the left, a percent value on the right and an arrow placed just
 * left of the value. setQuote drives all three from a Quote. It takes the title from the ticker
 * through Quote.descriptionForQuoteTicker, and the colour and arrow direction from the sign of
 * percentChange.
 */
package com.bridezo.pcapandroid.ui.main;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.model.Quote;
import com.bridezo.pcapandroid.util.EMPColors;
import app.core.NumberFormatUtils;
import com.bridezo.pcapandroid.util.StringUtils;
import com.bridezo.pcapandroid.util.ViewUtils;

public class IndexView extends RelativeLayout {

    protected TextView titleTextView;
    protected TextView valueTextView;
    protected ArrowView arrowView;

    public IndexView(Context context) {
        super(context);

        Resources res = context.getResources();
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.main_index_preferred_item_height));

        int typefaceStyle = Typeface.NORMAL;
        Typeface normalTypeface = Typeface.create("sans-serif-condensed", typefaceStyle);

        int sideMargin = res.getDimensionPixelSize(R.dimen.main_index_side_margin);
        setPadding(sideMargin, 0, sideMargin, 0);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.alignWithParent = true;
        params.addRule(ALIGN_PARENT_LEFT);
        params.addRule(CENTER_VERTICAL);

        titleTextView = new TextView(context);
        // Ids are generated so that the arrow's LEFT_OF rule can refer to the value view.
        titleTextView.setId(ViewUtils.generateViewId());
        titleTextView.setTextColor(EMPColors.defaultTextColor());
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.list_text_size));
        titleTextView.setTypeface(normalTypeface);
        addView(titleTextView, params);

        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.alignWithParent = true;
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(CENTER_VERTICAL);

        valueTextView = new TextView(context);
        valueTextView.setId(ViewUtils.generateViewId());
        valueTextView.setTextColor(EMPColors.defaultTextColor());
        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.list_text_size));
        valueTextView.setTypeface(normalTypeface);
        valueTextView.setText("0.00");

        int arrowRightMargin = res.getDimensionPixelSize(R.dimen.list_arrow_right_margin);
        // Left padding on the value keeps a gap between the arrow and the digits.
        valueTextView.setPadding(arrowRightMargin, 0, 0, 0);

        addView(valueTextView, params);

        // Add Arrow View
        params = new LayoutParams(
                res.getDimensionPixelSize(R.dimen.list_arrow_width),
                res.getDimensionPixelSize(R.dimen.list_arrow_height)
        );
        params.alignWithParent = true;
        params.addRule(CENTER_VERTICAL);
        // Places the arrow against the left edge of the value view, so the arrow moves as the
        // value text changes width.
        params.addRule(LEFT_OF, valueTextView.getId());

        arrowView = new ArrowView(context);
        // The arrow stays hidden until setQuote sees a non-zero change.
        arrowView.setVisibility(GONE);
        addView(arrowView, params);
    }

    public void setTicker(String ticker) {
        int tickerDescription = Quote.descriptionForQuoteTicker(ticker);
        // A result of -1 means the ticker is not one of the known indexes, so the title is cleared
        // instead of loading a resource.
        if (tickerDescription == -1) {
            titleTextView.setText("");
        } else {
            titleTextView.setText(tickerDescription);
        }
    }

    public void setQuote(Quote quote) {
        setTicker(quote.ticker);
        // Formats the absolute value, so the sign is carried only by the colour and the arrow:
        // -1.23 gives the same text as 1.23, but drawn in the negative colour with a downward
        // arrow.
        String percentChange = NumberFormatUtils.formatPercent(Math.abs(quote.percentChange), true, false, 2);
        // Add a superscript span on the percent sign
        valueTextView.setText(StringUtils.convertPercentToSuperScript(percentChange));

        int textColor;
        if (quote.percentChange < 0) {
            textColor = EMPColors.negativePerformanceColor();
        } else if (quote.percentChange > 0) {
            textColor = EMPColors.positivePerformanceColor();
        } else {
            textColor = EMPColors.defaultTextColor();
        }

        // A change of exactly zero shows no arrow and uses the default text colour.
        if (quote.percentChange == 0) {
            arrowView.setVisibility(GONE);
        } else {
            arrowView.setNegative(quote.percentChange < 0);
            arrowView.setVisibility(VISIBLE);
        }
        valueTextView.setTextColor(textColor);

        invalidate();
    }
}
