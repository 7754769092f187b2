package app.resources2;

// String resource identifiers; this part declares the entries from risktolerance_* through upload_documents_*.
public final class StringResourceIds {
    
    /**
     * Each field is a static final int set from a literal, so Java treats it as a compile-time
     * constant. Classes that read it get the number copied into them, and a changed value only
     * reaches them after they are recompiled. Because these are constants, they can also serve as
     * switch case labels.
     */
    public static final int risktolerance_high_risk = 2131888646;
    public static final int risktolerance_low_risk = 2131888647;
    public static final int risktolerance_medium_risk = 2131888648;
    public static final int risktolerance_no_risk = 2131888649;
    public static final int risktolerance_some_risk = 2131888650;
    
    public static final int rpp_analytics_prefix = 2131888652;
    
    public static final int same = 2131888653;
    public static final int same_accounts_selector_error = 2131888654;
    public static final int same_as = 2131888655;
    
    public static final int savings = 2131888657;
    /**
     * The upper-case suffixes are part of the field names. Any code that builds these names as
     * text has to match that case exactly.
     */
    public static final int savings_planner_account_error_MISSING_ACCOUNT_OWNER = 2131888658;
    public static final int savings_planner_account_error_MISSING_APR = 2131888659;
    public static final int savings_planner_budgeting_title = 2131888660;
    public static final int savings_planner_current_plan_title = 2131888661;
    public static final int savings_planner_debt_management_review = 2131888662;
    public static final int savings_planner_emergency_fund_accounts_header = 2131888663;
    public static final int savings_planner_emergency_fund_accounts_title = 2131888664;
    public static final int savings_planner_emergency_fund_edit_accounts = 2131888665;
    public static final int savings_planner_empolyer_match_dropdown = 2131888666;
    public static final int savings_planner_empolyer_match_header = 2131888667;
    public static final int savings_planner_empolyer_match_limit = 2131888668;
    public static final int savings_planner_empolyer_match_na = 2131888669;
    public static final int savings_planner_empolyer_match_percentage = 2131888670;
    public static final int savings_planner_empolyer_match_title = 2131888671;
    public static final int savings_planner_empolyer_plan_analysis_not_linked = 2131888672;
    public static final int savings_planner_income_title = 2131888673;
    public static final int savings_planner_income_title_with_person = 2131888674;
    public static final int savings_planner_missing_account_info_header = 2131888675;
    public static final int savings_planner_no_match_button = 2131888676;
    public static final int savings_planner_personal_savings_strategy = 2131888677;
    public static final int savings_planner_select_plan_title = 2131888678;
    public static final int savings_planner_self_empolyer_match_title = 2131888679;
    public static final int savings_planner_spouse_empolyer_match_title = 2131888680;
    public static final int savings_planner_view_results = 2131888681;
    public static final int savings_planner_yearly_savings_plan_footer = 2131888682;
    public static final int savings_planner_yearly_savings_plan_header = 2131888683;
    public static final int savings_planner_yearly_savings_plan_title = 2131888684;
    public static final int savings_planner_yearly_withdrawal_plan_title = 2131888685;
    
    public static final int schedule_a_call;
    
    public static final int schedule_appointment = 2131888687;
    public static final int schedule_appointment_appointment_type = 2131888688;
    public static final int schedule_appointment_calendar_header = 2131888689;
    public static final int schedule_appointment_client_header = 2131888690;
    public static final int schedule_appointment_client_name_header = 2131888691;
    public static final int schedule_appointment_prospect_header = 2131888692;
    public static final int schedule_appointment_qq_igs_set = 2131888693;
    public static final int schedule_appointment_select_appointment_type = 2131888694;
    public static final int schedule_appointment_select_time_zone = 2131888695;
    public static final int schedule_appointment_testimonials_footer = 2131888696;
    public static final int schedule_appointment_testimonials_footer_user_type = 2131888697;
    public static final int schedule_appointment_testimonials_header = 2131888698;
    public static final int schedule_appointment_time_hint_not_available = 2131888699;
    public static final int schedule_appointment_time_hint_select_date = 2131888700;
    public static final int schedule_appointment_time_hint_select_time = 2131888701;
    public static final int schedule_appointment_time_zone = 2131888702;
    
    public static final int screen_title_pcb_opened = 2131888703;
    
