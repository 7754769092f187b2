/*
 * Holds a flat table of drawable resource ids as public static final int fields, one per named
 * drawable, with no methods and no per-instance state. Callers read a field by name and pass the
 * int wherever an id is expected, and nothing here loads or resolves the drawable itself. Every
 * value shares the upper half 0x7f08, and the values rise strictly in declaration order, which
 * follows the alphabetical order of the names. Most fields are compile-time constants, but nine
 * are blank finals that the static initializer at the end fills in, and that changes how and when
 * callers see their values.
 */
package app.res3;

/**
 * Being final, the class cannot be subclassed, so no subclass can add or hide an id. With no
 * declared constructor, Java still supplies a public no-argument one, but an instance would hold
 * nothing because every member is static, so refer to the fields through the class name.
 */
public final class DrawableResources {
  /**
   * Each field with an initializer is a constant variable: a static final int whose initializer is
   * a constant expression. Any class compiled against it copies the number into its own bytecode
   * instead of reading this field, so a changed value reaches a caller only after that caller is
   * recompiled. Example: 0x7f08002e is 0x7f080000 plus 46, that is 2131230720 + 46 = 2131230766,
   * which is how this id prints in decimal.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f08002e;

  /**
   * Ids are plain ints, so two ids are compared with == and fit in int arrays or switch labels
   * without boxing. No field records what kind of drawable it names, so the type of the resource
   * behind an id cannot be read from the number.
   */
  public static final int abc_action_bar_item_background_material = 0x7f08002f;

  public static final int abc_btn_borderless_material = 0x7f080030;

  public static final int abc_btn_check_material = 0x7f080031;

  public static final int abc_btn_check_material_anim = 0x7f080032;

  /**
   * This field and the next hold adjacent ids, 0x7f080033 and 0x7f080034, but nothing in the class
   * ties the numeric suffix of a name to its id, so a neighbour's value cannot be derived from the
   * name.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080033;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080034;

  public static final int abc_btn_colored_material = 0x7f080035;

  public static final int abc_btn_default_mtrl_shape = 0x7f080036;

  public static final int abc_btn_radio_material = 0x7f080037;

  public static final int abc_btn_radio_material_anim = 0x7f080038;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080039;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f08003a;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f08003b;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f08003c;

  public static final int abc_cab_background_internal_bg = 0x7f08003d;

  public static final int abc_cab_background_top_material = 0x7f08003e;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f08003f;

  /**
   * The ids here run without gaps from 0x7f08002e up to 0x7f08007c, 79 values in all, but that run
   * ends at abc_vector_test. Later stretches skip values, so no stretch can be assumed dense.
   */
  public static final int abc_control_background_material = 0x7f080040;

  public static final int abc_dialog_material_background = 0x7f080041;

  public static final int abc_edit_text_material = 0x7f080042;

  public static final int abc_ic_ab_back_material = 0x7f080043;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080044;

  public static final int abc_ic_clear_material = 0x7f080045;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080046;

  public static final int abc_ic_go_search_api_material = 0x7f080047;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080048;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080049;

  public static final int abc_ic_menu_overflow_material = 0x7f08004a;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f08004b;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f08004c;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f08004d;

  public static final int abc_ic_search_api_material = 0x7f08004e;

  public static final int abc_ic_voice_search_api_material = 0x7f08004f;

  public static final int abc_item_background_holo_dark = 0x7f080050;

  public static final int abc_item_background_holo_light = 0x7f080051;

  public static final int abc_list_divider_material = 0x7f080052;

  public static final int abc_list_divider_mtrl_alpha = 0x7f080053;

  public static final int abc_list_focused_holo = 0x7f080054;

  public static final int abc_list_longpressed_holo = 0x7f080055;

  public static final int abc_list_pressed_holo_dark = 0x7f080056;

  public static final int abc_list_pressed_holo_light = 0x7f080057;

  public static final int abc_list_selector_background_transition_holo_dark = 0x7f080058;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f080059;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f08005a;

  public static final int abc_list_selector_disabled_holo_light = 0x7f08005b;

  public static final int abc_list_selector_holo_dark = 0x7f08005c;

  public static final int abc_list_selector_holo_light = 0x7f08005d;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08005e;

  public static final int abc_popup_background_mtrl_mult = 0x7f08005f;

  public static final int abc_ratingbar_indicator_material = 0x7f080060;

