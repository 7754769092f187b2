/*
 * Holds a fixed table of named int identifiers as public static final fields of one final class,
 * with no methods and no mutable state. Callers read a field by name and pass the number on;
 * nothing here looks up, checks or changes a value at run time. Every value is distinct, and the
 * values rise in the same order as the field names sort, from 2131230766 at
 * abc_ab_share_pack_mtrl_alpha to 2131231361 at tooltip_frame_light, with gaps where no field
 * holds a number. Most fields are compile-time constants, but four are blank finals set in the
 * static initializer at the end, so reading those goes through this class at run time and triggers
 * its initialization.
 */
package app.resources6;

/**
 * The class is final, so it cannot be subclassed; it declares no constructor, so Java supplies a
 * public no-argument one, but an instance would carry no state because every member is static. All
 * values are positive and well below Integer.MAX_VALUE (2147483647), so they fit an int with no
 * sign or overflow concerns when compared or stored.
 */
public final class DrawableIds {
  /**
   * A field given its value right here is a constant variable, so a Java compiler copies the
   * number into every class that reads it; changing a value here reaches those classes only once
   * they are recompiled. The abc_ names run from this line to abc_vector_test with consecutive
   * values 2131230766 through 2131230844, which is 79 numbers for 79 fields and no gap.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230766;

  public static final int abc_action_bar_item_background_material = 2131230767;

  public static final int abc_btn_borderless_material = 2131230768;

  public static final int abc_btn_check_material = 2131230769;

  /**
   * The _anim entries sit right after their plain counterparts, so abc_btn_check_material
   * 2131230769 and abc_btn_check_material_anim 2131230770 differ by exactly one, just as the two
   * radio entries below do.
   */
  public static final int abc_btn_check_material_anim = 2131230770;

  /**
   * The suffixes _000 and _015 are part of the name and sort as text, which is why _000 takes the
   * lower value 2131230771 and _015 the next one.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131230771;

  public static final int abc_btn_check_to_on_mtrl_015 = 2131230772;

  public static final int abc_btn_colored_material = 2131230773;

  public static final int abc_btn_default_mtrl_shape = 2131230774;

  public static final int abc_btn_radio_material = 2131230775;

  public static final int abc_btn_radio_material_anim = 2131230776;

  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230777;

  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230778;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230779;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230780;

  public static final int abc_cab_background_internal_bg = 2131230781;

  public static final int abc_cab_background_top_material = 2131230782;

  public static final int abc_cab_background_top_mtrl_alpha = 2131230783;

  public static final int abc_control_background_material = 2131230784;

  public static final int abc_dialog_material_background = 2131230785;

  public static final int abc_edit_text_material = 2131230786;

  public static final int abc_ic_ab_back_material = 2131230787;

  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230788;

  public static final int abc_ic_clear_material = 2131230789;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230790;

  public static final int abc_ic_go_search_api_material = 2131230791;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230792;

  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230793;

  public static final int abc_ic_menu_overflow_material = 2131230794;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230795;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230796;

  public static final int abc_ic_menu_share_mtrl_alpha = 2131230797;

  public static final int abc_ic_search_api_material = 2131230798;

  public static final int abc_ic_voice_search_api_material = 2131230799;

  public static final int abc_item_background_holo_dark = 2131230800;

  public static final int abc_item_background_holo_light = 2131230801;

  public static final int abc_list_divider_material = 2131230802;

  public static final int abc_list_divider_mtrl_alpha = 2131230803;

  public static final int abc_list_focused_holo = 2131230804;

  public static final int abc_list_longpressed_holo = 2131230805;

  public static final int abc_list_pressed_holo_dark = 2131230806;

  public static final int abc_list_pressed_holo_light = 2131230807;

  public static final int abc_list_selector_background_transition_holo_dark = 2131230808;

  public static final int abc_list_selector_background_transition_holo_light = 2131230809;

  public static final int abc_list_selector_disabled_holo_dark = 2131230810;

  public static final int abc_list_selector_disabled_holo_light = 2131230811;

  public static final int abc_list_selector_holo_dark = 2131230812;

  public static final int abc_list_selector_holo_light = 2131230813;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230814;

  public static final int abc_popup_background_mtrl_mult = 2131230815;

  public static final int abc_ratingbar_indicator_material = 2131230816;

  public static final int abc_ratingbar_material = 2131230817;

  public static final int abc_ratingbar_small_material = 2131230818;

  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230819;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230820;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230821;

  public static final int abc_scrubber_primary_mtrl_alpha = 2131230822;

  public static final int abc_scrubber_track_mtrl_alpha = 2131230823;

  public static final int abc_seekbar_thumb_material = 2131230824;

  public static final int abc_seekbar_tick_mark_material = 2131230825;

  public static final int abc_seekbar_track_material = 2131230826;

  public static final int abc_spinner_mtrl_am_alpha = 2131230827;

  public static final int abc_spinner_textfield_background_material = 2131230828;

  public static final int abc_star_black_48dp = 2131230829;

  public static final int abc_star_half_black_48dp = 2131230830;

  public static final int abc_switch_thumb_material = 2131230831;

  public static final int abc_switch_track_mtrl_alpha = 2131230832;

  public static final int abc_tab_indicator_material = 2131230833;

  public static final int abc_tab_indicator_mtrl_alpha = 2131230834;

  public static final int abc_text_cursor_material = 2131230835;

  public static final int abc_text_select_handle_left_mtrl = 2131230836;

  public static final int abc_text_select_handle_middle_mtrl = 2131230837;

  public static final int abc_text_select_handle_right_mtrl = 2131230838;

  public static final int abc_textfield_activated_mtrl_alpha = 2131230839;

  public static final int abc_textfield_default_mtrl_alpha = 2131230840;

  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230841;

  public static final int abc_textfield_search_default_mtrl_alpha = 2131230842;

  public static final int abc_textfield_search_material = 2131230843;

  public static final int abc_vector_test = 2131230844;

  /**
   * The sequence jumps here: abc_vector_test ends at 2131230844 and this field starts at
   * 2131230850, so the five numbers 2131230845 to 2131230849 are held by no field in this class.
   */
  public static final int autofill_inline_suggestion_chip_background = 2131230850;

