/*
 * Maps names to fixed int identifiers and holds nothing else: there are no methods, no mutable
 * state and no instances to share. Values rise strictly in declaration order from 2131886080 to
 * 2131886627, so no two names share a number, though some numbers inside that range have no name.
 * Most fields are compile-time constants, which callers copy into their own code when they are
 * compiled. Ten fields are blank finals that get their numbers when the class is initialized, and
 * reading any of them triggers that initialization. Callers just read the fields; no call order is
 * required.
 */
package app.resources2;

// Declares a group of public static final int resource identifiers.
public final class PlotNamedDataSeries {
  /**
   * Lowest value in the class. Each following name up to abc_toolbar_collapse_description adds
   * one, so DEATH_CERT's 2131886080 plus 14 gives 2131886094 at abc_action_bar_home_description.
   * Because this is a literal constant, its number is copied into every class that reads it at
   * that class's compile time, so changing it here also requires rebuilding those callers.
   */
  public static final int DEATH_CERT=2131886080;

  public static final int DEATH_DATE=2131886081;

  public static final int DEFAULT_LN=2131886082;

  public static final int DISABLE_DT=2131886083;

  public static final int DSBL_CERT=2131886084;

  public static final int DSBL_CRT=2131886085;

  public static final int FINAL_APP=2131886086;

  /**
   * The upper-case names take 2131886080 to 2131886093 with no gaps. A new field given LOAN's
   * 2131886087 plus one would therefore duplicate MORTGAGE's 2131886088, so inserting a name here
   * means choosing an unused number instead.
   */
  public static final int LOAN=2131886087;

  public static final int MORTGAGE=2131886088;

  public static final int REVIEW=2131886089;

  public static final int ROLL_TRADE=2131886090;

  public static final int SPOUSAL=2131886091;

  public static final int TERMDATE=2131886092;

  public static final int VESTING=2131886093;

  /**
   * The abc_ names continue the unbroken run up to 2131886120 at abc_toolbar_collapse_description.
   * The next number, 2131886121, belongs to account, whose value comes from the static initializer
   * rather than from its declaration.
   */
  public static final int abc_action_bar_home_description=2131886094;

  public static final int abc_action_bar_up_description=2131886095;

  public static final int abc_action_menu_overflow_description=2131886096;

  public static final int abc_action_mode_done=2131886097;

  public static final int abc_activity_chooser_view_see_all=2131886098;

  public static final int abc_activitychooserview_choose_application=2131886099;

  public static final int abc_capital_off=2131886100;

  public static final int abc_capital_on=2131886101;

  public static final int abc_menu_alt_shortcut_label=2131886102;

  public static final int abc_menu_ctrl_shortcut_label=2131886103;

  public static final int abc_menu_delete_shortcut_label=2131886104;

  public static final int abc_menu_enter_shortcut_label=2131886105;

  public static final int abc_menu_function_shortcut_label=2131886106;

  public static final int abc_menu_meta_shortcut_label=2131886107;

  public static final int abc_menu_shift_shortcut_label=2131886108;

  public static final int abc_menu_space_shortcut_label=2131886109;

  public static final int abc_menu_sym_shortcut_label=2131886110;

  public static final int abc_prepend_shortcut_label=2131886111;

  public static final int abc_search_hint=2131886112;

  public static final int abc_searchview_description_clear=2131886113;

  public static final int abc_searchview_description_query=2131886114;

  public static final int abc_searchview_description_search=2131886115;

  public static final int abc_searchview_description_submit=2131886116;

  public static final int abc_searchview_description_voice=2131886117;

  public static final int abc_shareactionprovider_share_with=2131886118;

  public static final int abc_shareactionprovider_share_with_application=2131886119;

  public static final int abc_toolbar_collapse_description=2131886120;

  /**
   * The compiler requires exactly one assignment to this blank final, and the static initializer
   * gives it 2131886121, one above abc_toolbar_collapse_description. It is not a constant
   * expression, so it cannot be a switch case label or an annotation value. Callers read it at run
   * time, which initializes this class first.
   */
  public static final int account;

  public static final int account_closed_subtext=2131886122;

  public static final int account_details=2131886123;

  public static final int account_information=2131886124;

