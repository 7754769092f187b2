package app.resources2;

// String resource ids. Fields without an initializer get their value in the static block.
public final class StringResourceIds {

    /**
     * Fields declared without an initializer, down to the static block, are blank finals and not
     * compile-time constants. Callers read them at run time, and the first read runs this class's
     * static initializer. They cannot be used as switch case labels or annotation values. Each one
     * must be assigned exactly once in the static block, or the class does not compile.
     */
    public static final int account;

    public static final int age_x;

    public static final int asset_class;

    public static final int balance;

    public static final int btn_cancel;

    public static final int btn_continue;

    public static final int btn_next;

    public static final int btn_save;

    public static final int btn_submit;

    public static final int confirm;

    public static final int current;

    public static final int data_not_available;

    public static final int daterangevalue_since_inception;

    public static final int disclaimer;

    public static final int form_error_input_missing;

    public static final int form_info_risk_assessment_experience_level;

    public static final int form_info_risk_assessment_loss_recovery;

    public static final int form_info_risk_assessment_portfolio_range;

    public static final int form_info_risk_assessment_results_failed;

    public static final int form_question_risktolerance;

    public static final int form_summary_risk_assessment_portfolio_range;

    public static final int form_summary_risk_assessment_results;

    public static final int form_title_risk_assessment_experience_level;

    public static final int form_title_risk_assessment_loss_recovery;

    public static final int form_title_risk_assessment_portfolio_range;

    public static final int form_value_frequency_bi_weekly;

    public static final int form_value_frequency_monthly;

    public static final int form_value_frequency_quarterly;

    public static final int form_value_frequency_semi_annually;

    public static final int form_value_frequency_semi_monthly;

    public static final int form_value_frequency_upon_receipt;

    public static final int form_value_frequency_weekly;

    public static final int form_value_frequency_yearly;

    public static final int index_blended;

    public static final int index_blended_description;

    public static final int index_pc_intl_stock;

    public static final int index_pc_intl_stock_description;

    public static final int index_pc_us_bond;

    public static final int index_pc_us_bond_description;

    public static final int index_pc_us_stocks;

    public static final int index_pc_us_stocks_description;

    public static final int investmentgoal_social_responsibility;

    public static final int learn_more;

    public static final int market_commentary_context_prompt_author;

    public static final int market_commentary_tap_to_read_more;

    public static final int menu_faq;

    public static final int menu_share;

    public static final int net_worth;

    public static final int one_day;

    public static final int personal_strategy;

    public static final int personal_strategy_activity;

    public static final int personal_strategy_activity_dividend_tax_advantage;

    public static final int personal_strategy_activity_dividend_taxable;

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

    public static final int personal_strategy_projection_preview_header_less_format;

    public static final int personal_strategy_projection_preview_header_more_format;

    public static final int personal_strategy_projection_preview_header_second_line_format;

    public static final int personal_strategy_projection_projection_header_deplete;

    public static final int personal_strategy_projection_projection_header_retirement;

    public static final int personal_strategy_projection_suggestion;

    public static final int personal_strategy_projection_view_all;

    public static final int personal_strategy_projection_withdrawal_plural;

    public static final int personal_strategy_projection_withdrawal_singular;

    public static final int personal_strategy_recommendation_asset_allocation_footer;

    public static final int personal_strategy_recommendation_button_one_text;

    /**
     * From here on, fields carry their value in the declaration, so they are compile-time
     * constants. The compiler copies the number into each caller's class file. Changing a number
     * here has no effect on a caller until that caller is recompiled, and until then it keeps
     * using the old id.
     */
    public static final int upload_documents_confirmation_error_ENCRYPTED_FILE = 2131889124;

    public static final int upload_documents_confirmation_error_FILE_READ_ERROR = 2131889125;

    public static final int upload_documents_confirmation_error_FILE_TYPE_ERROR = 2131889126;

    public static final int upload_documents_confirmation_error_MAXIMUM_ALLOWED_SIZE_ERROR = 2131889127;

    public static final int upload_documents_confirmation_error_OTHER = 2131889128;

    public static final int upload_documents_confirmation_error_UNSUPPORTED_ATTACHMENTS = 2131889129;

    public static final int upload_documents_confirmation_error_UNSUPPORTED_PRODUCER_DOCUSIGN = 2131889130;

    public static final int upload_documents_confirmation_label_header_all_files_uploaded = 2131889131;

    public static final int upload_documents_confirmation_navbar_title = 2131889132;

    public static final int upload_documents_confirmation_status_card_complete = 2131889133;

    public static final int upload_documents_confirmation_status_card_days = 2131889134;

