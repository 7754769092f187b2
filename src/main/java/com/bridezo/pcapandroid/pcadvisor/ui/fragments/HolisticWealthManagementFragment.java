/*
 * Builds a scrolling information screen from text resources. One vertical LinearLayout holds, in
 * this order, intro and title text, a five-item bullet list, a fees heading and description, a
 * two-column fees table, a tinted spacer and a schedule-a-call footer. The table is a vertical
 * LinearLayout inside a WeightedLayout; it starts with a SortHeader and continues with four rows
 * built by addFeesRow. The footer follows the same rule as the additional services screen: its
 * text depends on an appointment found for the advisor's serviceId, and its button reads the
 * advisor again before opening the appointment flow. The result sits in a ScrollView added to the
 * inherited rootView.
 */
package com.bridezo.pcapandroid.pcadvisor.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.resources.ResourceIds;

import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.core.ui.sort.SortHeader;
import com.bridezo.pcapandroid.core.ui.widget.BulletListView;
import com.bridezo.pcapandroid.core.ui.widget.WeightedLayout;
import com.bridezo.pcapandroid.pcadvisor.manager.AdvisorManager;
import com.bridezo.pcapandroid.pcadvisor.manager.AppointmentManager;
import com.bridezo.pcapandroid.pcadvisor.model.AdvisorInfo;
import com.bridezo.pcapandroid.pcadvisor.model.Appointment;
import com.bridezo.pcapandroid.pcadvisor.ui.views.AdvisorFooterView;
import com.bridezo.pcapandroid.pcadvisor.ui.views.AdvisorLeftRightListItem;
import com.bridezo.pcapandroid.pcadvisor.ui.views.DefaultAdvisorInfoView;

import app.resources7.MainDrawerView;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;

