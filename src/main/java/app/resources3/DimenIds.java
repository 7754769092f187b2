/*
 * Holds dimension resource ids as public static final int fields, one per named dimension, with no
 * methods and no state beyond these constants. Each initializer is a constant expression, so Java
 * copies the value into every class that reads the field when that class is compiled. Editing a
 * value here therefore reaches those readers only once they are recompiled as well. Fields are
 * listed with the one uppercase name first and the lowercase names after it in sorted order, and
 * the values rise from each field to the next all the way down.
 */
package app.resources3;

/** Dimension resource ids. */
public final class DimenIds {
	/**
	 * This field holds the smallest value in the class, 2131165184. Its uppercase name sorts ahead
	 * of every lowercase name, so it opens the list in both name order and value order.
	 */
	public static final int STYLE_TABLE_ROW_HEIGHT = 2131165184;

	/**
	 * The value here is 2131165186, two above the field before it. Neighbouring fields can
	 * therefore differ by more than one, and an id cannot be worked out by counting positions from
	 * the start of the list.
	 */
	public static final int abc_action_bar_content_inset_material = 2131165186;

	/**
	 * From here the values step by exactly one per field, 2131165187 following 2131165186, for as
	 * long as no step larger than one breaks the run.
	 */
	public static final int abc_action_bar_content_inset_with_nav = 2131165187;

	public static final int abc_action_bar_default_height_material = 2131165188;

	public static final int abc_action_bar_default_padding_end_material = 2131165189;

	public static final int abc_action_bar_default_padding_start_material = 2131165190;

	public static final int abc_action_bar_elevation_material = 2131165191;

	public static final int abc_action_bar_icon_vertical_padding_material = 2131165192;

	public static final int abc_action_bar_overflow_padding_end_material = 2131165193;

	public static final int abc_action_bar_overflow_padding_start_material = 2131165194;

	public static final int abc_action_bar_stacked_max_height = 2131165195;

	public static final int abc_action_bar_stacked_tab_max_width = 2131165196;

	public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165197;

	public static final int abc_action_bar_subtitle_top_margin_material = 2131165198;

	public static final int abc_action_button_min_height_material = 2131165199;

	public static final int abc_action_button_min_width_material = 2131165200;

	public static final int abc_action_button_min_width_overflow_material = 2131165201;

	public static final int abc_alert_dialog_button_bar_height = 2131165202;

	public static final int abc_alert_dialog_button_dimen = 2131165203;

	public static final int abc_button_inset_horizontal_material = 2131165204;

	public static final int abc_button_inset_vertical_material = 2131165205;

	public static final int abc_button_padding_horizontal_material = 2131165206;

	public static final int abc_button_padding_vertical_material = 2131165207;

	public static final int abc_cascading_menus_min_smallest_width = 2131165208;

	public static final int abc_config_prefDialogWidth = 2131165209;

	public static final int abc_control_corner_material = 2131165210;

	public static final int abc_control_inset_material = 2131165211;

	public static final int abc_control_padding_material = 2131165212;

	public static final int abc_dialog_corner_radius_material = 2131165213;

	public static final int abc_dialog_fixed_height_major = 2131165214;

	public static final int abc_dialog_fixed_height_minor = 2131165215;

	public static final int abc_dialog_fixed_width_major = 2131165216;

	public static final int abc_dialog_fixed_width_minor = 2131165217;

	public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165218;

	public static final int abc_dialog_list_padding_top_no_title = 2131165219;

	public static final int abc_dialog_min_width_major = 2131165220;

	public static final int abc_dialog_min_width_minor = 2131165221;

	public static final int abc_dialog_padding_material = 2131165222;

	public static final int abc_dialog_padding_top_material = 2131165223;

	public static final int abc_dialog_title_divider_material = 2131165224;

	public static final int abc_disabled_alpha_material_dark = 2131165225;

	public static final int abc_disabled_alpha_material_light = 2131165226;

	public static final int abc_dropdownitem_icon_width = 2131165227;

	public static final int abc_dropdownitem_text_padding_left = 2131165228;

	public static final int abc_dropdownitem_text_padding_right = 2131165229;

	public static final int abc_edit_text_inset_bottom_material = 2131165230;

	public static final int abc_edit_text_inset_horizontal_material = 2131165231;

	public static final int abc_edit_text_inset_top_material = 2131165232;

	public static final int abc_floating_window_z = 2131165233;

	public static final int abc_list_item_height_large_material = 2131165234;

	public static final int abc_list_item_height_material = 2131165235;

	public static final int abc_list_item_height_small_material = 2131165236;

	public static final int abc_list_item_padding_horizontal_material = 2131165237;

	public static final int abc_panel_menu_list_width = 2131165238;

	public static final int abc_progress_bar_height_material = 2131165239;

	public static final int abc_search_view_preferred_height = 2131165240;

	public static final int abc_search_view_preferred_width = 2131165241;

	public static final int abc_seekbar_track_background_height_material = 2131165242;

	public static final int abc_seekbar_track_progress_height_material = 2131165243;

	public static final int abc_select_dialog_padding_start_material = 2131165244;

	public static final int abc_star_big = 2131165245;

	public static final int abc_star_medium = 2131165246;

	public static final int abc_star_small = 2131165247;

	public static final int abc_switch_padding = 2131165248;

	public static final int abc_text_size_body_1_material = 2131165249;

	public static final int abc_text_size_body_2_material = 2131165250;

	public static final int abc_text_size_button_material = 2131165251;

	public static final int abc_text_size_caption_material = 2131165252;

	public static final int abc_text_size_display_1_material = 2131165253;

	public static final int abc_text_size_display_2_material = 2131165254;

	public static final int abc_text_size_display_3_material = 2131165255;

	public static final int abc_text_size_display_4_material = 2131165256;

	public static final int abc_text_size_headline_material = 2131165257;

	public static final int abc_text_size_large_material = 2131165258;

	public static final int abc_text_size_medium_material = 2131165259;

	public static final int abc_text_size_menu_header_material = 2131165260;

	public static final int abc_text_size_menu_material = 2131165261;

	public static final int abc_text_size_small_material = 2131165262;

	public static final int abc_text_size_subhead_material = 2131165263;

	public static final int abc_text_size_subtitle_material_toolbar = 2131165264;

	public static final int abc_text_size_title_material = 2131165265;

	public static final int abc_text_size_title_material_toolbar = 2131165266;

	/**
	 * The value jumps from 2131165266 on the previous field to 2131165272 here, a step of six. No
	 * field in this class takes the values in between, so a reader must never assume that the next
	 * free integer follows the last field shown.
	 */
	public static final int age_gate_description_margin_bottom = 2131165272;

	public static final int appcompat_dialog_background_inset = 2131165273;

	public static final int autofill_inline_suggestion_icon_size = 2131165274;

	/**
	 * The value here is 2131165277, three above the 2131165274 before it. This is another place
	 * where positions in the list and differences in value do not line up.
	 */
	public static final int balance_list_item_width = 2131165277;

	public static final int banner_close_button_size = 2131165278;

	public static final int banner_stroke_size = 2131165280;

	/**
	 * The value here is 2131165288, eight above the 2131165280 on the field before it. Any code
	 * that walks a range of ids would find no field for the values between these two.
	 */
	public static final int browser_actions_context_menu_max_width = 2131165288;

	public static final int browser_actions_context_menu_min_padding = 2131165289;

	public static final int button_corner_radius = 2131165290;

	public static final int cardview_compat_inset_shadow = 2131165293;

	public static final int cardview_default_elevation = 2131165294;

	public static final int cardview_default_radius = 2131165295;

	public static final int chicklet_width = 2131165296;

	public static final int clock_face_margin_start = 2131165297;

	public static final int close_button_size = 2131165298;

	/**
	 * The value jumps from 2131165298 to 2131165315, a step of seventeen. This is the widest gap
	 * in this part of the list.
	 */
	public static final int compat_button_inset_horizontal_material = 2131165315;

	public static final int compat_button_inset_vertical_material = 2131165316;

	public static final int compat_button_padding_horizontal_material = 2131165317;

	public static final int compat_button_padding_vertical_material = 2131165318;

	public static final int compat_control_corner_material = 2131165319;

	public static final int compat_notification_large_icon_max_height = 2131165320;

	public static final int compat_notification_large_icon_max_width = 2131165321;

	public static final int completeness_card_corner_radius = 2131165322;

	public static final int datagrid_image_height = 2131165324;

	public static final int date_list_item_width = 2131165325;

	public static final int debt_paydown_chart_height = 2131165326;

	public static final int def_drawer_elevation = 2131165327;

	public static final int default_rect_button_width = 2131165328;

	public static final int design_appbar_elevation = 2131165329;

	public static final int design_bottom_navigation_active_item_max_width = 2131165330;

	public static final int design_bottom_navigation_active_item_min_width = 2131165331;

	public static final int design_bottom_navigation_active_text_size = 2131165332;

