package app.resources2;

// String resource identifiers.
public final class StringResourceIds {
    /**
     * Each value is a compile-time constant, so javac copies the number into every class that
     * reads it. Changing a number here does not reach callers that are already compiled until they
     * are rebuilt. Because they are constants, these fields can also be used as case labels in a
     * switch.
     */
    public static final int historical_risk = 2131887628;
    public static final int holding = 2131887629;
    public static final int holdings = 2131887630;
    public static final int holdings_allocation_name_alternative_description = 2131887631;
    /**
     * The allocation descriptions are ordered by the text of each suffix: alternative, cash,
     * intl_bonds, intl_stocks, unclassified, us_bonds, us_stocks.
     */
    public static final int holdings_allocation_name_cash_description = 2131887632;
    public static final int holdings_allocation_name_intl_bonds_description = 2131887633;
    public static final int holdings_allocation_name_intl_stocks_description = 2131887634;
    public static final int holdings_allocation_name_unclassified_description = 2131887635;
    public static final int holdings_allocation_name_us_bonds_description = 2131887636;
    public static final int holdings_allocation_name_us_stocks_description = 2131887637;
    /**
     * The numbers are not contiguous. The previous entry is 2131887637 and this one is 2131887639,
     * so the number 2131887638 is skipped. Other skips occur further down, for example between
     * 2131887867 and 2131887883. Gaps do not break the ascending order.
     */
    public static final int holdings_style_name_large_cap_core = 2131887639;
    public static final int holdings_style_name_large_cap_growth = 2131887640;
    public static final int holdings_style_name_large_cap_value = 2131887641;
    public static final int holdings_style_name_mega_cap_core = 2131887642;
    public static final int holdings_style_name_mega_cap_growth = 2131887643;
    public static final int holdings_style_name_mega_cap_value = 2131887644;
    public static final int holdings_style_name_mid_cap_core = 2131887645;
    public static final int holdings_style_name_mid_cap_growth = 2131887646;
    public static final int holdings_style_name_mid_cap_value = 2131887647;
    public static final int holdings_style_name_small_cap_core = 2131887648;
    public static final int holdings_style_name_small_cap_growth = 2131887649;
    public static final int holdings_style_name_small_cap_value = 2131887650;
    public static final int holdings_style_name_unknown = 2131887651;
    public static final int holdingtype_all = 2131887652;
    public static final int holistic_wealth_management = 2131887653;
    public static final int holistic_wealth_management_body_1 = 2131887654;
    public static final int holistic_wealth_management_body_2 = 2131887655;
    public static final int holistic_wealth_management_body_3 = 2131887656;
    public static final int holistic_wealth_management_body_4 = 2131887657;
    public static final int holistic_wealth_management_body_5 = 2131887658;
    public static final int holistic_wealth_management_fees_body = 2131887659;
    public static final int holistic_wealth_management_fees_table_header_left = 2131887660;
    public static final int holistic_wealth_management_fees_table_header_right = 2131887661;
    /**
     * The fee table rows come in left and right pairs numbered 1 to 4, with one header pair above
     * them. Adding a row means adding both halves under the next number.
     */
    public static final int holistic_wealth_management_fees_table_row_1_left = 2131887662;
    public static final int holistic_wealth_management_fees_table_row_1_right = 2131887663;
    public static final int holistic_wealth_management_fees_table_row_2_left = 2131887664;
    public static final int holistic_wealth_management_fees_table_row_2_right = 2131887665;
    public static final int holistic_wealth_management_fees_table_row_3_left = 2131887666;
    public static final int holistic_wealth_management_fees_table_row_3_right = 2131887667;
    public static final int holistic_wealth_management_fees_table_row_4_left = 2131887668;
    public static final int holistic_wealth_management_fees_table_row_4_right = 2131887669;
    public static final int holistic_wealth_management_fees_title = 2131887670;
    public static final int holistic_wealth_management_footer_title = 2131887671;
    public static final int holistic_wealth_management_header = 2131887672;
    public static final int holistic_wealth_management_title = 2131887673;
    public static final int household = 2131887674;
    public static final int how_many_years = 2131887675;
    public static final int how_many_years_of_school = 2131887676;
    public static final int how_will_my_strategy_be_allocated = 2131887677;
    public static final int hundred_us_bonds = 2131887678;
    public static final int hundred_us_stocks = 2131887679;
    public static final int ic_action_complete_profile = 2131887680;
    public static final int ic_disclaimer = 2131887681;
    public static final int ic_expense_ratio = 2131887682;
    public static final int ic_fee_projection_chart_description = 2131887683;
    public static final int ic_fee_projection_subtitle = 2131887684;
    public static final int ic_fee_projection_title = 2131887685;
    public static final int ic_important_information = 2131887686;
    public static final int ic_menu_item_allocation = 2131887687;
    public static final int ic_menu_item_costs = 2131887688;
    public static final int ic_menu_item_stocks = 2131887689;
    public static final int ic_message_complete_profile_message = 2131887690;
    public static final int ic_message_complete_profile_title = 2131887691;
    public static final int ic_stocks_checkup_title = 2131887692;
    public static final int ic_stocks_concentration_section = 2131887693;
    public static final int ic_stocks_sector_section = 2131887694;
    public static final int ic_stocks_style_section = 2131887695;
    public static final int ic_your_n_largest_stocks = 2131887696;
    public static final int icon_content_description = 2131887697;
    public static final int idle_cash = 2131887700;
    public static final int important_infromation = 2131887701;
    public static final int in_1_year = 2131887702;
    public static final int in_future_dollars = 2131887703;
    public static final int in_todays_dollars = 2131887704;
    public static final int in_todays_dollars_fixed_amount = 2131887705;
    public static final int in_x = 2131887706;
    public static final int in_x_years = 2131887707;
    public static final int income = 2131887708;
    public static final int income_source = 2131887709;
    public static final int income_sources = 2131887710;
    public static final int income_sources_additional_compensation = 2131887711;
    public static final int income_sources_base_salary = 2131887712;
    public static final int income_sources_disclaimer = 2131887713;
    public static final int income_sources_salary_other = 2131887714;
    public static final int incomplete_fields_message = 2131887715;
    public static final int increased_by_x_per_year = 2131887716;
    public static final int index = 2131887717;
    public static final int index_blended;
    public static final int index_blended_description;
    /**
     * Several index entries have a plain description and an _empower variant next to it. The
     * variant always directly follows the base name, because a longer name sorts after its own
     * prefix.
     */
    public static final int index_blended_description_holdings = 2131887720;
    public static final int index_blended_description_holdings_empower = 2131887721;
    public static final int index_pc_intl_stock;
    public static final int index_pc_intl_stock_description;
    public static final int index_pc_intl_stock_description_empower = 2131887724;
    public static final int index_pc_us_bond;
    public static final int index_pc_us_bond_description;
    public static final int index_pc_us_bond_description_empower = 2131887727;
    public static final int index_pc_us_stocks;
    public static final int index_pc_us_stocks_description;
    public static final int index_pc_us_stocks_description_empower = 2131887730;
    public static final int index_portfolio = 2131887731;
    public static final int index_portfolio_description = 2131887732;
    public static final int index_portfolio_description_empower = 2131887733;
    public static final int index_s_and_p = 2131887734;
    public static final int index_sp_description = 2131887735;
    public static final int index_sp_description_empower = 2131887736;
    public static final int info_retrieve_transactions = 2131887739;
    public static final int insufficient_data_balance_today = 2131887741;
    public static final int interest_earned_ytd = 2131887742;
    public static final int interest_rate = 2131887743;
    public static final int invalid_country_of_citizenship = 2131887744;
    public static final int invalid_international_phone_number_message = 2131887745;
    public static final int invalid_phone_number_message = 2131887746;
    public static final int invalid_ssn_message = 2131887747;
    public static final int invalid_tax_id_message = 2131887748;
    public static final int investable_cash = 2131887749;
    public static final int investable_cash_info = 2131887750;
    public static final int investment_checkup = 2131887752;
    public static final int investment_checkup_empower_footer = 2131887753;
    public static final int investment_checkup_error_message = 2131887754;
    public static final int investment_checkup_main_takeaway = 2131887755;
    public static final int investment_profile = 2131887757;
    /**
     * Allocation tutorial summaries are numbered 0 to 7. The titles below use the same indices, so
     * summary n and title n form a pair. Together they give eight summaries and eight titles.
     */
    public static final int investmentcheckupallocationtutorialsummary0 = 2131887758;
    public static final int investmentcheckupallocationtutorialsummary1 = 2131887759;
    public static final int investmentcheckupallocationtutorialsummary2 = 2131887760;
    public static final int investmentcheckupallocationtutorialsummary3 = 2131887761;
    public static final int investmentcheckupallocationtutorialsummary4 = 2131887762;
    public static final int investmentcheckupallocationtutorialsummary5 = 2131887763;
    public static final int investmentcheckupallocationtutorialsummary6 = 2131887764;
    public static final int investmentcheckupallocationtutorialsummary7 = 2131887765;
    public static final int investmentcheckupallocationtutorialsummarytitle0 = 2131887766;
    public static final int investmentcheckupallocationtutorialsummarytitle1 = 2131887767;
    public static final int investmentcheckupallocationtutorialsummarytitle2 = 2131887768;
    public static final int investmentcheckupallocationtutorialsummarytitle3 = 2131887769;
    public static final int investmentcheckupallocationtutorialsummarytitle4 = 2131887770;
    public static final int investmentcheckupallocationtutorialsummarytitle5 = 2131887771;
    public static final int investmentcheckupallocationtutorialsummarytitle6 = 2131887772;
    public static final int investmentcheckupallocationtutorialsummarytitle7 = 2131887773;
    /**
     * The costs tutorial uses indices 0 to 3 for both summaries and titles, following the same
     * pairing as the allocation tutorial.
     */
    public static final int investmentcheckupcoststutorialsummary0 = 2131887774;
    public static final int investmentcheckupcoststutorialsummary1 = 2131887775;
    public static final int investmentcheckupcoststutorialsummary2 = 2131887776;
    public static final int investmentcheckupcoststutorialsummary3 = 2131887777;
    public static final int investmentcheckupcoststutorialsummarytitle0 = 2131887778;
    public static final int investmentcheckupcoststutorialsummarytitle1 = 2131887779;
    public static final int investmentcheckupcoststutorialsummarytitle2 = 2131887780;
    public static final int investmentcheckupcoststutorialsummarytitle3 = 2131887781;
    /**
     * The stocks tutorial uses indices 0 to 4 for both summaries and titles. The general checkup
     * tutorial after it has only index 0.
     */
    public static final int investmentcheckupstockstutorialsummary0 = 2131887782;
    public static final int investmentcheckupstockstutorialsummary1 = 2131887783;
    public static final int investmentcheckupstockstutorialsummary2 = 2131887784;
    public static final int investmentcheckupstockstutorialsummary3 = 2131887785;
    public static final int investmentcheckupstockstutorialsummary4 = 2131887786;
    public static final int investmentcheckupstockstutorialsummarytitle0 = 2131887787;
    public static final int investmentcheckupstockstutorialsummarytitle1 = 2131887788;
    public static final int investmentcheckupstockstutorialsummarytitle2 = 2131887789;
    public static final int investmentcheckupstockstutorialsummarytitle3 = 2131887790;
    public static final int investmentcheckupstockstutorialsummarytitle4 = 2131887791;
    /**
     * In this name, index 0 has one summary and one title. No other index follows.
     */
    public static final int investmentcheckuptutorialsummary0 = 2131887792;
    public static final int investmentcheckuptutorialsummarytitle0 = 2131887793;
    public static final int investmentgoal_social_responsibility;
    public static final int invite_sms = 2131887795;
    public static final int is_cola = 2131887797;
    public static final int is_not_cola = 2131887798;
    public static final int item_view_role_description = 2131887799;
    public static final int just_now = 2131887801;
    public static final int label_previous_articles = 2131887802;
    public static final int last_month = 2131887803;
    public static final int last_name = 2131887804;
    public static final int learn_more;
    public static final int legacy_preferences_secondary_to_financial_needs = 2131887806;
    public static final int legacy_preferences_very_important = 2131887807;
    public static final int less_risk_per_year = 2131887809;
    public static final int liabilities = 2131887810;
    public static final int link_account = 2131887811;
    public static final int link_another_account = 2131887812;
    public static final int link_first_use_content = 2131887813;
    public static final int link_first_use_title = 2131887814;
    public static final int linked = 2131887815;
    public static final int loading = 2131887816;
    public static final int loading_documents = 2131887817;
    public static final int loan = 2131887819;
    /**
     * The suffix after loans_errorcode_ is part of the name and is sorted as text, not as a
     * number. That is why BR_1041 sits before BR_462, and the AS codes come before the BR codes.
     * The suffixes are not consecutive, so a number with no entry here has no matching constant.
     */
    public static final int loans_errorcode_AS_201 = 2131887821;
    public static final int loans_errorcode_AS_202 = 2131887822;
    public static final int loans_errorcode_AS_205 = 2131887823;
    public static final int loans_errorcode_AS_211 = 2131887824;
    public static final int loans_errorcode_AS_212 = 2131887825;
    public static final int loans_errorcode_AS_215 = 2131887826;
    public static final int loans_errorcode_AS_216 = 2131887827;
    /**
     * Ordered as text, BR_100 comes before BR_1041, and both come before BR_462. A new BR code
     * goes where its characters place it, not where its numeric value would.
     */
    public static final int loans_errorcode_BR_100 = 2131887828;
    public static final int loans_errorcode_BR_1041 = 2131887829;
    public static final int loans_errorcode_BR_462 = 2131887830;
    public static final int loans_errorcode_BR_467 = 2131887831;
    public static final int loans_errorcode_BR_468 = 2131887832;
    public static final int loans_errorcode_BR_469 = 2131887833;
    public static final int loans_errorcode_BR_470 = 2131887834;
    public static final int loans_errorcode_BR_471 = 2131887835;
    public static final int loans_errorcode_BR_472 = 2131887836;
    public static final int loans_errorcode_BR_473 = 2131887837;
    public static final int loans_errorcode_BR_474 = 2131887838;
    public static final int loans_errorcode_BR_476 = 2131887839;
    public static final int loans_errorcode_BR_478 = 2131887840;
    public static final int loans_errorcode_BR_479 = 2131887841;
    public static final int loans_errorcode_BR_480 = 2131887842;
    public static final int loans_errorcode_BR_481 = 2131887843;
    public static final int loans_errorcode_BR_482 = 2131887844;
    public static final int loans_errorcode_BR_484 = 2131887845;
    public static final int loans_errorcode_BR_485 = 2131887846;
    public static final int loans_errorcode_BR_486 = 2131887847;
    public static final int loans_errorcode_BR_487 = 2131887848;
    public static final int loans_errorcode_BR_488 = 2131887849;
    public static final int loans_errorcode_BR_489 = 2131887850;
    public static final int loans_errorcode_BR_490 = 2131887851;
    public static final int loans_errorcode_BR_491 = 2131887852;
    public static final int loans_errorcode_BR_492 = 2131887853;
    public static final int loans_errorcode_BR_495 = 2131887854;
    public static final int loans_errorcode_BR_510 = 2131887855;
    public static final int loans_errorcode_BR_511 = 2131887856;
    public static final int loans_errorcode_BR_512 = 2131887857;
    public static final int loans_errorcode_BR_515 = 2131887858;
    public static final int loans_errorcode_BR_518 = 2131887859;
    public static final int loans_errorcode_BR_525 = 2131887860;
    public static final int loans_errorcode_BR_530 = 2131887861;
    public static final int loans_errorcode_BR_532 = 2131887862;
    public static final int loans_errorcode_BR_564 = 2131887863;
    public static final int loans_errorcode_BR_565 = 2131887864;
    public static final int loans_errorcode_BR_566 = 2131887865;
    /**
     * This entry sorts after every coded entry because lowercase letters follow uppercase ones in
     * ASCII order. It is the only loans_errorcode_ entry without a code suffix.
     */
    public static final int loans_errorcode_default = 2131887866;
    public static final int lock = 2131887867;
    public static final int low_tax_scenario = 2131887883;
    /**
     * The m3_ entries sort before manage_ because the digit 3 precedes letters in ASCII order.
     */
    public static final int m3_exceed_max_badge_text_suffix = 2131887884;
    public static final int m3_ref_typeface_brand_medium = 2131887885;
    public static final int m3_ref_typeface_brand_regular = 2131887886;
    public static final int m3_ref_typeface_plain_medium = 2131887887;
    public static final int m3_ref_typeface_plain_regular = 2131887888;
    public static final int m3_sys_motion_easing_emphasized = 2131887889;
    public static final int m3_sys_motion_easing_emphasized_accelerate = 2131887890;
    public static final int m3_sys_motion_easing_emphasized_decelerate = 2131887891;
    public static final int m3_sys_motion_easing_emphasized_path_data = 2131887892;
    public static final int m3_sys_motion_easing_legacy = 2131887893;
    public static final int m3_sys_motion_easing_legacy_accelerate = 2131887894;
    public static final int m3_sys_motion_easing_legacy_decelerate = 2131887895;
    public static final int m3_sys_motion_easing_linear = 2131887896;
    public static final int m3_sys_motion_easing_standard = 2131887897;
    public static final int m3_sys_motion_easing_standard_accelerate = 2131887898;
    public static final int m3_sys_motion_easing_standard_decelerate = 2131887899;
    public static final int manage_categories = 2131887902;
    public static final int manage_tags = 2131887903;
    public static final int manual_entry = 2131887904;
    public static final int manual_entry_tooltip = 2131887905;
    public static final int marital_status_divorced = 2131887906;
    public static final int marital_status_married = 2131887907;
    public static final int marital_status_married_invest_separate = 2131887908;
    public static final int marital_status_married_invest_together = 2131887909;
    public static final int marital_status_single = 2131887910;
    public static final int marital_status_widowed = 2131887911;
    public static final int mark_as_closed = 2131887912;
    public static final int mark_as_closed_description = 2131887913;
    public static final int mark_as_closed_verification = 2131887914;
    public static final int market_commentary_context_prompt_author;
    public static final int market_commentary_tap_to_read_more;
    public static final int material_clock_display_divider = 2131887920;
    public static final int material_clock_toggle_content_description = 2131887921;
    public static final int material_hour_24h_suffix = 2131887922;
    public static final int material_hour_selection = 2131887923;
    public static final int material_hour_suffix = 2131887924;
    public static final int material_minute_selection = 2131887925;
    public static final int material_minute_suffix = 2131887926;
    public static final int material_motion_easing_accelerated = 2131887927;
    public static final int material_motion_easing_decelerated = 2131887928;
    public static final int material_motion_easing_emphasized = 2131887929;
    public static final int material_motion_easing_linear = 2131887930;
    public static final int material_motion_easing_standard = 2131887931;
    public static final int material_slider_range_end = 2131887932;
    public static final int material_slider_range_start = 2131887933;
    public static final int material_slider_value = 2131887934;
    public static final int material_timepicker_am = 2131887935;
    public static final int material_timepicker_clock_mode_description = 2131887936;
    public static final int material_timepicker_hour = 2131887937;
    public static final int material_timepicker_minute = 2131887938;
    public static final int material_timepicker_pm = 2131887939;
    public static final int material_timepicker_select_time = 2131887940;
    public static final int material_timepicker_text_input_mode_description = 2131887941;
    public static final int median_scenario = 2131887942;
    public static final int median_value = 2131887943;
    public static final int medical = 2131887944;
    public static final int menu_documents = 2131887948;
    public static final int menu_download = 2131887949;
    public static final int menu_faq;
    public static final int menu_retrieve_transactions = 2131887953;
    public static final int menu_search = 2131887954;
    public static final int menu_share;
    /**
     * The numbers skip here as well: month is 2131887961 while mobile_number is 2131887959, so
     * 2131887960 is absent from this list.
     */
    public static final int mobile_number = 2131887959;
    public static final int month = 2131887961;
    public static final int monthly_budget = 2131887962;
    public static final int monthly_projected = 2131887963;
    public static final int mortgage = 2131887964;
    /**
     * Here mtr_ entries come before mtrl_ entries because the underscore sorts below the letter l.
     */
    public static final int mtr_account_management_history = 2131887966;
    public static final int mtr_reforecast_history_summary = 2131887967;
    public static final int mtr_reforecast_title = 2131887968;
    public static final int mtr_splash_content_disclaimer = 2131887969;
    public static final int mtrl_badge_numberless_content_description = 2131887970;
    public static final int mtrl_checkbox_button_icon_path_checked = 2131887971;
    public static final int mtrl_checkbox_button_icon_path_group_name = 2131887972;
    public static final int mtrl_checkbox_button_icon_path_indeterminate = 2131887973;
    public static final int mtrl_checkbox_button_icon_path_name = 2131887974;
    public static final int mtrl_checkbox_button_path_checked = 2131887975;
    public static final int mtrl_checkbox_button_path_group_name = 2131887976;
    public static final int mtrl_checkbox_button_path_name = 2131887977;
    public static final int mtrl_checkbox_button_path_unchecked = 2131887978;
    public static final int mtrl_checkbox_state_description_checked = 2131887979;
    public static final int mtrl_checkbox_state_description_indeterminate = 2131887980;
    public static final int mtrl_checkbox_state_description_unchecked = 2131887981;
    public static final int mtrl_chip_close_icon_content_description = 2131887982;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131887983;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131887984;
    public static final int mtrl_picker_a11y_next_month = 2131887985;
    public static final int mtrl_picker_a11y_prev_month = 2131887986;
    public static final int mtrl_picker_announce_current_range_selection = 2131887987;
    public static final int mtrl_picker_announce_current_selection = 2131887988;
    public static final int mtrl_picker_announce_current_selection_none = 2131887989;
    public static final int mtrl_picker_cancel = 2131887990;
    public static final int mtrl_picker_confirm = 2131887991;
    public static final int mtrl_picker_date_header_selected = 2131887992;
    public static final int mtrl_picker_date_header_title = 2131887993;
    public static final int mtrl_picker_date_header_unselected = 2131887994;
    public static final int mtrl_picker_day_of_week_column_header = 2131887995;
    public static final int mtrl_picker_end_date_description = 2131887996;
    public static final int mtrl_picker_invalid_format = 2131887997;
    public static final int mtrl_picker_invalid_format_example = 2131887998;
    public static final int mtrl_picker_invalid_format_use = 2131887999;
    public static final int mtrl_picker_invalid_range = 2131888000;
    public static final int mtrl_picker_navigate_to_current_year_description = 2131888001;
    public static final int mtrl_picker_navigate_to_year_description = 2131888002;
    public static final int mtrl_picker_out_of_range = 2131888003;
    public static final int mtrl_picker_range_header_only_end_selected = 2131888004;
    public static final int mtrl_picker_range_header_only_start_selected = 2131888005;
    public static final int mtrl_picker_range_header_selected = 2131888006;
    public static final int mtrl_picker_range_header_title = 2131888007;
    public static final int mtrl_picker_range_header_unselected = 2131888008;
    public static final int mtrl_picker_save = 2131888009;
    public static final int mtrl_picker_start_date_description = 2131888010;
    public static final int mtrl_picker_text_input_date_hint = 2131888011;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131888012;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131888013;
    public static final int mtrl_picker_text_input_day_abbr = 2131888014;
    public static final int mtrl_picker_text_input_month_abbr = 2131888015;
    public static final int mtrl_picker_text_input_year_abbr = 2131888016;
    public static final int mtrl_picker_today_description = 2131888017;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131888018;
    public static final int mtrl_picker_toggle_to_day_selection = 2131888019;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131888020;
    public static final int mtrl_picker_toggle_to_year_selection = 2131888021;
    public static final int mtrl_switch_thumb_group_name = 2131888022;
    public static final int mtrl_switch_thumb_path_checked = 2131888023;
    public static final int mtrl_switch_thumb_path_morphing = 2131888024;
    public static final int mtrl_switch_thumb_path_name = 2131888025;
    public static final int mtrl_switch_thumb_path_pressed = 2131888026;
    public static final int mtrl_switch_thumb_path_unchecked = 2131888027;
}
