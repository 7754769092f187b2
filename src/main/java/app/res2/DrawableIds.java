/*
 * Holds int constants naming drawable resources, one per name, with no methods or state.
 * Declaration order follows the names in ascending character order, and the values rise strictly
 * along with it. Values are consecutive within stretches but skip numbers between some neighbours,
 * so no two names share a value. Each is a static final int set from a literal, which makes it a
 * compile-time constant. Any class reading one gets the number built into its own bytecode and
 * must be recompiled if the value here changes.
 */
package app.res2;

/**
 * Drawable resource ids.
 */
public final class DrawableIds {
  /**
   * The abc_ entries from here through abc_vector_test take the 79 consecutive values 2131230766
   * to 2131230844 with no gap. Adding a name inside this run would collide with a neighbour unless
   * later values shift too.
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

  /**
   * These two switch entries keep the running sequence, 2131230779 and 2131230780, even though
   * their name suffixes differ in width from the check and radio pairs above.
   */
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

  /**
   * Names in this stretch are ordered by plain characters, not meaning, so menu, popup and
   * ratingbar entries sit side by side and stay consecutive.
   */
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

  /**
   * The three handle entries left, middle, right follow alphabetical rather than positional order,
   * taking 2131230836, 2131230837 and 2131230838.
   */
  public static final int abc_text_select_handle_left_mtrl = 2131230836;

  public static final int abc_text_select_handle_middle_mtrl = 2131230837;

  public static final int abc_text_select_handle_right_mtrl = 2131230838;

  public static final int abc_textfield_activated_mtrl_alpha = 2131230839;

  public static final int abc_textfield_default_mtrl_alpha = 2131230840;

  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230841;

  public static final int abc_textfield_search_default_mtrl_alpha = 2131230842;

  public static final int abc_textfield_search_material = 2131230843;

  /**
   * This is the last value of the unbroken abc_ run. The next declared value is seven higher.
   */
  public static final int abc_vector_test = 2131230844;

  /**
   * The ids jump here from 2131230844 to 2131230851, and the numbers in between belong to no name
   * in this class.
   */
  public static final int avd_hide_password = 2131230851;

  public static final int avd_show_password = 2131230852;

  /**
   * The four checkbox entries run consecutively from 2131230879 to 2131230882. The radio entries
   * after them move to gaps of three or four: 2131230886, 2131230889, 2131230893, 2131230896.
   */
  public static final int btn_checkbox_checked_mtrl = 2131230879;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230880;

  public static final int btn_checkbox_unchecked_mtrl = 2131230881;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230882;

  public static final int btn_radio_off_mtrl = 2131230886;

  public static final int btn_radio_off_to_on_mtrl_animation = 2131230889;

  public static final int btn_radio_on_mtrl = 2131230893;

  public static final int btn_radio_on_to_off_mtrl_animation = 2131230896;

  /**
   * The design_ entries take the consecutive values 2131230982 to 2131230986, after a jump of 86
   * from the last radio entry.
   */
  public static final int design_fab_background = 2131230982;

  public static final int design_ic_visibility = 2131230983;

  public static final int design_ic_visibility_off = 2131230984;

  public static final int design_password_eye = 2131230985;

  public static final int design_snackbar_background = 2131230986;

  /**
   * The ic_ run starts at 2131231016 and continues consecutively through the back arrow at
   * 2131231021. The clear icon then jumps to 2131231035.
   */
  public static final int ic_ag = 2131231016;

  public static final int ic_alert_error = 2131231017;

  public static final int ic_alert_info = 2131231018;

  public static final int ic_alert_success = 2131231019;

  public static final int ic_alert_warning = 2131231020;

  public static final int ic_arrow_back_black_24 = 2131231021;

  public static final int ic_clear_black_24 = 2131231035;

  public static final int ic_clock_black_24dp = 2131231036;

