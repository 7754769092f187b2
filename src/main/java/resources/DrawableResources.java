/*
 * Maps names to fixed int values as public static final fields of a final class with no methods,
 * so other code only reads them. Most fields get their value inline and are compile-time
 * constants, which the Java compiler copies into any class that refers to them. Six fields are
 * left blank and assigned in the static block at the end. Those six are read from this class at
 * runtime once it is initialized, and cannot serve as switch case labels or annotation values.
 * Every value, inline or assigned later, is larger than the one declared before it, so no two
 * names share a value.
 */
package resources;

/**
 * Final, so no subclass can be declared; the class holds only constants.
 */
public final class DrawableResources {
    /**
     * Names sharing a prefix sit together in one run, and within this first run the values mostly
     * climb by one from 2131230766.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230766;
    public static final int abc_action_bar_item_background_material = 2131230767;
    public static final int abc_btn_borderless_material = 2131230768;
    public static final int abc_btn_check_material = 2131230769;
    /**
     * The run skips 2131230770 between 2131230769 and 2131230771, so a value cannot be reached by
     * adding one to its neighbour's value.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230771;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230772;
    public static final int abc_btn_colored_material = 2131230773;
    public static final int abc_btn_default_mtrl_shape = 2131230774;
    public static final int abc_btn_radio_material = 2131230775;
    /**
     * Another single skip: 2131230776 lies between the previous line's 2131230775 and this
     * 2131230777.
     */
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
    /**
     * In every dark and light pair in this file the dark name comes first and is exactly one below
     * the light one, as 2131230800 and 2131230801 show here.
     */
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
    /**
     * These five scrubber names run from 2131230819 to 2131230823 with no gaps.
     */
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
    /**
     * Two values, 2131230829 and 2131230830, are skipped after the previous line's 2131230828.
     */
    public static final int abc_switch_thumb_material = 2131230831;
    public static final int abc_switch_track_mtrl_alpha = 2131230832;
    public static final int abc_tab_indicator_material = 2131230833;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230834;
    public static final int abc_text_cursor_material = 2131230835;
    /**
     * Three values, 2131230836 to 2131230838, are skipped before this one.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 2131230839;
    public static final int abc_textfield_default_mtrl_alpha = 2131230840;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230841;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230842;
    public static final int abc_textfield_search_material = 2131230843;
    /**
     * Ends the first dense block at 2131230844; the next declared value is 2131230851.
     */
    public static final int abc_vector_test = 2131230844;
    /**
     * Seven above the previous value; the two fields here are consecutive.
     */
    public static final int avd_hide_password = 2131230851;
    public static final int avd_show_password = 2131230852;
    /**
     * These eleven names run from 2131230853 to 2131230863 with no value skipped.
     */
    public static final int belvedere_fam_icon_add = 2131230853;
    public static final int belvedere_ic_camera = 2131230854;
    public static final int belvedere_ic_camera_black = 2131230855;
    public static final int belvedere_ic_check_bg = 2131230856;
    public static final int belvedere_ic_check_circle = 2131230857;
    public static final int belvedere_ic_close = 2131230858;
    public static final int belvedere_ic_collections = 2131230859;
    public static final int belvedere_ic_file = 2131230860;
    public static final int belvedere_ic_image = 2131230861;
    public static final int belvedere_round_corner_background = 2131230862;
    public static final int belvedere_toolbar_shadow = 2131230863;
    /**
     * The value jumps by 119 here, from 2131230863 to 2131230982; the five fields starting here
     * are consecutive.
     */
    public static final int design_fab_background = 2131230982;
    public static final int design_ic_visibility = 2131230983;
    public static final int design_ic_visibility_off = 2131230984;
    public static final int design_password_eye = 2131230985;
    public static final int design_snackbar_background = 2131230986;
    /**
     * A jump of 112 from 2131230986; the three fields here run 2131231098 to 2131231100.
     */
    public static final int ic_mtrl_chip_checked_black = 2131231098;
    public static final int ic_mtrl_chip_checked_circle = 2131231099;
    public static final int ic_mtrl_chip_close_circle = 2131231100;
    /**
     * A jump of 164 from 2131231100, the widest step in the file; from here to 2131231277 the
     * fourteen values run without gaps.
     */
    public static final int mtrl_tabs_default_indicator = 2131231264;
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
     * A jump of 83 from 2131231277 to this dark and light pair.
     */
    public static final int tooltip_frame_dark = 2131231360;
    public static final int tooltip_frame_light = 2131231361;
    /**
     * Blank final with no inline value, so it is not a compile-time constant; Java rejects the
     * class unless the static block assigns it exactly once, and the value 2131231365 fills the
     * slot just below the next line's 2131231366.
     */
    public static final int zs_contact_leave_message;
    public static final int zs_create_ticket_fab = 2131231366;
    public static final int zs_help_conversations_icon_dark = 2131231367;
    public static final int zs_help_conversations_icon_light = 2131231368;
    /**
     * Also blank; its static-block value 2131231369 sits between the inline values 2131231368 and
     * 2131231370.
     */
    public static final int zs_help_ic_expand_more;
    public static final int zs_help_ic_expand_more_black_24dp = 2131231370;
    public static final int zs_help_ic_list_dark = 2131231371;
    public static final int zs_help_ic_list_light = 2131231372;
    /**
     * This and the next two are blank finals whose static-block values 2131231373 to 2131231375
     * fill the gap between 2131231372 and 2131231376.
     */
    public static final int zs_help_separator;
    public static final int zs_ic_thumb_down;
    public static final int zs_ic_thumb_up;
    /**
     * 2131231376 follows straight after the static-block value 2131231375 given to the field two
     * lines up.
     */
    public static final int zs_request_attachment_actionview_badge = 2131231376;
    public static final int zs_request_attachment_carousel_button = 2131231377;
    public static final int zs_request_attachments_indicator_counter_background = 2131231378;
    public static final int zs_request_bubble_agent = 2131231379;
    public static final int zs_request_bubble_user = 2131231380;
    public static final int zs_request_carousel_remove_button = 2131231381;
    public static final int zs_request_conversations_disabled_menu_ic_add_attachments = 2131231382;
    public static final int zs_request_conversations_disabled_menu_ic_send = 2131231383;
    public static final int zs_request_dropshadow = 2131231384;
    public static final int zs_request_ic_attach_file = 2131231385;
    public static final int zs_request_ic_delete = 2131231386;
    public static final int zs_request_ic_retry = 2131231387;
    public static final int zs_request_ic_send = 2131231388;
    public static final int zs_request_icon_back = 2131231389;
    public static final int zs_request_input_shadow = 2131231390;
    /**
     * Blank final, assigned 2131231391 in the static block, between 2131231390 and 2131231392.
     */
    public static final int zs_request_list_account_icon;
    public static final int zs_request_list_empty_icon = 2131231392;
    public static final int zs_request_list_gray_circle = 2131231393;
    public static final int zs_request_toolbar_progress_bar = 2131231394;
    public static final int zs_request_toolbar_shadow = 2131231395;
    public static final int zs_toolbar_search_icon = 2131231396;
    public static final int zs_toolbar_search_icon_disabled = 2131231397;
    public static final int zs_toolbar_search_selector = 2131231398;
    public static final int zs_vote_button_disabled_shadow = 2131231399;
    public static final int zs_vote_button_enabled_shadow = 2131231400;
    public static final int zs_vote_button_shadow_selector = 2131231401;
    public static final int zs_zendesk_product_logo = 2131231402;
    public static final int zui_avd_typing_indicator = 2131231403;
    public static final int zui_background_agent_cell = 2131231404;
    public static final int zui_background_attachments_indicator_counter = 2131231405;
    public static final int zui_background_cell_articles_response_content = 2131231406;
    public static final int zui_background_cell_articles_response_footer = 2131231407;
    public static final int zui_background_cell_errored = 2131231408;
    public static final int zui_background_cell_file = 2131231409;
    public static final int zui_background_end_user_cell = 2131231410;
    public static final int zui_background_progressbar = 2131231411;
    public static final int zui_background_response_option = 2131231412;
    public static final int zui_background_supplementary_label = 2131231413;
    public static final int zui_background_typing_indicator_dot = 2131231414;
    public static final int zui_ic_article = 2131231415;
    public static final int zui_ic_attach_file = 2131231416;
    public static final int zui_ic_back = 2131231417;
    public static final int zui_ic_insert_drive_file = 2131231418;
    public static final int zui_ic_send = 2131231419;
    public static final int zui_ic_status_fail = 2131231420;
    public static final int zui_ic_status_pending = 2131231421;
    public static final int zui_ic_status_sent = 2131231422;
    /**
     * Last field; counting the six blank finals, the run from 2131231365 ends here at 2131231423,
     * fifty-nine names with no value skipped.
     */
    public static final int zui_shadow_toolbar = 2131231423;

    static {
        // Static initializers run once, in textual order, when the class is initialized; any
        // outside read of these six fields triggers that first, so callers see the assigned values
        // and never the default zero.
        zs_contact_leave_message = 2131231365;
        zs_help_ic_expand_more = 2131231369;
        zs_help_separator = 2131231373;
        zs_ic_thumb_down = 2131231374;
        zs_ic_thumb_up = 2131231375;
        zs_request_list_account_icon = 2131231391;
    }
}
