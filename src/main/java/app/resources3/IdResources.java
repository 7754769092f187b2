/*
 * Re-exports R.id values under the same names for forecast, FP, menu, message and recommendation
 * views. Every field is static final, and the private constructor rules out instances. Several
 * names repeat ones in IdRes2, IdIds or ResourceIdLookup, and those hold equal values because all
 * read the same R.id entry.
 */
package app.resources3;

import com.bridezo.pcapandroid.R;

/** The view ids that the screens set on the views they build and find again, as the app's R holds them. */
public final class IdResources {
    /**
     * container_view, fp_container and fragment_container are three separate R.id entries, so
     * their values differ and a lookup must use the one the layout declares.
     */
    public static final int container_view = R.id.container_view;
    /**
     * Three forecast button ids share one prefix; the reforecast history id further down uses an
     * mtr_ prefix instead.
     */
    public static final int forecast_button_more_improvement = R.id.forecast_button_more_improvement;
    public static final int forecast_button_reset = R.id.forecast_button_reset;
    public static final int forecast_button_submit = R.id.forecast_button_submit;
    public static final int fp_container = R.id.fp_container;
    /**
     * Debt paydown, education planning and emergency fund each have a base id, a _button id and a
     * _detail id. FPNavigator.trackAction reports a pressed view by its resource entry name, which
     * for these ids is the field name itself, e.g. fp_debt_paydown_button.
     */
    public static final int fp_debt_paydown = R.id.fp_debt_paydown;
    public static final int fp_debt_paydown_button = R.id.fp_debt_paydown_button;
    public static final int fp_debt_paydown_detail = R.id.fp_debt_paydown_detail;
    public static final int fp_education_planning = R.id.fp_education_planning;
    public static final int fp_education_planning_button = R.id.fp_education_planning_button;
    public static final int fp_education_planning_detail = R.id.fp_education_planning_detail;
    public static final int fp_emergency_fund = R.id.fp_emergency_fund;
    public static final int fp_emergency_fund_button = R.id.fp_emergency_fund_button;
    public static final int fp_emergency_fund_detail = R.id.fp_emergency_fund_detail;
    public static final int fp_footer = R.id.fp_footer;
    public static final int fp_header = R.id.fp_header;
    /**
     * Retirement planner appears only as _detail and _from_sw, and retirement savings as a base
     * and _detail, so neither follows the three-id pattern above.
     */
    public static final int fp_retirement_planner_detail = R.id.fp_retirement_planner_detail;
    public static final int fp_retirement_planner_from_sw = R.id.fp_retirement_planner_from_sw;
    public static final int fp_retirement_savings = R.id.fp_retirement_savings;
    public static final int fp_retirement_savings_detail = R.id.fp_retirement_savings_detail;
    /**
     * Five ids with the fp_section prefix and an _id suffix: title, subtitle, thumbnail, value and
     * side value.
     */
    public static final int fp_section_side_value_id = R.id.fp_section_side_value_id;
    public static final int fp_section_subtitle_id = R.id.fp_section_subtitle_id;
    public static final int fp_section_thumbnail_id = R.id.fp_section_thumbnail_id;
    public static final int fp_section_title_id = R.id.fp_section_title_id;
    public static final int fp_section_value_id = R.id.fp_section_value_id;
    /**
     * Smart withdrawal has base, _detail and _deep_dive ids plus _from_rp and _start_rp; the bar
     * and section ids after it use the shorter fp_sw_ prefix.
     */
    public static final int fp_smart_withdrawal = R.id.fp_smart_withdrawal;
    public static final int fp_smart_withdrawal_deep_dive = R.id.fp_smart_withdrawal_deep_dive;
    public static final int fp_smart_withdrawal_detail = R.id.fp_smart_withdrawal_detail;
    public static final int fp_smart_withdrawal_from_rp = R.id.fp_smart_withdrawal_from_rp;
    public static final int fp_smart_withdrawal_start_rp = R.id.fp_smart_withdrawal_start_rp;
    public static final int fp_sw_income_bar = R.id.fp_sw_income_bar;
    public static final int fp_sw_spending_bar = R.id.fp_sw_spending_bar;
    public static final int fp_sw_taxes_section = R.id.fp_sw_taxes_section;
    public static final int fp_sw_withdrawal_section = R.id.fp_sw_withdrawal_section;
    public static final int fragment_container = R.id.fragment_container;
    /**
     * All of these menu ids except menu_date_selector also appear in IdRes2, with the same values.
     */
    public static final int menu_accept = R.id.menu_accept;
    public static final int menu_date_selector = R.id.menu_date_selector;
    public static final int menu_disclaimer = R.id.menu_disclaimer;
    public static final int menu_edit_account = R.id.menu_edit_account;
    public static final int menu_filter_accounts = R.id.menu_filter_accounts;
    public static final int menu_next = R.id.menu_next;
    public static final int message_view_summary_view = R.id.message_view_summary_view;
    public static final int mtr_reforecast_history = R.id.mtr_reforecast_history;
    /**
     * The target_allocation ids add a riskreturn group with current, target and title entries,
     * next to a risk definition and a strategy button.
     */
    public static final int recommendation_chart = R.id.recommendation_chart;
    public static final int recommendation_expand_collapse_button = R.id.recommendation_expand_collapse_button;
    public static final int recommendation_icon = R.id.recommendation_icon;
    public static final int recommendation_range = R.id.recommendation_range;
    public static final int recommendation_target_allocation_risk_definition = R.id.recommendation_target_allocation_risk_definition;
    public static final int recommendation_target_allocation_riskreturn_current = R.id.recommendation_target_allocation_riskreturn_current;
    public static final int recommendation_target_allocation_riskreturn_target = R.id.recommendation_target_allocation_riskreturn_target;
    public static final int recommendation_target_allocation_riskreturn_title = R.id.recommendation_target_allocation_riskreturn_title;
    public static final int recommendation_target_allocation_strategy_button = R.id.recommendation_target_allocation_strategy_button;
    public static final int recommendation_title = R.id.recommendation_title;
    public static final int recommendation_value = R.id.recommendation_value;
    /**
     * recycler_view is a separate id from the two strategy list ids in ResourceIdLookup.
     */
    public static final int recycler_view = R.id.recycler_view;

    /**
     * Private and empty, so the class exists only for its static fields.
     */
    private IdResources() {
    }
}
