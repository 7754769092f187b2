/*
 * Holds one public static final int id per named entry, with no methods and no instance state, so
 * other code refers to an entry by field name and passes the int along. Most ids are written
 * inline as literals, which makes them constant variables whose values Java copies into each class
 * that reads them when that class is compiled. The blank finals get their values in the static
 * block at the end instead, so readers fetch those at run time and first use of one sets up the
 * class. Read in source order, the ids rise from 0x7f050000 to 0x7f0503fe, so no two fields share
 * a value.
 */
package app.resources7;

/**
 * Final, so no subclass can add or shadow ids. Every member is static, so callers read ids through
 * the class name and never need an instance.
 */
public final class DimenIds {
  /**
   * Declared without a value, so Java requires the static block to assign it exactly once before
   * the class finishes setting up. It gets 0x7f050000 there, the lowest id in the class. Its
   * upper-case name also sorts first in ASCII, because 'S' (0x53) comes before every lower-case
   * letter, so field order and ascending id order agree from the very first field.
   */
  public static final int STYLE_TABLE_ROW_HEIGHT;

  /**
   * A literal initialiser makes this a constant variable: a class that reads it has 0x7f050002
   * copied in when that class is compiled. A changed value here only reaches such a class after it
   * is recompiled too. From here to abc_text_size_title_material_toolbar the ids rise by exactly
   * one per field, 0x7f050002 through 0x7f050052.
   */
  public static final int abc_action_bar_content_inset_material =
    0x7f050002; // 0x7f050002

  public static final int abc_action_bar_content_inset_with_nav =
    0x7f050003; // 0x7f050003

  public static final int abc_action_bar_default_height_material =
    0x7f050004; // 0x7f050004

  /**
   * The padding_end entry (0x7f050005) comes before padding_start (0x7f050006) only because "end"
   * sorts before "start". The ids follow alphabetical name order, not any pairing of start and end
   * values.
   */
  public static final int abc_action_bar_default_padding_end_material =
    0x7f050005; // 0x7f050005

  public static final int abc_action_bar_default_padding_start_material =
    0x7f050006; // 0x7f050006

  public static final int abc_action_bar_elevation_material =
    0x7f050007; // 0x7f050007

  public static final int abc_action_bar_icon_vertical_padding_material =
    0x7f050008; // 0x7f050008

  public static final int abc_action_bar_overflow_padding_end_material =
    0x7f050009; // 0x7f050009

  public static final int abc_action_bar_overflow_padding_start_material =
    0x7f05000a; // 0x7f05000a

  /**
   * Worked step: abc_action_bar_overflow_padding_start_material above is 0x7f05000a, and this
   * field is one more at 0x7f05000b. Each inline id in this run equals the previous field's id
   * plus one.
   */
  public static final int abc_action_bar_stacked_max_height =
    0x7f05000b; // 0x7f05000b

  public static final int abc_action_bar_stacked_tab_max_width =
    0x7f05000c; // 0x7f05000c

  public static final int abc_action_bar_subtitle_bottom_margin_material =
    0x7f05000d; // 0x7f05000d

  public static final int abc_action_bar_subtitle_top_margin_material =
    0x7f05000e; // 0x7f05000e

  public static final int abc_action_button_min_height_material =
    0x7f05000f; // 0x7f05000f

  public static final int abc_action_button_min_width_material =
    0x7f050010; // 0x7f050010

  public static final int abc_action_button_min_width_overflow_material =
    0x7f050011; // 0x7f050011

  /**
   * The ids keep climbing by one into the dialog names, for example 0x7f050011 just above and
   * 0x7f050012 here. A field moved by hand to another spot in the list would keep its own id, but
   * the file would no longer read in ascending order.
   */
  public static final int abc_alert_dialog_button_bar_height =
    0x7f050012; // 0x7f050012

  public static final int abc_alert_dialog_button_dimen =
    0x7f050013; // 0x7f050013

  public static final int abc_button_inset_horizontal_material =
    0x7f050014; // 0x7f050014

  public static final int abc_button_inset_vertical_material =
    0x7f050015; // 0x7f050015

  public static final int abc_button_padding_horizontal_material =
    0x7f050016; // 0x7f050016

  public static final int abc_button_padding_vertical_material =
    0x7f050017; // 0x7f050017

  /**
   * Mixed-case names such as abc_config_prefDialogWidth on the next field (0x7f050019) still fall
   * into the same one-step sequence. Here 'c' in "cascading" sorts before 'o' in "config", which
   * puts this field at 0x7f050018.
   */
  public static final int abc_cascading_menus_min_smallest_width =
    0x7f050018; // 0x7f050018

  public static final int abc_config_prefDialogWidth =
    0x7f050019; // 0x7f050019

  public static final int abc_control_corner_material = 0x7f05001a; // 0x7f05001a

  public static final int abc_control_inset_material = 0x7f05001b; // 0x7f05001b

  public static final int abc_control_padding_material =
    0x7f05001c; // 0x7f05001c

  public static final int abc_dialog_corner_radius_material =
    0x7f05001d; // 0x7f05001d

  /**
   * The four abc_dialog_fixed entries run 0x7f05001e to 0x7f050021 in the order height_major,
   * height_minor, width_major, width_minor. That is plain alphabetical order of the suffixes.
   */
  public static final int abc_dialog_fixed_height_major =
    0x7f05001e; // 0x7f05001e

  public static final int abc_dialog_fixed_height_minor =
    0x7f05001f; // 0x7f05001f

  public static final int abc_dialog_fixed_width_major =
    0x7f050020; // 0x7f050020

  public static final int abc_dialog_fixed_width_minor =
    0x7f050021; // 0x7f050021

  public static final int abc_dialog_list_padding_bottom_no_buttons =
    0x7f050022; // 0x7f050022

  public static final int abc_dialog_list_padding_top_no_title =
    0x7f050023; // 0x7f050023

  /**
   * The min_width pair takes consecutive ids, 0x7f050024 for major and 0x7f050025 for minor. The
   * same major-before-minor order holds in the fixed-size group just above.
   */
  public static final int abc_dialog_min_width_major = 0x7f050024; // 0x7f050024

  public static final int abc_dialog_min_width_minor = 0x7f050025; // 0x7f050025

  public static final int abc_dialog_padding_material =
    0x7f050026; // 0x7f050026

  public static final int abc_dialog_padding_top_material =
    0x7f050027; // 0x7f050027

  public static final int abc_dialog_title_divider_material =
    0x7f050028; // 0x7f050028

  /**
   * The two entries named with dark and light take 0x7f050029 and 0x7f05002a. A field later in the
   * file, disabled_alpha_material_dark, has a name without the abc_ prefix and has its own id
   * 0x7f0500c1, so similar names never share a value.
   */
  public static final int abc_disabled_alpha_material_dark =
    0x7f050029; // 0x7f050029

  public static final int abc_disabled_alpha_material_light =
    0x7f05002a; // 0x7f05002a

  /**
   * The dropdownitem run covers 0x7f05002b to 0x7f05002d. text_padding_left comes before
   * text_padding_right because 'l' sorts before 'r'.
   */
  public static final int abc_dropdownitem_icon_width = 0x7f05002b; // 0x7f05002b

  public static final int abc_dropdownitem_text_padding_left =
    0x7f05002c; // 0x7f05002c

  public static final int abc_dropdownitem_text_padding_right =
    0x7f05002d; // 0x7f05002d

  public static final int abc_edit_text_inset_bottom_material =
    0x7f05002e; // 0x7f05002e

  public static final int abc_edit_text_inset_horizontal_material =
    0x7f05002f; // 0x7f05002f

  public static final int abc_edit_text_inset_top_material =
    0x7f050030; // 0x7f050030

  /**
   * abc_floating_window_z (0x7f050031) sits between abc_edit_text_inset_top_material (0x7f050030)
   * and the list_item entries from 0x7f050032. The ordering is by the whole name, so "floating"
   * lands after "edit" and before "list".
   */
  public static final int abc_floating_window_z = 0x7f050031; // 0x7f050031

  /**
   * The three list_item_height fields run large (0x7f050032), plain (0x7f050033) and small
   * (0x7f050034). "height_material" sorts between "height_large" and "height_small" because 'm'
   * falls between 'l' and 's'.
   */
  public static final int abc_list_item_height_large_material =
    0x7f050032; // 0x7f050032

  public static final int abc_list_item_height_material =
    0x7f050033; // 0x7f050033

  public static final int abc_list_item_height_small_material =
    0x7f050034; // 0x7f050034

  public static final int abc_list_item_padding_horizontal_material =
    0x7f050035; // 0x7f050035

  public static final int abc_panel_menu_list_width = 0x7f050036; // 0x7f050036

  public static final int abc_progress_bar_height_material =
    0x7f050037; // 0x7f050037

  public static final int abc_search_view_preferred_height =
    0x7f050038; // 0x7f050038

  public static final int abc_search_view_preferred_width =
    0x7f050039; // 0x7f050039

  public static final int abc_seekbar_track_background_height_material =
    0x7f05003a; // 0x7f05003a

  public static final int abc_seekbar_track_progress_height_material =
    0x7f05003b; // 0x7f05003b

  public static final int abc_select_dialog_padding_start_material =
    0x7f05003c; // 0x7f05003c

  /**
   * abc_star_big, abc_star_medium and abc_star_small take 0x7f05003d, 0x7f05003e and 0x7f05003f,
   * in the alphabetical order b, m, s.
   */
  public static final int abc_star_big = 0x7f05003d; // 0x7f05003d

  public static final int abc_star_medium = 0x7f05003e; // 0x7f05003e

  public static final int abc_star_small = 0x7f05003f; // 0x7f05003f

  public static final int abc_switch_padding = 0x7f050040; // 0x7f050040

  /**
   * The text_size run spans 0x7f050041 to 0x7f050052. Numbered names follow their digits, so
   * display_N has id 0x7f050044 plus N, for example display_3 = 0x7f050044 + 3 = 0x7f050047.
   */
  public static final int abc_text_size_body_1_material =
    0x7f050041; // 0x7f050041

  public static final int abc_text_size_body_2_material =
    0x7f050042; // 0x7f050042

  public static final int abc_text_size_button_material =
    0x7f050043; // 0x7f050043

  public static final int abc_text_size_caption_material =
    0x7f050044; // 0x7f050044

  public static final int abc_text_size_display_1_material =
    0x7f050045; // 0x7f050045

  public static final int abc_text_size_display_2_material =
    0x7f050046; // 0x7f050046

  public static final int abc_text_size_display_3_material =
    0x7f050047; // 0x7f050047

  public static final int abc_text_size_display_4_material =
    0x7f050048; // 0x7f050048

  public static final int abc_text_size_headline_material =
    0x7f050049; // 0x7f050049

  public static final int abc_text_size_large_material =
    0x7f05004a; // 0x7f05004a

  public static final int abc_text_size_medium_material =
    0x7f05004b; // 0x7f05004b

  public static final int abc_text_size_menu_header_material =
    0x7f05004c; // 0x7f05004c

  public static final int abc_text_size_menu_material =
    0x7f05004d; // 0x7f05004d

  public static final int abc_text_size_small_material =
    0x7f05004e; // 0x7f05004e

  public static final int abc_text_size_subhead_material =
    0x7f05004f; // 0x7f05004f

  public static final int abc_text_size_subtitle_material_toolbar =
    0x7f050050; // 0x7f050050

  public static final int abc_text_size_title_material =
    0x7f050051; // 0x7f050051

  /**
   * With 0x7f050052 this field closes the abc_ run. Every value from 0x7f050002 up to here was
   * taken by the fields above in order, with no skipped number.
   */
  public static final int abc_text_size_title_material_toolbar =
    0x7f050052; // 0x7f050052

  /**
   * The id jumps from 0x7f050052 on the field above to 0x7f050058 here, a step of six. A field's
   * id therefore can't be worked out from its position or from counting fields; read it from the
   * field itself.
   */
  public static final int age_gate_description_margin_bottom =
    0x7f050058; // 0x7f050058

  /**
   * appcompat_dialog_background_inset is 0x7f050059, one past age_gate_description_margin_bottom.
   * The ids rise by one again for the next field, 0x7f05005a.
   */
  public static final int appcompat_dialog_background_inset =
    0x7f050059; // 0x7f050059

  public static final int autofill_inline_suggestion_icon_size =
    0x7f05005a; // 0x7f05005a

  /**
   * This blank final is given 0x7f05005d in the static block. That sits between
   * autofill_inline_suggestion_icon_size (0x7f05005a) above and banner_close_button_size
   * (0x7f05005e) below, so ascending order holds even though the value is not on this line.
   * Because it is not a constant variable, it can't be a switch case label or an annotation value.
   */
  public static final int balance_list_item_width;

  /**
   * banner_close_button_size is 0x7f05005e, one more than the statically assigned
   * balance_list_item_width (0x7f05005d) just above. Inline and static ids interleave in one
   * ascending sequence.
   */
  public static final int banner_close_button_size = 0x7f05005e; // 0x7f05005e

  /**
   * Assigned 0x7f050060 in the static block, two past banner_close_button_size (0x7f05005e) and
   * well below browser_actions_context_menu_max_width (0x7f050068). Code that reads it gets the
   * value from this class at run time, so changing that assignment takes effect without
   * recompiling the readers.
   */
  public static final int banner_stroke_size;

  /**
   * The two browser_actions entries hold 0x7f050068 and 0x7f050069. The blank final
   * button_corner_radius right after them gets 0x7f05006a in the static block, the next number up.
   */
  public static final int browser_actions_context_menu_max_width =
    0x7f050068; // 0x7f050068

  public static final int browser_actions_context_menu_min_padding =
    0x7f050069; // 0x7f050069

  /**
   * Blank final, given 0x7f05006a in the static block, one past
   * browser_actions_context_menu_min_padding (0x7f050069). Reading it makes Java set up DimenIds
   * first if that hasn't happened yet, so the static block has always run before any reader sees
   * this value.
   */
  public static final int button_corner_radius;

  /**
   * The three cardview entries run 0x7f05006d to 0x7f05006f. The statically set chicklet_width
   * below continues at 0x7f050070.
   */
  public static final int cardview_compat_inset_shadow =
    0x7f05006d; // 0x7f05006d

  public static final int cardview_default_elevation =
    0x7f05006e; // 0x7f05006e

  public static final int cardview_default_radius = 0x7f05006f; // 0x7f05006f

  /**
   * Blank final, set in the static block to 0x7f050070, exactly between cardview_default_radius
   * (0x7f05006f) and clock_face_margin_start (0x7f050071). Like the other blank finals, it has to
   * be assigned exactly once; dropping or doubling its assignment stops the class from compiling.
   */
  public static final int chicklet_width;

  /**
   * clock_face_margin_start (0x7f050071) and close_button_size (0x7f050072) are consecutive.
   * "clock" sorts before "close" because 'c' comes before 's' at the fourth letter.
   */
  public static final int clock_face_margin_start = 0x7f050071; // 0x7f050071

  public static final int close_button_size = 0x7f050072; // 0x7f050072

  /**
   * The ids jump from 0x7f050072 to 0x7f050083 here, a step of 0x11 (17). The compat_ entries then
   * run one by one up to 0x7f050089.
   */
  public static final int compat_button_inset_horizontal_material =
    0x7f050083; // 0x7f050083

  public static final int compat_button_inset_vertical_material =
    0x7f050084; // 0x7f050084

  public static final int compat_button_padding_horizontal_material =
    0x7f050085; // 0x7f050085

  public static final int compat_button_padding_vertical_material =
    0x7f050086; // 0x7f050086

  public static final int compat_control_corner_material =
    0x7f050087; // 0x7f050087

  /**
   * The notification icon pair takes 0x7f050088 for max_height and 0x7f050089 for max_width. These
   * values are not the same as the ids of the plain notification_large_icon fields later in the
   * file (0x7f05034d and 0x7f05034e).
   */
  public static final int compat_notification_large_icon_max_height =
    0x7f050088; // 0x7f050088

  public static final int compat_notification_large_icon_max_width =
    0x7f050089; // 0x7f050089

