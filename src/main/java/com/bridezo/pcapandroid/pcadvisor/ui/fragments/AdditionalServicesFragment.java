/*
 * Builds a scrolling screen of ten collapsible text sections followed by a footer that offers to
 * schedule a call. onCreateView calls addSectionWithTitleAndBody once for each title and content
 * resource pair, in order. Each call stacks a header, a white separator and a hidden body into one
 * vertical LinearLayout. setOnClickListenerForHeader then wires each header to show or hide its
 * own body. The footer text depends on whether an appointment is found for the current advisor's
 * serviceId, and its button reads the advisor info again when tapped before opening the
 * appointment flow. The finished list is wrapped in a ScrollView and attached to the inherited
 * rootView.
 */
package com.bridezo.pcapandroid.pcadvisor.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.resources.ResourceIds;

import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.core.ui.widget.ChevronView;
import com.bridezo.pcapandroid.pcadvisor.manager.AdvisorManager;
import com.bridezo.pcapandroid.pcadvisor.manager.AppointmentManager;
import com.bridezo.pcapandroid.pcadvisor.model.AdvisorInfo;
import com.bridezo.pcapandroid.pcadvisor.model.Appointment;
import com.bridezo.pcapandroid.pcadvisor.ui.views.AdvisorFooterView;
import com.bridezo.pcapandroid.pcadvisor.ui.views.AdvisorSectionView;
import com.bridezo.pcapandroid.pcadvisor.ui.views.DefaultAdvisorInfoView;

import app.core.ViewUtils2;

import app.resources7.MainDrawerView;

import app.helpers.TextFormatter;
import app.helpers.ViewHelper;

