/*
 * Holds 34 named int constants with the consecutive values 2130837505 through 2130837538, one
 * value per name, rising in the order the names are listed. The class has no methods and no
 * mutable state, so callers only read these fields.
 */
package app.resources5;

public final class AnimResources {

  /**
   * Each field is a compile-time constant, so javac copies its value into every class that reads
   * it, and a changed value reaches those classes only after they are recompiled. The same
   * property lets these fields serve as switch case labels.
   */
  public static final int design_appbar_state_list_animator = 2130837505;

  public static final int design_fab_hide_motion_spec = 2130837506;

  public static final int design_fab_show_motion_spec = 2130837507;

  public static final int fragment_close_enter = 2130837508;

  public static final int fragment_close_exit = 2130837509;

  public static final int fragment_fade_enter = 2130837510;

  public static final int fragment_fade_exit = 2130837511;

  public static final int fragment_open_enter = 2130837512;

  public static final int fragment_open_exit = 2130837513;

  /**
   * The run of values continues without a gap across the change of name prefix here:
   * fragment_open_exit is 2130837513 and this field is 2130837514.
   */
  public static final int m3_appbar_state_list_animator = 2130837514;

  public static final int m3_btn_elevated_btn_state_list_anim = 2130837515;

  public static final int m3_btn_state_list_anim = 2130837516;

  public static final int m3_card_elevated_state_list_anim = 2130837517;

  public static final int m3_card_state_list_anim = 2130837518;

  public static final int m3_chip_state_list_anim = 2130837519;

  public static final int m3_elevated_chip_state_list_anim = 2130837520;

  public static final int m3_extended_fab_change_size_collapse_motion_spec = 2130837521;

  public static final int m3_extended_fab_change_size_expand_motion_spec = 2130837522;

  public static final int m3_extended_fab_hide_motion_spec = 2130837523;

  public static final int m3_extended_fab_show_motion_spec = 2130837524;

  public static final int m3_extended_fab_state_list_animator = 2130837525;

  public static final int mtrl_btn_state_list_anim = 2130837526;

  public static final int mtrl_btn_unelevated_state_list_anim = 2130837527;

  public static final int mtrl_card_state_list_anim = 2130837528;

  public static final int mtrl_chip_state_list_anim = 2130837529;

  public static final int mtrl_extended_fab_change_size_collapse_motion_spec = 2130837530;

  public static final int mtrl_extended_fab_change_size_expand_motion_spec = 2130837531;

  public static final int mtrl_extended_fab_hide_motion_spec = 2130837532;

  public static final int mtrl_extended_fab_show_motion_spec = 2130837533;

  public static final int mtrl_extended_fab_state_list_animator = 2130837534;

  public static final int mtrl_fab_hide_motion_spec = 2130837535;

  public static final int mtrl_fab_show_motion_spec = 2130837536;

  public static final int mtrl_fab_transformation_sheet_collapse_spec = 2130837537;

  /**
   * The highest value here, 2130837538, is still below the lowest value in DrawableResources,
   * 2131230766, so an id from one class never equals an id from the other.
   */
  public static final int mtrl_fab_transformation_sheet_expand_spec = 2130837538;
}