  public static final int abc_ratingbar_material = 0x7f080061;

  public static final int abc_ratingbar_small_material = 0x7f080062;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080063;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080064;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080065;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080066;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f080067;

  public static final int abc_seekbar_thumb_material = 0x7f080068;

  public static final int abc_seekbar_tick_mark_material = 0x7f080069;

  public static final int abc_seekbar_track_material = 0x7f08006a;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f08006b;

  public static final int abc_spinner_textfield_background_material = 0x7f08006c;

  public static final int abc_star_black_48dp = 0x7f08006d;

  public static final int abc_star_half_black_48dp = 0x7f08006e;

  public static final int abc_switch_thumb_material = 0x7f08006f;

  public static final int abc_switch_track_mtrl_alpha = 0x7f080070;

  public static final int abc_tab_indicator_material = 0x7f080071;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f080072;

  public static final int abc_text_cursor_material = 0x7f080073;

  public static final int abc_text_select_handle_left_mtrl = 0x7f080074;

  public static final int abc_text_select_handle_middle_mtrl = 0x7f080075;

  public static final int abc_text_select_handle_right_mtrl = 0x7f080076;

  public static final int abc_textfield_activated_mtrl_alpha = 0x7f080077;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f080078;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080079;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f08007a;

  public static final int abc_textfield_search_material = 0x7f08007b;

  /**
   * The next field jumps from 0x7f08007c to 0x7f080082, so 0x7f08007d through 0x7f080081 belong to
   * no field in this class. Code must never compute another drawable's id by adding an offset to a
   * known one.
   */
  public static final int abc_vector_test = 0x7f08007c;

  public static final int autofill_inline_suggestion_chip_background = 0x7f080082;

  public static final int avd_hide_password = 0x7f080083;

  public static final int avd_show_password = 0x7f080084;

  /**
   * This id, 0x7f080090, follows 0x7f080084 on the previous field, leaving eleven values (0x85 to
   * 0x8f in the low byte) unnamed. The next field skips three more and starts at 0x7f080094.
   */
  public static final int bg_confetti = 0x7f080090;

  public static final int btn_check_off_disabled = 0x7f080094;

  public static final int btn_check_off_disabled_focused = 0x7f080095;

  public static final int btn_check_off_focused = 0x7f080096;

  public static final int btn_check_off_normal = 0x7f080097;

  public static final int btn_check_off_pressed = 0x7f080098;

  public static final int btn_check_on_disabled = 0x7f080099;

  public static final int btn_check_on_disabled_focused = 0x7f08009a;

  public static final int btn_check_on_focused = 0x7f08009b;

  public static final int btn_check_on_normal = 0x7f08009c;

  public static final int btn_check_on_pressed = 0x7f08009d;

  public static final int btn_check_selector = 0x7f08009e;

  public static final int btn_checkbox_checked_mtrl = 0x7f08009f;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0800a0;

  public static final int btn_checkbox_unchecked_mtrl = 0x7f0800a1;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0800a2;

  public static final int btn_radio_off_disabled = 0x7f0800a3;

  public static final int btn_radio_off_disabled_focused = 0x7f0800a4;

  public static final int btn_radio_off_focused = 0x7f0800a5;

  public static final int btn_radio_off_mtrl = 0x7f0800a6;

  public static final int btn_radio_off_normal = 0x7f0800a7;

  public static final int btn_radio_off_pressed = 0x7f0800a8;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0800a9;

  public static final int btn_radio_on_disabled = 0x7f0800aa;

  public static final int btn_radio_on_disabled_focused = 0x7f0800ab;

  public static final int btn_radio_on_focused = 0x7f0800ac;

  public static final int btn_radio_on_mtrl = 0x7f0800ad;

  public static final int btn_radio_on_normal = 0x7f0800ae;

  public static final int btn_radio_on_pressed = 0x7f0800af;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0800b0;

  public static final int btn_radio_selector = 0x7f0800b1;

  public static final int checkmark_selector = 0x7f0800b2;

  /**
   * The id jumps here from 0x7f0800b2 on the field above to 0x7f0800ca, so the 23 values
   * 0x7f0800b3 through 0x7f0800c9 match no field. A lookup from number back to name must therefore
   * tolerate ids that hit nothing.
   */
  public static final int com_mixpanel_android_arrowleft = 0x7f0800ca;