  public static final int avd_hide_password = 2131230851;

  public static final int avd_show_password = 2131230852;

  /**
   * Stands alone between two gaps, 2131230853 to 2131230863 before it and 2131230865 to 2131230867
   * after it.
   */
  public static final int bg_confetti = 2131230864;

  /**
   * The btn_ names from here down to btn_radio_selector hold 30 consecutive values, 2131230868
   * through 2131230897; the check entries come first because check sorts before radio, and within
   * each the off states sort before the on states.
   */
  public static final int btn_check_off_disabled = 2131230868;

  public static final int btn_check_off_disabled_focused = 2131230869;

  public static final int btn_check_off_focused = 2131230870;

  public static final int btn_check_off_normal = 2131230871;

  public static final int btn_check_off_pressed = 2131230872;

  public static final int btn_check_on_disabled = 2131230873;

  public static final int btn_check_on_disabled_focused = 2131230874;

  public static final int btn_check_on_focused = 2131230875;

  public static final int btn_check_on_normal = 2131230876;

  public static final int btn_check_on_pressed = 2131230877;

  public static final int btn_check_selector = 2131230878;

  public static final int btn_checkbox_checked_mtrl = 2131230879;

  /**
   * Each transition name sits between the two state names it sorts among, so the
   * checked_to_unchecked value 2131230880 lies between checked 2131230879 and unchecked
   * 2131230881.
   */
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230880;

  public static final int btn_checkbox_unchecked_mtrl = 2131230881;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230882;

  public static final int btn_radio_off_disabled = 2131230883;

  public static final int btn_radio_off_disabled_focused = 2131230884;

  public static final int btn_radio_off_focused = 2131230885;

  public static final int btn_radio_off_mtrl = 2131230886;

  public static final int btn_radio_off_normal = 2131230887;

  public static final int btn_radio_off_pressed = 2131230888;

  public static final int btn_radio_off_to_on_mtrl_animation = 2131230889;

  public static final int btn_radio_on_disabled = 2131230890;

  public static final int btn_radio_on_disabled_focused = 2131230891;

  public static final int btn_radio_on_focused = 2131230892;

  public static final int btn_radio_on_mtrl = 2131230893;

  public static final int btn_radio_on_normal = 2131230894;

