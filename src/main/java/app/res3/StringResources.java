/*
 * Maps named text entries to fixed int identifiers, held as public static final fields of one
 * class that has no methods and no state beyond these values. Most fields get a literal in their
 * declaration, which makes them compile-time constants that the Java compiler copies straight into
 * every class that reads them. The 54 fields declared without a value get their numbers in the
 * static block at the end, so their values are read at run time, after this class initializes.
 * Read down the list, the names run in character order with capitals first, and the values rise as
 * the names go.
 */
package app.res3;

/**
 * Final, so it cannot be subclassed, and every member is static, so callers read values as
 * StringResources.name without an instance. A field with a literal initializer has its value
 * inlined into each caller when that caller compiles. Changing such a literal here therefore
 * reaches a caller only after that caller is recompiled.
 */
public final class StringResources {
    /**
     * The upper-case names sort ahead of all the lower-case ones because capital letters come
     * first in character order. DEATH_CERT through VESTING take the fourteen consecutive values
     * 2131886080 to 2131886093, one per line.
     */
    public static final int DEATH_CERT = 2131886080;
    public static final int DEATH_DATE = 2131886081;
    public static final int DEFAULT_LN = 2131886082;
    public static final int DISABLE_DT = 2131886083;
    public static final int DSBL_CERT = 2131886084;
    /**
     * DSBL_CERT (2131886084) and DSBL_CRT (2131886085) are two separate fields with separate
     * values. A caller that drops or adds one letter still compiles, but it silently picks the
     * other entry.
     */
    public static final int DSBL_CRT = 2131886085;
    public static final int FINAL_APP = 2131886086;
    /**
     * Java names are case-sensitive, so LOAN here (2131886087) and loan further down (2131887819)
     * are unrelated fields. The same holds for MORTGAGE (2131886088) and mortgage (2131887964).
     */
    public static final int LOAN = 2131886087;
    public static final int MORTGAGE = 2131886088;
    public static final int REVIEW = 2131886089;
    public static final int ROLL_TRADE = 2131886090;
    public static final int SPOUSAL = 2131886091;
    public static final int TERMDATE = 2131886092;
    public static final int VESTING = 2131886093;
    /**
     * The abc_ entries run without a break from 2131886094 to 2131886120. That is twenty-seven
     * values, one per line, ending at abc_toolbar_collapse_description.
     */
    public static final int abc_action_bar_home_description = 2131886094;
    public static final int abc_action_bar_up_description = 2131886095;
    public static final int abc_action_menu_overflow_description = 2131886096;
    public static final int abc_action_mode_done = 2131886097;
    public static final int abc_activity_chooser_view_see_all = 2131886098;
    public static final int abc_activitychooserview_choose_application = 2131886099;
    public static final int abc_capital_off = 2131886100;
    public static final int abc_capital_on = 2131886101;
    /**
     * The shortcut-label names sort by the word after abc_menu_: alt, ctrl, delete, enter,
     * function, meta, shift, space, sym. abc_prepend_shortcut_label follows them because "p" comes
     * after "m".
     */
    public static final int abc_menu_alt_shortcut_label = 2131886102;
    public static final int abc_menu_ctrl_shortcut_label = 2131886103;
    public static final int abc_menu_delete_shortcut_label = 2131886104;
    public static final int abc_menu_enter_shortcut_label = 2131886105;
    public static final int abc_menu_function_shortcut_label = 2131886106;
    public static final int abc_menu_meta_shortcut_label = 2131886107;
    public static final int abc_menu_shift_shortcut_label = 2131886108;
    public static final int abc_menu_space_shortcut_label = 2131886109;
    public static final int abc_menu_sym_shortcut_label = 2131886110;
    public static final int abc_prepend_shortcut_label = 2131886111;
    public static final int abc_search_hint = 2131886112;
    public static final int abc_searchview_description_clear = 2131886113;
    public static final int abc_searchview_description_query = 2131886114;
    public static final int abc_searchview_description_search = 2131886115;
    public static final int abc_searchview_description_submit = 2131886116;
    public static final int abc_searchview_description_voice = 2131886117;
    public static final int abc_shareactionprovider_share_with = 2131886118;
    public static final int abc_shareactionprovider_share_with_application = 2131886119;
    public static final int abc_toolbar_collapse_description = 2131886120;
    /**
     * account through account_number_pcb_info step by one from 2131886121 to 2131886127. A name
     * that extends another, such as account_details after account, sorts directly after the
     * shorter one.
     */
    public static final int account = 2131886121;
    public static final int account_closed_subtext = 2131886122;
    public static final int account_details = 2131886123;
    public static final int account_information = 2131886124;
    public static final int account_name = 2131886125;
    public static final int account_number = 2131886126;
    public static final int account_number_pcb_info = 2131886127;
    /**
     * The sequence skips here, from 2131886127 on the line above to 2131886130, and no field in
     * this class holds 2131886128 or 2131886129. Because of such gaps, a neighbour's value cannot
     * be found by adding one to a known field.
     */
    public static final int account_tooltip_pcb_info = 2131886130;
    public static final int account_was_closed_on = 2131886131;
    /**
     * The four add_account_optin_ fields take 2131886133 to 2131886136. 2131886132, just above
     * them, belongs to no field here.
     */
    public static final int add_account_optin_agree = 2131886133;
    public static final int add_account_optin_explanation = 2131886134;
    /**
     * Despite the _url ending, this field is an int identifier like every other field in the
     * class. This class holds no address text.
     */
    public static final int add_account_optin_explanation_url = 2131886135;
    public static final int add_account_optin_terms_and_conditions = 2131886136;
    /**
     * add_currency through add_household_member step from 2131886138 to 2131886141.
     * add_manual_account then jumps to 2131886143.
     */
    public static final int add_currency = 2131886138;
    public static final int add_grant = 2131886139;
    public static final int add_holding = 2131886140;
    public static final int add_household_member = 2131886141;
    public static final int add_manual_account = 2131886143;
    /**
     * The add_oauth_ fields run from 2131886145 to 2131886155 with no gap. They are ordered by
     * character, so associated comes before duplicate, and the duplicate variants sort by their
     * own suffixes.
     */
    public static final int add_oauth_associated_accounts_message = 2131886145;
    public static final int add_oauth_duplicate_accounts_message = 2131886146;
    public static final int add_oauth_duplicate_accounts_new_btn_title = 2131886147;
    public static final int add_oauth_duplicate_accounts_new_message = 2131886148;
    public static final int add_oauth_duplicate_accounts_new_title = 2131886149;
    public static final int add_oauth_duplicate_accounts_review_title = 2131886150;
    public static final int add_oauth_success_footer = 2131886151;
    /**
     * add_oauth_success_message_benefits (2131886152) sorts just before its numbered variants 0, 1
     * and 2 (2131886153 to 2131886155), because a name that is a prefix of another comes first.
     */
    public static final int add_oauth_success_message_benefits = 2131886152;
    public static final int add_oauth_success_message_benefits0 = 2131886153;
    public static final int add_oauth_success_message_benefits1 = 2131886154;
    public static final int add_oauth_success_message_benefits2 = 2131886155;
    /**
     * add_your_spouse, 2131886157, is the last add_ name. addaccount_ sorts after it because the
     * underscore in add_ comes before any lower-case letter.
     */
    public static final int add_your_spouse = 2131886157;
    /**
     * The two addaccount_additional_account_types_message fields are consecutive: message0 is
     * 2131886158 and message1 is 2131886159.
     */
    public static final int addaccount_additional_account_types_message0 = 2131886158;
    public static final int addaccount_additional_account_types_message1 = 2131886159;
    public static final int addaccount_all = 2131886160;
    public static final int addaccount_bank = 2131886161;
    public static final int addaccount_credit = 2131886162;
    public static final int addaccount_empty_productlist = 2131886163;
    /**
     * addaccount_empty_search_message0 to message3 hold 2131886164 to 2131886167 in a row, so
     * message0 plus 3 equals message3. That equality lasts only while none of the four values is
     * changed.
     */
    public static final int addaccount_empty_search_message0 = 2131886164;
    public static final int addaccount_empty_search_message1 = 2131886165;
    public static final int addaccount_empty_search_message2 = 2131886166;
    public static final int addaccount_empty_search_message3 = 2131886167;
    public static final int addaccount_finish = 2131886168;
    /**
     * addaccount_finish_manual is 2131886169 and addaccount_invest is 2131886171, so nothing here
     * takes 2131886170.
     */
    public static final int addaccount_finish_manual = 2131886169;
    public static final int addaccount_invest = 2131886171;
    public static final int addaccount_retrieving = 2131886172;
    public static final int addaccount_search_blackout = 2131886173;
    public static final int addaccount_search_for_more = 2131886174;
    public static final int addaccount_search_instructions = 2131886175;
    public static final int addaccount_select_instructions = 2131886176;
    public static final int addaccount_still_having_trouble = 2131886177;
    /**
     * address jumps to 2131886200 from addaccount_still_having_trouble at 2131886177. No field in
     * this class holds a value in between.
     */
    public static final int address = 2131886200;
    /**
     * age, 2131886257, follows another long jump. The alert_unsaved_changes pair after it sorts
     * "exit" before "stay" and takes 2131886260 and 2131886261.
     */
    public static final int age = 2131886257;
    public static final int alert_unsaved_changes_button_exit = 2131886260;
    public static final int alert_unsaved_changes_button_stay = 2131886261;
    /**
     * all_accounts through all_x take 2131886262 to 2131886266. allocation at 2131886267 comes
     * after them because the underscore in all_ sorts before the "o" in allocation.
     */
    public static final int all_accounts = 2131886262;
    public static final int all_document_categories = 2131886263;
    public static final int all_spending = 2131886264;
    public static final int all_transactions = 2131886265;
    public static final int all_x = 2131886266;
    public static final int allocation = 2131886267;
    /**
     * allocations is 2131886271, four past allocation at 2131886267. alternative and
     * alternative_allocation then continue at 2131886272 and 2131886273.
     */
    public static final int allocations = 2131886271;
    public static final int alternative = 2131886272;
    public static final int alternative_allocation = 2131886273;
    public static final int amount = 2131886274;
    public static final int androidx_startup = 2131886276;
    public static final int app_market = 2131886277;
    public static final int appbar_scrolling_view_behavior = 2131886281;
    /**
     * application_name is 2131886282 and application_name_full is 2131886284, leaving 2131886283
     * unused here. apply, at 2131886286, sorts after them because "i" precedes "y".
     */
    public static final int application_name = 2131886282;
    public static final int application_name_full = 2131886284;
    public static final int application_name_short = 2131886285;
    public static final int apply = 2131886286;
    public static final int appointment_scheduled_for = 2131886294;
    public static final int apr = 2131886302;
    /**
     * asset_allocation (2131886308) and asset_class (2131886309) sort ahead of assets
     * (2131886312), because the underscore sorts before "s".
     */
    public static final int asset_allocation = 2131886308;
    public static final int asset_class = 2131886309;
    public static final int assets = 2131886312;
    /**
     * From automation_amount at 2131886321 to bank_account_error_numbers_do_not_match at
     * 2131886350, thirty fields step by one without a gap.
     */
    public static final int automation_amount = 2131886321;
    public static final int automation_description = 2131886322;
    public static final int automation_pin = 2131886323;
    public static final int automation_slider = 2131886324;
    public static final int available_balance = 2131886325;
    public static final int available_balance_pcb_info = 2131886326;
    public static final int available_cash = 2131886327;
    public static final int available_credit = 2131886328;
    public static final int balance = 2131886329;
    /**
     * Inside bank_account_add_, the names sort by character. account_type (2131886332) comes just
     * before its checking and savings forms (2131886333 and 2131886334), and ach_agreement
     * (2131886335) follows because "c" precedes "h".
     */
    public static final int bank_account_add_account_nickname = 2131886330;
    public static final int bank_account_add_account_number = 2131886331;
    public static final int bank_account_add_account_type = 2131886332;
    public static final int bank_account_add_account_type_checking = 2131886333;
    public static final int bank_account_add_account_type_savings = 2131886334;
    public static final int bank_account_add_ach_agreement = 2131886335;
    public static final int bank_account_add_bank_info = 2131886336;
    public static final int bank_account_add_confirm_account_number = 2131886337;
    /**
     * The disclosure fields run 2131886338 to 2131886341. The bare name comes first, then _ach,
     * _by_doing_x_you_agree and _top, in character order.
     */
    public static final int bank_account_add_disclosure = 2131886338;
    public static final int bank_account_add_disclosure_ach = 2131886339;
    public static final int bank_account_add_disclosure_by_doing_x_you_agree = 2131886340;
    public static final int bank_account_add_disclosure_top = 2131886341;
    public static final int bank_account_add_header = 2131886342;
    public static final int bank_account_add_routing_number = 2131886343;
    public static final int bank_account_add_title = 2131886344;
    /**
     * The 400 in bank_account_error_400 belongs to the name only. The field's value is 2131886345,
     * and no HTTP status is stored here.
     */
    public static final int bank_account_error_400 = 2131886345;
    public static final int bank_account_error_api_down = 2131886346;
    public static final int bank_account_error_existing_account = 2131886347;
    public static final int bank_account_error_invalid_routing_number = 2131886348;
    public static final int bank_account_error_minimum_account_number = 2131886349;
    public static final int bank_account_error_numbers_do_not_match = 2131886350;
    public static final int before_taxes_in_todays_dollars = 2131886352;
    /**
     * bottom_sheet_behavior (2131886376) sorts before the bottomsheet_ names (from 2131886377),
     * because the underscore in bottom_ comes before the "s" in bottomsheet.
     */
    public static final int bottom_sheet_behavior = 2131886376;
    public static final int bottomsheet_action_collapse = 2131886377;
    public static final int bottomsheet_action_expand = 2131886378;
    public static final int bottomsheet_action_expand_halfway = 2131886379;
    public static final int bottomsheet_drag_handle_clicked = 2131886380;
    public static final int bottomsheet_drag_handle_content_description = 2131886381;
    /**
     * The btn_ fields span 2131886382 to 2131886428 with several gaps. btn_add_image precedes
     * btn_addaccount because the underscore sorts before "a".
     */
    public static final int btn_add_image = 2131886382;
    public static final int btn_addaccount = 2131886383;
    public static final int btn_addaccount_addmore = 2131886384;
    public static final int btn_addaccount_finish = 2131886385;
    public static final int btn_agree = 2131886389;
    public static final int btn_agree_continue = 2131886390;
    public static final int btn_back = 2131886391;
    public static final int btn_cancel = 2131886394;
    public static final int btn_change_image = 2131886396;
    public static final int btn_close = 2131886397;
    public static final int btn_continue = 2131886398;
    /**
     * No initializer here: the static block assigns 2131886399, which sits between btn_continue
     * (2131886398) and btn_next (2131886407). Because this is not a constant variable, it cannot
     * be a switch case label or an annotation value, while its literal-initialized neighbours can.
     */
    public static final int btn_done;
    public static final int btn_next = 2131886407;
    public static final int btn_ok = 2131886409;
    public static final int btn_remove = 2131886416;
    public static final int btn_remove_image = 2131886417;
    public static final int btn_save = 2131886419;
    public static final int btn_send = 2131886420;
    public static final int btn_sign = 2131886421;
    public static final int btn_submit = 2131886423;
    public static final int btn_update = 2131886427;
    public static final int btn_view_image = 2131886428;
    /**
     * budget is 2131886430, and budget_no_savings_message and budget_savings_message follow at
     * 2131886431 and 2131886432. budgeting, at 2131886433, sorts after the budget_ names because
     * the underscore precedes "i".
     */
    public static final int budget = 2131886430;
    public static final int budget_no_savings_message = 2131886431;
    public static final int budget_savings_message = 2131886432;
    public static final int budgeting = 2131886433;
    /**
     * bullet_point jumps to 2131886450 from budgeting at 2131886433. From here business,
     * button_add, button_delete and button_reset continue one apart up to 2131886454.
     */
    public static final int bullet_point = 2131886450;
    public static final int business = 2131886451;
    public static final int button_add = 2131886452;
    public static final int button_delete = 2131886453;
    public static final int button_reset = 2131886454;
    /**
     * The calendar pair sorts "less" before "more", giving 2131886455 and 2131886456. call_number
     * then skips to 2131886458.
     */
    public static final int calendar_button_title_show_less = 2131886455;
    public static final int calendar_button_title_show_more = 2131886456;
    public static final int call_number = 2131886458;
    public static final int cancel_transaction_message = 2131886468;
    /**
     * cash is 2131886469, and the cash_flow_ names start at 2131886472. The two values between
     * them belong to no field here.
     */
    public static final int cash = 2131886469;
    public static final int cash_flow = 2131886472;
    public static final int cash_flow_dynamic_vs = 2131886473;
    public static final int cash_flow_expense_yaxis_average_annotation = 2131886474;
    public static final int cash_flow_expenses = 2131886475;
    public static final int cash_flow_income = 2131886476;
    public static final int cash_flow_income_yaxis_average_annotation = 2131886477;
    /**
     * The three monthly category comparison fields run over, same, under at 2131886478 to
     * 2131886480. That is alphabetical order, not the order of any comparison they describe.
     */
    public static final int cash_flow_monthly_category_comparison_over = 2131886478;
    public static final int cash_flow_monthly_category_comparison_same = 2131886479;
    public static final int cash_flow_monthly_category_comparison_under = 2131886480;
    public static final int cash_flow_yaxis_average_annotation = 2131886481;
    /**
     * The six cash_insight_ fields step from 2131886482 to 2131886487. current comes before idle,
     * and idle before invested.
     */
    public static final int cash_insight_current_info = 2131886482;
    public static final int cash_insight_current_title = 2131886483;
    public static final int cash_insight_idle_info = 2131886484;
    public static final int cash_insight_invested_info = 2131886485;
    public static final int cash_insight_invested_retirement_title = 2131886486;
    public static final int cash_insight_invested_title = 2131886487;
    public static final int category = 2131886490;
    public static final int change_category_to_existing_category = 2131886495;
    public static final int change_category_to_original_category_name = 2131886496;
    /**
     * The three character_counter_ fields take 2131886497 to 2131886499.
     * overflowed_content_description comes before pattern because "o" precedes "p".
     */
    public static final int character_counter_content_description = 2131886497;
    public static final int character_counter_overflowed_content_description = 2131886498;
    public static final int character_counter_pattern = 2131886499;
    public static final int class_title = 2131886503;
    /**
     * From classification_allocation_alternatives at 2131886504 to classification_type_stocks at
     * 2131886527, twenty-four fields run without a gap. The allocation, sector and type blocks
     * follow each other in character order.
     */
    public static final int classification_allocation_alternatives = 2131886504;
    public static final int classification_allocation_cash = 2131886505;
    public static final int classification_allocation_intl_bonds = 2131886506;
    public static final int classification_allocation_intl_stocks = 2131886507;
    public static final int classification_allocation_unclassified = 2131886508;
    public static final int classification_allocation_us_bonds = 2131886509;
    public static final int classification_allocation_us_stocks = 2131886510;
    /**
     * The eleven sector names take 2131886511 to 2131886521 alphabetically. unknown therefore
     * lands between technology and utilities rather than at the end.
     */
    public static final int classification_sector_basic_materials = 2131886511;
    public static final int classification_sector_communication_services = 2131886512;
    public static final int classification_sector_consumer_cyclical = 2131886513;
    public static final int classification_sector_consumer_defensive = 2131886514;
    public static final int classification_sector_energy = 2131886515;
    public static final int classification_sector_financial_services = 2131886516;
    public static final int classification_sector_healthcare = 2131886517;
    public static final int classification_sector_industrials = 2131886518;
    public static final int classification_sector_technology = 2131886519;
    public static final int classification_sector_unknown = 2131886520;
    public static final int classification_sector_utilities = 2131886521;
    /**
     * The type names run bonds, cash, etfs, funds, other, stocks at 2131886522 to 2131886527.
     * other sits before stocks only because "o" precedes "s".
     */
    public static final int classification_type_bonds = 2131886522;
    public static final int classification_type_cash = 2131886523;
    public static final int classification_type_etfs = 2131886524;
    public static final int classification_type_funds = 2131886525;
    public static final int classification_type_other = 2131886526;
    public static final int classification_type_stocks = 2131886527;
    public static final int clear_text_end_icon_content_description = 2131886528;
    /**
     * closed jumps to 2131886567 from clear_text_end_icon_content_description at 2131886528.
     */
    public static final int closed = 2131886567;
    /**
     * From 2131886592 the com_ fields, the eighteen common_ fields and company_name run one apart
     * to 2131886615. com_ sorts before common_ because the underscore precedes "m".
     */
    public static final int com_mixpanel_android_close = 2131886592;
    public static final int com_mixpanel_android_done = 2131886593;
    public static final int com_mixpanel_android_exit = 2131886594;
    public static final int com_mixpanel_android_logo = 2131886595;
    public static final int com_mixpanel_android_notification_image = 2131886596;
    public static final int common_google_play_services_enable_button = 2131886597;
    public static final int common_google_play_services_enable_text = 2131886598;
    public static final int common_google_play_services_enable_title = 2131886599;
    public static final int common_google_play_services_install_button = 2131886600;
    public static final int common_google_play_services_install_text = 2131886601;
    public static final int common_google_play_services_install_title = 2131886602;
    public static final int common_google_play_services_notification_channel_name = 2131886603;
    public static final int common_google_play_services_notification_ticker = 2131886604;
    public static final int common_google_play_services_unknown_issue = 2131886605;
    public static final int common_google_play_services_unsupported_text = 2131886606;
    public static final int common_google_play_services_update_button = 2131886607;
    public static final int common_google_play_services_update_text = 2131886608;
    public static final int common_google_play_services_update_title = 2131886609;
    public static final int common_google_play_services_updating_text = 2131886610;
    public static final int common_google_play_services_wear_update_text = 2131886611;
    public static final int common_open_on_phone = 2131886612;
    public static final int common_signin_button_text = 2131886613;
    public static final int common_signin_button_text_long = 2131886614;
    public static final int company_name = 2131886615;
    /**
     * completeness_meter_complete_msg is 2131886618 and completeness_meter_skip is 2131886620. No
     * field here takes 2131886619.
     */
    public static final int completeness_meter_complete_msg = 2131886618;
    public static final int completeness_meter_skip = 2131886620;
    public static final int completeness_meter_suggestion = 2131886621;
    public static final int confirm = 2131886622;
    /**
     * confirmation_number (2131886630) and confirmation_number_label (2131886631) follow confirm
     * at 2131886622 after a gap of seven values.
     */
    public static final int confirmation_number = 2131886630;
    public static final int confirmation_number_label = 2131886631;
    public static final int contact_support_subject = 2131886643;
    /**
     * The four pcb_opened fields hold 2131886645, 2131886647, 2131886648 and 2131886649, so
     * 2131886646 between the first two is unused here.
     */
    public static final int content_summary_pcb_opened = 2131886645;
    public static final int content_summary_pcb_opened_secondary = 2131886647;
    public static final int content_title_pcb_opened = 2131886648;
    public static final int content_title_pcb_opened_secondary = 2131886649;
    /**
     * copied, copy and copy_toast_msg take 2131886654 to 2131886656. copied comes first because
     * "i" sorts before "y".
     */
    public static final int copied = 2131886654;
    public static final int copy = 2131886655;
    public static final int copy_toast_msg = 2131886656;
    public static final int cost_basis = 2131886657;
    public static final int create_category = 2131886658;
    public static final int create_tag = 2131886659;
    /**
     * The create_transaction_category_error fields run from the bare name at 2131886660 to _name
     * and _type at 2131886661 and 2131886662.
     */
    public static final int create_transaction_category_error = 2131886660;
    public static final int create_transaction_category_error_name = 2131886661;
    public static final int create_transaction_category_error_type = 2131886662;
    public static final int credit_limit = 2131886664;
    public static final int crypto_compare_text = 2131886665;
    /**
     * crypto_compare_url is an int identifier, 2131886666, like its neighbours. The name's _url
     * ending does not make it hold an address.
     */
    public static final int crypto_compare_url = 2131886666;
    public static final int crypto_disclaimer = 2131886667;
    public static final int current = 2131886668;
    public static final int current_allocation = 2131886669;
    public static final int current_balance = 2131886670;
    public static final int current_price = 2131886671;
    /**
     * The custom_date_selection_ fields follow character order: end_after_current, invalid,
     * start_after_current, start_after_end, at 2131886673 to 2131886676.
     */
    public static final int custom_date_selection_end_after_current = 2131886673;
    public static final int custom_date_selection_invalid = 2131886674;
    public static final int custom_date_selection_start_after_current = 2131886675;
    public static final int custom_date_selection_start_after_end = 2131886676;
    public static final int data_not_available = 2131886678;
    public static final int date = 2131886679;
    public static final int date_picker_dialog_title = 2131886681;
    public static final int date_range = 2131886682;
    /**
     * The eleven daterangevalue_ fields take 2131886683 to 2131886693 in character order, not by
     * length of range. 1_year comes before 30_days and 90_days because the digit "1" precedes "3"
     * and "9".
     */
    public static final int daterangevalue_1_year = 2131886683;
    public static final int daterangevalue_30_days = 2131886684;
    public static final int daterangevalue_90_days = 2131886685;
    public static final int daterangevalue_custom = 2131886686;
    public static final int daterangevalue_last_month = 2131886687;
    /**
     * daterangevalue_last_month, last_n_days and last_year sit at 2131886687 to 2131886689. This
     * is because "m" comes before "n", which comes before "y".
     */
    public static final int daterangevalue_last_n_days = 2131886688;
    public static final int daterangevalue_last_year = 2131886689;
    public static final int daterangevalue_n_days = 2131886690;
    public static final int daterangevalue_since_inception = 2131886691;
    public static final int daterangevalue_this_month = 2131886692;
    public static final int daterangevalue_this_year = 2131886693;
    public static final int day = 2131886694;
    /**
     * The debt_ fields use 2131886698, 2131886699, 2131886700 and 2131886702.
     * debt_change_this_year sorts before debt_paydown because "c" precedes "p".
     */
    public static final int debt_change_this_year = 2131886698;
    public static final int debt_change_this_year_info = 2131886699;
    public static final int debt_paydown = 2131886700;
    public static final int debt_paydown_remaining_debt_info = 2131886702;
    /**
     * delete_category (2131886706) and delete_tag (2131886707) are adjacent.
     * demo_mode_disabled_feature_alert and demo_mode_stale_data_alert come next at 2131886713 and
     * 2131886714.
     */
    public static final int delete_category = 2131886706;
    public static final int delete_tag = 2131886707;
    public static final int demo_mode_disabled_feature_alert = 2131886713;
    public static final int demo_mode_stale_data_alert = 2131886714;
    public static final int deposits = 2131886716;
    public static final int description = 2131886717;
    /**
     * The five description_risktolerance_ fields run high, low, medium, no, some at 2131886718 to
     * 2131886722. This is alphabetical, not a scale of risk, and the plain risktolerance_ fields
     * further down follow the same order.
     */
    public static final int description_risktolerance_high_risk = 2131886718;
    public static final int description_risktolerance_low_risk = 2131886719;
    public static final int description_risktolerance_medium_risk = 2131886720;
    public static final int description_risktolerance_no_risk = 2131886721;
    public static final int description_risktolerance_some_risk = 2131886722;
    /**
     * The dialog_message_ fields span 2131886729 to 2131886764 with many gaps. Adjacent names here
     * are often several values apart.
     */
    public static final int dialog_message_action_cannot_complete = 2131886729;
    public static final int dialog_message_confirm_delete_transaction_category = 2131886734;
    public static final int dialog_message_confirm_remove_currency = 2131886735;
    public static final int dialog_message_confirm_remove_grant = 2131886737;
    public static final int dialog_message_confirm_remove_holding = 2131886738;
    public static final int dialog_message_email_succeeded = 2131886743;
    public static final int dialog_message_error_contacting_web_server = 2131886747;
    public static final int dialog_message_error_no_connection = 2131886748;
    public static final int dialog_message_external_storage_unavailable = 2131886750;
    public static final int dialog_message_invalid_email_address = 2131886752;
    public static final int dialog_message_invalid_email_body = 2131886753;
    public static final int dialog_message_invalid_email_subject = 2131886754;
    public static final int dialog_message_invalid_first_name = 2131886755;
    public static final int dialog_message_invalid_last_name = 2131886756;
    public static final int dialog_message_network_request_error = 2131886757;
    public static final int dialog_message_open_file_error_msg = 2131886758;
    public static final int dialog_message_vested_shares_equal_or_less = 2131886764;
    /**
     * Blank here and set to 2131886769 in the static block, one below disclaimer_advice at
     * 2131886770. Because of this, the two are treated differently: disclaimer_advice is inlined
     * into callers, and this field is read at run time.
     */
    public static final int disclaimer;
    public static final int disclaimer_advice = 2131886770;
    public static final int document = 2131886774;
    public static final int docusign_error = 2131886775;
    public static final int docusign_failed_error = 2131886776;
    public static final int docusign_screen_title = 2131886777;
    public static final int downloading = 2131886781;
    /**
     * The edit_ fields run from 2131886785 to 2131886797 with gaps. edit_account is 2131886786 and
     * edit_category is 2131886788, and edit_tag at 2131886797 follows edit_profile at 2131886794.
     */
    public static final int edit = 2131886785;
    public static final int edit_account = 2131886786;
    public static final int edit_category = 2131886788;
    public static final int edit_currency = 2131886789;
    public static final int edit_esog_incomplete_name = 2131886790;
    public static final int edit_grant = 2131886791;
    public static final int edit_holding = 2131886792;
    public static final int edit_household_member = 2131886793;
    public static final int edit_profile = 2131886794;
    public static final int edit_tag = 2131886797;
    /**
     * email jumps to 2131886872 from edit_tag at 2131886797. email_advisor (2131886874) and
     * email_support (2131886878) keep skipping.
     */
    public static final int email = 2131886872;
    public static final int email_advisor = 2131886874;
    public static final int email_support = 2131886878;
    public static final int emp_data_not_available = 2131886888;
    /**
     * The employer_plan_analysis_ fields occupy 2131886891 to 2131886909 without a gap, counting
     * the one assigned in the static block.
     */
    public static final int employer_plan_analysis_bank_site = 2131886891;
    public static final int employer_plan_analysis_complete_button = 2131886892;
    public static final int employer_plan_analysis_complete_msg = 2131886893;
    public static final int employer_plan_analysis_complete_title = 2131886894;
    public static final int employer_plan_analysis_current_employer = 2131886895;
    public static final int employer_plan_analysis_current_employer_retirement_plan = 2131886896;
    public static final int employer_plan_analysis_detail_header = 2131886897;
    public static final int employer_plan_analysis_document_msg = 2131886898;
    public static final int employer_plan_analysis_fund_options = 2131886899;
    public static final int employer_plan_analysis_header = 2131886900;
    public static final int employer_plan_analysis_not_linked_footer = 2131886901;
    public static final int employer_plan_analysis_retirement_plan = 2131886902;
    public static final int employer_plan_analysis_select_account_error = 2131886903;
    /**
     * Blank here and assigned 2131886904 in the static block. That fills the slot between
     * select_account_error at 2131886903 and select_file_error at 2131886905, so the run stays
     * unbroken.
     */
    public static final int employer_plan_analysis_select_file;
    public static final int employer_plan_analysis_select_file_error = 2131886905;
    public static final int employer_plan_analysis_select_plan_error = 2131886906;
    public static final int employer_plan_analysis_self_employer_plan = 2131886907;
    public static final int employer_plan_analysis_spouse_employer_plan = 2131886908;
    public static final int employer_plan_analysis_title = 2131886909;
    public static final int empower_accounts = 2131886910;
    public static final int empower_edit_household_member = 2131886912;
    public static final int empower_form_employee_total_contributions = 2131886913;
    public static final int empower_form_employer_contributions = 2131886914;
    public static final int empower_form_employer_total_contributions = 2131886915;
    public static final int empower_form_error_annualsavings_outside_contributions = 2131886916;
    public static final int empower_form_in_plan_contributions = 2131886917;
    public static final int empower_form_info_additional_compensation = 2131886918;
    public static final int empower_form_info_base_salary = 2131886919;
    public static final int empower_form_outside_contributions = 2131886920;
    public static final int empower_form_question_home_phone = 2131886921;
    public static final int empower_form_question_income_other_nonemployment_income = 2131886922;
    public static final int empower_form_question_income_other_nonemployment_income_with_person = 2131886923;
    public static final int empower_form_question_income_salary = 2131886924;
    public static final int empower_form_question_income_salary_with_person = 2131886925;
    public static final int empower_form_question_mobile_phone = 2131886926;
    public static final int empower_form_question_taxpayer_id_number = 2131886927;
    public static final int empower_form_question_taxpayer_id_type = 2131886928;
    public static final int empower_form_yearly_savings_header = 2131886929;
    public static final int empower_household_informational_text = 2131886930;
    public static final int empower_mtr_form_question_income = 2131886942;
    public static final int empower_mtr_form_question_income_spouse = 2131886943;
    public static final int empower_mtr_form_question_income_with_person = 2131886944;
    public static final int empower_rpp_current_employ_status_prompt_label = 2131886956;
    public static final int empower_rpp_owner_details_country_option_ca = 2131886957;
    public static final int empower_rpp_owner_details_country_option_us = 2131886958;
    public static final int empower_rpp_owner_details_ssn_tooltip = 2131886959;
    /**
     * The empty_ fields step from 2131886960 to 2131886963. no_credit, no_loan and no_mortgage
     * follow the bare empty_allocation_message.
     */
    public static final int empty_allocation_message = 2131886960;
    public static final int empty_message_no_credit_accounts = 2131886961;
    public static final int empty_message_no_loan_accounts = 2131886962;
    public static final int empty_message_no_mortgage_accounts = 2131886963;
    public static final int enter_ticker_or_cusip = 2131886985;
    public static final int equals_x_per_year = 2131887030;
    /**
     * The err_ott_ fields run 2131887031 to 2131887035. err_ sorts before error_ because the
     * underscore precedes "o".
     */
    public static final int err_ott_callback_failure = 2131887031;
    public static final int err_ott_empty_parameters = 2131887032;
    public static final int err_ott_geoloc_callback_failure = 2131887033;
    public static final int err_ott_invalid_language_code = 2131887034;
    public static final int err_ott_multi_profile_max_limit = 2131887035;
    /**
     * error_a11y_label and error_icon_content_description take 2131887036 and 2131887037. The
     * error_ssn_ pair follows at 2131887041 and 2131887042.
     */
    public static final int error_a11y_label = 2131887036;
    public static final int error_icon_content_description = 2131887037;
    public static final int error_ssn_incorrect_length = 2131887041;
    public static final int error_ssn_invalid = 2131887042;
    public static final int error_unknown = 2131887044;
    public static final int error_unknown_participant_services = 2131887045;
    /**
     * exercise_price through exposed_dropdown_menu_content_description run 2131887052 to
     * 2131887056. expense comes before expenses, a prefix sorting ahead of its longer form.
     */
    public static final int exercise_price = 2131887052;
    public static final int expand_button_title = 2131887053;
    public static final int expense = 2131887054;
    public static final int expenses = 2131887055;
    public static final int exposed_dropdown_menu_content_description = 2131887056;
    public static final int fab_transformation_scrim_behavior = 2131887058;
    public static final int fab_transformation_sheet_behavior = 2131887059;
    public static final int facebook_app_id = 2131887061;
    public static final int fallback_menu_item_copy_link = 2131887062;
    public static final int fallback_menu_item_open_in_browser = 2131887063;
    public static final int fallback_menu_item_share_link = 2131887064;
    public static final int fastlink_error_header = 2131887065;
    public static final int fastlink_error_message = 2131887066;
    public static final int fastlink_error_title = 2131887067;
    public static final int fastlink_success_header = 2131887068;
    public static final int fastlink_success_message = 2131887069;
    /**
     * fcm_fallback_notification_channel_label is 2131887070. The similarly named
     * gcm_fallback_notification_channel_label is a separate field at 2131887555.
     */
    public static final int fcm_fallback_notification_channel_label = 2131887070;
    public static final int features = 2131887071;
    public static final int fees_per_year = 2131887072;
    /**
     * filter_all, filter_cash, filter_credit and filter_investment take 2131887073 to 2131887076
     * in alphabetical order.
     */
    public static final int filter_all = 2131887073;
    public static final int filter_cash = 2131887074;
    public static final int filter_credit = 2131887075;
    public static final int filter_investment = 2131887076;
    /**
     * These sixteen financial_roadmap fields are declared blank and filled in the static block
     * with 2131887079 to 2131887094. The values are one apart, in the same order as declared here.
     */
    public static final int financial_roadmap;
    public static final int financial_roadmap_annual_progress;
    public static final int financial_roadmap_champion;
    public static final int financial_roadmap_milestone_status_done;
    public static final int financial_roadmap_milestone_status_in_progress;
    public static final int financial_roadmap_milestone_status_open;
    public static final int financial_roadmap_milestone_status_ready_for_review;
    public static final int financial_roadmap_overachiever;
    public static final int financial_roadmap_planning_history_description;
    public static final int financial_roadmap_preparing_roadmap;
    public static final int financial_roadmap_progress_explanation;
    public static final int financial_roadmap_request_advice_header;
    public static final int financial_roadmap_request_advice_title;
    public static final int financial_roadmap_request_advice_upload_msg;
    public static final int financial_roadmap_topic_suggestion;
    public static final int financial_roadmap_web_only;
    /**
     * finish_setup is 2131887110, well past financial_roadmap_web_only at 2131887094. firm_name,
     * first_name and fix_account then follow at 2131887112 to 2131887114.
     */
    public static final int finish_setup = 2131887110;
    public static final int firm_name = 2131887112;
    public static final int first_name = 2131887113;
    public static final int fix_account = 2131887114;
    /**
     * The two form_dashboard_ fields hold 2131887145 and 2131887146. form_error, assigned later,
     * takes 2131887147 immediately after them.
     */
    public static final int form_dashboard_annualsavings = 2131887145;
    public static final int form_dashboard_monthlyspendinggoal = 2131887146;
    /**
     * Blank here and set to 2131887147 in the static block. The literal-initialized form_error_
     * fields start at 2131887150, three values on.
     */
    public static final int form_error;
    public static final int form_error_addresscity = 2131887150;
    public static final int form_error_addresscountry = 2131887151;
    public static final int form_error_addressstate = 2131887152;
    public static final int form_error_addresszip = 2131887153;
    /**
     * form_error_addresszip_long (2131887154) and form_error_addresszip_no_min (2131887155) follow
     * the bare addresszip field at 2131887153. This is because "l" precedes "n".
     */
    public static final int form_error_addresszip_long = 2131887154;
    public static final int form_error_addresszip_no_min = 2131887155;
    public static final int form_error_age = 2131887156;
    public static final int form_error_annualsavings = 2131887161;
    public static final int form_error_annualspending = 2131887162;
    public static final int form_error_birthday = 2131887163;
    public static final int form_error_birthmonth = 2131887164;
    public static final int form_error_birthyear = 2131887165;
    public static final int form_error_dob = 2131887174;
    public static final int form_error_employer = 2131887179;
    public static final int form_error_employmentstatus = 2131887180;
    public static final int form_error_firstname = 2131887181;
    public static final int form_error_income_other_employment_income = 2131887191;
    public static final int form_error_income_other_nonemployment_income = 2131887192;
    public static final int form_error_income_salary = 2131887193;
    public static final int form_error_income_salary_with_person = 2131887194;
    /**
     * form_error_input_long, input_missing and input_short hold 2131887196 to 2131887198 in
     * character order.
     */
    public static final int form_error_input_long = 2131887196;
    public static final int form_error_input_missing = 2131887197;
    public static final int form_error_input_short = 2131887198;
    public static final int form_error_invalid_industry = 2131887199;
    public static final int form_error_investableassets = 2131887200;
    public static final int form_error_lastname = 2131887205;
    /**
     * form_error_length (2131887206) comes before form_error_length_exact (2131887207), since a
     * name sorts ahead of its extensions.
     */
    public static final int form_error_length = 2131887206;
    public static final int form_error_length_exact = 2131887207;
    public static final int form_error_mailingaddresscity = 2131887208;
    public static final int form_error_mailingaddressstate = 2131887209;
    public static final int form_error_mailingaddressstreet = 2131887210;
    public static final int form_error_mailingaddresszip = 2131887211;
    public static final int form_error_mailingaddresszip_long = 2131887212;
    public static final int form_error_maritalstatus = 2131887214;
    /**
     * form_error_max (2131887215) sorts before form_error_min (2131887216) because "a" precedes
     * "i".
     */
    public static final int form_error_max = 2131887215;
    public static final int form_error_min = 2131887216;
    public static final int form_error_monthlyspendinggoal = 2131887220;
    public static final int form_error_monthlyspendinggoalretired = 2131887221;
    public static final int form_error_monthlytarget = 2131887222;
    public static final int form_error_multi_options_generic = 2131887223;
    public static final int form_error_name = 2131887224;
    public static final int form_error_networth = 2131887225;
    public static final int form_error_number_of_years_employed = 2131887226;
    public static final int form_error_numdependents = 2131887227;
    public static final int form_error_occupation = 2131887228;
    public static final int form_error_pattern = 2131887235;
    public static final int form_error_pcb_minimumage = 2131887236;
    public static final int form_error_primary_portfolio_goal = 2131887237;
    public static final int form_error_relationship = 2131887238;
    /**
     * Blank here and assigned 2131887239 in the static block. That is exactly between
     * form_error_relationship (2131887238) and form_error_residentialaddressstreet (2131887240).
     */
    public static final int form_error_request_failed;
    public static final int form_error_residentialaddressstreet = 2131887240;
    public static final int form_error_retirementage = 2131887241;
    public static final int form_error_risktolerance = 2131887242;
    public static final int form_error_socialsecurityamount = 2131887243;
    public static final int form_error_socialsecuritystartage = 2131887244;
    public static final int form_error_spouse_socialsecuritystartage = 2131887245;
    public static final int form_error_startage = 2131887252;
    public static final int form_error_taxfilingstatus = 2131887254;
    /**
     * The form_footer_ fields take 2131887271 to 2131887273. The form_header_ pair then uses
     * 2131887284 and 2131887288.
     */
    public static final int form_footer_monthlyspendinggoal_enrollment = 2131887271;
    public static final int form_footer_name = 2131887272;
    public static final int form_footer_residentialaddressstreet1 = 2131887273;
    public static final int form_header_delegate = 2131887284;
    public static final int form_header_risktolerance = 2131887288;
    /**
     * The form_info_ fields span 2131887297 to 2131887327 with gaps. For example, form_info_income
     * is 2131887301 and form_info_investableassets is 2131887307.
     */
    public static final int form_info_add_in_household = 2131887297;
    public static final int form_info_annualsavings = 2131887298;
    public static final int form_info_income = 2131887301;
    public static final int form_info_income_other_employment_income = 2131887302;
    public static final int form_info_income_other_nonemployment_income = 2131887303;
    public static final int form_info_income_salary = 2131887304;
    public static final int form_info_income_spouse = 2131887305;
    public static final int form_info_investableassets = 2131887307;
    public static final int form_info_monthlyspendinggoal = 2131887308;
    public static final int form_info_primary_portfolio_goal = 2131887310;
    public static final int form_info_retirementage = 2131887312;
    public static final int form_info_socialsecurityamount = 2131887318;
    public static final int form_info_socialsecurityamount_estimate = 2131887319;
    public static final int form_info_ssn = 2131887321;
    public static final int form_info_uneditable = 2131887323;
    public static final int form_info_uneditable_onus = 2131887324;
    public static final int form_info_welcome_ig_investableassets = 2131887327;
    public static final int form_info_welcome_ig_marital_status = 2131887328;
    public static final int form_placeholder_primary_portfolio_goal = 2131887334;
    /**
     * form_question_address_province (2131887339) sorts before form_question_addresscity
     * (2131887341). This is because the underscore precedes "c".
     */
    public static final int form_question_address_province = 2131887339;
    public static final int form_question_address_state_province_region = 2131887340;
    public static final int form_question_addresscity = 2131887341;
    public static final int form_question_addresscity_state = 2131887342;
    public static final int form_question_addresscity_town = 2131887343;
    public static final int form_question_addresscitystate = 2131887344;
    public static final int form_question_addresscitystate_province = 2131887345;
    public static final int form_question_addressstate = 2131887346;
    public static final int form_question_addresszip = 2131887347;
    public static final int form_question_addresszip_postal = 2131887348;
    public static final int form_question_age = 2131887349;
    public static final int form_question_annualsavings = 2131887351;
    public static final int form_question_birthyear = 2131887352;
    public static final int form_question_calculatedValuePreference = 2131887353;
    /**
     * The prefix fields are spread by character order. form_question_child_prefix is 2131887354,
     * form_question_spouse_prefix is 2131887423 and form_question_your_prefix is 2131887440.
     */
    public static final int form_question_child_prefix = 2131887354;
    public static final int form_question_country = 2131887361;
    public static final int form_question_different_mailing_address = 2131887363;
    public static final int form_question_dob = 2131887364;
    public static final int form_question_employer = 2131887366;
    public static final int form_question_employer_name = 2131887367;
    public static final int form_question_employmentstatus = 2131887368;
    public static final int form_question_firstname = 2131887369;
    public static final int form_question_gender = 2131887373;
    public static final int form_question_income = 2131887380;
    public static final int form_question_income_other_employment_income = 2131887381;
    public static final int form_question_income_other_employment_income_with_person = 2131887382;
    public static final int form_question_income_other_nonemployment_income = 2131887383;
    public static final int form_question_income_other_nonemployment_income_with_person = 2131887384;
    public static final int form_question_income_salary = 2131887385;
    public static final int form_question_income_salary_with_person = 2131887386;
    public static final int form_question_income_with_person = 2131887387;
    public static final int form_question_industry = 2131887388;
    public static final int form_question_international_phone = 2131887391;
    public static final int form_question_investableassets = 2131887392;
    public static final int form_question_lastname = 2131887395;
    public static final int form_question_mailingaddressstreet1 = 2131887397;
    public static final int form_question_mailingaddressstreet2 = 2131887398;
    public static final int form_question_maritalstatus = 2131887399;
    public static final int form_question_middleinitial = 2131887400;
    public static final int form_question_monthlyspendinggoal = 2131887402;
    public static final int form_question_monthlyspendinggoalretired = 2131887403;
    public static final int form_question_networth = 2131887404;
    public static final int form_question_occupation = 2131887406;
    public static final int form_question_primary_portfolio_goal = 2131887411;
    public static final int form_question_residentialaddressstreet1 = 2131887413;
    public static final int form_question_residentialaddressstreet2 = 2131887414;
    public static final int form_question_retirementage = 2131887416;
    public static final int form_question_risktolerance = 2131887417;
    public static final int form_question_socialsecurityamount = 2131887419;
    public static final int form_question_socialsecurityamount_estimate = 2131887420;
    public static final int form_question_socialsecurityamount_with_person = 2131887421;
    public static final int form_question_spouse_prefix = 2131887423;
    public static final int form_question_startage = 2131887426;
    public static final int form_question_suffix = 2131887428;
    public static final int form_question_taxfilingstatus = 2131887429;
    public static final int form_question_years_employed = 2131887439;
    public static final int form_question_your_prefix = 2131887440;
    public static final int form_social_security_number = 2131887441;
    /**
     * form_title_ownership_PRIMARY (2131887451) and _SECONDARY (2131887452) come before
     * form_title_ownership_type (2131887453). Capital letters sort ahead of lower-case ones.
     */
    public static final int form_title_account_type = 2131887444;
    public static final int form_title_joint_type = 2131887450;
    public static final int form_title_ownership_PRIMARY = 2131887451;
    public static final int form_title_ownership_SECONDARY = 2131887452;
    public static final int form_title_ownership_type = 2131887453;
    public static final int form_title_relationship = 2131887456;
    public static final int form_title_relationship_info = 2131887457;
    public static final int form_title_trust_type = 2131887461;
    /**
     * The nine form_value_employmentstatus_ fields run one apart from 2131887470 (active) to
     * 2131887478 (unemployed).
     */
    public static final int form_value_employmentstatus_active = 2131887470;
    public static final int form_value_employmentstatus_employed = 2131887471;
    public static final int form_value_employmentstatus_home_maker = 2131887472;
    public static final int form_value_employmentstatus_not_employed = 2131887473;
    public static final int form_value_employmentstatus_retired = 2131887474;
    public static final int form_value_employmentstatus_self_employed = 2131887475;
    public static final int form_value_employmentstatus_student = 2131887476;
    public static final int form_value_employmentstatus_terminated = 2131887477;
    public static final int form_value_employmentstatus_unemployed = 2131887478;
    /**
     * The joint_type fields take 2131887501 to 2131887507. COMMUNITY_PROPERTY comes just before
     * its longer _WITH_RIGHT_OF_SURVIVORSHIP form.
     */
    public static final int form_value_joint_type_COMMUNITY_PROPERTY = 2131887501;
    public static final int form_value_joint_type_COMMUNITY_PROPERTY_WITH_RIGHT_OF_SURVIVORSHIP = 2131887502;
    public static final int form_value_joint_type_JOINT_TENANTS_WITH_RIGHT_OF_SURVIVORSHIP = 2131887503;
    public static final int form_value_joint_type_NOT_SURE = 2131887504;
    public static final int form_value_joint_type_TENANTS_BY_ENTIRETY = 2131887505;
    public static final int form_value_joint_type_TENANTS_IN_COMMON = 2131887506;
    public static final int form_value_joint_type_USUFRUCT = 2131887507;
    /**
     * The date placeholders day, month and year take 2131887508 to 2131887510. Here alphabetical
     * order and calendar order happen to agree.
     */
    public static final int form_value_placeholder_date_day = 2131887508;
    public static final int form_value_placeholder_date_month = 2131887509;
    public static final int form_value_placeholder_date_year = 2131887510;
    /**
     * The trust_type fields hold 2131887511 to 2131887517 in character order, ending with
     * TESTAMENTARY.
     */
    public static final int form_value_trust_type_CHARITABLE = 2131887511;
    public static final int form_value_trust_type_FAMILY = 2131887512;
    public static final int form_value_trust_type_IRREVOCABLE = 2131887513;
    public static final int form_value_trust_type_LIVING = 2131887514;
    public static final int form_value_trust_type_OTHER = 2131887515;
    public static final int form_value_trust_type_REVOCABLE = 2131887516;
    public static final int form_value_trust_type_TESTAMENTARY = 2131887517;
    public static final int form_warning_account_security = 2131887518;
    /**
     * These eleven fp_planning_history_ fields are blank here. The static block gives them
     * 2131887519 to 2131887529, one apart, in declared order.
     */
    public static final int fp_planning_history_advice_response_fallback;
    public static final int fp_planning_history_advisor_notes;
    public static final int fp_planning_history_attachments;
    public static final int fp_planning_history_budgeting_title;
    public static final int fp_planning_history_loading_message;
    public static final int fp_planning_history_our_advice;
    public static final int fp_planning_history_reviewed_date;
    public static final int fp_planning_history_takeway_as_of;
    public static final int fp_planning_history_title;
    public static final int fp_planning_history_you_asked;
    public static final int fp_planning_history_zero_state;
    /**
     * The fifteen fp_topic_ranker_ fields are likewise blank. The static block continues with
     * 2131887530 to 2131887544, directly after the planning-history run.
     */
    public static final int fp_topic_ranker_add_button;
    public static final int fp_topic_ranker_available_priorities_no_data;
    public static final int fp_topic_ranker_close_button;
    public static final int fp_topic_ranker_description;
    public static final int fp_topic_ranker_loading_message;
    public static final int fp_topic_ranker_quit_leave;
    public static final int fp_topic_ranker_quit_message;
    public static final int fp_topic_ranker_quit_stay;
    public static final int fp_topic_ranker_remove_button;
    public static final int fp_topic_ranker_success_msg;
    public static final int fp_topic_ranker_title;
    public static final int fp_topic_ranker_top_priorities;
    public static final int fp_topic_ranker_top_priorities_no_data;
    public static final int fp_topic_ranker_topics;
    public static final int fp_topic_ranker_topics_completed_on;
    /**
     * from is 2131887546, two past the last fp_topic_ranker_ value at 2131887544.
     */
    public static final int from = 2131887546;
    /**
     * Blank here and assigned 2131887548 in the static block, between from (2131887546) and
     * fund_account (2131887549).
     */
    public static final int fund;
    public static final int fund_account = 2131887549;
    public static final int funding_transfer_funds = 2131887550;
    public static final int gcm_fallback_notification_channel_label = 2131887555;
    public static final int go_to_detail_about_the_category = 2131887560;
    /**
     * grant sits at 2131887590, and its five grant_ variants follow one apart up to 2131887595.
     */
    public static final int grant = 2131887590;
    public static final int grant_incomplete_custom_vesting_schedule_message = 2131887591;
    public static final int grant_incomplete_fields_message = 2131887592;
    public static final int grant_instructions = 2131887593;
    public static final int grant_invalid_fields_message = 2131887594;
    public static final int grant_unique_grant_name_message = 2131887595;
    /**
     * The four group_by fields (2131887596 to 2131887599) come before the two grouping_by fields
     * (2131887600 and 2131887601). This is because the underscore sorts before "i".
     */
    public static final int group_by = 2131887596;
    public static final int group_by_account = 2131887597;
    public static final int group_by_none = 2131887598;
    public static final int group_by_type = 2131887599;
    public static final int grouping_by_account = 2131887600;
    public static final int grouping_by_type = 2131887601;
    /**
     * hide_bottom_view_on_scroll_behavior, hide_duplicate and hide_duplicate_faq_message take
     * 2131887609 to 2131887611.
     */
    public static final int hide_bottom_view_on_scroll_behavior = 2131887609;
    public static final int hide_duplicate = 2131887610;
    public static final int hide_duplicate_faq_message = 2131887611;
    public static final int hint_contact_form_body = 2131887615;
    public static final int hint_contact_form_subject = 2131887616;
    public static final int hint_phone_number = 2131887622;
    public static final int hint_search = 2131887623;
    public static final int hint_search_transactions = 2131887624;
    /**
     * holding (2131887629) and holdings (2131887630) are distinct fields. The
     * holdings_allocation_name_ fields then repeat the classification_allocation_ order at
     * 2131887631 to 2131887637.
     */
    public static final int holding = 2131887629;
    public static final int holdings = 2131887630;
    public static final int holdings_allocation_name_alternative_description = 2131887631;
    public static final int holdings_allocation_name_cash_description = 2131887632;
    public static final int holdings_allocation_name_intl_bonds_description = 2131887633;
    public static final int holdings_allocation_name_intl_stocks_description = 2131887634;
    public static final int holdings_allocation_name_unclassified_description = 2131887635;
    public static final int holdings_allocation_name_us_bonds_description = 2131887636;
    public static final int holdings_allocation_name_us_stocks_description = 2131887637;
    /**
     * The holdings_style_name_ fields start at 2131887639 and run alphabetically: large, mega,
     * mid, small, then unknown at 2131887651. mega therefore sorts after large and before mid
     * rather than by size.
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
    /**
     * holdingtype_all, 2131887652, sorts after every holdings_ name because "t" comes after "s".
     */
    public static final int holdingtype_all = 2131887652;
    public static final int household = 2131887674;
    public static final int icon_content_description = 2131887697;
    public static final int important_infromation = 2131887701;
    public static final int income = 2131887708;
    public static final int income_source = 2131887709;
    public static final int income_sources = 2131887710;
    public static final int income_sources_additional_compensation = 2131887711;
    public static final int income_sources_base_salary = 2131887712;
    public static final int income_sources_disclaimer = 2131887713;
    public static final int income_sources_salary_other = 2131887714;
    public static final int incomplete_fields_message = 2131887715;
    /**
     * index is 2131887717 and index_blended is 2131887718. index_blended_description_holdings then
     * skips to 2131887720.
     */
    public static final int index = 2131887717;
    public static final int index_blended = 2131887718;
    public static final int index_blended_description_holdings = 2131887720;
    public static final int index_blended_description_holdings_empower = 2131887721;
    public static final int index_pc_intl_stock = 2131887722;
    public static final int index_pc_intl_stock_description = 2131887723;
    public static final int index_pc_intl_stock_description_empower = 2131887724;
    public static final int index_pc_us_bond = 2131887725;
    public static final int index_pc_us_bond_description = 2131887726;
    public static final int index_pc_us_bond_description_empower = 2131887727;
    public static final int index_pc_us_stocks = 2131887728;
    public static final int index_pc_us_stocks_description = 2131887729;
    public static final int index_pc_us_stocks_description_empower = 2131887730;
    public static final int index_portfolio = 2131887731;
    public static final int index_portfolio_description = 2131887732;
    public static final int index_portfolio_description_empower = 2131887733;
    /**
     * index_s_and_p (2131887734) sorts before index_sp_description (2131887735) because the
     * underscore precedes "p".
     */
    public static final int index_s_and_p = 2131887734;
    public static final int index_sp_description = 2131887735;
    public static final int index_sp_description_empower = 2131887736;
    public static final int info_retrieve_transactions = 2131887739;
    public static final int insufficient_data_balance_today = 2131887741;
    public static final int interest_earned_ytd = 2131887742;
    public static final int interest_rate = 2131887743;
    /**
     * The five invalid_ fields take 2131887744 to 2131887748. invalid_country_of_citizenship comes
     * first and invalid_tax_id_message last.
     */
    public static final int invalid_country_of_citizenship = 2131887744;
    public static final int invalid_international_phone_number_message = 2131887745;
    public static final int invalid_phone_number_message = 2131887746;
    public static final int invalid_ssn_message = 2131887747;
    public static final int invalid_tax_id_message = 2131887748;
    public static final int investable_cash = 2131887749;
    public static final int investable_cash_info = 2131887750;
    /**
     * invite_sms jumps to 2131887795 from investable_cash_info at 2131887750.
     */
    public static final int invite_sms = 2131887795;
    public static final int item_view_role_description = 2131887799;
    public static final int just_now = 2131887801;
    public static final int last_month = 2131887803;
    public static final int last_name = 2131887804;
    public static final int learn_more = 2131887805;
    public static final int legacy_preferences_secondary_to_financial_needs = 2131887806;
    public static final int legacy_preferences_very_important = 2131887807;
    public static final int liabilities = 2131887810;
    public static final int link_account = 2131887811;
    public static final int link_first_use_content = 2131887813;
    public static final int link_first_use_title = 2131887814;
    public static final int linked = 2131887815;
    public static final int loading = 2131887816;
    public static final int loading_documents = 2131887817;
    public static final int loan = 2131887819;
    /**
     * From loans_errorcode_AS_201 at 2131887821 to loans_errorcode_default at 2131887866,
     * forty-six fields run one apart. The code in each name is part of the name only and is not
     * derived from the value.
     */
    public static final int loans_errorcode_AS_201 = 2131887821;
    public static final int loans_errorcode_AS_202 = 2131887822;
    public static final int loans_errorcode_AS_205 = 2131887823;
    public static final int loans_errorcode_AS_211 = 2131887824;
    public static final int loans_errorcode_AS_212 = 2131887825;
    public static final int loans_errorcode_AS_215 = 2131887826;
    public static final int loans_errorcode_AS_216 = 2131887827;
    public static final int loans_errorcode_BR_100 = 2131887828;
    /**
     * The BR_ suffixes sort as text, not as numbers: BR_100 (2131887828), then BR_1041
     * (2131887829), then BR_462 (2131887830). This is because "1041" begins with "1" and "462"
     * with "4".
     */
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
     * loans_errorcode_default (2131887866) sorts after every AS_ and BR_ code, since a lower-case
     * "d" comes after the capitals.
     */
    public static final int loans_errorcode_default = 2131887866;
    public static final int lock = 2131887867;
    /**
     * The m3_ fields run 2131887884 to 2131887899 with no gap. m3_ sorts after lock because "l"
     * precedes "m", and before manage_ because the digit "3" precedes "a".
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
    /**
     * The six marital_status_ fields take 2131887906 to 2131887911. mark_as_closed follows at
     * 2131887912, since "i" in marital precedes "k" in mark.
     */
    public static final int marital_status_divorced = 2131887906;
    public static final int marital_status_married = 2131887907;
    public static final int marital_status_married_invest_separate = 2131887908;
    public static final int marital_status_married_invest_together = 2131887909;
    public static final int marital_status_single = 2131887910;
    public static final int marital_status_widowed = 2131887911;
    public static final int mark_as_closed = 2131887912;
    public static final int mark_as_closed_description = 2131887913;
    public static final int mark_as_closed_verification = 2131887914;
    /**
     * The twenty-two material_ fields step from 2131887920 to 2131887941 without a gap.
     */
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
    public static final int medical = 2131887944;
    /**
     * The menu_ fields use 2131887948, 2131887949 and 2131887952 to 2131887955. Nothing here takes
     * 2131887950 or 2131887951.
     */
    public static final int menu_documents = 2131887948;
    public static final int menu_download = 2131887949;
    public static final int menu_faq = 2131887952;
    public static final int menu_retrieve_transactions = 2131887953;
    public static final int menu_search = 2131887954;
    public static final int menu_share = 2131887955;
    public static final int mobile_number = 2131887959;
    public static final int month = 2131887961;
    public static final int monthly_budget = 2131887962;
    public static final int mortgage = 2131887964;
    /**
     * The three mtr_ fields take 2131887966 to 2131887968. They sort before mtrl_ because the
     * underscore precedes "l".
     */
    public static final int mtr_account_management_history = 2131887966;
    public static final int mtr_reforecast_history_summary = 2131887967;
    public static final int mtr_reforecast_title = 2131887968;
    /**
     * The sixty-two mtrl_ fields run one apart from 2131887970 to 2131888031.
     */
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
    public static final int mtrl_switch_track_decoration_path = 2131888028;
    public static final int mtrl_switch_track_path = 2131888029;
    public static final int mtrl_timepicker_cancel = 2131888030;
    public static final int mtrl_timepicker_confirm = 2131888031;
    /**
     * n_day (2131888048) and n_days_ago (2131888049) sort ahead of name (2131888050) because the
     * underscore precedes "a".
     */
    public static final int n_day = 2131888048;
    public static final int n_days_ago = 2131888049;
    public static final int name = 2131888050;
    /**
     * The name_suffix_ fields are alphabetical: FOURTH, JUNIOR, SECOND, SENIOR, THIRD at
     * 2131888051 to 2131888055. Their values do not follow the ordinal the words name.
     */
    public static final int name_suffix_FOURTH = 2131888051;
    public static final int name_suffix_JUNIOR = 2131888052;
    public static final int name_suffix_SECOND = 2131888053;
    public static final int name_suffix_SENIOR = 2131888054;
    public static final int name_suffix_THIRD = 2131888055;
    public static final int net_worth = 2131888057;
    public static final int new_notification = 2131888059;
    /**
     * The two next_action_message_pcb_ fields hold 2131888061 and 2131888062. finish_setup sorts
     * before fund_now.
     */
    public static final int next_action_message_pcb_finish_setup = 2131888061;
    public static final int next_action_message_pcb_fund_now = 2131888062;
    /**
     * no is 2131888065. The no_ fields that follow run to 2131888090 with gaps, for example
     * no_grants at 2131888078 after no_exchange_usd_value_cryptocurrency_message at 2131888076.
     */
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
    public static final int no_notifications = 2131888087;
    public static final int no_securities = 2131888088;
    public static final int no_selection_warning = 2131888089;
    public static final int no_usd_value_cryptocurrency_message = 2131888090;
    public static final int not_available = 2131888091;
    public static final int not_now = 2131888094;
    public static final int notification = 2131888095;
    public static final int notification_not_selected = 2131888096;
    public static final int notifications_title = 2131888097;
    public static final int number_of_shares = 2131888098;
    public static final int objectives = 2131888100;
    public static final int of_x = 2131888101;
    public static final int one_day = 2131888103;
    public static final int only_track_unvested = 2131888106;
    /**
     * open_account_ and open_accounts_ together run one apart from 2131888108 to 2131888128.
     * open_account_ sorts first because the underscore precedes "s".
     */
    public static final int open_account_investment_account = 2131888108;
    public static final int open_account_ira = 2131888109;
    public static final int open_account_subTitle = 2131888110;
    public static final int open_account_title = 2131888111;
    public static final int open_account_type = 2131888112;
    /**
     * The five cash list items hold 2131888113 to 2131888117, and cash_subtitle follows at
     * 2131888118. This is because "l" sorts before "s".
     */
    public static final int open_accounts_cash_list_item_1 = 2131888113;
    public static final int open_accounts_cash_list_item_2 = 2131888114;
    public static final int open_accounts_cash_list_item_3 = 2131888115;
    public static final int open_accounts_cash_list_item_4 = 2131888116;
    public static final int open_accounts_cash_list_item_5 = 2131888117;
    public static final int open_accounts_cash_subtitle = 2131888118;
    /**
     * open_accounts_premier_account_subtitle (2131888119) precedes the premier list items
     * (2131888120 to 2131888123), because "a" sorts before "l". In the cash and ps groups, by
     * contrast, the subtitle sorts after the list.
     */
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
    /**
     * The thirty-six ot_ fields run one apart from 2131888135 to 2131888170.
     */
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
     * ot_sdk_version_code and ot_sdk_version_name are int identifiers (2131888148 and 2131888149)
     * like every other field. They hold no version number themselves.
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
    /**
     * ot_vd_LIPurposes_consent_title (2131888157) sorts before ot_vd_LI_title (2131888158),
     * because the capital "P" precedes the underscore.
     */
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
    /**
     * other (2131888171) sorts after every ot_ name, since the underscore precedes "h". The ott_
     * fields then jump to 2131888222.
     */
    public static final int other = 2131888171;
    public static final int ott_data_parsed_with_existing_data = 2131888222;
    public static final int ott_profile_already_active = 2131888223;
    public static final int ott_profile_delete_profile_error = 2131888224;
    public static final int ott_profile_delete_profile_success = 2131888225;
    public static final int ott_profile_rename_profile_error = 2131888226;
    public static final int ott_profile_rename_profile_success = 2131888227;
    public static final int ott_profile_sdk_not_initialized = 2131888228;
    public static final int ott_profile_switch_profile_not_supported = 2131888229;
    /**
     * over is 2131888230. password_toggle_content_description is 2131888237, and the
     * path_password_ fields take 2131888239 to 2131888242.
     */
    public static final int over = 2131888230;
    public static final int password_toggle_content_description = 2131888237;
    public static final int path_password_eye = 2131888239;
    public static final int path_password_eye_mask_strike_through = 2131888240;
    public static final int path_password_eye_mask_visible = 2131888241;
    public static final int path_password_strike_through = 2131888242;
    /**
     * pcb_menu_item (2131888249), peacock_module_name (2131888273),
     * pending_transaction_description (2131888279) and percent_total (2131888281) are far apart
     * despite following each other in the list.
     */
    public static final int pcb_menu_item = 2131888249;
    public static final int peacock_module_name = 2131888273;
    public static final int pending_transaction_description = 2131888279;
    public static final int percent_total = 2131888281;
    /**
     * Blank here and set to 2131888396 in the static block, directly below
     * planning_history_employer_plan_analysis_title at 2131888397.
     */
    public static final int planning_history_disclaimer;
    public static final int planning_history_employer_plan_analysis_title = 2131888397;
    public static final int planning_history_retirement_cashflow_left_explanation = 2131888398;
    public static final int planning_history_retirement_cashflow_right_explanation = 2131888399;
    public static final int planning_history_retirement_cashflow_title = 2131888400;
    public static final int planning_history_retirement_savings_recommended = 2131888401;
    public static final int planning_history_strategy_review_left_explanation = 2131888402;
    public static final int planning_history_strategy_review_right_explanation = 2131888403;
    public static final int planning_history_strategy_review_title = 2131888404;
    public static final int planning_history_total_pretax_income = 2131888405;
    public static final int please_select_an_account = 2131888406;
    /**
     * Blank here and assigned 2131888407 in the static block. That is between
     * please_select_an_account (2131888406) and poor_scenario (2131888408).
     */
    public static final int please_try_again;
    public static final int poor_scenario = 2131888408;
    public static final int portfolio = 2131888409;
    public static final int portfolio_balances = 2131888410;
    public static final int powered_by_vendor = 2131888419;
    /**
     * The preference_ fields run one apart from 2131888421 to 2131888437. Each
     * preference_X_description is one more than its preference_X, with global_email_unsubscription
     * the one entry without a partner.
     */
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
    /**
     * price (2131888441) and price_low_threshold_fallback (2131888442) pair up the same way as
     * quantity (2131888474) and quantity_low_threshold_fallback (2131888475).
     */
    public static final int price = 2131888441;
    public static final int price_low_threshold_fallback = 2131888442;
    /**
     * The nine primary_portfolio_goal_ fields take 2131888443 to 2131888451 in character order,
     * from aggressive_growth to upcoming_expense.
     */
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
     * privacy_policy_url is the int 2131888456. This class holds no link text.
     */
    public static final int privacy_policy_url = 2131888456;
    public static final int profile = 2131888458;
    public static final int profile_settings = 2131888459;
    public static final int program_balance_pcb_info = 2131888460;
    /**
     * The five pw_optin_ fields run from agree_terms at 2131888469 to workplace_footer at
     * 2131888473.
     */
    public static final int pw_optin_agree_terms = 2131888469;
    public static final int pw_optin_content = 2131888470;
    public static final int pw_optin_header = 2131888471;
    public static final int pw_optin_title = 2131888472;
    public static final int pw_optin_workplace_footer = 2131888473;
    public static final int quantity = 2131888474;
    public static final int quantity_low_threshold_fallback = 2131888475;
    /**
     * Blank here and assigned 2131888482 in the static block. That falls between
     * quantity_low_threshold_fallback (2131888475) and referral_context_summary_client
     * (2131888495).
     */
    public static final int recommended;
    public static final int referral_context_summary_client = 2131888495;
    public static final int referral_context_summary_prospect = 2131888496;
    public static final int referral_context_title = 2131888497;
    public static final int referral_privacy_permission_negative = 2131888498;
    public static final int referral_privacy_permission_positive = 2131888499;
    public static final int referral_privacy_permission_text = 2131888500;
    public static final int reimbursable = 2131888548;
    /**
     * The twelve capitalized relationship_ fields run one apart from BROTHER at 2131888549 to
     * SPOUSE at 2131888560. relationship_to (2131888561) comes last because lower-case letters
     * sort after capitals.
     */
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
    /**
     * remove_account through remove_account_confirmation_title take 2131888564 to 2131888566.
     * removing_account_message then skips to 2131888569.
     */
    public static final int remove_account = 2131888564;
    public static final int remove_account_confirmation_message = 2131888565;
    public static final int remove_account_confirmation_title = 2131888566;
    public static final int removing_account_message = 2131888569;
    public static final int report_issue = 2131888570;
    /**
     * Blank here and set to 2131888571 in the static block, one past report_issue at 2131888570.
     * The literal-initialized required follows at 2131888606.
     */
    public static final int reprioritize;
    public static final int required = 2131888606;
    public static final int reset = 2131888609;
    public static final int retirement_savings = 2131888618;
    public static final int retry = 2131888631;
    /**
     * The trailing underscore is needed because return is a reserved word in Java and cannot be a
     * field name. The value is 2131888633.
     */
    public static final int return_ = 2131888633;
    public static final int revert_category = 2131888634;
    public static final int risk = 2131888637;
    /**
     * The risktolerance_ fields repeat the order of the description_risktolerance_ ones: high,
     * low, medium, no, some. They take 2131888646 to 2131888650.
     */
    public static final int risktolerance_high_risk = 2131888646;
    public static final int risktolerance_low_risk = 2131888647;
    public static final int risktolerance_medium_risk = 2131888648;
    public static final int risktolerance_no_risk = 2131888649;
    public static final int risktolerance_some_risk = 2131888650;
    public static final int rpp_analytics_prefix = 2131888652;
    /**
     * same (2131888653) and same_as (2131888655) are two apart. savings follows at 2131888657.
     */
    public static final int same = 2131888653;
    public static final int same_as = 2131888655;
    public static final int savings = 2131888657;
    public static final int savings_planner_empolyer_plan_analysis_not_linked = 2131888672;
    public static final int schedule_a_call = 2131888686;
    public static final int screen_title_pcb_opened = 2131888703;
    /**
     * search_currencies and search_menu_title (2131888704 and 2131888705) sort before searchbar_
     * and searchview_ (2131888706 to 2131888708), because the underscore precedes letters.
     */
    public static final int search_currencies = 2131888704;
    public static final int search_menu_title = 2131888705;
    public static final int searchbar_scrolling_view_behavior = 2131888706;
    public static final int searchview_clear_text_content_description = 2131888707;
    public static final int searchview_navigation_content_description = 2131888708;
    public static final int securely_connecting_message = 2131888714;
    /**
     * select is 2131888715 and select_account is 2131888716. select_accounts skips to 2131888718,
     * and the remaining select_ fields run on to 2131888726.
     */
    public static final int select = 2131888715;
    public static final int select_account = 2131888716;
    public static final int select_accounts = 2131888718;
    public static final int select_an_account = 2131888719;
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
    public static final int spending = 2131888766;
    /**
     * split_this_transaction (2131888773) sorts before the split_transaction_ names because "h"
     * precedes "r". split_transactions_header_title (2131888781) comes after them because the
     * underscore precedes "s".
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
    public static final int spouse = 2131888783;
    public static final int start_date = 2131888784;
    public static final int statement_title = 2131888785;
    public static final int statements = 2131888786;
    /**
     * The status_ fields run from 2131888787 to 2131888792. canceled, pending and rejected are
     * interleaved with the two pcb messages by character order.
     */
    public static final int status_bar_notification_info_overflow = 2131888787;
    public static final int status_canceled = 2131888788;
    public static final int status_message_pcb_finish_setup = 2131888789;
    public static final int status_message_pcb_fund_now = 2131888790;
    public static final int status_pending = 2131888791;
    public static final int status_rejected = 2131888792;
    public static final int stop_vesting = 2131888793;
    /**
     * The nineteen str_ fields take 2131888794 to 2131888812 without a gap.
     */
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
    /**
     * The four str_tv_ fields are ordered a_f, g_l, m_r, s_z and take 2131888809 to 2131888812.
     */
    public static final int str_tv_a_f = 2131888809;
    public static final int str_tv_g_l = 2131888810;
    public static final int str_tv_m_r = 2131888811;
    public static final int str_tv_s_z = 2131888812;
    /**
     * summary_collapsed_preference_list jumps to 2131888855 from str_tv_s_z at 2131888812.
     * support_center follows at 2131888861.
     */
    public static final int summary_collapsed_preference_list = 2131888855;
    public static final int support_center = 2131888861;
    public static final int symbol = 2131888913;
    public static final int system_tag_message = 2131888914;
    public static final int tags = 2131888919;
    public static final int talkable_api_key_dev = 2131888920;
    public static final int talkable_api_key_prod = 2131888921;
    public static final int target = 2131888922;
    public static final int tax = 2131888923;
    public static final int tax_related = 2131888924;
    public static final int tax_title = 2131888929;
    /**
     * The five taxfiling_status_ fields run alphabetically from head_of_household at 2131888930 to
     * single at 2131888934.
     */
    public static final int taxfiling_status_head_of_household = 2131888930;
    public static final int taxfiling_status_married_filing_jointly = 2131888931;
    public static final int taxfiling_status_married_filing_separately = 2131888932;
    public static final int taxfiling_status_qualifying_widow_with_dependent_child = 2131888933;
    public static final int taxfiling_status_single = 2131888934;
    /**
     * terms_and_conditions through terms_of_use_url take 2131888936 to 2131888939. terms_of_use
     * comes before its _referral_url and _url extensions.
     */
    public static final int terms_and_conditions = 2131888936;
    public static final int terms_of_use = 2131888937;
    public static final int terms_of_use_referral_url = 2131888938;
    public static final int terms_of_use_url = 2131888939;
    /**
     * Blank here and assigned 2131888940 in the static block. That is between terms_of_use_url
     * (2131888939) and text_contact_info (2131888941).
     */
    public static final int text_body;
    public static final int text_contact_info = 2131888941;
    public static final int this_day = 2131888945;
    public static final int this_month = 2131888946;
    public static final int through = 2131888948;
    /**
     * The title_addaccount_ fields hold 2131888957 to 2131888961. title_edit_login and
     * title_referral_center then sit ten values apart at 2131888971 and 2131888981.
     */
    public static final int title_addaccount_blackout = 2131888957;
    public static final int title_addaccount_find = 2131888958;
    public static final int title_addaccount_finish = 2131888959;
    public static final int title_addaccount_link = 2131888960;
    public static final int title_addaccount_select = 2131888961;
    public static final int title_edit_login = 2131888971;
    public static final int title_referral_center = 2131888981;
    /**
     * to, today, total and total_value step from 2131888994 to 2131888997. to sorts first as a
     * prefix of today.
     */
    public static final int to = 2131888994;
    public static final int today = 2131888995;
    public static final int total = 2131888996;
    public static final int total_value = 2131888997;
    /**
     * The transaction_ fields span 2131889018 to 2131889039. transactions, at 2131889046, comes
     * after all of them because the underscore precedes "s".
     */
    public static final int transaction_add_image_dialog_message = 2131889018;
    public static final int transaction_add_image_dialog_negative = 2131889019;
    public static final int transaction_add_image_dialog_positive = 2131889020;
    public static final int transaction_add_image_dialog_title = 2131889021;
    public static final int transaction_add_image_permission_error = 2131889022;
    public static final int transaction_categories_empty_search_message = 2131889023;
    /**
     * The transaction_category_rule_ fields take 2131889024 to 2131889031. summary precedes its
     * _category, _description and _description_and_category forms, and title comes last.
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
     * The four footer variants run canceled, onus, pending, rejected at 2131889033 to 2131889036,
     * in character order.
     */
    public static final int transaction_details_footer_canceled = 2131889033;
    public static final int transaction_details_footer_onus = 2131889034;
    public static final int transaction_details_footer_pending = 2131889035;
    public static final int transaction_details_footer_rejected = 2131889036;
    public static final int transaction_list_empty_text = 2131889037;
    public static final int transaction_tags_empty_search_message = 2131889038;
    public static final int transaction_tags_search_bar_place_holder = 2131889039;
    public static final int transactions = 2131889046;
    public static final int transfer = 2131889049;
    public static final int transfer_request_disclosure = 2131889100;
    public static final int transfer_title = 2131889104;
    /**
     * try_again (2131889109) and please_try_again (2131888407) are two separate fields, one
     * literal-initialized and one set in the static block.
     */
    public static final int try_again = 2131889109;
    public static final int type = 2131889110;
    public static final int under = 2131889111;
    public static final int uneditable_transaction_contact_support_highlighted = 2131889113;
    public static final int unvested = 2131889115;
    public static final int update_available = 2131889116;
    public static final int update_connection = 2131889117;
    public static final int update_required = 2131889119;
    /**
     * The fifty-five upload_documents_ fields run one apart from 2131889121 to 2131889175.
     */
    public static final int upload_documents_alert_unsaved_changes_message = 2131889121;
    public static final int upload_documents_alert_unsaved_changes_title = 2131889122;
    public static final int upload_documents_confirmation_button_upload_another_document = 2131889123;
    /**
     * The capitalized error_ suffixes sort among themselves: ENCRYPTED_FILE first at 2131889124,
     * then FILE_READ_ERROR and FILE_TYPE_ERROR. UNSUPPORTED_ATTACHMENTS precedes
     * UNSUPPORTED_PRODUCER_DOCUSIGN at 2131889130.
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
    /**
     * The status_card fields are alphabetical: complete, days, in_review, one, two, upload at
     * 2131889133 to 2131889138. one and two are therefore neighbours only by chance of spelling.
     */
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
    /**
     * The KB and MB table-row fields are adjacent at 2131889169 and 2131889170, since "K" precedes
     * "M".
     */
    public static final int upload_documents_entry_point_label_table_row_KB = 2131889169;
    public static final int upload_documents_entry_point_label_table_row_MB = 2131889170;
    /**
     * photographing_tip_1 to photographing_tip_4 hold 2131889171 to 2131889174 in a row, so tip_1
     * plus 3 equals tip_4. That holds only while these values stay as they are.
     */
    public static final int upload_documents_entry_point_photographing_tip_1 = 2131889171;
    public static final int upload_documents_entry_point_photographing_tip_2 = 2131889172;
    public static final int upload_documents_entry_point_photographing_tip_3 = 2131889173;
    public static final int upload_documents_entry_point_photographing_tip_4 = 2131889174;
    public static final int upload_documents_notes_content = 2131889175;
    /**
     * Blank here and set to 2131889176 in the static block. That is between
     * upload_documents_notes_content (2131889175) and ussectors (2131889177).
     */
    public static final int uploading_file;
    public static final int ussectors = 2131889177;
    /**
     * v7_preference_off (2131889178) and v7_preference_on (2131889179) sort ahead of value,
     * because the digit "7" precedes "a".
     */
    public static final int v7_preference_off = 2131889178;
    public static final int v7_preference_on = 2131889179;
    public static final int value = 2131889180;
    public static final int vested = 2131889184;
    public static final int vested_value = 2131889185;
    /**
     * vesting_schedule is 2131889186. Its custom block takes 2131889187 to 2131889191, and the
     * named schedules continue to 2131889197.
     */
    public static final int vesting_schedule = 2131889186;
    public static final int vesting_schedule_custom = 2131889187;
    public static final int vesting_schedule_custom_length_of_cliff = 2131889188;
    public static final int vesting_schedule_custom_length_of_grant = 2131889189;
    public static final int vesting_schedule_custom_shares_granted_at_cliff = 2131889190;
    public static final int vesting_schedule_custom_vesting_interval = 2131889191;
    /**
     * The named schedules sort by spelling, not length: five_year (2131889192, 2131889193) comes
     * before four_year (2131889194 to 2131889196), and one_year (2131889197) is last.
     */
    public static final int vesting_schedule_five_year_1_year_cliff_monthly = 2131889192;
    public static final int vesting_schedule_five_year_monthly = 2131889193;
    public static final int vesting_schedule_four_year_1_year_cliff_monthly = 2131889194;
    public static final int vesting_schedule_four_year_1_year_cliff_quarterly = 2131889195;
    public static final int vesting_schedule_four_year_monthly = 2131889196;
    public static final int vesting_schedule_one_year_monthly = 2131889197;
    public static final int vesting_start_date = 2131889198;
    public static final int view_account = 2131889202;
    public static final int view_recurring_transfers = 2131889209;
    public static final int visit_site = 2131889210;
    public static final int warn_invalid_lang = 2131889213;
    public static final int warn_ot_failure = 2131889214;
    public static final int what_if_price = 2131889221;
    /**
     * The four withdrawal_details_ fields run from reason_type_loan at 2131889233 to type_self at
     * 2131889236.
     */
    public static final int withdrawal_details_reason_type_loan = 2131889233;
    public static final int withdrawal_details_type_combo = 2131889234;
    public static final int withdrawal_details_type_rollover = 2131889235;
    public static final int withdrawal_details_type_self = 2131889236;
    /**
     * x_characters, year, yes, yesterday and your_spouse sit at 2131889238, 2131889243,
     * 2131889246, 2131889248 and 2131889250, each separated by a gap.
     */
    public static final int x_characters = 2131889238;
    public static final int year = 2131889243;
    public static final int yes = 2131889246;
    public static final int yesterday = 2131889248;
    public static final int your_spouse = 2131889250;
    /**
     * zero_dollar_placeholder is 2131889253. The fields from here to the end of the list run up to
     * 2131889260, the highest value declared in the class.
     */
    public static final int zero_dollar_placeholder = 2131889253;
    public static final int zillow_terms_of_use = 2131889256;
    public static final int zillow_zestimate = 2131889257;
    public static final int zillow_zestimate_disclaimer = 2131889258;
    public static final int zillow_zestimate_provided_api = 2131889259;
    /**
     * 2131889260 stays below Integer.MAX_VALUE (2147483647), so this and every smaller literal
     * here is a valid int without an L suffix.
     */
    public static final int zillow_zestimate_toggle_label = 2131889260;