  public static final int account_name=2131886125;

  public static final int account_number=2131886126;

  /**
   * After this field's 2131886127, the next field holds 2131886130, so 2131886128 and 2131886129
   * have no name in this class.
   */
  public static final int account_number_pcb_info=2131886127;

  public static final int account_tooltip_pcb_info=2131886130;

  public static final int account_was_closed_on=2131886131;

  public static final int accounts_selector_error=2131886132;

  public static final int add_account_optin_agree=2131886133;

  public static final int add_account_optin_explanation=2131886134;

  public static final int add_account_optin_explanation_url=2131886135;

  public static final int add_account_optin_terms_and_conditions=2131886136;

  public static final int add_child=2131886137;

  public static final int add_currency=2131886138;

  public static final int add_grant=2131886139;

  public static final int add_holding=2131886140;

  public static final int add_household_member=2131886141;

  public static final int add_income_event=2131886142;

  public static final int add_manual_account=2131886143;

  /**
   * add_manual_account holds 2131886143 and this field restarts at 2131886145, so 2131886144 is
   * skipped.
   */
  public static final int add_oauth_associated_accounts_message=2131886145;

  public static final int add_oauth_duplicate_accounts_message=2131886146;

  public static final int add_oauth_duplicate_accounts_new_btn_title=2131886147;

  public static final int add_oauth_duplicate_accounts_new_message=2131886148;

  public static final int add_oauth_duplicate_accounts_new_title=2131886149;

  public static final int add_oauth_duplicate_accounts_review_title=2131886150;

  public static final int add_oauth_success_footer=2131886151;

  public static final int add_oauth_success_message_benefits=2131886152;

  /**
   * The trailing 0, 1 and 2 belong to the names and map to 2131886153, 2131886154 and 2131886155.
   * Adding an index to benefits0's value reaches the right field only while these three stay
   * consecutive. The unsuffixed add_oauth_success_message_benefits is a separate value,
   * 2131886152.
   */
  public static final int add_oauth_success_message_benefits0=2131886153;

  public static final int add_oauth_success_message_benefits1=2131886154;

  public static final int add_oauth_success_message_benefits2=2131886155;

  public static final int add_spending_goal=2131886156;

  public static final int add_your_spouse=2131886157;

  public static final int addaccount_additional_account_types_message0=2131886158;

  public static final int addaccount_additional_account_types_message1=2131886159;

  public static final int addaccount_all=2131886160;

  public static final int addaccount_bank=2131886161;

  public static final int addaccount_credit=2131886162;

  public static final int addaccount_empty_productlist=2131886163;

  /**
   * The message0 to message3 suffixes map to 2131886164 through 2131886167, so each value is
   * message0's plus its suffix, for example 2131886164 + 3 = 2131886167.
   */
  public static final int addaccount_empty_search_message0=2131886164;

  public static final int addaccount_empty_search_message1=2131886165;

  public static final int addaccount_empty_search_message2=2131886166;

  public static final int addaccount_empty_search_message3=2131886167;

  public static final int addaccount_finish=2131886168;

  public static final int addaccount_finish_manual=2131886169;

  /**
   * addaccount_finish_manual holds 2131886169 and this field holds 2131886171, so 2131886170 has
   * no name here.
   */
  public static final int addaccount_invest=2131886171;

  public static final int addaccount_retrieving=2131886172;

  public static final int addaccount_search_blackout=2131886173;

  public static final int addaccount_search_for_more=2131886174;

  public static final int addaccount_search_instructions=2131886175;

  public static final int addaccount_select_instructions=2131886176;

  public static final int addaccount_still_having_trouble=2131886177;

  public static final int additional_services=2131886178;

  /**
   * content_0 to content_9 run from 2131886179 to 2131886188 without a gap. The matching title_
   * fields start 11 higher, so each title_k equals content_k plus 11; for index 3 that is
   * 2131886182 + 11 = 2131886193. additional_services_footer_title, at 2131886189, sits between
   * the two runs.
   */
  public static final int additional_services_content_0=2131886179;

  public static final int additional_services_content_1=2131886180;

  public static final int additional_services_content_2=2131886181;

  public static final int additional_services_content_3=2131886182;

