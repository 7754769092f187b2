/*
 * Holds 180 named int constants whose values rise strictly from 2131230766 to 2131231361 in the
 * same order as the alphabetically sorted names, so every value is distinct. Unlike AnimResources,
 * the values are not dense: the span covers 596 numbers but only 180 of them are used, in runs of
 * consecutive values separated by gaps. The class has no methods or state, and callers read the
 * fields directly. Because they are compile-time constants, their values are inlined into calling
 * code and can be used as switch labels.
 */
package app.resources5;

public final class DrawableResources {

  /**
   * The first run is consecutive from this field, 2131230766, through abc_vector_test at
   * 2131230844, which makes 79 fields. Within this run, an id minus 2131230766 gives the field's
   * zero-based position; for example, abc_btn_check_material at 2131230769 is at position 3.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230766;

  public static final int abc_action_bar_item_background_material = 2131230767;

  public static final int abc_btn_borderless_material = 2131230768;

  public static final int abc_btn_check_material = 2131230769;

  public static final int abc_btn_check_material_anim = 2131230770;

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
   * A gap opens here: abc_vector_test is 2131230844 and this field is 2131230851, so the six
   * values from 2131230845 to 2131230850 are held by no field of this class. Stepping by one from
   * the previous id does not reach this one.
   */
  public static final int avd_hide_password = 2131230851;

  public static final int avd_show_password = 2131230852;

  /**
   * After avd_show_password at 2131230852, the values jump by 27 to this field at 2131230879. The
   * four btn_checkbox fields then form a consecutive run that ends at 2131230882.
   */
  public static final int btn_checkbox_checked_mtrl = 2131230879;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230880;

  public static final int btn_checkbox_unchecked_mtrl = 2131230881;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230882;

  /**
   * The btn_radio fields are not consecutive: 2131230886, 2131230889, 2131230893 and 2131230896
   * differ by 3, 4 and 3. Arithmetic from one of these ids therefore cannot be used to find the
   * next.
   */
  public static final int btn_radio_off_mtrl = 2131230886;

  public static final int btn_radio_off_to_on_mtrl_animation = 2131230889;

  public static final int btn_radio_on_mtrl = 2131230893;

  public static final int btn_radio_on_to_off_mtrl_animation = 2131230896;

  /**
   * The five design_ fields run consecutively from 2131230982 to 2131230986, after a gap of 85
   * unused values following btn_radio_on_to_off_mtrl_animation.
   */
  public static final int design_fab_background = 2131230982;

  public static final int design_ic_visibility = 2131230983;

  public static final int design_ic_visibility_off = 2131230984;

  public static final int design_password_eye = 2131230985;

  public static final int design_snackbar_background = 2131230986;

  /**
   * From here to ic_search_black_24 the values are sparse: 2131231021, then 2131231035 and
   * 2131231036, then 2131231090, a run from 2131231093 to 2131231095, a run from 2131231097 to
   * 2131231100, and finally 2131231115.
   */
  public static final int ic_arrow_back_black_24 = 2131231021;

  public static final int ic_clear_black_24 = 2131231035;

  public static final int ic_clock_black_24dp = 2131231036;

  public static final int ic_keyboard_black_24dp = 2131231090;

  public static final int ic_m3_chip_check = 2131231093;

  public static final int ic_m3_chip_checked_circle = 2131231094;

  public static final int ic_m3_chip_close = 2131231095;

  public static final int ic_mtrl_checked_circle = 2131231097;

  public static final int ic_mtrl_chip_checked_black = 2131231098;

  public static final int ic_mtrl_chip_checked_circle = 2131231099;

  public static final int ic_mtrl_chip_close_circle = 2131231100;

  public static final int ic_search_black_24 = 2131231115;

  /**
   * A consecutive run of 21 fields starts here at 2131231197 and continues through
   * material_ic_menu_arrow_up_black_24dp at 2131231217. It crosses the change from the m3_ names
   * to the material_ names without a gap.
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

  /**
   * After 2131231217 the values skip the ten numbers 2131231218 to 2131231227. A new consecutive
   * run starts here at 2131231228 and continues for 50 fields up to
   * notify_panel_notification_icon_bg at 2131231277.
   */
  public static final int mtrl_bottomsheet_drag_handle = 2131231228;

  /**
   * The ten mtrl_checkbox_button fields take the consecutive values 2131231229 through 2131231238,
   * in the alphabetical order of their suffixes.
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
   * The twelve fields from mtrl_switch_thumb to mtrl_switch_track_decoration hold the consecutive
   * values 2131231252 to 2131231263.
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

  public static final int navigation_empty_icon = 2131231265;

  /**
   * The eleven notification_ fields hold 2131231266 through 2131231276.
   * notify_panel_notification_icon_bg follows directly at 2131231277, which closes the run that
   * began at mtrl_bottomsheet_drag_handle.
   */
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
   * After 2131231277 the values jump by 70 to this field at 2131231347, which leaves 69 numbers
   * unused by this class.
   */
  public static final int test_level_drawable = 2131231347;

  /**
   * The last two fields, 2131231360 and 2131231361, are the largest values in either class. They
   * are still far below Integer.MAX_VALUE, 2147483647, so every id here is a positive signed int.
   */
  public static final int tooltip_frame_dark = 2131231360;

  public static final int tooltip_frame_light = 2131231361;
}