  /**
   * The keyboard icon jumps from 2131231036 to 2131231090. The chip icons then run 2131231093 to
   * 2131231095, skipping 2131231096, before the mtrl icons resume at 2131231097.
   */
  public static final int ic_keyboard_black_24dp = 2131231090;

  public static final int ic_m3_chip_check = 2131231093;

  public static final int ic_m3_chip_checked_circle = 2131231094;

  public static final int ic_m3_chip_close = 2131231095;

  public static final int ic_mtrl_checked_circle = 2131231097;

  public static final int ic_mtrl_chip_checked_black = 2131231098;

  public static final int ic_mtrl_chip_checked_circle = 2131231099;

  public static final int ic_mtrl_chip_close_circle = 2131231100;

  public static final int ic_ot = 2131231101;

  /**
   * The four radio icons run consecutively from 2131231108 to 2131231111. The search icon then
   * skips to 2131231115.
   */
  public static final int ic_radio_selected = 2131231108;

  public static final int ic_radio_selected_disabled = 2131231109;

  public static final int ic_radio_unselected = 2131231110;

  public static final int ic_radio_unselected_disabled = 2131231111;

  public static final int ic_search_black_24 = 2131231115;

  /**
   * From here the m3_ and material_ entries form one consecutive run, 2131231197 to 2131231217.
   * That is 21 names with no gap, because "m3" sorts before "material".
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
   * Despite the different prefix, the material_ entries continue the m3_ run directly: the cursor
   * drawable at 2131231208 follows the tabs background at 2131231207.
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

  /**
   * From here through ottv_layout_bg the 75 entries run consecutively from 2131231228 to
   * 2131231302. This covers the mtrl_, navigation_, notification_, notify_ and ot_ names.
   */
  public static final int mtrl_bottomsheet_drag_handle = 2131231228;

  public static final int mtrl_checkbox_button = 2131231229;

  /**
   * The checkbox button and icon entries interleave by character order, so
   * mtrl_checkbox_button_checked_unchecked at 2131231230 comes before the
   * mtrl_checkbox_button_icon variants.
   */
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
   * Sorting puts a bare name before its underscore suffixes. So mtrl_switch_thumb at 2131231252
   * precedes mtrl_switch_thumb_checked at 2131231253, and the track entries follow the ten thumb
   * entries.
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
   * This single navigation_ entry, at 2131231265, sits between the last mtrl_ value and the first
   * notification_ value, keeping the run unbroken.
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

  /**
   * notify_ sorts after every notification_ name because "c" precedes "y" at the first differing
   * character. Its value, 2131231277, is the last before the ot_ entries.
   */
  public static final int notify_panel_notification_icon_bg = 2131231277;

  public static final int ot_back_arrow = 2131231278;

  public static final int ot_back_tvarrow = 2131231279;

  public static final int ot_banner_round_bg = 2131231280;

  public static final int ot_filter_icon_search = 2131231281;

  public static final int ot_filter_list_grayed_out = 2131231282;

  public static final int ot_forward_arrow = 2131231283;

  public static final int ot_forward_tvarrow = 2131231284;

  public static final int ot_group_item_bg_style = 2131231285;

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

  /**
   * ottv_layout_bg follows the ot_ names because an underscore sorts before "t". It closes the
   * consecutive run at 2131231302.
   */
  public static final int ottv_layout_bg = 2131231302;

  /**
   * The last five entries are spread out: 2131231312, 2131231314, 2131231347, 2131231360 and
   * 2131231361. Only the final two tooltip values are adjacent.
   */
  public static final int powered_by_ot = 2131231312;

  public static final int radio_selector = 2131231314;

  public static final int test_level_drawable = 2131231347;

  /**
   * The dark and light tooltip frames are the highest values in the class and end it in ascending
   * order like every run above.
   */
  public static final int tooltip_frame_dark = 2131231360;

  public static final int tooltip_frame_light = 2131231361;
}