  public static final int com_mixpanel_android_arrowleft_faded = 0x7f0800cb;

  public static final int com_mixpanel_android_arrowleft_insets = 0x7f0800cc;

  public static final int com_mixpanel_android_arrowleft_states = 0x7f0800cd;

  public static final int com_mixpanel_android_arrowright = 0x7f0800ce;

  public static final int com_mixpanel_android_arrowright_faded = 0x7f0800cf;

  public static final int com_mixpanel_android_arrowright_insets = 0x7f0800d0;

  public static final int com_mixpanel_android_arrowright_states = 0x7f0800d1;

  public static final int com_mixpanel_android_checkmark = 0x7f0800d2;

  public static final int com_mixpanel_android_checkmark_states = 0x7f0800d3;

  public static final int com_mixpanel_android_choice_first_states = 0x7f0800d4;

  public static final int com_mixpanel_android_choice_last_states = 0x7f0800d5;

  public static final int com_mixpanel_android_choice_middle_states = 0x7f0800d6;

  public static final int com_mixpanel_android_close = 0x7f0800d7;

  public static final int com_mixpanel_android_close_new = 0x7f0800d8;

  public static final int com_mixpanel_android_ic_bell = 0x7f0800d9;

  public static final int com_mixpanel_android_ic_clipboard_checkmark = 0x7f0800da;

  public static final int com_mixpanel_android_ic_coin = 0x7f0800db;

  public static final int com_mixpanel_android_ic_flag = 0x7f0800dc;

  public static final int com_mixpanel_android_ic_gear = 0x7f0800dd;

  public static final int com_mixpanel_android_ic_inbox = 0x7f0800de;

  public static final int com_mixpanel_android_ic_megaphone = 0x7f0800df;

  public static final int com_mixpanel_android_ic_phone = 0x7f0800e0;

  public static final int com_mixpanel_android_ic_rocket = 0x7f0800e1;

  public static final int com_mixpanel_android_ic_sale_tag = 0x7f0800e2;

  public static final int com_mixpanel_android_ic_sync = 0x7f0800e3;

  public static final int com_mixpanel_android_ic_trophy = 0x7f0800e4;

  public static final int com_mixpanel_android_ic_vip = 0x7f0800e5;

  public static final int com_mixpanel_android_ic_warning = 0x7f0800e6;

  public static final int com_mixpanel_android_logo = 0x7f0800e7;

  public static final int com_mixpanel_android_mini_inapp_rounded = 0x7f0800e8;

  public static final int com_mixpanel_android_nocolor_list = 0x7f0800e9;

  public static final int com_mixpanel_android_rounded_bottom = 0x7f0800ea;

  public static final int com_mixpanel_android_rounded_bottom_selected = 0x7f0800eb;

  public static final int com_mixpanel_android_rounded_top = 0x7f0800ec;

  public static final int com_mixpanel_android_rounded_top_selected = 0x7f0800ed;

  public static final int com_mixpanel_android_square = 0x7f0800ee;

  public static final int com_mixpanel_android_square_dropshadow = 0x7f0800ef;

  public static final int com_mixpanel_android_square_nodropshadow = 0x7f0800f0;

  public static final int com_mixpanel_android_square_selected = 0x7f0800f1;

  public static final int com_mixpanel_android_text_answer_border = 0x7f0800f2;

  public static final int common_full_open_on_phone = 0x7f0800f3;

  public static final int common_google_signin_btn_icon_dark = 0x7f0800f4;

  public static final int common_google_signin_btn_icon_dark_focused = 0x7f0800f5;

  public static final int common_google_signin_btn_icon_dark_normal = 0x7f0800f6;

  public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f0800f7;

  public static final int common_google_signin_btn_icon_disabled = 0x7f0800f8;

  public static final int common_google_signin_btn_icon_light = 0x7f0800f9;

  public static final int common_google_signin_btn_icon_light_focused = 0x7f0800fa;

  public static final int common_google_signin_btn_icon_light_normal = 0x7f0800fb;

  public static final int common_google_signin_btn_icon_light_normal_background = 0x7f0800fc;

  public static final int common_google_signin_btn_text_dark = 0x7f0800fd;

  public static final int common_google_signin_btn_text_dark_focused = 0x7f0800fe;

  public static final int common_google_signin_btn_text_dark_normal = 0x7f0800ff;

