package app.resources2;

// This file is an excerpt of a larger class. It holds a run of public static final
// string resource identifiers, and the rest of the class lives in other files.
public final class StringResourceIds {
	
	
	    /**
	     * Every value in this run is a distinct int, and the values rise in declaration order.
	     * They step by one with gaps, for example from name_suffix_THIRD = 2131888055 to
	     * new_notification = 2131888059. Initialized fields are compile-time constants that are
	     * inlined into callers. A changed number only takes effect in a caller after that caller
	     * is recompiled. Reusing a number already held by another name here would make the two
	     * names indistinguishable to anything that compares ids.
	     */
	    public static final int mtrl_switch_track_decoration_path = 2131888028;
	    public static final int mtrl_switch_track_path = 2131888029;
	    public static final int mtrl_timepicker_cancel = 2131888030;
	    public static final int mtrl_timepicker_confirm = 2131888031;
	    public static final int mylifethermometer_shape_bad = 2131888032;
	    public static final int mylifethermometer_shape_fair = 2131888033;
	    public static final int mylifethermometer_shape_good = 2131888034;
	    public static final int mylifethermometer_shape_great = 2131888035;
	    public static final int mylifethermometer_shape_link_bad = 2131888036;
	    public static final int mylifethermometer_shape_link_fair = 2131888037;
	    public static final int mylifethermometer_shape_link_good = 2131888038;
	    public static final int mylifethermometer_shape_link_great = 2131888039;
	    public static final int mylifethermometer_shape_link_negative_withdrawl_rate = 2131888040;
	    public static final int mylifethermometer_shape_link_on_track = 2131888041;
	    public static final int mylifethermometer_shape_link_poor = 2131888042;
	    public static final int mylifethermometer_shape_link_very_good = 2131888043;
	    public static final int mylifethermometer_shape_negative_withdrawl_rate = 2131888044;
	    public static final int mylifethermometer_shape_on_track = 2131888045;
	    public static final int mylifethermometer_shape_poor = 2131888046;
	    public static final int mylifethermometer_shape_very_good = 2131888047;
	    public static final int n_day = 2131888048;
	    public static final int n_days_ago = 2131888049;
	    public static final int name = 2131888050;
	    /**
	     * The name_suffix and relationship names keep their upper-case endings as written. Any
	     * code that builds these field names from text must match that exact case.
	     */
	    public static final int name_suffix_FOURTH = 2131888051;
	    public static final int name_suffix_JUNIOR = 2131888052;
	    public static final int name_suffix_SECOND = 2131888053;
	    public static final int name_suffix_SENIOR = 2131888054;
	    public static final int name_suffix_THIRD = 2131888055;
	    /**
	     * net_worth has no initializer, so it is a blank final. Java requires it to be assigned
	     * exactly once in a static initializer of this class. Code that reads it earlier, during
	     * class initialization, sees 0. It is not a compile-time constant, so it cannot be a
	     * switch case label or an annotation argument. Callers read its value at run time rather
	     * than having it copied into their own compiled code.
	     */
	    public static final int net_worth;
	    public static final int new_notification = 2131888059;
	    public static final int next_action_message_pcb_finish_setup = 2131888061;
	    public static final int next_action_message_pcb_fund_now = 2131888062;
	    public static final int next_request = 2131888063;
	    public static final int next_transfer = 2131888064;
	    public static final int no = 2131888065;
	    public static final int no_accounts = 2131888066;
	    public static final int no_accounts_message = 2131888067;
	    public static final int no_cash_accounts = 2131888069;
	    public static final int no_cash_accounts_message = 2131888070;
	    public static final int no_closed_date_error_message = 2131888071;
	    public static final int no_currencies_found_message = 2131888072;
	    public static final int no_data_balance_date_range = 2131888073;
	    public static final int no_data_balance_today = 2131888074;
	    public static final int no_documents = 2131888075;
	    public static final int no_exchange_usd_value_cryptocurrency_message = 2131888076;
	    public static final int no_grants = 2131888078;
	    public static final int no_grouping = 2131888079;
	    public static final int no_holdings = 2131888080;
	    public static final int no_holdings_in_account = 2131888081;
	    public static final int no_investment_accounts = 2131888082;
	    public static final int no_investment_accounts_message = 2131888083;
	    public static final int no_not_this_time = 2131888086;
	    public static final int no_notifications = 2131888087;
	    public static final int no_securities = 2131888088;
	    public static final int no_selection_warning = 2131888089;
	    public static final int no_usd_value_cryptocurrency_message = 2131888090;
	    public static final int not_available = 2131888091;
	    public static final int not_increased_with_inflation = 2131888093;
	    public static final int not_now = 2131888094;
	    public static final int notification = 2131888095;
	    public static final int notification_not_selected = 2131888096;
	    public static final int notifications_title = 2131888097;
	    public static final int number_of_shares = 2131888098;
	    public static final int number_of_years = 2131888099;
	    public static final int objectives = 2131888100;
	    public static final int of_x = 2131888101;
	    public static final int once = 2131888102;
	    /**
	     * one_day is a blank final with the same rules as net_worth. Its neighbours once and
	     * one_year_ago_in_x are constants, so those two can be used as case labels and one_day
	     * cannot.
	     */
	    public static final int one_day;
	    public static final int one_year_ago_in_x = 2131888104;
	    public static final int one_year_from_now_in_x = 2131888105;
	    public static final int only_track_unvested = 2131888106;
	    public static final int open_account_investment_account = 2131888108;
	    public static final int open_account_ira = 2131888109;
	    public static final int open_account_subTitle = 2131888110;
	    public static final int open_account_title = 2131888111;
	    public static final int open_account_type = 2131888112;
	    public static final int open_accounts_cash_list_item_1 = 2131888113;
	    public static final int open_accounts_cash_list_item_2 = 2131888114;
	    public static final int open_accounts_cash_list_item_3 = 2131888115;
	    public static final int open_accounts_cash_list_item_4 = 2131888116;
	    public static final int open_accounts_cash_list_item_5 = 2131888117;
	    public static final int open_accounts_cash_subtitle = 2131888118;
	    public static final int open_accounts_premier_account_subtitle = 2131888119;
	    public static final int open_accounts_premier_list_item_1 = 2131888120;
	    public static final int open_accounts_premier_list_item_2 = 2131888121;
	    public static final int open_accounts_premier_list_item_3 = 2131888122;
	    public static final int open_accounts_premier_list_item_4 = 2131888123;
	    public static final int open_accounts_ps_list_item_1 = 2131888124;
	    public static final int open_accounts_ps_list_item_2 = 2131888125;
	    public static final int open_accounts_ps_list_item_3 = 2131888126;
	    public static final int open_accounts_ps_list_item_4 = 2131888127;
	    public static final int open_accounts_ps_subtitle = 2131888128;
	    public static final int optional = 2131888130;
	    public static final int options = 2131888131;
	    public static final int original_category = 2131888133;
	    public static final int original_description = 2131888134;
	    public static final int ot_all_consent_allowed = 2131888135;
	    public static final int ot_allow_all = 2131888136;
	    public static final int ot_always_active = 2131888137;
	    public static final int ot_confirm_my_choices = 2131888138;
	    public static final int ot_cookie_settings = 2131888139;
	    public static final int ot_download_sdk_data = 2131888140;
	    public static final int ot_filled_bullet = 2131888141;
	    public static final int ot_hint_search_vendor = 2131888142;
	    public static final int ot_legitimate_interest = 2131888143;
	    public static final int ot_manage_cookies_preferences = 2131888144;
	    public static final int ot_powered_by_one_trust = 2131888145;
	    public static final int ot_privacy_preference_center = 2131888146;
	    public static final int ot_sdk_filter_message = 2131888147;
	    /**
	     * ot_sdk_version_code is a resource id like every other field here. Its value is not a
	     * version number and should not be compared as one.
	     */
	    public static final int ot_sdk_version_code = 2131888148;
	    public static final int ot_sdk_version_name = 2131888149;
	    public static final int ot_search = 2131888150;
	    public static final int ot_str_no_data_to_update = 2131888151;
	    public static final int ot_str_reject_all = 2131888152;
	    public static final int ot_title_consent = 2131888153;
	    public static final int ot_title_leg_interest = 2131888154;
	    public static final int ot_title_vendor_details = 2131888155;
	    public static final int ot_title_vendor_list = 2131888156;
	    public static final int ot_vd_LIPurposes_consent_title = 2131888157;
	    public static final int ot_vd_LI_title = 2131888158;
	    public static final int ot_vd_SpFeature_consent_title = 2131888159;
	    public static final int ot_vd_SpPurposes_consent_title = 2131888160;
	    public static final int ot_vd_consent_title = 2131888161;
	    public static final int ot_vd_data_declaration_title = 2131888162;
	    public static final int ot_vd_data_retention_title = 2131888163;
	    public static final int ot_vd_feature_consent_title = 2131888164;
	    public static final int ot_vd_purposes_consent_title = 2131888165;
	    public static final int ot_vd_standard_data_retention = 2131888166;
	    public static final int ot_vendor_detail_privacy_notice = 2131888167;
	    public static final int ot_vendors_list = 2131888168;
	    public static final int ot_vendors_name = 2131888169;
	    public static final int ot_view_privacy_notice = 2131888170;
	    public static final int other = 2131888171;
	    /**
	     * The jump from other = 2131888171 to 2131888222 is a gap in the shown values. The order
	     * still holds because each value stays above the one before it.
	     */
	    public static final int ott_data_parsed_with_existing_data = 2131888222;
	    public static final int ott_profile_already_active = 2131888223;
	    public static final int ott_profile_delete_profile_error = 2131888224;
	    public static final int ott_profile_delete_profile_success = 2131888225;
	    public static final int ott_profile_rename_profile_error = 2131888226;
	    public static final int ott_profile_rename_profile_success = 2131888227;
	    public static final int ott_profile_sdk_not_initialized = 2131888228;
	    public static final int ott_profile_switch_profile_not_supported = 2131888229;
	    public static final int over = 2131888230;
	    public static final int overall_alternative_allocation = 2131888231;
	    public static final int override_applied = 2131888232;
	    public static final int overweight = 2131888233;
	    public static final int password_toggle_content_description = 2131888237;
	    /**
	     * path_password_eye and the three path_password names after it are int ids of string
	     * resources, not path data. They follow the same ascending, distinct-value rule as the
	     * rest of the run.
	     */
	    public static final int path_password_eye = 2131888239;
	    public static final int path_password_eye_mask_strike_through = 2131888240;
	    public static final int path_password_eye_mask_visible = 2131888241;
	    public static final int path_password_strike_through = 2131888242;
	    public static final int pcb_menu_item = 2131888249;
	    public static final int peacock_module_name = 2131888273;
	    public static final int peer_comparison = 2131888274;
	    public static final int peer_comparison_annotation = 2131888275;
	    public static final int peer_comparison_description = 2131888276;
	    public static final int peer_comparison_x_axis_label = 2131888277;
	    public static final int peer_comparison_y_axis_label = 2131888278;
	    public static final int pending_transaction_description = 2131888279;
	    public static final int percent = 2131888280;
	    public static final int percent_total = 2131888281;
	    /**
	     * From here through personal_strategy_x_unread most names are blank finals, each needing
	     * exactly one static-initializer assignment. A few in the run carry a value in place.
	     * Giving a value here to a name that is also assigned in a static initializer stops
	     * compilation, since a final field cannot be assigned twice. Removing a value from a name
	     * that callers use as a case label also stops those callers compiling.
	     */
	    public static final int personal_strategy;
	    public static final int personal_strategy_activity;
	    public static final int personal_strategy_activity_dividend_tax_advantage;
	    public static final int personal_strategy_activity_dividend_taxable;
	    /**
	     * This name, unlike its blank neighbours, is a compile-time constant. Its value 2131888288
	     * is copied into any class that uses it. Changing the number only reaches those classes
	     * when they are recompiled.
	     */
	    public static final int personal_strategy_activity_dividend_title_this_day = 2131888288;
	    public static final int personal_strategy_activity_dividend_title_this_month;
	    public static final int personal_strategy_activity_header_text;
	    public static final int personal_strategy_add_funds;
	    public static final int personal_strategy_add_funds_subtitle;
	    public static final int personal_strategy_at_retirement;
	    public static final int personal_strategy_balance;
	    public static final int personal_strategy_gain;
	    public static final int personal_strategy_gain_loss;
	    public static final int personal_strategy_gain_loss_account_header;
	    public static final int personal_strategy_gain_loss_amount_header;
	    public static final int personal_strategy_gain_loss_list_year;
	    public static final int personal_strategy_gain_loss_longterm_legend;
	    public static final int personal_strategy_gain_loss_realized_legend;
	    public static final int personal_strategy_gain_loss_shortterm_legend;
	    public static final int personal_strategy_gain_loss_year;
	    public static final int personal_strategy_loss;
	    public static final int personal_strategy_name_default;
	    public static final int personal_strategy_name_format;
	    public static final int personal_strategy_no_of_accounts_plural;
	    public static final int personal_strategy_no_of_accounts_singular;
	    public static final int personal_strategy_performance;
	    public static final int personal_strategy_performance_faq;
	    public static final int personal_strategy_projection;
	    public static final int personal_strategy_projection_at_retirement;
	    public static final int personal_strategy_projection_button_revert;
	    public static final int personal_strategy_projection_contribution_plural;
	    public static final int personal_strategy_projection_contribution_singular;
	    /**
	     * This is a constant inside the blank-final run, like
	     * personal_strategy_projection_msg_template, the two update_success_msg names,
	     * update_title and recommendation_header_text below. Each keeps its place in the ascending
	     * order. For example, 2131888316 here is above 2131888288 for the dividend title_this_day
	     * name earlier in the run.
	     */
	    public static final int personal_strategy_projection_current_amount_frequency_format = 2131888316;
	    public static final int personal_strategy_projection_current_status_current_format;
	    public static final int personal_strategy_projection_current_status_current_net_format;
	    public static final int personal_strategy_projection_current_status_new_format;
	    public static final int personal_strategy_projection_current_status_new_net_format;
	    public static final int personal_strategy_projection_current_status_no_format;
	    public static final int personal_strategy_projection_footer;
	    public static final int personal_strategy_projection_learn_more;
	    public static final int personal_strategy_projection_legend_additional_projection;
	    public static final int personal_strategy_projection_legend_current_projection;
	    public static final int personal_strategy_projection_legend_lost_projection;
	    public static final int personal_strategy_projection_legend_new_projection;
	    public static final int personal_strategy_projection_more_info;
	    public static final int personal_strategy_projection_msg_template = 2131888329;
	    public static final int personal_strategy_projection_preview_header_less_format;
	    public static final int personal_strategy_projection_preview_header_more_format;
	    public static final int personal_strategy_projection_preview_header_second_line_format;
	    public static final int personal_strategy_projection_projection_header_deplete;
	    public static final int personal_strategy_projection_projection_header_retirement;
	    public static final int personal_strategy_projection_single_account_update_success_msg = 2131888335;
	    public static final int personal_strategy_projection_suggestion;
	    public static final int personal_strategy_projection_update_success_msg = 2131888337;
	    public static final int personal_strategy_projection_update_title = 2131888338;
	    public static final int personal_strategy_projection_view_all;
	    public static final int personal_strategy_projection_withdrawal_plural;
	    public static final int personal_strategy_projection_withdrawal_singular;
	    public static final int personal_strategy_recommendation_asset_allocation_footer;
	    public static final int personal_strategy_recommendation_button_one_text;
	    public static final int personal_strategy_recommendation_button_three_text;
	    public static final int personal_strategy_recommendation_button_two_text;
	    public static final int personal_strategy_recommendation_confirmation_explanation;
	    public static final int personal_strategy_recommendation_confirmation_notes_form;
	    public static final int personal_strategy_recommendation_confirmation_title;
	    public static final int personal_strategy_recommendation_header_text = 2131888349;
	    public static final int personal_strategy_recommendation_projection_current_legend;
	    public static final int personal_strategy_recommendation_projection_recommended_legend;
	    public static final int personal_strategy_recommendation_reject_message;
	    public static final int personal_strategy_recommendation_risk_footer_text;
	    public static final int personal_strategy_recommendation_risk_profile_line_one;
	    public static final int personal_strategy_recommendation_risk_profile_line_three;
	    public static final int personal_strategy_recommendation_risk_profile_line_two;
	    public static final int personal_strategy_recommendation_risk_profile_title;
	    public static final int personal_strategy_recommendation_sri_opt_in_form;
	    public static final int personal_strategy_recommendation_strategy_current;
	    public static final int personal_strategy_recommendation_strategy_recommended;
	    public static final int personal_strategy_recommendation_subtitle_one;
	    public static final int personal_strategy_recommendation_subtitle_two;
	    public static final int personal_strategy_recommendation_table_header_recommended;
	    public static final int personal_strategy_recommendation_table_header_selected;
	    public static final int personal_strategy_strategy;
	    public static final int personal_strategy_strategy_recommendation;
	    public static final int personal_strategy_takeaway;
	    public static final int personal_strategy_tax_savings;
	    public static final int personal_strategy_tax_savings_double_account_type;
	    public static final int personal_strategy_tax_savings_header_text;
	    public static final int personal_strategy_tax_savings_single_account_type;
	    public static final int personal_strategy_unread;
	    public static final int personal_strategy_x_unread;
	    public static final int personalized_financial_advice_content_1 = 2131888374;
	    public static final int personalized_financial_advice_content_2 = 2131888375;
	    public static final int personalized_financial_advice_content_3 = 2131888376;
	    public static final int planning_history_disclaimer = 2131888396;
	    public static final int planning_history_employer_plan_analysis_title = 2131888397;
	    public static final int planning_history_retirement_cashflow_left_explanation = 2131888398;
	    public static final int planning_history_retirement_cashflow_right_explanation = 2131888399;
	    public static final int planning_history_retirement_cashflow_title = 2131888400;
	    public static final int planning_history_retirement_savings_recommended = 2131888401;
	    /**
	     * These three planning_history_strategy_review names are blank finals. They sit between
	     * constants 2131888401 and 2131888405 and follow the same assign-once rule as net_worth.
	     */
	    public static final int planning_history_strategy_review_left_explanation;
	    public static final int planning_history_strategy_review_right_explanation;
	    public static final int planning_history_strategy_review_title;
	    public static final int planning_history_total_pretax_income = 2131888405;
	    public static final int please_select_an_account = 2131888406;
	    public static final int please_try_again = 2131888407;
	    public static final int poor_scenario = 2131888408;
	    public static final int portfolio = 2131888409;
	    public static final int portfolio_balances = 2131888410;
	    public static final int powered_by_vendor = 2131888419;
	    public static final int preference_advisor = 2131888421;
	    public static final int preference_advisor_description = 2131888422;
	    public static final int preference_daily_email = 2131888423;
	    public static final int preference_daily_email_description = 2131888424;
	    public static final int preference_engagement = 2131888425;
	    public static final int preference_engagement_description = 2131888426;
	    public static final int preference_global_email_unsubscription = 2131888427;
	    public static final int preference_guideline = 2131888428;
	    public static final int preference_guideline_description = 2131888429;
	    public static final int preference_insights = 2131888430;
	    public static final int preference_insights_description = 2131888431;
	    public static final int preference_personal_capital = 2131888432;
	    public static final int preference_personal_capital_description = 2131888433;
	    public static final int preference_wealth_management = 2131888434;
	    public static final int preference_wealth_management_description = 2131888435;
	    public static final int preference_weekly_email = 2131888436;
	    public static final int preference_weekly_email_description = 2131888437;
	    public static final int preview = 2131888440;
	    public static final int price = 2131888441;
	    public static final int price_low_threshold_fallback = 2131888442;
	    public static final int primary_portfolio_goal_aggressive_growth = 2131888443;
	    public static final int primary_portfolio_goal_capital_preservation = 2131888444;
	    public static final int primary_portfolio_goal_growth_above_inflation = 2131888445;
	    public static final int primary_portfolio_goal_long_term_growth_for_retirement = 2131888446;
	    public static final int primary_portfolio_goal_moderate_growth = 2131888447;
	    public static final int primary_portfolio_goal_no_risk = 2131888448;
	    public static final int primary_portfolio_goal_other = 2131888449;
	    public static final int primary_portfolio_goal_retirement_income = 2131888450;
	    public static final int primary_portfolio_goal_upcoming_expense = 2131888451;
	    public static final int primary_user = 2131888452;
	    public static final int prior_balance = 2131888453;
	    /**
	     * Despite its name, privacy_policy_url holds an int id, not link text. The string it names
	     * must be looked up by this number before use.
	     */
	    public static final int privacy_policy_url = 2131888456;
	    public static final int profile = 2131888458;
	    public static final int profile_settings = 2131888459;
	    public static final int program_balance_pcb_info = 2131888460;
	    public static final int projected_cash_value = 2131888463;
	    public static final int projected_portfolio_value = 2131888464;
	    public static final int projected_savings = 2131888465;
	    public static final int projected_tax_benefit = 2131888466;
	    public static final int projection_methodology = 2131888467;
	    public static final int pw_optin_agree_terms = 2131888469;
	    public static final int pw_optin_content = 2131888470;
	    public static final int pw_optin_header = 2131888471;
	    public static final int pw_optin_title = 2131888472;
	    public static final int pw_optin_workplace_footer = 2131888473;
	    public static final int quantity = 2131888474;
	    public static final int quantity_low_threshold_fallback = 2131888475;
	    public static final int recommendations = 2131888479;
	    public static final int recommendations_main_takeaway_subtitle = 2131888480;
	    public static final int recommendations_main_takeaway_title = 2131888481;
	    public static final int recommended = 2131888482;
	    public static final int recurring_request_zero_state = 2131888483;
	    public static final int recurring_requests = 2131888484;
	    public static final int recurring_transfer_delete_confirmation_fragment_title = 2131888485;
	    public static final int recurring_transfer_delete_confirmation_summary = 2131888486;
	    public static final int recurring_transfer_delete_confirmation_title = 2131888487;
	    public static final int recurring_transfer_edit_confirmation_summary = 2131888488;
	    public static final int recurring_transfer_edit_confirmation_title = 2131888489;
	    public static final int recurring_transfer_start_a_new_request = 2131888490;
	    public static final int recurring_transfer_start_a_new_transfer = 2131888491;
	    public static final int recurring_transfer_zero_state = 2131888492;
	    public static final int recurring_transfers = 2131888493;
	    public static final int reduced_by_x_per_year = 2131888494;
	    public static final int referral_context_summary_client = 2131888495;
	    public static final int referral_context_summary_prospect = 2131888496;
	    public static final int referral_context_title = 2131888497;
	    public static final int referral_privacy_permission_negative = 2131888498;
	    public static final int referral_privacy_permission_positive = 2131888499;
	    public static final int referral_privacy_permission_text = 2131888500;
	    public static final int reimbursable = 2131888548;
	    public static final int relationship_BROTHER = 2131888549;
	    public static final int relationship_CHILD = 2131888550;
	    public static final int relationship_DAUGHTER = 2131888551;
	    public static final int relationship_FATHER = 2131888552;
	    public static final int relationship_GRANDDAUGHTER = 2131888553;
	    public static final int relationship_GRANDSON = 2131888554;
	    public static final int relationship_MOTHER = 2131888555;
	    public static final int relationship_OTHER = 2131888556;
	    public static final int relationship_SELF = 2131888557;
	    public static final int relationship_SISTER = 2131888558;
	    public static final int relationship_SON = 2131888559;
	    public static final int relationship_SPOUSE = 2131888560;
	    public static final int relationship_to = 2131888561;
	    public static final int remaining_debt = 2131888562;
	    public static final int remaining_debt_info = 2131888563;
	    public static final int remove_account = 2131888564;
	    public static final int remove_account_confirmation_message = 2131888565;
	    public static final int remove_account_confirmation_title = 2131888566;
	    public static final int remove_child = 2131888567;
	    public static final int removing_account_message = 2131888569;
	    public static final int report_issue = 2131888570;
	    public static final int reprioritize = 2131888571;
	    public static final int request_review_changes = 2131888601;
	    public static final int required = 2131888606;
	    public static final int reschedule_appointment = 2131888607;
	    public static final int reset = 2131888609;
	    /**
	     * retirement_age_x is a blank final and cannot serve as a switch case label. It follows
	     * the same assign-once rule as net_worth. The next name, retirement_planner, is a
	     * constant.
	     */
	    public static final int retirement_age_x;
	    public static final int retirement_planner = 2131888616;
	    public static final int retirement_planner_delegate_message = 2131888617;
	    public static final int retirement_savings = 2131888618;
	    public static final int retirement_savings_client_withdrawn_info = 2131888619;
	    public static final int retirement_savings_recommended_info = 2131888620;
	    public static final int retirement_savings_recommended_value = 2131888621;
	    public static final int retirement_savings_retired_account_list_value_name = 2131888622;
	    public static final int retirement_savings_retired_resource_middle_value_name = 2131888623;
	    public static final int retirement_savings_retired_resource_title_name = 2131888624;
	    public static final int retirement_savings_retired_resource_value_name = 2131888625;
	    public static final int retirement_savings_saved_info = 2131888626;
	    public static final int retirement_savings_saved_this_year = 2131888627;
	    public static final int retirement_savings_target = 2131888628;
	    public static final int retirement_savings_withdrawn_info = 2131888629;
	    public static final int retirement_withdrawals = 2131888630;
	    public static final int retry = 2131888631;
	    /**
	     * The trailing underscore is needed because return is a Java keyword and cannot be used as
	     * a field name. Code that refers to this field must use return_.
	     */
	    public static final int return_ = 2131888633;
	    public static final int revert_category = 2131888634;
	    public static final int review_appointment_header_message = 2131888635;
	    public static final int review_appointment_title = 2131888636;
	    public static final int risk = 2131888637;
	    public static final int risk_and_return = 2131888638;
	    /**
	     * The six risk_assessment names from here down are blank finals. Each must be assigned
	     * exactly once in a static initializer, and each reads as 0 before that. risk_profile
	     * after them is a constant again.
	     */
	    public static final int risk_assessment_disclaimer;
	    public static final int risk_assessment_personal_willingness_to_take_risk;
	    public static final int risk_assessment_portfolio_breakeven;
	    public static final int risk_assessment_portfolio_low_annotation;
	    public static final int risk_assessment_portfolio_pct_loss;
	    public static final int risk_assessment_portfolio_yr_recovery;
	    public static final int risk_profile = 2131888645;
	}
