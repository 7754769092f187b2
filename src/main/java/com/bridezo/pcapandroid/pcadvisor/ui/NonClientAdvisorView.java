/*
 * Builds the advisor page for non-clients as a vertical stack: a header with an action button,
 * collapsible sections for key benefits, the sales advisor when there is one, process and fees,
 * then a footer and a filler. Header and footer text depend on whether the user is qualified and,
 * for a qualified user, on whether an appointment exists for the advisor. Each section is a header
 * from makeSectionHeader, followed by a content view that starts hidden and that
 * setOnClickListenerForHeader toggles. The section views are public fields so the owner can reach
 * them after construction.
 */
package com.bridezo.pcapandroid.pcadvisor.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.resources.ResourceIds;

import com.bridezo.pcapandroid.core.model.UserStage;
import com.bridezo.pcapandroid.core.ui.widget.ChevronView;
import com.bridezo.pcapandroid.core.ui.widget.WeightedLayout;
import com.bridezo.pcapandroid.pcadvisor.manager.AdvisorManager;
import com.bridezo.pcapandroid.pcadvisor.manager.AppointmentManager;
import com.bridezo.pcapandroid.pcadvisor.model.AdvisorInfo;
import com.bridezo.pcapandroid.pcadvisor.model.Appointment;
import com.bridezo.pcapandroid.pcadvisor.ui.views.AdvisorFooterView;
import com.bridezo.pcapandroid.pcadvisor.ui.views.AdvisorProfileView;
import com.bridezo.pcapandroid.pcadvisor.ui.views.AdvisorSectionView;
import com.bridezo.pcapandroid.pcadvisor.ui.views.nonclient.KeyBenefitsView;
import com.bridezo.pcapandroid.pcadvisor.ui.views.nonclient.NonClientHeaderView;
import com.bridezo.pcapandroid.pcadvisor.ui.views.nonclient.OurFeesView;
import com.bridezo.pcapandroid.pcadvisor.ui.views.nonclient.OurProcessView;

import appointments.MarketingNumbersManager;

import app.core.DeviceUtils;

import app.helpers.TextFormatter;
import app.helpers.ViewHelper;
import app.helpers.ThemeColors;

public class NonClientAdvisorView extends LinearLayout {
    public static final float DEFAULT_ADVISOR_FONT_SIZE = 16f;

    public NonClientHeaderView headerView;
    public AdvisorSectionView keyBenefitsSectionHeader;
    public KeyBenefitsView keyBenefitsSection;
    public AdvisorSectionView advisorSectionHeader;
    public WeightedLayout advisorInfoViewWrapper;
    public AdvisorProfileView advisorInfoView;
    public AdvisorSectionView ourProcessSectionHeader;
    public OurProcessView ourProcessSection;
    public AdvisorSectionView ourFeesSectionHeader;
    public OurFeesView ourFeesSection;
    public AdvisorFooterView footerView;