  /**
   * Assigned 0x7f05008a in the static block, directly after
   * compat_notification_large_icon_max_width (0x7f050089). "completeness" sorts after "compat"
   * because 'l' comes after 'a' at the fourth letter.
   */
  public static final int completeness_card_corner_radius;

  /**
   * Blank final, set to 0x7f05008c in the static block, between completeness_card_corner_radius
   * (0x7f05008a) and date_list_item_width (0x7f05008d).
   */
  public static final int datagrid_image_height;

  /**
   * date_list_item_width is 0x7f05008d. The next two fields, def_drawer_elevation and
   * default_rect_button_width, take 0x7f05008f and 0x7f050090, so the step here is two and then
   * one.
   */
  public static final int date_list_item_width = 0x7f05008d; // 0x7f05008d

  public static final int def_drawer_elevation = 0x7f05008f; // 0x7f05008f

  public static final int default_rect_button_width = 0x7f050090; // 0x7f050090

  /**
   * The design_ entries run in one unbroken sequence from 0x7f050091 to 0x7f0500c0. Sub-groups
   * follow each other directly, for example the last bottom_navigation id 0x7f05009d is followed
   * by bottom_sheet at 0x7f05009e.
   */
  public static final int design_appbar_elevation = 0x7f050091; // 0x7f050091

  /**
   * Inside the bottom_navigation run (0x7f050092 to 0x7f05009d), "active_item_max_width" comes
   * before "active_item_min_width" and both come before "active_text_size", all by plain letter
   * order.
   */
  public static final int design_bottom_navigation_active_item_max_width =
    0x7f050092; // 0x7f050092

  public static final int design_bottom_navigation_active_item_min_width =
    0x7f050093; // 0x7f050093

  public static final int design_bottom_navigation_active_text_size =
    0x7f050094; // 0x7f050094

  public static final int design_bottom_navigation_elevation =
    0x7f050095; // 0x7f050095

  public static final int design_bottom_navigation_height =
    0x7f050096; // 0x7f050096

  public static final int design_bottom_navigation_icon_size =
    0x7f050097; // 0x7f050097

  public static final int design_bottom_navigation_item_max_width =
    0x7f050098; // 0x7f050098

  public static final int design_bottom_navigation_item_min_width =
    0x7f050099; // 0x7f050099

  public static final int design_bottom_navigation_label_padding =
    0x7f05009a; // 0x7f05009a

  public static final int design_bottom_navigation_margin =
    0x7f05009b; // 0x7f05009b

  public static final int design_bottom_navigation_shadow_height =
    0x7f05009c; // 0x7f05009c

  public static final int design_bottom_navigation_text_size =
    0x7f05009d; // 0x7f05009d

  public static final int design_bottom_sheet_elevation =
    0x7f05009e; // 0x7f05009e

  public static final int design_bottom_sheet_modal_elevation =
    0x7f05009f; // 0x7f05009f

  public static final int design_bottom_sheet_peek_height_min =
    0x7f0500a0; // 0x7f0500a0

  /**
   * The design_fab entries span 0x7f0500a1 to 0x7f0500a7. size_mini (0x7f0500a4) comes before
   * size_normal (0x7f0500a5) because 'm' sorts before 'n'.
   */
  public static final int design_fab_border_width = 0x7f0500a1; // 0x7f0500a1

  public static final int design_fab_elevation = 0x7f0500a2; // 0x7f0500a2

  public static final int design_fab_image_size = 0x7f0500a3; // 0x7f0500a3

  public static final int design_fab_size_mini = 0x7f0500a4; // 0x7f0500a4

  public static final int design_fab_size_normal = 0x7f0500a5; // 0x7f0500a5

  public static final int design_fab_translation_z_hovered_focused =
    0x7f0500a6; // 0x7f0500a6

  public static final int design_fab_translation_z_pressed =
    0x7f0500a7; // 0x7f0500a7

  /**
   * design_navigation entries fill 0x7f0500a8 to 0x7f0500b0 with no skipped number.
   * item_horizontal_padding, item_icon_padding and item_vertical_padding take 0x7f0500ab,
   * 0x7f0500ac and 0x7f0500ad.
   */
  public static final int design_navigation_elevation = 0x7f0500a8; // 0x7f0500a8

  public static final int design_navigation_icon_padding =
    0x7f0500a9; // 0x7f0500a9

  public static final int design_navigation_icon_size = 0x7f0500aa; // 0x7f0500aa

  public static final int design_navigation_item_horizontal_padding =
    0x7f0500ab; // 0x7f0500ab

  public static final int design_navigation_item_icon_padding =
    0x7f0500ac; // 0x7f0500ac

  public static final int design_navigation_item_vertical_padding =
    0x7f0500ad; // 0x7f0500ad

  public static final int design_navigation_max_width = 0x7f0500ae; // 0x7f0500ae

  public static final int design_navigation_padding_bottom =
    0x7f0500af; // 0x7f0500af

  public static final int design_navigation_separator_vertical_padding =
    0x7f0500b0; // 0x7f0500b0

  /**
   * The design_snackbar run covers 0x7f0500b1 to 0x7f0500bb. padding_vertical (0x7f0500b9) comes
   * before padding_vertical_2lines (0x7f0500ba) because a shorter name that is a prefix of a
   * longer one sorts first.
   */
  public static final int design_snackbar_action_inline_max_width =
    0x7f0500b1; // 0x7f0500b1

  public static final int design_snackbar_action_text_color_alpha =
    0x7f0500b2; // 0x7f0500b2

  public static final int design_snackbar_background_corner_radius =
    0x7f0500b3; // 0x7f0500b3

  public static final int design_snackbar_elevation = 0x7f0500b4; // 0x7f0500b4

  public static final int design_snackbar_extra_spacing_horizontal =
    0x7f0500b5; // 0x7f0500b5

  public static final int design_snackbar_max_width = 0x7f0500b6; // 0x7f0500b6

  public static final int design_snackbar_min_width = 0x7f0500b7; // 0x7f0500b7

  public static final int design_snackbar_padding_horizontal =
    0x7f0500b8; // 0x7f0500b8

  public static final int design_snackbar_padding_vertical =
    0x7f0500b9; // 0x7f0500b9

  public static final int design_snackbar_padding_vertical_2lines =
    0x7f0500ba; // 0x7f0500ba

  public static final int design_snackbar_text_size = 0x7f0500bb; // 0x7f0500bb

  /**
   * design_tab entries take 0x7f0500bc to 0x7f0500bf. design_tab_text_size and
   * design_tab_text_size_2line are consecutive for the same prefix reason as the snackbar pair
   * above.
   */
  public static final int design_tab_max_width = 0x7f0500bc; // 0x7f0500bc

  public static final int design_tab_scrollable_min_width =
    0x7f0500bd; // 0x7f0500bd

  public static final int design_tab_text_size = 0x7f0500be; // 0x7f0500be

  public static final int design_tab_text_size_2line = 0x7f0500bf; // 0x7f0500bf

  public static final int design_textinput_caption_translate_y =
    0x7f0500c0; // 0x7f0500c0

  /**
   * Holds 0x7f0500c1, a separate id from abc_disabled_alpha_material_dark (0x7f050029). Code that
   * mixes the two names reads two different values.
   */
  public static final int disabled_alpha_material_dark =
    0x7f0500c1; // 0x7f0500c1

  public static final int disabled_alpha_material_light =
    0x7f0500c2; // 0x7f0500c2

  /**
   * Blank final, given 0x7f0500c3 in the static block, between disabled_alpha_material_light
   * (0x7f0500c2) and drawer_bar_height (0x7f0500c4).
   */
  public static final int document_picker_close_button_size;

  public static final int drawer_bar_height = 0x7f0500c4; // 0x7f0500c4

  /**
   * Blank final, set to 0x7f0500c7 in the static block, three past drawer_bar_height (0x7f0500c4).
   * The next field, exit_demo_button_size, is also static and takes 0x7f0500c8.
   */
  public static final int empower_cardview_corner_radius;

  /**
   * Blank final, assigned 0x7f0500c8 in the static block, one past empower_cardview_corner_radius
   * and one below fastscroll_default_thickness (0x7f0500c9).
   */
  public static final int exit_demo_button_size;

  /**
   * The fastscroll entries take 0x7f0500c9, 0x7f0500ca and 0x7f0500cb. The next field,
   * fund_icon_button_length, then jumps to 0x7f0500cf.
   */
  public static final int fastscroll_default_thickness =
    0x7f0500c9; // 0x7f0500c9

  public static final int fastscroll_margin = 0x7f0500ca; // 0x7f0500ca

  public static final int fastscroll_minimum_range = 0x7f0500cb; // 0x7f0500cb

  /**
   * fund_icon_button_length is 0x7f0500cf. The static gutter field after it is 0x7f0500d0, and the
   * highlight entries resume at 0x7f0500d1.
   */
  public static final int fund_icon_button_length = 0x7f0500cf; // 0x7f0500cf

  /**
   * Blank final, given 0x7f0500d0 in the static block, exactly one above fund_icon_button_length
   * (0x7f0500cf) and one below highlight_alpha_material_colored (0x7f0500d1).
   */
  public static final int gutter;

  /**
   * The highlight and hint alpha entries form one run from 0x7f0500d1 to 0x7f0500d7. "colored",
   * "dark" and "light" take the highlight ids in that letter order.
   */
  public static final int highlight_alpha_material_colored =
    0x7f0500d1; // 0x7f0500d1

  public static final int highlight_alpha_material_dark =
    0x7f0500d2; // 0x7f0500d2

  public static final int highlight_alpha_material_light =
    0x7f0500d3; // 0x7f0500d3

  public static final int hint_alpha_material_dark = 0x7f0500d4; // 0x7f0500d4

  public static final int hint_alpha_material_light = 0x7f0500d5; // 0x7f0500d5

  /**
   * hint_pressed_alpha_material_dark (0x7f0500d6) follows hint_alpha_material_light (0x7f0500d5)
   * because "hint_a" sorts before "hint_p".
   */
  public static final int hint_pressed_alpha_material_dark =
    0x7f0500d6; // 0x7f0500d6

  public static final int hint_pressed_alpha_material_light =
    0x7f0500d7; // 0x7f0500d7

  /**
   * The three item_touch_helper entries take 0x7f0500d8 to 0x7f0500da. swipe_escape_max_velocity
   * (0x7f0500d9) sorts before swipe_escape_velocity (0x7f0500da) because 'm' comes before 'v'.
   */
  public static final int item_touch_helper_max_drag_scroll_per_frame =
    0x7f0500d8; // 0x7f0500d8

  public static final int item_touch_helper_swipe_escape_max_velocity =
    0x7f0500d9; // 0x7f0500d9

  public static final int item_touch_helper_swipe_escape_velocity =
    0x7f0500da; // 0x7f0500da

  /**
   * Blank final, set to 0x7f0500dc in the static block, two past
   * item_touch_helper_swipe_escape_velocity (0x7f0500da) and two below the first m3_ field
   * (0x7f0500de).
   */
  public static final int legend_color_icon_size;

  /**
   * The m3_ names start here at 0x7f0500de and run up to m3_toolbar_text_size_title at 0x7f05025b.
   * The seven alert_dialog entries fill 0x7f0500de to 0x7f0500e4.
   */
  public static final int m3_alert_dialog_action_bottom_padding =
    0x7f0500de; // 0x7f0500de

  public static final int m3_alert_dialog_action_top_padding =
    0x7f0500df; // 0x7f0500df

  public static final int m3_alert_dialog_corner_size = 0x7f0500e0; // 0x7f0500e0

  public static final int m3_alert_dialog_elevation = 0x7f0500e1; // 0x7f0500e1

  public static final int m3_alert_dialog_icon_margin = 0x7f0500e2; // 0x7f0500e2

  public static final int m3_alert_dialog_icon_size = 0x7f0500e3; // 0x7f0500e3

  public static final int m3_alert_dialog_title_bottom_margin =
    0x7f0500e4; // 0x7f0500e4

  /**
   * The m3_appbar entries run 0x7f0500e5 to 0x7f0500ec. The three size fields take compact
   * (0x7f0500ea), large (0x7f0500eb) and medium (0x7f0500ec), which is name order rather than size
   * order.
   */
  public static final int m3_appbar_expanded_title_margin_bottom =
    0x7f0500e5; // 0x7f0500e5

  public static final int m3_appbar_expanded_title_margin_horizontal =
    0x7f0500e6; // 0x7f0500e6

  public static final int m3_appbar_scrim_height_trigger =
    0x7f0500e7; // 0x7f0500e7

  public static final int m3_appbar_scrim_height_trigger_large =
    0x7f0500e8; // 0x7f0500e8

  public static final int m3_appbar_scrim_height_trigger_medium =
    0x7f0500e9; // 0x7f0500e9

  public static final int m3_appbar_size_compact = 0x7f0500ea; // 0x7f0500ea

  public static final int m3_appbar_size_large = 0x7f0500eb; // 0x7f0500eb

  public static final int m3_appbar_size_medium = 0x7f0500ec; // 0x7f0500ec

  /**
   * The seven back_progress entries fill 0x7f0500ed to 0x7f0500f3.
   * side_container_max_scale_x_distance_grow (0x7f0500f1) comes before its _shrink partner
   * (0x7f0500f2) because 'g' sorts before 's'.
   */
  public static final int m3_back_progress_bottom_container_max_scale_x_distance =
    0x7f0500ed; // 0x7f0500ed

  public static final int m3_back_progress_bottom_container_max_scale_y_distance =
    0x7f0500ee; // 0x7f0500ee

  public static final int m3_back_progress_main_container_max_translation_y =
    0x7f0500ef; // 0x7f0500ef

  public static final int m3_back_progress_main_container_min_edge_gap =
    0x7f0500f0; // 0x7f0500f0

  public static final int m3_back_progress_side_container_max_scale_x_distance_grow =
    0x7f0500f1; // 0x7f0500f1

  public static final int m3_back_progress_side_container_max_scale_x_distance_shrink =
    0x7f0500f2; // 0x7f0500f2

  public static final int m3_back_progress_side_container_max_scale_y_distance =
    0x7f0500f3; // 0x7f0500f3

  /**
   * The m3_badge entries span 0x7f0500f4 to 0x7f0500fc. The plain offsets take 0x7f0500f4 to
   * 0x7f0500f7 and the with_text variants follow from 0x7f0500f8.
   */
  public static final int m3_badge_horizontal_offset = 0x7f0500f4; // 0x7f0500f4

  public static final int m3_badge_offset = 0x7f0500f5; // 0x7f0500f5

  public static final int m3_badge_size = 0x7f0500f6; // 0x7f0500f6

  public static final int m3_badge_vertical_offset = 0x7f0500f7; // 0x7f0500f7

  public static final int m3_badge_with_text_horizontal_offset =
    0x7f0500f8; // 0x7f0500f8

  public static final int m3_badge_with_text_offset = 0x7f0500f9; // 0x7f0500f9

  public static final int m3_badge_with_text_size = 0x7f0500fa; // 0x7f0500fa

  public static final int m3_badge_with_text_vertical_offset =
    0x7f0500fb; // 0x7f0500fb

  public static final int m3_badge_with_text_vertical_padding =
    0x7f0500fc; // 0x7f0500fc

  /**
   * m3_bottom_nav entries occupy 0x7f0500fd to 0x7f050102. The id moves from two hex digits of low
   * part to three here, 0x7f0500ff to 0x7f050100, with no change in the step of one.
   */
  public static final int m3_bottom_nav_item_active_indicator_height =
    0x7f0500fd; // 0x7f0500fd

  public static final int m3_bottom_nav_item_active_indicator_margin_horizontal =
    0x7f0500fe; // 0x7f0500fe

  public static final int m3_bottom_nav_item_active_indicator_width =
    0x7f0500ff; // 0x7f0500ff

  public static final int m3_bottom_nav_item_padding_bottom =
    0x7f050100; // 0x7f050100

  public static final int m3_bottom_nav_item_padding_top = 0x7f050101; // 0x7f050101

