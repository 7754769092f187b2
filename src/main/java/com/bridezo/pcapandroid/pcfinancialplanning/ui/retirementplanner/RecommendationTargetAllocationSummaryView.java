/*
 * Lays out the expanded summary of the asset-allocation recommendation. Each piece sits BELOW the
 * one before it: the inherited description label, a link-style strategy button, three rows
 * (header, current, alternative), a risk note, then a chart. The constructor gives the rows their
 * labels and border colours with empty values. setTargetAllocationRecommendation later fills the
 * description, the chart and the percentages from a MyLife. The stacking works only because each
 * anchor view gets a fixed id before a later rule points at it.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.content.Context;
import android.view.View;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLife;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeProjection;

import app.resources3.IdResources;
import app.resources.ResourceIds;

import app.core.ViewUtils2;
import app.core.NumberFormatUtils;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.ViewHelper;
import app.helpers.ThemeColors;

public class RecommendationTargetAllocationSummaryView extends RecommendationSummaryChartView {

    private DefaultTextView strategyButton;

    /**
     * This class never calls setGhostData on these rows, so their column widths come from the
     * ghost placeholder text.
     */
    private RecommendationTargetAllocationListItem riskReturnTitleView, riskReturnCurrentView, riskReturnTargetView;

    private DefaultTextView riskDefinitionTextView;

    public RecommendationTargetAllocationSummaryView(Context context) {
        super(context);

        int padding = Dimens.companion.getPadding(context);

        ViewHelper.setDefaultBackground(this);

        strategyButton = new DefaultTextView(context);
        // The header row's BELOW rule points at this id. Without an id the button could not serve
        // as an anchor.
        strategyButton.setId(IdResources.recommendation_target_allocation_strategy_button);
        strategyButton.setPadding(padding, padding, padding, padding);
        strategyButton.setLinkColor();
        strategyButton.setLabelTextSize();
        strategyButton.setText(TextFormatter.resolveStringRes(ResourceIds.how_will_my_strategy_be_allocated));
        LayoutParams strategyButtonLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        strategyButtonLayoutParams.addRule(ALIGN_PARENT_LEFT);
        // If the description label cannot be used as an anchor, alignWithParent makes the button
        // fall back to the parent.
        strategyButtonLayoutParams.addRule(BELOW, descriptionLabel.getId());
        strategyButtonLayoutParams.alignWithParent = true;
        addView(strategyButton, strategyButtonLayoutParams);

        int smallerPadding = padding / 2;

        riskReturnTitleView = new RecommendationTargetAllocationListItem(context);
        riskReturnTitleView.setId(IdResources.recommendation_target_allocation_riskreturn_title);
        LayoutParams riskReturnTitleViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        riskReturnTitleViewLayoutParams.setMargins(padding, smallerPadding, padding, smallerPadding);
        riskReturnTitleViewLayoutParams.addRule(ALIGN_PARENT_LEFT);
        riskReturnTitleViewLayoutParams.addRule(BELOW, strategyButton.getId());
        riskReturnTitleViewLayoutParams.alignWithParent = true;
        String title = TextFormatter.getString(ResourceIds.asset_allocation);
        String textReturn = context.getString(ResourceIds.return_);
        String textRisk = context.getString(ResourceIds.risk);
        // The header row is bold and its stroke is the subtle tint its background starts with, so
        // it shows no coloured border.
        riskReturnTitleView.setData(title, textReturn, textRisk, true, ThemeColors.getSubtleTint());
        addView(riskReturnTitleView, riskReturnTitleViewLayoutParams);

        riskReturnCurrentView = new RecommendationTargetAllocationListItem(context);
        riskReturnCurrentView.setId(IdResources.recommendation_target_allocation_riskreturn_current);
        LayoutParams riskReturnCurrentViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        riskReturnCurrentViewLayoutParams.setMargins(padding, smallerPadding, padding, smallerPadding);
        riskReturnCurrentViewLayoutParams.addRule(ALIGN_PARENT_LEFT);
        riskReturnCurrentViewLayoutParams.addRule(BELOW, riskReturnTitleView.getId());
        riskReturnCurrentViewLayoutParams.alignWithParent = true;
        // Values start empty and are filled by setTargetAllocationRecommendation. The border takes
        // the median portfolio scenario colour from MyLifeProjection.
        riskReturnCurrentView.setData(TextFormatter.getString(ResourceIds.current), "", "", false, MyLifeProjection.forecastMedianPortfolioScenarioColor());
        addView(riskReturnCurrentView, riskReturnCurrentViewLayoutParams);

        riskReturnTargetView = new RecommendationTargetAllocationListItem(context);
        riskReturnTargetView.setId(IdResources.recommendation_target_allocation_riskreturn_target);
        LayoutParams riskReturnTargetViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        riskReturnTargetViewLayoutParams.setMargins(padding, smallerPadding, padding, smallerPadding);
        riskReturnTargetViewLayoutParams.addRule(ALIGN_PARENT_LEFT);
        riskReturnTargetViewLayoutParams.addRule(BELOW, riskReturnCurrentView.getId());
        riskReturnTargetViewLayoutParams.alignWithParent = true;
        // This row is added before its setData call, unlike the others. That is harmless, because
        // setData changes only text and colours.
        addView(riskReturnTargetView, riskReturnTargetViewLayoutParams);
        riskReturnTargetView.setData(TextFormatter.getString(ResourceIds.alternative), "", "", false, MyLifeProjection.forecastTargetPortfolioScenarioColor());

        riskDefinitionTextView = new DefaultTextView(context);
        riskDefinitionTextView.setId(IdResources.recommendation_target_allocation_risk_definition);
        riskDefinitionTextView.setPadding(padding, smallerPadding, padding, padding);
        // The risk note uses a 12-unit font scaled by ViewUtils2.scaleFont instead of the label
        // size the rows use.
        riskDefinitionTextView.setTextSize(ViewUtils2.scaleFont(getContext(), 12.0F));
        riskDefinitionTextView.setText(TextFormatter.resolveStringRes(ResourceIds.allocation_risk_definition));
        LayoutParams riskDefinitionTextViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        riskDefinitionTextViewLayoutParams.addRule(ALIGN_PARENT_LEFT);
        riskDefinitionTextViewLayoutParams.addRule(BELOW, riskReturnTargetView.getId());
        riskDefinitionTextViewLayoutParams.alignWithParent = true;
        addView(riskDefinitionTextView, riskDefinitionTextViewLayoutParams);

        // Created last because the chart's BELOW rule needs riskDefinitionTextView to already
        // exist with its id.
        createChartView();
    }

    public void createChartView() {
        Context context = getContext();
        chartView = new RecommendationTargetAllocationChart(context);
        // The chart fills the width, and its height comes from the chart's own default.
        LayoutParams chartViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, chartView.getDefaultChartHeight());
        chartViewLayoutParams.addRule(BELOW, riskDefinitionTextView.getId());
        chartView.setLayoutParams(chartViewLayoutParams);
        addView(chartView);
    }

    /**
     * Both value rows use the same formatPercent arguments. The current row gets the user's
     * expected return and standard deviation, and the alternative row gets the target pair. A null
     * assetClassAllocation or summary throws a NullPointerException here.
     */
    public void setTargetAllocationRecommendation(MyLife myLife) {
        descriptionLabel.setText(myLife.assetClassAllocation.explanation);

        updateChart(myLife);
        riskReturnCurrentView.setData(NumberFormatUtils.formatPercent(myLife.assetClassAllocation.summary.userExpectedReturn, true, false, 1), NumberFormatUtils.formatPercent(myLife.assetClassAllocation.summary.userStandardDeviation, true, false, 1));
        riskReturnTargetView.setData(NumberFormatUtils.formatPercent(myLife.assetClassAllocation.summary.targetExpectedReturn, true, false, 1), NumberFormatUtils.formatPercent(myLife.assetClassAllocation.summary.targetStandardDeviation, true, false, 1));
    }

    /**
     * Exposed so callers can attach behaviour to the link-style button.
     */
    public View getStrategyButton() {
        return strategyButton;
    }

    /**
     * The cast assumes chartView is still the RecommendationTargetAllocationChart built in
     * createChartView; any other type throws ClassCastException.
     */
    public void updateChart(MyLife myLife) {
        ((RecommendationTargetAllocationChart)chartView).setTargetAllocationRecommendation(myLife);
    }

}
