package resources;

/**
 * View and menu item ids that the holdings, portfolio, My Strategy activity and grant screens set and look up,
 * as R.id holds them.
 */
public final class ViewIds {
    public static final int container_view = R.id.container_view;
    public static final int menu_add_grant = R.id.menu_add_grant;
    public static final int menu_date_selector = R.id.menu_date_selector;
    public static final int menu_filter_accounts = R.id.menu_filter_accounts;
    public static final int menu_switch_feature = R.id.menu_switch_feature;
    public static final int strategy_activity_recyclerview_id = R.id.strategy_activity_recyclerview_id;

    private ViewIds() {
    }
}