  /**
   * The low part carries from 0x7f0800ff on the field above to 0x7f080100 here, so 255 + 1 = 256
   * and the run stays contiguous. Compare ids as whole ints rather than slicing off the last byte,
   * which would wrap to zero at this point.
   */
  public static final int common_google_signin_btn_text_dark_normal_background = 0x7f080100;

  public static final int common_google_signin_btn_text_disabled = 0x7f080101;

  public static final int common_google_signin_btn_text_light = 0x7f080102;

  public static final int common_google_signin_btn_text_light_focused = 0x7f080103;

  public static final int common_google_signin_btn_text_light_normal = 0x7f080104;

  public static final int common_google_signin_btn_text_light_normal_background = 0x7f080105;

  public static final int design_fab_background = 0x7f080106;

  public static final int design_ic_visibility = 0x7f080107;

  public static final int design_ic_visibility_off = 0x7f080108;

  public static final int design_password_eye = 0x7f080109;

  public static final int design_snackbar_background = 0x7f08010a;

  public static final int divider_line_dotted = 0x7f08010b;

  public static final int divider_line_straight = 0x7f08010c;

  /**
   * The single value 0x7f08010d between divider_line_straight (0x7f08010c) and this field
   * (0x7f08010e) belongs to no field in this class.
   */
  public static final int dropdownclosed = 0x7f08010e;

  public static final int dropdownopen = 0x7f08010f;

  public static final int googleg_disabled_color_18 = 0x7f080113;

  public static final int googleg_standard_color_18 = 0x7f080114;

  public static final int ic_action_add = 0x7f080115;

  public static final int ic_action_back = 0x7f080116;

  public static final int ic_action_close = 0x7f080118;

  public static final int ic_action_delete = 0x7f080119;

  /**
   * This field has no initializer, so it is a blank final that the static block must assign
   * exactly once. The compiler rejects the class if that assignment is missing or repeated. Its
   * value, 0x7f08011a, still falls between its neighbours 0x7f080119 and 0x7f08011b, so the
   * ascending order holds across both kinds of field.
   */
  public static final int ic_action_done;

  public static final int ic_action_edit = 0x7f08011b;

  public static final int ic_action_filter = 0x7f08011c;

  public static final int ic_action_more_vert = 0x7f08011f;

  public static final int ic_action_refresh = 0x7f080120;

  public static final int ic_action_retrieve = 0x7f080121;

  public static final int ic_action_switchfeature = 0x7f080124;

  /**
   * This is another blank final. Because it has no constant initializer, callers cannot use it as
   * a case label in a switch or as an annotation element value, whereas an initialized field such
   * as ic_action_add can serve in both places.
   */
  public static final int ic_action_upload;

  public static final int ic_add_account_banner_benefit = 0x7f080126;

  public static final int ic_add_account_banner_security = 0x7f080127;

  public static final int ic_ag = 0x7f080128;

  public static final int ic_alert_error = 0x7f080129;

  public static final int ic_alert_info = 0x7f08012a;

  public static final int ic_alert_success = 0x7f08012b;

  public static final int ic_alert_warning = 0x7f08012c;

  public static final int ic_arrow_back_black_24 = 0x7f08012d;

  public static final int ic_arrow_down_24dp = 0x7f08012f;

  /**
   * Reading any of the nine blank finals from another class is an active use that starts this
   * class's static initialization if it has not yet run. Reading an initialized neighbour does not
   * start it, because the compiler has already put the number in the caller.
   */
  public static final int ic_badge_ribbon;

  public static final int ic_big_arrow_down = 0x7f080132;

  public static final int ic_calendar = 0x7f080133;

  public static final int ic_check_image_mobile = 0x7f080134;

  /**
   * This blank final receives 0x7f080135 in the static block, which places it between the
   * initialized ids 0x7f080134 and 0x7f080136. A caller sorting or range-checking ids sees no
   * difference between the two kinds of field.
   */
  public static final int ic_checkmark;

  public static final int ic_checkmark_selected = 0x7f080136;

  public static final int ic_checkmark_selected_disabled = 0x7f080137;

  public static final int ic_checkmark_unselected = 0x7f080138;

  public static final int ic_chevron_down = 0x7f080139;

  public static final int ic_chevron_right;

  public static final int ic_clear_black_24 = 0x7f08013b;

  public static final int ic_clock_black_24dp = 0x7f08013c;

