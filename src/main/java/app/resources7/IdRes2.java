/*
 * Exposes R.id entries under identical names, static and final, with no instances allowed. Many of
 * these names also appear in IdIds, IdResources and ResourceIdLookup, and each copy holds the same
 * R.id value.
 */
package app.resources7;

import com.bridezo.pcapandroid.R;

/**
 * View ids (res/values/ids.xml) under the names the views and fragments look them up by.
 */
public final class IdRes2 {
    /**
     * The first ids name a webview, a scroll view, an appointment message, a calendar and a
     * banner, each under the name R.id gives it.
     */
    public static final int account_detail_home_webview_id = R.id.account_detail_home_webview_id;
    public static final int advisor_fragment_scrollview_id = R.id.advisor_fragment_scrollview_id;
    public static final int appointment_message_id = R.id.appointment_message_id;
    public static final int appointment_setup_calendar = R.id.appointment_setup_calendar;
    public static final int banner_view_id = R.id.banner_view_id;
    /**
     * Budgeting ids: a chart, current and target labels, a set-target button and text field, and a
     * detail chart.
     */
    public static final int budgeting_chart = R.id.budgeting_chart;
    public static final int budgeting_chart_current_label = R.id.budgeting_chart_current_label;
    public static final int budgeting_chart_set_target_button = R.id.budgeting_chart_set_target_button;
    public static final int budgeting_chart_target_label = R.id.budgeting_chart_target_label;
    public static final int budgeting_detail_chart = R.id.budgeting_detail_chart;
    public static final int budgeting_set_target_textfield = R.id.budgeting_set_target_textfield;
    public static final int button_remove = R.id.button_remove;
    /**
     * Completeness meter ids: bar, progress and title, plus tip title, tip step title and tip
     * button layout.
     */
    public static final int completeness_meter_bar = R.id.completeness_meter_bar;
    public static final int completeness_meter_progress = R.id.completeness_meter_progress;
    public static final int completeness_meter_tip_button_layout = R.id.completeness_meter_tip_button_layout;
    public static final int completeness_meter_tip_step_title = R.id.completeness_meter_tip_step_title;
    public static final int completeness_meter_tip_title = R.id.completeness_meter_tip_title;
    public static final int completeness_meter_title = R.id.completeness_meter_title;
    public static final int container_view = R.id.container_view;
    public static final int context_prompt_id = R.id.context_prompt_id;
    /**
     * Month and year spinner ids that share the date_range prefix.
     */
    public static final int date_range_month_spinner = R.id.date_range_month_spinner;
    public static final int date_range_year_spinner = R.id.date_range_year_spinner;
    /**
     * Thirteen menu ids run from menu_accept to menu_switch_feature; IdIds holds five of them
     * under the same names and values.
     */
    public static final int menu_accept = R.id.menu_accept;
    public static final int menu_add_holding = R.id.menu_add_holding;
    public static final int menu_disclaimer = R.id.menu_disclaimer;
    public static final int menu_edit = R.id.menu_edit;
    public static final int menu_edit_account = R.id.menu_edit_account;
    public static final int menu_filter_accounts = R.id.menu_filter_accounts;
    public static final int menu_link_account = R.id.menu_link_account;
    public static final int menu_lock = R.id.menu_lock;
    public static final int menu_next = R.id.menu_next;
    public static final int menu_share = R.id.menu_share;
    public static final int menu_sign_out = R.id.menu_sign_out;
    public static final int menu_support_center = R.id.menu_support_center;
    public static final int menu_switch_feature = R.id.menu_switch_feature;
    /**
     * A message view id plus ids for its actions, explanation, resource, scroll, summary and title
     * views; message_view_summary_view equals the field of that name in IdResources and IdIds.
     */
    public static final int message_view = R.id.message_view;
    public static final int message_view_actions_view = R.id.message_view_actions_view;
    public static final int message_view_explanation_view = R.id.message_view_explanation_view;
    public static final int message_view_resource_view = R.id.message_view_resource_view;
    public static final int message_view_scroll_view = R.id.message_view_scroll_view;
    public static final int message_view_summary_view = R.id.message_view_summary_view;
    public static final int message_view_title_view = R.id.message_view_title_view;
    /**
     * Seek bar and value label ids that share the slider prefix.
     */
    public static final int slider_seekbar = R.id.slider_seekbar;
    public static final int slider_value_label = R.id.slider_value_label;
    /**
     * Cashflow header and list view ids, named with a tablet_ prefix.
     */
    public static final int tablet_cashflow_header_id = R.id.tablet_cashflow_header_id;
    public static final int tablet_cashflow_listview_id = R.id.tablet_cashflow_listview_id;
    public static final int toolbar = R.id.toolbar;

    /**
     * Private and empty, so nothing creates an IdRes2 and the fields are read statically.
     */
    private IdRes2() {
    }
}
