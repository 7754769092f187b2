/*
 * Holds a flat table of named int constants that other code reads by name. There are no methods
 * and no state besides these values, so callers need no setup and no call order. Fields are
 * grouped by name prefix, and each value is greater than the one declared before it, so no two
 * fields share a number. All fields are compile-time constants, so a class that uses one copies
 * the number in when it is compiled and sees a changed value only after it is recompiled too.
 */
package resources;

/**
 * Declared final, so it cannot be subclassed. Java still supplies a public no-argument constructor
 * because none is written, but an instance would carry no fields of its own, so every value is
 * read through the class name, as in Dimen.abc_switch_padding.
 */
public final class Dimen {

    /**
     * The smallest value in the class, 2131165186. Each later abc_ field steps up by one through
     * abc_floating_window_z at 2131165233, so this run of 48 names takes 48 consecutive numbers.
     * Code that loops over the run can rely on that only up to 2131165233.
     */
    public static final int abc_action_bar_content_inset_material = 2131165186;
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
    /**
     * The name speaks of alpha, but the field holds only the int 2131165225, far beyond any
     * opacity scale, so blending or scaling with it directly gives nothing meaningful. The same
     * holds for every size, height, width or elevation name here: each value is an identifier
     * above two billion, not a measurement.
     */
    public static final int abc_disabled_alpha_material_dark = 2131165225;
    public static final int abc_disabled_alpha_material_light = 2131165226;
    public static final int abc_dropdownitem_icon_width = 2131165227;
    public static final int abc_dropdownitem_text_padding_left = 2131165228;
    public static final int abc_dropdownitem_text_padding_right = 2131165229;
    public static final int abc_edit_text_inset_bottom_material = 2131165230;
    public static final int abc_edit_text_inset_horizontal_material = 2131165231;
    public static final int abc_edit_text_inset_top_material = 2131165232;
    public static final int abc_floating_window_z = 2131165233;

    /**
     * Numbering resumes at 2131165237 after 2131165233, a step of four instead of one. Computing a
     * field's value by adding one to the field declared before it would therefore give the wrong
     * number here.
     */
    public static final int abc_list_item_padding_horizontal_material = 2131165237;
    public static final int abc_panel_menu_list_width = 2131165238;
    public static final int abc_progress_bar_height_material = 2131165239;
    public static final int abc_search_view_preferred_height = 2131165240;
    public static final int abc_search_view_preferred_width = 2131165241;
    public static final int abc_seekbar_track_background_height_material = 2131165242;
    public static final int abc_seekbar_track_progress_height_material = 2131165243;
    /**
     * The last field of its run, at 2131165244. The next field, abc_switch_padding, takes
     * 2131165248, so the run does not continue past this number.
     */
    public static final int abc_select_dialog_padding_start_material = 2131165244;

    /**
     * Holds 2131165248, four above the field before it. This is the only place in the abc_ group
     * after its first gap where the step is not one.
     */
    public static final int abc_switch_padding = 2131165248;
    /**
     * Starts a run of 18 text size names, from 2131165249 here to 2131165266 for
     * abc_text_size_title_material_toolbar, with each step equal to one. These fields can serve as
     * case labels in a switch over an int, because each one is a constant variable.
     */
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
     * The seven belvedere_ fields take 2131165281 through 2131165287 with every step equal to one,
     * even though blank lines split them in the source. Spacing in the source says nothing about
     * the numbers.
     */
    public static final int belvedere_bottom_sheet_elevation = 2131165281;
    public static final int belvedere_bottom_sheet_height = 2131165282;
    public static final int belvedere_dummy_edit_text_size = 2131165283;




    public static final int belvedere_fam_item_margin = 2131165284;

    public static final int belvedere_image_stream_image_height = 2131165285;
    public static final int belvedere_image_stream_image_padding = 2131165286;
    public static final int belvedere_image_stream_item_radius = 2131165287;

    /**
     * Three cardview_ fields hold 2131165293, 2131165294 and 2131165295 in declaration order.
     */
    public static final int cardview_compat_inset_shadow = 2131165293;
    public static final int cardview_default_elevation = 2131165294;
    public static final int cardview_default_radius = 2131165295;