  /**
   * This blank final receives 0x7f08013d, while the following initialized field starts at
   * 0x7f08013f, so 0x7f08013e belongs to no field here.
   */
  public static final int ic_collapse;

  public static final int ic_completeness_be_informed_investment_checkup = 0x7f08013f;

  public static final int ic_completeness_be_informed_last_step = 0x7f080140;

  public static final int ic_completeness_be_informed_pc_cash_enrollment = 0x7f080141;

  public static final int ic_completeness_be_informed_retirement_planner = 0x7f080142;

  public static final int ic_completeness_be_informed_view_budgeting = 0x7f080143;

  public static final int ic_completeness_be_informed_view_holdings = 0x7f080144;

  public static final int ic_completeness_link_accounts_bank = 0x7f080145;

  public static final int ic_completeness_link_accounts_credit_card = 0x7f080146;

  public static final int ic_completeness_link_accounts_investment = 0x7f080147;

  public static final int ic_completeness_link_accounts_mannual_for_home = 0x7f080148;

  public static final int ic_completeness_link_accounts_mortgage_or_loan = 0x7f080149;

  public static final int ic_dashed_line = 0x7f08014a;

  /**
   * This field is assigned 0x7f08014d in the static block, and the next field, ic_icon_sun, is
   * 0x7f08016e. The 32 values 0x7f08014e through 0x7f08016d between them match no field in this
   * class, which is the widest gap in the table.
   */
  public static final int ic_expand;

  public static final int ic_icon_sun = 0x7f08016e;

  public static final int ic_info = 0x7f080171;

  public static final int ic_keyboard_black_24dp = 0x7f080172;

  public static final int ic_logo = 0x7f080174;

  public static final int ic_m3_chip_check = 0x7f080175;

  public static final int ic_m3_chip_checked_circle = 0x7f080176;

  public static final int ic_m3_chip_close = 0x7f080177;

  public static final int ic_mtrl_checked_circle = 0x7f080179;

  public static final int ic_mtrl_chip_checked_black = 0x7f08017a;

  public static final int ic_mtrl_chip_checked_circle = 0x7f08017b;

  public static final int ic_mtrl_chip_close_circle = 0x7f08017c;

  public static final int ic_ot = 0x7f08017d;

  public static final int ic_radio_selected = 0x7f080184;

  public static final int ic_radio_selected_disabled = 0x7f080185;

  public static final int ic_radio_unselected = 0x7f080186;

  public static final int ic_radio_unselected_disabled = 0x7f080187;

  public static final int ic_remove = 0x7f080188;

  public static final int ic_reorder;

  public static final int ic_search = 0x7f08018a;

  public static final int ic_search_black_24 = 0x7f08018b;

  public static final int ic_sort_arrow_20_down = 0x7f08018d;

  public static final int ic_sort_arrow_20_none = 0x7f08018e;

  public static final int ic_sort_arrow_20_up = 0x7f08018f;

  public static final int ic_sort_arrow_24_down = 0x7f080190;

  public static final int ic_sort_arrow_24_none = 0x7f080191;

  public static final int ic_sort_arrow_24_up = 0x7f080192;

  public static final int ic_spinner_background = 0x7f080193;

  public static final int ic_spinner_background_empower = 0x7f080194;

  public static final int ic_split_transaction = 0x7f080195;

  public static final int ic_star;

  public static final int ic_star_disabled = 0x7f080197;

  public static final int ic_star_enabled = 0x7f080198;

  public static final int ic_swap_calls = 0x7f08019a;

  public static final int ic_thumbup = 0x7f08019d;

  public static final int ic_transaction_image = 0x7f08019f;

  public static final int ic_transaction_tag = 0x7f0801a0;

  public static final int ic_warning = 0x7f0801ad;

  public static final int icon_firmhome = 0x7f0801ba;

  public static final int icon_share_referral = 0x7f0801c4;

  /**
   * Here each _dark field sits exactly one above its partner: 0x7f0801ca and 0x7f0801cb,
   * 0x7f0801cc and 0x7f0801cd, and likewise for the two pairs further down. That follows only from
   * the sorted order, so code should look up the partner by name and not by adding one.
   */
  public static final int img_zero_accounts = 0x7f0801ca;

  public static final int img_zero_accounts_dark = 0x7f0801cb;

  public static final int img_zero_cashflow = 0x7f0801cc;

