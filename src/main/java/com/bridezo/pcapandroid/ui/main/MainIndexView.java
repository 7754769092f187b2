/*
 * Builds a two-part dashboard view in code. The top half holds an animated background with a logo,
 * a portfolio label, a centred percent value and a timestamp line layered over it. The bottom half
 * stacks three IndexView rows, one for each fixed ticker. The constructor builds the whole tree
 * once and keeps references to the children that change. After that, updatePublicQuotes pushes new
 * values into those children, and setIsSignedIn switches between the signed-out look (logo and
 * sign-in prompt) and the signed-in look (label instead of logo). The ticker strings set in
 * createBottomView must match the map keys read in updatePublicQuotes, or those rows never update.
 */
package com.bridezo.pcapandroid.ui.main;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.model.Quote;
import com.bridezo.pcapandroid.util.DateUtils;
import com.bridezo.pcapandroid.util.EMPColors;
import app.core.NumberFormatUtils;
import com.bridezo.pcapandroid.util.StringUtils;
import com.bridezo.pcapandroid.util.ViewUtils;

import java.util.Date;
import java.util.HashMap;

/**
 * The fields hold the child views that later calls change, so updates need no view lookups.
 */
public class MainIndexView extends FrameLayout {

    protected TextView portfolioPercentValueTextView;
    protected TextView portfolioLabelTextView;
    protected TextView timeStampTextView;
    protected ScrollingBackground scrollingBackground;
    protected ImageView logoImageView;

    protected IndexView indexView0;
    protected IndexView indexView1;
    protected IndexView indexView2;