    /**
     * Seven compat_ fields run from 2131165315 to 2131165321 with no step above one. Their names
     * resemble the abc_button_ and abc_control_ names above, but every value differs, so the two
     * sets cannot be swapped.
     */
    public static final int compat_button_inset_horizontal_material = 2131165315;
    public static final int compat_button_inset_vertical_material = 2131165316;
    public static final int compat_button_padding_horizontal_material = 2131165317;
    public static final int compat_button_padding_vertical_material = 2131165318;
    public static final int compat_control_corner_material = 2131165319;
    public static final int compat_notification_large_icon_max_height = 2131165320;
    public static final int compat_notification_large_icon_max_width = 2131165321;

    /**
     * The design_ group starts at 2131165329 and ends at 2131165376. Inside it the step is two at
     * four places, for example from design_bottom_navigation_item_min_width at 2131165337 to
     * design_bottom_navigation_margin at 2131165339. A range check over the group will therefore
     * also accept numbers that match no field here.
     */
    public static final int design_appbar_elevation = 2131165329;
    public static final int design_bottom_navigation_active_item_max_width = 2131165330;
    public static final int design_bottom_navigation_active_item_min_width = 2131165331;
    public static final int design_bottom_navigation_active_text_size = 2131165332;
    public static final int design_bottom_navigation_elevation = 2131165333;
    public static final int design_bottom_navigation_height = 2131165334;
    public static final int design_bottom_navigation_icon_size = 2131165335;
    public static final int design_bottom_navigation_item_max_width = 2131165336;
    public static final int design_bottom_navigation_item_min_width = 2131165337;

    public static final int design_bottom_navigation_margin = 2131165339;
    public static final int design_bottom_navigation_shadow_height = 2131165340;
    public static final int design_bottom_navigation_text_size = 2131165341;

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

    public static final int design_navigation_max_width = 2131165358;
    public static final int design_navigation_padding_bottom = 2131165359;
    public static final int design_navigation_separator_vertical_padding = 2131165360;
    /**
     * Holds 2131165361, and the next snackbar field holds 2131165363, so the snackbar names do not
     * form an unbroken run.
     */
    public static final int design_snackbar_action_inline_max_width = 2131165361;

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
    /**
     * Holds 2131165377, while abc_disabled_alpha_material_dark holds 2131165225. The two names
     * differ only by prefix, so picking the wrong one silently yields a different number rather
     * than an error.
     */
    public static final int disabled_alpha_material_dark = 2131165377;

    public static final int disabled_alpha_material_light = 2131165378;

    /**
     * Three fastscroll_ fields take 2131165385 through 2131165387. A value falling between
     * 2131165378 and 2131165385 matches no field in the class.
     */
    public static final int fastscroll_default_thickness = 2131165385;
    public static final int fastscroll_margin = 2131165386;
    public static final int fastscroll_minimum_range = 2131165387;

    /**
     * The highlight_ and hint_ fields take 2131165393 through 2131165399 without a break. Light
     * and dark variants always sit next to each other, for example 2131165394 and 2131165395.
     */
    public static final int highlight_alpha_material_colored = 2131165393;
    public static final int highlight_alpha_material_dark = 2131165394;
    public static final int highlight_alpha_material_light = 2131165395;
    public static final int hint_alpha_material_dark = 2131165396;

    public static final int hint_alpha_material_light = 2131165397;
    public static final int hint_pressed_alpha_material_dark = 2131165398;
    public static final int hint_pressed_alpha_material_light = 2131165399;
    /**
     * Three item_touch_helper_ fields end the low block at 2131165402. Although their names
     * mention velocity and scrolling per frame, the values are ordinary ints, not speeds.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165400;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165401;
    public static final int item_touch_helper_swipe_escape_velocity = 2131165402;





    /**
     * The largest jump between neighbouring fields: from 2131165402 to 2131165841, a gap of 439. A
     * check that a number lies between the first and last field therefore does not prove that it
     * names any field. The mixed-case name is used as it stands.
     */
    public static final int mtrl_bottomappbar_fabOffsetEndMode = 2131165841;