	public static final int design_bottom_navigation_elevation = 2131165333;

	public static final int design_bottom_navigation_height = 2131165334;

	public static final int design_bottom_navigation_icon_size = 2131165335;

	public static final int design_bottom_navigation_item_max_width = 2131165336;

	public static final int design_bottom_navigation_item_min_width = 2131165337;

	public static final int design_bottom_navigation_label_padding = 2131165338;

	public static final int design_bottom_navigation_margin = 2131165339;

	public static final int design_bottom_navigation_shadow_height = 2131165340;

	public static final int design_bottom_navigation_text_size = 2131165341;

	public static final int design_bottom_sheet_elevation = 2131165342;

	public static final int design_bottom_sheet_modal_elevation = 2131165343;

	public static final int design_bottom_sheet_peek_height_min = 2131165344;

	public static final int design_fab_border_width = 2131165345;

	public static final int design_fab_elevation = 2131165346;

	public static final int design_fab_image_size = 2131165347;

	public static final int design_fab_size_mini = 2131165348;

	public static final int design_fab_size_normal = 2131165349;

	public static final int design_fab_translation_z_hovered_focused = 2131165350;

	public static final int design_fab_translation_z_pressed = 2131165351;

	public static final int design_navigation_elevation = 2131165352;

	public static final int design_navigation_icon_padding = 2131165353;

	public static final int design_navigation_icon_size = 2131165354;

	public static final int design_navigation_item_horizontal_padding = 2131165355;

	public static final int design_navigation_item_icon_padding = 2131165356;

	public static final int design_navigation_item_vertical_padding = 2131165357;

	public static final int design_navigation_max_width = 2131165358;

	public static final int design_navigation_padding_bottom = 2131165359;

	public static final int design_navigation_separator_vertical_padding = 2131165360;

	public static final int design_snackbar_action_inline_max_width = 2131165361;

	public static final int design_snackbar_action_text_color_alpha = 2131165362;

	public static final int design_snackbar_background_corner_radius = 2131165363;

	public static final int design_snackbar_elevation = 2131165364;

	public static final int design_snackbar_extra_spacing_horizontal = 2131165365;

	public static final int design_snackbar_max_width = 2131165366;

	public static final int design_snackbar_min_width = 2131165367;

	public static final int design_snackbar_padding_horizontal = 2131165368;

	public static final int design_snackbar_padding_vertical = 2131165369;

	public static final int design_snackbar_padding_vertical_2lines = 2131165370;

	public static final int design_snackbar_text_size = 2131165371;

	public static final int design_tab_max_width = 2131165372;

	public static final int design_tab_scrollable_min_width = 2131165373;

	public static final int design_tab_text_size = 2131165374;

	public static final int design_tab_text_size_2line = 2131165375;

	public static final int design_textinput_caption_translate_y = 2131165376;

	public static final int disabled_alpha_material_dark = 2131165377;

	public static final int disabled_alpha_material_light = 2131165378;

	public static final int document_picker_close_button_size = 2131165379;

	public static final int drawer_bar_height = 2131165380;

	/**
	 * The value here is 2131165383, three above the 2131165380 before it. The name order still
	 * holds across the gap, so sorted position and rising value continue to agree.
	 */
	public static final int empower_cardview_corner_radius = 2131165383;

	public static final int exit_demo_button_size = 2131165384;

	public static final int fastscroll_default_thickness = 2131165385;

	public static final int fastscroll_margin = 2131165386;

	public static final int fastscroll_minimum_range = 2131165387;

	/**
	 * The value here is 2131165390, three above the 2131165387 on the field before it.
	 */
	public static final int fp_section_height = 2131165390;

	public static final int fund_icon_button_length = 2131165391;

	public static final int gutter = 2131165392;

	public static final int highlight_alpha_material_colored = 2131165393;

	public static final int highlight_alpha_material_dark = 2131165394;

	public static final int highlight_alpha_material_light = 2131165395;

	public static final int hint_alpha_material_dark = 2131165396;

	public static final int hint_alpha_material_light = 2131165397;

	public static final int hint_pressed_alpha_material_dark = 2131165398;

	public static final int hint_pressed_alpha_material_light = 2131165399;

	public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165400;

	public static final int item_touch_helper_swipe_escape_max_velocity = 2131165401;

	public static final int item_touch_helper_swipe_escape_velocity = 2131165402;

	/**
	 * The value here is 2131165404, two above the 2131165402 before it.
	 */
	public static final int legend_color_icon_size = 2131165404;

	/**
	 * The value here is 2131165406, two above the 2131165404 before it. From here a long run of
	 * fields each rises by exactly one.
	 */
	public static final int m3_alert_dialog_action_bottom_padding = 2131165406;

	public static final int m3_alert_dialog_action_top_padding = 2131165407;

	public static final int m3_alert_dialog_corner_size = 2131165408;

	public static final int m3_alert_dialog_elevation = 2131165409;

	public static final int m3_alert_dialog_icon_margin = 2131165410;

	public static final int m3_alert_dialog_icon_size = 2131165411;

	public static final int m3_alert_dialog_title_bottom_margin = 2131165412;

	public static final int m3_appbar_expanded_title_margin_bottom = 2131165413;

	public static final int m3_appbar_expanded_title_margin_horizontal = 2131165414;

	public static final int m3_appbar_scrim_height_trigger = 2131165415;

	public static final int m3_appbar_scrim_height_trigger_large = 2131165416;

	public static final int m3_appbar_scrim_height_trigger_medium = 2131165417;

	public static final int m3_appbar_size_compact = 2131165418;

	public static final int m3_appbar_size_large = 2131165419;

	public static final int m3_appbar_size_medium = 2131165420;

	public static final int m3_back_progress_bottom_container_max_scale_x_distance = 2131165421;

	public static final int m3_back_progress_bottom_container_max_scale_y_distance = 2131165422;

	public static final int m3_back_progress_main_container_max_translation_y = 2131165423;

	public static final int m3_back_progress_main_container_min_edge_gap = 2131165424;

	public static final int m3_back_progress_side_container_max_scale_x_distance_grow = 2131165425;

	public static final int m3_back_progress_side_container_max_scale_x_distance_shrink = 2131165426;

	public static final int m3_back_progress_side_container_max_scale_y_distance = 2131165427;

	public static final int m3_badge_horizontal_offset = 2131165428;

	public static final int m3_badge_offset = 2131165429;

	public static final int m3_badge_size = 2131165430;

	public static final int m3_badge_vertical_offset = 2131165431;

	public static final int m3_badge_with_text_horizontal_offset = 2131165432;

	public static final int m3_badge_with_text_offset = 2131165433;

	public static final int m3_badge_with_text_size = 2131165434;

	public static final int m3_badge_with_text_vertical_offset = 2131165435;

	public static final int m3_badge_with_text_vertical_padding = 2131165436;

	public static final int m3_bottom_nav_item_active_indicator_height = 2131165437;

	public static final int m3_bottom_nav_item_active_indicator_margin_horizontal = 2131165438;

	public static final int m3_bottom_nav_item_active_indicator_width = 2131165439;

	public static final int m3_bottom_nav_item_padding_bottom = 2131165440;

	public static final int m3_bottom_nav_item_padding_top = 2131165441;

	public static final int m3_bottom_nav_min_height = 2131165442;

	public static final int m3_bottom_sheet_drag_handle_bottom_padding = 2131165443;

	public static final int m3_bottom_sheet_elevation = 2131165444;

	public static final int m3_bottom_sheet_modal_elevation = 2131165445;

	public static final int m3_bottomappbar_fab_cradle_margin = 2131165446;

	public static final int m3_bottomappbar_fab_cradle_rounded_corner_radius = 2131165447;

	public static final int m3_bottomappbar_fab_cradle_vertical_offset = 2131165448;

	public static final int m3_bottomappbar_fab_end_margin = 2131165449;

	public static final int m3_bottomappbar_height = 2131165450;

	public static final int m3_bottomappbar_horizontal_padding = 2131165451;

	public static final int m3_btn_dialog_btn_min_width = 2131165452;

	public static final int m3_btn_dialog_btn_spacing = 2131165453;

	public static final int m3_btn_disabled_elevation = 2131165454;

	public static final int m3_btn_disabled_translation_z = 2131165455;

	public static final int m3_btn_elevated_btn_elevation = 2131165456;

	public static final int m3_btn_elevation = 2131165457;

	public static final int m3_btn_icon_btn_padding_left = 2131165458;

	public static final int m3_btn_icon_btn_padding_right = 2131165459;

	public static final int m3_btn_icon_only_default_padding = 2131165460;

	public static final int m3_btn_icon_only_default_size = 2131165461;

	public static final int m3_btn_icon_only_icon_padding = 2131165462;

	public static final int m3_btn_icon_only_min_width = 2131165463;

	public static final int m3_btn_inset = 2131165464;

	public static final int m3_btn_max_width = 2131165465;