  public static final int btn_radio_on_pressed = 2131230895;

  public static final int btn_radio_on_to_off_mtrl_animation = 2131230896;

  public static final int btn_radio_selector = 2131230897;

  /**
   * Follows btn_radio_selector directly at 2131230898, after which the next 23 numbers up to
   * 2131230921 are held by no field here.
   */
  public static final int checkmark_selector = 2131230898;

  /**
   * The com_ group from here to the text_answer_border entry spans 41 fields with 41 consecutive
   * values, 2131230922 through 2131230962, so no value is skipped inside it.
   */
  public static final int com_mixpanel_android_arrowleft = 2131230922;

  public static final int com_mixpanel_android_arrowleft_faded = 2131230923;

  public static final int com_mixpanel_android_arrowleft_insets = 2131230924;

  public static final int com_mixpanel_android_arrowleft_states = 2131230925;

  public static final int com_mixpanel_android_arrowright = 2131230926;

  public static final int com_mixpanel_android_arrowright_faded = 2131230927;

  public static final int com_mixpanel_android_arrowright_insets = 2131230928;

  public static final int com_mixpanel_android_arrowright_states = 2131230929;

  public static final int com_mixpanel_android_checkmark = 2131230930;

  public static final int com_mixpanel_android_checkmark_states = 2131230931;

  /**
   * The first, last and middle choice entries sort as text, so last 2131230933 comes before middle
   * 2131230934 even though middle describes a position between them.
   */
  public static final int com_mixpanel_android_choice_first_states = 2131230932;

  public static final int com_mixpanel_android_choice_last_states = 2131230933;

  public static final int com_mixpanel_android_choice_middle_states = 2131230934;

  public static final int com_mixpanel_android_close = 2131230935;

  public static final int com_mixpanel_android_close_new = 2131230936;

  public static final int com_mixpanel_android_ic_bell = 2131230937;

  public static final int com_mixpanel_android_ic_clipboard_checkmark = 2131230938;

  public static final int com_mixpanel_android_ic_coin = 2131230939;

  public static final int com_mixpanel_android_ic_flag = 2131230940;

  public static final int com_mixpanel_android_ic_gear = 2131230941;

  public static final int com_mixpanel_android_ic_inbox = 2131230942;

  public static final int com_mixpanel_android_ic_megaphone = 2131230943;

  public static final int com_mixpanel_android_ic_phone = 2131230944;

  public static final int com_mixpanel_android_ic_rocket = 2131230945;

  public static final int com_mixpanel_android_ic_sale_tag = 2131230946;

  public static final int com_mixpanel_android_ic_sync = 2131230947;

  public static final int com_mixpanel_android_ic_trophy = 2131230948;

  public static final int com_mixpanel_android_ic_vip = 2131230949;

  public static final int com_mixpanel_android_ic_warning = 2131230950;

  public static final int com_mixpanel_android_logo = 2131230951;

  public static final int com_mixpanel_android_mini_inapp_rounded = 2131230952;

  public static final int com_mixpanel_android_nocolor_list = 2131230953;

  public static final int com_mixpanel_android_rounded_bottom = 2131230954;

  public static final int com_mixpanel_android_rounded_bottom_selected = 2131230955;

  public static final int com_mixpanel_android_rounded_top = 2131230956;

  public static final int com_mixpanel_android_rounded_top_selected = 2131230957;

  public static final int com_mixpanel_android_square = 2131230958;

  public static final int com_mixpanel_android_square_dropshadow = 2131230959;

  public static final int com_mixpanel_android_square_nodropshadow = 2131230960;

  public static final int com_mixpanel_android_square_selected = 2131230961;

  public static final int com_mixpanel_android_text_answer_border = 2131230962;

  /**
   * The common_ entries from here to the light_normal_background entry run 19 consecutive values,
   * 2131230963 through 2131230981, and the design_ entries that follow carry on without a break
   * from 2131230982.
   */
  public static final int common_full_open_on_phone = 2131230963;

  /**
   * The icon and text variants each come in dark and light forms with focused, normal and
   * normal_background suffixes, plus one disabled entry that sorts between dark and light.
   */
  public static final int common_google_signin_btn_icon_dark = 2131230964;

  public static final int common_google_signin_btn_icon_dark_focused = 2131230965;