    public static final int mtrl_bottomappbar_fab_cradle_margin = 2131165843;
    public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 2131165844;
    public static final int mtrl_bottomappbar_fab_cradle_vertical_offset = 2131165845;
    public static final int mtrl_bottomappbar_height = 2131165846;
    /**
     * The mtrl_btn_ run covers 2131165847 to 2131165870. The step is two twice, after 2131165857
     * and after 2131165863, so counting fields by subtracting the end values overstates the count
     * by two.
     */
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

    public static final int mtrl_btn_padding_bottom = 2131165859;
    public static final int mtrl_btn_padding_left = 2131165860;
    public static final int mtrl_btn_padding_right = 2131165861;
    public static final int mtrl_btn_padding_top = 2131165862;
    public static final int mtrl_btn_pressed_z = 2131165863;

    public static final int mtrl_btn_stroke_size = 2131165865;
    public static final int mtrl_btn_text_btn_icon_padding = 2131165866;
    public static final int mtrl_btn_text_btn_padding_left = 2131165867;
    public static final int mtrl_btn_text_btn_padding_right = 2131165868;
    public static final int mtrl_btn_text_size = 2131165869;
    public static final int mtrl_btn_z = 2131165870;
    /**
     * After the mtrl_btn_ run ends at 2131165870, numbering resumes at 2131165917 here. Card and
     * chip fields then take 2131165917 through 2131165920.
     */
    public static final int mtrl_card_elevation = 2131165917;
    public static final int mtrl_card_spacing = 2131165918;
    public static final int mtrl_chip_pressed_translation_z = 2131165919;
    public static final int mtrl_chip_text_size = 2131165920;
    /**
     * Holds 2131165940, and the next fab field holds 2131165942. The mtrl_fab_ names here are
     * distinct from the design_fab_ names above, whose values lie near 2131165346.
     */
    public static final int mtrl_fab_elevation = 2131165940;

    public static final int mtrl_fab_translation_z_hovered_focused = 2131165942;
    public static final int mtrl_fab_translation_z_pressed = 2131165943;
    /**
     * Three mtrl_navigation_ fields take 2131165955 through 2131165957. They parallel
     * design_navigation_ names but share no values with them.
     */
    public static final int mtrl_navigation_elevation = 2131165955;
    public static final int mtrl_navigation_item_horizontal_padding = 2131165956;
    public static final int mtrl_navigation_item_icon_padding = 2131165957;



    /**
     * Holds 2131165998, and mtrl_snackbar_margin holds 2131166000, a step of two across the
     * thousand boundary.
     */
    public static final int mtrl_snackbar_background_corner_radius = 2131165998;

    public static final int mtrl_snackbar_margin = 2131166000;





    /**
     * Five textinput box fields run from 2131166009 to 2131166013. The outline padding then takes
     * 2131166016 and the toolbar height 2131166018.
     */
    public static final int mtrl_textinput_box_corner_radius_medium = 2131166009;
    public static final int mtrl_textinput_box_corner_radius_small = 2131166010;
    public static final int mtrl_textinput_box_label_cutout_padding = 2131166011;
    public static final int mtrl_textinput_box_stroke_width_default = 2131166012;
    public static final int mtrl_textinput_box_stroke_width_focused = 2131166013;
    public static final int mtrl_textinput_outline_box_expanded_padding = 2131166016;

    public static final int mtrl_toolbar_default_height = 2131166018;
    /**
     * Fifteen notification_ fields take 2131166025 through 2131166039 with every step equal to
     * one, one of the longer unbroken runs after the mtrl_ group.
     */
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

    /**
     * Four subtitle_ fields hold 2131166182 to 2131166185, which follows a jump of 143 from the
     * last notification_ value.
     */
    public static final int subtitle_corner_radius = 2131166182;

    public static final int subtitle_outline_width = 2131166183;
    public static final int subtitle_shadow_offset = 2131166184;
    public static final int subtitle_shadow_radius = 2131166185;

    /**
     * Eight tooltip_ fields take 2131166194 through 2131166201. The touch and non-touch offsets
     * are neighbours at 2131166200 and 2131166201.
     */
    public static final int tooltip_corner_radius = 2131166194;
    public static final int tooltip_horizontal_padding = 2131166195;
    public static final int tooltip_margin = 2131166196;
    public static final int tooltip_precise_anchor_extra_offset = 2131166197;
    public static final int tooltip_precise_anchor_threshold = 2131166198;
    public static final int tooltip_vertical_padding = 2131166199;
    public static final int tooltip_y_offset_non_touch = 2131166200;
    public static final int tooltip_y_offset_touch = 2131166201;




