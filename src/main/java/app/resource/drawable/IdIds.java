package app.resource.drawable;

import com.bridezo.pcapandroid.R;

/**
 * View and menu item ids that the cash account screens set and look up, as R.id holds them.
 */
public final class IdIds {
    public static final int menu_disclaimer = R.id.menu_disclaimer;
    public static final int menu_lock = R.id.menu_lock;
    public static final int menu_next = R.id.menu_next;
    public static final int menu_sign_out = R.id.menu_sign_out;
    public static final int menu_support_center = R.id.menu_support_center;
    public static final int message_view_resource_view = R.id.message_view_resource_view;
    public static final int message_view_summary_view = R.id.message_view_summary_view;

    private IdIds() {
    }
}
