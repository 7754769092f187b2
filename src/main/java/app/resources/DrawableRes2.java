package app.resources;

@SuppressWarnings("unused")
public final class DrawableRes2 {

  /** The constant abc_ab_share_pack_mtrl_alpha. */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230766;
  /** The constant abc_action_bar_item_background_material. */
  public static final int abc_action_bar_item_background_material = 2131230767;
  /** The constant abc_btn_borderless_material. */
  public static final int abc_btn_borderless_material = 2131230768;
  /** The constant abc_btn_check_material. */
  public static final int abc_btn_check_material = 2131230769;
  /** The constant abc_btn_check_material_anim. */
  public static final int abc_btn_check_material_anim = 2131230770;
  /** The constant abc_btn_check_to_on_mtrl_000. */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131230771;
  /** The constant abc_btn_check_to_on_mtrl_015. */
  public static final int abc_btn_check_to_on_mtrl_015 = 2131230772;
  /** The constant abc_btn_colored_material. */
  public static final int abc_btn_colored_material = 2131230773;
  /** The constant abc_btn_default_mtrl_shape. */
  public static final int abc_btn_default_mtrl_shape = 2131230774;
  /** The constant abc_btn_radio_material. */
  public static final int abc_btn_radio_material = 2131230775;
  /** The constant abc_btn_radio_material_anim. */
  public static final int abc_btn_radio_material_anim = 2131230776;
  /** The constant abc_btn_radio_to_on_mtrl_000. */
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230777;
  /** The constant abc_btn_radio_to_on_mtrl_015. */
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230778;
  /** The constant abc_btn_switch_to_on_mtrl_00001. */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230779;
  /** The constant abc_btn_switch_to_on_mtrl_00012. */
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230780;
  /** The constant abc_cab_background_internal_bg. */
  public static final int abc_cab_background_internal_bg = 2131230781;
  /** The constant abc_cab_background_top_material. */
  public static final int abc_cab_background_top_material = 2131230782;
  /** The constant abc_cab_background_top_mtrl_alpha. */
  public static final int abc_cab_background_top_mtrl_alpha = 2131230783;
  /** The constant abc_control_background_material. */
  public static final int abc_control_background_material = 2131230784;
  /** The constant abc_dialog_material_background. */
  public static final int abc_dialog_material_background = 2131230785;
  /** The constant abc_edit_text_material. */
  public static final int abc_edit_text_material = 2131230786;
  /** The constant abc_ic_ab_back_material. */
  public static final int abc_ic_ab_back_material = 2131230787;
  /** The constant abc_ic_arrow_drop_right_black_24dp. */
  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230788;
  /** The constant abc_ic_clear_material. */
  public static final int abc_ic_clear_material = 2131230789;
  /** The constant abc_ic_commit_search_api_mtrl_alpha. */
  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230790;
  /** The constant abc_ic_go_search_api_material. */
  public static final int abc_ic_go_search_api_material = 2131230791;
  /** The constant abc_ic_menu_copy_mtrl_am_alpha. */
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230792;
  /** The constant abc_ic_menu_cut_mtrl_alpha. */
  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230793;
  /** The constant abc_ic_menu_overflow_material. */
  public static final int abc_ic_menu_overflow_material = 2131230794;
  /** The constant abc_ic_menu_paste_mtrl_am_alpha. */
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230795;
  /** The constant abc_ic_menu_selectall_mtrl_alpha. */
  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230796;
  /** The constant abc_ic_menu_share_mtrl_alpha. */
  public static final int abc_ic_menu_share_mtrl_alpha = 2131230797;
  /** The constant abc_ic_search_api_material. */
  public static final int abc_ic_search_api_material = 2131230798;
  /** The constant abc_ic_voice_search_api_material. */
  public static final int abc_ic_voice_search_api_material = 2131230799;
  /** The constant abc_item_background_holo_dark. */
  public static final int abc_item_background_holo_dark = 2131230800;
  /** The constant abc_item_background_holo_light. */
  public static final int abc_item_background_holo_light = 2131230801;
  /** The constant abc_list_divider_material. */
  public static final int abc_list_divider_material = 2131230802;
  /** The constant abc_list_divider_mtrl_alpha. */
  public static final int abc_list_divider_mtrl_alpha = 2131230803;
  /** The constant abc_list_focused_holo. */
  public static final int abc_list_focused_holo = 2131230804;
  /** The constant abc_list_longpressed_holo. */
  public static final int abc_list_longpressed_holo = 2131230805;
  /** The constant abc_list_pressed_holo_dark. */
  public static final int abc_list_pressed_holo_dark = 2131230806;
  /** The constant abc_list_pressed_holo_light. */
  public static final int abc_list_pressed_holo_light = 2131230807;
  /** The constant abc_list_selector_background_transition_holo_dark. */
  public static final int abc_list_selector_background_transition_holo_dark = 2131230808;
  /** The constant abc_list_selector_background_transition_holo_light. */
  public static final int abc_list_selector_background_transition_holo_light = 2131230809;
  /** The constant abc_list_selector_disabled_holo_dark. */
  public static final int abc_list_selector_disabled_holo_dark = 2131230810;
  /** The constant abc_list_selector_disabled_holo_light. */
  public static final int abc_list_selector_disabled_holo_light = 2131230811;
  /** The constant abc_list_selector_holo_dark. */
  public static final int abc_list_selector_holo_dark = 2131230812;
  /** The constant abc_list_selector_holo_light. */
  public static final int abc_list_selector_holo_light = 2131230813;
  /** The constant abc_menu_hardkey_panel_mtrl_mult. */
  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230814;
  /** The constant abc_popup_background_mtrl_mult. */
  public static final int abc_popup_background_mtrl_mult = 2131230815;
  /** The constant abc_ratingbar_indicator_material. */
  public static final int abc_ratingbar_indicator_material = 2131230816;
  /** The constant abc_ratingbar_material. */
  public static final int abc_ratingbar_material = 2131230817;
  /** The constant abc_ratingbar_small_material. */
  public static final int abc_ratingbar_small_material = 2131230818;
  /** The constant abc_scrubber_control_off_mtrl_alpha. */
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230819;
  /** The constant abc_scrubber_control_to_pressed_mtrl_000. */
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230820;
  /** The constant abc_scrubber_control_to_pressed_mtrl_005. */
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230821;
  /** The constant abc_scrubber_primary_mtrl_alpha. */
  public static final int abc_scrubber_primary_mtrl_alpha = 2131230822;
  /** The constant abc_scrubber_track_mtrl_alpha. */
  public static final int abc_scrubber_track_mtrl_alpha = 2131230823;
  /** The constant abc_seekbar_thumb_material. */
  public static final int abc_seekbar_thumb_material = 2131230824;
  /** The constant abc_seekbar_tick_mark_material. */
  public static final int abc_seekbar_tick_mark_material = 2131230825;
  /** The constant abc_seekbar_track_material. */
  public static final int abc_seekbar_track_material = 2131230826;
  /** The constant abc_spinner_mtrl_am_alpha. */
  public static final int abc_spinner_mtrl_am_alpha = 2131230827;
  /** The constant abc_spinner_textfield_background_material. */
  public static final int abc_spinner_textfield_background_material = 2131230828;
  /** The constant abc_star_black_48dp. */
  public static final int abc_star_black_48dp = 2131230829;
  /** The constant abc_star_half_black_48dp. */
  public static final int abc_star_half_black_48dp = 2131230830;
  /** The constant abc_switch_thumb_material. */
  public static final int abc_switch_thumb_material = 2131230831;
  /** The constant abc_switch_track_mtrl_alpha. */
  public static final int abc_switch_track_mtrl_alpha = 2131230832;
  /** The constant abc_tab_indicator_material. */
  public static final int abc_tab_indicator_material = 2131230833;
  /** The constant abc_tab_indicator_mtrl_alpha. */
  public static final int abc_tab_indicator_mtrl_alpha = 2131230834;
  /** The constant abc_text_cursor_material. */
  public static final int abc_text_cursor_material = 2131230835;
  /** The constant abc_text_select_handle_left_mtrl. */
  public static final int abc_text_select_handle_left_mtrl = 2131230836;
  /** The constant abc_text_select_handle_middle_mtrl. */
  public static final int abc_text_select_handle_middle_mtrl = 2131230837;
  /** The constant abc_text_select_handle_right_mtrl. */
  public static final int abc_text_select_handle_right_mtrl = 2131230838;
  /** The constant abc_textfield_activated_mtrl_alpha. */
  public static final int abc_textfield_activated_mtrl_alpha = 2131230839;
  /** The constant abc_textfield_default_mtrl_alpha. */
  public static final int abc_textfield_default_mtrl_alpha = 2131230840;
  /** The constant abc_textfield_search_activated_mtrl_alpha. */
  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230841;
  /** The constant abc_textfield_search_default_mtrl_alpha. */
  public static final int abc_textfield_search_default_mtrl_alpha = 2131230842;
  /** The constant abc_textfield_search_material. */
  public static final int abc_textfield_search_material = 2131230843;
  /** The constant abc_vector_test. */
  public static final int abc_vector_test = 2131230844;
  /** The constant autofill_inline_suggestion_chip_background. */
  public static final int autofill_inline_suggestion_chip_background = 2131230850;
  /** The constant avd_hide_password. */
  public static final int avd_hide_password = 2131230851;
  /** The constant avd_show_password. */
  public static final int avd_show_password = 2131230852;
  /** The constant bg_confetti. */
  public static final int bg_confetti = 2131230864;
  /** The constant btn_check_off_disabled. */
  public static final int btn_check_off_disabled = 2131230868;
  /** The constant btn_check_off_disabled_focused. */
  public static final int btn_check_off_disabled_focused = 2131230869;
  /** The constant btn_check_off_focused. */
  public static final int btn_check_off_focused = 2131230870;
  /** The constant btn_check_off_normal. */
  public static final int btn_check_off_normal = 2131230871;
  /** The constant btn_check_off_pressed. */
  public static final int btn_check_off_pressed = 2131230872;
  /** The constant btn_check_on_disabled. */
  public static final int btn_check_on_disabled = 2131230873;
  /** The constant btn_check_on_disabled_focused. */
  public static final int btn_check_on_disabled_focused = 2131230874;
  /** The constant btn_check_on_focused. */
  public static final int btn_check_on_focused = 2131230875;
  /** The constant btn_check_on_normal. */
  public static final int btn_check_on_normal = 2131230876;
  /** The constant btn_check_on_pressed. */
  public static final int btn_check_on_pressed = 2131230877;
  /** The constant btn_check_selector. */
  public static final int btn_check_selector = 2131230878;
  /** The constant btn_checkbox_checked_mtrl. */
  public static final int btn_checkbox_checked_mtrl = 2131230879;
  /**
   * The constant btn_checkbox_checked_to_unchecked_mtrl_animation.
   */
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230880;
  /** The constant btn_checkbox_unchecked_mtrl. */
  public static final int btn_checkbox_unchecked_mtrl = 2131230881;
  /**
   * The constant btn_checkbox_unchecked_to_checked_mtrl_animation.
   */
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230882;
  /** The constant btn_radio_off_disabled. */
  public static final int btn_radio_off_disabled = 2131230883;
  /** The constant btn_radio_off_disabled_focused. */
  public static final int btn_radio_off_disabled_focused = 2131230884;
  /** The constant btn_radio_off_focused. */
  public static final int btn_radio_off_focused = 2131230885;
  /** The constant btn_radio_off_mtrl. */
  public static final int btn_radio_off_mtrl = 2131230886;
  /** The constant btn_radio_off_normal. */
  public static final int btn_radio_off_normal = 2131230887;
  /** The constant btn_radio_off_pressed. */
  public static final int btn_radio_off_pressed = 2131230888;
  /**
   * The constant btn_radio_off_to_on_mtrl_animation.
   */
  public static final int btn_radio_off_to_on_mtrl_animation = 2131230889;
  /** The constant btn_radio_on_disabled. */
  public static final int btn_radio_on_disabled = 2131230890;
  /** The constant btn_radio_on_disabled_focused. */
  public static final int btn_radio_on_disabled_focused = 2131230891;
  /** The constant btn_radio_on_focused. */
  public static final int btn_radio_on_focused = 2131230892;
  /** The constant btn_radio_on_mtrl. */
  public static final int btn_radio_on_mtrl = 2131230893;
  /** The constant btn_radio_on_normal. */
  public static final int btn_radio_on_normal = 2131230894;
  /** The constant btn_radio_on_pressed. */
  public static final int btn_radio_on_pressed = 2131230895;
  /** The constant btn_radio_on_to_off_mtrl_animation. */
  public static final int btn_radio_on_to_off_mtrl_animation = 2131230896;
  /** The constant btn_radio_selector. */
  public static final int btn_radio_selector = 2131230897;
  /** The constant checkmark_selector. */
  public static final int checkmark_selector = 2131230898;
  /** The constant com_mixpanel_android_arrowleft. */
  public static final int com_mixpanel_android_arrowleft = 2131230922;
  /** The constant com_mixpanel_android_arrowleft_faded. */
  public static final int com_mixpanel_android_arrowleft_faded = 2131230923;
  /** The constant com_mixpanel_android_arrowleft_insets. */
  public static final int com_mixpanel_android_arrowleft_insets = 2131230924;
  /** The constant com_mixpanel_android_arrowleft_states. */
  public static final int com_mixpanel_android_arrowleft_states = 2131230925;
  /** The constant com_mixpanel_android_arrowright. */
  public static final int com_mixpanel_android_arrowright = 2131230926;
  /** The constant com_mixpanel_android_arrowright_faded. */
  public static final int com_mixpanel_android_arrowright_faded = 2131230927;
  /** The constant com_mixpanel_android_arrowright_insets. */
  public static final int com_mixpanel_android_arrowright_insets = 2131230928;
  /** The constant com_mixpanel_android_arrowright_states. */
  public static final int com_mixpanel_android_arrowright_states = 2131230929;
  /** The constant com_mixpanel_android_checkmark. */
  public static final int com_mixpanel_android_checkmark = 2131230930;
  /** The constant com_mixpanel_android_checkmark_states. */
  public static final int com_mixpanel_android_checkmark_states = 2131230931;
  /** The constant com_mixpanel_android_choice_first_states. */
  public static final int com_mixpanel_android_choice_first_states = 2131230932;
  /** The constant com_mixpanel_android_choice_last_states. */
  public static final int com_mixpanel_android_choice_last_states = 2131230933;
  /** The constant com_mixpanel_android_choice_middle_states. */
  public static final int com_mixpanel_android_choice_middle_states = 2131230934;
  /** The constant com_mixpanel_android_close. */
  public static final int com_mixpanel_android_close = 2131230935;
  /** The constant com_mixpanel_android_close_new. */
  public static final int com_mixpanel_android_close_new = 2131230936;
  /** The constant com_mixpanel_android_ic_bell. */
  public static final int com_mixpanel_android_ic_bell = 2131230937;
  /** The constant com_mixpanel_android_ic_clipboard_checkmark. */
  public static final int com_mixpanel_android_ic_clipboard_checkmark = 2131230938;
  /** The constant com_mixpanel_android_ic_coin. */
  public static final int com_mixpanel_android_ic_coin = 2131230939;
  /** The constant com_mixpanel_android_ic_flag. */
  public static final int com_mixpanel_android_ic_flag = 2131230940;
  /** The constant com_mixpanel_android_ic_gear. */
  public static final int com_mixpanel_android_ic_gear = 2131230941;
  /** The constant com_mixpanel_android_ic_inbox. */
  public static final int com_mixpanel_android_ic_inbox = 2131230942;
  /** The constant com_mixpanel_android_ic_megaphone. */
  public static final int com_mixpanel_android_ic_megaphone = 2131230943;
  /** The constant com_mixpanel_android_ic_phone. */
  public static final int com_mixpanel_android_ic_phone = 2131230944;
  /** The constant com_mixpanel_android_ic_rocket. */
  public static final int com_mixpanel_android_ic_rocket = 2131230945;
  /** The constant com_mixpanel_android_ic_sale_tag. */
  public static final int com_mixpanel_android_ic_sale_tag = 2131230946;
  /** The constant com_mixpanel_android_ic_sync. */
  public static final int com_mixpanel_android_ic_sync = 2131230947;
  /** The constant com_mixpanel_android_ic_trophy. */
  public static final int com_mixpanel_android_ic_trophy = 2131230948;
  /** The constant com_mixpanel_android_ic_vip. */
  public static final int com_mixpanel_android_ic_vip = 2131230949;
  /** The constant com_mixpanel_android_ic_warning. */
  public static final int com_mixpanel_android_ic_warning = 2131230950;
  /** The constant com_mixpanel_android_logo. */
  public static final int com_mixpanel_android_logo = 2131230951;
  /** The constant com_mixpanel_android_mini_inapp_rounded. */
  public static final int com_mixpanel_android_mini_inapp_rounded = 2131230952;
  /** The constant com_mixpanel_android_nocolor_list. */
  public static final int com_mixpanel_android_nocolor_list = 2131230953;
  /** The constant com_mixpanel_android_rounded_bottom. */
  public static final int com_mixpanel_android_rounded_bottom = 2131230954;
  /** The constant com_mixpanel_android_rounded_bottom_selected. */
  public static final int com_mixpanel_android_rounded_bottom_selected = 2131230955;
  /** The constant com_mixpanel_android_rounded_top. */
  public static final int com_mixpanel_android_rounded_top = 2131230956;
  /** The constant com_mixpanel_android_rounded_top_selected. */
  public static final int com_mixpanel_android_rounded_top_selected = 2131230957;
  /** The constant com_mixpanel_android_square. */
  public static final int com_mixpanel_android_square = 2131230958;
  /** The constant com_mixpanel_android_square_dropshadow. */
  public static final int com_mixpanel_android_square_dropshadow = 2131230959;
  /** The constant com_mixpanel_android_square_nodropshadow. */
  public static final int com_mixpanel_android_square_nodropshadow = 2131230960;
  /** The constant com_mixpanel_android_square_selected. */
  public static final int com_mixpanel_android_square_selected = 2131230961;
  /** The constant com_mixpanel_android_text_answer_border. */
  public static final int com_mixpanel_android_text_answer_border = 2131230962;
  /** The constant common_full_open_on_phone. */
  public static final int common_full_open_on_phone = 2131230963;
  /** The constant common_google_signin_btn_icon_dark. */
  public static final int common_google_signin_btn_icon_dark = 2131230964;
  /** The constant common_google_signin_btn_icon_dark_focused. */
  public static final int common_google_signin_btn_icon_dark_focused = 2131230965;
  /** The constant common_google_signin_btn_icon_dark_normal. */
  public static final int common_google_signin_btn_icon_dark_normal = 2131230966;
  /** The constant common_google_signin_btn_icon_dark_normal_background. */
  public static final int common_google_signin_btn_icon_dark_normal_background = 2131230967;
  /** The constant common_google_signin_btn_icon_disabled. */
  public static final int common_google_signin_btn_icon_disabled = 2131230968;
  /** The constant common_google_signin_btn_icon_light. */
  public static final int common_google_signin_btn_icon_light = 2131230969;
  /** The constant common_google_signin_btn_icon_light_focused. */
  public static final int common_google_signin_btn_icon_light_focused = 2131230970;
  /** The constant common_google_signin_btn_icon_light_normal. */
  public static final int common_google_signin_btn_icon_light_normal = 2131230971;
  /**
   * The constant common_google_signin_btn_icon_light_normal_background.
   */
  public static final int common_google_signin_btn_icon_light_normal_background = 2131230972;
  /** The constant common_google_signin_btn_text_dark. */
  public static final int common_google_signin_btn_text_dark = 2131230973;
  /** The constant common_google_signin_btn_text_dark_focused. */
  public static final int common_google_signin_btn_text_dark_focused = 2131230974;
  /** The constant common_google_signin_btn_text_dark_normal. */
  public static final int common_google_signin_btn_text_dark_normal = 2131230975;
  /**
   * The constant common_google_signin_btn_text_dark_normal_background.
   */
  public static final int common_google_signin_btn_text_dark_normal_background = 2131230976;
  /** The constant common_google_signin_btn_text_disabled. */
  public static final int common_google_signin_btn_text_disabled = 2131230977;
  /** The constant common_google_signin_btn_text_light. */
  public static final int common_google_signin_btn_text_light = 2131230978;
  /** The constant common_google_signin_btn_text_light_focused. */
  public static final int common_google_signin_btn_text_light_focused = 2131230979;
  /** The constant common_google_signin_btn_text_light_normal. */
  public static final int common_google_signin_btn_text_light_normal = 2131230980;
  /**
   * The constant common_google_signin_btn_text_light_normal_background.
   */
  public static final int common_google_signin_btn_text_light_normal_background = 2131230981;
  /** The constant design_fab_background. */
  public static final int design_fab_background = 2131230982;
  /** The constant design_ic_visibility. */
  public static final int design_ic_visibility = 2131230983;
  /** The constant design_ic_visibility_off. */
  public static final int design_ic_visibility_off = 2131230984;
  /** The constant design_password_eye. */
  public static final int design_password_eye = 2131230985;
  /** The constant design_snackbar_background. */
  public static final int design_snackbar_background = 2131230986;
  /** The constant divider_line_dotted. */
  public static final int divider_line_dotted = 2131230987;
  /** The constant divider_line_straight. */
  public static final int divider_line_straight = 2131230988;
  /** The constant dropdownclosed. */
  public static final int dropdownclosed = 2131230990;
  /** The constant dropdownopen. */
  public static final int dropdownopen = 2131230991;
  /** The constant googleg_disabled_color_18. */
  public static final int googleg_disabled_color_18 = 2131230995;
  /** The constant googleg_standard_color_18. */
  public static final int googleg_standard_color_18 = 2131230996;
  /** The constant ic_action_add. */
  public static final int ic_action_add = 2131230997;
  /** The constant ic_action_back. */
  public static final int ic_action_back = 2131230998;
  /** The constant ic_action_close. */
  public static final int ic_action_close = 2131231000;
  /** The constant ic_logo. */
  public static final int ic_logo;
  /** The constant ic_action_delete. */
  public static final int ic_action_delete = 2131231001;
  /** The constant ic_action_done. */
  public static final int ic_action_done = 2131231002;
  /** The constant ic_action_edit. */
  public static final int ic_action_edit = 2131231003;
  /** The constant ic_action_filter. */
  public static final int ic_action_filter = 2131231004;
  /** The constant ic_action_more_vert. */
  public static final int ic_action_more_vert = 2131231007;
  /** The constant ic_action_refresh. */
  public static final int ic_action_refresh = 2131231008;
  /** The constant ic_action_retrieve. */
  public static final int ic_action_retrieve = 2131231009;
  /** The constant ic_action_switchfeature. */
  public static final int ic_action_switchfeature = 2131231012;
  /** The constant ic_action_upload. */
  public static final int ic_action_upload = 2131231013;
  /** The constant ic_add_account_banner_benefit. */
  public static final int ic_add_account_banner_benefit = 2131231014;
  /** The constant ic_add_account_banner_security. */
  public static final int ic_add_account_banner_security = 2131231015;
  /** The constant ic_ag. */
  public static final int ic_ag = 2131231016;
  /** The constant ic_alert_error. */
  public static final int ic_alert_error = 2131231017;
  /** The constant ic_alert_info. */
  public static final int ic_alert_info = 2131231018;
  /** The constant ic_alert_success. */
  public static final int ic_alert_success = 2131231019;
  /** The constant ic_alert_warning. */
  public static final int ic_alert_warning = 2131231020;
  /** The constant ic_arrow_back_black_24. */
  public static final int ic_arrow_back_black_24 = 2131231021;
  /** The constant ic_arrow_down_24dp. */
  public static final int ic_arrow_down_24dp = 2131231023;
  /** The constant ic_badge_ribbon. */
  public static final int ic_badge_ribbon = 2131231025;
  /** The constant ic_big_arrow_down. */
  public static final int ic_big_arrow_down = 2131231026;
  /** The constant ic_calendar. */
  public static final int ic_calendar = 2131231027;
  /** The constant ic_check_image_mobile. */
  public static final int ic_check_image_mobile = 2131231028;
  /** The constant ic_checkmark. */
  public static final int ic_checkmark = 2131231029;
  /** The constant ic_checkmark_selected. */
  public static final int ic_checkmark_selected = 2131231030;
  /** The constant ic_checkmark_selected_disabled. */
  public static final int ic_checkmark_selected_disabled = 2131231031;
  /** The constant ic_checkmark_unselected. */
  public static final int ic_checkmark_unselected = 2131231032;
  /** The constant ic_chevron_down. */
  public static final int ic_chevron_down = 2131231033;
  /** The constant ic_chevron_right. */
  public static final int ic_chevron_right = 2131231034;
  /** The constant ic_clear_black_24. */
  public static final int ic_clear_black_24 = 2131231035;
  /** The constant ic_clock_black_24dp. */
  public static final int ic_clock_black_24dp = 2131231036;
  /** The constant ic_collapse. */
  public static final int ic_collapse = 2131231037;
  /** The constant ic_completeness_be_informed_investment_checkup. */
  public static final int ic_completeness_be_informed_investment_checkup = 2131231039;
  /** The constant ic_completeness_be_informed_last_step. */
  public static final int ic_completeness_be_informed_last_step = 2131231040;
  /** The constant ic_completeness_be_informed_pc_cash_enrollment. */
  public static final int ic_completeness_be_informed_pc_cash_enrollment = 2131231041;
  /** The constant ic_completeness_be_informed_retirement_planner. */
  public static final int ic_completeness_be_informed_retirement_planner = 2131231042;
  /** The constant ic_completeness_be_informed_view_budgeting. */
  public static final int ic_completeness_be_informed_view_budgeting = 2131231043;
  /** The constant ic_completeness_be_informed_view_holdings. */
  public static final int ic_completeness_be_informed_view_holdings = 2131231044;
  /** The constant ic_completeness_link_accounts_bank. */
  public static final int ic_completeness_link_accounts_bank = 2131231045;
  /** The constant ic_completeness_link_accounts_credit_card. */
  public static final int ic_completeness_link_accounts_credit_card = 2131231046;
  /** The constant ic_completeness_link_accounts_investment. */
  public static final int ic_completeness_link_accounts_investment = 2131231047;
  /** The constant ic_completeness_link_accounts_mannual_for_home. */
  public static final int ic_completeness_link_accounts_mannual_for_home = 2131231048;
  /** The constant ic_completeness_link_accounts_mortgage_or_loan. */
  public static final int ic_completeness_link_accounts_mortgage_or_loan = 2131231049;
  /** The constant ic_dashed_line. */
  public static final int ic_dashed_line = 2131231050;
  /** The constant ic_empower_advisor_placeholder. */
  public static final int ic_empower_advisor_placeholder;
  /** The constant ic_expand. */
  public static final int ic_expand = 2131231053;
  /** The constant ic_goals_annual_savings. */
  public static final int ic_goals_annual_savings = 2131231057;
  /** The constant ic_goals_annuity_income. */
  public static final int ic_goals_annuity_income = 2131231058;
  /** The constant ic_goals_charity_gift. */
  public static final int ic_goals_charity_gift = 2131231059;
  /** The constant ic_goals_dependent_support. */
  public static final int ic_goals_dependent_support = 2131231060;
  /** The constant ic_goals_education. */
  public static final int ic_goals_education = 2131231061;
  /** The constant ic_goals_health_care. */
  public static final int ic_goals_health_care = 2131231062;
  /** The constant ic_goals_home_purchase. */
  public static final int ic_goals_home_purchase = 2131231063;
  /** The constant ic_goals_inheritance. */
  public static final int ic_goals_inheritance = 2131231064;
  /** The constant ic_goals_other_expense. */
  public static final int ic_goals_other_expense = 2131231065;
  /** The constant ic_goals_other_income. */
  public static final int ic_goals_other_income = 2131231066;
  /** The constant ic_goals_pension_income. */
  public static final int ic_goals_pension_income = 2131231067;
  /** The constant ic_goals_property_sale. */
  public static final int ic_goals_property_sale = 2131231068;
  /** The constant ic_goals_renovation. */
  public static final int ic_goals_renovation = 2131231069;
  /** The constant ic_goals_rental_income. */
  public static final int ic_goals_rental_income = 2131231070;
  /** The constant ic_goals_retired_spouse_spending. */
  public static final int ic_goals_retired_spouse_spending = 2131231071;
  /** The constant ic_goals_retirement_spending. */
  public static final int ic_goals_retirement_spending = 2131231072;
  /** The constant ic_goals_social_security_income. */
  public static final int ic_goals_social_security_income = 2131231073;
  /** The constant ic_goals_spouse_social_security_income. */
  public static final int ic_goals_spouse_social_security_income = 2131231074;
  /** The constant ic_goals_vacation. */
  public static final int ic_goals_vacation = 2131231075;
  /** The constant ic_goals_vehicle. */
  public static final int ic_goals_vehicle = 2131231076;
  /** The constant ic_goals_wedding. */
  public static final int ic_goals_wedding = 2131231077;
  /** The constant ic_goals_work_income. */
  public static final int ic_goals_work_income = 2131231078;
  /** The constant ic_goals_working_spouse_income. */
  public static final int ic_goals_working_spouse_income = 2131231079;
  /** The constant ic_icon_sun. */
  public static final int ic_icon_sun = 2131231086;
  /** The constant ic_info. */
  public static final int ic_info = 2131231089;
  /** The constant ic_keyboard_black_24dp. */
  public static final int ic_keyboard_black_24dp = 2131231090;
  /** The constant ic_m3_chip_check. */
  public static final int ic_m3_chip_check = 2131231093;
  /** The constant ic_m3_chip_checked_circle. */
  public static final int ic_m3_chip_checked_circle = 2131231094;
  /** The constant ic_m3_chip_close. */
  public static final int ic_m3_chip_close = 2131231095;
  /** The constant ic_mtrl_checked_circle. */
  public static final int ic_mtrl_checked_circle = 2131231097;
  /** The constant ic_mtrl_chip_checked_black. */
  public static final int ic_mtrl_chip_checked_black = 2131231098;
  /** The constant ic_mtrl_chip_checked_circle. */
  public static final int ic_mtrl_chip_checked_circle = 2131231099;
  /** The constant ic_mtrl_chip_close_circle. */
  public static final int ic_mtrl_chip_close_circle = 2131231100;
  /** The constant ic_ot. */
  public static final int ic_ot = 2131231101;
  /** The constant ic_radio_selected. */
  public static final int ic_radio_selected = 2131231108;
  /** The constant ic_radio_selected_disabled. */
  public static final int ic_radio_selected_disabled = 2131231109;
  /** The constant ic_radio_unselected. */
  public static final int ic_radio_unselected = 2131231110;
  /** The constant ic_radio_unselected_disabled. */
  public static final int ic_radio_unselected_disabled = 2131231111;
  /** The constant ic_remove. */
  public static final int ic_remove = 2131231112;
  /** The constant ic_reorder. */
  public static final int ic_reorder = 2131231113;
  /** The constant ic_search. */
  public static final int ic_search = 2131231114;
  /** The constant ic_search_black_24. */
  public static final int ic_search_black_24 = 2131231115;
  /** The constant ic_sort_arrow_20_down. */
  public static final int ic_sort_arrow_20_down = 2131231117;
  /** The constant ic_sort_arrow_20_none. */
  public static final int ic_sort_arrow_20_none = 2131231118;
  /** The constant ic_sort_arrow_20_up. */
  public static final int ic_sort_arrow_20_up = 2131231119;
  /** The constant ic_sort_arrow_24_down. */
  public static final int ic_sort_arrow_24_down = 2131231120;
  /** The constant ic_sort_arrow_24_none. */
  public static final int ic_sort_arrow_24_none = 2131231121;
  /** The constant ic_sort_arrow_24_up. */
  public static final int ic_sort_arrow_24_up = 2131231122;
  /** The constant ic_spinner_background. */
  public static final int ic_spinner_background = 2131231123;
  /** The constant ic_spinner_background_empower. */
  public static final int ic_spinner_background_empower = 2131231124;
  /** The constant ic_split_transaction. */
  public static final int ic_split_transaction = 2131231125;
  /** The constant ic_star. */
  public static final int ic_star = 2131231126;
  /** The constant ic_star_disabled. */
  public static final int ic_star_disabled = 2131231127;
  /** The constant ic_star_enabled. */
  public static final int ic_star_enabled = 2131231128;
  /** The constant ic_swap_calls. */
  public static final int ic_swap_calls = 2131231130;
  /** The constant ic_tax_building. */
  public static final int ic_tax_building = 2131231131;
  /** The constant ic_thumbup. */
  public static final int ic_thumbup = 2131231133;
  /** The constant ic_time_zones. */
  public static final int ic_time_zones;
  /** The constant ic_transaction_image. */
  public static final int ic_transaction_image = 2131231135;
  /** The constant ic_transaction_tag. */
  public static final int ic_transaction_tag = 2131231136;
  /** The constant ic_warning. */
  public static final int ic_warning = 2131231149;
  /** The constant icon_firmhome. */
  public static final int icon_firmhome = 2131231162;
  /** The constant icon_recommendation_target_allocation. */
  public static final int icon_recommendation_target_allocation = 2131231171;
  /** The constant icon_share_referral. */
  public static final int icon_share_referral = 2131231172;
  /** The constant icon_smart_withdrawal_harvest. */
  public static final int icon_smart_withdrawal_harvest = 2131231173;
  /** The constant icon_smart_withdrawal_rmd. */
  public static final int icon_smart_withdrawal_rmd = 2131231174;
  /** The constant icon_smart_withdrawal_roth. */
  public static final int icon_smart_withdrawal_roth = 2131231175;
  /** The constant img_zero_accounts. */
  public static final int img_zero_accounts = 2131231178;
  /** The constant img_zero_accounts_dark. */
  public static final int img_zero_accounts_dark = 2131231179;
  /** The constant img_zero_cashflow. */
  public static final int img_zero_cashflow = 2131231180;
  /** The constant img_zero_cashflow_dark. */
  public static final int img_zero_cashflow_dark = 2131231181;
  /** The constant img_zero_education_planner. */
  public static final int img_zero_education_planner = 2131231182;
  /** The constant img_zero_education_planner_dark. */
  public static final int img_zero_education_planner_dark = 2131231183;
  /** The constant img_zero_forecast. */
  public static final int img_zero_forecast = 2131231184;
  /** The constant img_zero_forecast_dark. */
  public static final int img_zero_forecast_dark = 2131231185;
  /** The constant img_zero_investment_checkup. */
  public static final int img_zero_investment_checkup = 2131231186;
  /** The constant img_zero_investment_checkup_dark. */
  public static final int img_zero_investment_checkup_dark = 2131231187;
  /** The constant img_zero_portfolio. */
  public static final int img_zero_portfolio = 2131231188;
  /** The constant img_zero_portfolio_dark. */
  public static final int img_zero_portfolio_dark = 2131231189;
  /** The constant left_bond_mix_background. */
  public static final int left_bond_mix_background = 2131231190;
  /** The constant logo_amfunds. */
  public static final int logo_amfunds = 2131231192;
  /** The constant logo_empower. */
  public static final int logo_empower = 2131231193;
  /** The constant logo_jpm. */
  public static final int logo_jpm = 2131231194;
  /** The constant logo_metlife. */
  public static final int logo_metlife = 2131231195;
  /** The constant logo_zillow. */
  public static final int logo_zillow = 2131231196;
  /** The constant m3_avd_hide_password. */
  public static final int m3_avd_hide_password = 2131231197;
  /** The constant m3_avd_show_password. */
  public static final int m3_avd_show_password = 2131231198;
  /** The constant m3_bottom_sheet_drag_handle. */
  public static final int m3_bottom_sheet_drag_handle = 2131231199;
  /** The constant m3_password_eye. */
  public static final int m3_password_eye = 2131231200;
  /** The constant m3_popupmenu_background_overlay. */
  public static final int m3_popupmenu_background_overlay = 2131231201;
  /** The constant m3_radiobutton_ripple. */
  public static final int m3_radiobutton_ripple = 2131231202;
  /** The constant m3_selection_control_ripple. */
  public static final int m3_selection_control_ripple = 2131231203;
  /** The constant m3_tabs_background. */
  public static final int m3_tabs_background = 2131231204;
  /** The constant m3_tabs_line_indicator. */
  public static final int m3_tabs_line_indicator = 2131231205;
  /** The constant m3_tabs_rounded_line_indicator. */
  public static final int m3_tabs_rounded_line_indicator = 2131231206;
  /** The constant m3_tabs_transparent_background. */
  public static final int m3_tabs_transparent_background = 2131231207;
  /** The constant material_cursor_drawable. */
  public static final int material_cursor_drawable = 2131231208;
  /** The constant material_ic_calendar_black_24dp. */
  public static final int material_ic_calendar_black_24dp = 2131231209;
  /** The constant material_ic_clear_black_24dp. */
  public static final int material_ic_clear_black_24dp = 2131231210;
  /** The constant material_ic_edit_black_24dp. */
  public static final int material_ic_edit_black_24dp = 2131231211;
  /** The constant material_ic_keyboard_arrow_left_black_24dp. */
  public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231212;
  /** The constant material_ic_keyboard_arrow_next_black_24dp. */
  public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231213;
  /** The constant material_ic_keyboard_arrow_previous_black_24dp. */
  public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231214;
  /** The constant material_ic_keyboard_arrow_right_black_24dp. */
  public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231215;
  /** The constant material_ic_menu_arrow_down_black_24dp. */
  public static final int material_ic_menu_arrow_down_black_24dp = 2131231216;
  /** The constant material_ic_menu_arrow_up_black_24dp. */
  public static final int material_ic_menu_arrow_up_black_24dp = 2131231217;
  /** The constant menu_dropdown_panel_pcmenu. */
  public static final int menu_dropdown_panel_pcmenu = 2131231218;
  /** The constant mtrl_bottomsheet_drag_handle. */
  public static final int mtrl_bottomsheet_drag_handle = 2131231228;
  /** The constant mtrl_checkbox_button. */
  public static final int mtrl_checkbox_button = 2131231229;
  /** The constant mtrl_checkbox_button_checked_unchecked. */
  public static final int mtrl_checkbox_button_checked_unchecked = 2131231230;
  /** The constant mtrl_checkbox_button_icon. */
  public static final int mtrl_checkbox_button_icon = 2131231231;
  /** The constant mtrl_checkbox_button_icon_checked_indeterminate. */
  public static final int mtrl_checkbox_button_icon_checked_indeterminate = 2131231232;
  /** The constant mtrl_checkbox_button_icon_checked_unchecked. */
  public static final int mtrl_checkbox_button_icon_checked_unchecked = 2131231233;
  /** The constant mtrl_checkbox_button_icon_indeterminate_checked. */
  public static final int mtrl_checkbox_button_icon_indeterminate_checked = 2131231234;
  /** The constant mtrl_checkbox_button_icon_indeterminate_unchecked. */
  public static final int mtrl_checkbox_button_icon_indeterminate_unchecked = 2131231235;
  /** The constant mtrl_checkbox_button_icon_unchecked_checked. */
  public static final int mtrl_checkbox_button_icon_unchecked_checked = 2131231236;
  /** The constant mtrl_checkbox_button_icon_unchecked_indeterminate. */
  public static final int mtrl_checkbox_button_icon_unchecked_indeterminate = 2131231237;
  /** The constant mtrl_checkbox_button_unchecked_checked. */
  public static final int mtrl_checkbox_button_unchecked_checked = 2131231238;
  /** The constant mtrl_dialog_background. */
  public static final int mtrl_dialog_background = 2131231239;
  /** The constant mtrl_dropdown_arrow. */
  public static final int mtrl_dropdown_arrow = 2131231240;
  /** The constant mtrl_ic_arrow_drop_down. */
  public static final int mtrl_ic_arrow_drop_down = 2131231241;
  /** The constant mtrl_ic_arrow_drop_up. */
  public static final int mtrl_ic_arrow_drop_up = 2131231242;
  /** The constant mtrl_ic_cancel. */
  public static final int mtrl_ic_cancel = 2131231243;
  /** The constant mtrl_ic_check_mark. */
  public static final int mtrl_ic_check_mark = 2131231244;
  /** The constant mtrl_ic_checkbox_checked. */
  public static final int mtrl_ic_checkbox_checked = 2131231245;
  /** The constant mtrl_ic_checkbox_unchecked. */
  public static final int mtrl_ic_checkbox_unchecked = 2131231246;
  /** The constant mtrl_ic_error. */
  public static final int mtrl_ic_error = 2131231247;
  /** The constant mtrl_ic_indeterminate. */
  public static final int mtrl_ic_indeterminate = 2131231248;
  /** The constant mtrl_navigation_bar_item_background. */
  public static final int mtrl_navigation_bar_item_background = 2131231249;
  /** The constant mtrl_popupmenu_background. */
  public static final int mtrl_popupmenu_background = 2131231250;
  /** The constant mtrl_popupmenu_background_overlay. */
  public static final int mtrl_popupmenu_background_overlay = 2131231251;
  /** The constant mtrl_switch_thumb. */
  public static final int mtrl_switch_thumb = 2131231252;
  /** The constant mtrl_switch_thumb_checked. */
  public static final int mtrl_switch_thumb_checked = 2131231253;
  /** The constant mtrl_switch_thumb_checked_pressed. */
  public static final int mtrl_switch_thumb_checked_pressed = 2131231254;
  /** The constant mtrl_switch_thumb_checked_unchecked. */
  public static final int mtrl_switch_thumb_checked_unchecked = 2131231255;
  /** The constant mtrl_switch_thumb_pressed. */
  public static final int mtrl_switch_thumb_pressed = 2131231256;
  /** The constant mtrl_switch_thumb_pressed_checked. */
  public static final int mtrl_switch_thumb_pressed_checked = 2131231257;
  /** The constant mtrl_switch_thumb_pressed_unchecked. */
  public static final int mtrl_switch_thumb_pressed_unchecked = 2131231258;
  /** The constant mtrl_switch_thumb_unchecked. */
  public static final int mtrl_switch_thumb_unchecked = 2131231259;
  /** The constant mtrl_switch_thumb_unchecked_checked. */
  public static final int mtrl_switch_thumb_unchecked_checked = 2131231260;
  /** The constant mtrl_switch_thumb_unchecked_pressed. */
  public static final int mtrl_switch_thumb_unchecked_pressed = 2131231261;
  /** The constant mtrl_switch_track. */
  public static final int mtrl_switch_track = 2131231262;
  /** The constant mtrl_switch_track_decoration. */
  public static final int mtrl_switch_track_decoration = 2131231263;
  /** The constant mtrl_tabs_default_indicator. */
  public static final int mtrl_tabs_default_indicator = 2131231264;
  /** The constant navigation_empty_icon. */
  public static final int navigation_empty_icon = 2131231265;
  /** The constant notification_action_background. */
  public static final int notification_action_background = 2131231266;
  /** The constant notification_bg. */
  public static final int notification_bg = 2131231267;
  /** The constant notification_bg_low. */
  public static final int notification_bg_low = 2131231268;
  /** The constant notification_bg_low_normal. */
  public static final int notification_bg_low_normal = 2131231269;
  /** The constant notification_bg_low_pressed. */
  public static final int notification_bg_low_pressed = 2131231270;
  /** The constant notification_bg_normal. */
  public static final int notification_bg_normal = 2131231271;
  /** The constant notification_bg_normal_pressed. */
  public static final int notification_bg_normal_pressed = 2131231272;
  /** The constant notification_icon_background. */
  public static final int notification_icon_background = 2131231273;
  /** The constant notification_template_icon_bg. */
  public static final int notification_template_icon_bg = 2131231274;
  /** The constant notification_template_icon_low_bg. */
  public static final int notification_template_icon_low_bg = 2131231275;
  /** The constant notification_tile_bg. */
  public static final int notification_tile_bg = 2131231276;
  /** The constant notify_panel_notification_icon_bg. */
  public static final int notify_panel_notification_icon_bg = 2131231277;
  /** The constant ot_back_arrow. */
  public static final int ot_back_arrow = 2131231278;
  /** The constant ot_back_tvarrow. */
  public static final int ot_back_tvarrow = 2131231279;
  /** The constant ot_banner_round_bg. */
  public static final int ot_banner_round_bg = 2131231280;
  /** The constant ot_filter_icon_search. */
  public static final int ot_filter_icon_search = 2131231281;
  /** The constant ot_filter_list_grayed_out. */
  public static final int ot_filter_list_grayed_out = 2131231282;
  /** The constant ot_forward_arrow. */
  public static final int ot_forward_arrow = 2131231283;
  /** The constant ot_forward_tvarrow. */
  public static final int ot_forward_tvarrow = 2131231284;
  /** The constant ot_group_item_bg_style. */
  public static final int ot_group_item_bg_style = 2131231285;
  /** The constant ot_ic_close. */
  public static final int ot_ic_close = 2131231286;
  /** The constant ot_ic_close_dark. */
  public static final int ot_ic_close_dark = 2131231287;
  /** The constant ot_ic_copy. */
  public static final int ot_ic_copy = 2131231288;
  /** The constant ot_ic_filter_selected. */
  public static final int ot_ic_filter_selected = 2131231289;
  /** The constant ot_list_bullet. */
  public static final int ot_list_bullet = 2131231290;
  /** The constant ot_notif_loading. */
  public static final int ot_notif_loading = 2131231291;
  /** The constant ot_notif_tick. */
  public static final int ot_notif_tick = 2131231292;
  /** The constant ot_search_border. */
  public static final int ot_search_border = 2131231293;
  /** The constant ot_tv_close. */
  public static final int ot_tv_close = 2131231294;
  /** The constant ot_tv_round_bg. */
  public static final int ot_tv_round_bg = 2131231295;
  /** The constant ot_tv_round_bg_selected. */
  public static final int ot_tv_round_bg_selected = 2131231296;
  /** The constant ot_tv_scrollbar. */
  public static final int ot_tv_scrollbar = 2131231297;
  /** The constant ot_tv_tickmark. */
  public static final int ot_tv_tickmark = 2131231298;
  /** The constant ot_tv_tickmark_white. */
  public static final int ot_tv_tickmark_white = 2131231299;
  /** The constant ot_vendor_filter_bg. */
  public static final int ot_vendor_filter_bg = 2131231300;
  /** The constant ot_vl_alphabet_button_bg. */
  public static final int ot_vl_alphabet_button_bg = 2131231301;
  /** The constant ottv_layout_bg. */
  public static final int ottv_layout_bg = 2131231302;
  /** The constant pc_progress_bar_text. */
  public static final int pc_progress_bar_text = 2131231303;
  /** The constant pcb_openaccount_complete. */
  public static final int pcb_openaccount_complete = 2131231306;
  /** The constant powered_by_ot. */
  public static final int powered_by_ot = 2131231312;
  /** The constant preference_list_divider_material. */
  public static final int preference_list_divider_material = 2131231313;
  /** The constant radio_selector. */
  public static final int radio_selector = 2131231314;
  /** The constant right_bond_mix_background. */
  public static final int right_bond_mix_background = 2131231315;
  /** The constant scrubber_control_disabled. */
  public static final int scrubber_control_disabled = 2131231316;
  /** The constant scrubber_control_disabled_focused. */
  public static final int scrubber_control_disabled_focused = 2131231317;
  /** The constant scrubber_control_focused. */
  public static final int scrubber_control_focused = 2131231318;
  /** The constant scrubber_control_normal. */
  public static final int scrubber_control_normal = 2131231319;
  /** The constant scrubber_control_pressed. */
  public static final int scrubber_control_pressed = 2131231320;
  /** The constant scrubber_control_selector. */
  public static final int scrubber_control_selector = 2131231321;
  /** The constant scrubber_primary. */
  public static final int scrubber_primary = 2131231322;
  /** The constant scrubber_progress. */
  public static final int scrubber_progress = 2131231323;
  /** The constant scrubber_secondary. */
  public static final int scrubber_secondary = 2131231324;
  /** The constant scrubber_track. */
  public static final int scrubber_track = 2131231325;
  /** The constant selectable_background_pcmenu. */
  public static final int selectable_background_pcmenu = 2131231326;
  /** The constant spinner_ab_default_pcmenu. */
  public static final int spinner_ab_default_pcmenu = 2131231329;
  /** The constant spinner_ab_disabled_pcmenu. */
  public static final int spinner_ab_disabled_pcmenu = 2131231330;
  /** The constant spinner_ab_focused_pcmenu. */
  public static final int spinner_ab_focused_pcmenu = 2131231331;
  /** The constant spinner_ab_pressed_pcmenu. */
  public static final int spinner_ab_pressed_pcmenu = 2131231332;
  /** The constant spinner_background_ab_pcmenu. */
  public static final int spinner_background_ab_pcmenu = 2131231333;
  /** The constant spinner_default_light. */
  public static final int spinner_default_light = 2131231339;
  /** The constant spinner_disabled_light. */
  public static final int spinner_disabled_light = 2131231340;
  /** The constant spinner_focused_light. */
  public static final int spinner_focused_light = 2131231341;
  /** The constant spinner_pressed_light. */
  public static final int spinner_pressed_light = 2131231342;
  /** The constant spinner_selector. */
  public static final int spinner_selector = 2131231343;
  /** The constant step_number_selected. */
  public static final int step_number_selected = 2131231344;
  /** The constant step_number_unselected. */
  public static final int step_number_unselected = 2131231345;
  /** The constant test_level_drawable. */
  public static final int test_level_drawable = 2131231347;
  /** The constant textfield_activated_dark. */
  public static final int textfield_activated_dark = 2131231348;
  /** The constant textfield_activated_light. */
  public static final int textfield_activated_light = 2131231349;
  /** The constant textfield_default_dark. */
  public static final int textfield_default_dark = 2131231350;
  /** The constant textfield_default_light. */
  public static final int textfield_default_light = 2131231351;
  /** The constant textfield_disabled_dark. */
  public static final int textfield_disabled_dark = 2131231352;
  /** The constant textfield_disabled_focused_dark. */
  public static final int textfield_disabled_focused_dark = 2131231353;
  /** The constant textfield_disabled_focused_light. */
  public static final int textfield_disabled_focused_light = 2131231354;
  /** The constant textfield_disabled_light. */
  public static final int textfield_disabled_light = 2131231355;
  /** The constant textfield_focused_dark. */
  public static final int textfield_focused_dark = 2131231356;
  /** The constant textfield_focused_light. */
  public static final int textfield_focused_light = 2131231357;
  /** The constant textfield_selector. */
  public static final int textfield_selector = 2131231358;
  /** The constant tooltip_frame_dark. */
  public static final int tooltip_frame_dark = 2131231360;
  /** The constant tooltip_frame_light. */
  public static final int tooltip_frame_light = 2131231361;