  public static final int common_google_signin_btn_icon_dark_normal = 2131230966;

  public static final int common_google_signin_btn_icon_dark_normal_background = 2131230967;

  public static final int common_google_signin_btn_icon_disabled = 2131230968;

  public static final int common_google_signin_btn_icon_light = 2131230969;

  public static final int common_google_signin_btn_icon_light_focused = 2131230970;

  public static final int common_google_signin_btn_icon_light_normal = 2131230971;

  public static final int common_google_signin_btn_icon_light_normal_background = 2131230972;

  public static final int common_google_signin_btn_text_dark = 2131230973;

  public static final int common_google_signin_btn_text_dark_focused = 2131230974;

  public static final int common_google_signin_btn_text_dark_normal = 2131230975;

  public static final int common_google_signin_btn_text_dark_normal_background = 2131230976;

  public static final int common_google_signin_btn_text_disabled = 2131230977;

  public static final int common_google_signin_btn_text_light = 2131230978;

  public static final int common_google_signin_btn_text_light_focused = 2131230979;

  public static final int common_google_signin_btn_text_light_normal = 2131230980;

  public static final int common_google_signin_btn_text_light_normal_background = 2131230981;

  public static final int design_fab_background = 2131230982;

  public static final int design_ic_visibility = 2131230983;

  public static final int design_ic_visibility_off = 2131230984;

  public static final int design_password_eye = 2131230985;

  public static final int design_snackbar_background = 2131230986;

  /**
   * The two divider values 2131230987 and 2131230988 are followed by a one-number gap, so
   * dropdownclosed starts at 2131230990.
   */
  public static final int divider_line_dotted = 2131230987;

  public static final int divider_line_straight = 2131230988;

  public static final int dropdownclosed = 2131230990;

  public static final int dropdownopen = 2131230991;

  /**
   * Preceded by a gap of 2131230992 to 2131230994; these two values lead straight into the ic_
   * group at 2131230997.
   */
  public static final int googleg_disabled_color_18 = 2131230995;

  public static final int googleg_standard_color_18 = 2131230996;

  public static final int ic_action_add = 2131230997;

  /**
   * Blank final with no initializer here; the static initializer below sets it to 2131230998.
   * Because it is not a constant variable, readers see it only after this class is initialized,
   * and it cannot serve as a switch case label or an annotation value.
   */
  public static final int ic_action_back;

  /**
   * Also a blank final, set to 2131231000 in the static initializer; the value 2131230999 between
   * it and ic_action_back belongs to no field here.
   */
  public static final int ic_action_close;

  public static final int ic_action_delete = 2131231001;

  public static final int ic_action_done = 2131231002;

  public static final int ic_action_edit = 2131231003;

  public static final int ic_action_filter = 2131231004;

  /**
   * Jumps from ic_action_filter 2131231004 to 2131231007, skipping two numbers, and
   * ic_action_switchfeature then skips two more to reach 2131231012.
   */
  public static final int ic_action_more_vert = 2131231007;

  public static final int ic_action_refresh = 2131231008;

  public static final int ic_action_retrieve = 2131231009;

  public static final int ic_action_switchfeature = 2131231012;

  public static final int ic_add_account_banner_benefit = 2131231014;

  public static final int ic_add_account_banner_security = 2131231015;

  public static final int ic_ag = 2131231016;

  /**
   * The four alert entries hold consecutive values 2131231017 to 2131231020 in error, info,
   * success, warning order, which is plain text order.
   */
  public static final int ic_alert_error = 2131231017;

  public static final int ic_alert_info = 2131231018;

  public static final int ic_alert_success = 2131231019;

  public static final int ic_alert_warning = 2131231020;

  public static final int ic_arrow_back_black_24 = 2131231021;

  public static final int ic_arrow_down_24dp = 2131231023;

  public static final int ic_big_arrow_down = 2131231026;

  public static final int ic_calendar = 2131231027;

  /**
   * Blank final like ic_action_back; its value 2131231028, set at the end of the class, fills the
   * slot between ic_calendar 2131231027 and ic_checkmark 2131231029.
   */
  public static final int ic_check_image_mobile;

  /**
   * The checkmark entries run 2131231029 to 2131231032 in text order, so selected,
   * selected_disabled and unselected follow the base name.
   */
  public static final int ic_checkmark = 2131231029;

