package resources;

/**
 * View and menu item ids that the spending, budgeting, appointment and grant screens set and look up, as R.id holds them.
 */
public final class IdRes {
    public static final int appointment_setup_appointment_list = R.id.appointment_setup_appointment_list;
    public static final int appointment_setup_calendar = R.id.appointment_setup_calendar;
    public static final int appointment_setup_calendar_grid = R.id.appointment_setup_calendar_grid;
    public static final int budgeting_chart = R.id.budgeting_chart;
    public static final int budgeting_chart_set_target_button = R.id.budgeting_chart_set_target_button;
    public static final int menu_accept = R.id.menu_accept;
    public static final int tablet_cashflow_header_id = R.id.tablet_cashflow_header_id;

    private IdRes() {
    }
}