  public static final int img_zero_cashflow_dark = 0x7f0801cd;

  public static final int img_zero_investment_checkup = 0x7f0801d2;

  public static final int img_zero_investment_checkup_dark = 0x7f0801d3;

  public static final int img_zero_portfolio = 0x7f0801d4;

  public static final int img_zero_portfolio_dark = 0x7f0801d5;

  public static final int left_bond_mix_background = 0x7f0801d6;

  public static final int logo_amfunds = 0x7f0801d8;

  public static final int logo_empower = 0x7f0801d9;

  public static final int logo_jpm = 0x7f0801da;

  public static final int logo_metlife = 0x7f0801db;

  public static final int logo_zillow = 0x7f0801dc;

  public static final int m3_avd_hide_password = 0x7f0801dd;

  public static final int m3_avd_show_password = 0x7f0801de;

  public static final int m3_bottom_sheet_drag_handle = 0x7f0801df;

  public static final int m3_password_eye = 0x7f0801e0;

  public static final int m3_popupmenu_background_overlay = 0x7f0801e1;

  public static final int m3_radiobutton_ripple = 0x7f0801e2;

  public static final int m3_selection_control_ripple = 0x7f0801e3;

  public static final int m3_tabs_background = 0x7f0801e4;

  public static final int m3_tabs_line_indicator = 0x7f0801e5;

  public static final int m3_tabs_rounded_line_indicator = 0x7f0801e6;

  public static final int m3_tabs_transparent_background = 0x7f0801e7;

  public static final int material_cursor_drawable = 0x7f0801e8;

  public static final int material_ic_calendar_black_24dp = 0x7f0801e9;

  public static final int material_ic_clear_black_24dp = 0x7f0801ea;

  public static final int material_ic_edit_black_24dp = 0x7f0801eb;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f0801ec;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f0801ed;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f0801ee;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f0801ef;

  public static final int material_ic_menu_arrow_down_black_24dp = 0x7f0801f0;

  public static final int material_ic_menu_arrow_up_black_24dp = 0x7f0801f1;

  /**
   * The next field jumps from 0x7f0801f2 to 0x7f0801fc, leaving the nine values 0x7f0801f3 through
   * 0x7f0801fb unnamed.
   */
  public static final int menu_dropdown_panel_pcmenu = 0x7f0801f2;

  public static final int mtrl_bottomsheet_drag_handle = 0x7f0801fc;

  public static final int mtrl_checkbox_button = 0x7f0801fd;

  public static final int mtrl_checkbox_button_checked_unchecked = 0x7f0801fe;

  public static final int mtrl_checkbox_button_icon = 0x7f0801ff;

  public static final int mtrl_checkbox_button_icon_checked_indeterminate = 0x7f080200;

  public static final int mtrl_checkbox_button_icon_checked_unchecked = 0x7f080201;

  public static final int mtrl_checkbox_button_icon_indeterminate_checked = 0x7f080202;

  public static final int mtrl_checkbox_button_icon_indeterminate_unchecked = 0x7f080203;

  public static final int mtrl_checkbox_button_icon_unchecked_checked = 0x7f080204;

  public static final int mtrl_checkbox_button_icon_unchecked_indeterminate = 0x7f080205;

  public static final int mtrl_checkbox_button_unchecked_checked = 0x7f080206;

  public static final int mtrl_dialog_background = 0x7f080207;

  public static final int mtrl_dropdown_arrow = 0x7f080208;

  public static final int mtrl_ic_arrow_drop_down = 0x7f080209;

  public static final int mtrl_ic_arrow_drop_up = 0x7f08020a;

  public static final int mtrl_ic_cancel = 0x7f08020b;

  public static final int mtrl_ic_check_mark = 0x7f08020c;

  public static final int mtrl_ic_checkbox_checked = 0x7f08020d;

  public static final int mtrl_ic_checkbox_unchecked = 0x7f08020e;

  public static final int mtrl_ic_error = 0x7f08020f;

  public static final int mtrl_ic_indeterminate = 0x7f080210;

  public static final int mtrl_navigation_bar_item_background = 0x7f080211;

  public static final int mtrl_popupmenu_background = 0x7f080212;

  public static final int mtrl_popupmenu_background_overlay = 0x7f080213;