	public static final int m3_btn_padding_bottom = 2131165466;

	public static final int m3_btn_padding_left = 2131165467;

	public static final int m3_btn_padding_right = 2131165468;

	public static final int m3_btn_padding_top = 2131165469;

	public static final int m3_btn_stroke_size = 2131165470;

	public static final int m3_btn_text_btn_icon_padding_left = 2131165471;

	public static final int m3_btn_text_btn_icon_padding_right = 2131165472;

	public static final int m3_btn_text_btn_padding_left = 2131165473;

	public static final int m3_btn_text_btn_padding_right = 2131165474;

	public static final int m3_btn_translation_z_base = 2131165475;

	public static final int m3_btn_translation_z_hovered = 2131165476;

	public static final int m3_card_disabled_z = 2131165477;

	public static final int m3_card_dragged_z = 2131165478;

	public static final int m3_card_elevated_disabled_z = 2131165479;

	public static final int m3_card_elevated_dragged_z = 2131165480;

	public static final int m3_card_elevated_elevation = 2131165481;

	public static final int m3_card_elevated_hovered_z = 2131165482;

	public static final int m3_card_elevation = 2131165483;

	public static final int m3_card_hovered_z = 2131165484;

	public static final int m3_card_stroke_width = 2131165485;

	public static final int m3_carousel_debug_keyline_width = 2131165486;

	public static final int m3_carousel_extra_small_item_size = 2131165487;

	public static final int m3_carousel_gone_size = 2131165488;

	public static final int m3_carousel_small_item_default_corner_size = 2131165489;

	public static final int m3_carousel_small_item_size_max = 2131165490;

	public static final int m3_carousel_small_item_size_min = 2131165491;

	public static final int m3_chip_checked_hovered_translation_z = 2131165492;

	public static final int m3_chip_corner_size = 2131165493;

	public static final int m3_chip_disabled_translation_z = 2131165494;

	public static final int m3_chip_dragged_translation_z = 2131165495;

	public static final int m3_chip_elevated_elevation = 2131165496;

	public static final int m3_chip_hovered_translation_z = 2131165497;

	public static final int m3_chip_icon_size = 2131165498;

	public static final int m3_comp_assist_chip_container_height = 2131165499;

	public static final int m3_comp_assist_chip_elevated_container_elevation = 2131165500;

	public static final int m3_comp_assist_chip_flat_container_elevation = 2131165501;

	public static final int m3_comp_assist_chip_flat_outline_width = 2131165502;

	public static final int m3_comp_assist_chip_with_icon_icon_size = 2131165503;

	public static final int m3_comp_badge_large_size = 2131165504;

	public static final int m3_comp_badge_size = 2131165505;

	public static final int m3_comp_bottom_app_bar_container_elevation = 2131165506;

	public static final int m3_comp_bottom_app_bar_container_height = 2131165507;

	public static final int m3_comp_checkbox_selected_disabled_container_opacity = 2131165508;

	public static final int m3_comp_circular_progress_indicator_active_indicator_width = 2131165509;

	public static final int m3_comp_date_picker_modal_date_today_container_outline_width = 2131165510;

	public static final int m3_comp_date_picker_modal_header_container_height = 2131165511;

	public static final int m3_comp_date_picker_modal_range_selection_header_container_height = 2131165512;

	public static final int m3_comp_divider_thickness = 2131165513;

	public static final int m3_comp_elevated_button_container_elevation = 2131165514;

	public static final int m3_comp_elevated_button_disabled_container_elevation = 2131165515;

	public static final int m3_comp_elevated_card_container_elevation = 2131165516;

	public static final int m3_comp_elevated_card_icon_size = 2131165517;

	public static final int m3_comp_extended_fab_primary_container_elevation = 2131165518;

	public static final int m3_comp_extended_fab_primary_container_height = 2131165519;

	public static final int m3_comp_extended_fab_primary_focus_container_elevation = 2131165520;

	public static final int m3_comp_extended_fab_primary_focus_state_layer_opacity = 2131165521;

	public static final int m3_comp_extended_fab_primary_hover_container_elevation = 2131165522;

	public static final int m3_comp_extended_fab_primary_hover_state_layer_opacity = 2131165523;

	public static final int m3_comp_extended_fab_primary_icon_size = 2131165524;

	public static final int m3_comp_extended_fab_primary_pressed_container_elevation = 2131165525;

	public static final int m3_comp_extended_fab_primary_pressed_state_layer_opacity = 2131165526;

	public static final int m3_comp_fab_primary_container_elevation = 2131165527;

	public static final int m3_comp_fab_primary_container_height = 2131165528;

	public static final int m3_comp_fab_primary_focus_state_layer_opacity = 2131165529;

	public static final int m3_comp_fab_primary_hover_container_elevation = 2131165530;

	public static final int m3_comp_fab_primary_hover_state_layer_opacity = 2131165531;

	public static final int m3_comp_fab_primary_icon_size = 2131165532;

	public static final int m3_comp_fab_primary_large_container_height = 2131165533;

	public static final int m3_comp_fab_primary_large_icon_size = 2131165534;

	public static final int m3_comp_fab_primary_pressed_container_elevation = 2131165535;

	public static final int m3_comp_fab_primary_pressed_state_layer_opacity = 2131165536;

	public static final int m3_comp_fab_primary_small_container_height = 2131165537;

	public static final int m3_comp_fab_primary_small_icon_size = 2131165538;

	public static final int m3_comp_filled_autocomplete_menu_container_elevation = 2131165539;

	public static final int m3_comp_filled_button_container_elevation = 2131165540;

	public static final int m3_comp_filled_button_with_icon_icon_size = 2131165541;

	public static final int m3_comp_filled_card_container_elevation = 2131165542;

	public static final int m3_comp_filled_card_dragged_state_layer_opacity = 2131165543;

	public static final int m3_comp_filled_card_focus_state_layer_opacity = 2131165544;

	public static final int m3_comp_filled_card_hover_state_layer_opacity = 2131165545;

	public static final int m3_comp_filled_card_icon_size = 2131165546;

	public static final int m3_comp_filled_card_pressed_state_layer_opacity = 2131165547;

	public static final int m3_comp_filled_text_field_disabled_active_indicator_opacity = 2131165548;

	public static final int m3_comp_filter_chip_container_height = 2131165549;

	public static final int m3_comp_filter_chip_elevated_container_elevation = 2131165550;

	public static final int m3_comp_filter_chip_flat_container_elevation = 2131165551;

	public static final int m3_comp_filter_chip_flat_unselected_outline_width = 2131165552;

	public static final int m3_comp_filter_chip_with_icon_icon_size = 2131165553;

	public static final int m3_comp_input_chip_container_elevation = 2131165554;

	public static final int m3_comp_input_chip_container_height = 2131165555;

	public static final int m3_comp_input_chip_unselected_outline_width = 2131165556;

	public static final int m3_comp_input_chip_with_avatar_avatar_size = 2131165557;

	public static final int m3_comp_input_chip_with_leading_icon_leading_icon_size = 2131165558;

	public static final int m3_comp_linear_progress_indicator_active_indicator_height = 2131165559;

	public static final int m3_comp_menu_container_elevation = 2131165560;

	public static final int m3_comp_navigation_bar_active_indicator_height = 2131165561;

	public static final int m3_comp_navigation_bar_active_indicator_width = 2131165562;

	public static final int m3_comp_navigation_bar_container_elevation = 2131165563;

	public static final int m3_comp_navigation_bar_container_height = 2131165564;

	public static final int m3_comp_navigation_bar_focus_state_layer_opacity = 2131165565;

	public static final int m3_comp_navigation_bar_hover_state_layer_opacity = 2131165566;

	public static final int m3_comp_navigation_bar_icon_size = 2131165567;

	public static final int m3_comp_navigation_bar_pressed_state_layer_opacity = 2131165568;

	public static final int m3_comp_navigation_drawer_container_width = 2131165569;

	public static final int m3_comp_navigation_drawer_focus_state_layer_opacity = 2131165570;

	public static final int m3_comp_navigation_drawer_hover_state_layer_opacity = 2131165571;

	public static final int m3_comp_navigation_drawer_icon_size = 2131165572;

	public static final int m3_comp_navigation_drawer_modal_container_elevation = 2131165573;

	public static final int m3_comp_navigation_drawer_pressed_state_layer_opacity = 2131165574;

	public static final int m3_comp_navigation_drawer_standard_container_elevation = 2131165575;

	public static final int m3_comp_navigation_rail_active_indicator_height = 2131165576;

	public static final int m3_comp_navigation_rail_active_indicator_width = 2131165577;

	public static final int m3_comp_navigation_rail_container_elevation = 2131165578;

	public static final int m3_comp_navigation_rail_container_width = 2131165579;

	public static final int m3_comp_navigation_rail_focus_state_layer_opacity = 2131165580;