    public static final int search_currencies = 2131888704;
    public static final int search_menu_title = 2131888705;
    public static final int searchbar_scrolling_view_behavior = 2131888706;
    public static final int searchview_clear_text_content_description = 2131888707;
    public static final int searchview_navigation_content_description = 2131888708;
    
    public static final int securely_connecting_message = 2131888714;
    
    public static final int select = 2131888715;
    
    public static final int select_account = 2131888716;
    public static final int select_account_title = 2131888717;
    public static final int select_accounts = 2131888718;
    public static final int select_an_account = 2131888719;
    
    /**
     * select_comparison and select_comparison_linebreak are distinct IDs one apart, 2131888720 and
     * 2131888721. Swapping them changes only which text is resolved, never the type or range of
     * the value.
     */
    public static final int select_comparison = 2131888720;
    public static final int select_comparison_linebreak = 2131888721;
    
    public static final int select_date_range = 2131888722;
    
    public static final int select_one = 2131888723;
    public static final int select_schedule = 2131888724;
    public static final int select_tags = 2131888725;
    public static final int select_type = 2131888726;
    
    public static final int set_monthly_budget = 2131888727;
    public static final int settings = 2131888728;
    
    public static final int share = 2131888729;
    public static final int shares = 2131888731;
    public static final int shares_granted = 2131888732;
    public static final int shares_vested = 2131888733;
    public static final int side_sheet_accessibility_pane_title = 2131888734;
    public static final int side_sheet_behavior = 2131888735;
    public static final int sign_out = 2131888737;
    
    /**
     * Names sort as strings, so entries 10, 11 and 12 fall between 1 and 2. For example, tutorial1
     * = 2131888739, tutorial10 = 2131888740 and tutorial2 = 2131888743. A page cannot be reached
     * as tutorial0 + n: 2131888738 + 2 = 2131888740 gives tutorial10, not tutorial2.
     */
    public static final int smartwithdrawaltutorial0 = 2131888738;
    public static final int smartwithdrawaltutorial1 = 2131888739;
    public static final int smartwithdrawaltutorial10 = 2131888740;
    public static final int smartwithdrawaltutorial11 = 2131888741;
    public static final int smartwithdrawaltutorial12 = 2131888742;
    public static final int smartwithdrawaltutorial2 = 2131888743;
    public static final int smartwithdrawaltutorial3 = 2131888744;
    public static final int smartwithdrawaltutorial4 = 2131888745;
    public static final int smartwithdrawaltutorial5 = 2131888746;
    public static final int smartwithdrawaltutorial6 = 2131888747;
    public static final int smartwithdrawaltutorial7 = 2131888748;
    public static final int smartwithdrawaltutorial8 = 2131888749;
    public static final int smartwithdrawaltutorial9 = 2131888750;
    
    /**
     * Titles follow the same string order as the tutorial entries above, so title n always sits 13
     * above tutorial n. For example, title0 2131888751 − tutorial0 2131888738 = 13, and title10
     * 2131888753 − tutorial10 2131888740 = 13. That offset only holds while both groups keep the
     * same 13 names.
     */
    public static final int smartwithdrawaltutorialtitle0 = 2131888751;
    public static final int smartwithdrawaltutorialtitle1 = 2131888752;
    public static final int smartwithdrawaltutorialtitle10 = 2131888753;
    public static final int smartwithdrawaltutorialtitle11 = 2131888754;
    public static final int smartwithdrawaltutorialtitle12 = 2131888755;
    public static final int smartwithdrawaltutorialtitle2 = 2131888756;
    public static final int smartwithdrawaltutorialtitle3 = 2131888757;
    public static final int smartwithdrawaltutorialtitle4 = 2131888758;
    public static final int smartwithdrawaltutorialtitle5 = 2131888759;
    public static final int smartwithdrawaltutorialtitle6 = 2131888760;
    public static final int smartwithdrawaltutorialtitle7 = 2131888761;
    public static final int smartwithdrawaltutorialtitle8 = 2131888762;
    public static final int smartwithdrawaltutorialtitle9 = 2131888763;
    
    public static final int social_security = 2131888765;
    public static final int spending = 2131888766;
    