    /**
     * Starts the zs_ group at 2131166212. Every step up to zs_request_user_message_bottom_padding
     * at 2131166300 equals one, so the group holds 89 fields. Blank lines inside the group mark no
     * break in the numbering.
     */
    public static final int zs_article_attachment_list_divider_height = 2131166212;
    public static final int zs_article_attachment_row_filename_margin_left = 2131166213;
    public static final int zs_article_attachment_row_filename_margin_right = 2131166214;
    public static final int zs_article_attachment_row_filesize_margin_right = 2131166215;
    public static final int zs_article_attachment_row_minimum_height = 2131166216;
    public static final int zs_article_voting_horizontal_margin = 2131166217;
    public static final int zs_fab_margin = 2131166218;
    public static final int zs_help_recycler_view_bottom_padding = 2131166219;
    public static final int zs_help_row_action_height = 2131166220;
    public static final int zs_help_row_action_padding_bottom = 2131166221;
    public static final int zs_help_row_action_padding_end = 2131166222;
    public static final int zs_help_row_action_padding_start = 2131166223;
    public static final int zs_help_row_action_padding_top = 2131166224;
    public static final int zs_help_row_article_min_height = 2131166225;
    public static final int zs_help_row_article_padding_bottom = 2131166226;
    public static final int zs_help_row_article_padding_end = 2131166227;
    public static final int zs_help_row_article_padding_start = 2131166228;
    public static final int zs_help_row_article_padding_top = 2131166229;
    public static final int zs_help_row_category_padding_bottom = 2131166230;
    public static final int zs_help_row_category_padding_end = 2131166231;
    public static final int zs_help_row_category_padding_start = 2131166232;
    public static final int zs_help_row_category_padding_top = 2131166233;
    public static final int zs_help_row_section_min_height = 2131166234;
    public static final int zs_help_row_section_padding_bottom = 2131166235;
    public static final int zs_help_row_section_padding_end = 2131166236;
    public static final int zs_help_row_section_padding_start = 2131166237;
    public static final int zs_help_row_section_padding_top = 2131166238;
    public static final int zs_help_search_row_min_height = 2131166239;
    public static final int zs_help_search_row_padding_bottom = 2131166240;
    public static final int zs_help_search_row_padding_end = 2131166241;
    public static final int zs_help_search_row_padding_start = 2131166242;
    public static final int zs_help_search_row_padding_top = 2131166243;

    public static final int zs_help_voting_button_border_corner_radius = 2131166244;
    public static final int zs_help_voting_button_border_width = 2131166245;
    public static final int zs_help_voting_button_height = 2131166246;
    public static final int zs_help_voting_button_icon_padding = 2131166247;
    public static final int zs_help_voting_button_margin_bottom = 2131166248;
    public static final int zs_help_voting_button_margin_top = 2131166249;
    public static final int zs_help_voting_button_width = 2131166250;
    public static final int zs_help_voting_padding_bottom = 2131166251;
    public static final int zs_help_voting_padding_end = 2131166252;
    public static final int zs_help_voting_padding_start = 2131166253;
    /**
     * Holds 2131166254, one above zs_help_voting_padding_start. The two are separate fields, so
     * code choosing between them must pick by name.
     */
    public static final int zs_help_voting_padding_start_inverse = 2131166254;
    public static final int zs_help_voting_padding_top = 2131166255;

    public static final int zs_help_voting_prompt_margin_top = 2131166256;
    public static final int zs_help_voting_prompt_text_size = 2131166257;
    public static final int zs_progress_bar_normal = 2131166258;
    public static final int zs_progress_bar_small = 2131166259;
    public static final int zs_request_agent_message_bottom_padding = 2131166260;
    public static final int zs_request_attachment_content_margin = 2131166261;