	public static final int m3_comp_navigation_rail_hover_state_layer_opacity = 2131165581;

	public static final int m3_comp_navigation_rail_icon_size = 2131165582;

	public static final int m3_comp_navigation_rail_pressed_state_layer_opacity = 2131165583;

	public static final int m3_comp_outlined_autocomplete_menu_container_elevation = 2131165584;

	public static final int m3_comp_outlined_button_disabled_outline_opacity = 2131165585;

	public static final int m3_comp_outlined_button_outline_width = 2131165586;

	public static final int m3_comp_outlined_card_container_elevation = 2131165587;

	public static final int m3_comp_outlined_card_disabled_outline_opacity = 2131165588;

	public static final int m3_comp_outlined_card_icon_size = 2131165589;

	public static final int m3_comp_outlined_card_outline_width = 2131165590;

	public static final int m3_comp_outlined_icon_button_unselected_outline_width = 2131165591;

	public static final int m3_comp_outlined_text_field_disabled_input_text_opacity = 2131165592;

	public static final int m3_comp_outlined_text_field_disabled_label_text_opacity = 2131165593;

	public static final int m3_comp_outlined_text_field_disabled_supporting_text_opacity = 2131165594;

	public static final int m3_comp_outlined_text_field_focus_outline_width = 2131165595;

	public static final int m3_comp_outlined_text_field_outline_width = 2131165596;

	public static final int m3_comp_primary_navigation_tab_active_focus_state_layer_opacity = 2131165597;

	public static final int m3_comp_primary_navigation_tab_active_hover_state_layer_opacity = 2131165598;

	public static final int m3_comp_primary_navigation_tab_active_indicator_height = 2131165599;

	public static final int m3_comp_primary_navigation_tab_active_pressed_state_layer_opacity = 2131165600;

	public static final int m3_comp_primary_navigation_tab_inactive_focus_state_layer_opacity = 2131165601;

	public static final int m3_comp_primary_navigation_tab_inactive_hover_state_layer_opacity = 2131165602;

	public static final int m3_comp_primary_navigation_tab_inactive_pressed_state_layer_opacity = 2131165603;

	public static final int m3_comp_primary_navigation_tab_with_icon_icon_size = 2131165604;

	public static final int m3_comp_radio_button_disabled_selected_icon_opacity = 2131165605;

	public static final int m3_comp_radio_button_disabled_unselected_icon_opacity = 2131165606;

	public static final int m3_comp_radio_button_selected_focus_state_layer_opacity = 2131165607;

	public static final int m3_comp_radio_button_selected_hover_state_layer_opacity = 2131165608;

	public static final int m3_comp_radio_button_selected_pressed_state_layer_opacity = 2131165609;

	public static final int m3_comp_radio_button_unselected_focus_state_layer_opacity = 2131165610;

	public static final int m3_comp_radio_button_unselected_hover_state_layer_opacity = 2131165611;

	public static final int m3_comp_radio_button_unselected_pressed_state_layer_opacity = 2131165612;

	public static final int m3_comp_search_bar_avatar_size = 2131165613;

	public static final int m3_comp_search_bar_container_elevation = 2131165614;

	public static final int m3_comp_search_bar_container_height = 2131165615;

	public static final int m3_comp_search_bar_hover_state_layer_opacity = 2131165616;

	public static final int m3_comp_search_bar_pressed_state_layer_opacity = 2131165617;

	public static final int m3_comp_search_view_container_elevation = 2131165618;

	public static final int m3_comp_search_view_docked_header_container_height = 2131165619;

	public static final int m3_comp_search_view_full_screen_header_container_height = 2131165620;

	public static final int m3_comp_secondary_navigation_tab_active_indicator_height = 2131165621;

	public static final int m3_comp_secondary_navigation_tab_focus_state_layer_opacity = 2131165622;

	public static final int m3_comp_secondary_navigation_tab_hover_state_layer_opacity = 2131165623;

	public static final int m3_comp_secondary_navigation_tab_pressed_state_layer_opacity = 2131165624;

	public static final int m3_comp_sheet_bottom_docked_drag_handle_height = 2131165625;

	public static final int m3_comp_sheet_bottom_docked_drag_handle_width = 2131165626;

	public static final int m3_comp_sheet_bottom_docked_modal_container_elevation = 2131165627;

	public static final int m3_comp_sheet_bottom_docked_standard_container_elevation = 2131165628;

	public static final int m3_comp_sheet_side_docked_container_width = 2131165629;

	public static final int m3_comp_sheet_side_docked_modal_container_elevation = 2131165630;

	public static final int m3_comp_sheet_side_docked_standard_container_elevation = 2131165631;

	public static final int m3_comp_slider_disabled_active_track_opacity = 2131165632;

	public static final int m3_comp_slider_disabled_handle_opacity = 2131165633;

	public static final int m3_comp_slider_disabled_inactive_track_opacity = 2131165634;

	public static final int m3_comp_slider_inactive_track_height = 2131165635;

	public static final int m3_comp_snackbar_container_elevation = 2131165636;

	public static final int m3_comp_suggestion_chip_container_height = 2131165637;

	public static final int m3_comp_suggestion_chip_elevated_container_elevation = 2131165638;

	public static final int m3_comp_suggestion_chip_flat_container_elevation = 2131165639;

	public static final int m3_comp_suggestion_chip_flat_outline_width = 2131165640;

	public static final int m3_comp_suggestion_chip_with_leading_icon_leading_icon_size = 2131165641;

	public static final int m3_comp_switch_disabled_selected_handle_opacity = 2131165642;

	public static final int m3_comp_switch_disabled_selected_icon_opacity = 2131165643;

	public static final int m3_comp_switch_disabled_track_opacity = 2131165644;

	public static final int m3_comp_switch_disabled_unselected_handle_opacity = 2131165645;

	public static final int m3_comp_switch_disabled_unselected_icon_opacity = 2131165646;

	public static final int m3_comp_switch_selected_focus_state_layer_opacity = 2131165647;

	public static final int m3_comp_switch_selected_hover_state_layer_opacity = 2131165648;

	public static final int m3_comp_switch_selected_pressed_state_layer_opacity = 2131165649;

	public static final int m3_comp_switch_track_height = 2131165650;

	public static final int m3_comp_switch_track_width = 2131165651;

	public static final int m3_comp_switch_unselected_focus_state_layer_opacity = 2131165652;

	public static final int m3_comp_switch_unselected_hover_state_layer_opacity = 2131165653;

	public static final int m3_comp_switch_unselected_pressed_state_layer_opacity = 2131165654;

	public static final int m3_comp_text_button_focus_state_layer_opacity = 2131165655;

	public static final int m3_comp_text_button_hover_state_layer_opacity = 2131165656;

	public static final int m3_comp_text_button_pressed_state_layer_opacity = 2131165657;

	public static final int m3_comp_time_input_time_input_field_focus_outline_width = 2131165658;

	public static final int m3_comp_time_picker_container_elevation = 2131165659;

	public static final int m3_comp_time_picker_period_selector_focus_state_layer_opacity = 2131165660;

	public static final int m3_comp_time_picker_period_selector_hover_state_layer_opacity = 2131165661;

	public static final int m3_comp_time_picker_period_selector_outline_width = 2131165662;

	public static final int m3_comp_time_picker_period_selector_pressed_state_layer_opacity = 2131165663;

	public static final int m3_comp_time_picker_time_selector_focus_state_layer_opacity = 2131165664;

	public static final int m3_comp_time_picker_time_selector_hover_state_layer_opacity = 2131165665;

	public static final int m3_comp_time_picker_time_selector_pressed_state_layer_opacity = 2131165666;

	public static final int m3_comp_top_app_bar_large_container_height = 2131165667;

	public static final int m3_comp_top_app_bar_medium_container_height = 2131165668;

	public static final int m3_comp_top_app_bar_small_container_elevation = 2131165669;

	public static final int m3_comp_top_app_bar_small_container_height = 2131165670;

	public static final int m3_comp_top_app_bar_small_on_scroll_container_elevation = 2131165671;

	public static final int m3_datepicker_elevation = 2131165672;

	public static final int m3_divider_heavy_thickness = 2131165673;

	public static final int m3_extended_fab_bottom_padding = 2131165674;

	public static final int m3_extended_fab_end_padding = 2131165675;

	public static final int m3_extended_fab_icon_padding = 2131165676;

	public static final int m3_extended_fab_min_height = 2131165677;

	public static final int m3_extended_fab_start_padding = 2131165678;

	public static final int m3_extended_fab_top_padding = 2131165679;

	public static final int m3_fab_border_width = 2131165680;

	public static final int m3_fab_corner_size = 2131165681;

	public static final int m3_fab_translation_z_hovered_focused = 2131165682;

	public static final int m3_fab_translation_z_pressed = 2131165683;

	public static final int m3_large_fab_max_image_size = 2131165684;

	public static final int m3_large_fab_size = 2131165685;