  public static final int ic_checkmark_selected = 2131231030;

  public static final int ic_checkmark_selected_disabled = 2131231031;

  public static final int ic_checkmark_unselected = 2131231032;

  public static final int ic_chevron_down = 2131231033;

  public static final int ic_chevron_right = 2131231034;

  public static final int ic_clear_black_24 = 2131231035;

  public static final int ic_clock_black_24dp = 2131231036;

  public static final int ic_collapse = 2131231037;

  /**
   * Eleven completeness entries hold consecutive values 2131231039 through 2131231049; the
   * be_informed entries come before link_accounts because b sorts before l.
   */
  public static final int ic_completeness_be_informed_investment_checkup = 2131231039;

  public static final int ic_completeness_be_informed_last_step = 2131231040;

  public static final int ic_completeness_be_informed_pc_cash_enrollment = 2131231041;

  public static final int ic_completeness_be_informed_retirement_planner = 2131231042;

  public static final int ic_completeness_be_informed_view_budgeting = 2131231043;

  public static final int ic_completeness_be_informed_view_holdings = 2131231044;

  public static final int ic_completeness_link_accounts_bank = 2131231045;

  public static final int ic_completeness_link_accounts_credit_card = 2131231046;

  public static final int ic_completeness_link_accounts_investment = 2131231047;

  public static final int ic_completeness_link_accounts_mannual_for_home = 2131231048;

  public static final int ic_completeness_link_accounts_mortgage_or_loan = 2131231049;

  public static final int ic_dashed_line = 2131231050;

  public static final int ic_expand = 2131231053;

  /**
   * The widest jump among the ic_ fields: ic_expand holds 2131231053 and this one 2131231086,
   * leaving 32 numbers between them unheld here.
   */
  public static final int ic_icon_sun = 2131231086;

  public static final int ic_info = 2131231089;

  public static final int ic_keyboard_black_24dp = 2131231090;

  public static final int ic_logo = 2131231092;

  public static final int ic_m3_chip_check = 2131231093;

  public static final int ic_m3_chip_checked_circle = 2131231094;

  public static final int ic_m3_chip_close = 2131231095;

  public static final int ic_mtrl_checked_circle = 2131231097;

  public static final int ic_mtrl_chip_checked_black = 2131231098;

  public static final int ic_mtrl_chip_checked_circle = 2131231099;

  public static final int ic_mtrl_chip_close_circle = 2131231100;

  public static final int ic_ot = 2131231101;

  public static final int ic_radio_selected = 2131231108;

  public static final int ic_radio_selected_disabled = 2131231109;

  public static final int ic_radio_unselected = 2131231110;

  public static final int ic_radio_unselected_disabled = 2131231111;

  public static final int ic_remove = 2131231112;

  public static final int ic_search = 2131231114;

  public static final int ic_search_black_24 = 2131231115;

  /**
   * The sort arrows come in two sizes, 20 and 24, each with down, none and up in text order,
   * giving six consecutive values 2131231117 through 2131231122.
   */
  public static final int ic_sort_arrow_20_down = 2131231117;

  public static final int ic_sort_arrow_20_none = 2131231118;

  public static final int ic_sort_arrow_20_up = 2131231119;

  public static final int ic_sort_arrow_24_down = 2131231120;

  public static final int ic_sort_arrow_24_none = 2131231121;

  public static final int ic_sort_arrow_24_up = 2131231122;

  public static final int ic_spinner_background = 2131231123;

  public static final int ic_spinner_background_empower = 2131231124;

  public static final int ic_split_transaction = 2131231125;

  public static final int ic_star_disabled = 2131231127;

  public static final int ic_star_enabled = 2131231128;

  public static final int ic_swap_calls = 2131231130;

  public static final int ic_thumbup = 2131231133;

  public static final int ic_transaction_image = 2131231135;

  public static final int ic_transaction_tag = 2131231136;

  /**
   * Holds 2131231149, a different number from ic_alert_warning at 2131231020, so the two fields
   * are not interchangeable even though both names mention warning.
   */
  public static final int ic_warning = 2131231149;

  public static final int icon_firmhome = 2131231162;

  public static final int icon_share_referral = 2131231172;