    public static final int upload_documents_confirmation_status_card_in_review = 2131889135;

    public static final int upload_documents_confirmation_status_card_one = 2131889136;

    public static final int upload_documents_confirmation_status_card_two = 2131889137;

    public static final int upload_documents_confirmation_status_card_upload = 2131889138;

    public static final int upload_documents_confirmation_summary_card_comments = 2131889139;

    public static final int upload_documents_confirmation_summary_card_confirmation_number = 2131889140;

    public static final int upload_documents_confirmation_summary_card_document_type = 2131889141;

    public static final int upload_documents_confirmation_summary_card_documents = 2131889142;

    public static final int upload_documents_confirmation_summary_card_header = 2131889143;

    public static final int upload_documents_email_switch = 2131889144;

    public static final int upload_documents_entry_point_alert_action_browse = 2131889145;

    public static final int upload_documents_entry_point_alert_action_take_photo = 2131889146;

    public static final int upload_documents_entry_point_alert_duplicate_file = 2131889147;

    public static final int upload_documents_entry_point_alert_file_size_too_big = 2131889148;

    public static final int upload_documents_entry_point_alert_file_warning_title = 2131889149;

    public static final int upload_documents_entry_point_alert_files_added = 2131889150;

    public static final int upload_documents_entry_point_alert_invalid_file_type = 2131889151;

    public static final int upload_documents_entry_point_alert_max_count_exceeded = 2131889152;

    public static final int upload_documents_entry_point_alert_permission_body_text = 2131889153;

    public static final int upload_documents_entry_point_alert_permission_button = 2131889154;

    public static final int upload_documents_entry_point_alert_permission_button_not_now = 2131889155;

    public static final int upload_documents_entry_point_alert_permission_header = 2131889156;

    public static final int upload_documents_entry_point_button_cancel = 2131889157;

    public static final int upload_documents_entry_point_button_photographing_tips = 2131889158;

    public static final int upload_documents_entry_point_button_upload = 2131889159;

    public static final int upload_documents_entry_point_button_upload_new_document = 2131889160;

    public static final int upload_documents_entry_point_document_type_pending_loan = 2131889161;

    public static final int upload_documents_entry_point_document_type_pending_withdrawal = 2131889162;

    public static final int upload_documents_entry_point_label_comments_placeholder = 2131889163;

    public static final int upload_documents_entry_point_label_header = 2131889164;

    public static final int upload_documents_entry_point_label_max_count = 2131889165;

    public static final int upload_documents_entry_point_label_optional_comments = 2131889166;

    public static final int upload_documents_entry_point_label_subheader = 2131889167;

    public static final int upload_documents_entry_point_label_table_header = 2131889168;

    public static final int upload_documents_entry_point_label_table_row_KB = 2131889169;

    public static final int upload_documents_entry_point_label_table_row_MB = 2131889170;

    public static final int upload_documents_entry_point_photographing_tip_1 = 2131889171;

    public static final int upload_documents_entry_point_photographing_tip_2 = 2131889172;

    public static final int upload_documents_entry_point_photographing_tip_3 = 2131889173;

    public static final int upload_documents_entry_point_photographing_tip_4 = 2131889174;

    public static final int upload_documents_notes_content = 2131889175;

    public static final int uploading_file = 2131889176;

    public static final int ussectors = 2131889177;

    public static final int v7_preference_off = 2131889178;

    public static final int v7_preference_on = 2131889179;

    /**
     * The ids rise with the names but are not consecutive. `value` is 2131889180 and `vested` is
     * 2131889184, so `value` + 1 = 2131889181 is not `vested`. Never find a neighbouring string by
     * adding an offset to an id.
     */
    public static final int value = 2131889180;

    public static final int vested = 2131889184;

    public static final int vested_value = 2131889185;

    public static final int vesting_schedule = 2131889186;

    public static final int vesting_schedule_custom = 2131889187;

    public static final int vesting_schedule_custom_length_of_cliff = 2131889188;

    public static final int vesting_schedule_custom_length_of_grant = 2131889189;

    public static final int vesting_schedule_custom_shares_granted_at_cliff = 2131889190;

    public static final int vesting_schedule_custom_vesting_interval = 2131889191;

    public static final int vesting_schedule_five_year_1_year_cliff_monthly = 2131889192;

    public static final int vesting_schedule_five_year_monthly = 2131889193;

    public static final int vesting_schedule_four_year_1_year_cliff_monthly = 2131889194;

    public static final int vesting_schedule_four_year_1_year_cliff_quarterly = 2131889195;

    public static final int vesting_schedule_four_year_monthly = 2131889196;