  /**
   * This field begins ten consecutive ids, 0x7f080214 through 0x7f08021d, which end at
   * mtrl_switch_thumb_unchecked_pressed. Being adjacent does not make them an indexable array,
   * since inserting a name would shift every later value.
   */
  public static final int mtrl_switch_thumb = 0x7f080214;

  public static final int mtrl_switch_thumb_checked = 0x7f080215;

  public static final int mtrl_switch_thumb_checked_pressed = 0x7f080216;

  public static final int mtrl_switch_thumb_checked_unchecked = 0x7f080217;

  public static final int mtrl_switch_thumb_pressed = 0x7f080218;

  public static final int mtrl_switch_thumb_pressed_checked = 0x7f080219;

  public static final int mtrl_switch_thumb_pressed_unchecked = 0x7f08021a;

  public static final int mtrl_switch_thumb_unchecked = 0x7f08021b;

  public static final int mtrl_switch_thumb_unchecked_checked = 0x7f08021c;

  public static final int mtrl_switch_thumb_unchecked_pressed = 0x7f08021d;

  public static final int mtrl_switch_track = 0x7f08021e;

  public static final int mtrl_switch_track_decoration = 0x7f08021f;

  public static final int mtrl_tabs_default_indicator = 0x7f080220;

  public static final int navigation_empty_icon = 0x7f080221;

  public static final int notification_action_background = 0x7f080222;

  public static final int notification_bg = 0x7f080223;

  public static final int notification_bg_low = 0x7f080224;

  public static final int notification_bg_low_normal = 0x7f080225;

  public static final int notification_bg_low_pressed = 0x7f080226;

  public static final int notification_bg_normal = 0x7f080227;

  public static final int notification_bg_normal_pressed = 0x7f080228;

  public static final int notification_icon_background = 0x7f080229;

  public static final int notification_template_icon_bg = 0x7f08022a;

  public static final int notification_template_icon_low_bg = 0x7f08022b;

  public static final int notification_tile_bg = 0x7f08022c;

  public static final int notify_panel_notification_icon_bg = 0x7f08022d;

  public static final int ot_back_arrow = 0x7f08022e;

  public static final int ot_back_tvarrow = 0x7f08022f;

  public static final int ot_banner_round_bg = 0x7f080230;

  public static final int ot_filter_icon_search = 0x7f080231;

  public static final int ot_filter_list_grayed_out = 0x7f080232;

  public static final int ot_forward_arrow = 0x7f080233;

  public static final int ot_forward_tvarrow = 0x7f080234;

  public static final int ot_group_item_bg_style = 0x7f080235;

  public static final int ot_ic_close = 0x7f080236;

  public static final int ot_ic_close_dark = 0x7f080237;

  public static final int ot_ic_copy = 0x7f080238;

  public static final int ot_ic_filter_selected = 0x7f080239;

  public static final int ot_list_bullet = 0x7f08023a;

  public static final int ot_notif_loading = 0x7f08023b;

  public static final int ot_notif_tick = 0x7f08023c;

  public static final int ot_search_border = 0x7f08023d;

  public static final int ot_tv_close = 0x7f08023e;

  public static final int ot_tv_round_bg = 0x7f08023f;

  public static final int ot_tv_round_bg_selected = 0x7f080240;

  public static final int ot_tv_scrollbar = 0x7f080241;

  public static final int ot_tv_tickmark = 0x7f080242;

  public static final int ot_tv_tickmark_white = 0x7f080243;

  public static final int ot_vendor_filter_bg = 0x7f080244;

  public static final int ot_vl_alphabet_button_bg = 0x7f080245;

  public static final int ottv_layout_bg = 0x7f080246;

  public static final int pc_progress_bar_text = 0x7f080247;

  /**
   * The id here, 0x7f08024a, follows 0x7f080247 on the field above, so 0x7f080248 and 0x7f080249
   * match no field. The next field then skips ahead to 0x7f080250.
   */
  public static final int pcb_openaccount_complete = 0x7f08024a;

  public static final int powered_by_ot = 0x7f080250;

  public static final int preference_list_divider_material = 0x7f080251;

  public static final int radio_selector = 0x7f080252;

  public static final int right_bond_mix_background = 0x7f080253;

  public static final int scrubber_control_disabled = 0x7f080254;

  public static final int scrubber_control_disabled_focused = 0x7f080255;

  public static final int scrubber_control_focused = 0x7f080256;

  public static final int scrubber_control_normal = 0x7f080257;