  /**
   * Each img_zero_ entry is paired with a _dark entry one higher, for example 2131231178 and
   * 2131231179; between the cashflow and investment_checkup pairs the values 2131231182 to
   * 2131231185 belong to no field here.
   */
  public static final int img_zero_accounts = 2131231178;

  public static final int img_zero_accounts_dark = 2131231179;

  public static final int img_zero_cashflow = 2131231180;

  public static final int img_zero_cashflow_dark = 2131231181;

  public static final int img_zero_investment_checkup = 2131231186;

  public static final int img_zero_investment_checkup_dark = 2131231187;

  public static final int img_zero_portfolio = 2131231188;

  public static final int img_zero_portfolio_dark = 2131231189;

  public static final int left_bond_mix_background = 2131231190;

  public static final int logo_amfunds = 2131231192;

  public static final int logo_empower = 2131231193;

  public static final int logo_jpm = 2131231194;

  public static final int logo_metlife = 2131231195;

  public static final int logo_zillow = 2131231196;

  /**
   * The m3_ entries are consecutive from 2131231197 through 2131231207 and run straight on into
   * material_ at 2131231208.
   */
  public static final int m3_avd_hide_password = 2131231197;

  public static final int m3_avd_show_password = 2131231198;

  public static final int m3_bottom_sheet_drag_handle = 2131231199;

  public static final int m3_password_eye = 2131231200;

  public static final int m3_popupmenu_background_overlay = 2131231201;

  public static final int m3_radiobutton_ripple = 2131231202;

  public static final int m3_selection_control_ripple = 2131231203;

  public static final int m3_tabs_background = 2131231204;

  public static final int m3_tabs_line_indicator = 2131231205;

  public static final int m3_tabs_rounded_line_indicator = 2131231206;

  public static final int m3_tabs_transparent_background = 2131231207;

  /**
   * Ten material_ entries end at 2131231217, and menu_dropdown_panel_pcmenu takes the next value
   * 2131231218.
   */
  public static final int material_cursor_drawable = 2131231208;

  public static final int material_ic_calendar_black_24dp = 2131231209;

  public static final int material_ic_clear_black_24dp = 2131231210;

  public static final int material_ic_edit_black_24dp = 2131231211;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231212;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231213;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231214;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231215;

  public static final int material_ic_menu_arrow_down_black_24dp = 2131231216;

  public static final int material_ic_menu_arrow_up_black_24dp = 2131231217;

  public static final int menu_dropdown_panel_pcmenu = 2131231218;

  /**
   * After a gap of nine numbers (2131231219 to 2131231227) the mtrl_ entries run from here to
   * mtrl_tabs_default_indicator, 37 fields on 37 consecutive values ending at 2131231264.
   */
  public static final int mtrl_bottomsheet_drag_handle = 2131231228;

  /**
   * The checkbox names that join two states, such as checked_unchecked or unchecked_indeterminate,
   * sort among the single-state names by text, which places them between the plain button entry
   * and the icon entries.
   */
  public static final int mtrl_checkbox_button = 2131231229;

  public static final int mtrl_checkbox_button_checked_unchecked = 2131231230;

  public static final int mtrl_checkbox_button_icon = 2131231231;

  public static final int mtrl_checkbox_button_icon_checked_indeterminate = 2131231232;

  public static final int mtrl_checkbox_button_icon_checked_unchecked = 2131231233;

  public static final int mtrl_checkbox_button_icon_indeterminate_checked = 2131231234;

  public static final int mtrl_checkbox_button_icon_indeterminate_unchecked = 2131231235;

  public static final int mtrl_checkbox_button_icon_unchecked_checked = 2131231236;

  public static final int mtrl_checkbox_button_icon_unchecked_indeterminate = 2131231237;

  public static final int mtrl_checkbox_button_unchecked_checked = 2131231238;

  public static final int mtrl_dialog_background = 2131231239;

  public static final int mtrl_dropdown_arrow = 2131231240;

  public static final int mtrl_ic_arrow_drop_down = 2131231241;

  public static final int mtrl_ic_arrow_drop_up = 2131231242;

  public static final int mtrl_ic_cancel = 2131231243;

  public static final int mtrl_ic_check_mark = 2131231244;

  public static final int mtrl_ic_checkbox_checked = 2131231245;

