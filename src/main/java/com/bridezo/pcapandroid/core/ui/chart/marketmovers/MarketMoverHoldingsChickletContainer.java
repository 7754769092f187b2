/*
 * Fills the base container's chickletsContainer with two equal-width MarketMoverHoldingChicklets.
 * The left one is keyed "YOU" for the portfolio; the right one gets no key here, and
 * MarketMoverHoldingsChart skips benchmark data while that key is empty.
 */
package com.bridezo.pcapandroid.core.ui.chart.marketmovers;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.ui.widget.BasePortfolioChickletContainer;

import app.helpers.Dimens;
import app.helpers.ViewTags;

public class MarketMoverHoldingsChickletContainer extends BasePortfolioChickletContainer {
    public MarketMoverHoldingsChickletContainer(Context context) {
        super(context);
    }

    @Override
    public void setupUI(Context context) {
        int padding = Dimens.Companion.getPadding(context);

        leftChicklet = new MarketMoverHoldingChicklet(context);
        // "YOU" is what isPortfolio matches and the series id MarketMoverHoldingsChart loads for
        // the portfolio.
        leftChicklet.setKey("YOU");
        LinearLayout.LayoutParams portfolioParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        leftChicklet.setLayoutParams(portfolioParams);
        // Inner edges get half the padding, so the gap between the chicklets equals one full
        // padding; for example, with 16, 8 plus 8 gives 16, matching the outer edges.
        leftChicklet.setPadding(padding, padding, padding / 2, padding);
        chickletsContainer.addView(leftChicklet);

        // The right chicklet has no key until one is set elsewhere, so the chart's benchmark line
        // and legend are skipped until then.
        rightChicklet = new MarketMoverHoldingChicklet(context);
        LinearLayout.LayoutParams indexParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        rightChicklet.setLayoutParams(indexParams);
        rightChicklet.setPadding(padding / 2, padding, padding, padding);
        chickletsContainer.addView(rightChicklet);

        ViewTags.setTag("^PC_BLENDEDIndexButton", rightChicklet);
    }
}