  public static final int m3_bottom_nav_min_height = 0x7f050102; // 0x7f050102

  public static final int m3_bottom_sheet_drag_handle_bottom_padding =
    0x7f050103; // 0x7f050103

  public static final int m3_bottom_sheet_elevation = 0x7f050104; // 0x7f050104

  public static final int m3_bottom_sheet_modal_elevation =
    0x7f050105; // 0x7f050105

  /**
   * The m3_bottomappbar entries run 0x7f050106 to 0x7f05010b. They come after the m3_bottom_sheet
   * ids (0x7f050103 to 0x7f050105) because "bottom_" sorts before "bottoma".
   */
  public static final int m3_bottomappbar_fab_cradle_margin =
    0x7f050106; // 0x7f050106

  public static final int m3_bottomappbar_fab_cradle_rounded_corner_radius =
    0x7f050107; // 0x7f050107

  public static final int m3_bottomappbar_fab_cradle_vertical_offset =
    0x7f050108; // 0x7f050108

  public static final int m3_bottomappbar_fab_end_margin =
    0x7f050109; // 0x7f050109

  public static final int m3_bottomappbar_height = 0x7f05010a; // 0x7f05010a

  public static final int m3_bottomappbar_horizontal_padding =
    0x7f05010b; // 0x7f05010b

  /**
   * The m3_btn run is the longest m3 sub-group before m3_comp, filling 0x7f05010c to 0x7f050124.
   * The four padding sides take bottom 0x7f05011a, left 0x7f05011b, right 0x7f05011c and top
   * 0x7f05011d.
   */
  public static final int m3_btn_dialog_btn_min_width = 0x7f05010c; // 0x7f05010c

  public static final int m3_btn_dialog_btn_spacing = 0x7f05010d; // 0x7f05010d

  public static final int m3_btn_disabled_elevation = 0x7f05010e; // 0x7f05010e

  public static final int m3_btn_disabled_translation_z = 0x7f05010f; // 0x7f05010f

  public static final int m3_btn_elevated_btn_elevation = 0x7f050110; // 0x7f050110

  public static final int m3_btn_elevation = 0x7f050111; // 0x7f050111

  public static final int m3_btn_icon_btn_padding_left = 0x7f050112; // 0x7f050112

  public static final int m3_btn_icon_btn_padding_right = 0x7f050113; // 0x7f050113

  public static final int m3_btn_icon_only_default_padding =
    0x7f050114; // 0x7f050114

  public static final int m3_btn_icon_only_default_size = 0x7f050115; // 0x7f050115

  public static final int m3_btn_icon_only_icon_padding = 0x7f050116; // 0x7f050116

  public static final int m3_btn_icon_only_min_width = 0x7f050117; // 0x7f050117

  public static final int m3_btn_inset = 0x7f050118; // 0x7f050118

  public static final int m3_btn_max_width = 0x7f050119; // 0x7f050119

  public static final int m3_btn_padding_bottom = 0x7f05011a; // 0x7f05011a

  public static final int m3_btn_padding_left = 0x7f05011b; // 0x7f05011b

  public static final int m3_btn_padding_right = 0x7f05011c; // 0x7f05011c

  public static final int m3_btn_padding_top = 0x7f05011d; // 0x7f05011d

  public static final int m3_btn_stroke_size = 0x7f05011e; // 0x7f05011e

  public static final int m3_btn_text_btn_icon_padding_left =
    0x7f05011f; // 0x7f05011f

  public static final int m3_btn_text_btn_icon_padding_right =
    0x7f050120; // 0x7f050120

  public static final int m3_btn_text_btn_padding_left = 0x7f050121; // 0x7f050121

  public static final int m3_btn_text_btn_padding_right = 0x7f050122; // 0x7f050122

  public static final int m3_btn_translation_z_base = 0x7f050123; // 0x7f050123

  public static final int m3_btn_translation_z_hovered = 0x7f050124; // 0x7f050124

  /**
   * m3_card entries cover 0x7f050125 to 0x7f05012d. The elevated variants, 0x7f050127 to
   * 0x7f05012a, fall between dragged_z (0x7f050126) and elevation (0x7f05012b) because "elevated_"
   * sorts before "elevation".
   */
  public static final int m3_card_disabled_z = 0x7f050125; // 0x7f050125

  public static final int m3_card_dragged_z = 0x7f050126; // 0x7f050126

  public static final int m3_card_elevated_disabled_z = 0x7f050127; // 0x7f050127

  public static final int m3_card_elevated_dragged_z = 0x7f050128; // 0x7f050128

  public static final int m3_card_elevated_elevation = 0x7f050129; // 0x7f050129

  public static final int m3_card_elevated_hovered_z = 0x7f05012a; // 0x7f05012a

  public static final int m3_card_elevation = 0x7f05012b; // 0x7f05012b

  public static final int m3_card_hovered_z = 0x7f05012c; // 0x7f05012c

  public static final int m3_card_stroke_width = 0x7f05012d; // 0x7f05012d

  /**
   * The m3_carousel entries take 0x7f05012e to 0x7f050133. small_item_size_max (0x7f050132)
   * precedes small_item_size_min (0x7f050133), since "max" sorts before "min".
   */
  public static final int m3_carousel_debug_keyline_width =
    0x7f05012e; // 0x7f05012e

  public static final int m3_carousel_extra_small_item_size =
    0x7f05012f; // 0x7f05012f

  public static final int m3_carousel_gone_size = 0x7f050130; // 0x7f050130

  public static final int m3_carousel_small_item_default_corner_size =
    0x7f050131; // 0x7f050131

  public static final int m3_carousel_small_item_size_max =
    0x7f050132; // 0x7f050132

  public static final int m3_carousel_small_item_size_min =
    0x7f050133; // 0x7f050133

  /**
   * The m3_chip entries span 0x7f050134 to 0x7f05013a, followed directly by the m3_comp run at
   * 0x7f05013b.
   */
  public static final int m3_chip_checked_hovered_translation_z =
    0x7f050134; // 0x7f050134

  public static final int m3_chip_corner_size = 0x7f050135; // 0x7f050135

  public static final int m3_chip_disabled_translation_z =
    0x7f050136; // 0x7f050136

  public static final int m3_chip_dragged_translation_z =
    0x7f050137; // 0x7f050137

  public static final int m3_chip_elevated_elevation = 0x7f050138; // 0x7f050138

  public static final int m3_chip_hovered_translation_z =
    0x7f050139; // 0x7f050139

  public static final int m3_chip_icon_size = 0x7f05013a; // 0x7f05013a

  /**
   * The m3_comp entries start here at 0x7f05013b and run to
   * m3_comp_top_app_bar_small_on_scroll_container_elevation at 0x7f0501e7. The assist_chip fields
   * take the first five ids, 0x7f05013b to 0x7f05013f.
   */
  public static final int m3_comp_assist_chip_container_height =
    0x7f05013b; // 0x7f05013b

  public static final int m3_comp_assist_chip_elevated_container_elevation =
    0x7f05013c; // 0x7f05013c

  public static final int m3_comp_assist_chip_flat_container_elevation =
    0x7f05013d; // 0x7f05013d

  public static final int m3_comp_assist_chip_flat_outline_width =
    0x7f05013e; // 0x7f05013e

  public static final int m3_comp_assist_chip_with_icon_icon_size =
    0x7f05013f; // 0x7f05013f

  public static final int m3_comp_badge_large_size = 0x7f050140; // 0x7f050140

  public static final int m3_comp_badge_size = 0x7f050141; // 0x7f050141

  public static final int m3_comp_bottom_app_bar_container_elevation =
    0x7f050142; // 0x7f050142

  public static final int m3_comp_bottom_app_bar_container_height =
    0x7f050143; // 0x7f050143

  /**
   * Very long names change nothing about the scheme: this field is 0x7f050144, one past
   * m3_comp_bottom_app_bar_container_height (0x7f050143).
   */
  public static final int m3_comp_checkbox_selected_disabled_container_opacity =
    0x7f050144; // 0x7f050144

  public static final int m3_comp_circular_progress_indicator_active_indicator_width =
    0x7f050145; // 0x7f050145

  public static final int m3_comp_date_picker_modal_date_today_container_outline_width =
    0x7f050146; // 0x7f050146

  public static final int m3_comp_date_picker_modal_header_container_height =
    0x7f050147; // 0x7f050147

  public static final int m3_comp_date_picker_modal_range_selection_header_container_height =
    0x7f050148; // 0x7f050148

  public static final int m3_comp_divider_thickness = 0x7f050149; // 0x7f050149

  public static final int m3_comp_elevated_button_container_elevation =
    0x7f05014a; // 0x7f05014a

  public static final int m3_comp_elevated_button_disabled_container_elevation =
    0x7f05014b; // 0x7f05014b

  public static final int m3_comp_elevated_card_container_elevation =
    0x7f05014c; // 0x7f05014c

  public static final int m3_comp_elevated_card_icon_size =
    0x7f05014d; // 0x7f05014d

  /**
   * The extended_fab_primary entries fill 0x7f05014e to 0x7f050156 and the plain fab_primary
   * entries then take 0x7f050157 to 0x7f050162. "extended" sorts before "fab", so the longer names
   * come first.
   */
  public static final int m3_comp_extended_fab_primary_container_elevation =
    0x7f05014e; // 0x7f05014e

  public static final int m3_comp_extended_fab_primary_container_height =
    0x7f05014f; // 0x7f05014f

  public static final int m3_comp_extended_fab_primary_focus_container_elevation =
    0x7f050150; // 0x7f050150

  public static final int m3_comp_extended_fab_primary_focus_state_layer_opacity =
    0x7f050151; // 0x7f050151

  public static final int m3_comp_extended_fab_primary_hover_container_elevation =
    0x7f050152; // 0x7f050152

  public static final int m3_comp_extended_fab_primary_hover_state_layer_opacity =
    0x7f050153; // 0x7f050153

  public static final int m3_comp_extended_fab_primary_icon_size =
    0x7f050154; // 0x7f050154

  public static final int m3_comp_extended_fab_primary_pressed_container_elevation =
    0x7f050155; // 0x7f050155

  public static final int m3_comp_extended_fab_primary_pressed_state_layer_opacity =
    0x7f050156; // 0x7f050156

  public static final int m3_comp_fab_primary_container_elevation =
    0x7f050157; // 0x7f050157

  public static final int m3_comp_fab_primary_container_height =
    0x7f050158; // 0x7f050158

  public static final int m3_comp_fab_primary_focus_state_layer_opacity =
    0x7f050159; // 0x7f050159

  public static final int m3_comp_fab_primary_hover_container_elevation =
    0x7f05015a; // 0x7f05015a

  public static final int m3_comp_fab_primary_hover_state_layer_opacity =
    0x7f05015b; // 0x7f05015b

  public static final int m3_comp_fab_primary_icon_size = 0x7f05015c; // 0x7f05015c

  public static final int m3_comp_fab_primary_large_container_height =
    0x7f05015d; // 0x7f05015d

  public static final int m3_comp_fab_primary_large_icon_size =
    0x7f05015e; // 0x7f05015e

  public static final int m3_comp_fab_primary_pressed_container_elevation =
    0x7f05015f; // 0x7f05015f

  public static final int m3_comp_fab_primary_pressed_state_layer_opacity =
    0x7f050160; // 0x7f050160

  public static final int m3_comp_fab_primary_small_container_height =
    0x7f050161; // 0x7f050161

  public static final int m3_comp_fab_primary_small_icon_size =
    0x7f050162; // 0x7f050162

  /**
   * The filled_ sub-group runs 0x7f050163 to 0x7f05016c. autocomplete, button, card and text_field
   * follow each other in letter order.
   */
  public static final int m3_comp_filled_autocomplete_menu_container_elevation =
    0x7f050163; // 0x7f050163

  public static final int m3_comp_filled_button_container_elevation =
    0x7f050164; // 0x7f050164

  public static final int m3_comp_filled_button_with_icon_icon_size =
    0x7f050165; // 0x7f050165

  public static final int m3_comp_filled_card_container_elevation =
    0x7f050166; // 0x7f050166

  public static final int m3_comp_filled_card_dragged_state_layer_opacity =
    0x7f050167; // 0x7f050167

  public static final int m3_comp_filled_card_focus_state_layer_opacity =
    0x7f050168; // 0x7f050168

  public static final int m3_comp_filled_card_hover_state_layer_opacity =
    0x7f050169; // 0x7f050169

  public static final int m3_comp_filled_card_icon_size = 0x7f05016a; // 0x7f05016a

  public static final int m3_comp_filled_card_pressed_state_layer_opacity =
    0x7f05016b; // 0x7f05016b

  public static final int m3_comp_filled_text_field_disabled_active_indicator_opacity =
    0x7f05016c; // 0x7f05016c

  /**
   * The filter_chip entries take 0x7f05016d to 0x7f050171 and the input_chip entries follow at
   * 0x7f050172 to 0x7f050176.
   */
  public static final int m3_comp_filter_chip_container_height =
    0x7f05016d; // 0x7f05016d

  public static final int m3_comp_filter_chip_elevated_container_elevation =
    0x7f05016e; // 0x7f05016e

  public static final int m3_comp_filter_chip_flat_container_elevation =
    0x7f05016f; // 0x7f05016f

  public static final int m3_comp_filter_chip_flat_unselected_outline_width =
    0x7f050170; // 0x7f050170

  public static final int m3_comp_filter_chip_with_icon_icon_size =
    0x7f050171; // 0x7f050171

  public static final int m3_comp_input_chip_container_elevation =
    0x7f050172; // 0x7f050172

  public static final int m3_comp_input_chip_container_height =
    0x7f050173; // 0x7f050173

  public static final int m3_comp_input_chip_unselected_outline_width =
    0x7f050174; // 0x7f050174

  public static final int m3_comp_input_chip_with_avatar_avatar_size =
    0x7f050175; // 0x7f050175

  public static final int m3_comp_input_chip_with_leading_icon_leading_icon_size =
    0x7f050176; // 0x7f050176

  public static final int m3_comp_linear_progress_indicator_active_indicator_height =
    0x7f050177; // 0x7f050177

  public static final int m3_comp_menu_container_elevation =
    0x7f050178; // 0x7f050178

  /**
   * The navigation_bar, navigation_drawer and navigation_rail sub-groups follow one another
   * without a skipped id: 0x7f050179 to 0x7f050180, 0x7f050181 to 0x7f050187, and 0x7f050188 to
   * 0x7f05018f.
   */
  public static final int m3_comp_navigation_bar_active_indicator_height =
    0x7f050179; // 0x7f050179

  public static final int m3_comp_navigation_bar_active_indicator_width =
    0x7f05017a; // 0x7f05017a

  public static final int m3_comp_navigation_bar_container_elevation =
    0x7f05017b; // 0x7f05017b

  public static final int m3_comp_navigation_bar_container_height =
    0x7f05017c; // 0x7f05017c

  public static final int m3_comp_navigation_bar_focus_state_layer_opacity =
    0x7f05017d; // 0x7f05017d

  public static final int m3_comp_navigation_bar_hover_state_layer_opacity =
    0x7f05017e; // 0x7f05017e

  public static final int m3_comp_navigation_bar_icon_size =
    0x7f05017f; // 0x7f05017f

  public static final int m3_comp_navigation_bar_pressed_state_layer_opacity =
    0x7f050180; // 0x7f050180

  public static final int m3_comp_navigation_drawer_container_width =
    0x7f050181; // 0x7f050181

  public static final int m3_comp_navigation_drawer_focus_state_layer_opacity =
    0x7f050182; // 0x7f050182

  public static final int m3_comp_navigation_drawer_hover_state_layer_opacity =
    0x7f050183; // 0x7f050183

  public static final int m3_comp_navigation_drawer_icon_size =
    0x7f050184; // 0x7f050184

  public static final int m3_comp_navigation_drawer_modal_container_elevation =
    0x7f050185; // 0x7f050185

  public static final int m3_comp_navigation_drawer_pressed_state_layer_opacity =
    0x7f050186; // 0x7f050186

  public static final int m3_comp_navigation_drawer_standard_container_elevation =
    0x7f050187; // 0x7f050187