    // Assigned in the static initializer, so these are not compile-time constants.
    static {
        // Each blank final above must be assigned exactly once here. Dropping a line, or assigning
        // a field twice, stops compilation. The assignments run once, when the class is first
        // initialized, and readers see the values only after that.
        btn_done = 2131886399;
        disclaimer = 2131886769;
        employer_plan_analysis_select_file = 2131886904;
        // The financial_roadmap assignments give the sixteen fields 2131887079 to 2131887094 in
        // declared order. financial_roadmap_web_only ends at 2131887094.
        financial_roadmap = 2131887079;
        financial_roadmap_annual_progress = 2131887080;
        financial_roadmap_champion = 2131887081;
        financial_roadmap_milestone_status_done = 2131887082;
        financial_roadmap_milestone_status_in_progress = 2131887083;
        financial_roadmap_milestone_status_open = 2131887084;
        financial_roadmap_milestone_status_ready_for_review = 2131887085;
        financial_roadmap_overachiever = 2131887086;
        financial_roadmap_planning_history_description = 2131887087;
        financial_roadmap_preparing_roadmap = 2131887088;
        financial_roadmap_progress_explanation = 2131887089;
        financial_roadmap_request_advice_header = 2131887090;
        financial_roadmap_request_advice_title = 2131887091;
        financial_roadmap_request_advice_upload_msg = 2131887092;
        financial_roadmap_topic_suggestion = 2131887093;
        financial_roadmap_web_only = 2131887094;
        // form_error gets 2131887147, one past form_dashboard_monthlyspendinggoal at 2131887146.
        // form_error_request_failed gets 2131887239.
        form_error = 2131887147;
        form_error_request_failed = 2131887239;
        // The twenty-six fp_ assignments continue without a gap from 2131887519 to 2131887544. The
        // planning-history fields come before the topic-ranker ones, matching their declarations.
        fp_planning_history_advice_response_fallback = 2131887519;
        fp_planning_history_advisor_notes = 2131887520;
        fp_planning_history_attachments = 2131887521;
        fp_planning_history_budgeting_title = 2131887522;
        fp_planning_history_loading_message = 2131887523;
        fp_planning_history_our_advice = 2131887524;
        fp_planning_history_reviewed_date = 2131887525;
        fp_planning_history_takeway_as_of = 2131887526;
        fp_planning_history_title = 2131887527;
        fp_planning_history_you_asked = 2131887528;
        fp_planning_history_zero_state = 2131887529;
        fp_topic_ranker_add_button = 2131887530;
        fp_topic_ranker_available_priorities_no_data = 2131887531;
        fp_topic_ranker_close_button = 2131887532;
        fp_topic_ranker_description = 2131887533;
        fp_topic_ranker_loading_message = 2131887534;
        fp_topic_ranker_quit_leave = 2131887535;
        fp_topic_ranker_quit_message = 2131887536;
        fp_topic_ranker_quit_stay = 2131887537;
        fp_topic_ranker_remove_button = 2131887538;
        fp_topic_ranker_success_msg = 2131887539;
        fp_topic_ranker_title = 2131887540;
        fp_topic_ranker_top_priorities = 2131887541;
        fp_topic_ranker_top_priorities_no_data = 2131887542;
        fp_topic_ranker_topics = 2131887543;
        fp_topic_ranker_topics_completed_on = 2131887544;
        // fund gets 2131887548. planning_history_disclaimer and please_try_again take 2131888396
        // and 2131888407, each sitting just below or beside its literal-initialized neighbours.
        fund = 2131887548;
        planning_history_disclaimer = 2131888396;
        please_try_again = 2131888407;
        recommended = 2131888482;
        reprioritize = 2131888571;
        text_body = 2131888940;
        // uploading_file gets 2131889176, the highest value set in this block and still below the
        // largest literal, 2131889260.
        uploading_file = 2131889176;
    }
}