    /**
     * Split-transaction IDs run consecutively from 2131888773 to 2131888781 in name order. The
     * alert messages (amount_not_assigned, split_not_allowed, zero_amount) are therefore not
     * adjacent to one another.
     */
    public static final int split_this_transaction = 2131888773;
    public static final int split_transaction_add_another_split = 2131888774;
    public static final int split_transaction_amount_not_assigned_alert_message = 2131888775;
    public static final int split_transaction_amount_remaining_text = 2131888776;
    public static final int split_transaction_delete_title = 2131888777;
    public static final int split_transaction_split_not_allowed_alert_message = 2131888778;
    public static final int split_transaction_undo_splits = 2131888779;
    public static final int split_transaction_zero_amount_alert_message = 2131888780;
    public static final int split_transactions_header_title = 2131888781;
    public static final int sponsor_name = 2131888782;
    public static final int spouse;
    public static final int start_date = 2131888784;
    public static final int statement_title = 2131888785;
    
    public static final int statements = 2131888786;
    
    public static final int status_bar_notification_info_overflow = 2131888787;
    public static final int status_canceled = 2131888788;
    public static final int status_message_pcb_finish_setup = 2131888789;
    public static final int status_message_pcb_fund_now = 2131888790;
    public static final int status_pending = 2131888791;
    public static final int status_rejected = 2131888792;
    public static final int stop_vesting = 2131888793;
    
    public static final int str_ada_copy = 2131888794;
    public static final int str_ada_open_link = 2131888795;
    public static final int str_back = 2131888796;
    public static final int str_consent = 2131888797;
    public static final int str_filter_item_checkbox_action_select = 2131888798;
    public static final int str_ot_close_icon_desc = 2131888799;
    public static final int str_ot_close_text_desc = 2131888800;
    public static final int str_ot_logo_description = 2131888801;
    public static final int str_ot_options = 2131888802;
    public static final int str_ot_renderui_error_msg = 2131888803;
    public static final int str_ot_ucp_title = 2131888804;
    public static final int str_ot_vl_back_desc = 2131888805;
    public static final int str_pc_ot_logo_description = 2131888806;
    public static final int str_preference_center_view_close = 2131888807;
    public static final int str_qr_code_description = 2131888808;
    public static final int str_tv_a_f = 2131888809;
    public static final int str_tv_g_l = 2131888810;
    public static final int str_tv_m_r = 2131888811;
    public static final int str_tv_s_z = 2131888812;
    
    public static final int strategy_allocation = 2131888813;
    
    public static final int strategy_review_assess_risk_tolerance;
    public static final int strategy_review_assess_risk_tolerance_instruction;
    public static final int strategy_review_disclaimer;
    public static final int strategy_review_expected_withdrawal_rate;
    public static final int strategy_review_expected_withdrawal_rate_info;
    public static final int strategy_review_legacy_preferences_explanation;
    public static final int strategy_review_need_risk_title;
    public static final int strategy_review_net_worth_explanation;
    public static final int strategy_review_portfolio_balance;
    public static final int strategy_review_portfolio_balance_info;
    public static final int strategy_review_ps_review_document_title;
    public static final int strategy_review_ps_review_explanation;
    public static final int strategy_review_ps_review_summary1 = 2131888826;
    public static final int strategy_review_ps_review_summary2 = 2131888827;
    public static final int strategy_review_ps_review_summary3 = 2131888828;
    public static final int strategy_review_ps_review_summary_title;
    public static final int strategy_review_ps_review_title;
    public static final int strategy_review_retirement_amount_needed;
    public static final int strategy_review_retirement_amount_needed_info;
    public static final int strategy_review_retiring_at_age;
    public static final int strategy_review_return_needed;
    public static final int strategy_review_return_needed_info;
    public static final int strategy_review_risk_ability_title;
    public static final int strategy_review_risk_tolerance_title;
    public static final int strategy_review_rp_check_btn_confirm_title;
    public static final int strategy_review_rp_check_btn_deny_title;
    public static final int strategy_review_rp_check_btn_footer;
    public static final int strategy_review_rp_check_msg;
    public static final int strategy_review_rp_check_msg_title;
    public static final int strategy_review_rp_check_title;
    public static final int strategy_review_time_horizon;
    public static final int strategy_review_view_recommendation;
    public static final int strategy_review_years_in_retirement;
    public static final int strategy_review_years_until_retirement;
    public static final int strategy_series_main;
    public static final int strategy_series_portfolio;
    
    public static final int strategy_target_allocation_explanation = 2131888850;
    
    public static final int student_birth_year = 2131888851;
    public static final int success_rate = 2131888854;
    public static final int summary_collapsed_preference_list = 2131888855;
    public static final int support_center = 2131888861;
    