  public static final int scrubber_control_pressed = 0x7f080258;

  public static final int scrubber_control_selector = 0x7f080259;

  public static final int scrubber_primary = 0x7f08025a;

  public static final int scrubber_progress = 0x7f08025b;

  public static final int scrubber_secondary = 0x7f08025c;

  public static final int scrubber_track = 0x7f08025d;

  public static final int selectable_background_pcmenu = 0x7f08025e;

  public static final int spinner_ab_default_pcmenu = 0x7f080261;

  public static final int spinner_ab_disabled_pcmenu = 0x7f080262;

  public static final int spinner_ab_focused_pcmenu = 0x7f080263;

  public static final int spinner_ab_pressed_pcmenu = 0x7f080264;

  public static final int spinner_background_ab_pcmenu = 0x7f080265;

  public static final int spinner_default_light = 0x7f08026b;

  public static final int spinner_disabled_light = 0x7f08026c;

  public static final int spinner_focused_light = 0x7f08026d;

  public static final int spinner_pressed_light = 0x7f08026e;

  public static final int spinner_selector = 0x7f08026f;

  public static final int step_number_selected = 0x7f080270;

  public static final int step_number_unselected = 0x7f080271;

  /**
   * The value 0x7f080272 between step_number_unselected and this field is unnamed, as is
   * 0x7f08027f before tooltip_frame_dark below.
   */
  public static final int test_level_drawable = 0x7f080273;

  public static final int textfield_activated_dark = 0x7f080274;

  public static final int textfield_activated_light = 0x7f080275;

  public static final int textfield_default_dark = 0x7f080276;

  public static final int textfield_default_light = 0x7f080277;

  public static final int textfield_disabled_dark = 0x7f080278;

  public static final int textfield_disabled_focused_dark = 0x7f080279;

  public static final int textfield_disabled_focused_light = 0x7f08027a;

  public static final int textfield_disabled_light = 0x7f08027b;

  public static final int textfield_focused_dark = 0x7f08027c;

  public static final int textfield_focused_light = 0x7f08027d;

  public static final int textfield_selector = 0x7f08027e;

  public static final int tooltip_frame_dark = 0x7f080280;

  /**
   * This is the last and highest id, 0x7f080281, that is 2131230720 + 641 = 2131231361. That is
   * below Integer.MAX_VALUE (2147483647), so every id here is a positive int, and no sign flip
   * occurs when one is stored, compared or printed.
   */
  public static final int tooltip_frame_light = 0x7f080281;

  // These ids are assigned at class initialization rather than as compile-time constants.
  static {
    // These assignments run once, during class initialization and after every field initializer
    // above, because static initializers run in textual order. Any other assignment to these
    // fields is a compile error, since they are final.
    ic_action_done = 0x7f08011a;
    // 0x7f080125 sits between ic_action_switchfeature (0x7f080124) and
    // ic_add_account_banner_benefit (0x7f080126), so it fills the only slot between them.
    ic_action_upload = 0x7f080125;
    // 0x7f080131 follows ic_arrow_down_24dp at 0x7f08012f, so 0x7f080130 remains unnamed even
    // after the static block runs.
    ic_badge_ribbon = 0x7f080131;
    // The class-initialization lock makes this value visible to every thread that reads the field
    // after initialization finishes, so readers need no extra synchronization.
    ic_checkmark = 0x7f080135;
    // 0x7f08013a is exactly one above ic_chevron_down (0x7f080139) and one below ic_clear_black_24
    // (0x7f08013b).
    ic_chevron_right = 0x7f08013a;
    // A caller compiled before this value changes still picks up the new number at runtime,
    // because this field is read rather than inlined. That differs from the constant fields, which
    // need the caller to be recompiled.
    ic_collapse = 0x7f08013d;
    // This assignment fixes the lower edge of the 32-value gap before ic_icon_sun. Changing it
    // alters which values count as unnamed, but it does not change any other field.
    ic_expand = 0x7f08014d;
    // 0x7f080189 lies between ic_remove (0x7f080188) and ic_search (0x7f08018a), so the run from
    // 0x7f080188 to 0x7f08018b stays contiguous.
    ic_reorder = 0x7f080189;
    // This is the last blank final assigned. Once it runs, class initialization completes and all
    // 425 fields hold their final values, each one distinct from every other.
    ic_star = 0x7f080196;
  }
}