  public static final int m3_comp_navigation_rail_active_indicator_height =
    0x7f050188; // 0x7f050188

  public static final int m3_comp_navigation_rail_active_indicator_width =
    0x7f050189; // 0x7f050189

  public static final int m3_comp_navigation_rail_container_elevation =
    0x7f05018a; // 0x7f05018a

  public static final int m3_comp_navigation_rail_container_width =
    0x7f05018b; // 0x7f05018b

  public static final int m3_comp_navigation_rail_focus_state_layer_opacity =
    0x7f05018c; // 0x7f05018c

  public static final int m3_comp_navigation_rail_hover_state_layer_opacity =
    0x7f05018d; // 0x7f05018d

  public static final int m3_comp_navigation_rail_icon_size =
    0x7f05018e; // 0x7f05018e

  public static final int m3_comp_navigation_rail_pressed_state_layer_opacity =
    0x7f05018f; // 0x7f05018f

  /**
   * The outlined_ entries cover 0x7f050190 to 0x7f05019c. The text_field members start at
   * 0x7f050198, after the icon_button entry at 0x7f050197.
   */
  public static final int m3_comp_outlined_autocomplete_menu_container_elevation =
    0x7f050190; // 0x7f050190

  public static final int m3_comp_outlined_button_disabled_outline_opacity =
    0x7f050191; // 0x7f050191

  public static final int m3_comp_outlined_button_outline_width =
    0x7f050192; // 0x7f050192

  public static final int m3_comp_outlined_card_container_elevation =
    0x7f050193; // 0x7f050193

  public static final int m3_comp_outlined_card_disabled_outline_opacity =
    0x7f050194; // 0x7f050194

  public static final int m3_comp_outlined_card_icon_size =
    0x7f050195; // 0x7f050195

  public static final int m3_comp_outlined_card_outline_width =
    0x7f050196; // 0x7f050196

  public static final int m3_comp_outlined_icon_button_unselected_outline_width =
    0x7f050197; // 0x7f050197

  public static final int m3_comp_outlined_text_field_disabled_input_text_opacity =
    0x7f050198; // 0x7f050198

  public static final int m3_comp_outlined_text_field_disabled_label_text_opacity =
    0x7f050199; // 0x7f050199

  public static final int m3_comp_outlined_text_field_disabled_supporting_text_opacity =
    0x7f05019a; // 0x7f05019a

  public static final int m3_comp_outlined_text_field_focus_outline_width =
    0x7f05019b; // 0x7f05019b

  public static final int m3_comp_outlined_text_field_outline_width =
    0x7f05019c; // 0x7f05019c

  /**
   * The primary_navigation_tab entries take 0x7f05019d to 0x7f0501a4. The active state names come
   * first, then inactive from 0x7f0501a1, then with_icon.
   */
  public static final int m3_comp_primary_navigation_tab_active_focus_state_layer_opacity =
    0x7f05019d; // 0x7f05019d

  public static final int m3_comp_primary_navigation_tab_active_hover_state_layer_opacity =
    0x7f05019e; // 0x7f05019e

  public static final int m3_comp_primary_navigation_tab_active_indicator_height =
    0x7f05019f; // 0x7f05019f

  public static final int m3_comp_primary_navigation_tab_active_pressed_state_layer_opacity =
    0x7f0501a0; // 0x7f0501a0

  public static final int m3_comp_primary_navigation_tab_inactive_focus_state_layer_opacity =
    0x7f0501a1; // 0x7f0501a1

  public static final int m3_comp_primary_navigation_tab_inactive_hover_state_layer_opacity =
    0x7f0501a2; // 0x7f0501a2

  public static final int m3_comp_primary_navigation_tab_inactive_pressed_state_layer_opacity =
    0x7f0501a3; // 0x7f0501a3

  public static final int m3_comp_primary_navigation_tab_with_icon_icon_size =
    0x7f0501a4; // 0x7f0501a4

  /**
   * The radio_button entries fill 0x7f0501a5 to 0x7f0501ac, with the disabled pair first and then
   * selected before unselected.
   */
  public static final int m3_comp_radio_button_disabled_selected_icon_opacity =
    0x7f0501a5; // 0x7f0501a5

  public static final int m3_comp_radio_button_disabled_unselected_icon_opacity =
    0x7f0501a6; // 0x7f0501a6

  public static final int m3_comp_radio_button_selected_focus_state_layer_opacity =
    0x7f0501a7; // 0x7f0501a7

  public static final int m3_comp_radio_button_selected_hover_state_layer_opacity =
    0x7f0501a8; // 0x7f0501a8

  public static final int m3_comp_radio_button_selected_pressed_state_layer_opacity =
    0x7f0501a9; // 0x7f0501a9

  public static final int m3_comp_radio_button_unselected_focus_state_layer_opacity =
    0x7f0501aa; // 0x7f0501aa

  public static final int m3_comp_radio_button_unselected_hover_state_layer_opacity =
    0x7f0501ab; // 0x7f0501ab

  public static final int m3_comp_radio_button_unselected_pressed_state_layer_opacity =
    0x7f0501ac; // 0x7f0501ac

  /**
   * The search_bar entries take 0x7f0501ad to 0x7f0501b1 and the search_view entries follow at
   * 0x7f0501b2 to 0x7f0501b4.
   */
  public static final int m3_comp_search_bar_avatar_size = 0x7f0501ad; // 0x7f0501ad

  public static final int m3_comp_search_bar_container_elevation =
    0x7f0501ae; // 0x7f0501ae

  public static final int m3_comp_search_bar_container_height =
    0x7f0501af; // 0x7f0501af

  public static final int m3_comp_search_bar_hover_state_layer_opacity =
    0x7f0501b0; // 0x7f0501b0

  public static final int m3_comp_search_bar_pressed_state_layer_opacity =
    0x7f0501b1; // 0x7f0501b1

  public static final int m3_comp_search_view_container_elevation =
    0x7f0501b2; // 0x7f0501b2

  public static final int m3_comp_search_view_docked_header_container_height =
    0x7f0501b3; // 0x7f0501b3

  public static final int m3_comp_search_view_full_screen_header_container_height =
    0x7f0501b4; // 0x7f0501b4

  /**
   * The secondary_navigation_tab entries (0x7f0501b5 to 0x7f0501b8) come after all
   * primary_navigation_tab ids because "secondary" sorts after "primary" and "search".
   */
  public static final int m3_comp_secondary_navigation_tab_active_indicator_height =
    0x7f0501b5; // 0x7f0501b5

  public static final int m3_comp_secondary_navigation_tab_focus_state_layer_opacity =
    0x7f0501b6; // 0x7f0501b6

  public static final int m3_comp_secondary_navigation_tab_hover_state_layer_opacity =
    0x7f0501b7; // 0x7f0501b7

  public static final int m3_comp_secondary_navigation_tab_pressed_state_layer_opacity =
    0x7f0501b8; // 0x7f0501b8

  /**
   * The sheet_ entries span 0x7f0501b9 to 0x7f0501bf. The bottom_docked group takes the first four
   * ids and side_docked the last three.
   */
  public static final int m3_comp_sheet_bottom_docked_drag_handle_height =
    0x7f0501b9; // 0x7f0501b9

  public static final int m3_comp_sheet_bottom_docked_drag_handle_width =
    0x7f0501ba; // 0x7f0501ba

  public static final int m3_comp_sheet_bottom_docked_modal_container_elevation =
    0x7f0501bb; // 0x7f0501bb

  public static final int m3_comp_sheet_bottom_docked_standard_container_elevation =
    0x7f0501bc; // 0x7f0501bc

  public static final int m3_comp_sheet_side_docked_container_width =
    0x7f0501bd; // 0x7f0501bd

  public static final int m3_comp_sheet_side_docked_modal_container_elevation =
    0x7f0501be; // 0x7f0501be

  public static final int m3_comp_sheet_side_docked_standard_container_elevation =
    0x7f0501bf; // 0x7f0501bf

  /**
   * slider_ entries take 0x7f0501c0 to 0x7f0501c3 and snackbar takes 0x7f0501c4. The
   * suggestion_chip entries then run 0x7f0501c5 to 0x7f0501c9.
   */
  public static final int m3_comp_slider_disabled_active_track_opacity =
    0x7f0501c0; // 0x7f0501c0

  public static final int m3_comp_slider_disabled_handle_opacity =
    0x7f0501c1; // 0x7f0501c1

  public static final int m3_comp_slider_disabled_inactive_track_opacity =
    0x7f0501c2; // 0x7f0501c2

  public static final int m3_comp_slider_inactive_track_height =
    0x7f0501c3; // 0x7f0501c3

  public static final int m3_comp_snackbar_container_elevation =
    0x7f0501c4; // 0x7f0501c4

  public static final int m3_comp_suggestion_chip_container_height =
    0x7f0501c5; // 0x7f0501c5

  public static final int m3_comp_suggestion_chip_elevated_container_elevation =
    0x7f0501c6; // 0x7f0501c6

  public static final int m3_comp_suggestion_chip_flat_container_elevation =
    0x7f0501c7; // 0x7f0501c7

  public static final int m3_comp_suggestion_chip_flat_outline_width =
    0x7f0501c8; // 0x7f0501c8

  public static final int m3_comp_suggestion_chip_with_leading_icon_leading_icon_size =
    0x7f0501c9; // 0x7f0501c9

  /**
   * The switch_ entries run 0x7f0501ca to 0x7f0501d6. The two track fields, height (0x7f0501d2)
   * and width (0x7f0501d3), sit between the selected and unselected state entries.
   */
  public static final int m3_comp_switch_disabled_selected_handle_opacity =
    0x7f0501ca; // 0x7f0501ca

  public static final int m3_comp_switch_disabled_selected_icon_opacity =
    0x7f0501cb; // 0x7f0501cb

  public static final int m3_comp_switch_disabled_track_opacity =
    0x7f0501cc; // 0x7f0501cc

  public static final int m3_comp_switch_disabled_unselected_handle_opacity =
    0x7f0501cd; // 0x7f0501cd

  public static final int m3_comp_switch_disabled_unselected_icon_opacity =
    0x7f0501ce; // 0x7f0501ce

  public static final int m3_comp_switch_selected_focus_state_layer_opacity =
    0x7f0501cf; // 0x7f0501cf

  public static final int m3_comp_switch_selected_hover_state_layer_opacity =
    0x7f0501d0; // 0x7f0501d0

  public static final int m3_comp_switch_selected_pressed_state_layer_opacity =
    0x7f0501d1; // 0x7f0501d1

  public static final int m3_comp_switch_track_height = 0x7f0501d2; // 0x7f0501d2

  public static final int m3_comp_switch_track_width = 0x7f0501d3; // 0x7f0501d3

  public static final int m3_comp_switch_unselected_focus_state_layer_opacity =
    0x7f0501d4; // 0x7f0501d4

  public static final int m3_comp_switch_unselected_hover_state_layer_opacity =
    0x7f0501d5; // 0x7f0501d5

  public static final int m3_comp_switch_unselected_pressed_state_layer_opacity =
    0x7f0501d6; // 0x7f0501d6

  /**
   * The text_button entries take 0x7f0501d7 to 0x7f0501d9, followed by the time_input field at
   * 0x7f0501da and the time_picker run from 0x7f0501db to 0x7f0501e2.
   */
  public static final int m3_comp_text_button_focus_state_layer_opacity =
    0x7f0501d7; // 0x7f0501d7

  public static final int m3_comp_text_button_hover_state_layer_opacity =
    0x7f0501d8; // 0x7f0501d8

  public static final int m3_comp_text_button_pressed_state_layer_opacity =
    0x7f0501d9; // 0x7f0501d9

  public static final int m3_comp_time_input_time_input_field_focus_outline_width =
    0x7f0501da; // 0x7f0501da

  public static final int m3_comp_time_picker_container_elevation =
    0x7f0501db; // 0x7f0501db

  public static final int m3_comp_time_picker_period_selector_focus_state_layer_opacity =
    0x7f0501dc; // 0x7f0501dc

  public static final int m3_comp_time_picker_period_selector_hover_state_layer_opacity =
    0x7f0501dd; // 0x7f0501dd

  public static final int m3_comp_time_picker_period_selector_outline_width =
    0x7f0501de; // 0x7f0501de

  public static final int m3_comp_time_picker_period_selector_pressed_state_layer_opacity =
    0x7f0501df; // 0x7f0501df

  public static final int m3_comp_time_picker_time_selector_focus_state_layer_opacity =
    0x7f0501e0; // 0x7f0501e0

  public static final int m3_comp_time_picker_time_selector_hover_state_layer_opacity =
    0x7f0501e1; // 0x7f0501e1

  public static final int m3_comp_time_picker_time_selector_pressed_state_layer_opacity =
    0x7f0501e2; // 0x7f0501e2

  /**
   * The top_app_bar entries close the m3_comp run with 0x7f0501e3 to 0x7f0501e7. The next field,
   * m3_datepicker_elevation, continues at 0x7f0501e8.
   */
  public static final int m3_comp_top_app_bar_large_container_height =
    0x7f0501e3; // 0x7f0501e3

  public static final int m3_comp_top_app_bar_medium_container_height =
    0x7f0501e4; // 0x7f0501e4

  public static final int m3_comp_top_app_bar_small_container_elevation =
    0x7f0501e5; // 0x7f0501e5

  public static final int m3_comp_top_app_bar_small_container_height =
    0x7f0501e6; // 0x7f0501e6

  public static final int m3_comp_top_app_bar_small_on_scroll_container_elevation =
    0x7f0501e7; // 0x7f0501e7

  /**
   * From here the m3_ names continue outside the m3_comp run. m3_datepicker_elevation is
   * 0x7f0501e8 and m3_divider_heavy_thickness is 0x7f0501e9.
   */
  public static final int m3_datepicker_elevation = 0x7f0501e8; // 0x7f0501e8

  public static final int m3_divider_heavy_thickness = 0x7f0501e9; // 0x7f0501e9

  /**
   * The m3_extended_fab entries fill 0x7f0501ea to 0x7f0501ef. The m3_fab entries follow at
   * 0x7f0501f0 to 0x7f0501f3.
   */
  public static final int m3_extended_fab_bottom_padding =
    0x7f0501ea; // 0x7f0501ea

  public static final int m3_extended_fab_end_padding = 0x7f0501eb; // 0x7f0501eb

  public static final int m3_extended_fab_icon_padding = 0x7f0501ec; // 0x7f0501ec

  public static final int m3_extended_fab_min_height = 0x7f0501ed; // 0x7f0501ed

  public static final int m3_extended_fab_start_padding =
    0x7f0501ee; // 0x7f0501ee

  public static final int m3_extended_fab_top_padding = 0x7f0501ef; // 0x7f0501ef

  public static final int m3_fab_border_width = 0x7f0501f0; // 0x7f0501f0

  public static final int m3_fab_corner_size = 0x7f0501f1; // 0x7f0501f1

  public static final int m3_fab_translation_z_hovered_focused =
    0x7f0501f2; // 0x7f0501f2

  public static final int m3_fab_translation_z_pressed = 0x7f0501f3; // 0x7f0501f3

  /**
   * m3_large_fab_max_image_size (0x7f0501f4) and m3_large_fab_size (0x7f0501f5) precede
   * m3_large_text_vertical_offset_adjustment (0x7f0501f6) because "fab" sorts before "text".
   */
  public static final int m3_large_fab_max_image_size = 0x7f0501f4; // 0x7f0501f4

  public static final int m3_large_fab_size = 0x7f0501f5; // 0x7f0501f5

  public static final int m3_large_text_vertical_offset_adjustment =
    0x7f0501f6; // 0x7f0501f6

  public static final int m3_menu_elevation = 0x7f0501f7; // 0x7f0501f7

  public static final int m3_nav_badge_with_text_vertical_offset =
    0x7f0501f8; // 0x7f0501f8

