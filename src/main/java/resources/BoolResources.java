/*
 * Holds four named int constants; one is blank and set in the static block, so it is read at
 * runtime, not inlined.
 */
package resources;

public final class BoolResources {
    public static final int abc_action_bar_embed_tabs = 2131034112;
    public static final int abc_config_actionMenuItemAllCaps = 2131034113;
    public static final int mtrl_btn_textappearance_all_caps = 2131034118;
    public static final int zs_request_image_picker_full_screen;

    static {
        zs_request_image_picker_full_screen = 2131034120;
    }
}