public class HolisticWealthManagementFragment extends BaseFragment {
    /**
     * Each row is full width (MATCH_PARENT) and wraps its height (WRAP_CONTENT). It
     * has side padding only, so rows sit directly against each other. A divider follows every row,
     * including the last one.
     */
    public void addFeesRow(String leftText, String rightText, ViewGroup viewGroup) {
        // requireContext throws IllegalStateException when the fragment is not attached, so this
        // method must run while the fragment is attached, as it is during onCreateView.
        int padding = Dimens.Companion.getDefaultPadding(requireContext());
        AdvisorLeftRightListItem advisorLeftRightListItem = new AdvisorLeftRightListItem(getActivity());
        advisorLeftRightListItem.setLeftRightText(leftText, rightText);
        advisorLeftRightListItem.setPadding(padding, 0, padding, 0);
        viewGroup.addView(advisorLeftRightListItem, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The divider is added to the same viewGroup right after the row, so the table alternates
        // row, divider, row, divider.
        ViewHelper.addDefaultDivider(viewGroup);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitle(TextFormatter.getString(ResourceIds.holistic_wealth_management));
        if (getActivity() instanceof MainDrawerView) {
            ((MainDrawerView) getActivity()).showBackArrow();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        Context context = requireContext();
        // This padding value is the base spacing unit for every inset on the screen, including the
        // spacer height and the halved header padding.
        int padding = Dimens.Companion.getDefaultPadding(context);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setId(ViewHelper.generateId());
        DefaultAdvisorInfoView headerInfoView = new DefaultAdvisorInfoView(context);
        headerInfoView.setText(TextFormatter.getString(ResourceIds.holistic_wealth_management_header));
        // The intro text gets padding on the top and sides but none at the bottom, so the gap
        // below it comes from the next view's top padding.
        headerInfoView.bodyTextView.setPadding(padding, padding, padding, 0);
        linearLayout.addView(headerInfoView);
        DefaultAdvisorInfoView titleInfoView = new DefaultAdvisorInfoView(context);
        titleInfoView.setText(TextFormatter.getString(ResourceIds.holistic_wealth_management_title));
        titleInfoView.bodyTextView.setBold(true);
        titleInfoView.bodyTextView.setHeaderTitleSize();
        titleInfoView.bodyTextView.setPadding(padding, padding, padding, 0);
        linearLayout.addView(titleInfoView);
        BulletListView bulletListView = new BulletListView(context);
        bulletListView.addBullet(TextFormatter.getString(ResourceIds.holistic_wealth_management_body_1));
        bulletListView.addBullet(TextFormatter.getString(ResourceIds.holistic_wealth_management_body_2));
        bulletListView.addBullet(TextFormatter.getString(ResourceIds.holistic_wealth_management_body_3));
        bulletListView.addBullet(TextFormatter.getString(ResourceIds.holistic_wealth_management_body_4));
        bulletListView.addBullet(TextFormatter.getString(ResourceIds.holistic_wealth_management_body_5));
        linearLayout.addView(bulletListView);
        DefaultAdvisorInfoView feesTitleInfoView = new DefaultAdvisorInfoView(context);
        feesTitleInfoView.setText(TextFormatter.getString(ResourceIds.holistic_wealth_management_fees_title));
        feesTitleInfoView.bodyTextView.setBold(true);
        feesTitleInfoView.bodyTextView.setHeaderTitleSize();
        // The fees heading has no top or bottom padding, so it sits directly under the bullet
        // list. The fees body below has padding on all four sides, which spaces it from both the
        // heading and the table.
        feesTitleInfoView.bodyTextView.setPadding(padding, 0, padding, 0);
        linearLayout.addView(feesTitleInfoView);
        DefaultAdvisorInfoView feesBodyInfoView = new DefaultAdvisorInfoView(context);
        feesBodyInfoView.setText(TextFormatter.getString(ResourceIds.holistic_wealth_management_fees_body));
        feesBodyInfoView.bodyTextView.setPadding(padding, padding, padding, padding);
        linearLayout.addView(feesBodyInfoView);
        WeightedLayout weightedLayout = new WeightedLayout(context);
        weightedLayout.setNoWeights();
        // The table container spans the full width and wraps its height, and the subtle tint set
        // on it below gives the whole table one background.
        linearLayout.addView(weightedLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout feesTableLayout = new LinearLayout(context);
        feesTableLayout.setOrientation(LinearLayout.VERTICAL);
        weightedLayout.setBackgroundColor(ThemeColors.getSubtleTint());
        weightedLayout.addViewToLayout(feesTableLayout);
        SortHeader sortHeader = new SortHeader(context);
        // Both header cells use width 0 with weight 1.0, so each gets half of the row width
        // whatever its text length. The boolean argument differs between the left and right cells.
        sortHeader.addUnsortHeaderItem(TextFormatter.getString(ResourceIds.holistic_wealth_management_fees_table_header_left), false, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        sortHeader.addUnsortHeaderItem(TextFormatter.getString(ResourceIds.holistic_wealth_management_fees_table_header_right), true, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        // Integer division rounds down: a padding of 15 px gives 7 px on every side of the header
        // cells.
        int halfPadding = padding / 2;
        sortHeader.setSortViewPadding(halfPadding, halfPadding, halfPadding, halfPadding);
        sortHeader.topSeperatorColor(ThemeColors.getBorderTintByMode());
        feesTableLayout.addView(sortHeader, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addFeesRow(TextFormatter.getString(ResourceIds.holistic_wealth_management_fees_table_row_1_left), TextFormatter.getString(ResourceIds.holistic_wealth_management_fees_table_row_1_right), feesTableLayout);
        addFeesRow(TextFormatter.getString(ResourceIds.holistic_wealth_management_fees_table_row_2_left), TextFormatter.getString(ResourceIds.holistic_wealth_management_fees_table_row_2_right), feesTableLayout);
        addFeesRow(TextFormatter.getString(ResourceIds.holistic_wealth_management_fees_table_row_3_left), TextFormatter.getString(ResourceIds.holistic_wealth_management_fees_table_row_3_right), feesTableLayout);
        addFeesRow(TextFormatter.getString(ResourceIds.holistic_wealth_management_fees_table_row_4_left), TextFormatter.getString(ResourceIds.holistic_wealth_management_fees_table_row_4_right), feesTableLayout);
        // The spacer is padding pixels tall and uses the same subtle tint as the table container,
        // extending the tinted block down to the footer.
        View spacerView = new View(context);
        spacerView.setBackgroundColor(ThemeColors.getSubtleTint());
        linearLayout.addView(spacerView, ViewGroup.LayoutParams.MATCH_PARENT, padding);
        AdvisorInfo currentUserAdvisorInfo = AdvisorManager.getInstance().getAdvisorInfo();
        AdvisorFooterView advisorFooterView = new AdvisorFooterView(context);
        // The appointment is looked up once, while the view is built. If there is no advisor info
        // the lookup is skipped and the generic schedule-a-call text is shown.
        Appointment appointment = currentUserAdvisorInfo != null ? AppointmentManager.getInstance().getAppointmentsByAdvisorId(currentUserAdvisorInfo.serviceId) : null;
        if (appointment != null) {
            advisorFooterView.setContent(TextFormatter.getString(ResourceIds.holistic_wealth_management_footer_title), appointment.getScheduleACallText());
        } else {
            advisorFooterView.setContent(TextFormatter.getString(ResourceIds.holistic_wealth_management_footer_title), TextFormatter.getString(ResourceIds.schedule_a_call));
        }
        // An anonymous class is used, so the outer fragment is reached through
        // HolisticWealthManagementFragment.this. The advisor is fetched again at tap time, and a
        // null result makes the tap do nothing.
        advisorFooterView.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdvisorInfo advisorInfo = AdvisorManager.getInstance().getAdvisorInfo();
                if (advisorInfo != null) {
                    AppointmentManager.getInstance().openAppointmentFlow(HolisticWealthManagementFragment.this.getActivity(), advisorInfo, !advisorInfo.hasServiceAdvisor(), "ADVISOR--SCHEDULE_A_CALL");
                }
            }
        });
        linearLayout.addView(advisorFooterView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ScrollView scrollView = new ScrollView(context);
        // fillViewport stretches the content to at least the visible height, so short content
        // still fills the screen with the default background.
        scrollView.setFillViewport(true);
        scrollView.addView(linearLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewHelper.setDefaultBackground(linearLayout);
        ViewHelper.setDefaultBackground(scrollView);
        this.rootView.addView(scrollView);
        return this.rootView;
    }

    @Override
    public NavigationCode navigationCodeForScreen() {
        // Returns the same advisor navigation code as the additional services screen.
        return NavigationCode.AppNavigationScreenAdvisor;
    }
}