  // Assigned at class initialization, so these are not compile-time constants.
  static {
    // Java requires each blank static final field to be assigned exactly once before the static
    // initializer finishes. Deleting this line or adding a second assignment to the same field is
    // a compile error, and so is assigning it anywhere outside a static initializer. Because the
    // value is set here and not in the declaration, other classes do not get a copy at compile
    // time. They read the field at run time, so a new number takes effect without recompiling
    // them. The first such read from another class triggers initialization of this class, which
    // runs this block. For the same reason, an expression such as this field plus one is computed
    // at run time rather than folded by the compiler. The value 2131231051 lies between
    // ic_dashed_line at 2131231050 and ic_expand at 2131231053, and no other field in the class
    // holds it.
    ic_empower_advisor_placeholder = 2131231051;
    // ic_logo is declared among the ic_action_ fields with no initializer. Its value 2131231092
    // still fits the ascending sequence, between ic_keyboard_black_24dp at 2131231090 and
    // ic_m3_chip_check at 2131231093, and no other field uses that number. Moving the declaration
    // changes nothing, because only this assignment gives the field its value. Static initializers
    // and static field initializers run in textual order, and this block comes last. A static
    // field initializer added above it could read ic_logo through the qualified name
    // DrawableRes2.ic_logo, and it would then see the default 0, not 2131231092. A read by simple
    // name at that point is rejected by the compiler as an illegal forward reference.
    ic_logo = 2131231092;
    // The value 2131231134 sits with no gap between ic_thumbup at 2131231133 and
    // ic_transaction_image at 2131231135. A new field meant to go beside it therefore needs a
    // number that is not already taken, or two names would compare equal. Like the other two
    // fields assigned in this block, ic_time_zones is not a constant expression. Code that must
    // branch on it has to use an if comparison and cannot use a switch case label. It also cannot
    // be used as an annotation argument.
    ic_time_zones = 2131231134;
  }

  /** Instantiates a new Drawable res 2. */
  public DrawableRes2() {}
}