	public static final int m3_large_text_vertical_offset_adjustment = 2131165686;

	public static final int m3_menu_elevation = 2131165687;

	public static final int m3_nav_badge_with_text_vertical_offset = 2131165688;

	public static final int m3_navigation_drawer_layout_corner_size = 2131165689;

	public static final int m3_navigation_item_active_indicator_label_padding = 2131165690;

	public static final int m3_navigation_item_horizontal_padding = 2131165691;

	public static final int m3_navigation_item_icon_padding = 2131165692;

	public static final int m3_navigation_item_shape_inset_bottom = 2131165693;

	public static final int m3_navigation_item_shape_inset_end = 2131165694;

	public static final int m3_navigation_item_shape_inset_start = 2131165695;

	public static final int m3_navigation_item_shape_inset_top = 2131165696;

	public static final int m3_navigation_item_vertical_padding = 2131165697;

	public static final int m3_navigation_menu_divider_horizontal_padding = 2131165698;

	public static final int m3_navigation_menu_headline_horizontal_padding = 2131165699;

	public static final int m3_navigation_rail_default_width = 2131165700;

	public static final int m3_navigation_rail_elevation = 2131165701;

	public static final int m3_navigation_rail_icon_size = 2131165702;

	public static final int m3_navigation_rail_item_active_indicator_height = 2131165703;

	public static final int m3_navigation_rail_item_active_indicator_margin_horizontal = 2131165704;

	public static final int m3_navigation_rail_item_active_indicator_width = 2131165705;

	public static final int m3_navigation_rail_item_min_height = 2131165706;

	public static final int m3_navigation_rail_item_padding_bottom = 2131165707;

	public static final int m3_navigation_rail_item_padding_bottom_with_large_font = 2131165708;

	public static final int m3_navigation_rail_item_padding_top = 2131165709;

	public static final int m3_navigation_rail_item_padding_top_with_large_font = 2131165710;

	public static final int m3_ripple_default_alpha = 2131165711;

	public static final int m3_ripple_focused_alpha = 2131165712;

	public static final int m3_ripple_hovered_alpha = 2131165713;

	public static final int m3_ripple_pressed_alpha = 2131165714;

	public static final int m3_ripple_selectable_pressed_alpha = 2131165715;

	public static final int m3_searchbar_elevation = 2131165716;

	public static final int m3_searchbar_height = 2131165717;

	public static final int m3_searchbar_margin_horizontal = 2131165718;

	public static final int m3_searchbar_margin_vertical = 2131165719;

	public static final int m3_searchbar_outlined_stroke_width = 2131165720;

	public static final int m3_searchbar_padding_start = 2131165721;

	public static final int m3_searchbar_text_margin_start_no_navigation_icon = 2131165722;

	public static final int m3_searchbar_text_size = 2131165723;

	public static final int m3_searchview_divider_size = 2131165724;

	public static final int m3_searchview_elevation = 2131165725;

	public static final int m3_searchview_height = 2131165726;

	public static final int m3_side_sheet_margin_detached = 2131165727;

	public static final int m3_side_sheet_modal_elevation = 2131165728;

	public static final int m3_side_sheet_standard_elevation = 2131165729;

	public static final int m3_side_sheet_width = 2131165730;

	public static final int m3_simple_item_color_hovered_alpha = 2131165731;

	public static final int m3_simple_item_color_selected_alpha = 2131165732;

	public static final int m3_slider_inactive_track_height = 2131165733;

	public static final int m3_slider_thumb_elevation = 2131165734;

	public static final int m3_small_fab_max_image_size = 2131165735;

	public static final int m3_small_fab_size = 2131165736;

	public static final int m3_snackbar_action_text_color_alpha = 2131165737;

	public static final int m3_snackbar_margin = 2131165738;

	public static final int m3_sys_elevation_level0 = 2131165739;

	public static final int m3_sys_elevation_level1 = 2131165740;

	public static final int m3_sys_elevation_level2 = 2131165741;

	public static final int m3_sys_elevation_level3 = 2131165742;

	public static final int m3_sys_elevation_level4 = 2131165743;

	public static final int m3_sys_elevation_level5 = 2131165744;

	public static final int m3_sys_motion_easing_emphasized_accelerate_control_x1 = 2131165745;

	public static final int m3_sys_motion_easing_emphasized_accelerate_control_x2 = 2131165746;

	public static final int m3_sys_motion_easing_emphasized_accelerate_control_y1 = 2131165747;

	public static final int m3_sys_motion_easing_emphasized_accelerate_control_y2 = 2131165748;

	public static final int m3_sys_motion_easing_emphasized_decelerate_control_x1 = 2131165749;

	public static final int m3_sys_motion_easing_emphasized_decelerate_control_x2 = 2131165750;

	public static final int m3_sys_motion_easing_emphasized_decelerate_control_y1 = 2131165751;

	public static final int m3_sys_motion_easing_emphasized_decelerate_control_y2 = 2131165752;

	public static final int m3_sys_motion_easing_legacy_accelerate_control_x1 = 2131165753;

	public static final int m3_sys_motion_easing_legacy_accelerate_control_x2 = 2131165754;

	public static final int m3_sys_motion_easing_legacy_accelerate_control_y1 = 2131165755;

	public static final int m3_sys_motion_easing_legacy_accelerate_control_y2 = 2131165756;

	public static final int m3_sys_motion_easing_legacy_control_x1 = 2131165757;

	public static final int m3_sys_motion_easing_legacy_control_x2 = 2131165758;

	public static final int m3_sys_motion_easing_legacy_control_y1 = 2131165759;

	public static final int m3_sys_motion_easing_legacy_control_y2 = 2131165760;

	public static final int m3_sys_motion_easing_legacy_decelerate_control_x1 = 2131165761;

	public static final int m3_sys_motion_easing_legacy_decelerate_control_x2 = 2131165762;

	public static final int m3_sys_motion_easing_legacy_decelerate_control_y1 = 2131165763;

	public static final int m3_sys_motion_easing_legacy_decelerate_control_y2 = 2131165764;

	public static final int m3_sys_motion_easing_linear_control_x1 = 2131165765;

	public static final int m3_sys_motion_easing_linear_control_x2 = 2131165766;

	public static final int m3_sys_motion_easing_linear_control_y1 = 2131165767;

	public static final int m3_sys_motion_easing_linear_control_y2 = 2131165768;

	public static final int m3_sys_motion_easing_standard_accelerate_control_x1 = 2131165769;

	public static final int m3_sys_motion_easing_standard_accelerate_control_x2 = 2131165770;

	public static final int m3_sys_motion_easing_standard_accelerate_control_y1 = 2131165771;

	public static final int m3_sys_motion_easing_standard_accelerate_control_y2 = 2131165772;

	public static final int m3_sys_motion_easing_standard_control_x1 = 2131165773;

	public static final int m3_sys_motion_easing_standard_control_x2 = 2131165774;

	public static final int m3_sys_motion_easing_standard_control_y1 = 2131165775;

	public static final int m3_sys_motion_easing_standard_control_y2 = 2131165776;

	public static final int m3_sys_motion_easing_standard_decelerate_control_x1 = 2131165777;

	public static final int m3_sys_motion_easing_standard_decelerate_control_x2 = 2131165778;

	public static final int m3_sys_motion_easing_standard_decelerate_control_y1 = 2131165779;

	public static final int m3_sys_motion_easing_standard_decelerate_control_y2 = 2131165780;

	public static final int m3_sys_state_dragged_state_layer_opacity = 2131165781;

	public static final int m3_sys_state_focus_state_layer_opacity = 2131165782;

	public static final int m3_sys_state_hover_state_layer_opacity = 2131165783;

	public static final int m3_sys_state_pressed_state_layer_opacity = 2131165784;

	public static final int m3_timepicker_display_stroke_width = 2131165785;

	public static final int m3_timepicker_window_elevation = 2131165786;

	public static final int m3_toolbar_text_size_title = 2131165787;

	public static final int material_bottom_sheet_max_width = 2131165788;

	public static final int material_clock_display_height = 2131165789;

	public static final int material_clock_display_padding = 2131165790;

	public static final int material_clock_display_width = 2131165791;

	public static final int material_clock_face_margin_bottom = 2131165792;

	public static final int material_clock_face_margin_top = 2131165793;

	public static final int material_clock_hand_center_dot_radius = 2131165794;

	public static final int material_clock_hand_padding = 2131165795;

	public static final int material_clock_hand_stroke_width = 2131165796;

	public static final int material_clock_number_text_size = 2131165797;

	public static final int material_clock_period_toggle_height = 2131165798;

	public static final int material_clock_period_toggle_horizontal_gap = 2131165799;

	public static final int material_clock_period_toggle_vertical_gap = 2131165800;

	public static final int material_clock_period_toggle_width = 2131165801;

	public static final int material_clock_size = 2131165802;

	public static final int material_cursor_inset = 2131165803;

	public static final int material_cursor_width = 2131165804;

