/*
 * Builds the header row of a recommendation card: an icon on the left, an expand/collapse button
 * on the right, and three stacked text lines between them for the takeaway, the value and its
 * range. The expanded flag given to the constructor fixes the layout. When it is true, the button
 * is hidden and the range sits beside the value on its baseline. When it is false, the range goes
 * below the value and the text stops left of the button. setRecommendation and
 * setTargetAllocationRecommendation fill the same four views from either data source, and the
 * expand state lives only in the button.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Locale;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.widget.ExpandCollapseButton;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLife;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeRecommendation;

import app.resources2.DrawableIds;
import app.resources3.IdResources;

import app.core.ViewUtils2;

import app.helpers.Dimens;
import app.helpers.ResourceIds;
import app.helpers.ThemeColors;

import chart.style.TextStyle;

import app.util2.TextMeasurer;

public class RecommendationHeaderView extends RelativeLayout
{
    protected ExpandCollapseButton expandCollapseButton;
    protected ImageView iconImageView;
    protected DefaultTextView titleLabel;
    protected DefaultTextView valueLabel;
    protected DefaultTextView rangeLabel;
    
    public RecommendationHeaderView(Context context) {
        this(context, false);
    }

    public RecommendationHeaderView(Context context, boolean expanded) {
        super(context);

        int padding = Dimens.Companion.getSpacing(context);
        // A quarter of the spacing, e.g. 16 gives 4; used for the small gaps between text lines.
        int halfPadding = padding/4;

        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setPadding(padding, padding, padding, padding);
        this.setBackgroundColor(ThemeColors.getInverseSurface());

        iconImageView = new ImageView(context);
        iconImageView.setId(IdResources.recommendation_icon);
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.addRule(ALIGN_PARENT_LEFT);
        iconParams.addRule(CENTER_VERTICAL);
        // alignWithParent makes RelativeLayout fall back to the parent edge when an anchor view is
        // gone, as the button is in expanded mode.
        iconParams.alignWithParent = true;
        this.addView(iconImageView, iconParams);

        expandCollapseButton = new ExpandCollapseButton(context);
        expandCollapseButton.setId(IdResources.recommendation_expand_collapse_button);
        expandCollapseButton.setVisibility(expanded ? GONE : VISIBLE);
        TextStyle style = new TextStyle(DefaultTextView.FONT_SIZE_DEFAULT);
        // Button side follows the height of a sample text line
        int sideLength = ViewUtils2.dpToPxInt(context, (int)TextMeasurer.measureText("Wg", style).size.getHeight()) + padding;
        LayoutParams circleParams = new LayoutParams(sideLength, sideLength);
        circleParams.addRule(ALIGN_PARENT_RIGHT);
        circleParams.addRule(CENTER_VERTICAL);
        circleParams.alignWithParent = true;
        circleParams.setMargins(padding, padding, padding, padding)
        ;
        this.addView(expandCollapseButton, circleParams);

        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.RIGHT_OF, iconImageView.getId());
        // Only in collapsed mode does the text stop at the button; in expanded mode the button is
        // gone and the text can reach the right edge.
        if (!expanded)
            textParams.addRule(LEFT_OF, expandCollapseButton.getId());
        textParams.addRule(ALIGN_PARENT_TOP);
        textParams.alignWithParent = true;

        titleLabel = new DefaultTextView(context);
        titleLabel.setId(IdResources.recommendation_title);
        titleLabel.setPadding(padding, 0, 0, halfPadding);
        titleLabel.setLabelTextSize();
        this.addView(titleLabel, textParams);

        textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.RIGHT_OF, iconImageView.getId());
        if (!expanded)
            textParams.addRule(LEFT_OF, expandCollapseButton.getId());
        textParams.addRule(BELOW, titleLabel.getId());
        textParams.alignWithParent = true;

        valueLabel = new DefaultTextView(context);
        valueLabel.setId(IdResources.recommendation_value);
        valueLabel.setPadding(padding, halfPadding, 0, halfPadding);
        valueLabel.setTextColor(ThemeColors.getPrimaryBlueTint());
        valueLabel.setTextSize(ViewUtils2.scaleFont(this.getContext(), 17));
        this.addView(valueLabel, textParams);

        rangeLabel = new DefaultTextView(context);
        rangeLabel.setId(IdResources.recommendation_range);
        rangeLabel.setTextSize(ViewUtils2.scaleFont(this.getContext(), 12));

        textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Expanded: the range follows the value on the same baseline. Collapsed: the range gets
        // its own line below the value, between icon and button.
        if (expanded) {
            textParams.addRule(RIGHT_OF, valueLabel.getId());
            textParams.addRule(BELOW, titleLabel.getId());
            textParams.addRule(ALIGN_BASELINE, valueLabel.getId());

            rangeLabel.setPadding(padding, halfPadding, 0 , 0);
        }
        else {
            textParams.addRule(RIGHT_OF, iconImageView.getId());
            textParams.addRule(LEFT_OF, expandCollapseButton.getId());
            textParams.addRule(BELOW, valueLabel.getId());

            rangeLabel.setPadding(padding, halfPadding, 0, 0);
        }
        this.addView(rangeLabel, textParams);
    }

    /**
     * recommendation.type must be non-null, since it is lowercased to build the icon name.
     */
    public void setRecommendation(MyLifeRecommendation recommendation) {
        Context context = getContext();

        // Set image resource
        String drawableString = "icon_recommendation_" + recommendation.type.toLowerCase(Locale.ROOT);
        // The icon is looked up by name at runtime; e.g. type "IDLE_CASH" gives
        // "icon_recommendation_idle_cash". getIdentifier returns 0 when no such drawable exists,
        // and the previous icon then stays. Locale.ROOT keeps the lowercasing independent of the
        // device language.
        int drawableId = context.getResources().getIdentifier(drawableString, "drawable", context.getPackageName());
        if (drawableId > 0)
            iconImageView.setImageResource(ResourceIds.identity(drawableId));

        // Set title text
        titleLabel.setText(recommendation.takeaway);

        // Set recommendation value text
        valueLabel.setText(recommendation.getRangeValueString());
        // Set recommendation range text
        rangeLabel.setText("(" + recommendation.getRangeTypeString() + ")");
    }

    /**
     * Uses a fixed icon and reads the takeaway and range text from MyLife's asset class allocation
     * instead of from a recommendation.
     */
    public void setTargetAllocationRecommendation(MyLife myLife) {
        iconImageView.setImageResource(ResourceIds.identity(DrawableIds.icon_recommendation_target_allocation));
        titleLabel.setText(myLife.assetClassAllocation.takeaway);
        valueLabel.setText(myLife.getTargetAllocationRangeValueString());
        rangeLabel.setText("(" + myLife.getTargetAllocationRangeTypeString() + ")");
    }

    /**
     * Flips only the button's state and changes nothing in this view's own layout.
     */
    public void toggleView() {
        boolean newState = !expandCollapseButton.isExpanded();
        expandCollapseButton.setExpanded(newState);
    }

    public ExpandCollapseButton getExpandCollapseButton() {
        return expandCollapseButton;
    }

    public boolean isExpanded() {
        return expandCollapseButton.isExpanded();
    }
}
