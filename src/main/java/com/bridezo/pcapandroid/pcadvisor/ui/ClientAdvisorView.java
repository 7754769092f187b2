/*
 * Lays out the client advisor page as a vertical stack: option rows, a tinted block with service
 * and sales advisor profiles, a footer with a schedule-call action, and a filler view. On tablets
 * the option rows come first; on phones they follow the profiles. The option fields are public so
 * AdvisorFragment can attach its click listeners after construction, and which rows exist depends
 * on UserStage. Advisor data from AdvisorManager and the service advisor's appointment from
 * AppointmentManager are read only during construction.
 */
package com.bridezo.pcapandroid.pcadvisor.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import app.core.AppContext;
import app.core.DeviceUtils;
import app.core.UriUtils;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;
import app.resources.ResourceIds;

import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.manager.BaseTrackingEventManager;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.model.UserStage;
import com.bridezo.pcapandroid.core.ui.widget.ListItemView;
import com.bridezo.pcapandroid.pcadvisor.manager.AdvisorManager;
import com.bridezo.pcapandroid.pcadvisor.manager.AppointmentManager;
import com.bridezo.pcapandroid.pcadvisor.model.AdvisorInfo;
import com.bridezo.pcapandroid.pcadvisor.model.Appointment;
import com.bridezo.pcapandroid.pcadvisor.ui.views.AdvisorFooterView;
import com.bridezo.pcapandroid.pcadvisor.ui.views.AdvisorProfileView;

public class ClientAdvisorView extends LinearLayout {
    public ListItemView topicRanker;
    public ListItemView planningHistory;
    public ListItemView documents;
    public ListItemView holisticWealthManagement;
    public ListItemView addFundsOptionsView;
    public ListItemView additionalServices;
    private LinearLayout advisorLayout;
    private AdvisorProfileView serviceAdvisorInfoView;
    private AdvisorProfileView advisorInfoView;
    private AdvisorFooterView footerView;

    /**
     * Expects AdvisorManager to already hold advisor info, since advisorInfo is dereferenced
     * without a check.
     */
    public ClientAdvisorView(Context context, OnClickListener salesOnClickListener, OnClickListener serviceOnClickListener) {
        super(context);
        setOrientation(VERTICAL);
        AdvisorInfo advisorInfo = AdvisorManager.getInstance().getAdvisorInfo();
        boolean isTablet = DeviceUtils.isTablet(context);

        if (isTablet) {
            addOptionViews();
            ViewHelper.addDefaultDivider(this);
        }

        advisorLayout = new LinearLayout(context);
        advisorLayout.setBackgroundColor(ThemeColors.getSubtleTint());
        // The orientation must be set before the LayoutParams below are chosen, because that
        // choice reads it.
        updateLayoutOrientation(getResources().getConfiguration());
        addView(advisorLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Horizontal gives each profile zero width with weight 1, so two profiles split the row
        // equally; vertical stacks them at full width.
        LinearLayout.LayoutParams lp = advisorLayout.getOrientation() == HORIZONTAL ?
                new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f) :
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        if (advisorInfo.hasServiceAdvisor()) {
            serviceAdvisorInfoView = new AdvisorProfileView(context, false, true, DeviceUtils.isTablet(getContext()), serviceOnClickListener);
            advisorLayout.addView(serviceAdvisorInfoView, lp);
            // Dividers separate stacked profiles only; side by side they need none.
            if (advisorLayout.getOrientation() == VERTICAL) {
                ViewHelper.addDefaultDivider(advisorLayout);
            }
        }

        if (advisorInfo.hasSalesAdvisor()) {
            advisorInfoView = new AdvisorProfileView(context, true, true, DeviceUtils.isTablet(getContext()), salesOnClickListener);
            advisorLayout.addView(advisorInfoView, lp);
            // When a service advisor is shown too, the sales profile's schedule-call text is
            // hidden, which leaves the service profile and the footer as the call entry points.
            if (advisorInfo.hasServiceAdvisor() && advisorInfoView.getScheduleACallTextView() != null) {
                advisorInfoView.getScheduleACallTextView().setVisibility(View.GONE);
            }
        }

        if (!isTablet) {
            addOptionViews();
        }

        footerView = new AdvisorFooterView(context);
        footerView.setNoWeights();
        String footerTitle;
        // The ordinal comparison amounts to an exact stage match: only H_INVESTMENT_SERVICE_CLIENT
        // gets the investment-service footer title.
        if (UserStage.getUserStage(context).ordinal() == UserStage.H_INVESTMENT_SERVICE_CLIENT.ordinal()) {
            footerTitle = TextFormatter.getString(ResourceIds.advisor_client_footer_title_investment_service_client);
        } else {
            footerTitle = TextFormatter.getString(ResourceIds.advisor_client_footer_title);
        }
        // Looks up an appointment with the service advisor; if one exists, its own schedule-call
        // text replaces the default label.
        Appointment appointment = AppointmentManager.getInstance().getAppointmentsByAdvisorId(advisorInfo.serviceId);
        if (appointment != null) {
            footerView.setContent(footerTitle, appointment.getScheduleACallText());
        } else {
            footerView.setContent(footerTitle, TextFormatter.getString(ResourceIds.schedule_a_call));
        }
        // The footer button always uses the service listener, even when only a sales advisor is
        // shown.
        footerView.actionButton.setOnClickListener(serviceOnClickListener);
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // filler view that takes up the remaining height
        View spaceView = new View(context);
        ViewHelper.setDefaultBackground(spaceView);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        addView(spaceView, layoutParams);
    }