  public static final int additional_services_content_4=2131886183;

  public static final int additional_services_content_5=2131886184;

  public static final int additional_services_content_6=2131886185;

  public static final int additional_services_content_7=2131886186;

  public static final int additional_services_content_8=2131886187;

  public static final int additional_services_content_9=2131886188;

  public static final int additional_services_footer_title=2131886189;

  /**
   * Titles 0 to 9 take 2131886190 to 2131886199 in index order, so title_9 equals title_0 plus 9.
   */
  public static final int additional_services_title_0=2131886190;

  public static final int additional_services_title_1=2131886191;

  public static final int additional_services_title_2=2131886192;

  public static final int additional_services_title_3=2131886193;

  public static final int additional_services_title_4=2131886194;

  public static final int additional_services_title_5=2131886195;

  public static final int additional_services_title_6=2131886196;

  public static final int additional_services_title_7=2131886197;

  public static final int additional_services_title_8=2131886198;

  public static final int additional_services_title_9=2131886199;

  public static final int address=2131886200;

  /**
   * These indices start at 1, not 0. benefits_1 is 2131886201 and benefits_8 is 2131886208, so
   * each value is 2131886200 plus the index.
   */
  public static final int advisor_add_qualified_key_benefits_1=2131886201;

  public static final int advisor_add_qualified_key_benefits_2=2131886202;

  public static final int advisor_add_qualified_key_benefits_3=2131886203;

  public static final int advisor_add_qualified_key_benefits_4=2131886204;

  public static final int advisor_add_qualified_key_benefits_5=2131886205;

  public static final int advisor_add_qualified_key_benefits_6=2131886206;

  public static final int advisor_add_qualified_key_benefits_7=2131886207;

  public static final int advisor_add_qualified_key_benefits_8=2131886208;

  public static final int advisor_client_footer_title=2131886209;

  public static final int advisor_client_footer_title_investment_service_client=2131886210;

  public static final int advisor_email_subject=2131886211;

  public static final int advisor_empower_footer_button_update_retirement_planner=2131886212;

  public static final int advisor_menu_item_link_more_accounts=2131886213;

  public static final int advisor_menu_item_planning_history=2131886214;

  public static final int advisor_menu_item_topic_ranker=2131886215;

  public static final int advisor_menu_item_view_documents=2131886216;

  public static final int advisor_non_client_footer_call_us=2131886217;

  public static final int advisor_non_client_footer_call_us_phone_number=2131886218;

  public static final int advisor_non_client_footer_title=2131886219;

  public static final int advisor_non_client_footer_title_non_qualified=2131886220;

  public static final int advisor_non_client_header_body=2131886221;

  public static final int advisor_non_client_header_body_non_qualified=2131886222;

  public static final int advisor_non_client_header_footer_end=2131886223;

  public static final int advisor_non_client_header_footer_start=2131886224;

  public static final int advisor_non_client_header_title=2131886225;

  /**
   * The same scheme with nine entries: advisor_non_client_key_benefits_n equals 2131886225 plus n,
   * which gives 2131886234 for n = 9.
   */
  public static final int advisor_non_client_key_benefits_1=2131886226;

  public static final int advisor_non_client_key_benefits_2=2131886227;

  public static final int advisor_non_client_key_benefits_3=2131886228;

  public static final int advisor_non_client_key_benefits_4=2131886229;

  public static final int advisor_non_client_key_benefits_5=2131886230;

  public static final int advisor_non_client_key_benefits_6=2131886231;

  public static final int advisor_non_client_key_benefits_7=2131886232;

  public static final int advisor_non_client_key_benefits_8=2131886233;

  public static final int advisor_non_client_key_benefits_9=2131886234;

  public static final int advisor_non_client_our_fees_1=2131886235;

  public static final int advisor_non_client_our_fees_2=2131886236;

  public static final int advisor_non_client_our_fees_3=2131886237;

  /**
   * The left and right cells of each row hold adjacent values, left first. Row 1 is 2131886238 and
   * 2131886239, and row 2 is 2131886240 and 2131886241.
   */
  public static final int advisor_non_client_our_fees_table_row_1_left=2131886238;

  public static final int advisor_non_client_our_fees_table_row_1_right=2131886239;

