/*
 * Builds the advisor page for a user who has a service advisor, a sales advisor or both, from the
 * advisor info held by AdvisorManager. The three-argument constructor stacks the profile views in
 * advisorLayout, then a footer with an optional transfer-funds row, a caption and a column of
 * buttons, then a filler that takes any leftover height. advisorLayout runs as a row or a column
 * depending on tablet status and screen width, and it is set again on configuration changes. A
 * single email listener serves every email action and reads advisorInfo when it is clicked.
 */
package com.bridezo.pcapandroid.pcadvisor.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Px;

import app.resources.ResourceIds;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.widget.ListItemView;
import com.bridezo.pcapandroid.pcadvisor.manager.AdvisorManager;
import com.bridezo.pcapandroid.pcadvisor.model.AdvisorInfo;
import com.bridezo.pcapandroid.pcadvisor.ui.views.EmpowerAdvisorProfileView;

import app.core.DeviceUtils;

import app.analytics2.AnalyticsTracker;
import app.analytics2.EventTracker;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.TextStyles;
import app.helpers.ButtonUtils;
import app.helpers.ViewHelper;
import app.helpers.IntentHelper;
import app.helpers.DemoMode;
import app.helpers.ThemeColors;

public class EmpowerAdvisorView extends LinearLayout {
    private AdvisorInfo advisorInfo;
    /**
     * Null when the advisor info has no service advisor, because it is only created in that case,
     * so a caller attaching a listener must check for null first.
     */
    public ListItemView addFundsOptionsView;
    private LinearLayout advisorLayout;
    /**
     * Always created by the three-argument constructor but given no click listener here, so the
     * owner must attach one.
     */
    public Button updateRetirementPlannerButton;

    public interface AdvisorEmailClickListener {
        void onClick(boolean isSales);
    }

    /**
     * Shared by both profile views and the tablet email button. isSales picks the sales address
     * and name, and false picks the service ones. It returns before any tracking when the
     * demo-mode check returns true.
     */
    AdvisorEmailClickListener emailListener = new AdvisorEmailClickListener() {
        @Override
        public void onClick(boolean isSales) {
            if (DemoMode.Companion.blockIfDemoMode(getContext())) {
                return;
            }
            String emailAddress = isSales ? advisorInfo.email : advisorInfo.serviceEmail;
            String advisorNameToTrack = isSales ? advisorInfo.name : advisorInfo.serviceName;

            // Both trackers get the same advisor name before the email composer opens with the
            // fixed subject.
            EventTracker.getInstance().trackButtonSelect("financial_advisor_email", advisorNameToTrack);
            AnalyticsTracker.getInstance().trackEmailAdvisorClick(getContext(), "Advisor Page", "Advisor", isSales, advisorNameToTrack, TextFormatter.getString(ResourceIds.advisor_profile_email));
            IntentHelper.composeEmail(getContext(), emailAddress, TextFormatter.getString(ResourceIds.advisor_email_subject));
        }
    };

    /**
     * Adds no children and leaves advisorInfo and advisorLayout unset; only the three-argument
     * constructor builds the content.
     */
    public EmpowerAdvisorView(Context context) {
        super(context);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the orientation of advisorLayout is set again; the child layout params and the
        // divider chosen in the constructor are not rebuilt.
        updateLayoutOrientation(newConfig);
    }