  /**
   * The m3_navigation entries span 0x7f0501f9 to 0x7f05020e. The four shape_inset fields take
   * bottom 0x7f0501fd, end 0x7f0501fe, start 0x7f0501ff and top 0x7f050200.
   */
  public static final int m3_navigation_drawer_layout_corner_size =
    0x7f0501f9; // 0x7f0501f9

  public static final int m3_navigation_item_active_indicator_label_padding =
    0x7f0501fa; // 0x7f0501fa

  public static final int m3_navigation_item_horizontal_padding =
    0x7f0501fb; // 0x7f0501fb

  public static final int m3_navigation_item_icon_padding =
    0x7f0501fc; // 0x7f0501fc

  public static final int m3_navigation_item_shape_inset_bottom =
    0x7f0501fd; // 0x7f0501fd

  public static final int m3_navigation_item_shape_inset_end =
    0x7f0501fe; // 0x7f0501fe

  public static final int m3_navigation_item_shape_inset_start =
    0x7f0501ff; // 0x7f0501ff

  public static final int m3_navigation_item_shape_inset_top =
    0x7f050200; // 0x7f050200

  public static final int m3_navigation_item_vertical_padding =
    0x7f050201; // 0x7f050201

  public static final int m3_navigation_menu_divider_horizontal_padding =
    0x7f050202; // 0x7f050202

  public static final int m3_navigation_menu_headline_horizontal_padding =
    0x7f050203; // 0x7f050203

  public static final int m3_navigation_rail_default_width =
    0x7f050204; // 0x7f050204

  public static final int m3_navigation_rail_elevation = 0x7f050205; // 0x7f050205

  public static final int m3_navigation_rail_icon_size = 0x7f050206; // 0x7f050206

  public static final int m3_navigation_rail_item_active_indicator_height =
    0x7f050207; // 0x7f050207

  public static final int m3_navigation_rail_item_active_indicator_margin_horizontal =
    0x7f050208; // 0x7f050208

  public static final int m3_navigation_rail_item_active_indicator_width =
    0x7f050209; // 0x7f050209

  public static final int m3_navigation_rail_item_min_height =
    0x7f05020a; // 0x7f05020a

  /**
   * The rail item padding fields alternate plain and large-font ids: padding_bottom 0x7f05020b,
   * padding_bottom_with_large_font 0x7f05020c, padding_top 0x7f05020d, padding_top_with_large_font
   * 0x7f05020e.
   */
  public static final int m3_navigation_rail_item_padding_bottom =
    0x7f05020b; // 0x7f05020b

  public static final int m3_navigation_rail_item_padding_bottom_with_large_font =
    0x7f05020c; // 0x7f05020c

  public static final int m3_navigation_rail_item_padding_top =
    0x7f05020d; // 0x7f05020d

  public static final int m3_navigation_rail_item_padding_top_with_large_font =
    0x7f05020e; // 0x7f05020e

  /**
   * The five m3_ripple entries take 0x7f05020f to 0x7f050213. selectable_pressed_alpha comes last
   * since 's' sorts after 'p'.
   */
  public static final int m3_ripple_default_alpha = 0x7f05020f; // 0x7f05020f

  public static final int m3_ripple_focused_alpha = 0x7f050210; // 0x7f050210

  public static final int m3_ripple_hovered_alpha = 0x7f050211; // 0x7f050211

  public static final int m3_ripple_pressed_alpha = 0x7f050212; // 0x7f050212

  public static final int m3_ripple_selectable_pressed_alpha =
    0x7f050213; // 0x7f050213

  /**
   * m3_searchbar entries run 0x7f050214 to 0x7f05021b and m3_searchview entries follow at
   * 0x7f05021c to 0x7f05021e.
   */
  public static final int m3_searchbar_elevation = 0x7f050214; // 0x7f050214

  public static final int m3_searchbar_height = 0x7f050215; // 0x7f050215

  public static final int m3_searchbar_margin_horizontal =
    0x7f050216; // 0x7f050216

  public static final int m3_searchbar_margin_vertical = 0x7f050217; // 0x7f050217

  public static final int m3_searchbar_outlined_stroke_width =
    0x7f050218; // 0x7f050218

  public static final int m3_searchbar_padding_start = 0x7f050219; // 0x7f050219

  public static final int m3_searchbar_text_margin_start_no_navigation_icon =
    0x7f05021a; // 0x7f05021a

  public static final int m3_searchbar_text_size = 0x7f05021b; // 0x7f05021b

  public static final int m3_searchview_divider_size = 0x7f05021c; // 0x7f05021c

  public static final int m3_searchview_elevation = 0x7f05021d; // 0x7f05021d

  public static final int m3_searchview_height = 0x7f05021e; // 0x7f05021e

  /**
   * The m3_side_sheet entries take 0x7f05021f to 0x7f050222. The m3_simple_item pair follows at
   * 0x7f050223 and 0x7f050224.
   */
  public static final int m3_side_sheet_margin_detached =
    0x7f05021f; // 0x7f05021f

  public static final int m3_side_sheet_modal_elevation =
    0x7f050220; // 0x7f050220

  public static final int m3_side_sheet_standard_elevation =
    0x7f050221; // 0x7f050221

  public static final int m3_side_sheet_width = 0x7f050222; // 0x7f050222

  public static final int m3_simple_item_color_hovered_alpha =
    0x7f050223; // 0x7f050223

  public static final int m3_simple_item_color_selected_alpha =
    0x7f050224; // 0x7f050224

  public static final int m3_slider_inactive_track_height =
    0x7f050225; // 0x7f050225

  public static final int m3_slider_thumb_elevation = 0x7f050226; // 0x7f050226

  public static final int m3_small_fab_max_image_size = 0x7f050227; // 0x7f050227

  public static final int m3_small_fab_size = 0x7f050228; // 0x7f050228

  public static final int m3_snackbar_action_text_color_alpha =
    0x7f050229; // 0x7f050229

  public static final int m3_snackbar_margin = 0x7f05022a; // 0x7f05022a

  /**
   * The six elevation levels take consecutive ids, so level N has id 0x7f05022b plus N. For
   * example level4 = 0x7f05022b + 4 = 0x7f05022f.
   */
  public static final int m3_sys_elevation_level0 = 0x7f05022b; // 0x7f05022b

  public static final int m3_sys_elevation_level1 = 0x7f05022c; // 0x7f05022c

  public static final int m3_sys_elevation_level2 = 0x7f05022d; // 0x7f05022d

  public static final int m3_sys_elevation_level3 = 0x7f05022e; // 0x7f05022e

  public static final int m3_sys_elevation_level4 = 0x7f05022f; // 0x7f05022f

  public static final int m3_sys_elevation_level5 = 0x7f050230; // 0x7f050230

  /**
   * The easing entries come in groups of four consecutive ids in x1, x2, y1, y2 order, so within a
   * group y2 = x1 + 3. For example 0x7f050231 + 3 = 0x7f050234 for this emphasized_accelerate
   * group. The nine groups fill 0x7f050231 to 0x7f050254.
   */
  public static final int m3_sys_motion_easing_emphasized_accelerate_control_x1 =
    0x7f050231; // 0x7f050231

  public static final int m3_sys_motion_easing_emphasized_accelerate_control_x2 =
    0x7f050232; // 0x7f050232

  public static final int m3_sys_motion_easing_emphasized_accelerate_control_y1 =
    0x7f050233; // 0x7f050233

  public static final int m3_sys_motion_easing_emphasized_accelerate_control_y2 =
    0x7f050234; // 0x7f050234

  public static final int m3_sys_motion_easing_emphasized_decelerate_control_x1 =
    0x7f050235; // 0x7f050235

  public static final int m3_sys_motion_easing_emphasized_decelerate_control_x2 =
    0x7f050236; // 0x7f050236

  public static final int m3_sys_motion_easing_emphasized_decelerate_control_y1 =
    0x7f050237; // 0x7f050237

  public static final int m3_sys_motion_easing_emphasized_decelerate_control_y2 =
    0x7f050238; // 0x7f050238

  public static final int m3_sys_motion_easing_legacy_accelerate_control_x1 =
    0x7f050239; // 0x7f050239

  public static final int m3_sys_motion_easing_legacy_accelerate_control_x2 =
    0x7f05023a; // 0x7f05023a

  public static final int m3_sys_motion_easing_legacy_accelerate_control_y1 =
    0x7f05023b; // 0x7f05023b

  public static final int m3_sys_motion_easing_legacy_accelerate_control_y2 =
    0x7f05023c; // 0x7f05023c

  /**
   * The legacy group takes 0x7f05023d to 0x7f050240. It sits between legacy_accelerate (from
   * 0x7f050239) and legacy_decelerate (from 0x7f050241) because "control" sorts between
   * "accelerate" and "decelerate".
   */
  public static final int m3_sys_motion_easing_legacy_control_x1 =
    0x7f05023d; // 0x7f05023d

  public static final int m3_sys_motion_easing_legacy_control_x2 =
    0x7f05023e; // 0x7f05023e

  public static final int m3_sys_motion_easing_legacy_control_y1 =
    0x7f05023f; // 0x7f05023f

  public static final int m3_sys_motion_easing_legacy_control_y2 =
    0x7f050240; // 0x7f050240

  public static final int m3_sys_motion_easing_legacy_decelerate_control_x1 =
    0x7f050241; // 0x7f050241

  public static final int m3_sys_motion_easing_legacy_decelerate_control_x2 =
    0x7f050242; // 0x7f050242

  public static final int m3_sys_motion_easing_legacy_decelerate_control_y1 =
    0x7f050243; // 0x7f050243

  public static final int m3_sys_motion_easing_legacy_decelerate_control_y2 =
    0x7f050244; // 0x7f050244

  /**
   * The linear group takes 0x7f050245 to 0x7f050248, after all legacy ids and before the three
   * standard groups, which start at 0x7f050249.
   */
  public static final int m3_sys_motion_easing_linear_control_x1 =
    0x7f050245; // 0x7f050245

  public static final int m3_sys_motion_easing_linear_control_x2 =
    0x7f050246; // 0x7f050246

  public static final int m3_sys_motion_easing_linear_control_y1 =
    0x7f050247; // 0x7f050247

  public static final int m3_sys_motion_easing_linear_control_y2 =
    0x7f050248; // 0x7f050248

  public static final int m3_sys_motion_easing_standard_accelerate_control_x1 =
    0x7f050249; // 0x7f050249

  public static final int m3_sys_motion_easing_standard_accelerate_control_x2 =
    0x7f05024a; // 0x7f05024a

  public static final int m3_sys_motion_easing_standard_accelerate_control_y1 =
    0x7f05024b; // 0x7f05024b

  public static final int m3_sys_motion_easing_standard_accelerate_control_y2 =
    0x7f05024c; // 0x7f05024c

  public static final int m3_sys_motion_easing_standard_control_x1 =
    0x7f05024d; // 0x7f05024d

  public static final int m3_sys_motion_easing_standard_control_x2 =
    0x7f05024e; // 0x7f05024e

  public static final int m3_sys_motion_easing_standard_control_y1 =
    0x7f05024f; // 0x7f05024f

  public static final int m3_sys_motion_easing_standard_control_y2 =
    0x7f050250; // 0x7f050250

  public static final int m3_sys_motion_easing_standard_decelerate_control_x1 =
    0x7f050251; // 0x7f050251

  public static final int m3_sys_motion_easing_standard_decelerate_control_x2 =
    0x7f050252; // 0x7f050252

  public static final int m3_sys_motion_easing_standard_decelerate_control_y1 =
    0x7f050253; // 0x7f050253

  public static final int m3_sys_motion_easing_standard_decelerate_control_y2 =
    0x7f050254; // 0x7f050254

  /**
   * The four m3_sys_state entries fill 0x7f050255 to 0x7f050258 in the order dragged, focus,
   * hover, pressed.
   */
  public static final int m3_sys_state_dragged_state_layer_opacity =
    0x7f050255; // 0x7f050255

  public static final int m3_sys_state_focus_state_layer_opacity =
    0x7f050256; // 0x7f050256

  public static final int m3_sys_state_hover_state_layer_opacity =
    0x7f050257; // 0x7f050257

  public static final int m3_sys_state_pressed_state_layer_opacity =
    0x7f050258; // 0x7f050258

  /**
   * m3_timepicker entries take 0x7f050259 and 0x7f05025a. m3_toolbar_text_size_title at 0x7f05025b
   * is the last m3_ id.
   */
  public static final int m3_timepicker_display_stroke_width =
    0x7f050259; // 0x7f050259

  public static final int m3_timepicker_window_elevation =
    0x7f05025a; // 0x7f05025a

  public static final int m3_toolbar_text_size_title = 0x7f05025b; // 0x7f05025b

  /**
   * The material_ entries start here at 0x7f05025c and run to
   * material_time_picker_minimum_screen_width at 0x7f050280, one id per field.
   */
  public static final int material_bottom_sheet_max_width =
    0x7f05025c; // 0x7f05025c

  /**
   * The material_clock entries span 0x7f05025d to 0x7f05026a. material_clock_size (0x7f05026a)
   * comes after every clock_period_toggle field because 's' sorts after 'p'.
   */
  public static final int material_clock_display_height =
    0x7f05025d; // 0x7f05025d

  public static final int material_clock_display_padding =
    0x7f05025e; // 0x7f05025e

  public static final int material_clock_display_width =
    0x7f05025f; // 0x7f05025f

  public static final int material_clock_face_margin_bottom =
    0x7f050260; // 0x7f050260

  public static final int material_clock_face_margin_top =
    0x7f050261; // 0x7f050261

  public static final int material_clock_hand_center_dot_radius =
    0x7f050262; // 0x7f050262

  public static final int material_clock_hand_padding =
    0x7f050263; // 0x7f050263

  public static final int material_clock_hand_stroke_width =
    0x7f050264; // 0x7f050264

  public static final int material_clock_number_text_size =
    0x7f050265; // 0x7f050265

  public static final int material_clock_period_toggle_height =
    0x7f050266; // 0x7f050266

  public static final int material_clock_period_toggle_horizontal_gap =
    0x7f050267; // 0x7f050267

  public static final int material_clock_period_toggle_vertical_gap =
    0x7f050268; // 0x7f050268

  public static final int material_clock_period_toggle_width =
    0x7f050269; // 0x7f050269

  public static final int material_clock_size = 0x7f05026a; // 0x7f05026a

  public static final int material_cursor_inset = 0x7f05026b; // 0x7f05026b

  public static final int material_cursor_width = 0x7f05026c; // 0x7f05026c

  public static final int material_divider_thickness = 0x7f05026d; // 0x7f05026d

  /**
   * The four material_emphasis fields take 0x7f05026e to 0x7f050271. disabled_background follows
   * disabled directly, since a name that is the prefix of another sorts first.
   */
  public static final int material_emphasis_disabled = 0x7f05026e; // 0x7f05026e

  public static final int material_emphasis_disabled_background =
    0x7f05026f; // 0x7f05026f

  public static final int material_emphasis_high_type = 0x7f050270; // 0x7f050270

  public static final int material_emphasis_medium = 0x7f050271; // 0x7f050271

  /**
   * The font_1_3 and font_2_0 padding pairs take 0x7f050272 and 0x7f050273, then 0x7f050274 and
   * 0x7f050275, with bottom before top inside each pair.
   */
  public static final int material_filled_edittext_font_1_3_padding_bottom =
    0x7f050272; // 0x7f050272

  public static final int material_filled_edittext_font_1_3_padding_top =
    0x7f050273; // 0x7f050273

  public static final int material_filled_edittext_font_2_0_padding_bottom =
    0x7f050274; // 0x7f050274

  public static final int material_filled_edittext_font_2_0_padding_top =
    0x7f050275; // 0x7f050275

  public static final int material_font_1_3_box_collapsed_padding_top =
    0x7f050276; // 0x7f050276

  public static final int material_font_2_0_box_collapsed_padding_top =
    0x7f050277; // 0x7f050277

  public static final int material_helper_text_default_padding_top =
    0x7f050278; // 0x7f050278

  public static final int material_helper_text_font_1_3_padding_horizontal =
    0x7f050279; // 0x7f050279

  public static final int material_helper_text_font_1_3_padding_top =
    0x7f05027a; // 0x7f05027a