	public static final int material_divider_thickness = 2131165805;

	public static final int material_emphasis_disabled = 2131165806;

	public static final int material_emphasis_disabled_background = 2131165807;

	public static final int material_emphasis_high_type = 2131165808;

	public static final int material_emphasis_medium = 2131165809;

	public static final int material_filled_edittext_font_1_3_padding_bottom = 2131165810;

	public static final int material_filled_edittext_font_1_3_padding_top = 2131165811;

	public static final int material_filled_edittext_font_2_0_padding_bottom = 2131165812;

	public static final int material_filled_edittext_font_2_0_padding_top = 2131165813;

	public static final int material_font_1_3_box_collapsed_padding_top = 2131165814;

	public static final int material_font_2_0_box_collapsed_padding_top = 2131165815;

	public static final int material_helper_text_default_padding_top = 2131165816;

	public static final int material_helper_text_font_1_3_padding_horizontal = 2131165817;

	public static final int material_helper_text_font_1_3_padding_top = 2131165818;

	public static final int material_input_text_to_prefix_suffix_padding = 2131165819;

	public static final int material_textinput_default_width = 2131165820;

	public static final int material_textinput_max_width = 2131165821;

	public static final int material_textinput_min_width = 2131165822;

	public static final int material_time_picker_minimum_screen_height = 2131165823;

	public static final int material_time_picker_minimum_screen_width = 2131165824;

	/**
	 * The value here is 2131165828, four above the 2131165824 on the field before it. This breaks
	 * the long run of single steps that reaches this point.
	 */
	public static final int mtrl_alert_dialog_background_inset_bottom = 2131165828;

	public static final int mtrl_alert_dialog_background_inset_end = 2131165829;

	public static final int mtrl_alert_dialog_background_inset_start = 2131165830;

	public static final int mtrl_alert_dialog_background_inset_top = 2131165831;

	public static final int mtrl_alert_dialog_picker_background_inset = 2131165832;

	public static final int mtrl_badge_horizontal_edge_offset = 2131165833;

	public static final int mtrl_badge_long_text_horizontal_padding = 2131165834;

	public static final int mtrl_badge_size = 2131165835;

	public static final int mtrl_badge_text_horizontal_edge_offset = 2131165836;

	public static final int mtrl_badge_text_size = 2131165837;

	public static final int mtrl_badge_toolbar_action_menu_item_horizontal_offset = 2131165838;

	public static final int mtrl_badge_toolbar_action_menu_item_vertical_offset = 2131165839;

	public static final int mtrl_badge_with_text_size = 2131165840;

	public static final int mtrl_bottomappbar_fabOffsetEndMode = 2131165841;

	public static final int mtrl_bottomappbar_fab_bottom_margin = 2131165842;

	public static final int mtrl_bottomappbar_fab_cradle_margin = 2131165843;

	public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 2131165844;

	public static final int mtrl_bottomappbar_fab_cradle_vertical_offset = 2131165845;

	public static final int mtrl_bottomappbar_height = 2131165846;

	public static final int mtrl_btn_corner_radius = 2131165847;

	public static final int mtrl_btn_dialog_btn_min_width = 2131165848;

	public static final int mtrl_btn_disabled_elevation = 2131165849;

	public static final int mtrl_btn_disabled_z = 2131165850;

	public static final int mtrl_btn_elevation = 2131165851;

	public static final int mtrl_btn_focused_z = 2131165852;

	public static final int mtrl_btn_hovered_z = 2131165853;

	public static final int mtrl_btn_icon_btn_padding_left = 2131165854;

	public static final int mtrl_btn_icon_padding = 2131165855;

	public static final int mtrl_btn_inset = 2131165856;

	public static final int mtrl_btn_letter_spacing = 2131165857;

	public static final int mtrl_btn_max_width = 2131165858;

	public static final int mtrl_btn_padding_bottom = 2131165859;

	public static final int mtrl_btn_padding_left = 2131165860;

	public static final int mtrl_btn_padding_right = 2131165861;

	public static final int mtrl_btn_padding_top = 2131165862;

	public static final int mtrl_btn_pressed_z = 2131165863;

	public static final int mtrl_btn_snackbar_margin_horizontal = 2131165864;

	public static final int mtrl_btn_stroke_size = 2131165865;

	public static final int mtrl_btn_text_btn_icon_padding = 2131165866;

	public static final int mtrl_btn_text_btn_padding_left = 2131165867;

	public static final int mtrl_btn_text_btn_padding_right = 2131165868;

	public static final int mtrl_btn_text_size = 2131165869;

	public static final int mtrl_btn_z = 2131165870;

	public static final int mtrl_calendar_action_confirm_button_min_width = 2131165871;

	public static final int mtrl_calendar_action_height = 2131165872;

	public static final int mtrl_calendar_action_padding = 2131165873;

	public static final int mtrl_calendar_bottom_padding = 2131165874;

	public static final int mtrl_calendar_content_padding = 2131165875;

	public static final int mtrl_calendar_day_corner = 2131165876;

	public static final int mtrl_calendar_day_height = 2131165877;

	public static final int mtrl_calendar_day_horizontal_padding = 2131165878;

	public static final int mtrl_calendar_day_today_stroke = 2131165879;

	public static final int mtrl_calendar_day_vertical_padding = 2131165880;

	public static final int mtrl_calendar_day_width = 2131165881;

	public static final int mtrl_calendar_days_of_week_height = 2131165882;

	public static final int mtrl_calendar_dialog_background_inset = 2131165883;

	public static final int mtrl_calendar_header_content_padding = 2131165884;

	public static final int mtrl_calendar_header_content_padding_fullscreen = 2131165885;

	public static final int mtrl_calendar_header_divider_thickness = 2131165886;

	public static final int mtrl_calendar_header_height = 2131165887;

	public static final int mtrl_calendar_header_height_fullscreen = 2131165888;

	public static final int mtrl_calendar_header_selection_line_height = 2131165889;

	public static final int mtrl_calendar_header_text_padding = 2131165890;

	public static final int mtrl_calendar_header_toggle_margin_bottom = 2131165891;

	public static final int mtrl_calendar_header_toggle_margin_top = 2131165892;

	public static final int mtrl_calendar_landscape_header_width = 2131165893;

	public static final int mtrl_calendar_maximum_default_fullscreen_minor_axis = 2131165894;

	public static final int mtrl_calendar_month_horizontal_padding = 2131165895;

	public static final int mtrl_calendar_month_vertical_padding = 2131165896;

	public static final int mtrl_calendar_navigation_bottom_padding = 2131165897;

	public static final int mtrl_calendar_navigation_height = 2131165898;

	public static final int mtrl_calendar_navigation_top_padding = 2131165899;

	public static final int mtrl_calendar_pre_l_text_clip_padding = 2131165900;

	public static final int mtrl_calendar_selection_baseline_to_top_fullscreen = 2131165901;

	public static final int mtrl_calendar_selection_text_baseline_to_bottom = 2131165902;

	public static final int mtrl_calendar_selection_text_baseline_to_bottom_fullscreen = 2131165903;

	public static final int mtrl_calendar_selection_text_baseline_to_top = 2131165904;

	public static final int mtrl_calendar_text_input_padding_top = 2131165905;

	public static final int mtrl_calendar_title_baseline_to_top = 2131165906;

	public static final int mtrl_calendar_title_baseline_to_top_fullscreen = 2131165907;

	public static final int mtrl_calendar_year_corner = 2131165908;

	public static final int mtrl_calendar_year_height = 2131165909;

	public static final int mtrl_calendar_year_horizontal_padding = 2131165910;

	public static final int mtrl_calendar_year_vertical_padding = 2131165911;

	public static final int mtrl_calendar_year_width = 2131165912;

	public static final int mtrl_card_checked_icon_margin = 2131165913;

	public static final int mtrl_card_checked_icon_size = 2131165914;

	public static final int mtrl_card_corner_radius = 2131165915;

	public static final int mtrl_card_dragged_z = 2131165916;

	public static final int mtrl_card_elevation = 2131165917;

	public static final int mtrl_card_spacing = 2131165918;

	public static final int mtrl_chip_pressed_translation_z = 2131165919;

	public static final int mtrl_chip_text_size = 2131165920;

	public static final int mtrl_exposed_dropdown_menu_popup_elevation = 2131165921;

	public static final int mtrl_exposed_dropdown_menu_popup_vertical_offset = 2131165922;

	public static final int mtrl_exposed_dropdown_menu_popup_vertical_padding = 2131165923;

	public static final int mtrl_extended_fab_bottom_padding = 2131165924;

	public static final int mtrl_extended_fab_disabled_elevation = 2131165925;

	public static final int mtrl_extended_fab_disabled_translation_z = 2131165926;

	public static final int mtrl_extended_fab_elevation = 2131165927;

	public static final int mtrl_extended_fab_end_padding = 2131165928;

