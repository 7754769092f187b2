/*
 * Copies R.string ids into constants, each equal to the R.string id of the same name, so the
 * scheduling screen reads them through this class.
 */
package resources;

/**
 * The string ids that the appointment scheduling screen reads, as R.string holds them.
 */
public final class StringRes2 {
    /**
     * The network request error message is kept here alongside the scheduling strings.
     */
    public static final int dialog_message_network_request_error = R.string.dialog_message_network_request_error;
    public static final int schedule_a_call = R.string.schedule_a_call;
    public static final int schedule_appointment_calendar_header = R.string.schedule_appointment_calendar_header;
    public static final int schedule_appointment_qq_igs_set = R.string.schedule_appointment_qq_igs_set;
    public static final int schedule_appointment_select_time_zone = R.string.schedule_appointment_select_time_zone;
    public static final int schedule_appointment_testimonials_footer = R.string.schedule_appointment_testimonials_footer;
    public static final int schedule_appointment_testimonials_footer_user_type = R.string.schedule_appointment_testimonials_footer_user_type;
    public static final int schedule_appointment_testimonials_header = R.string.schedule_appointment_testimonials_header;
    public static final int time = R.string.time;

    /**
     * Holds only constants and cannot be instantiated.
     */
    private StringRes2() {
    }
}