    public static final int sw_budgeted_spending = 2131888867;
    public static final int sw_chart_year_label = 2131888868;
    public static final int sw_chart_year_label_single = 2131888869;
    public static final int sw_deep_dive_estimated_taxes_section = 2131888870;
    public static final int sw_deep_dive_income_events_section = 2131888871;
    public static final int sw_deep_dive_income_label = 2131888872;
    public static final int sw_deep_dive_income_section = 2131888873;
    public static final int sw_deep_dive_portfolio_withdrawal_section = 2131888874;
    public static final int sw_deep_dive_spending_events_section = 2131888875;
    public static final int sw_deep_dive_spending_label = 2131888876;
    public static final int sw_deep_dive_spending_section = 2131888877;
    public static final int sw_deep_dive_summary_education = 2131888878;
    public static final int sw_deep_dive_summary_federal_taxes = 2131888879;
    public static final int sw_deep_dive_summary_gain_taxes = 2131888880;
    public static final int sw_deep_dive_summary_state_taxes = 2131888881;
    public static final int sw_deep_dive_summary_tax_deferred = 2131888882;
    public static final int sw_deep_dive_summary_tax_free = 2131888883;
    public static final int sw_deep_dive_summary_taxable = 2131888884;
    public static final int sw_deep_dive_taxable_overflow_description = 2131888885;
    public static final int sw_deep_dive_title = 2131888886;
    public static final int sw_deep_dive_title_single = 2131888887;
    public static final int sw_disclaimer = 2131888888;
    public static final int sw_disclaimer_empower = 2131888889;
    public static final int sw_edit_rp_button = 2131888890;
    public static final int sw_income_sources = 2131888891;
    public static final int sw_legend_income = 2131888892;
    public static final int sw_legend_spending = 2131888893;
    public static final int sw_legend_taxes = 2131888894;
    public static final int sw_legend_withdrawal = 2131888895;
    public static final int sw_life_expectancy_age = 2131888896;
    public static final int sw_overview_footer_text = 2131888897;
    public static final int sw_overview_title = 2131888898;
    public static final int sw_retirement_age = 2131888899;
    public static final int sw_rmd_begins = 2131888900;
    public static final int sw_rp_button = 2131888901;
    public static final int sw_rp_button_description = 2131888902;
    public static final int sw_section_subtitle = 2131888903;
    public static final int sw_section_title = 2131888904;
    public static final int sw_withdrawal_takeaway_advisor_link = 2131888905;
    public static final int sw_withdrawal_takeaway_harvesting = 2131888906;
    public static final int sw_withdrawal_takeaway_legacy = 2131888907;
    public static final int sw_withdrawal_takeaway_roth = 2131888908;
    public static final int sw_withdrawal_takeaway_roth_legacy_harvesting = 2131888909;
    
    public static final int symbol = 2131888913;
    public static final int system_tag_message = 2131888914;
    public static final int tactical_weighting = 2131888915;
    public static final int tags = 2131888919;
    public static final int talkable_api_key_dev = 2131888920;
    public static final int talkable_api_key_prod = 2131888921;
    
    public static final int target;
    public static final int tax = 2131888923;
    public static final int tax_related = 2131888924;
    
    /**
     * These four are in name order: education, tax_deferred, tax_free, taxable. The
     * sw_deep_dive_summary_* fields use the same suffixes but are not contiguous, so the spacing
     * differs between the two groups. Here, taxable − education = 3. There, 2131888884 −
     * 2131888878 = 6. Any mapping between the two groups has to pair them by name.
     */
    public static final int tax_status_education = 2131888925;
    public static final int tax_status_tax_deferred = 2131888926;
    public static final int tax_status_tax_free = 2131888927;
    public static final int tax_status_taxable = 2131888928;
    public static final int tax_title = 2131888929;
    
    /**
     * Filing statuses are listed in name order, not in any order a form might use. A picker that
     * walks these IDs in numeric order shows them alphabetically.
     */
    public static final int taxfiling_status_head_of_household = 2131888930;
    public static final int taxfiling_status_married_filing_jointly = 2131888931;
    public static final int taxfiling_status_married_filing_separately = 2131888932;
    public static final int taxfiling_status_qualifying_widow_with_dependent_child = 2131888933;
    public static final int taxfiling_status_single = 2131888934;
    public static final int ten_pct_worst_outcome = 2131888935;
    public static final int terms_and_conditions = 2131888936;
    public static final int terms_of_use = 2131888937;
    public static final int terms_of_use_referral_url = 2131888938;
    public static final int terms_of_use_url = 2131888939;
    public static final int text_body = 2131888940;
    