    public MainIndexView(Context context) {
        super(context);
        Resources res = getResources();

        // An inner full-size container holds a vertical LinearLayout, which splits the height
        // between the top and bottom sections.
        FrameLayout container = new FrameLayout(context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView(container, params);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        container.addView(linearLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // The top section is added first, so it sits above the bottom section in the vertical
        // layout.
        createTopView(context, linearLayout);

        createBottomView(context, linearLayout);
    }

    /**
     * Builds the top section as a RelativeLayout with height 0 and weight 1. Because the bottom
     * section also has weight 1, the two share the height left after the bottom section's top
     * margin equally. Children are added in drawing order, so the background is added first and
     * stays behind the logo and text.
     */
    protected void createTopView(Context context, LinearLayout masterLayout) {
        Resources res = getResources();
        int baseMargin = res.getDimensionPixelSize(R.dimen.gutter);
        Typeface conensedTypeFace = Typeface.create("sans-serif-condensed", Typeface.NORMAL);

        LinearLayout.LayoutParams topLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
        RelativeLayout topLayout = new RelativeLayout(context);
        topLayout.setBackgroundColor(Color.TRANSPARENT);
        masterLayout.addView(topLayout, topLayoutParams);

        RelativeLayout.LayoutParams scrollingBackgroundParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        scrollingBackground = new ScrollingBackground(context);
        topLayout.addView(scrollingBackground, scrollingBackgroundParams);
        // Starts the background at zero percent. This is the same state that setIsSignedIn(false)
        // restores.
        scrollingBackground.setPortfolioPercent(0.0, false);

        logoImageView = new ImageView(context);
        logoImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_logo));
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        logoParams.alignWithParent = true;
        logoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        topLayout.addView(logoImageView, logoParams);

        portfolioLabelTextView = new TextView(context);
        portfolioLabelTextView.setId(ViewUtils.generateViewId());
        portfolioLabelTextView.setText(R.string.index_portfolio);
        portfolioLabelTextView.setTextColor(EMPColors.defaultLightForegroundColor());
        portfolioLabelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.main_you_index_label_text_size));
        portfolioLabelTextView.setTypeface(conensedTypeFace);
        // The label stays hidden until setIsSignedIn(true) shows it in place of the logo.
        portfolioLabelTextView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams portfolioParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        portfolioParams.alignWithParent = true;
        portfolioParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        portfolioParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        portfolioParams.topMargin = res.getDimensionPixelSize(R.dimen.main_index_top_margin);
        topLayout.addView(portfolioLabelTextView, portfolioParams);

        timeStampTextView = new TextView(context);
        timeStampTextView.setId(ViewUtils.generateViewId());
        timeStampTextView.setTextColor(EMPColors.defaultLightForegroundColor());
        timeStampTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.timestamp_text_size));
        timeStampTextView.setTypeface(conensedTypeFace);
        // The timestamp line first shows the sign-in prompt. updatePublicQuotes replaces it with
        // an update message, and setIsSignedIn(false) puts the prompt back.
        timeStampTextView.setText(R.string.sign_in);
        RelativeLayout.LayoutParams timeStampTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        timeStampTextParams.alignWithParent = true;
        timeStampTextParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        timeStampTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        timeStampTextParams.bottomMargin = res.getDimensionPixelSize(R.dimen.timestamp_text_bottom_margin);
        topLayout.addView(timeStampTextView, timeStampTextParams);

        // The percent text fills the whole top area and uses centre gravity, so it is centred over
        // the logo. Its top padding shrinks the content area from above, which moves the text
        // centre down by half that padding and clears the label.
        portfolioPercentValueTextView = new TextView(context);
        portfolioPercentValueTextView.setPadding(0, res.getDimensionPixelSize(R.dimen.main_index_portfolio_top_margin), 0, 0);
        portfolioPercentValueTextView.setId(ViewUtils.generateViewId());
        portfolioPercentValueTextView.setTextColor(EMPColors.defaultLightForegroundColor());
        portfolioPercentValueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.main_you_index_value_text_size));
        portfolioPercentValueTextView.setTypeface(conensedTypeFace);
        portfolioPercentValueTextView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams percentParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        percentParams.alignWithParent = true;
        percentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        percentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        topLayout.addView(portfolioPercentValueTextView, percentParams);
    }

    /**
     * Builds the bottom section: a vertical list of index rows on the light background, with a
     * gutter margin separating it from the top section.
     */
    protected void createBottomView(Context context, LinearLayout masterLayout) {
        LinearLayout stuffLayout = new LinearLayout(context);
        stuffLayout.setOrientation(LinearLayout.VERTICAL);
        stuffLayout.setBackgroundColor(EMPColors.defaultLightBackgroundColor());
        LinearLayout.LayoutParams stuffLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
        stuffLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.gutter);
        masterLayout.addView(stuffLayout, stuffLayoutParams);

        // One LayoutParams instance is shared by all three rows, so each row gets full width and
        // wraps its own height.
        LinearLayout.LayoutParams indexParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        indexView0 = new IndexView(context);
        indexView0.setTicker("^INX");
        stuffLayout.addView(indexView0, indexParams);

        indexView1 = new IndexView(context);
        indexView1.setTicker("^PC_INTL_STOCK");
        stuffLayout.addView(indexView1, indexParams);

        indexView2 = new IndexView(context);
        indexView2.setTicker("^PC_US_BONDS");
        stuffLayout.addView(indexView2, indexParams);
    }

    /**
     * Formats the absolute value of portfolioPercent, so -1.25 and 1.25 produce the same text. A
     * null map leaves all three rows unchanged, and a missing key leaves only that row showing its
     * previous quote.
     */
    public void updatePublicQuotes(long date, double portfolioPercent, HashMap<String, Quote> quotes) {
        String percentString = NumberFormatUtils.formatPercent(Math.abs(portfolioPercent), true, false, 2);
        portfolioPercentValueTextView.setText(StringUtils.convertPercentToSuperScript(percentString));
        if (quotes != null) {
            Quote quote = quotes.get("^INX");
            if (quote != null) {
                indexView0.setQuote(quote);
            }
            quote = quotes.get("^PC_INTL_STOCK");
            if (quote != null) {
                indexView1.setQuote(quote);
            }
            quote = quotes.get("^PC_US_BONDS");
            if (quote != null) {
                indexView2.setQuote(quote);
            }
        }
        // A date of 0 stands for "now": the current time is formatted instead. Any other value is
        // passed through as given.
        String updateText = DateUtils.convertDateToDateOrTimeString(date == 0 ? (new Date()).getTime() : date);
        timeStampTextView.setText(getResources().getString(R.string.time_stamp_update_message, updateText));
        invalidate();
    }

    public ScrollingBackground getScrollingBackground() {
        return scrollingBackground;
    }

    /**
     * Signing in only swaps the logo for the label, and the percent and timestamp wait for the
     * next updatePublicQuotes. Signing out resets the percent text, the timestamp prompt and the
     * background to their startup state.
     */
    public void setIsSignedIn(boolean isSignedIn) {
        if (isSignedIn) {
            logoImageView.setVisibility(View.GONE);
            portfolioLabelTextView.setVisibility(View.VISIBLE);
        } else {
            portfolioLabelTextView.setVisibility(View.GONE);
            portfolioPercentValueTextView.setText("");
            timeStampTextView.setText(R.string.sign_in);
            logoImageView.setVisibility(View.VISIBLE);
            scrollingBackground.setPortfolioPercent(0.0, false);
        }
    }

}