    public static final int zs_request_attachment_corner_radius = 2131166262;
    public static final int zs_request_attachment_elevation = 2131166263;
    public static final int zs_request_attachment_generic_height = 2131166264;
    public static final int zs_request_attachment_generic_icon_size = 2131166265;
    public static final int zs_request_attachment_generic_padding = 2131166266;
    public static final int zs_request_attachment_generic_padding_bottom = 2131166267;
    public static final int zs_request_attachment_generic_width = 2131166268;
    public static final int zs_request_attachment_indicator_bottom_border_height = 2131166269;
    public static final int zs_request_attachment_indicator_bottom_border_width = 2131166270;
    public static final int zs_request_attachment_indicator_counter_border_thickness = 2131166271;

    /**
     * The double-digit width, 2131166272, is declared before the single-digit width, 2131166273.
     * Code choosing a field by how many digits a counter shows gets one of these two adjacent
     * numbers.
     */
    public static final int zs_request_attachment_indicator_counter_width_double_digit = 2131166272;
    public static final int zs_request_attachment_indicator_counter_width_single_digit = 2131166273;
    public static final int zs_request_conversations_disabled_message_field_min_height = 2131166274;
    public static final int zs_request_list_avatar_radius = 2131166275;
    public static final int zs_request_message_composer_button_height = 2131166276;
    public static final int zs_request_message_composer_button_icon_size = 2131166277;
    public static final int zs_request_message_composer_button_margin_side = 2131166278;
    public static final int zs_request_message_composer_button_width = 2131166279;

    /**
     * The collapsed and expanded composer fields run in a row from 2131166280 to 2131166286. The
     * send button padding at 2131166287 ends the composer names.
     */
    public static final int zs_request_message_composer_collapsed_height = 2131166280;
    public static final int zs_request_message_composer_collapsed_side_margin = 2131166281;
    public static final int zs_request_message_composer_collapsed_top_padding = 2131166282;
    public static final int zs_request_message_composer_expanded_bottom_padding = 2131166283;
    public static final int zs_request_message_composer_expanded_min_height = 2131166284;
    public static final int zs_request_message_composer_expanded_side_margin = 2131166285;
    public static final int zs_request_message_composer_expanded_top_padding = 2131166286;
    public static final int zs_request_message_composer_send_button_padding = 2131166287;

    public static final int zs_request_message_group_margin_vertical = 2131166288;
    public static final int zs_request_message_inset_agent_attachment_bottom = 2131166289;
    public static final int zs_request_message_inset_agent_bottom = 2131166290;
    public static final int zs_request_message_inset_agent_top = 2131166291;
    public static final int zs_request_message_inset_user_bottom = 2131166292;
    public static final int zs_request_message_margin_side = 2131166293;
    public static final int zs_request_message_margin_vertical = 2131166294;
    public static final int zs_request_recycler_padding_bottom = 2131166295;
    public static final int zs_request_toolbar_avatar_radius = 2131166296;
    public static final int zs_request_toolbar_avatar_stroke_width = 2131166297;
    public static final int zs_request_toolbar_progress_bar_height = 2131166298;
    public static final int zs_request_toolbar_shadow_space = 2131166299;
    public static final int zs_request_user_message_bottom_padding = 2131166300;

    /**
     * The zui_ group begins at 2131166301, right after the last zs_ value. Its attachment
     * indicator names mirror the zs_request_attachment_ ones, but each value differs. For example,
     * the double-digit counter width is 2131166305 here and 2131166272 in the zs_ group, so the
     * two groups cannot be swapped.
     */
    public static final int zui_attachment_generic_icon_size = 2131166301;
    public static final int zui_attachment_indicator_bottom_border_height = 2131166302;
    public static final int zui_attachment_indicator_bottom_border_width = 2131166303;
    public static final int zui_attachment_indicator_counter_border_thickness = 2131166304;
    public static final int zui_attachment_indicator_counter_width_double_digit = 2131166305;
    public static final int zui_attachment_indicator_counter_width_single_digit = 2131166306;
    public static final int zui_avatar_view_outline = 2131166307;
    public static final int zui_avatar_view_size = 2131166308;