    public NonClientAdvisorView(Context context, OnClickListener scheduleACallListener) {
        super(context);
        // Fetched once: its id drives the appointment lookups, and its sales-advisor flag decides
        // whether the advisor section exists.
        AdvisorInfo advisorInfo = AdvisorManager.getInstance().getAdvisorInfo();
        setOrientation(LinearLayout.VERTICAL);
        ViewHelper.setDefaultBackground(this);

        // The negated not-qualified check, which picks the header and footer wording below.
        boolean isQualified = !UserStage.userNotQualified(context);

        // Header Section
        headerView = new NonClientHeaderView(context);
        // The marketing line joins the start text, the aum figure's formatted text and the end
        // text with single spaces.
        String marketingNumberString = TextFormatter.getString(ResourceIds.advisor_non_client_header_footer_start) + " " + MarketingNumbersManager.loadMarketingNumbers(context).aum.formatted + " " +
                TextFormatter.getString(ResourceIds.advisor_non_client_header_footer_end);
        if(isQualified) {
            // For a qualified user the button text comes from the appointment when there is one,
            // and from the plain schedule-a-call text otherwise. A user who is not qualified gets
            // a different body and the more-accounts label instead.
            Appointment appointment = AppointmentManager.getInstance().getAppointmentsByAdvisorId(advisorInfo.id);
            if (appointment != null) {
                headerView.setContent(TextFormatter.getString(ResourceIds.advisor_non_client_header_title), TextFormatter.getString(ResourceIds.advisor_non_client_header_body), appointment.getScheduleACallText(), marketingNumberString);
            } else {
                headerView.setContent(TextFormatter.getString(ResourceIds.advisor_non_client_header_title), TextFormatter.getString(ResourceIds.advisor_non_client_header_body), TextFormatter.getString(ResourceIds.schedule_a_call), marketingNumberString);
            }
        } else {
            headerView.setContent(TextFormatter.getString(ResourceIds.advisor_non_client_header_title), TextFormatter.getString(ResourceIds.advisor_non_client_header_body_non_qualified), TextFormatter.getString(ResourceIds.advisor_menu_item_link_more_accounts), marketingNumberString);
        }

        // The button uses the same listener whatever its label says, including the more-accounts
        // label shown to a user who is not qualified.
        headerView.actionButton.setOnClickListener(scheduleACallListener);
        this.addView(headerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Accordion Sections
        // Key benefits
        keyBenefitsSectionHeader = makeSectionHeader(TextFormatter.getString(ResourceIds.advisor_section_header_key_benefits));

        keyBenefitsSection = new KeyBenefitsView(context);
        // Each section's content starts hidden, and a tap on its header shows it.
        keyBenefitsSection.setVisibility(View.GONE);
        this.addView(keyBenefitsSection, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListenerForHeader(keyBenefitsSectionHeader, keyBenefitsSection);

        // Advisor Info
        if (advisorInfo.hasSalesAdvisor()) {
            advisorSectionHeader = makeSectionHeader(TextFormatter.getString(ResourceIds.advisor_section_header_meet_your_advisor));

            advisorInfoViewWrapper = new WeightedLayout(context);
            if (DeviceUtils.isTablet(context)) {
                advisorInfoViewWrapper.setWeights(4, 3, 4, 3);
            } else {
                advisorInfoViewWrapper.setNoWeights();
            }
            ViewHelper.setDefaultBackground(advisorInfoViewWrapper);
            // The profile's action uses the same scheduleACallListener as the header and footer
            // buttons.
            advisorInfoView = new AdvisorProfileView(context, true, false, false, scheduleACallListener);
            advisorInfoViewWrapper.addViewToLayout(advisorInfoView);
            advisorInfoViewWrapper.setVisibility(View.GONE);
            this.addView(advisorInfoViewWrapper, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            setOnClickListenerForHeader(advisorSectionHeader, advisorInfoViewWrapper);
        }

        // Our Process
        ourProcessSectionHeader = makeSectionHeader(TextFormatter.getString(ResourceIds.advisor_section_header_our_process));

        ourProcessSection = new OurProcessView(context);
        ourProcessSection.setVisibility(View.GONE);
        this.addView(ourProcessSection, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListenerForHeader(ourProcessSectionHeader, ourProcessSection);

        // Our Fees
        ourFeesSectionHeader = makeSectionHeader(TextFormatter.getString(ResourceIds.advisor_section_header_our_fees));

        ourFeesSection = new OurFeesView(context);
        ourFeesSection.setVisibility(View.GONE);
        this.addView(ourFeesSection, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListenerForHeader(ourFeesSectionHeader, ourFeesSection);

        // Footer
        footerView = new AdvisorFooterView(context);
        if(isQualified) {
            // The appointment is looked up again rather than reused from the header step, and the
            // same rule applies: its text if it exists, otherwise schedule-a-call.
            Appointment appointment = AppointmentManager.getInstance().getAppointmentsByAdvisorId(advisorInfo.id);
            if (appointment != null) {
                footerView.setContent(TextFormatter.getString(ResourceIds.advisor_non_client_footer_title), appointment.getScheduleACallText());
            } else {
                footerView.setContent(TextFormatter.getString(ResourceIds.advisor_non_client_footer_title), TextFormatter.getString(ResourceIds.schedule_a_call));
            }
        }
        else {
            footerView.setContent(TextFormatter.getString(ResourceIds.advisor_non_client_footer_title_non_qualified), TextFormatter.getString(ResourceIds.advisor_menu_item_link_more_accounts));
        }
        footerView.actionButton.setOnClickListener(scheduleACallListener);
        this.addView(footerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Ensure layout is pushed to the top
        View spaceFillerView = new View(context);
        ViewHelper.setDefaultBackground(spaceFillerView);
        // Weight 1 lets the filler take any leftover height, which keeps the sections at the top.
        this.addView(spaceFillerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * Adds the new header and then a dim-gray divider with a freshly generated id directly to this
     * layout, and returns the header so the caller can attach a toggle; the caller adds the
     * content after it.
     */
    public AdvisorSectionView makeSectionHeader(String title) {
        AdvisorSectionView retVal = new AdvisorSectionView(getContext());
        retVal.headerTextView.setText(title);
        this.addView(retVal, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ViewHelper.addDividerWithColor(this, ViewHelper.generateId(), ThemeColors.getDimGray());
        return retVal;
    }

    /**
     * Each tap flips the content between VISIBLE and GONE. The chevron points UP on collapse and
     * DOWN on expand.
     */
    public void setOnClickListenerForHeader(AdvisorSectionView header, final ViewGroup content) {
        header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than VISIBLE, INVISIBLE included, counts as collapsed and gets
                // expanded. The clicked view is the header itself, which is why the casts to
                // AdvisorSectionView hold.
                if (content.getVisibility() == View.VISIBLE) {
                    content.setVisibility(View.GONE);
                    ((AdvisorSectionView) v).toggleView.setDirection(ChevronView.Direction.UP);
                } else {
                    content.setVisibility(View.VISIBLE);
                    ((AdvisorSectionView) v).toggleView.setDirection(ChevronView.Direction.DOWN);
                }
            }
        });
    }
}