public class AdditionalServicesFragment extends BaseFragment {
    /**
     * Appends three children to parent in a fixed order: header, separator, body. The header
     * listener captures the body created in the same call, so each header controls only its own
     * body. Nothing here sets the header's chevron, so its first direction comes from
     * AdvisorSectionView itself.
     */
    public void addSectionWithTitleAndBody(String title, String body, LinearLayout parent) {
        AdvisorSectionView sectionView = new AdvisorSectionView(getActivity());
        sectionView.headerTextView.setText(title);
        parent.addView(sectionView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The separator stays visible even when the body below it is hidden, so collapsed sections
        // still show a line under each header.
        View separator = new View(getActivity());
        separator.setBackgroundColor(Color.WHITE);
        parent.addView(separator, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewUtils2.dpToPxInt(getActivity(), 2)));
        DefaultAdvisorInfoView infoView = new DefaultAdvisorInfoView(getActivity());
        infoView.setText(body);
        // GONE, so a collapsed body takes no space in the vertical list.
        infoView.setVisibility(View.GONE);
        parent.addView(infoView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOnClickListenerForHeader(sectionView, infoView);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitle(TextFormatter.getString(ResourceIds.additional_services));
        // The back arrow is shown only when the hosting activity is a MainDrawerView; any other
        // host gets just the title.
        if (getActivity() instanceof MainDrawerView) {
            ((MainDrawerView) getActivity()).showBackArrow();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The return value of the superclass call is ignored; the built content is added to the
        // inherited rootView at the end, and that view is returned instead.
        super.onCreateView(layoutInflater, viewGroup, bundle);
        LinearLayout linearLayout = new LinearLayout(getActivity());
        // Vertical, so sections stack in the order they are added here.
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setId(ViewHelper.generateId());
        // Sections appear in index order 0 through 9, so adding or removing one means adding or
        // removing a line here with matching title and content resources.
        addSectionWithTitleAndBody(TextFormatter.getString(ResourceIds.additional_services_title_0), TextFormatter.getString(ResourceIds.additional_services_content_0), linearLayout);
        addSectionWithTitleAndBody(TextFormatter.getString(ResourceIds.additional_services_title_1), TextFormatter.getString(ResourceIds.additional_services_content_1), linearLayout);
        addSectionWithTitleAndBody(TextFormatter.getString(ResourceIds.additional_services_title_2), TextFormatter.getString(ResourceIds.additional_services_content_2), linearLayout);
        addSectionWithTitleAndBody(TextFormatter.getString(ResourceIds.additional_services_title_3), TextFormatter.getString(ResourceIds.additional_services_content_3), linearLayout);
        addSectionWithTitleAndBody(TextFormatter.getString(ResourceIds.additional_services_title_4), TextFormatter.getString(ResourceIds.additional_services_content_4), linearLayout);
        addSectionWithTitleAndBody(TextFormatter.getString(ResourceIds.additional_services_title_5), TextFormatter.getString(ResourceIds.additional_services_content_5), linearLayout);
        addSectionWithTitleAndBody(TextFormatter.getString(ResourceIds.additional_services_title_6), TextFormatter.getString(ResourceIds.additional_services_content_6), linearLayout);
        addSectionWithTitleAndBody(TextFormatter.getString(ResourceIds.additional_services_title_7), TextFormatter.getString(ResourceIds.additional_services_content_7), linearLayout);
        addSectionWithTitleAndBody(TextFormatter.getString(ResourceIds.additional_services_title_8), TextFormatter.getString(ResourceIds.additional_services_content_8), linearLayout);
        addSectionWithTitleAndBody(TextFormatter.getString(ResourceIds.additional_services_title_9), TextFormatter.getString(ResourceIds.additional_services_content_9), linearLayout);

        // The advisor and appointment are read once while the view is built, so the footer text
        // reflects their state at that moment. With no advisor info the lookup is skipped and
        // appointment stays null.
        AdvisorInfo currentUserAdvisorInfo = AdvisorManager.getInstance().getAdvisorInfo();
        AdvisorFooterView additionalServicesFooter = new AdvisorFooterView(getActivity());
        Appointment appointment = currentUserAdvisorInfo != null
                ? AppointmentManager.getInstance().getAppointmentsByAdvisorId(currentUserAdvisorInfo.serviceId)
                : null;
        // A found appointment supplies its own call text; otherwise the generic schedule-a-call
        // string is used, and both branches share the same title.
        if (appointment != null) {
            additionalServicesFooter.setContent(
                    TextFormatter.getString(ResourceIds.additional_services_footer_title),
                    appointment.getScheduleACallText());
        } else {
            additionalServicesFooter.setContent(
                    TextFormatter.getString(ResourceIds.additional_services_footer_title),
                    TextFormatter.getString(ResourceIds.schedule_a_call));
        }
        // Advisor info is fetched again at tap time rather than reusing the value above, and a
        // null result makes the tap do nothing. The third argument is true exactly when
        // hasServiceAdvisor returns false.
        additionalServicesFooter.actionButton.setOnClickListener(view -> {
            AdvisorInfo advisorInfo = AdvisorManager.getInstance().getAdvisorInfo();
            if (advisorInfo != null) {
                AppointmentManager.getInstance().openAppointmentFlow(getActivity(), advisorInfo, !advisorInfo.hasServiceAdvisor(), "ADVISOR--SCHEDULE_A_CALL");
            }
        });
        linearLayout.addView(additionalServicesFooter, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ScrollView scrollView = new ScrollView(getActivity());
        // fillViewport stretches the list to at least the visible height when its content is
        // shorter, so the default background covers the whole area.
        scrollView.setFillViewport(true);
        scrollView.addView(linearLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewHelper.setDefaultBackground(linearLayout);
        ViewHelper.setDefaultBackground(scrollView);
        this.rootView.addView(scrollView);
        return this.rootView;
    }

    @Override
    public NavigationCode navigationCodeForScreen() {
        // Returns the same advisor navigation code as the holistic wealth management screen.
        return NavigationCode.AppNavigationScreenAdvisor;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    /**
     * The listener goes on the header, and viewGroup is the body it shows or hides, captured when
     * the listener is created.
     */
    public void setOnClickListenerForHeader(AdvisorSectionView advisorSectionView, ViewGroup viewGroup) {
        // Toggles the section body and flips the chevron
        advisorSectionView.setOnClickListener(view -> {
            // Any state other than VISIBLE, including INVISIBLE, counts as collapsed, so a tap
            // opens it. The cast is valid because the clicked view is the section header itself.
            if (viewGroup.getVisibility() == View.VISIBLE) {
                // Expanded goes to GONE with an UP chevron, and collapsed goes to VISIBLE with a
                // DOWN chevron; change both branches together so the chevron keeps matching the
                // body state.
                viewGroup.setVisibility(View.GONE);
                ((AdvisorSectionView) view).toggleView.setDirection(ChevronView.Direction.UP);
            } else {
                viewGroup.setVisibility(View.VISIBLE);
                ((AdvisorSectionView) view).toggleView.setDirection(ChevronView.Direction.DOWN);
            }
        });
    }
}