  public static final int advisor_non_client_our_fees_table_row_2_left=2131886240;

  public static final int advisor_non_client_our_fees_table_row_2_right=2131886241;

  /**
   * The four process entries equal 2131886241 plus their index, from 2131886242 for _1 to
   * 2131886245 for _4.
   */
  public static final int advisor_non_client_our_process_1=2131886242;

  public static final int advisor_non_client_our_process_2=2131886243;

  public static final int advisor_non_client_our_process_3=2131886244;

  public static final int advisor_non_client_our_process_4=2131886245;

  public static final int advisor_profile_email=2131886246;

  public static final int advisor_profile_less=2131886247;

  public static final int advisor_profile_more=2131886248;

  public static final int advisor_section_header_debt_and_savings_solutions=2131886249;

  public static final int advisor_section_header_healthcare_and_education_resources=2131886250;

  public static final int advisor_section_header_key_benefits=2131886251;

  public static final int advisor_section_header_meet_your_advisor=2131886252;

  public static final int advisor_section_header_our_fees=2131886253;

  public static final int advisor_section_header_our_process=2131886254;

  public static final int advisor_section_header_personalized_financial_advice=2131886255;

  public static final int after_taxes=2131886256;

  public static final int age=2131886257;

  public static final int age_when_school_starts=2131886258;

  /**
   * The static initializer sets this blank final to 2131886259, the one number between
   * age_when_school_starts and alert_unsaved_changes_button_exit. Like account, it is read at run
   * time instead of being copied into callers.
   */
  public static final int age_x;

  public static final int alert_unsaved_changes_button_exit=2131886260;

  public static final int alert_unsaved_changes_button_stay=2131886261;

  public static final int all_accounts=2131886262;

  public static final int all_document_categories=2131886263;

  public static final int all_spending=2131886264;

  public static final int all_transactions=2131886265;

  public static final int all_x=2131886266;

  public static final int allocation=2131886267;

  public static final int allocation_comparison=2131886268;

  public static final int allocation_risk_definition=2131886269;

  public static final int allocation_why_title=2131886270;

  public static final int allocations=2131886271;

  public static final int alternative=2131886272;

  public static final int alternative_allocation=2131886273;

  public static final int amount=2131886274;

  public static final int amount_per_year=2131886275;

  public static final int androidx_startup=2131886276;

  public static final int app_market=2131886277;

  /**
   * Three numbers, 2131886278 to 2131886280, lie unnamed between app_market and this field.
   */
  public static final int appbar_scrolling_view_behavior=2131886281;

  public static final int application_name=2131886282;

  /**
   * application_name holds 2131886282 and this field holds 2131886284, so 2131886283 has no name
   * here.
   */
  public static final int application_name_full=2131886284;

  public static final int application_name_short=2131886285;

  public static final int apply=2131886286;

  public static final int appointment_cancel_message=2131886287;

  public static final int appointment_change_message=2131886288;

  public static final int appointment_confirm_footer=2131886289;

  public static final int appointment_detail_message=2131886290;

  public static final int appointment_detail_title=2131886291;

  public static final int appointment_phone_error_message=2131886292;

  public static final int appointment_qualify_error_message=2131886293;

  public static final int appointment_scheduled_for=2131886294;

  /**
   * Values jump here from 2131886294 to 2131886302, then to 2131886308 at asset_allocation, and
   * the numbers in between have no field.
   */
  public static final int apr=2131886302;

  public static final int asset_allocation=2131886308;

  /**
   * The static initializer assigns this blank final 2131886309. asset_class_why_title follows at
   * 2131886310, and assets skips to 2131886312.
   */
  public static final int asset_class;

  public static final int asset_class_why_title=2131886310;

  public static final int assets=2131886312;

  public static final int automation_amount=2131886321;

  public static final int automation_description=2131886322;

  public static final int automation_pin=2131886323;

  public static final int automation_slider=2131886324;

  public static final int available_balance=2131886325;

  public static final int available_balance_pcb_info=2131886326;

  public static final int available_cash=2131886327;

  public static final int available_credit=2131886328;

