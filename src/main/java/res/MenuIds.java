package res;

/**
 * Menu item ids that the notification screens add and look up, as R.id holds them.
 */
public final class MenuIds {
    public static final int menu_date_selector = R.id.menu_date_selector;
    public static final int menu_disclaimer = R.id.menu_disclaimer;

    private MenuIds() {
    }
}