    public static final int vesting_schedule_one_year_monthly = 2131889197;

    public static final int vesting_start_date = 2131889198;

    /**
     * `view_account` (2131889202) and `view_recurring_requests` (2131889208) are six apart.
     * Numbers between two listed fields are not covered by any field in this block.
     */
    public static final int view_account = 2131889202;

    public static final int view_recurring_requests = 2131889208;

    /**
     * Unlike its neighbours, this field is a blank final, assigned 2131889209 in the static block.
     * That falls between `view_recurring_requests` (2131889208) and `visit_site` (2131889210). As
     * a blank final it cannot appear in a switch case label, while the fields around it can.
     * Giving it an initializer makes it a constant, and the assignment in the static block must
     * then be removed or compilation fails.
     */
    public static final int view_recurring_transfers;

    public static final int visit_site = 2131889210;

    public static final int vs = 2131889212;

    public static final int warn_invalid_lang = 2131889213;

    public static final int warn_ot_failure = 2131889214;

    public static final int what_if_price = 2131889221;

    public static final int when_will_this_happen = 2131889222;

    public static final int when_will_this_start = 2131889223;

    public static final int when_will_you_purchase = 2131889224;

    public static final int withdrawal_details_reason_type_loan = 2131889233;

    public static final int withdrawal_details_type_combo = 2131889234;

    public static final int withdrawal_details_type_rollover = 2131889235;

    public static final int withdrawal_details_type_self = 2131889236;

    public static final int withdrawn_this_year = 2131889237;

    public static final int x_characters = 2131889238;

    public static final int x_per_year = 2131889239;

    public static final int x_today = 2131889240;

    public static final int x_years_ago_in_x = 2131889241;

    public static final int x_years_from_now_in_x = 2131889242;

    public static final int year = 2131889243;

    public static final int yearly_for_set_years = 2131889244;

    public static final int years_axis_label = 2131889245;

    public static final int yes = 2131889246;

    public static final int yes_cancel_it = 2131889247;

    public static final int yesterday = 2131889248;

    public static final int you = 2131889249;

    public static final int your_spouse = 2131889250;

    public static final int zero_dollar_placeholder = 2131889253;

    public static final int zero_state_checkup_message = 2131889254;

    public static final int zero_state_forecast_message = 2131889255;

    public static final int zillow_terms_of_use = 2131889256;

    public static final int zillow_zestimate = 2131889257;

    public static final int zillow_zestimate_disclaimer = 2131889258;

    public static final int zillow_zestimate_provided_api = 2131889259;

    public static final int zillow_zestimate_toggle_label = 2131889260;

