/*
 * Builds a goal row as a RelativeLayout whose children are placed by id-based rules. These are a
 * left-centred icon, a hidden message on top, a title with the amount to its right, a pair of
 * subtitles, and a hidden tax line. Views are created in the order their anchors are needed, so
 * each generated id exists before another child's rule refers to it. One setData overload fills
 * the row from a life goal's description parts and the other from a college planner goal; neither
 * shows the message. The padding and icon setup methods are public hooks that the constructor
 * calls, so a subclass can change them.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultSelector;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.widget.EllipseImageView;
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlannerProfile;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeGoal;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeGoalAdditionalAttributes;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeGoalCellDescriptionParts;

import app.resources2.DimenIds;
import app.resources.ResourceIds;

import app.core.ViewUtils2;
import app.core.NumberFormatUtils;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.ViewHelper;

public class ForecastGoalListItem extends RelativeLayout {

    protected FrameLayout iconImageView;
    protected DefaultTextView goalMessage;
    protected DefaultTextView amountLabel;
    protected DefaultTextView titleLabel;
    protected DefaultTextView subtitleLeftLabel;
    protected DefaultTextView subtitleRightLabel;
    protected DefaultTextView taxLabel;
    public ForecastGoalListItem(Context context) {
        super(context);

        setId(ViewHelper.generateId());

        Resources resources = context.getResources();
        int inward = Dimens.companion.getDefaultPadding(context);
        // Padding steps halve with integer division: a default padding of 10 gives inUp 5 and
        // inUpUp 2.
        int inUp = inward / 2;
        int inUpUp = inUp / 2;

        setGravity(Gravity.CENTER_VERTICAL);
        // Rows are at least the table row height, even when the labels are short.
        setMinimumHeight(resources.getDimensionPixelSize(DimenIds.STYLE_TABLE_ROW_HEIGHT));
        setBackground(new DefaultSelector());
        setItemPadding(inward);

        // Must run before the title and subtitles are built, because their RIGHT_OF rules read
        // iconImageView's id.
        getIconImageView(context);
        RelativeLayout.LayoutParams layoutParams;
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.alignWithParent = true;
        goalMessage = new DefaultTextView(context);
        goalMessage.setPadding(inward * 2, inUp, inward, inUp);
        goalMessage.setTextSize(ViewUtils2.scaleFont(context, 17f));
        goalMessage.setId(ViewHelper.generateId());
        addView(goalMessage, layoutParams);
        // Starts gone and neither setData shows it, yet the amount and title still anchor BELOW
        // it.
        goalMessage.setVisibility(GONE);

        // The amount is created before the title, because the title's LEFT_OF and ALIGN_BASELINE
        // rules reference the amount's id.
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        layoutParams.addRule(BELOW, goalMessage.getId());
        amountLabel = new DefaultTextView(context);
        setAmountLabelPadding(inward, inUp, inUpUp);
        amountLabel.setTextSize(ViewUtils2.scaleFont(context, 15f));
        amountLabel.setId(ViewHelper.generateId());
        amountLabel.setGravity(Gravity.RIGHT);
        addView(amountLabel, layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(BELOW, goalMessage.getId());
        layoutParams.addRule(RIGHT_OF, iconImageView.getId());
        layoutParams.addRule(LEFT_OF, amountLabel.getId());
        // Baseline alignment keeps the single-line title level with the amount text on its right.
        layoutParams.addRule(ALIGN_BASELINE, amountLabel.getId());
        titleLabel = new DefaultTextView(context);
        titleLabel.setSingleLine();
        setTitleLabelPadding(inward, inUp, inUpUp);
        titleLabel.setTextSize(ViewUtils2.scaleFont(getContext(), 15f));
        titleLabel.setId(ViewHelper.generateId());
        addView(titleLabel, layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(BELOW, titleLabel.getId());
        // alignWithParent makes RelativeLayout use the parent as the anchor when a referenced view
        // is gone.
        layoutParams.alignWithParent = true;
        subtitleRightLabel = new DefaultTextView(context);
        subtitleRightLabel.setPadding(inUp, inUpUp, 0, inUpUp);
        subtitleRightLabel.setTextSize(ViewUtils2.scaleFont(getContext(), 12f));
        subtitleRightLabel.setSubtitleTextColor();
        subtitleRightLabel.setId(ViewHelper.generateId());
        subtitleRightLabel.setGravity(Gravity.RIGHT);
        addView(subtitleRightLabel, layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RIGHT_OF, iconImageView.getId());
        // The left subtitle fills the space between the icon and the right subtitle and shares
        // that subtitle's baseline.
        layoutParams.addRule(LEFT_OF, subtitleRightLabel.getId());
        layoutParams.addRule(ALIGN_BASELINE, subtitleRightLabel.getId());
        layoutParams.addRule(BELOW, titleLabel.getId());
        layoutParams.alignWithParent = true;
        subtitleLeftLabel = new DefaultTextView(context);
        subtitleLeftLabel.setPadding(inward, inUpUp, inUp, inUpUp);
        subtitleLeftLabel.setTextSize(ViewUtils2.scaleFont(getContext(), 12f));
        subtitleLeftLabel.setSubtitleTextColor();
        subtitleLeftLabel.setId(ViewHelper.generateId());
        addView(subtitleLeftLabel, layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RIGHT_OF, iconImageView.getId());
        layoutParams.addRule(BELOW, subtitleLeftLabel.getId());
        layoutParams.alignWithParent = true;
        taxLabel = new DefaultTextView(context);
        taxLabel.setPadding(inward, inUpUp, 0, inUpUp);
        taxLabel.setTextSize(ViewUtils2.scaleFont(getContext(), 12f));
        taxLabel.setSubtitleTextColor();
        taxLabel.setId(ViewHelper.generateId());
        // Stays hidden until setData receives a non-empty tax string.
        taxLabel.setVisibility(GONE);
        addView(taxLabel, layoutParams);
    }

    /**
     * Creates the icon, stores it in iconImageView and adds it left-aligned and vertically
     * centred. An override must still assign iconImageView, because the constructor's later rules
     * read its id.
     */
    public void getIconImageView(Context context) {
        iconImageView = new EllipseImageView(context);
        RelativeLayout.LayoutParams layoutParams;

        iconImageView.setId(ViewHelper.generateId());
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.alignWithParent = true;
        addView(iconImageView, layoutParams);
    }

    public void setData(MyLifeGoal goal, String financialCompanyName, int successPercent, String taxDescription) {
        MyLifeGoalCellDescriptionParts myLifeGoalCellDescriptionParts = MyLifeGoal.getGoalCellDescriptionParts(goal, financialCompanyName, successPercent, taxDescription);
        Context context = getContext();
        // The tint and image apply only when the icon is an EllipseImageView, which is the type
        // created by getIconImageView here.
        if (iconImageView instanceof EllipseImageView) {
            ((EllipseImageView)iconImageView).setBackgroundTint(myLifeGoalCellDescriptionParts.tint);

            Resources resources = context.getResources();
            // The drawable is resolved by resource name. getIdentifier returns 0 when no such
            // drawable exists, and the icon image is then left unchanged.
            int drawableId = resources.getIdentifier(myLifeGoalCellDescriptionParts.iconImageName, "drawable", context.getPackageName());
            if (drawableId > 0) {
                ((EllipseImageView)iconImageView).setImage(drawableId);
            }
        }
        titleLabel.setText(myLifeGoalCellDescriptionParts.titleString);
        amountLabel.setText(myLifeGoalCellDescriptionParts.amountString);
        if (TextUtils.isEmpty(myLifeGoalCellDescriptionParts.amountRepetitionString)) {
            // Clears text left over from an earlier goal when no repetition text is given.
            subtitleRightLabel.setText("");
        } else {
            subtitleRightLabel.setText(myLifeGoalCellDescriptionParts.amountRepetitionString);
        }
        // For annual savings goals, the left subtitle shows the investible asset amount instead of
        // a date, as currency with no decimals; a missing attributes object or amount counts as 0.
        if (MyLifeGoal.isIncomeType(MyLifeGoal.MyLifeGoalIncome.ANNUAL_SAVINGS, goal.goalCategoryKey)) {
            MyLifeGoalAdditionalAttributes additionalAttributes = goal.additionalAttributes;
            double investibleAmount = 0;
            if (additionalAttributes != null) {
                if (additionalAttributes.investibleAssetAmount != null) {
                    investibleAmount = Double.valueOf(additionalAttributes.investibleAssetAmount);
                }
            }
            subtitleLeftLabel.setText(TextFormatter.getFormattedString(ResourceIds.x_today, NumberFormatUtils.formatCurrency(investibleAmount, true, false, 0)));

        } else {
            subtitleLeftLabel.setText(myLifeGoalCellDescriptionParts.dateString);
        }
        // The tax line is shown only for a non-empty tax string and hidden otherwise, so a reused
        // row drops an old value.
        if (TextUtils.isEmpty(myLifeGoalCellDescriptionParts.taxString)) {
            taxLabel.setVisibility(GONE);
        } else {
            taxLabel.setText(myLifeGoalCellDescriptionParts.taxString);
            taxLabel.setVisibility(VISIBLE);
        }
    }

    public void setData(CollegePlannerProfile.CollegePlannerGoal collegePlannerGoal, int tint) {

        // Colours the icon's background directly, instead of using the tint that the other
        // overload applies.
        iconImageView.setBackgroundColor(tint);
        titleLabel.setText(collegePlannerGoal.collegeGoal.mylifeGoalDescription);
        amountLabel.setText(TextFormatter.getFormattedString(ResourceIds.x_per_year, NumberFormatUtils.formatCurrency(collegePlannerGoal.collegeGoal.annualCostToBeCovered, true, false, 0)));

        subtitleRightLabel.setText(TextFormatter.getFormattedString(ResourceIds.for_x_years, collegePlannerGoal.collegeGoal.collegeDuration));

        String startsInText = TextFormatter.getFormattedString(ResourceIds.in_x, collegePlannerGoal.collegeGoal.birthYear + collegePlannerGoal.collegeGoal.collegeStartAge);
        subtitleLeftLabel.setText(startsInText);
        // College rows never show the tax line.
        taxLabel.setVisibility(GONE);
    }

    /**
     * A constructor hook; here only inUp and inUpUp are used, and inward is passed in for
     * overrides.
     */
    public void setAmountLabelPadding(int inward, int inUp, int inUpUp) {
        amountLabel.setPadding(inUp, inUpUp, 0, inUpUp);
    }

    public void setItemPadding(int inward) {
        setPadding(inward, inward, inward, inward);
    }

    /**
     * A constructor hook for the title padding; the inward left padding separates the title from
     * the icon.
     */
    public void setTitleLabelPadding(int inward, int inUp, int inUpUp) {
        titleLabel.setPadding(inward, inUpUp, inUp, inUpUp);
    }
}