	public static final int mtrl_extended_fab_end_padding_icon = 2131165929;

	public static final int mtrl_extended_fab_icon_size = 2131165930;

	public static final int mtrl_extended_fab_icon_text_spacing = 2131165931;

	public static final int mtrl_extended_fab_min_height = 2131165932;

	public static final int mtrl_extended_fab_min_width = 2131165933;

	public static final int mtrl_extended_fab_start_padding = 2131165934;

	public static final int mtrl_extended_fab_start_padding_icon = 2131165935;

	public static final int mtrl_extended_fab_top_padding = 2131165936;

	public static final int mtrl_extended_fab_translation_z_base = 2131165937;

	public static final int mtrl_extended_fab_translation_z_hovered_focused = 2131165938;

	public static final int mtrl_extended_fab_translation_z_pressed = 2131165939;

	public static final int mtrl_fab_elevation = 2131165940;

	public static final int mtrl_fab_min_touch_target = 2131165941;

	public static final int mtrl_fab_translation_z_hovered_focused = 2131165942;

	public static final int mtrl_fab_translation_z_pressed = 2131165943;

	public static final int mtrl_high_ripple_default_alpha = 2131165944;

	public static final int mtrl_high_ripple_focused_alpha = 2131165945;

	public static final int mtrl_high_ripple_hovered_alpha = 2131165946;

	public static final int mtrl_high_ripple_pressed_alpha = 2131165947;

	public static final int mtrl_low_ripple_default_alpha = 2131165948;

	public static final int mtrl_low_ripple_focused_alpha = 2131165949;

	public static final int mtrl_low_ripple_hovered_alpha = 2131165950;

	public static final int mtrl_low_ripple_pressed_alpha = 2131165951;

	public static final int mtrl_min_touch_target_size = 2131165952;

	public static final int mtrl_navigation_bar_item_default_icon_size = 2131165953;

	public static final int mtrl_navigation_bar_item_default_margin = 2131165954;

	public static final int mtrl_navigation_elevation = 2131165955;

	public static final int mtrl_navigation_item_horizontal_padding = 2131165956;

	public static final int mtrl_navigation_item_icon_padding = 2131165957;

	public static final int mtrl_navigation_item_icon_size = 2131165958;

	public static final int mtrl_navigation_item_shape_horizontal_margin = 2131165959;

	public static final int mtrl_navigation_item_shape_vertical_margin = 2131165960;

	public static final int mtrl_navigation_rail_active_text_size = 2131165961;

	public static final int mtrl_navigation_rail_compact_width = 2131165962;

	public static final int mtrl_navigation_rail_default_width = 2131165963;

	public static final int mtrl_navigation_rail_elevation = 2131165964;

	public static final int mtrl_navigation_rail_icon_margin = 2131165965;

	public static final int mtrl_navigation_rail_icon_size = 2131165966;

	public static final int mtrl_navigation_rail_margin = 2131165967;

	public static final int mtrl_navigation_rail_text_bottom_margin = 2131165968;

	public static final int mtrl_navigation_rail_text_size = 2131165969;

	public static final int mtrl_progress_circular_inset = 2131165970;

	public static final int mtrl_progress_circular_inset_extra_small = 2131165971;

	public static final int mtrl_progress_circular_inset_medium = 2131165972;

	public static final int mtrl_progress_circular_inset_small = 2131165973;

	public static final int mtrl_progress_circular_radius = 2131165974;

	public static final int mtrl_progress_circular_size = 2131165975;

	public static final int mtrl_progress_circular_size_extra_small = 2131165976;

	public static final int mtrl_progress_circular_size_medium = 2131165977;

	public static final int mtrl_progress_circular_size_small = 2131165978;

	public static final int mtrl_progress_circular_track_thickness_extra_small = 2131165979;

	public static final int mtrl_progress_circular_track_thickness_medium = 2131165980;

	public static final int mtrl_progress_circular_track_thickness_small = 2131165981;

	public static final int mtrl_progress_indicator_full_rounded_corner_radius = 2131165982;

	public static final int mtrl_progress_track_thickness = 2131165983;

	public static final int mtrl_shape_corner_size_large_component = 2131165984;

	public static final int mtrl_shape_corner_size_medium_component = 2131165985;

	public static final int mtrl_shape_corner_size_small_component = 2131165986;

	public static final int mtrl_slider_halo_radius = 2131165987;

	public static final int mtrl_slider_label_padding = 2131165988;

	public static final int mtrl_slider_label_radius = 2131165989;

	public static final int mtrl_slider_label_square_side = 2131165990;

	public static final int mtrl_slider_thumb_elevation = 2131165991;

	public static final int mtrl_slider_thumb_radius = 2131165992;

	public static final int mtrl_slider_tick_radius = 2131165993;

	public static final int mtrl_slider_track_height = 2131165994;

	public static final int mtrl_slider_track_side_padding = 2131165995;

	public static final int mtrl_slider_widget_height = 2131165996;

	public static final int mtrl_snackbar_action_text_color_alpha = 2131165997;

	public static final int mtrl_snackbar_background_corner_radius = 2131165998;

	public static final int mtrl_snackbar_background_overlay_color_alpha = 2131165999;

	public static final int mtrl_snackbar_margin = 2131166000;

	public static final int mtrl_snackbar_message_margin_horizontal = 2131166001;

	public static final int mtrl_snackbar_padding_horizontal = 2131166002;

	public static final int mtrl_switch_text_padding = 2131166003;

	public static final int mtrl_switch_thumb_elevation = 2131166004;

	public static final int mtrl_switch_thumb_icon_size = 2131166005;

	public static final int mtrl_switch_thumb_size = 2131166006;

	public static final int mtrl_switch_track_height = 2131166007;

	public static final int mtrl_switch_track_width = 2131166008;

	public static final int mtrl_textinput_box_corner_radius_medium = 2131166009;

	public static final int mtrl_textinput_box_corner_radius_small = 2131166010;

	public static final int mtrl_textinput_box_label_cutout_padding = 2131166011;

	public static final int mtrl_textinput_box_stroke_width_default = 2131166012;

	public static final int mtrl_textinput_box_stroke_width_focused = 2131166013;

	public static final int mtrl_textinput_counter_margin_start = 2131166014;

	public static final int mtrl_textinput_end_icon_margin_start = 2131166015;

	public static final int mtrl_textinput_outline_box_expanded_padding = 2131166016;

	public static final int mtrl_textinput_start_icon_margin_end = 2131166017;

	public static final int mtrl_toolbar_default_height = 2131166018;

	public static final int mtrl_tooltip_arrowSize = 2131166019;

	public static final int mtrl_tooltip_cornerSize = 2131166020;

	public static final int mtrl_tooltip_minHeight = 2131166021;

	public static final int mtrl_tooltip_minWidth = 2131166022;

	public static final int mtrl_tooltip_padding = 2131166023;

	public static final int mtrl_transition_shared_axis_slide_distance = 2131166024;

	public static final int notification_action_icon_size = 2131166025;

	public static final int notification_action_text_size = 2131166026;

	public static final int notification_big_circle_margin = 2131166027;

	public static final int notification_content_margin_start = 2131166028;

	public static final int notification_large_icon_height = 2131166029;

	public static final int notification_large_icon_width = 2131166030;

	public static final int notification_main_column_padding_top = 2131166031;

	public static final int notification_media_narrow_margin = 2131166032;

	public static final int notification_right_icon_size = 2131166033;

	public static final int notification_right_side_padding_top = 2131166034;

	public static final int notification_small_icon_background_padding = 2131166035;

	public static final int notification_small_icon_size_as_large = 2131166036;

	public static final int notification_subtext_size = 2131166037;

	public static final int notification_top_pad = 2131166038;

	public static final int notification_top_pad_large_text = 2131166039;

	public static final int ot_ag_img_height = 2131166040;

	public static final int ot_ag_img_width = 2131166041;

	public static final int ot_button_layout_padding = 2131166042;

	public static final int ot_button_margin = 2131166043;

	public static final int ot_button_minimum_height = 2131166044;

	public static final int ot_button_text_size = 2131166045;

	public static final int ot_description_text_size = 2131166046;

	public static final int ot_divider_height_primary = 2131166047;

	public static final int ot_divider_height_secondary = 2131166048;

	public static final int ot_drawable_padding = 2131166049;

	public static final int ot_fab_margin = 2131166050;

	public static final int ot_filter_drawable_margin = 2131166051;

	public static final int ot_filter_icon_height = 2131166052;

	public static final int ot_filter_icon_margin = 2131166053;

	public static final int ot_filter_icon_width = 2131166054;

	public static final int ot_icon_margin_small = 2131166055;

	public static final int ot_illustration_divider_margin = 2131166056;

	public static final int ot_illustration_margin_bottom = 2131166057;

	public static final int ot_illustration_margin_top = 2131166058;

	public static final int ot_image_height = 2131166059;

	public static final int ot_image_width = 2131166060;