  /**
   * The static initializer gives balance 2131886329, one above available_credit and one below
   * bank_account_add_account_nickname. With it, the run from 2131886321 at automation_amount to
   * 2131886352 at before_taxes_in_todays_dollars has no hole.
   */
  public static final int balance;

  public static final int bank_account_add_account_nickname=2131886330;

  public static final int bank_account_add_account_number=2131886331;

  public static final int bank_account_add_account_type=2131886332;

  public static final int bank_account_add_account_type_checking=2131886333;

  public static final int bank_account_add_account_type_savings=2131886334;

  public static final int bank_account_add_ach_agreement=2131886335;

  public static final int bank_account_add_bank_info=2131886336;

  public static final int bank_account_add_confirm_account_number=2131886337;

  public static final int bank_account_add_disclosure=2131886338;

  public static final int bank_account_add_disclosure_ach=2131886339;

  public static final int bank_account_add_disclosure_by_doing_x_you_agree=2131886340;

  public static final int bank_account_add_disclosure_top=2131886341;

  public static final int bank_account_add_header=2131886342;

  public static final int bank_account_add_routing_number=2131886343;

  public static final int bank_account_add_title=2131886344;

  public static final int bank_account_error_400=2131886345;

  public static final int bank_account_error_api_down=2131886346;

  public static final int bank_account_error_existing_account=2131886347;

  public static final int bank_account_error_invalid_routing_number=2131886348;

  public static final int bank_account_error_minimum_account_number=2131886349;

  public static final int bank_account_error_numbers_do_not_match=2131886350;

  public static final int before_taxes=2131886351;

  public static final int before_taxes_in_todays_dollars=2131886352;

  /**
   * before_taxes_in_todays_dollars ends at 2131886352 and this field holds 2131886376, so the 23
   * numbers in between have no field here.
   */
  public static final int bottom_sheet_behavior=2131886376;

  public static final int bottomsheet_action_collapse=2131886377;

  public static final int bottomsheet_action_expand=2131886378;

  public static final int bottomsheet_action_expand_halfway=2131886379;

  public static final int bottomsheet_drag_handle_clicked=2131886380;

  public static final int bottomsheet_drag_handle_content_description=2131886381;

  public static final int btn_add_image=2131886382;

  public static final int btn_addaccount=2131886383;

  public static final int btn_addaccount_addmore=2131886384;

  public static final int btn_addaccount_finish=2131886385;

  public static final int btn_agree=2131886389;

  public static final int btn_agree_continue=2131886390;

  public static final int btn_back=2131886391;

  /**
   * The btn_ names mix literal and blank-final fields. btn_cancel, btn_continue, btn_next,
   * btn_save and btn_submit get 2131886394, 2131886398, 2131886407, 2131886419 and 2131886423 only
   * from the static initializer. Unlike btn_ok or btn_close, they therefore cannot be switch case
   * labels.
   */
  public static final int btn_cancel;

  public static final int btn_change_image=2131886396;

  public static final int btn_close=2131886397;

  /**
   * The value 2131886398 sits between btn_close at 2131886397 and btn_done at 2131886399.
   */
  public static final int btn_continue;

  public static final int btn_done=2131886399;

  /**
   * The value 2131886407 falls in the gap between btn_done at 2131886399 and btn_ok at 2131886409.
   */
  public static final int btn_next;

  public static final int btn_ok=2131886409;

  public static final int btn_remove=2131886416;

  public static final int btn_remove_image=2131886417;

  /**
   * The value 2131886419 lies between btn_remove_image at 2131886417 and btn_send at 2131886420.
   */
  public static final int btn_save;

  public static final int btn_send=2131886420;

  public static final int btn_sign=2131886421;

  /**
   * The value 2131886423 lies between btn_sign at 2131886421 and btn_update at 2131886427.
   */
  public static final int btn_submit;

  public static final int btn_update=2131886427;

  public static final int btn_view_image=2131886428;

  public static final int budget=2131886430;

  public static final int budget_no_savings_message=2131886431;

  public static final int budget_savings_message=2131886432;

  public static final int budgeting=2131886433;

  /**
   * Values jump here from budgeting's 2131886433 to 2131886450.
   */
  public static final int bullet_point=2131886450;

  public static final int business=2131886451;

  public static final int button_add=2131886452;