    static {
        // This block runs once, when the class is initialized. No assignment reads another field,
        // so the order of the lines does not matter. A field declared without an initializer but
        // missing here, or assigned twice, is a compile error.
        account = 2131886121;
        age_x = 2131886259;
        asset_class = 2131886309;
        balance = 2131886329;
        btn_cancel = 2131886394;
        btn_continue = 2131886398;
        btn_next = 2131886407;
        btn_save = 2131886419;
        btn_submit = 2131886423;
        confirm = 2131886622;
        current = 2131886668;
        data_not_available = 2131886678;
        daterangevalue_since_inception = 2131886691;
        disclaimer = 2131886769;
        form_error_input_missing = 2131887197;
        form_info_risk_assessment_experience_level = 2131887313;
        form_info_risk_assessment_loss_recovery = 2131887314;
        form_info_risk_assessment_portfolio_range = 2131887315;
        form_info_risk_assessment_results_failed = 2131887316;
        form_question_risktolerance = 2131887417;
        form_summary_risk_assessment_portfolio_range = 2131887442;
        form_summary_risk_assessment_results = 2131887443;
        form_title_risk_assessment_experience_level = 2131887458;
        form_title_risk_assessment_loss_recovery = 2131887459;
        form_title_risk_assessment_portfolio_range = 2131887460;
        // The frequency ids are not evenly spaced. `bi_weekly` is 2131887481, `monthly` 2131887482
        // and `quarterly` 2131887484, with no field here for 2131887483. Code that maps a
        // frequency to its label must name each field rather than add an index to
        // `form_value_frequency_bi_weekly`.
        form_value_frequency_bi_weekly = 2131887481;
        form_value_frequency_monthly = 2131887482;
        form_value_frequency_quarterly = 2131887484;
        form_value_frequency_semi_annually = 2131887485;
        form_value_frequency_semi_monthly = 2131887486;
        form_value_frequency_upon_receipt = 2131887487;
        form_value_frequency_weekly = 2131887488;
        form_value_frequency_yearly = 2131887489;
        index_blended = 2131887718;
        index_blended_description = 2131887719;
        index_pc_intl_stock = 2131887722;
        index_pc_intl_stock_description = 2131887723;
        index_pc_us_bond = 2131887725;
        index_pc_us_bond_description = 2131887726;
        index_pc_us_stocks = 2131887728;
        index_pc_us_stocks_description = 2131887729;
        investmentgoal_social_responsibility = 2131887794;
        learn_more = 2131887805;
        market_commentary_context_prompt_author = 2131887915;
        market_commentary_tap_to_read_more = 2131887916;
        menu_faq = 2131887952;
        menu_share = 2131887955;
        net_worth = 2131888057;
        one_day = 2131888103;
        personal_strategy = 2131888284;
        personal_strategy_activity = 2131888285;
        personal_strategy_activity_dividend_tax_advantage = 2131888286;
        personal_strategy_activity_dividend_taxable = 2131888287;
        personal_strategy_activity_dividend_title_this_month = 2131888289;
        personal_strategy_activity_header_text = 2131888290;
        personal_strategy_add_funds = 2131888291;
        personal_strategy_add_funds_subtitle = 2131888292;
        personal_strategy_at_retirement = 2131888293;
        personal_strategy_balance = 2131888294;
        personal_strategy_gain = 2131888295;
        personal_strategy_gain_loss = 2131888296;
        personal_strategy_gain_loss_account_header = 2131888297;
        personal_strategy_gain_loss_amount_header = 2131888298;
        personal_strategy_gain_loss_list_year = 2131888299;
        personal_strategy_gain_loss_longterm_legend = 2131888300;
        personal_strategy_gain_loss_realized_legend = 2131888301;
        personal_strategy_gain_loss_shortterm_legend = 2131888302;
        personal_strategy_gain_loss_year = 2131888303;
        personal_strategy_loss = 2131888304;
        personal_strategy_name_default = 2131888305;
        personal_strategy_name_format = 2131888306;
        // The plural and singular forms are separate ids (2131888307 and 2131888308), not one
        // plural resource. Choosing between them by count is left to the caller.
        personal_strategy_no_of_accounts_plural = 2131888307;
        personal_strategy_no_of_accounts_singular = 2131888308;
        personal_strategy_performance = 2131888309;
        personal_strategy_performance_faq = 2131888310;
        personal_strategy_projection = 2131888311;
        personal_strategy_projection_at_retirement = 2131888312;
        personal_strategy_projection_button_revert = 2131888313;
        personal_strategy_projection_contribution_plural = 2131888314;
        personal_strategy_projection_contribution_singular = 2131888315;
        // Ids 2131888316 and 2131888329 are skipped around the projection formats.
        // `current_status_current_format` is 2131888317 and `preview_header_less_format` is
        // 2131888330, so these ids cannot be reached by counting from
        // `personal_strategy_projection`.
        personal_strategy_projection_current_status_current_format = 2131888317;
        personal_strategy_projection_current_status_current_net_format = 2131888318;
        personal_strategy_projection_current_status_new_format = 2131888319;
        personal_strategy_projection_current_status_new_net_format = 2131888320;
        personal_strategy_projection_current_status_no_format = 2131888321;
        personal_strategy_projection_footer = 2131888322;
        personal_strategy_projection_learn_more = 2131888323;
        personal_strategy_projection_legend_additional_projection = 2131888324;
        personal_strategy_projection_legend_current_projection = 2131888325;
        personal_strategy_projection_legend_lost_projection = 2131888326;
        personal_strategy_projection_legend_new_projection = 2131888327;
        personal_strategy_projection_more_info = 2131888328;
        personal_strategy_projection_preview_header_less_format = 2131888330;
        personal_strategy_projection_preview_header_more_format = 2131888331;
        personal_strategy_projection_preview_header_second_line_format = 2131888332;
        personal_strategy_projection_projection_header_deplete = 2131888333;
        personal_strategy_projection_projection_header_retirement = 2131888334;
        personal_strategy_projection_suggestion = 2131888336;
        personal_strategy_projection_view_all = 2131888339;
        personal_strategy_projection_withdrawal_plural = 2131888340;
        personal_strategy_projection_withdrawal_singular = 2131888341;
        personal_strategy_recommendation_asset_allocation_footer = 2131888342;
        personal_strategy_recommendation_button_one_text = 2131888343;
        personal_strategy_recommendation_button_three_text = 2131888344;
        personal_strategy_recommendation_button_two_text = 2131888345;
        personal_strategy_recommendation_confirmation_explanation = 2131888346;
        personal_strategy_recommendation_confirmation_notes_form = 2131888347;
        personal_strategy_recommendation_confirmation_title = 2131888348;
        personal_strategy_recommendation_projection_current_legend = 2131888350;
        personal_strategy_recommendation_projection_recommended_legend = 2131888351;
        personal_strategy_recommendation_reject_message = 2131888352;
        personal_strategy_recommendation_risk_footer_text = 2131888353;
        personal_strategy_recommendation_risk_profile_line_one = 2131888354;
        personal_strategy_recommendation_risk_profile_line_three = 2131888355;
        personal_strategy_recommendation_risk_profile_line_two = 2131888356;
        personal_strategy_recommendation_risk_profile_title = 2131888357;
        personal_strategy_recommendation_sri_opt_in_form = 2131888358;
        personal_strategy_recommendation_strategy_current = 2131888359;
        personal_strategy_recommendation_strategy_recommended = 2131888360;
        personal_strategy_recommendation_subtitle_one = 2131888361;
        personal_strategy_recommendation_subtitle_two = 2131888362;
        personal_strategy_recommendation_table_header_recommended = 2131888363;
        personal_strategy_recommendation_table_header_selected = 2131888364;
        personal_strategy_strategy = 2131888365;
        personal_strategy_strategy_recommendation = 2131888366;
        personal_strategy_takeaway = 2131888367;
        personal_strategy_tax_savings = 2131888368;
        personal_strategy_tax_savings_double_account_type = 2131888369;
        personal_strategy_tax_savings_header_text = 2131888370;
        personal_strategy_tax_savings_single_account_type = 2131888371;
        personal_strategy_unread = 2131888372;
        personal_strategy_x_unread = 2131888373;
        planning_history_strategy_review_left_explanation = 2131888402;
        planning_history_strategy_review_right_explanation = 2131888403;
        planning_history_strategy_review_title = 2131888404;
        retirement_age_x = 2131888615;
        risk_assessment_disclaimer = 2131888639;
        risk_assessment_personal_willingness_to_take_risk = 2131888640;
        risk_assessment_portfolio_breakeven = 2131888641;
        risk_assessment_portfolio_low_annotation = 2131888642;
        risk_assessment_portfolio_pct_loss = 2131888643;
        risk_assessment_portfolio_yr_recovery = 2131888644;
        schedule_a_call = 2131888686;
        spouse = 2131888783;
        strategy_review_assess_risk_tolerance = 2131888814;
        strategy_review_assess_risk_tolerance_instruction = 2131888815;
        strategy_review_disclaimer = 2131888816;
        strategy_review_expected_withdrawal_rate = 2131888817;
        strategy_review_expected_withdrawal_rate_info = 2131888818;
        strategy_review_legacy_preferences_explanation = 2131888819;
        strategy_review_need_risk_title = 2131888820;
        strategy_review_net_worth_explanation = 2131888821;
        strategy_review_portfolio_balance = 2131888822;
        strategy_review_portfolio_balance_info = 2131888823;
        strategy_review_ps_review_document_title = 2131888824;
        strategy_review_ps_review_explanation = 2131888825;
        strategy_review_ps_review_summary_title = 2131888829;
        strategy_review_ps_review_title = 2131888830;
        strategy_review_retirement_amount_needed = 2131888831;
        strategy_review_retirement_amount_needed_info = 2131888832;
        strategy_review_retiring_at_age = 2131888833;
        strategy_review_return_needed = 2131888834;
        strategy_review_return_needed_info = 2131888835;
        strategy_review_risk_ability_title = 2131888836;
        strategy_review_risk_tolerance_title = 2131888837;
        strategy_review_rp_check_btn_confirm_title = 2131888838;
        strategy_review_rp_check_btn_deny_title = 2131888839;
        strategy_review_rp_check_btn_footer = 2131888840;
        strategy_review_rp_check_msg = 2131888841;
        strategy_review_rp_check_msg_title = 2131888842;
        strategy_review_rp_check_title = 2131888843;
        strategy_review_time_horizon = 2131888844;
        strategy_review_view_recommendation = 2131888845;
        strategy_review_years_in_retirement = 2131888846;
        strategy_review_years_until_retirement = 2131888847;
        strategy_series_main = 2131888848;
        strategy_series_portfolio = 2131888849;
        target = 2131888922;
        today = 2131888995;
        transaction_list_empty_text = 2131889037;
        // This assignment gives the value to the blank final declared among the constant v-fields.
        // If that declaration gets an initializer, delete this line, since a final field cannot be
        // assigned twice.
        view_recurring_transfers = 2131889209;
    }
}