  public static final int material_input_text_to_prefix_suffix_padding =
    0x7f05027b; // 0x7f05027b

  /**
   * The three material_textinput widths take default 0x7f05027c, max 0x7f05027d and min
   * 0x7f05027e, which is name order rather than any ordering of the sizes.
   */
  public static final int material_textinput_default_width =
    0x7f05027c; // 0x7f05027c

  public static final int material_textinput_max_width = 0x7f05027d; // 0x7f05027d

  public static final int material_textinput_min_width = 0x7f05027e; // 0x7f05027e

  public static final int material_time_picker_minimum_screen_height =
    0x7f05027f; // 0x7f05027f

  public static final int material_time_picker_minimum_screen_width =
    0x7f050280; // 0x7f050280

  /**
   * The ids jump from 0x7f050280 (material_time_picker_minimum_screen_width) to 0x7f050284 here, a
   * step of four. The mtrl_ entries then run up to mtrl_transition_shared_axis_slide_distance at
   * 0x7f050348.
   */
  public static final int mtrl_alert_dialog_background_inset_bottom =
    0x7f050284; // 0x7f050284

  public static final int mtrl_alert_dialog_background_inset_end =
    0x7f050285; // 0x7f050285

  public static final int mtrl_alert_dialog_background_inset_start =
    0x7f050286; // 0x7f050286

  public static final int mtrl_alert_dialog_background_inset_top =
    0x7f050287; // 0x7f050287

  public static final int mtrl_alert_dialog_picker_background_inset =
    0x7f050288; // 0x7f050288

  /**
   * The mtrl_badge entries cover 0x7f050289 to 0x7f050290, starting with horizontal_edge_offset
   * and ending with with_text_size.
   */
  public static final int mtrl_badge_horizontal_edge_offset =
    0x7f050289; // 0x7f050289

  public static final int mtrl_badge_long_text_horizontal_padding =
    0x7f05028a; // 0x7f05028a

  public static final int mtrl_badge_size = 0x7f05028b; // 0x7f05028b

  public static final int mtrl_badge_text_horizontal_edge_offset =
    0x7f05028c; // 0x7f05028c

  public static final int mtrl_badge_text_size = 0x7f05028d; // 0x7f05028d

  public static final int mtrl_badge_toolbar_action_menu_item_horizontal_offset =
    0x7f05028e; // 0x7f05028e

  public static final int mtrl_badge_toolbar_action_menu_item_vertical_offset =
    0x7f05028f; // 0x7f05028f

  public static final int mtrl_badge_with_text_size = 0x7f050290; // 0x7f050290

  /**
   * mtrl_bottomappbar_fabOffsetEndMode (0x7f050291) comes before
   * mtrl_bottomappbar_fab_bottom_margin (0x7f050292) because 'O' is 0x4F and '_' is 0x5F in ASCII,
   * so the upper-case letter sorts first.
   */
  public static final int mtrl_bottomappbar_fabOffsetEndMode =
    0x7f050291; // 0x7f050291

  public static final int mtrl_bottomappbar_fab_bottom_margin =
    0x7f050292; // 0x7f050292

  public static final int mtrl_bottomappbar_fab_cradle_margin =
    0x7f050293; // 0x7f050293

  public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius =
    0x7f050294; // 0x7f050294

  public static final int mtrl_bottomappbar_fab_cradle_vertical_offset =
    0x7f050295; // 0x7f050295

  public static final int mtrl_bottomappbar_height = 0x7f050296; // 0x7f050296

  /**
   * The mtrl_btn run spans 0x7f050297 to 0x7f0502ae. mtrl_btn_z is last because "z" sorts after
   * "text_size", and it comes one past mtrl_btn_text_size at 0x7f0502ad.
   */
  public static final int mtrl_btn_corner_radius = 0x7f050297; // 0x7f050297

  public static final int mtrl_btn_dialog_btn_min_width =
    0x7f050298; // 0x7f050298

  public static final int mtrl_btn_disabled_elevation = 0x7f050299; // 0x7f050299

  public static final int mtrl_btn_disabled_z = 0x7f05029a; // 0x7f05029a

  public static final int mtrl_btn_elevation = 0x7f05029b; // 0x7f05029b

  public static final int mtrl_btn_focused_z = 0x7f05029c; // 0x7f05029c

  public static final int mtrl_btn_hovered_z = 0x7f05029d; // 0x7f05029d

  public static final int mtrl_btn_icon_btn_padding_left =
    0x7f05029e; // 0x7f05029e

  public static final int mtrl_btn_icon_padding = 0x7f05029f; // 0x7f05029f

  public static final int mtrl_btn_inset = 0x7f0502a0; // 0x7f0502a0

  public static final int mtrl_btn_letter_spacing = 0x7f0502a1; // 0x7f0502a1

  public static final int mtrl_btn_max_width = 0x7f0502a2; // 0x7f0502a2

  public static final int mtrl_btn_padding_bottom = 0x7f0502a3; // 0x7f0502a3

  public static final int mtrl_btn_padding_left = 0x7f0502a4; // 0x7f0502a4

  public static final int mtrl_btn_padding_right = 0x7f0502a5; // 0x7f0502a5

  public static final int mtrl_btn_padding_top = 0x7f0502a6; // 0x7f0502a6

  public static final int mtrl_btn_pressed_z = 0x7f0502a7; // 0x7f0502a7

  public static final int mtrl_btn_snackbar_margin_horizontal =
    0x7f0502a8; // 0x7f0502a8

  public static final int mtrl_btn_stroke_size = 0x7f0502a9; // 0x7f0502a9

  public static final int mtrl_btn_text_btn_icon_padding =
    0x7f0502aa; // 0x7f0502aa

  public static final int mtrl_btn_text_btn_padding_left =
    0x7f0502ab; // 0x7f0502ab

  public static final int mtrl_btn_text_btn_padding_right =
    0x7f0502ac; // 0x7f0502ac

  public static final int mtrl_btn_text_size = 0x7f0502ad; // 0x7f0502ad

  public static final int mtrl_btn_z = 0x7f0502ae; // 0x7f0502ae

  /**
   * The mtrl_calendar entries span 0x7f0502af to 0x7f0502d8. The day fields take 0x7f0502b4 to
   * 0x7f0502b9 and the year fields close the run at 0x7f0502d4 to 0x7f0502d8.
   */
  public static final int mtrl_calendar_action_confirm_button_min_width =
    0x7f0502af; // 0x7f0502af

  public static final int mtrl_calendar_action_height = 0x7f0502b0; // 0x7f0502b0

  public static final int mtrl_calendar_action_padding = 0x7f0502b1; // 0x7f0502b1

  public static final int mtrl_calendar_bottom_padding = 0x7f0502b2; // 0x7f0502b2

  public static final int mtrl_calendar_content_padding =
    0x7f0502b3; // 0x7f0502b3

  public static final int mtrl_calendar_day_corner = 0x7f0502b4; // 0x7f0502b4

  public static final int mtrl_calendar_day_height = 0x7f0502b5; // 0x7f0502b5

  public static final int mtrl_calendar_day_horizontal_padding =
    0x7f0502b6; // 0x7f0502b6

  public static final int mtrl_calendar_day_today_stroke =
    0x7f0502b7; // 0x7f0502b7

  public static final int mtrl_calendar_day_vertical_padding =
    0x7f0502b8; // 0x7f0502b8

  public static final int mtrl_calendar_day_width = 0x7f0502b9; // 0x7f0502b9

  public static final int mtrl_calendar_days_of_week_height =
    0x7f0502ba; // 0x7f0502ba

  public static final int mtrl_calendar_dialog_background_inset =
    0x7f0502bb; // 0x7f0502bb

  public static final int mtrl_calendar_header_content_padding =
    0x7f0502bc; // 0x7f0502bc

  public static final int mtrl_calendar_header_content_padding_fullscreen =
    0x7f0502bd; // 0x7f0502bd

  public static final int mtrl_calendar_header_divider_thickness =
    0x7f0502be; // 0x7f0502be

  /**
   * header_height (0x7f0502bf) and header_height_fullscreen (0x7f0502c0) are consecutive, as are
   * the other base and _fullscreen pairs in this run, because each longer name only extends the
   * shorter one.
   */
  public static final int mtrl_calendar_header_height = 0x7f0502bf; // 0x7f0502bf

  public static final int mtrl_calendar_header_height_fullscreen =
    0x7f0502c0; // 0x7f0502c0

  public static final int mtrl_calendar_header_selection_line_height =
    0x7f0502c1; // 0x7f0502c1

  public static final int mtrl_calendar_header_text_padding =
    0x7f0502c2; // 0x7f0502c2

  public static final int mtrl_calendar_header_toggle_margin_bottom =
    0x7f0502c3; // 0x7f0502c3

  public static final int mtrl_calendar_header_toggle_margin_top =
    0x7f0502c4; // 0x7f0502c4

  public static final int mtrl_calendar_landscape_header_width =
    0x7f0502c5; // 0x7f0502c5

  public static final int mtrl_calendar_maximum_default_fullscreen_minor_axis =
    0x7f0502c6; // 0x7f0502c6

  public static final int mtrl_calendar_month_horizontal_padding =
    0x7f0502c7; // 0x7f0502c7

  public static final int mtrl_calendar_month_vertical_padding =
    0x7f0502c8; // 0x7f0502c8

  public static final int mtrl_calendar_navigation_bottom_padding =
    0x7f0502c9; // 0x7f0502c9

  public static final int mtrl_calendar_navigation_height =
    0x7f0502ca; // 0x7f0502ca

  public static final int mtrl_calendar_navigation_top_padding =
    0x7f0502cb; // 0x7f0502cb

  public static final int mtrl_calendar_pre_l_text_clip_padding =
    0x7f0502cc; // 0x7f0502cc

  public static final int mtrl_calendar_selection_baseline_to_top_fullscreen =
    0x7f0502cd; // 0x7f0502cd

  public static final int mtrl_calendar_selection_text_baseline_to_bottom =
    0x7f0502ce; // 0x7f0502ce

  public static final int mtrl_calendar_selection_text_baseline_to_bottom_fullscreen =
    0x7f0502cf; // 0x7f0502cf

  public static final int mtrl_calendar_selection_text_baseline_to_top =
    0x7f0502d0; // 0x7f0502d0

  public static final int mtrl_calendar_text_input_padding_top =
    0x7f0502d1; // 0x7f0502d1

  public static final int mtrl_calendar_title_baseline_to_top =
    0x7f0502d2; // 0x7f0502d2

  public static final int mtrl_calendar_title_baseline_to_top_fullscreen =
    0x7f0502d3; // 0x7f0502d3

  public static final int mtrl_calendar_year_corner = 0x7f0502d4; // 0x7f0502d4

  public static final int mtrl_calendar_year_height = 0x7f0502d5; // 0x7f0502d5

  public static final int mtrl_calendar_year_horizontal_padding =
    0x7f0502d6; // 0x7f0502d6

  public static final int mtrl_calendar_year_vertical_padding =
    0x7f0502d7; // 0x7f0502d7

  public static final int mtrl_calendar_year_width = 0x7f0502d8; // 0x7f0502d8

  /**
   * The mtrl_card entries take 0x7f0502d9 to 0x7f0502de. The two mtrl_chip entries follow at
   * 0x7f0502df and 0x7f0502e0.
   */
  public static final int mtrl_card_checked_icon_margin =
    0x7f0502d9; // 0x7f0502d9

  public static final int mtrl_card_checked_icon_size = 0x7f0502da; // 0x7f0502da

  public static final int mtrl_card_corner_radius = 0x7f0502db; // 0x7f0502db

  public static final int mtrl_card_dragged_z = 0x7f0502dc; // 0x7f0502dc

  public static final int mtrl_card_elevation = 0x7f0502dd; // 0x7f0502dd

  public static final int mtrl_card_spacing = 0x7f0502de; // 0x7f0502de

  public static final int mtrl_chip_pressed_translation_z =
    0x7f0502df; // 0x7f0502df

  public static final int mtrl_chip_text_size = 0x7f0502e0; // 0x7f0502e0

  public static final int mtrl_exposed_dropdown_menu_popup_elevation =
    0x7f0502e1; // 0x7f0502e1

  public static final int mtrl_exposed_dropdown_menu_popup_vertical_offset =
    0x7f0502e2; // 0x7f0502e2

  public static final int mtrl_exposed_dropdown_menu_popup_vertical_padding =
    0x7f0502e3; // 0x7f0502e3

  /**
   * The mtrl_extended_fab entries fill 0x7f0502e4 to 0x7f0502f3. end_padding (0x7f0502e8) and
   * end_padding_icon (0x7f0502e9) are adjacent, as are start_padding (0x7f0502ee) and
   * start_padding_icon (0x7f0502ef).
   */
  public static final int mtrl_extended_fab_bottom_padding =
    0x7f0502e4; // 0x7f0502e4

  public static final int mtrl_extended_fab_disabled_elevation =
    0x7f0502e5; // 0x7f0502e5

  public static final int mtrl_extended_fab_disabled_translation_z =
    0x7f0502e6; // 0x7f0502e6

  public static final int mtrl_extended_fab_elevation = 0x7f0502e7; // 0x7f0502e7

  public static final int mtrl_extended_fab_end_padding = 0x7f0502e8; // 0x7f0502e8

  public static final int mtrl_extended_fab_end_padding_icon =
    0x7f0502e9; // 0x7f0502e9

  public static final int mtrl_extended_fab_icon_size = 0x7f0502ea; // 0x7f0502ea

  public static final int mtrl_extended_fab_icon_text_spacing =
    0x7f0502eb; // 0x7f0502eb

  public static final int mtrl_extended_fab_min_height = 0x7f0502ec; // 0x7f0502ec

  public static final int mtrl_extended_fab_min_width = 0x7f0502ed; // 0x7f0502ed

  public static final int mtrl_extended_fab_start_padding =
    0x7f0502ee; // 0x7f0502ee

  public static final int mtrl_extended_fab_start_padding_icon =
    0x7f0502ef; // 0x7f0502ef

  public static final int mtrl_extended_fab_top_padding = 0x7f0502f0; // 0x7f0502f0

  public static final int mtrl_extended_fab_translation_z_base =
    0x7f0502f1; // 0x7f0502f1

  public static final int mtrl_extended_fab_translation_z_hovered_focused =
    0x7f0502f2; // 0x7f0502f2

  public static final int mtrl_extended_fab_translation_z_pressed =
    0x7f0502f3; // 0x7f0502f3

  public static final int mtrl_fab_elevation = 0x7f0502f4; // 0x7f0502f4

  public static final int mtrl_fab_min_touch_target = 0x7f0502f5; // 0x7f0502f5

  public static final int mtrl_fab_translation_z_hovered_focused =
    0x7f0502f6; // 0x7f0502f6

  public static final int mtrl_fab_translation_z_pressed = 0x7f0502f7; // 0x7f0502f7

  /**
   * The high and low ripple entries pair up with an offset of four: each low_ id equals the high_
   * id with the same suffix plus 4. For example high default 0x7f0502f8 + 4 = 0x7f0502fc for low
   * default.
   */
  public static final int mtrl_high_ripple_default_alpha =
    0x7f0502f8; // 0x7f0502f8

  public static final int mtrl_high_ripple_focused_alpha =
    0x7f0502f9; // 0x7f0502f9

  public static final int mtrl_high_ripple_hovered_alpha =
    0x7f0502fa; // 0x7f0502fa

  public static final int mtrl_high_ripple_pressed_alpha =
    0x7f0502fb; // 0x7f0502fb

  public static final int mtrl_low_ripple_default_alpha = 0x7f0502fc; // 0x7f0502fc

  public static final int mtrl_low_ripple_focused_alpha = 0x7f0502fd; // 0x7f0502fd

  public static final int mtrl_low_ripple_hovered_alpha = 0x7f0502fe; // 0x7f0502fe

  public static final int mtrl_low_ripple_pressed_alpha = 0x7f0502ff; // 0x7f0502ff