    /**
     * Each row is preceded by a divider. Topic ranker, planning history, transfer funds and
     * additional services are always added. The constructor calls this exactly once, before the
     * profiles on tablets or after them on phones.
     */
    private void addOptionViews() {
        Context context = getContext();
        topicRanker = new ListItemView(context);
        topicRanker.setData(TextFormatter.getString(ResourceIds.advisor_menu_item_topic_ranker), null);
        topicRanker.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Builds a tracking-tagged navigation URI for the topic ranker with source
                // ADVISOR_PAGE and broadcasts it as pending navigation, so the fragment does not
                // need to attach a listener here.
                Uri uri = UriUtils.parseUri(BaseTrackingEventManager.getInstance().getTrackingEventComponent(NavigationCode.AppNavigationScreenFPTopicRanker, getClass(), "?source=" + "ADVISOR_PAGE"));
                AppNavigationManager.getInstance().broadcastPendingNavigation(AppContext.getAppContext(), uri);
            }
        });
        ViewHelper.addDefaultDivider(this);
        addView(topicRanker, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        planningHistory = new ListItemView(context);
        planningHistory.setData(TextFormatter.getString(ResourceIds.advisor_menu_item_planning_history), null);
        planningHistory.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                Uri uri = UriUtils.parseUri(BaseTrackingEventManager.getInstance().getTrackingEventComponent(NavigationCode.AppNavigationScreenFPPlanningHistory, getClass(), "?source=" + "ADVISOR_PAGE"));
                AppNavigationManager.getInstance().broadcastPendingNavigation(AppContext.getAppContext(), uri);
            }
        });
        ViewHelper.addDefaultDivider(this);
        addView(planningHistory, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        UserStage advisorStage = UserStage.getUserStage(context);
        // Documents appears for any stage at or past E_SIGNED_CLIENT in enum order; below that the
        // field stays null.
        if (advisorStage.ordinal() >= UserStage.E_SIGNED_CLIENT.ordinal()) {
            documents = new ListItemView(context);
            documents.setData(TextFormatter.getString(ResourceIds.advisor_menu_item_view_documents), null);
            ViewHelper.addDefaultDivider(this);
            addView(documents, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        // Holistic wealth management needs exactly F_PCG_QUALIFIED; later stages do not get it,
        // and the field stays null otherwise.
        if (advisorStage == UserStage.F_PCG_QUALIFIED) {
            holisticWealthManagement = new ListItemView(context);
            holisticWealthManagement.setData(TextFormatter.getString(ResourceIds.holistic_wealth_management), null);
            ViewHelper.addDefaultDivider(this);
            addView(holisticWealthManagement, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        addFundsOptionsView = new ListItemView(context);
        addFundsOptionsView.setData(TextFormatter.getString(ResourceIds.funding_transfer_funds), null);
        ViewHelper.addDefaultDivider(this);
        addView(addFundsOptionsView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);


        additionalServices = new ListItemView(context);
        additionalServices.setData(TextFormatter.getString(ResourceIds.additional_services), null);
        ViewHelper.addDefaultDivider(this);
        addView(additionalServices, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-applies the orientation rule to advisorLayout when this view receives a configuration
        // change.
        super.onConfigurationChanged(newConfig);
        updateLayoutOrientation(newConfig);
    }

    /**
     * Tablets use the same rule in both orientations: wider than 1280 pixels is horizontal, so a
     * 1600 px wide portrait tablet gets side-by-side profiles while 1200 px stacks them. Phones
     * always stack, and on tablets any other orientation value leaves the orientation unchanged.
     */
    public void updateLayoutOrientation(Configuration newConfig) {
        if (DeviceUtils.isTablet(getContext())) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                advisorLayout.setOrientation(displayMetrics.widthPixels > 1280 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                advisorLayout.setOrientation(displayMetrics.widthPixels > 1280 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            }
        } else {
            advisorLayout.setOrientation(LinearLayout.VERTICAL);
        }
    }
}