	public static final int ot_layout_elevation = 2131166061;

	public static final int ot_layout_padding = 2131166062;

	public static final int ot_line_spacing_small = 2131166063;

	public static final int ot_link_padding = 2131166064;

	public static final int ot_link_padding_small = 2131166065;

	public static final int ot_links_text_size = 2131166066;

	public static final int ot_logo_height = 2131166067;

	public static final int ot_logo_margin = 2131166068;

	public static final int ot_logo_width = 2131166069;

	public static final int ot_margin_medium = 2131166070;

	public static final int ot_margin_small = 2131166071;

	public static final int ot_margin_text = 2131166072;

	public static final int ot_margin_very_small = 2131166073;

	public static final int ot_pc_always_active_margin = 2131166074;

	public static final int ot_pc_arrow_margin = 2131166075;

	public static final int ot_pc_detail_link_margin = 2131166076;

	public static final int ot_pc_detail_padding_large = 2131166077;

	public static final int ot_pc_detail_padding_medium = 2131166078;

	public static final int ot_pc_detail_sdk_link_margin = 2131166079;

	public static final int ot_pc_detail_vendor_link_margin = 2131166080;

	public static final int ot_pc_divider_margin = 2131166081;

	public static final int ot_pc_group_items_left_margin = 2131166082;

	public static final int ot_pc_image_padding = 2131166083;

	public static final int ot_pc_subgrp_li_margin = 2131166084;

	public static final int ot_pc_switch_margin = 2131166085;

	public static final int ot_powered_by_logo_padding_vertical = 2131166086;

	public static final int ot_scrollbar_size = 2131166087;

	public static final int ot_sdk_button_padding = 2131166088;

	public static final int ot_sdk_cancel_button_padding = 2131166089;

	public static final int ot_sdk_list_name_padding = 2131166090;

	public static final int ot_sdk_search_margin = 2131166091;

	public static final int ot_sdklist_desc_padding = 2131166092;

	public static final int ot_search_margin = 2131166093;

	public static final int ot_subtitle_text_size = 2131166094;

	public static final int ot_text_padding = 2131166095;

	public static final int ot_title_large_text_size = 2131166096;

	public static final int ot_title_padding = 2131166097;

	public static final int ot_title_text_size = 2131166098;

	public static final int ot_tv_banner_desc_text_size = 2131166099;

	public static final int ot_tv_banner_div_margin_top = 2131166100;

	public static final int ot_tv_banner_title_padding = 2131166101;

	public static final int ot_tv_button_layout_margin_large = 2131166102;

	public static final int ot_tv_button_margin_top = 2131166103;

	public static final int ot_tv_button_min_height = 2131166104;

	public static final int ot_tv_button_min_width = 2131166105;

	public static final int ot_tv_button_padding = 2131166106;

	public static final int ot_tv_card_elevation = 2131166107;

	public static final int ot_tv_card_padding = 2131166108;

	public static final int ot_tv_description_margin_small = 2131166109;

	public static final int ot_tv_div_margin_small = 2131166110;

	public static final int ot_tv_icon_height = 2131166111;

	public static final int ot_tv_icon_padding = 2131166112;

	public static final int ot_tv_layout_margin_bottom = 2131166113;

	public static final int ot_tv_layout_margin_small = 2131166114;

	public static final int ot_tv_layout_padding = 2131166115;

	public static final int ot_tv_list_item_text_size = 2131166116;

	public static final int ot_tv_margin_button = 2131166117;

	public static final int ot_tv_margin_medium = 2131166118;

	public static final int ot_tv_margin_primary = 2131166119;

	public static final int ot_tv_margin_primary_large = 2131166120;

	public static final int ot_tv_margin_secondary = 2131166121;

	public static final int ot_tv_pc_details_padding = 2131166122;

	public static final int ot_tv_qr_code_margin = 2131166123;

	public static final int ot_tv_qr_code_view_height = 2131166124;

	public static final int ot_tv_qr_code_view_width = 2131166125;

	public static final int ot_tv_qr_vendor_vertical_margin = 2131166126;

	public static final int ot_tv_scrollable_text_height = 2131166127;

	public static final int ot_tv_scrollbar_size = 2131166128;

	public static final int ot_tv_text_line_spacing = 2131166129;

	public static final int ot_tv_text_margin_small = 2131166130;

	public static final int ot_tv_text_margin_very_small = 2131166131;

	public static final int ot_tv_text_padding_large = 2131166132;

	public static final int ot_tv_title_padding = 2131166133;

	public static final int ot_tv_title_text_size_large = 2131166134;

	public static final int ot_tv_title_text_size_medium = 2131166135;

	public static final int ot_tv_toggle_text_padding = 2131166136;

	public static final int ot_tv_vendor_tab_text_size = 2131166137;

	public static final int ot_tv_vl_header_margin = 2131166138;

	public static final int ot_vd_bullet_padding = 2131166139;

	public static final int ot_vd_filler_view_height = 2131166140;

	public static final int ot_vd_link_text_size = 2131166141;

	public static final int ot_vd_purpose_item_margin = 2131166142;

	public static final int ot_vd_purpose_item_padding = 2131166143;

	public static final int ot_vendor_details_padding = 2131166144;

	public static final int ot_vendor_list_allow_all_margin = 2131166145;

	public static final int ot_vendor_list_allow_all_padding = 2131166146;

	public static final int ot_vl_li_margin = 2131166147;

	public static final int ot_vl_li_text_margin = 2131166148;

	public static final int ot_vl_title_padding = 2131166149;

	public static final int ot_vl_toggle_margin = 2131166150;

	public static final int ot_vl_toggle_padding_large = 2131166151;

	public static final int ot_vl_toggle_padding_small = 2131166152;

	public static final int ot_vl_toggle_text_size = 2131166153;

	public static final int ot_vl_toggle_title_padding_large = 2131166154;

	public static final int ot_vl_vendor_name_padding = 2131166155;

	public static final int ot_width_zero = 2131166156;

	/**
	 * The value here is 2131166160, four above the 2131166156 on the field before it.
	 */
	public static final int planning_history_chart_header_size = 2131166160;

	public static final int planning_history_chart_size = 2131166161;

	public static final int preference_category_padding_start = 2131166162;

	public static final int preference_icon_minWidth = 2131166163;

	/**
	 * The value here is 2131166166, three above the 2131166163 before it.
	 */
	public static final int preference_no_icon_padding_start = 2131166166;

	public static final int preference_seekbar_padding_end = 2131166167;

	public static final int preference_seekbar_padding_start = 2131166168;

	public static final int preference_seekbar_value_width = 2131166169;

	/**
	 * The value here is 2131166171, two above the 2131166169 before it.
	 */
	public static final int progress_size = 2131166171;

	/**
	 * The value here is 2131166175, four above the 2131166171 before it.
	 */
	public static final int retirement_savings_chart_height = 2131166175;

	public static final int small_progress_size = 2131166176;

	public static final int spending_chart_minimum_height = 2131166177;

	/**
	 * The value here is 2131166179, two above the 2131166177 before it.
	 */
	public static final int spinner_item_height = 2131166179;

	public static final int spinner_item_left_padding = 2131166180;

	public static final int square_indicator_corner_radius = 2131166181;

	public static final int subtitle_corner_radius = 2131166182;

	public static final int subtitle_outline_width = 2131166183;

	public static final int subtitle_shadow_offset = 2131166184;

	public static final int subtitle_shadow_radius = 2131166185;

	public static final int sw_yearly_breakdown_icon_size = 2131166186;

	public static final int tablet_rect_button_width = 2131166187;

	public static final int text_view_icon_size = 2131166188;

	public static final int thumbnail_arc_chart_bar_width = 2131166189;

	public static final int thumbnail_height = 2131166190;

	public static final int thumbnail_width = 2131166191;

	public static final int tiny_progress_size = 2131166192;

	/**
	 * The value here is 2131166194, two above the 2131166192 before it.
	 */
	public static final int tooltip_corner_radius = 2131166194;

	public static final int tooltip_horizontal_padding = 2131166195;

	public static final int tooltip_margin = 2131166196;

	public static final int tooltip_precise_anchor_extra_offset = 2131166197;

	public static final int tooltip_precise_anchor_threshold = 2131166198;

	public static final int tooltip_vertical_padding = 2131166199;

	public static final int tooltip_y_offset_non_touch = 2131166200;

	public static final int tooltip_y_offset_touch = 2131166201;

	public static final int tutorial_tooltip_width = 2131166202;

	public static final int tv_banner_desc_margin = 2131166203;

	public static final int twelve_dp = 2131166204;

	public static final int ui_bar_height = 2131166205;

	/**
	 * This last field holds the largest value in the class, 2131166206. The first field holds
	 * 2131165184, so the values span 1022 integers across fewer fields than that, which matches
	 * the gaps noted above.
	 */
	public static final int ui_bar_height_double = 2131166206;
}