  /**
   * mtrl_min_touch_target_size is 0x7f050300, one past mtrl_low_ripple_pressed_alpha (0x7f0502ff).
   * The mtrl_navigation entries then follow from 0x7f050301 to 0x7f050311.
   */
  public static final int mtrl_min_touch_target_size = 0x7f050300; // 0x7f050300

  public static final int mtrl_navigation_bar_item_default_icon_size =
    0x7f050301; // 0x7f050301

  public static final int mtrl_navigation_bar_item_default_margin =
    0x7f050302; // 0x7f050302

  public static final int mtrl_navigation_elevation = 0x7f050303; // 0x7f050303

  public static final int mtrl_navigation_item_horizontal_padding =
    0x7f050304; // 0x7f050304

  public static final int mtrl_navigation_item_icon_padding =
    0x7f050305; // 0x7f050305

  public static final int mtrl_navigation_item_icon_size =
    0x7f050306; // 0x7f050306

  public static final int mtrl_navigation_item_shape_horizontal_margin =
    0x7f050307; // 0x7f050307

  public static final int mtrl_navigation_item_shape_vertical_margin =
    0x7f050308; // 0x7f050308

  /**
   * The mtrl_navigation_rail entries take 0x7f050309 to 0x7f050311. compact_width (0x7f05030a)
   * precedes default_width (0x7f05030b) by name order.
   */
  public static final int mtrl_navigation_rail_active_text_size =
    0x7f050309; // 0x7f050309

  public static final int mtrl_navigation_rail_compact_width =
    0x7f05030a; // 0x7f05030a

  public static final int mtrl_navigation_rail_default_width =
    0x7f05030b; // 0x7f05030b

  public static final int mtrl_navigation_rail_elevation =
    0x7f05030c; // 0x7f05030c

  public static final int mtrl_navigation_rail_icon_margin =
    0x7f05030d; // 0x7f05030d

  public static final int mtrl_navigation_rail_icon_size =
    0x7f05030e; // 0x7f05030e

  public static final int mtrl_navigation_rail_margin = 0x7f05030f; // 0x7f05030f

  public static final int mtrl_navigation_rail_text_bottom_margin =
    0x7f050310; // 0x7f050310

  public static final int mtrl_navigation_rail_text_size =
    0x7f050311; // 0x7f050311

  /**
   * The mtrl_progress entries fill 0x7f050312 to 0x7f05031f. The circular size fields take size
   * 0x7f050317, extra_small 0x7f050318, medium 0x7f050319 and small 0x7f05031a, so ids follow the
   * names, not the sizes.
   */
  public static final int mtrl_progress_circular_inset =
    0x7f050312; // 0x7f050312

  public static final int mtrl_progress_circular_inset_extra_small =
    0x7f050313; // 0x7f050313

  public static final int mtrl_progress_circular_inset_medium =
    0x7f050314; // 0x7f050314

  public static final int mtrl_progress_circular_inset_small =
    0x7f050315; // 0x7f050315

  public static final int mtrl_progress_circular_radius = 0x7f050316; // 0x7f050316

  public static final int mtrl_progress_circular_size = 0x7f050317; // 0x7f050317

  public static final int mtrl_progress_circular_size_extra_small =
    0x7f050318; // 0x7f050318

  public static final int mtrl_progress_circular_size_medium =
    0x7f050319; // 0x7f050319

  public static final int mtrl_progress_circular_size_small =
    0x7f05031a; // 0x7f05031a

  public static final int mtrl_progress_circular_track_thickness_extra_small =
    0x7f05031b; // 0x7f05031b

  public static final int mtrl_progress_circular_track_thickness_medium =
    0x7f05031c; // 0x7f05031c

  public static final int mtrl_progress_circular_track_thickness_small =
    0x7f05031d; // 0x7f05031d

  public static final int mtrl_progress_indicator_full_rounded_corner_radius =
    0x7f05031e; // 0x7f05031e

  public static final int mtrl_progress_track_thickness =
    0x7f05031f; // 0x7f05031f

  /**
   * The three shape corner sizes take large 0x7f050320, medium 0x7f050321 and small 0x7f050322,
   * which is alphabetical order again.
   */
  public static final int mtrl_shape_corner_size_large_component =
    0x7f050320; // 0x7f050320

  public static final int mtrl_shape_corner_size_medium_component =
    0x7f050321; // 0x7f050321

  public static final int mtrl_shape_corner_size_small_component =
    0x7f050322; // 0x7f050322

  /**
   * The mtrl_slider entries span 0x7f050323 to 0x7f05032c. The mtrl_snackbar entries follow at
   * 0x7f05032d to 0x7f050332.
   */
  public static final int mtrl_slider_halo_radius = 0x7f050323; // 0x7f050323

  public static final int mtrl_slider_label_padding = 0x7f050324; // 0x7f050324

  public static final int mtrl_slider_label_radius = 0x7f050325; // 0x7f050325

  public static final int mtrl_slider_label_square_side =
    0x7f050326; // 0x7f050326

  public static final int mtrl_slider_thumb_elevation = 0x7f050327; // 0x7f050327

  public static final int mtrl_slider_thumb_radius = 0x7f050328; // 0x7f050328

  public static final int mtrl_slider_tick_radius = 0x7f050329; // 0x7f050329

  public static final int mtrl_slider_track_height = 0x7f05032a; // 0x7f05032a

  public static final int mtrl_slider_track_side_padding =
    0x7f05032b; // 0x7f05032b

  public static final int mtrl_slider_widget_height = 0x7f05032c; // 0x7f05032c

  public static final int mtrl_snackbar_action_text_color_alpha =
    0x7f05032d; // 0x7f05032d

  public static final int mtrl_snackbar_background_corner_radius =
    0x7f05032e; // 0x7f05032e

  public static final int mtrl_snackbar_background_overlay_color_alpha =
    0x7f05032f; // 0x7f05032f

  public static final int mtrl_snackbar_margin = 0x7f050330; // 0x7f050330

  public static final int mtrl_snackbar_message_margin_horizontal =
    0x7f050331; // 0x7f050331

  public static final int mtrl_snackbar_padding_horizontal =
    0x7f050332; // 0x7f050332

  /**
   * The mtrl_switch entries take 0x7f050333 to 0x7f050338. thumb_icon_size (0x7f050335) comes
   * before thumb_size (0x7f050336) because 'i' sorts before 's'.
   */
  public static final int mtrl_switch_text_padding = 0x7f050333; // 0x7f050333

  public static final int mtrl_switch_thumb_elevation = 0x7f050334; // 0x7f050334

  public static final int mtrl_switch_thumb_icon_size = 0x7f050335; // 0x7f050335

  public static final int mtrl_switch_thumb_size = 0x7f050336; // 0x7f050336

  public static final int mtrl_switch_track_height = 0x7f050337; // 0x7f050337

  public static final int mtrl_switch_track_width = 0x7f050338; // 0x7f050338

  /**
   * The mtrl_textinput entries fill 0x7f050339 to 0x7f050341. stroke_width_default (0x7f05033c)
   * and stroke_width_focused (0x7f05033d) are consecutive.
   */
  public static final int mtrl_textinput_box_corner_radius_medium =
    0x7f050339; // 0x7f050339

  public static final int mtrl_textinput_box_corner_radius_small =
    0x7f05033a; // 0x7f05033a

  public static final int mtrl_textinput_box_label_cutout_padding =
    0x7f05033b; // 0x7f05033b

  public static final int mtrl_textinput_box_stroke_width_default =
    0x7f05033c; // 0x7f05033c

  public static final int mtrl_textinput_box_stroke_width_focused =
    0x7f05033d; // 0x7f05033d

  public static final int mtrl_textinput_counter_margin_start =
    0x7f05033e; // 0x7f05033e

  public static final int mtrl_textinput_end_icon_margin_start =
    0x7f05033f; // 0x7f05033f

  public static final int mtrl_textinput_outline_box_expanded_padding =
    0x7f050340; // 0x7f050340

  public static final int mtrl_textinput_start_icon_margin_end =
    0x7f050341; // 0x7f050341

  public static final int mtrl_toolbar_default_height = 0x7f050342; // 0x7f050342

  /**
   * The mtrl_tooltip names keep their mixed case. arrowSize, cornerSize, minHeight, minWidth and
   * padding take 0x7f050343 to 0x7f050347 in that order.
   */
  public static final int mtrl_tooltip_arrowSize = 0x7f050343; // 0x7f050343

  public static final int mtrl_tooltip_cornerSize = 0x7f050344; // 0x7f050344

  public static final int mtrl_tooltip_minHeight = 0x7f050345; // 0x7f050345

  public static final int mtrl_tooltip_minWidth = 0x7f050346; // 0x7f050346

  public static final int mtrl_tooltip_padding = 0x7f050347; // 0x7f050347

  public static final int mtrl_transition_shared_axis_slide_distance =
    0x7f050348; // 0x7f050348

  /**
   * The notification_ entries run 0x7f050349 to 0x7f050357. top_pad (0x7f050356) comes just before
   * top_pad_large_text (0x7f050357).
   */
  public static final int notification_action_icon_size =
    0x7f050349; // 0x7f050349

  public static final int notification_action_text_size =
    0x7f05034a; // 0x7f05034a

  public static final int notification_big_circle_margin =
    0x7f05034b; // 0x7f05034b

  public static final int notification_content_margin_start =
    0x7f05034c; // 0x7f05034c

  public static final int notification_large_icon_height =
    0x7f05034d; // 0x7f05034d

  public static final int notification_large_icon_width =
    0x7f05034e; // 0x7f05034e

  public static final int notification_main_column_padding_top =
    0x7f05034f; // 0x7f05034f

  public static final int notification_media_narrow_margin =
    0x7f050350; // 0x7f050350

  public static final int notification_right_icon_size =
    0x7f050351; // 0x7f050351

  public static final int notification_right_side_padding_top =
    0x7f050352; // 0x7f050352

  public static final int notification_small_icon_background_padding =
    0x7f050353; // 0x7f050353

  public static final int notification_small_icon_size_as_large =
    0x7f050354; // 0x7f050354

  public static final int notification_subtext_size = 0x7f050355; // 0x7f050355

  public static final int notification_top_pad = 0x7f050356; // 0x7f050356

  public static final int notification_top_pad_large_text =
    0x7f050357; // 0x7f050357

  /**
   * The ot_ entries start here at 0x7f050358 and run to ot_width_zero at 0x7f0503cc. ag_img_height
   * and ag_img_width take the first two ids.
   */
  public static final int ot_ag_img_height = 0x7f050358; // 0x7f050358

  public static final int ot_ag_img_width = 0x7f050359; // 0x7f050359

  public static final int ot_button_layout_padding = 0x7f05035a; // 0x7f05035a

  public static final int ot_button_margin = 0x7f05035b; // 0x7f05035b

  public static final int ot_button_minimum_height = 0x7f05035c; // 0x7f05035c

  public static final int ot_button_text_size = 0x7f05035d; // 0x7f05035d

  public static final int ot_description_text_size = 0x7f05035e; // 0x7f05035e

  public static final int ot_divider_height_primary = 0x7f05035f; // 0x7f05035f

  public static final int ot_divider_height_secondary = 0x7f050360; // 0x7f050360

  public static final int ot_drawable_padding = 0x7f050361; // 0x7f050361

  public static final int ot_fab_margin = 0x7f050362; // 0x7f050362

  public static final int ot_filter_drawable_margin = 0x7f050363; // 0x7f050363

  public static final int ot_filter_icon_height = 0x7f050364; // 0x7f050364

  public static final int ot_filter_icon_margin = 0x7f050365; // 0x7f050365

  public static final int ot_filter_icon_width = 0x7f050366; // 0x7f050366

  public static final int ot_icon_margin_small = 0x7f050367; // 0x7f050367

  public static final int ot_illustration_divider_margin =
    0x7f050368; // 0x7f050368

  public static final int ot_illustration_margin_bottom =
    0x7f050369; // 0x7f050369

  public static final int ot_illustration_margin_top = 0x7f05036a; // 0x7f05036a

  public static final int ot_image_height = 0x7f05036b; // 0x7f05036b

  public static final int ot_image_width = 0x7f05036c; // 0x7f05036c

  public static final int ot_layout_elevation = 0x7f05036d; // 0x7f05036d

  public static final int ot_layout_padding = 0x7f05036e; // 0x7f05036e

  public static final int ot_line_spacing_small = 0x7f05036f; // 0x7f05036f

  public static final int ot_link_padding = 0x7f050370; // 0x7f050370

  public static final int ot_link_padding_small = 0x7f050371; // 0x7f050371

  public static final int ot_links_text_size = 0x7f050372; // 0x7f050372

  public static final int ot_logo_height = 0x7f050373; // 0x7f050373

  public static final int ot_logo_margin = 0x7f050374; // 0x7f050374

  public static final int ot_logo_width = 0x7f050375; // 0x7f050375

  public static final int ot_margin_medium = 0x7f050376; // 0x7f050376

  public static final int ot_margin_small = 0x7f050377; // 0x7f050377

  public static final int ot_margin_text = 0x7f050378; // 0x7f050378

  public static final int ot_margin_very_small = 0x7f050379; // 0x7f050379

  /**
   * The ot_pc entries take 0x7f05037a to 0x7f050385. detail_padding_large (0x7f05037d) comes
   * before detail_padding_medium (0x7f05037e) by name order.
   */
  public static final int ot_pc_always_active_margin = 0x7f05037a; // 0x7f05037a

  public static final int ot_pc_arrow_margin = 0x7f05037b; // 0x7f05037b

  public static final int ot_pc_detail_link_margin = 0x7f05037c; // 0x7f05037c

  public static final int ot_pc_detail_padding_large = 0x7f05037d; // 0x7f05037d

  public static final int ot_pc_detail_padding_medium = 0x7f05037e; // 0x7f05037e

  public static final int ot_pc_detail_sdk_link_margin =
    0x7f05037f; // 0x7f05037f

  public static final int ot_pc_detail_vendor_link_margin =
    0x7f050380; // 0x7f050380

  public static final int ot_pc_divider_margin = 0x7f050381; // 0x7f050381

  public static final int ot_pc_group_items_left_margin =
    0x7f050382; // 0x7f050382

  public static final int ot_pc_image_padding = 0x7f050383; // 0x7f050383

  public static final int ot_pc_subgrp_li_margin = 0x7f050384; // 0x7f050384

  public static final int ot_pc_switch_margin = 0x7f050385; // 0x7f050385

  public static final int ot_powered_by_logo_padding_vertical =
    0x7f050386; // 0x7f050386

  public static final int ot_scrollbar_size = 0x7f050387; // 0x7f050387

  /**
   * The ot_sdk entries run 0x7f050388 to 0x7f05038b, and ot_sdklist_desc_padding follows at
   * 0x7f05038c because "sdk_" sorts before "sdkl".
   */
  public static final int ot_sdk_button_padding = 0x7f050388; // 0x7f050388

  public static final int ot_sdk_cancel_button_padding =
    0x7f050389; // 0x7f050389

  public static final int ot_sdk_list_name_padding = 0x7f05038a; // 0x7f05038a

  public static final int ot_sdk_search_margin = 0x7f05038b; // 0x7f05038b

  public static final int ot_sdklist_desc_padding = 0x7f05038c; // 0x7f05038c

  public static final int ot_search_margin = 0x7f05038d; // 0x7f05038d

  public static final int ot_subtitle_text_size = 0x7f05038e; // 0x7f05038e

  public static final int ot_text_padding = 0x7f05038f; // 0x7f05038f

  public static final int ot_title_large_text_size = 0x7f050390; // 0x7f050390

  public static final int ot_title_padding = 0x7f050391; // 0x7f050391

  public static final int ot_title_text_size = 0x7f050392; // 0x7f050392

  /**
   * The ot_tv entries span 0x7f050393 to 0x7f0503ba. The qr_code view pair takes height 0x7f0503ac
   * and width 0x7f0503ad.
   */
  public static final int ot_tv_banner_desc_text_size = 0x7f050393; // 0x7f050393

  public static final int ot_tv_banner_div_margin_top = 0x7f050394; // 0x7f050394

