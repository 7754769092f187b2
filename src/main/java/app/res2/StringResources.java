/*
 * Gives symbolic names to int identifiers so that code elsewhere can refer to text entries by name
 * instead of by raw number. The class holds only public static final int fields and no methods:
 * callers read a field and pass its value on, and nothing here looks a value up or changes it. All
 * values share the upper half 0x7f12 and differ in the lower 16 bits. Those low bits rise in ASCII
 * order of the field names, not in the order the fields appear in the source. All but one field
 * are compile-time constants; the exception is set in the static initializer at the end.
 */
package app.res2;

/** @noinspection ALL*/
public final class StringResources
{
  /**
   * This starts the lowercase names, yet its value 0x7f12000e sits directly after VESTING
   * (0x7f12000d) further down. Uppercase letters (0x41–0x5A) sort before lowercase ones
   * (0x61–0x7A) in ASCII. Because this is a compile-time constant, javac copies the number into
   * any class that reads it, so changing it here has no effect on such classes until they are
   * recompiled.
   */
  public static final int abc_action_bar_home_description = 0x7f12000e;
  public static final int abc_action_bar_up_description = 0x7f12000f;
  public static final int abc_action_menu_overflow_description = 0x7f120010;
  public static final int abc_action_mode_done = 0x7f120011;
  public static final int abc_activity_chooser_view_see_all = 0x7f120012;
  /**
   * activitychooserview takes 0x7f120013 and activity_chooser_view takes 0x7f120012. At the first
   * character where the two names differ, the underscore (0x5F) is lower than the letter c (0x63).
   */
  public static final int abc_activitychooserview_choose_application = 0x7f120013;
  public static final int abc_capital_off = 0x7f120014;
  public static final int abc_capital_on = 0x7f120015;
  public static final int abc_menu_alt_shortcut_label = 0x7f120016;
  public static final int abc_menu_ctrl_shortcut_label = 0x7f120017;
  public static final int abc_menu_delete_shortcut_label = 0x7f120018;
  public static final int abc_menu_enter_shortcut_label = 0x7f120019;
  public static final int abc_menu_function_shortcut_label = 0x7f12001a;
  public static final int abc_menu_meta_shortcut_label = 0x7f12001b;
  public static final int abc_menu_shift_shortcut_label = 0x7f12001c;
  public static final int abc_menu_space_shortcut_label = 0x7f12001d;
  public static final int abc_menu_sym_shortcut_label = 0x7f12001e;
  public static final int abc_prepend_shortcut_label = 0x7f12001f;
  public static final int abc_search_hint = 0x7f120020;
  public static final int abc_searchview_description_clear = 0x7f120021;
  public static final int abc_searchview_description_query = 0x7f120022;
  public static final int abc_searchview_description_search = 0x7f120023;
  public static final int abc_searchview_description_submit = 0x7f120024;
  public static final int abc_searchview_description_voice = 0x7f120025;
  public static final int abc_shareactionprovider_share_with = 0x7f120026;
  public static final int abc_shareactionprovider_share_with_application = 0x7f120027;
  /**
   * The next name, androidx_startup, jumps from 0x7f120028 to 0x7f1200c4, a gap of 156. Values are
   * not contiguous, so a neighbour's value cannot be worked out by adding or subtracting one.
   */
  public static final int abc_toolbar_collapse_description = 0x7f120028;
  public static final int androidx_startup = 0x7f1200c4;
  public static final int appbar_scrolling_view_behavior = 0x7f1200c9;
  /**
   * This begins a contiguous run of 21 values, 0x7f1200fa through 0x7f12010e, one for each name
   * down to bank_account_error_numbers_do_not_match. A new name sorted between two of these has no
   * free value left between them.
   */
  public static final int bank_account_add_account_nickname = 0x7f1200fa;
  public static final int bank_account_add_account_number = 0x7f1200fb;
  public static final int bank_account_add_account_type = 0x7f1200fc;
  public static final int bank_account_add_account_type_checking = 0x7f1200fd;
  public static final int bank_account_add_account_type_savings = 0x7f1200fe;
  public static final int bank_account_add_ach_agreement = 0x7f1200ff;
  public static final int bank_account_add_bank_info = 0x7f120100;
  public static final int bank_account_add_confirm_account_number = 0x7f120101;
  public static final int bank_account_add_disclosure = 0x7f120102;
  public static final int bank_account_add_disclosure_ach = 0x7f120103;
  public static final int bank_account_add_disclosure_by_doing_x_you_agree = 0x7f120104;
  public static final int bank_account_add_disclosure_top = 0x7f120105;
  public static final int bank_account_add_header = 0x7f120106;
  public static final int bank_account_add_routing_number = 0x7f120107;
  public static final int bank_account_add_title = 0x7f120108;
  /**
   * The error_ entries follow the add_ entries because "add" sorts before "error". Among them
   * error_400 comes first, since the digit 4 (0x34) is below any lowercase letter.
   */
  public static final int bank_account_error_400 = 0x7f120109;
  public static final int bank_account_error_api_down = 0x7f12010a;
  public static final int bank_account_error_existing_account = 0x7f12010b;
  public static final int bank_account_error_invalid_routing_number = 0x7f12010c;
  public static final int bank_account_error_minimum_account_number = 0x7f12010d;
  public static final int bank_account_error_numbers_do_not_match = 0x7f12010e;
  /**
   * bottom_sheet_behavior (0x7f120128) precedes bottomsheet_action_collapse (0x7f120129) because,
   * at the seventh character, '_' (0x5F) is lower than 's' (0x73).
   */
  public static final int bottom_sheet_behavior = 0x7f120128;
  public static final int bottomsheet_action_collapse = 0x7f120129;
  public static final int bottomsheet_action_expand = 0x7f12012a;
  public static final int bottomsheet_action_expand_halfway = 0x7f12012b;
  public static final int bottomsheet_drag_handle_clicked = 0x7f12012c;
  public static final int bottomsheet_drag_handle_content_description = 0x7f12012d;
  public static final int calendar_button_title_show_less = 0x7f120177;
  public static final int calendar_button_title_show_more = 0x7f120178;
  public static final int character_counter_content_description = 0x7f1201a1;
  public static final int character_counter_overflowed_content_description = 0x7f1201a2;
  public static final int character_counter_pattern = 0x7f1201a3;
  public static final int clear_text_end_icon_content_description = 0x7f1201c0;
  public static final int common_google_play_services_unknown_issue = 0x7f12020d;
  public static final int copy_toast_msg = 0x7f120240;
  /**
   * DEATH_CERT holds the smallest value, 0x7f120000, although it is placed after copy_toast_msg
   * (0x7f120240). A field's position in this class says nothing about its value, so read the value
   * by name rather than by counting entries.
   */
  public static final int DEATH_CERT = 0x7f120000;
  public static final int DEATH_DATE = 0x7f120001;
  public static final int DEFAULT_LN = 0x7f120002;
  public static final int DISABLE_DT = 0x7f120003;
  /**
   * DSBL_CERT and DSBL_CRT differ by one letter and are separate entries, 0x7f120004 and
   * 0x7f120005; 'E' (0x45) sorts before 'R' (0x52). Passing one where the other is meant still
   * compiles, because both are plain ints.
   */
  public static final int DSBL_CERT = 0x7f120004;
  public static final int DSBL_CRT = 0x7f120005;
  /**
   * This is a blank final assigned in the static block at the end, so unlike the other fields it
   * is not a compile-time constant. It cannot be a case label in a switch, and other classes read
   * the stored field at run time instead of having the number copied into them.
   */
  public static final int dialog_message_network_request_error;
  /**
   * Values resume at 0x7f1203b7 here. dialog_message_network_request_error, assigned 0x7f1202a5
   * below, fits the ASCII order between copy_toast_msg (0x7f120240) and this entry.
   */
  public static final int err_ott_callback_failure = 0x7f1203b7;
  public static final int err_ott_empty_parameters = 0x7f1203b8;
  public static final int err_ott_geoloc_callback_failure = 0x7f1203b9;
  public static final int err_ott_invalid_language_code = 0x7f1203ba;
  public static final int err_ott_multi_profile_max_limit = 0x7f1203bb;
  public static final int error_a11y_label = 0x7f1203bc;
  public static final int error_icon_content_description = 0x7f1203bd;
  /**
   * error_unknown (0x7f1203c4) follows error_ssn_invalid (0x7f1203c2), and no field in this class
   * holds 0x7f1203c3. Neighbouring names do not always get neighbouring values.
   */
  public static final int error_ssn_incorrect_length = 0x7f1203c1;
  public static final int error_ssn_invalid = 0x7f1203c2;
  public static final int error_unknown = 0x7f1203c4;
  public static final int error_unknown_participant_services = 0x7f1203c5;
  public static final int exposed_dropdown_menu_content_description = 0x7f1203d0;
  public static final int fab_transformation_scrim_behavior = 0x7f1203d2;
  public static final int fab_transformation_sheet_behavior = 0x7f1203d3;
  public static final int fallback_menu_item_copy_link = 0x7f1203d6;
  public static final int fallback_menu_item_open_in_browser = 0x7f1203d7;
  public static final int fallback_menu_item_share_link = 0x7f1203d8;
  public static final int FINAL_APP = 0x7f120006;
  public static final int go_to_detail_about_the_category = 0x7f1205c8;
  public static final int hide_bottom_view_on_scroll_behavior = 0x7f1205f9;
  public static final int icon_content_description = 0x7f120651;
  public static final int item_view_role_description = 0x7f1206b7;
  /**
   * LOAN (0x7f120007) and the loans_ fields below are distinct names, since Java names are
   * case-sensitive. The capital L places LOAN in the low uppercase block, far from 0x7f1206cd.
   */
  public static final int LOAN = 0x7f120007;
  /**
   * This begins a contiguous run of 46 values, 0x7f1206cd through 0x7f1206fa. The suffixes are
   * compared as text, not as numbers. So the AS_ names precede the BR_ names, and
   * loans_errorcode_default comes last because 'd' is above both 'A' and 'B'.
   */
  public static final int loans_errorcode_AS_201 = 0x7f1206cd;
  public static final int loans_errorcode_AS_202 = 0x7f1206ce;
  public static final int loans_errorcode_AS_205 = 0x7f1206cf;
  public static final int loans_errorcode_AS_211 = 0x7f1206d0;
  public static final int loans_errorcode_AS_212 = 0x7f1206d1;
  public static final int loans_errorcode_AS_215 = 0x7f1206d2;
  public static final int loans_errorcode_AS_216 = 0x7f1206d3;
  public static final int loans_errorcode_BR_100 = 0x7f1206d4;
  /**
   * BR_1041 (0x7f1206d5) lies between BR_100 (0x7f1206d4) and BR_462 (0x7f1206d6). "100" and
   * "1041" first differ at their third character, where '0' is below '4'. Against "462", the
   * leading '1' is below '4'. The values therefore do not rise with the numeric part of the
   * suffix.
   */
  public static final int loans_errorcode_BR_1041 = 0x7f1206d5;
  public static final int loans_errorcode_BR_462 = 0x7f1206d6;
  public static final int loans_errorcode_BR_467 = 0x7f1206d7;
  public static final int loans_errorcode_BR_468 = 0x7f1206d8;
  public static final int loans_errorcode_BR_469 = 0x7f1206d9;
  public static final int loans_errorcode_BR_470 = 0x7f1206da;
  public static final int loans_errorcode_BR_471 = 0x7f1206db;
  public static final int loans_errorcode_BR_472 = 0x7f1206dc;
  public static final int loans_errorcode_BR_473 = 0x7f1206dd;
  public static final int loans_errorcode_BR_474 = 0x7f1206de;
  public static final int loans_errorcode_BR_476 = 0x7f1206df;
  public static final int loans_errorcode_BR_478 = 0x7f1206e0;
  public static final int loans_errorcode_BR_479 = 0x7f1206e1;
  public static final int loans_errorcode_BR_480 = 0x7f1206e2;
  public static final int loans_errorcode_BR_481 = 0x7f1206e3;
  public static final int loans_errorcode_BR_482 = 0x7f1206e4;
  public static final int loans_errorcode_BR_484 = 0x7f1206e5;
  public static final int loans_errorcode_BR_485 = 0x7f1206e6;
  public static final int loans_errorcode_BR_486 = 0x7f1206e7;
  public static final int loans_errorcode_BR_487 = 0x7f1206e8;
  public static final int loans_errorcode_BR_488 = 0x7f1206e9;
  public static final int loans_errorcode_BR_489 = 0x7f1206ea;
  public static final int loans_errorcode_BR_490 = 0x7f1206eb;
  public static final int loans_errorcode_BR_491 = 0x7f1206ec;
  public static final int loans_errorcode_BR_492 = 0x7f1206ed;
  public static final int loans_errorcode_BR_495 = 0x7f1206ee;
  public static final int loans_errorcode_BR_510 = 0x7f1206ef;
  public static final int loans_errorcode_BR_511 = 0x7f1206f0;
  public static final int loans_errorcode_BR_512 = 0x7f1206f1;
  public static final int loans_errorcode_BR_515 = 0x7f1206f2;
  public static final int loans_errorcode_BR_518 = 0x7f1206f3;
  public static final int loans_errorcode_BR_525 = 0x7f1206f4;
  public static final int loans_errorcode_BR_530 = 0x7f1206f5;
  public static final int loans_errorcode_BR_532 = 0x7f1206f6;
  public static final int loans_errorcode_BR_564 = 0x7f1206f7;
  public static final int loans_errorcode_BR_565 = 0x7f1206f8;
  public static final int loans_errorcode_BR_566 = 0x7f1206f9;
  public static final int loans_errorcode_default = 0x7f1206fa;
  /**
   * The m3_ names come before material_ because the digit '3' (0x33) is below 'a' (0x61). This run
   * ends at 0x7f12071b, and material_ resumes at 0x7f120730 after a gap.
   */
  public static final int m3_exceed_max_badge_text_suffix = 0x7f12070c;
  public static final int m3_ref_typeface_brand_medium = 0x7f12070d;
  public static final int m3_ref_typeface_brand_regular = 0x7f12070e;
  public static final int m3_ref_typeface_plain_medium = 0x7f12070f;
  public static final int m3_ref_typeface_plain_regular = 0x7f120710;
  public static final int m3_sys_motion_easing_emphasized = 0x7f120711;
  public static final int m3_sys_motion_easing_emphasized_accelerate = 0x7f120712;
  public static final int m3_sys_motion_easing_emphasized_decelerate = 0x7f120713;
  public static final int m3_sys_motion_easing_emphasized_path_data = 0x7f120714;
  public static final int m3_sys_motion_easing_legacy = 0x7f120715;
  public static final int m3_sys_motion_easing_legacy_accelerate = 0x7f120716;
  public static final int m3_sys_motion_easing_legacy_decelerate = 0x7f120717;
  public static final int m3_sys_motion_easing_linear = 0x7f120718;
  public static final int m3_sys_motion_easing_standard = 0x7f120719;
  public static final int m3_sys_motion_easing_standard_accelerate = 0x7f12071a;
  public static final int m3_sys_motion_easing_standard_decelerate = 0x7f12071b;
  /**
   * MORTGAGE (0x7f120008) is listed among the m names but belongs to the uppercase block from
   * 0x7f120000 to 0x7f12000d. In value it sits between LOAN (0x7f120007) and REVIEW (0x7f120009).
   */
  public static final int MORTGAGE = 0x7f120008;
  public static final int material_clock_display_divider = 0x7f120730;
  public static final int material_clock_toggle_content_description = 0x7f120731;
  /**
   * material_hour_24h_suffix (0x7f120732) precedes material_hour_selection (0x7f120733) because
   * '2' is below 's'. material_hour_suffix (0x7f120734) follows because, in "se" against "su", 'e'
   * is below 'u'.
   */
  public static final int material_hour_24h_suffix = 0x7f120732;
  public static final int material_hour_selection = 0x7f120733;
  public static final int material_hour_suffix = 0x7f120734;
  public static final int material_minute_selection = 0x7f120735;
  public static final int material_minute_suffix = 0x7f120736;
  public static final int material_motion_easing_accelerated = 0x7f120737;
  public static final int material_motion_easing_decelerated = 0x7f120738;
  public static final int material_motion_easing_emphasized = 0x7f120739;
  public static final int material_motion_easing_linear = 0x7f12073a;
  public static final int material_motion_easing_standard = 0x7f12073b;
  public static final int material_slider_range_end = 0x7f12073c;
  public static final int material_slider_range_start = 0x7f12073d;
  public static final int material_slider_value = 0x7f12073e;
  public static final int material_timepicker_am = 0x7f12073f;
  public static final int material_timepicker_clock_mode_description = 0x7f120740;
  public static final int material_timepicker_hour = 0x7f120741;
  public static final int material_timepicker_minute = 0x7f120742;
  public static final int material_timepicker_pm = 0x7f120743;
  public static final int material_timepicker_select_time = 0x7f120744;
  public static final int material_timepicker_text_input_mode_description = 0x7f120745;
  /**
   * The mtrl_ entries run without a gap from 0x7f120762 to 0x7f12079f: 62 values for 62 names. A
   * new mtrl_ name has no free value inside the run.
   */
  public static final int mtrl_badge_numberless_content_description = 0x7f120762;
  public static final int mtrl_checkbox_button_icon_path_checked = 0x7f120763;
  public static final int mtrl_checkbox_button_icon_path_group_name = 0x7f120764;
  public static final int mtrl_checkbox_button_icon_path_indeterminate = 0x7f120765;
  public static final int mtrl_checkbox_button_icon_path_name = 0x7f120766;
  public static final int mtrl_checkbox_button_path_checked = 0x7f120767;
  public static final int mtrl_checkbox_button_path_group_name = 0x7f120768;
  public static final int mtrl_checkbox_button_path_name = 0x7f120769;
  public static final int mtrl_checkbox_button_path_unchecked = 0x7f12076a;
  public static final int mtrl_checkbox_state_description_checked = 0x7f12076b;
  public static final int mtrl_checkbox_state_description_indeterminate = 0x7f12076c;
  public static final int mtrl_checkbox_state_description_unchecked = 0x7f12076d;
  public static final int mtrl_chip_close_icon_content_description = 0x7f12076e;
  public static final int mtrl_exceed_max_badge_number_content_description = 0x7f12076f;
  public static final int mtrl_exceed_max_badge_number_suffix = 0x7f120770;
  public static final int mtrl_picker_a11y_next_month = 0x7f120771;
  public static final int mtrl_picker_a11y_prev_month = 0x7f120772;
  public static final int mtrl_picker_announce_current_range_selection = 0x7f120773;
  public static final int mtrl_picker_announce_current_selection = 0x7f120774;
  public static final int mtrl_picker_announce_current_selection_none = 0x7f120775;
  public static final int mtrl_picker_cancel = 0x7f120776;
  public static final int mtrl_picker_confirm = 0x7f120777;
  public static final int mtrl_picker_date_header_selected = 0x7f120778;
  public static final int mtrl_picker_date_header_title = 0x7f120779;
  public static final int mtrl_picker_date_header_unselected = 0x7f12077a;
  public static final int mtrl_picker_day_of_week_column_header = 0x7f12077b;
  public static final int mtrl_picker_end_date_description = 0x7f12077c;
  public static final int mtrl_picker_invalid_format = 0x7f12077d;
  public static final int mtrl_picker_invalid_format_example = 0x7f12077e;
  public static final int mtrl_picker_invalid_format_use = 0x7f12077f;
  public static final int mtrl_picker_invalid_range = 0x7f120780;
  public static final int mtrl_picker_navigate_to_current_year_description = 0x7f120781;
  public static final int mtrl_picker_navigate_to_year_description = 0x7f120782;
  public static final int mtrl_picker_out_of_range = 0x7f120783;
  public static final int mtrl_picker_range_header_only_end_selected = 0x7f120784;
  public static final int mtrl_picker_range_header_only_start_selected = 0x7f120785;
  public static final int mtrl_picker_range_header_selected = 0x7f120786;
  public static final int mtrl_picker_range_header_title = 0x7f120787;
  public static final int mtrl_picker_range_header_unselected = 0x7f120788;
  public static final int mtrl_picker_save = 0x7f120789;
  public static final int mtrl_picker_start_date_description = 0x7f12078a;
  public static final int mtrl_picker_text_input_date_hint = 0x7f12078b;
  public static final int mtrl_picker_text_input_date_range_end_hint = 0x7f12078c;
  public static final int mtrl_picker_text_input_date_range_start_hint = 0x7f12078d;
  public static final int mtrl_picker_text_input_day_abbr = 0x7f12078e;
  public static final int mtrl_picker_text_input_month_abbr = 0x7f12078f;
  public static final int mtrl_picker_text_input_year_abbr = 0x7f120790;
  public static final int mtrl_picker_today_description = 0x7f120791;
  public static final int mtrl_picker_toggle_to_calendar_input_mode = 0x7f120792;
  public static final int mtrl_picker_toggle_to_day_selection = 0x7f120793;
  public static final int mtrl_picker_toggle_to_text_input_mode = 0x7f120794;
  public static final int mtrl_picker_toggle_to_year_selection = 0x7f120795;
  public static final int mtrl_switch_thumb_group_name = 0x7f120796;
  public static final int mtrl_switch_thumb_path_checked = 0x7f120797;
  public static final int mtrl_switch_thumb_path_morphing = 0x7f120798;
  public static final int mtrl_switch_thumb_path_name = 0x7f120799;
  public static final int mtrl_switch_thumb_path_pressed = 0x7f12079a;
  public static final int mtrl_switch_thumb_path_unchecked = 0x7f12079b;
  public static final int mtrl_switch_track_decoration_path = 0x7f12079c;
  public static final int mtrl_switch_track_path = 0x7f12079d;
  public static final int mtrl_timepicker_cancel = 0x7f12079e;
  public static final int mtrl_timepicker_confirm = 0x7f12079f;
  /**
   * ot_all_consent_allowed (0x7f120807) precedes ot_allow_all (0x7f120808) because, after the
   * shared "all", '_' (0x5F) is below 'o' (0x6F).
   */
  public static final int ot_all_consent_allowed = 0x7f120807;
  public static final int ot_allow_all = 0x7f120808;
  public static final int ot_always_active = 0x7f120809;
  public static final int ot_confirm_my_choices = 0x7f12080a;
  public static final int ot_cookie_settings = 0x7f12080b;
  public static final int ot_download_sdk_data = 0x7f12080c;
  public static final int ot_filled_bullet = 0x7f12080d;
  public static final int ot_hint_search_vendor = 0x7f12080e;
  public static final int ot_legitimate_interest = 0x7f12080f;
  public static final int ot_manage_cookies_preferences = 0x7f120810;
  public static final int ot_powered_by_one_trust = 0x7f120811;
  public static final int ot_privacy_preference_center = 0x7f120812;
  public static final int ot_sdk_filter_message = 0x7f120813;
  public static final int ot_sdk_version_code = 0x7f120814;
  public static final int ot_sdk_version_name = 0x7f120815;
  public static final int ot_search = 0x7f120816;
  public static final int ot_str_no_data_to_update = 0x7f120817;
  public static final int ot_str_reject_all = 0x7f120818;
  public static final int ot_title_consent = 0x7f120819;
  public static final int ot_title_leg_interest = 0x7f12081a;
  public static final int ot_title_vendor_details = 0x7f12081b;
  public static final int ot_title_vendor_list = 0x7f12081c;
  /**
   * Here source order and value order part ways. ot_vd_consent_title holds 0x7f120821, while the
   * four fields below it with a capital after ot_vd_ hold lower values, 0x7f12081d to 0x7f120820.
   * 'L' and 'S' sort before lowercase 'c'.
   */
  public static final int ot_vd_consent_title = 0x7f120821;
  public static final int ot_vd_data_declaration_title = 0x7f120822;
  public static final int ot_vd_data_retention_title = 0x7f120823;
  public static final int ot_vd_feature_consent_title = 0x7f120824;
  /**
   * ot_vd_LI_title (0x7f12081e) sorts after ot_vd_LIPurposes_consent_title (0x7f12081d). At the
   * character after "LI", 'P' (0x50) is below '_' (0x5F), the opposite of how the underscore
   * compares with lowercase letters elsewhere in this class.
   */
  public static final int ot_vd_LI_title = 0x7f12081e;
  public static final int ot_vd_LIPurposes_consent_title = 0x7f12081d;
  public static final int ot_vd_purposes_consent_title = 0x7f120825;
  public static final int ot_vd_SpFeature_consent_title = 0x7f12081f;
  public static final int ot_vd_SpPurposes_consent_title = 0x7f120820;
  public static final int ot_vd_standard_data_retention = 0x7f120826;
  public static final int ot_vendor_detail_privacy_notice = 0x7f120827;
  public static final int ot_vendors_list = 0x7f120828;
  public static final int ot_vendors_name = 0x7f120829;
  public static final int ot_view_privacy_notice = 0x7f12082a;
  /**
   * The ott_ names follow all the ot_ names because, at the third character, '_' (0x5F) is below
   * 't' (0x74). The run starts at 0x7f12085e, after a gap from ot_view_privacy_notice at
   * 0x7f12082a.
   */
  public static final int ott_data_parsed_with_existing_data = 0x7f12085e;
  public static final int ott_profile_already_active = 0x7f12085f;
  public static final int ott_profile_delete_profile_error = 0x7f120860;
  public static final int ott_profile_delete_profile_success = 0x7f120861;
  public static final int ott_profile_rename_profile_error = 0x7f120862;
  public static final int ott_profile_rename_profile_success = 0x7f120863;
  public static final int ott_profile_sdk_not_initialized = 0x7f120864;
  public static final int ott_profile_switch_profile_not_supported = 0x7f120865;
  public static final int password_toggle_content_description = 0x7f12086d;
  /**
   * path_password_eye (0x7f12086f) comes after password_toggle_content_description (0x7f12086d)
   * because "pas" sorts before "pat". No field in this class holds 0x7f12086e.
   */
  public static final int path_password_eye = 0x7f12086f;
  public static final int path_password_eye_mask_strike_through = 0x7f120870;
  public static final int path_password_eye_mask_visible = 0x7f120871;
  public static final int path_password_strike_through = 0x7f120872;
  /**
   * REVIEW (0x7f120009) and ROLL_TRADE (0x7f12000a) belong to the uppercase block; 'E' is below
   * 'O', so REVIEW takes the lower value.
   */
  public static final int REVIEW = 0x7f120009;
  public static final int ROLL_TRADE = 0x7f12000a;
  public static final int search_menu_title = 0x7f120a41;
  /**
   * searchbar_scrolling_view_behavior (0x7f120a42) comes after search_menu_title (0x7f120a41)
   * because '_' is below 'b'. It comes before searchview_clear_text_content_description
   * (0x7f120a43) because 'b' is below 'v'.
   */
  public static final int searchbar_scrolling_view_behavior = 0x7f120a42;
  public static final int searchview_clear_text_content_description = 0x7f120a43;
  public static final int searchview_navigation_content_description = 0x7f120a44;
  public static final int share = 0x7f120a59;
  public static final int side_sheet_accessibility_pane_title = 0x7f120a5e;
  public static final int side_sheet_behavior = 0x7f120a5f;
  /**
   * SPOUSAL (0x7f12000b) follows ROLL_TRADE (0x7f12000a) in value, although it is placed among the
   * lowercase s names.
   */
  public static final int SPOUSAL = 0x7f12000b;
  public static final int status_bar_notification_info_overflow = 0x7f120a93;
  public static final int str_ada_copy = 0x7f120a9a;
  public static final int str_ada_open_link = 0x7f120a9b;
  public static final int str_back = 0x7f120a9c;
  public static final int str_consent = 0x7f120a9d;
  public static final int str_filter_item_checkbox_action_select = 0x7f120a9e;
  public static final int str_ot_close_icon_desc = 0x7f120a9f;
  public static final int str_ot_close_text_desc = 0x7f120aa0;
  public static final int str_ot_logo_description = 0x7f120aa1;
  public static final int str_ot_options = 0x7f120aa2;
  public static final int str_ot_renderui_error_msg = 0x7f120aa3;
  public static final int str_ot_ucp_title = 0x7f120aa4;
  public static final int str_ot_vl_back_desc = 0x7f120aa5;
  public static final int str_pc_ot_logo_description = 0x7f120aa6;
  public static final int str_preference_center_view_close = 0x7f120aa7;
  public static final int str_qr_code_description = 0x7f120aa8;
  /**
   * These are four consecutive values, 0x7f120aa9 through 0x7f120aac, whose names differ only in
   * their last letter pairs. They sort in the order a_f, g_l, m_r, s_z.
   */
  public static final int str_tv_a_f = 0x7f120aa9;
  public static final int str_tv_g_l = 0x7f120aaa;
  public static final int str_tv_m_r = 0x7f120aab;
  public static final int str_tv_s_z = 0x7f120aac;
  /**
   * TERMDATE (0x7f12000c) and VESTING (0x7f12000d) close the uppercase block. The next value,
   * 0x7f12000e, belongs to abc_action_bar_home_description at the top of the class.
   */
  public static final int TERMDATE = 0x7f12000c;
  public static final int VESTING = 0x7f12000d;
  public static final int warn_invalid_lang = 0x7f120c3d;
  public static final int warn_ot_failure = 0x7f120c3e;
  /**
   * The withdrawal_ names hold the largest values in the class, up to 0x7f120c54. "details_reason"
   * sorts before "details_type", so the loan reason entry takes 0x7f120c51, ahead of the three
   * type entries.
   */
  public static final int withdrawal_details_reason_type_loan = 0x7f120c51;
  public static final int withdrawal_details_type_combo = 0x7f120c52;
  public static final int withdrawal_details_type_rollover = 0x7f120c53;
  public static final int withdrawal_details_type_self = 0x7f120c54;

  static {
    // This runs once, during class initialization. Outside circular initialization, reading the
    // field from another class triggers this first, so callers see 0x7f1202a5 rather than the
    // default 0. Java allows only this one assignment, so a second one, or an initializer on the
    // declaration, fails to compile. Because the value is read at run time, changing it here takes
    // effect without recompiling callers, unlike the constants above.
    dialog_message_network_request_error = 0x7f1202a5;
  }
}