  public static final int button_delete=2131886453;

  public static final int button_reset=2131886454;

  public static final int calendar_button_title_show_less=2131886455;

  public static final int calendar_button_title_show_more=2131886456;

  public static final int call_number=2131886458;

  public static final int cancel_appointment=2131886459;

  public static final int cancel_appointment_context_prompt_button_negative=2131886460;

  public static final int cancel_appointment_context_prompt_button_positive=2131886461;

  public static final int cancel_appointment_context_prompt_title=2131886462;

  public static final int cancel_appointment_message=2131886463;

  public static final int cancel_this_recurring_request=2131886464;

  public static final int cancel_this_recurring_transfer=2131886465;

  public static final int cancel_this_recurring_transfer_message=2131886466;

  public static final int cancel_this_recurring_transfer_title=2131886467;

  public static final int cancel_transaction_message=2131886468;

  public static final int cash=2131886469;

  public static final int cash_flow=2131886472;

  public static final int cash_flow_dynamic_vs=2131886473;

  public static final int cash_flow_expense_yaxis_average_annotation=2131886474;

  public static final int cash_flow_expenses=2131886475;

  public static final int cash_flow_income=2131886476;

  public static final int cash_flow_income_yaxis_average_annotation=2131886477;

  public static final int cash_flow_monthly_category_comparison_over=2131886478;

  public static final int cash_flow_monthly_category_comparison_same=2131886479;

  public static final int cash_flow_monthly_category_comparison_under=2131886480;

  public static final int cash_flow_yaxis_average_annotation=2131886481;

  public static final int cash_insight_current_info=2131886482;

  public static final int cash_insight_current_title=2131886483;

  public static final int cash_insight_idle_info=2131886484;

  public static final int cash_insight_invested_info=2131886485;

  public static final int cash_insight_invested_retirement_title=2131886486;

  public static final int cash_insight_invested_title=2131886487;

  public static final int cash_invested_in_strategy=2131886488;

  public static final int category=2131886490;

  public static final int change_appointment=2131886493;

  public static final int change_appointment_message=2131886494;

  public static final int change_category_to_existing_category=2131886495;

  public static final int change_category_to_original_category_name=2131886496;

  public static final int character_counter_content_description=2131886497;

  public static final int character_counter_overflowed_content_description=2131886498;

  public static final int character_counter_pattern=2131886499;

  public static final int child=2131886501;

  public static final int children=2131886502;

  public static final int class_title=2131886503;

  public static final int classification_allocation_alternatives=2131886504;

  public static final int classification_allocation_cash=2131886505;

  public static final int classification_allocation_intl_bonds=2131886506;

  public static final int classification_allocation_intl_stocks=2131886507;

  public static final int classification_allocation_unclassified=2131886508;

  public static final int classification_allocation_us_bonds=2131886509;

  public static final int classification_allocation_us_stocks=2131886510;

  /**
   * Within each classification_ group, values follow the alphabetical order of the names. Sector
   * values run from 2131886511 for basic_materials to 2131886521 for utilities, with unknown at
   * 2131886520 between technology and utilities. Sorting these fields by number gives the same
   * order as sorting them by name.
   */
  public static final int classification_sector_basic_materials=2131886511;

  public static final int classification_sector_communication_services=2131886512;

  public static final int classification_sector_consumer_cyclical=2131886513;

  public static final int classification_sector_consumer_defensive=2131886514;

  public static final int classification_sector_energy=2131886515;

  public static final int classification_sector_financial_services=2131886516;

  public static final int classification_sector_healthcare=2131886517;

  public static final int classification_sector_industrials=2131886518;

  public static final int classification_sector_technology=2131886519;

  public static final int classification_sector_unknown=2131886520;

  public static final int classification_sector_utilities=2131886521;

  public static final int classification_type_bonds=2131886522;

  public static final int classification_type_cash=2131886523;

  public static final int classification_type_etfs=2131886524;

  public static final int classification_type_funds=2131886525;

  public static final int classification_type_other=2131886526;

  public static final int classification_type_stocks=2131886527;

  public static final int clear_text_end_icon_content_description=2131886528;