  public static final int ot_tv_banner_title_padding = 0x7f050395; // 0x7f050395

  public static final int ot_tv_button_layout_margin_large =
    0x7f050396; // 0x7f050396

  public static final int ot_tv_button_margin_top = 0x7f050397; // 0x7f050397

  public static final int ot_tv_button_min_height = 0x7f050398; // 0x7f050398

  public static final int ot_tv_button_min_width = 0x7f050399; // 0x7f050399

  public static final int ot_tv_button_padding = 0x7f05039a; // 0x7f05039a

  public static final int ot_tv_card_elevation = 0x7f05039b; // 0x7f05039b

  public static final int ot_tv_card_padding = 0x7f05039c; // 0x7f05039c

  public static final int ot_tv_description_margin_small =
    0x7f05039d; // 0x7f05039d

  public static final int ot_tv_div_margin_small = 0x7f05039e; // 0x7f05039e

  public static final int ot_tv_icon_height = 0x7f05039f; // 0x7f05039f

  public static final int ot_tv_icon_padding = 0x7f0503a0; // 0x7f0503a0

  public static final int ot_tv_layout_margin_bottom = 0x7f0503a1; // 0x7f0503a1

  public static final int ot_tv_layout_margin_small = 0x7f0503a2; // 0x7f0503a2

  public static final int ot_tv_layout_padding = 0x7f0503a3; // 0x7f0503a3

  public static final int ot_tv_list_item_text_size = 0x7f0503a4; // 0x7f0503a4

  public static final int ot_tv_margin_button = 0x7f0503a5; // 0x7f0503a5

  public static final int ot_tv_margin_medium = 0x7f0503a6; // 0x7f0503a6

  public static final int ot_tv_margin_primary = 0x7f0503a7; // 0x7f0503a7

  public static final int ot_tv_margin_primary_large = 0x7f0503a8; // 0x7f0503a8

  public static final int ot_tv_margin_secondary = 0x7f0503a9; // 0x7f0503a9

  public static final int ot_tv_pc_details_padding = 0x7f0503aa; // 0x7f0503aa

  public static final int ot_tv_qr_code_margin = 0x7f0503ab; // 0x7f0503ab

  public static final int ot_tv_qr_code_view_height = 0x7f0503ac; // 0x7f0503ac

  public static final int ot_tv_qr_code_view_width = 0x7f0503ad; // 0x7f0503ad

  public static final int ot_tv_qr_vendor_vertical_margin =
    0x7f0503ae; // 0x7f0503ae

  public static final int ot_tv_scrollable_text_height = 0x7f0503af; // 0x7f0503af

  public static final int ot_tv_scrollbar_size = 0x7f0503b0; // 0x7f0503b0

  public static final int ot_tv_text_line_spacing = 0x7f0503b1; // 0x7f0503b1

  public static final int ot_tv_text_margin_small = 0x7f0503b2; // 0x7f0503b2

  public static final int ot_tv_text_margin_very_small =
    0x7f0503b3; // 0x7f0503b3

  public static final int ot_tv_text_padding_large = 0x7f0503b4; // 0x7f0503b4

  public static final int ot_tv_title_padding = 0x7f0503b5; // 0x7f0503b5

  public static final int ot_tv_title_text_size_large = 0x7f0503b6; // 0x7f0503b6

  public static final int ot_tv_title_text_size_medium =
    0x7f0503b7; // 0x7f0503b7

  public static final int ot_tv_toggle_text_padding = 0x7f0503b8; // 0x7f0503b8

  public static final int ot_tv_vendor_tab_text_size = 0x7f0503b9; // 0x7f0503b9

  public static final int ot_tv_vl_header_margin = 0x7f0503ba; // 0x7f0503ba

  /**
   * The ot_vd entries take 0x7f0503bb to 0x7f0503bf. The ot_vendor entries follow at 0x7f0503c0 to
   * 0x7f0503c2.
   */
  public static final int ot_vd_bullet_padding = 0x7f0503bb; // 0x7f0503bb

  public static final int ot_vd_filler_view_height = 0x7f0503bc; // 0x7f0503bc

  public static final int ot_vd_link_text_size = 0x7f0503bd; // 0x7f0503bd

  public static final int ot_vd_purpose_item_margin = 0x7f0503be; // 0x7f0503be

  public static final int ot_vd_purpose_item_padding = 0x7f0503bf; // 0x7f0503bf

  public static final int ot_vendor_details_padding = 0x7f0503c0; // 0x7f0503c0

  public static final int ot_vendor_list_allow_all_margin =
    0x7f0503c1; // 0x7f0503c1

  public static final int ot_vendor_list_allow_all_padding =
    0x7f0503c2; // 0x7f0503c2

  /**
   * The ot_vl entries fill 0x7f0503c3 to 0x7f0503cb. The toggle padding pair takes large
   * 0x7f0503c7 and small 0x7f0503c8.
   */
  public static final int ot_vl_li_margin = 0x7f0503c3; // 0x7f0503c3

  public static final int ot_vl_li_text_margin = 0x7f0503c4; // 0x7f0503c4

  public static final int ot_vl_title_padding = 0x7f0503c5; // 0x7f0503c5

  public static final int ot_vl_toggle_margin = 0x7f0503c6; // 0x7f0503c6

  public static final int ot_vl_toggle_padding_large = 0x7f0503c7; // 0x7f0503c7

  public static final int ot_vl_toggle_padding_small = 0x7f0503c8; // 0x7f0503c8

  public static final int ot_vl_toggle_text_size = 0x7f0503c9; // 0x7f0503c9

  public static final int ot_vl_toggle_title_padding_large =
    0x7f0503ca; // 0x7f0503ca

  public static final int ot_vl_vendor_name_padding = 0x7f0503cb; // 0x7f0503cb

  /**
   * The int held here is the id 0x7f0503cc, not zero. A reader that needs the entry's size has to
   * resolve it through this id elsewhere, since this class holds only ids.
   */
  public static final int ot_width_zero = 0x7f0503cc; // 0x7f0503cc

  /**
   * The ids jump from 0x7f0503cc to 0x7f0503d2 here, a step of six. After preference_icon_minWidth
   * (0x7f0503d3) they jump again, to 0x7f0503d6.
   */
  public static final int preference_category_padding_start =
    0x7f0503d2; // 0x7f0503d2

  public static final int preference_icon_minWidth = 0x7f0503d3; // 0x7f0503d3

  public static final int preference_no_icon_padding_start =
    0x7f0503d6; // 0x7f0503d6

  /**
   * preference_seekbar_padding_end (0x7f0503d7) and preference_seekbar_padding_start (0x7f0503d8)
   * follow the end-before-start letter order also seen at the top of the file.
   */
  public static final int preference_seekbar_padding_end = 0x7f0503d7; // 0x7f0503d7

  public static final int preference_seekbar_padding_start =
    0x7f0503d8; // 0x7f0503d8

  public static final int preference_seekbar_value_width = 0x7f0503d9; // 0x7f0503d9

  /**
   * Blank final, set to 0x7f0503db in the static block, two past preference_seekbar_value_width
   * (0x7f0503d9). The five static fields from here through spinner_item_left_padding sit between
   * inline ids.
   */
  public static final int progress_size;

  /**
   * Blank final, assigned 0x7f0503e0 in the static block, five above progress_size (0x7f0503db).
   * spending_chart_minimum_height on the next field gets 0x7f0503e1.
   */
  public static final int small_progress_size;

  /**
   * Blank final, given 0x7f0503e1 in the static block, one past small_progress_size. Reading it
   * from another class fetches the value at run time, unlike the inline fields nearby.
   */
  public static final int spending_chart_minimum_height;

  /**
   * Blank final, set to 0x7f0503e3 in the static block. Its neighbour spinner_item_left_padding is
   * 0x7f0503e4, and square_indicator_corner_radius follows inline at 0x7f0503e5.
   */
  public static final int spinner_item_height;

  /**
   * Blank final, assigned 0x7f0503e4 in the static block, one below square_indicator_corner_radius
   * (0x7f0503e5). This keeps the static and inline ids in one ascending line.
   */
  public static final int spinner_item_left_padding;

  public static final int square_indicator_corner_radius = 0x7f0503e5; // 0x7f0503e5

  /**
   * The four subtitle entries take 0x7f0503e6 to 0x7f0503e9: corner_radius, outline_width,
   * shadow_offset, shadow_radius.
   */
  public static final int subtitle_corner_radius = 0x7f0503e6; // 0x7f0503e6

  public static final int subtitle_outline_width = 0x7f0503e7; // 0x7f0503e7

  public static final int subtitle_shadow_offset = 0x7f0503e8; // 0x7f0503e8

  public static final int subtitle_shadow_radius = 0x7f0503e9; // 0x7f0503e9

  /**
   * Blank final, set to 0x7f0503eb in the static block, two past subtitle_shadow_radius
   * (0x7f0503e9). text_view_icon_size next is also static and takes 0x7f0503ec.
   */
  public static final int tablet_rect_button_width;

  /**
   * Blank final, given 0x7f0503ec in the static block. tiny_progress_size below is inline at
   * 0x7f0503f0, a step of four.
   */
  public static final int text_view_icon_size;

  /**
   * tiny_progress_size holds 0x7f0503f0. It is inline, so it is copied into reading classes, while
   * the similarly named progress_size and small_progress_size are read at run time.
   */
  public static final int tiny_progress_size = 0x7f0503f0; // 0x7f0503f0

  /**
   * Blank final, assigned 0x7f0503f2 in the static block, two past tiny_progress_size. It comes
   * just before the inline tooltip entries from 0x7f0503f3.
   */
  public static final int tooltip_corner_radius;

  /**
   * The inline tooltip entries run 0x7f0503f3 to 0x7f0503f9. tooltip_y_offset_non_touch
   * (0x7f0503f8) precedes tooltip_y_offset_touch (0x7f0503f9) because 'n' sorts before 't'.
   */
  public static final int tooltip_horizontal_padding = 0x7f0503f3; // 0x7f0503f3

  public static final int tooltip_margin = 0x7f0503f4; // 0x7f0503f4

  public static final int tooltip_precise_anchor_extra_offset =
    0x7f0503f5; // 0x7f0503f5

  public static final int tooltip_precise_anchor_threshold =
    0x7f0503f6; // 0x7f0503f6

  public static final int tooltip_vertical_padding = 0x7f0503f7; // 0x7f0503f7

  public static final int tooltip_y_offset_non_touch = 0x7f0503f8; // 0x7f0503f8

  public static final int tooltip_y_offset_touch = 0x7f0503f9; // 0x7f0503f9

  /**
   * Blank final, set to 0x7f0503fa in the static block, exactly between tooltip_y_offset_touch
   * (0x7f0503f9) and tv_banner_desc_margin (0x7f0503fb).
   */
  public static final int tutorial_tooltip_width;

  public static final int tv_banner_desc_margin = 0x7f0503fb; // 0x7f0503fb

  /**
   * The int here is the id 0x7f0503fc, not the number twelve. Treating it as a size would give a
   * very large value.
   */
  public static final int twelve_dp = 0x7f0503fc; // 0x7f0503fc

  /**
   * Blank final, assigned 0x7f0503fd in the static block, one above twelve_dp.
   * ui_bar_height_double takes the next number.
   */
  public static final int ui_bar_height;

  /**
   * Blank final, set to 0x7f0503fe in the static block, the highest id in the class. All ids are
   * below 0x7fffffff, so each fits a positive int.
   */
  public static final int ui_bar_height_double;

  // Assigned here rather than inline, so these ids are not compile-time constants.
  static {
    // Runs once, when DimenIds is first set up by a read of one of these blank finals. Reading an
    // inline constant does not set the class up, because that value was copied into the reader.
    // The assignments follow declaration order, from 0x7f050000 upwards.
    STYLE_TABLE_ROW_HEIGHT = 0x7f050000; // 0x7f050000
    // 0x7f05005d fills the slot between autofill_inline_suggestion_icon_size (0x7f05005a) and
    // banner_close_button_size (0x7f05005e).
    balance_list_item_width = 0x7f05005d; // 0x7f05005d
    // 0x7f050060 sits between banner_close_button_size (0x7f05005e) and
    // browser_actions_context_menu_max_width (0x7f050068).
    banner_stroke_size = 0x7f050060; // 0x7f050060
    // 0x7f05006a follows browser_actions_context_menu_min_padding (0x7f050069) and comes before
    // cardview_compat_inset_shadow (0x7f05006d).
    button_corner_radius = 0x7f05006a; // 0x7f05006a
    // 0x7f050070 is exactly one above cardview_default_radius (0x7f05006f) and one below
    // clock_face_margin_start (0x7f050071).
    chicklet_width = 0x7f050070; // 0x7f050070
    // 0x7f05008a is one above compat_notification_large_icon_max_width (0x7f050089).
    completeness_card_corner_radius = 0x7f05008a; // 0x7f05008a
    // 0x7f05008c sits one below date_list_item_width (0x7f05008d).
    datagrid_image_height = 0x7f05008c; // 0x7f05008c
    // 0x7f0500c3 is between disabled_alpha_material_light (0x7f0500c2) and drawer_bar_height
    // (0x7f0500c4).
    document_picker_close_button_size = 0x7f0500c3; // 0x7f0500c3
    // 0x7f0500c7 follows drawer_bar_height (0x7f0500c4). The next assignment takes 0x7f0500c8.
    empower_cardview_corner_radius = 0x7f0500c7; // 0x7f0500c7
    // 0x7f0500c8 is one below fastscroll_default_thickness (0x7f0500c9).
    exit_demo_button_size = 0x7f0500c8; // 0x7f0500c8
    // 0x7f0500d0 falls between fund_icon_button_length (0x7f0500cf) and
    // highlight_alpha_material_colored (0x7f0500d1).
    gutter = 0x7f0500d0; // 0x7f0500d0
    // 0x7f0500dc is two below the first m3_ id, 0x7f0500de.
    legend_color_icon_size = 0x7f0500dc; // 0x7f0500dc
    // 0x7f0503db is the first static id above the ot_ and preference_ runs, two past
    // preference_seekbar_value_width (0x7f0503d9).
    progress_size = 0x7f0503db; // 0x7f0503db
    // 0x7f0503e0 and the next three assignments (0x7f0503e1, 0x7f0503e3, 0x7f0503e4) all fall
    // before square_indicator_corner_radius (0x7f0503e5).
    small_progress_size = 0x7f0503e0; // 0x7f0503e0
    // 0x7f0503e1 is one above small_progress_size, assigned on the line before.
    spending_chart_minimum_height = 0x7f0503e1; // 0x7f0503e1
    // 0x7f0503e3 is two above spending_chart_minimum_height (0x7f0503e1).
    spinner_item_height = 0x7f0503e3; // 0x7f0503e3
    // 0x7f0503e4 is one below the inline square_indicator_corner_radius (0x7f0503e5).
    spinner_item_left_padding = 0x7f0503e4; // 0x7f0503e4
    // 0x7f0503eb is two past subtitle_shadow_radius (0x7f0503e9).
    tablet_rect_button_width = 0x7f0503eb; // 0x7f0503eb
    // 0x7f0503ec is one above tablet_rect_button_width and four below tiny_progress_size
    // (0x7f0503f0).
    text_view_icon_size = 0x7f0503ec; // 0x7f0503ec
    // 0x7f0503f2 comes right before the inline tooltip_horizontal_padding (0x7f0503f3).
    tooltip_corner_radius = 0x7f0503f2; // 0x7f0503f2
    // 0x7f0503fa is between tooltip_y_offset_touch (0x7f0503f9) and tv_banner_desc_margin
    // (0x7f0503fb).
    tutorial_tooltip_width = 0x7f0503fa; // 0x7f0503fa
    // 0x7f0503fd is one above twelve_dp (0x7f0503fc).
    ui_bar_height = 0x7f0503fd; // 0x7f0503fd
    // 0x7f0503fe is the last and highest id. Once this line has run, every blank final holds its
    // value and the class is ready to read.
    ui_bar_height_double = 0x7f0503fe; // 0x7f0503fe
  }
}