    public static final int zui_cell_article_line_spacing_extra = 2131166309;
    public static final int zui_cell_border_radius = 2131166310;
    public static final int zui_cell_bubble_corner_radius = 2131166311;
    public static final int zui_cell_bubble_elevation = 2131166312;
    public static final int zui_cell_bubble_margin_side_large = 2131166313;
    public static final int zui_cell_bubble_margin_side_small = 2131166314;
    public static final int zui_cell_contact_option_margin = 2131166315;
    public static final int zui_cell_file_border_width = 2131166316;
    public static final int zui_cell_file_name_max_width = 2131166317;
    public static final int zui_cell_label_field_size = 2131166318;
    public static final int zui_cell_message_status_icon_size = 2131166319;
    public static final int zui_cell_response_option_min_width = 2131166320;
    public static final int zui_cell_response_option_padding = 2131166321;
    public static final int zui_cell_response_options_height = 2131166322;
    public static final int zui_cell_response_options_horizontal_spacing = 2131166323;
    public static final int zui_cell_supplementary_label_corner_radius = 2131166324;
    public static final int zui_cell_supplementary_label_height = 2131166325;
    public static final int zui_cell_supplementary_label_spacing = 2131166326;
    public static final int zui_cell_text_field_letter_spacing = 2131166327;
    public static final int zui_cell_text_field_padding_horizontal = 2131166328;
    public static final int zui_cell_text_field_padding_vertical = 2131166329;
    public static final int zui_cell_typing_indicator_dot_size = 2131166330;
    public static final int zui_cell_typing_indicator_height = 2131166331;
    public static final int zui_cell_typing_indicator_width = 2131166332;
    public static final int zui_cell_vertical_spacing_default = 2131166333;
    public static final int zui_cell_vertical_spacing_group = 2131166334;
    public static final int zui_image_cell_height = 2131166335;
    public static final int zui_image_cell_width = 2131166336;

    public static final int zui_input_box_button_height = 2131166337;
    public static final int zui_input_box_button_icon_size = 2131166338;
    public static final int zui_input_box_button_margin_side = 2131166339;
    public static final int zui_input_box_button_width = 2131166340;
    /**
     * Holds 2131166341, while the similar zs_request_message_composer_collapsed_height holds
     * 2131166280. The zui_input_box_ fields, 2131166337 through 2131166349, form their own
     * unbroken run.
     */
    public static final int zui_input_box_collapsed_height = 2131166341;
    public static final int zui_input_box_collapsed_side_margin = 2131166342;
    public static final int zui_input_box_collapsed_top_padding = 2131166343;
    public static final int zui_input_box_disabled_elevation = 2131166344;
    public static final int zui_input_box_expanded_bottom_padding = 2131166345;
    public static final int zui_input_box_expanded_min_height = 2131166346;
    public static final int zui_input_box_expanded_side_margin = 2131166347;
    public static final int zui_input_box_expanded_top_padding = 2131166348;
    public static final int zui_input_box_send_button_padding = 2131166349;
    public static final int zui_layout_avatar = 2131166350;
    public static final int zui_layout_button_height = 2131166351;
    public static final int zui_layout_divider_size = 2131166352;
    public static final int zui_layout_icon = 2131166353;
    public static final int zui_layout_keylines_screen_edge_margin = 2131166354;
    public static final int zui_layout_margin_medium = 2131166355;
    public static final int zui_layout_touch_target = 2131166356;
    public static final int zui_list_item_header_height = 2131166357;
    public static final int zui_list_item_text_padding = 2131166358;
    /**
     * Four zui_ text size fields take 2131166359 through 2131166362, from large down to xsmall.
     * Their numbers rise as the names shrink, so the order of the values implies nothing about the
     * sizes.
     */
    public static final int zui_text_size_large = 2131166359;
    public static final int zui_text_size_medium = 2131166360;
    public static final int zui_text_size_small = 2131166361;
    public static final int zui_text_size_xsmall = 2131166362;
    public static final int zui_toolbar_compat_shadow_space = 2131166363;
    /**
     * The largest value, 2131166364, is 1178 above the first field. It stays 16317283 below
     * Integer.MAX_VALUE, 2147483647, so adding offsets of that size or smaller to any field cannot
     * overflow an int.
     */
    public static final int zui_toolbar_progress_bar_height = 2131166364;

}