  /**
   * A jump from 2131886528 to 2131886560 comes before this field. The
   * close_appointment_context_prompt_ names then run consecutively up to closed at 2131886567.
   */
  public static final int close_appointment_context_prompt_button_negative=2131886560;

  public static final int close_appointment_context_prompt_button_positive=2131886561;

  public static final int close_appointment_context_prompt_header=2131886562;

  public static final int close_appointment_context_prompt_summary=2131886563;

  public static final int close_appointment_context_prompt_summary_overage=2131886564;

  public static final int close_appointment_context_prompt_summary_pcg=2131886565;

  public static final int close_appointment_context_prompt_title=2131886566;

  public static final int closed=2131886567;

  /**
   * After closed at 2131886567, values resume at 2131886592. These five names take 2131886592 to
   * 2131886596 in order.
   */
  public static final int com_mixpanel_android_close=2131886592;

  public static final int com_mixpanel_android_done=2131886593;

  public static final int com_mixpanel_android_exit=2131886594;

  public static final int com_mixpanel_android_logo=2131886595;

  public static final int com_mixpanel_android_notification_image=2131886596;

  /**
   * This prefix group takes 2131886597 to 2131886611 without a gap, and the common_ names after it
   * carry on to 2131886614.
   */
  public static final int common_google_play_services_enable_button=2131886597;

  public static final int common_google_play_services_enable_text=2131886598;

  public static final int common_google_play_services_enable_title=2131886599;

  public static final int common_google_play_services_install_button=2131886600;

  public static final int common_google_play_services_install_text=2131886601;

  public static final int common_google_play_services_install_title=2131886602;

  public static final int common_google_play_services_notification_channel_name=2131886603;

  public static final int common_google_play_services_notification_ticker=2131886604;

  public static final int common_google_play_services_unknown_issue=2131886605;

  public static final int common_google_play_services_unsupported_text=2131886606;

  public static final int common_google_play_services_update_button=2131886607;

  public static final int common_google_play_services_update_text=2131886608;

  public static final int common_google_play_services_update_title=2131886609;

  public static final int common_google_play_services_updating_text=2131886610;

  public static final int common_google_play_services_wear_update_text=2131886611;

  public static final int common_open_on_phone=2131886612;

  public static final int common_signin_button_text=2131886613;

  public static final int common_signin_button_text_long=2131886614;

  public static final int company_name=2131886615;

  public static final int compare_account_to_our_recommendation=2131886616;

  public static final int compare_account_to_our_recommendation_explanation_text=2131886617;

  public static final int completeness_meter_complete_msg=2131886618;

  /**
   * completeness_meter_complete_msg holds 2131886618 and this field holds 2131886620, so
   * 2131886619 is skipped.
   */
  public static final int completeness_meter_skip=2131886620;

  public static final int completeness_meter_suggestion=2131886621;

  /**
   * The last blank final. Its value from the static initializer, 2131886622, places it directly
   * after completeness_meter_suggestion and before the confirm_ names.
   */
  public static final int confirm;

  public static final int confirm_appointment_cancel_message=2131886623;

  public static final int confirm_appointment_name_message=2131886624;

  public static final int confirm_appointment_phone_message=2131886625;

  public static final int confirm_appointment_title=2131886626;

  /**
   * Highest value in the class, 2131886627. A field added after it with the next number keeps
   * values rising strictly, while reusing any number above would give two names one value.
   */
  public static final int confirm_cancel_appointment_message_post=2131886627;

  static {
    // The fields declared without a value; the numbers are those of public.xml.
    account = 2131886121;
    // The order of these assignments does not change any result, because none of them reads
    // another field. The compiler requires each blank final to be assigned exactly once, so
    // deleting or duplicating a line here fails compilation.
    age_x = 2131886259;
    asset_class = 2131886309;
    // Every value here is far below Integer.MAX_VALUE of 2147483647, so the int literals need no
    // suffix and cannot overflow.
    balance = 2131886329;
    btn_cancel = 2131886394;
    btn_continue = 2131886398;
    btn_next = 2131886407;
    btn_save = 2131886419;
    btn_submit = 2131886423;
    // These assignments run once, when the class is initialized. Because the fields are final,
    // every later read of confirm and the other nine fields sees these same numbers.
    confirm = 2131886622;
  }
}