    public static final int text_contact_info = 2131888941;
    
    public static final int this_day = 2131888945;
    public static final int this_month = 2131888946;
    public static final int this_year = 2131888947;
    
    public static final int through = 2131888948;
    public static final int time = 2131888949;
    
    /**
     * Time zones are in name order (alaskan, central, eastern, the two hawaii_aleutian entries,
     * mountain, pacific), not west-to-east. Code that needs geographic order must impose it itself
     * rather than sort by ID.
     */
    public static final int time_zone_alaskan = 2131888950;
    public static final int time_zone_central = 2131888951;
    public static final int time_zone_eastern = 2131888952;
    public static final int time_zone_hawaii_aleutian_adak = 2131888953;
    public static final int time_zone_hawaii_aleutian_honolulu = 2131888954;
    public static final int time_zone_mountain = 2131888955;
    public static final int time_zone_pacific = 2131888956;
    
    public static final int title_addaccount_blackout = 2131888957;
    public static final int title_addaccount_find = 2131888958;
    public static final int title_addaccount_finish = 2131888959;
    public static final int title_addaccount_link = 2131888960;
    public static final int title_addaccount_select = 2131888961;
    public static final int title_confirmed = 2131888968;
    public static final int title_edit_login = 2131888971;
    public static final int title_referral_center = 2131888981;
    
    public static final int to = 2131888994;
    public static final int today;
    public static final int total = 2131888996;
    
    public static final int total_value = 2131888997;
    
    /**
     * The four add_image_dialog entries run 2131889018 to 2131889021 in name order: message,
     * negative, positive, title. Button and title IDs for the dialog cannot be derived from the
     * message ID by position alone without relying on that order.
     */
    public static final int transaction_add_image_dialog_message = 2131889018;
    public static final int transaction_add_image_dialog_negative = 2131889019;
    public static final int transaction_add_image_dialog_positive = 2131889020;
    public static final int transaction_add_image_dialog_title = 2131889021;
    public static final int transaction_add_image_permission_error = 2131889022;
    public static final int transaction_categories_empty_search_message = 2131889023;
    /**
     * category_rule entries are consecutive, from 2131889024 to 2131889031. The three summary
     * variants (category, description, description_and_category) sit at 2131889028 to 2131889030,
     * and the plain summary sits just before them at 2131889027.
     */
    public static final int transaction_category_rule_apply_past_checkbox = 2131889024;
    public static final int transaction_category_rule_button_no = 2131889025;
    public static final int transaction_category_rule_button_yes = 2131889026;
    public static final int transaction_category_rule_summary = 2131889027;
    public static final int transaction_category_rule_summary_category = 2131889028;
    public static final int transaction_category_rule_summary_description = 2131889029;
    public static final int transaction_category_rule_summary_description_and_category = 2131889030;
    public static final int transaction_category_rule_title = 2131889031;
    public static final int transaction_details = 2131889032;
    /**
     * The footer variants canceled, onus, pending and rejected are 2131889033 to 2131889036.
     * Canceled, pending and rejected also exist as status_* IDs (2131888788, 2131888791,
     * 2131888792). Those are separate strings, so changing one does not change the other.
     */
    public static final int transaction_details_footer_canceled = 2131889033;
    public static final int transaction_details_footer_onus = 2131889034;
    public static final int transaction_details_footer_pending = 2131889035;
    public static final int transaction_details_footer_rejected = 2131889036;
    public static final int transaction_list_empty_text;
    public static final int transaction_tags_empty_search_message = 2131889038;
    
    public static final int transaction_tags_search_bar_place_holder = 2131889039;
    
    public static final int transactions = 2131889046;
    