    /**
     * A tablet gets a row only when the display is wider than 1280 pixels, in landscape or
     * portrait alike: a width of 1600 gives HORIZONTAL and 1200 gives VERTICAL. An orientation
     * that is neither leaves the current setting as it is, and a phone always gets VERTICAL.
     */
    public void updateLayoutOrientation(Configuration config) {
        if (DeviceUtils.isTablet(getContext())) {
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                advisorLayout.setOrientation(displayMetrics.widthPixels > 1280 ? HORIZONTAL : VERTICAL);
            } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                advisorLayout.setOrientation(displayMetrics.widthPixels > 1280 ? HORIZONTAL : VERTICAL);
            }
        } else {
            advisorLayout.setOrientation(VERTICAL);
        }
    }

    public EmpowerAdvisorView(Context context, OnClickListener onClickListener, OnClickListener scheduleACallListener) {
        super(context);

        // One gutter value drives every padding and margin below, and it is doubled where a larger
        // gap is wanted.
        @Px int screenGutterPadding = Dimens.Companion.getDoubleUnit(context);

        setOrientation(VERTICAL);

        advisorInfo = AdvisorManager.getInstance().getAdvisorInfo();
        // True exactly when one kind of advisor exists: service only or sales only gives true, and
        // both or neither gives false.
        boolean onlyOneAdvisor = advisorInfo.hasServiceAdvisor() != advisorInfo.hasSalesAdvisor();

        advisorLayout = new LinearLayout(context);
        advisorLayout.setPadding(screenGutterPadding, 0, screenGutterPadding, 0);
        advisorLayout.setBackgroundColor(ThemeColors.getSubtleTint());
        // Must run after advisorLayout exists and before the layout params below are chosen,
        // because they read the orientation it sets.
        updateLayoutOrientation(getResources().getConfiguration());
        addView(advisorLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams advisorViewLayoutParams;
        // In a row each profile gets zero width and weight 1, so two profiles split the width
        // evenly; in a column each fills the width. Both profiles share this one params object.
        if (advisorLayout.getOrientation() == HORIZONTAL) {
            advisorViewLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        } else {
            advisorViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        if (advisorInfo.hasServiceAdvisor()) {
            advisorLayout.addView(new EmpowerAdvisorProfileView(context, false, false, DeviceUtils.isTablet(getContext()), scheduleACallListener, emailListener), advisorViewLayoutParams);
            // A horizontal divider between the two profiles is added only when they are stacked.
            if (advisorInfo.hasSalesAdvisor() && advisorLayout.getOrientation() == VERTICAL) { // no vertical divider
                ViewHelper.addDefaultDivider(advisorLayout);
            }
        }
        if (advisorInfo.hasSalesAdvisor()) {
            // The service profile is added first, so when both advisors exist it sits above or to
            // the left of the sales profile. The sales profile is told whether a service advisor
            // also exists and gets onClickListener, while the service profile gets
            // scheduleACallListener.
            advisorLayout.addView(new EmpowerAdvisorProfileView(context, true, advisorInfo.hasServiceAdvisor(), DeviceUtils.isTablet(getContext()), onClickListener, emailListener), advisorViewLayoutParams);
        }

        LinearLayout advisorFooterLayout = new LinearLayout(getContext());
        advisorFooterLayout.setOrientation(LinearLayout.VERTICAL);
        advisorFooterLayout.setPadding(screenGutterPadding, screenGutterPadding, screenGutterPadding, screenGutterPadding * 2);
        ViewHelper.addDefaultDivider(advisorFooterLayout);

        // The transfer-funds row and the divider after it appear only when there is a service
        // advisor.
        if (advisorInfo.hasServiceAdvisor()) {
            addFundsOptionsView = new ListItemView(getContext());
            addFundsOptionsView.setData(TextFormatter.getString(ResourceIds.funding_transfer_funds), null);
            advisorFooterLayout.addView(addFundsOptionsView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            ViewHelper.addDefaultDivider(advisorFooterLayout);
        }

        DefaultTextView titleTextView = new DefaultTextView(context);
        TextStyles.styleSecondaryCaption(titleTextView);
        titleTextView.setText(TextFormatter.resolveStringRes(ResourceIds.advisor_client_footer_title_investment_service_client));
        titleTextView.setPadding(screenGutterPadding, screenGutterPadding * 2, screenGutterPadding, 0);
        if (DeviceUtils.isTablet(getContext())) {
            titleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        advisorFooterLayout.addView(titleTextView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        LinearLayout buttonsLayout = new LinearLayout(context);
        buttonsLayout.setOrientation(LinearLayout.VERTICAL);
        buttonsLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        buttonsLayout.setPadding(screenGutterPadding, screenGutterPadding * 2, screenGutterPadding, 0);

        // A tablet uses a fixed button width and a phone stretches buttons to full width. One
        // params object with top and bottom gutter margins is reused for every button.
        int buttonWidth = (DeviceUtils.isTablet(getContext())) ? ButtonUtils.getButtonWidthFor(context) : LayoutParams.MATCH_PARENT;
        ViewGroup.MarginLayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(buttonWidth, LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.setMargins(0, screenGutterPadding, 0, screenGutterPadding);

        // Only a tablet with exactly one advisor gets its own call and email buttons here.
        if (DeviceUtils.isTablet(getContext()) && onlyOneAdvisor) {
            ButtonUtils.ButtonStyleType salesButtonStyle = advisorInfo.hasSalesAdvisor() ? ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE : ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT;
            Button phoneButton = ButtonUtils.createButton(context, TextFormatter.getString(ResourceIds.schedule_a_call), salesButtonStyle, true);
            // With a sales advisor the call button is positive-styled, uses onClickListener and
            // comes first. With only a service advisor it is default-styled, uses
            // scheduleACallListener and comes after the email button.
            phoneButton.setOnClickListener(advisorInfo.hasSalesAdvisor() ? onClickListener : scheduleACallListener);
            phoneButton.setLayoutParams(buttonLayoutParams);

            String emailText = TextFormatter.getString(ResourceIds.email) + " " + advisorInfo.getAdvisorFirstName(advisorInfo.hasSalesAdvisor());
            Button emailButton = ButtonUtils.createButton(context, emailText, ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT, true);
            emailButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read at click time: with only a service advisor this is false, so
                    // emailListener writes to serviceEmail and tracks serviceName.
                    boolean isSales = advisorInfo.hasSalesAdvisor();
                    emailListener.onClick(isSales);
                }
            });
            emailButton.setLayoutParams(buttonLayoutParams);

            if (advisorInfo.hasSalesAdvisor()) {
                buttonsLayout.addView(phoneButton);
                buttonsLayout.addView(emailButton);
            } else {
                buttonsLayout.addView(emailButton);
                buttonsLayout.addView(phoneButton);
            }
        }

        updateRetirementPlannerButton = ButtonUtils.createButton(context, TextFormatter.getString(ResourceIds.advisor_empower_footer_button_update_retirement_planner), ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT, true);
        updateRetirementPlannerButton.setLayoutParams(buttonLayoutParams);
        buttonsLayout.addView(updateRetirementPlannerButton);
        advisorFooterLayout.addView(buttonsLayout);

        // Add the footer support ui.
        addView(advisorFooterLayout);
        View spaceFillerView = new View(context);
        ViewHelper.setDefaultBackground(spaceFillerView);
        // Weight 1 lets the filler take any leftover height, so the content stays at the top over
        // the default background.
        addView(spaceFillerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
    }

}