  public static final int mtrl_ic_checkbox_unchecked = 2131231246;

  public static final int mtrl_ic_error = 2131231247;

  public static final int mtrl_ic_indeterminate = 2131231248;

  public static final int mtrl_navigation_bar_item_background = 2131231249;

  public static final int mtrl_popupmenu_background = 2131231250;

  public static final int mtrl_popupmenu_background_overlay = 2131231251;

  /**
   * Ten thumb entries cover the plain, checked, pressed and unchecked forms and their two-state
   * joins, values 2131231252 through 2131231261, before the two track entries.
   */
  public static final int mtrl_switch_thumb = 2131231252;

  public static final int mtrl_switch_thumb_checked = 2131231253;

  public static final int mtrl_switch_thumb_checked_pressed = 2131231254;

  public static final int mtrl_switch_thumb_checked_unchecked = 2131231255;

  public static final int mtrl_switch_thumb_pressed = 2131231256;

  public static final int mtrl_switch_thumb_pressed_checked = 2131231257;

  public static final int mtrl_switch_thumb_pressed_unchecked = 2131231258;

  public static final int mtrl_switch_thumb_unchecked = 2131231259;

  public static final int mtrl_switch_thumb_unchecked_checked = 2131231260;

  public static final int mtrl_switch_thumb_unchecked_pressed = 2131231261;

  public static final int mtrl_switch_track = 2131231262;

  public static final int mtrl_switch_track_decoration = 2131231263;

  public static final int mtrl_tabs_default_indicator = 2131231264;

  /**
   * From here through notify_panel_notification_icon_bg the values stay consecutive, ending at
   * 2131231277, with 12 notification entries after the navigation one.
   */
  public static final int navigation_empty_icon = 2131231265;

  public static final int notification_action_background = 2131231266;

  public static final int notification_bg = 2131231267;

  public static final int notification_bg_low = 2131231268;

  public static final int notification_bg_low_normal = 2131231269;

  public static final int notification_bg_low_pressed = 2131231270;

  public static final int notification_bg_normal = 2131231271;

  public static final int notification_bg_normal_pressed = 2131231272;

  public static final int notification_icon_background = 2131231273;

  public static final int notification_template_icon_bg = 2131231274;

  public static final int notification_template_icon_low_bg = 2131231275;

  public static final int notification_tile_bg = 2131231276;

  public static final int notify_panel_notification_icon_bg = 2131231277;

  /**
   * The ot_ entries from here to ot_vl_alphabet_button_bg hold 24 consecutive values, 2131231278
   * through 2131231301; ottv_layout_bg sorts after them because the underscore sorts before the
   * letter t.
   */
  public static final int ot_back_arrow = 2131231278;

  public static final int ot_back_tvarrow = 2131231279;

  public static final int ot_banner_round_bg = 2131231280;

  public static final int ot_filter_icon_search = 2131231281;

  public static final int ot_filter_list_grayed_out = 2131231282;

  public static final int ot_forward_arrow = 2131231283;

  public static final int ot_forward_tvarrow = 2131231284;

  public static final int ot_group_item_bg_style = 2131231285;

  /**
   * Each pair of plain and _dark or _white names differs by one, for example ot_ic_close
   * 2131231286 and ot_ic_close_dark 2131231287.
   */
  public static final int ot_ic_close = 2131231286;

  public static final int ot_ic_close_dark = 2131231287;

  public static final int ot_ic_copy = 2131231288;

  public static final int ot_ic_filter_selected = 2131231289;

  public static final int ot_list_bullet = 2131231290;

  public static final int ot_notif_loading = 2131231291;

  public static final int ot_notif_tick = 2131231292;

  public static final int ot_search_border = 2131231293;

  public static final int ot_tv_close = 2131231294;

  public static final int ot_tv_round_bg = 2131231295;

  public static final int ot_tv_round_bg_selected = 2131231296;

  public static final int ot_tv_scrollbar = 2131231297;

  public static final int ot_tv_tickmark = 2131231298;

  public static final int ot_tv_tickmark_white = 2131231299;

  public static final int ot_vendor_filter_bg = 2131231300;

  public static final int ot_vl_alphabet_button_bg = 2131231301;

  public static final int ottv_layout_bg = 2131231302;