    /**
     * Every transfer_* ID from transfer (2131889049) to transfer_to_title (2131889107) is
     * consecutive in name order. Renaming any entry in this group would reorder the neighbouring
     * values when the constants are regenerated.
     */
    public static final int transfer = 2131889049;
    public static final int transfer_account_available_cash = 2131889050;
    public static final int transfer_accounts_selector_needs_verification = 2131889051;
    public static final int transfer_accounts_selector_others = 2131889052;
    public static final int transfer_ach_authorization_disclaimer = 2131889053;
    public static final int transfer_ach_authorization_disclaimer_link_text = 2131889054;
    public static final int transfer_amount_tool_tip = 2131889055;
    public static final int transfer_authorization_error = 2131889056;
    public static final int transfer_authorization_from_pcc_message = 2131889057;
    public static final int transfer_authorization_from_pcc_recurring_message = 2131889058;
    public static final int transfer_authorization_to_pcc_message = 2131889059;
    public static final int transfer_authorization_to_pcc_recurring_message = 2131889060;
    public static final int transfer_back_to_home = 2131889061;
    public static final int transfer_bank_verification_content_title = 2131889062;
    public static final int transfer_bank_verification_screen_title = 2131889063;
    public static final int transfer_confirmation_error_title = 2131889064;
    public static final int transfer_details_bank_site_title = 2131889065;
    public static final int transfer_details_screen_title = 2131889066;
    public static final int transfer_details_select_statement_title = 2131889067;
    public static final int transfer_details_selected_statement_error = 2131889068;
    public static final int transfer_details_selected_statement_message = 2131889069;
    public static final int transfer_docusign_error = 2131889070;
    public static final int transfer_docusign_failed_error = 2131889071;
    public static final int transfer_docusign_screen_title = 2131889072;
    public static final int transfer_error_add_funds_insufficient_balance = 2131889073;
    public static final int transfer_error_add_funds_insufficient_cash_balance = 2131889074;
    public static final int transfer_finish_screen_title = 2131889075;
    public static final int transfer_finish_src_pcap_target_off_site_content_summary = 2131889076;
    public static final int transfer_finish_src_pcap_target_off_site_content_title = 2131889077;
    public static final int transfer_finish_src_pcc_target_off_site_content_summary = 2131889078;
    public static final int transfer_finish_src_pcc_target_off_site_content_title = 2131889079;
    public static final int transfer_finish_target_on_site_content_summary = 2131889080;
    public static final int transfer_finish_target_on_site_content_title = 2131889081;
    public static final int transfer_from = 2131889082;
    public static final int transfer_from_error = 2131889083;
    public static final int transfer_from_title = 2131889084;
    public static final int transfer_funds_account_error = 2131889085;
    public static final int transfer_funds_confirmation_cash_to_investmens_title = 2131889086;
    public static final int transfer_funds_confirmation_investmens_to_investmens_message = 2131889087;
    public static final int transfer_funds_confirmation_investmens_to_investmens_title = 2131889088;
    public static final int transfer_funds_title = 2131889089;
    public static final int transfer_link_funding_loading = 2131889090;
    public static final int transfer_make_another_request = 2131889091;
    public static final int transfer_make_another_transfer = 2131889092;
    public static final int transfer_manual_pcc_error = 2131889093;
    public static final int transfer_microdeposit_initiate_content_title = 2131889094;
    public static final int transfer_microdeposit_initiate_success_msg = 2131889095;
    public static final int transfer_microdeposit_verify_content_title = 2131889096;
    public static final int transfer_microdeposit_verify_screen_title = 2131889097;
    public static final int transfer_next = 2131889098;
    public static final int transfer_opened_no_accounts_content_summary = 2131889099;
    public static final int transfer_request_disclosure = 2131889100;
    public static final int transfer_review_changes = 2131889101;
    public static final int transfer_review_changes_title = 2131889102;
    public static final int transfer_select_different_account = 2131889103;
    public static final int transfer_title = 2131889104;
    public static final int transfer_to = 2131889105;
    public static final int transfer_to_error = 2131889106;
    public static final int transfer_to_title = 2131889107;
    public static final int trustees_screen_title = 2131889108;
    public static final int try_again = 2131889109;
    public static final int type = 2131889110;
    
    public static final int under = 2131889111;
    
    public static final int underweight = 2131889112;
    public static final int uneditable_transaction_contact_support_highlighted = 2131889113;
    public static final int unvested = 2131889115;
    public static final int update_available = 2131889116;
    public static final int update_connection = 2131889117;
    public static final int update_required = 2131889119;
    
    /**
     * The upload_documents entries start at 2131889121 and continue in name order. The alert title
     * sorts after the alert message, so title = message + 1.
     */
    public static final int upload_documents_alert_unsaved_changes_message = 2131889121;
    public static final int upload_documents_alert_unsaved_changes_title = 2131889122;
    public static final int upload_documents_confirmation_button_upload_another_document = 2131889123;

}
