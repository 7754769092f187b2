/*
 * Builds the strategy allocation screen in code and returns the base fragment's root view. A
 * scroll view that fills the root holds one vertical column. Into it go an explanation text naming
 * the sponsor, then the target allocation label and description. When an allocation set exists, a
 * table follows whose header and rows compare each asset class's current allocation with its
 * target. MyLife data is read once from the ForecastManager singleton while the view is built, so
 * the layout shows that data as it was at creation time.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.bridezo.pcapandroid.core.model.AllocationComparisonEntry;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.pcfinancialplanning.manager.ForecastManager;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLife;

import app.resources3.IdResources;
import app.resources.ResourceIds;

import app.core.ViewUtils2;
import app.core.NumberFormatUtils;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.ViewHelper;
import app.helpers.ThemeColors;

public class RecommendationStrategyFragment extends BaseFragment {

    private LinearLayout containerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call runs before rootView is touched; rootView receives the scroll view below
        // and is what this method returns.
        super.onCreateView(inflater, container, savedInstanceState);
        setTitle(TextFormatter.resolveStringRes(ResourceIds.strategy_allocation));
        Context context = getActivity();

        ScrollView scrollView = new ScrollView(context);
        ViewHelper.setDefaultBackground(scrollView);
        // The root takes RelativeLayout params, and the scroll view fills it in both directions,
        // so the column inside scrolls when its rows overflow the screen.
        rootView.addView(scrollView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        containerView = new LinearLayout(context);
        containerView.setId(IdResources.container_view);
        ViewHelper.setDefaultBackground(containerView);
        containerView.setOrientation(LinearLayout.VERTICAL);
        // Height wraps content, so the column grows with each added view and the scroll view has
        // something taller than itself to scroll.
        containerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView.addView(containerView);

        int hMargin = Dimens.companion.getDoubleUnit(requireContext());
        // The vertical margin reuses the horizontal double unit; labelSpacing is the smaller
        // bottom padding under text blocks that have more content after them.
        int vMargin = hMargin;
        int labelSpacing = ViewHelper.getSpacing(context);

        // The code below dereferences data, assetClassAllocation and summary without checks, so
        // all three must be non-null; only allocationSet is tested.
        MyLife data = ForecastManager.getInstance().getMyLifeData();

        /*
         * Explanation text
         **/
        DefaultTextView headerTextView = new DefaultTextView(context);
        headerTextView.setPadding(hMargin, vMargin, hMargin, labelSpacing);
        headerTextView.setLabelTextSize();
        String advisorName = TextFormatter.getString(ResourceIds.sponsor_name);
        // The explanation string is a format resource filled with the sponsor name read just
        // above.
        headerTextView.setText(TextFormatter.getFormattedString(ResourceIds.strategy_target_allocation_explanation,advisorName));
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerView.addView(headerTextView, headerParams);

        /*
         * Strategy summary label
         **/
        DefaultTextView strategyTitleTextView = new DefaultTextView(context);
        strategyTitleTextView.setPadding(hMargin, vMargin, hMargin, vMargin);
        strategyTitleTextView.setHeaderTitleSize();
        strategyTitleTextView.setBold(true);
        strategyTitleTextView.setText(data.assetClassAllocation.summary.targetAllocationLabel);
        LinearLayout.LayoutParams strategyTitleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerView.addView(strategyTitleTextView, strategyTitleParams);

        /*
         * Strategy summary description
         **/
        DefaultTextView strategyTextView = new DefaultTextView(context);
        strategyTextView.setPadding(hMargin, vMargin, hMargin, labelSpacing);
        strategyTextView.setLabelTextSize();
        strategyTextView.setText(data.assetClassAllocation.summary.targetAllocationDescription);
        LinearLayout.LayoutParams strategyTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerView.addView(strategyTextView, strategyTextParams);

        /* Target Allocation List Header */
        AllocationComparisonEntry rowData;
        // The table appears only when allocationSet is non-null; an empty list still draws the
        // header and its thick border but no rows.
        if (data.assetClassAllocation.allocationSet != null){
            RecommendationTargetAllocationListItem tableHeader = new RecommendationTargetAllocationListItem(context);
            // The header and every row receive identical ghost arguments; the header's strings
            // come through TextFormatter, while the rows mostly use context.getString.
            tableHeader.setGhostData(TextFormatter.getString(ResourceIds.classification_allocation_alternatives), TextFormatter.getString(ResourceIds.current), TextFormatter.getString(ResourceIds.alternative), 3, 5, 5, true);
            // The header row labels the three columns asset class, current and alternative; its
            // true flag, against false for data rows, marks it as the header.
            tableHeader.setData(TextFormatter.getString(ResourceIds.asset_class), TextFormatter.getString(ResourceIds.current), TextFormatter.getString(ResourceIds.alternative), true, ThemeColors.getSubtleTint());
            LinearLayout.LayoutParams headerItemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            headerItemParams.setMargins(hMargin, 0, hMargin, 0);
            containerView.addView(tableHeader,headerItemParams);
            // The border under the header is 2 dp thick; the same variable is reset to 1 dp before
            // the loop for the thinner row separators.
            int tableBorderSize = ViewUtils2.dpToPxInt(context,2);
            View listItemBorder2 = new View(context);
            listItemBorder2.setBackgroundColor(ThemeColors.getBorderTintByMode());
            LinearLayout.LayoutParams border2Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tableBorderSize);
            border2Params.setMargins(hMargin, 0, hMargin, 0);
            containerView.addView(listItemBorder2,border2Params);

            tableBorderSize = ViewUtils2.dpToPxInt(context,1);
            for (int i = 0; i < data.assetClassAllocation.allocationSet.size(); i++) {
                rowData = data.assetClassAllocation.allocationSet.get(i);
                RecommendationTargetAllocationListItem tableRow = new RecommendationTargetAllocationListItem(context);
                tableRow.setGhostData(TextFormatter.getString(ResourceIds.classification_allocation_alternatives), context.getString(ResourceIds.current), context.getString(ResourceIds.alternative), 3, 5, 5, true);

                // Each row shows the entry name, then userAllocation under the current column and
                // targetAllocation under the alternative column, both formatted by formatPercent
                // with the same arguments.
                tableRow.setData(rowData.name, NumberFormatUtils.formatPercent(rowData.userAllocation, true, false, 1), NumberFormatUtils.formatPercent(rowData.targetAllocation, true, false, 1), false, ThemeColors.getSubtleTint());
                LinearLayout.LayoutParams listItemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                listItemParams.setMargins(hMargin, 0, hMargin, 0);
                containerView.addView(tableRow, listItemParams);
                //Table border
                View listItemBorder = new View(context);
                listItemBorder.setBackgroundColor(ThemeColors.getBorderTintByMode());
                LinearLayout.LayoutParams borderParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tableBorderSize);
                borderParams.setMargins(hMargin, 0, hMargin, 0);
                containerView.addView(listItemBorder,borderParams);
            }
        }
        // The root view is returned rather than the scroll view, since the scroll view is already
        // attached to it.
        return rootView;
    }
}