  /**
   * pc_progress_bar_text sorts before pcb_ because the underscore sorts before the letter b, which
   * matches the order of their values.
   */
  public static final int pc_progress_bar_text = 2131231303;

  /**
   * Blank final set in the static initializer to 2131231306, between pc_progress_bar_text
   * 2131231303 and powered_by_ot 2131231312, with gaps on both sides.
   */
  public static final int pcb_openaccount_complete;

  public static final int powered_by_ot = 2131231312;

  public static final int preference_list_divider_material = 2131231313;

  public static final int radio_selector = 2131231314;

  public static final int right_bond_mix_background = 2131231315;

  /**
   * The scrubber entries hold ten consecutive values, 2131231316 through 2131231325, and
   * selectable_background_pcmenu takes the next one.
   */
  public static final int scrubber_control_disabled = 2131231316;

  public static final int scrubber_control_disabled_focused = 2131231317;

  public static final int scrubber_control_focused = 2131231318;

  public static final int scrubber_control_normal = 2131231319;

  public static final int scrubber_control_pressed = 2131231320;

  public static final int scrubber_control_selector = 2131231321;

  public static final int scrubber_primary = 2131231322;

  public static final int scrubber_progress = 2131231323;

  public static final int scrubber_secondary = 2131231324;

  public static final int scrubber_track = 2131231325;

  public static final int selectable_background_pcmenu = 2131231326;

  /**
   * The spinner_ab entries run 2131231329 to 2131231333; after a gap of five numbers the
   * spinner_*_light entries and spinner_selector resume at 2131231339.
   */
  public static final int spinner_ab_default_pcmenu = 2131231329;

  public static final int spinner_ab_disabled_pcmenu = 2131231330;

  public static final int spinner_ab_focused_pcmenu = 2131231331;

  public static final int spinner_ab_pressed_pcmenu = 2131231332;

  public static final int spinner_background_ab_pcmenu = 2131231333;

  public static final int spinner_default_light = 2131231339;

  public static final int spinner_disabled_light = 2131231340;

  public static final int spinner_focused_light = 2131231341;

  public static final int spinner_pressed_light = 2131231342;

  public static final int spinner_selector = 2131231343;

  /**
   * The two step_number entries take 2131231344 and 2131231345, and test_level_drawable skips one
   * number to 2131231347.
   */
  public static final int step_number_selected = 2131231344;

  public static final int step_number_unselected = 2131231345;

  public static final int test_level_drawable = 2131231347;

  /**
   * Eleven textfield entries run consecutively from 2131231348 to 2131231358 in text order, so the
   * dark and light forms of each state sit next to each other.
   */
  public static final int textfield_activated_dark = 2131231348;

  public static final int textfield_activated_light = 2131231349;

  public static final int textfield_default_dark = 2131231350;

  public static final int textfield_default_light = 2131231351;

  public static final int textfield_disabled_dark = 2131231352;

  public static final int textfield_disabled_focused_dark = 2131231353;

  public static final int textfield_disabled_focused_light = 2131231354;

  public static final int textfield_disabled_light = 2131231355;

  public static final int textfield_focused_dark = 2131231356;

  public static final int textfield_focused_light = 2131231357;

  public static final int textfield_selector = 2131231358;

  /**
   * Holds the second-highest value; tooltip_frame_light at 2131231361 is the largest in the class.
   */
  public static final int tooltip_frame_dark = 2131231360;

  public static final int tooltip_frame_light = 2131231361;

  static {
    // Runs once when the class is initialized; each blank final must be assigned exactly once here
    // or the class will not compile. The field initializers above are constant variables and need
    // no run-time step, so the order of these four lines has no effect on them.
    ic_action_back = 2131230998;
    // 2131231000 keeps the ascending order between ic_action_back at 2131230998 and
    // ic_action_delete at 2131231001.
    ic_action_close = 2131231000;
    // 2131231028 sits exactly between ic_calendar at 2131231027 and ic_checkmark at 2131231029,
    // leaving no gap on either side.
    ic_check_image_mobile = 2131231028;
    // 2131231306 lies between pc_progress_bar_text at 2131231303 and powered_by_ot at 2131231312,
    // so all four values set here keep every field in ascending order.
    pcb_openaccount_complete = 2131231306;
  }
}
