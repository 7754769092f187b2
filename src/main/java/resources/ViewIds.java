/*
 * Copies R.id ids into constants, each equal to the R.id id of the same name, so the listed
 * screens set and find their views and menu items through this class.
 */
package resources;

/**
 * View and menu item ids that the holdings, portfolio, My Strategy activity, grant and notification screens set and look up,
 * as R.id holds them.
 */
public final class ViewIds {
    public static final int advice_message_content = R.id.advice_message_content;
    public static final int advice_message_unread_dot = R.id.advice_message_unread_dot;
    public static final int cash_insight_current_cash_icon = R.id.cash_insight_current_cash_icon;
    public static final int cash_insight_idle_cash_icon = R.id.cash_insight_idle_cash_icon;
    public static final int cash_insight_invest_cash_icon = R.id.cash_insight_invest_cash_icon;
    public static final int container_view = R.id.container_view;
    public static final int menu_add_grant = R.id.menu_add_grant;
    /**
     * Holds the same R.id value as MenuIds.menu_date_selector, so a menu item found through either
     * class is the same item.
     */
    public static final int menu_date_selector = R.id.menu_date_selector;
    public static final int menu_filter_accounts = R.id.menu_filter_accounts;
    public static final int menu_notifications_disclaimer = R.id.menu_notifications_disclaimer;
    public static final int menu_switch_feature = R.id.menu_switch_feature;
    public static final int notification_center_tablet_frame_layout_id = R.id.notification_center_tablet_frame_layout_id;
    public static final int notifications_recycler_view = R.id.notifications_recycler_view;
    public static final int strategy_activity_recyclerview_id = R.id.strategy_activity_recyclerview_id;

    /**
     * Holds only constants and cannot be instantiated.
     */
    private ViewIds() {
    }
}
