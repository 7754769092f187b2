/*
 * Static helpers for appointment scheduling: building a step-progress header, mapping a user time
 * zone onto the nearest supported appointment zone, grouping slots by day, filtering available
 * slots, requesting availabilities from AppointmentManager, and deciding whether to show a close
 * confirmation. groupByDay relies on findClosestTimeZone, so days are cut in the supported zone
 * rather than the raw user zone. shouldShowCloseConfirm combines isInterjectionOnboard and a
 * stored date, then hands them to isCloseConfirmExpired. The class keeps no state of its own.
 */
package appointments;

import android.content.Context;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.model.FunnelAttributes;
import com.bridezo.pcapandroid.pcadvisor.manager.AppointmentManager;
import com.bridezo.pcapandroid.pcadvisor.manager.AppointmentManager.GetAppointmentsListener;
import com.bridezo.pcapandroid.pcadvisor.model.Appointment;
import com.bridezo.pcapandroid.pcadvisor.model.AppointmentTimeZone;
import com.bridezo.pcapandroid.pcadvisor.model.AppointmentType;
import com.bridezo.pcapandroid.pcadvisor.ui.views.StepsLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import app.core.AppContext;
import app.helpers.Dimens;
import app.helpers.DateUtils2;
import app.helpers.LoginPrefs;
import app.helpers.TextFormatter;
import app.resources.R;

public class AppointmentUtils {

    /**
     * Wraps a StepsLayout in a full-width, vertical, horizontally centred LinearLayout. The step
     * labels come from the schedule_appointment_steps array, and step is passed through unchanged.
     */
    public static LinearLayout createStepsLayout(Context context, int step) {
        String[] stepsArray = TextFormatter.getStringArray(R.array.schedule_appointment_steps);
        // Throws NullPointerException here if the string array could not be loaded.
        Objects.requireNonNull(stepsArray);
        List<String> steps = Arrays.asList(stepsArray);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setId(View.generateViewId());
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        StepsLayout progressView = new StepsLayout(context, steps, step);
        LinearLayout.LayoutParams progressViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Uses the same Dimens margin above and below the progress view.
        progressViewParams.bottomMargin = progressViewParams.topMargin = Dimens.Companion.getMargin(context);
        progressView.setLayoutParams(progressViewParams);

        linearLayout.addView(progressView);

        return linearLayout;
    }

    /**
     * Finds the supported timezone closest to the user timezone.
     */
    public static TimeZone findClosestTimeZone(TimeZone userTimeZone) {
        // An Adak user keeps their own zone and skips the search.
        if (userTimeZone.equals(AppointmentTimeZone.HAWAII_ALEUTIAN_ADAK.getTimeZone())) {
            return userTimeZone;
        }

        List<TimeZone> list = new ArrayList<TimeZone>(AppointmentTimeZone.getTimeZones());
        TimeZone originalTimeZone = (TimeZone) userTimeZone.clone();
        TimeZone searchResult = null;
        TimeZone oppositeResult = null;
        Date date = new Date();
        // 90,000,000 ms is 25 hours, which is more than any real offset gap, so the first zone in
        // the list always sets both searchResult and oppositeResult. The list must not be empty,
        // because both results are dereferenced after the loop.
        int diff = 90000000;
        int oppositeDiff = -90000000;
        for (int i = 0; i < list.size(); i++) {
            TimeZone tz = list.get(i);
            // Offsets are taken at the current instant, so daylight saving time in effect now is
            // included.
            int offset = tz.getOffset(date.getTime());
            int userOffset = originalTimeZone.getOffset(date.getTime());
            int currDiff = Math.abs(userOffset - offset);
            if (currDiff < diff) {
                diff = currDiff;
                searchResult = tz;
            }
            // Also track the largest difference
            if (currDiff > oppositeDiff) {
                oppositeDiff = currDiff;
                oppositeResult = tz;
            }
        }
        // Adak is replaced by Honolulu
        if (searchResult.equals(AppointmentTimeZone.HAWAII_ALEUTIAN_ADAK.getTimeZone())) {
            searchResult = AppointmentTimeZone.HAWAII_ALEUTIAN_HONOLULU.getTimeZone();
        }
        if (oppositeResult.equals(AppointmentTimeZone.HAWAII_ALEUTIAN_ADAK.getTimeZone())) {
            oppositeResult = AppointmentTimeZone.HAWAII_ALEUTIAN_HONOLULU.getTimeZone();
        }
        // If the largest difference is closer to a full day than the smallest one,
        // the opposite timezone is the closer one across the day boundary
        if (Math.abs(oppositeDiff - (24 * 60 * 60 * 1000)) < diff) {
            return oppositeResult;
        }
        return searchResult;
    }

    public static boolean isInterjectionOnboard(String interjectionTag) {
        // Null and empty tags count as not onboarding.
        if (TextUtils.isEmpty(interjectionTag)) {
            return false;
        }
        // This is an exact, case-sensitive match on a single tag.
        return interjectionTag.equals("INTERJECTION_ONBOARD_QQ_MOBILE");
    }

    /**
     * Grouping appointments by day in user timezone
     */
    public static LongSparseArray<ArrayList<Appointment>> groupByDay(List<Appointment> appointments, String userTimeZone) {
        // A null input returns null, not an empty map.
        if (appointments == null) {
            return null;
        }
        // Use the closest supported timezone
        LongSparseArray<ArrayList<Appointment>> groupedAppointmentsByDay = new LongSparseArray<>();
        TimeZone tz;
        tz = TimeZone.getTimeZone(userTimeZone);
        // Days are cut in the nearest supported zone, not in the user's raw zone.
        tz = findClosestTimeZone(tz);
        for (Appointment appointment : appointments) {
            Date start = new Date(appointment.fromTime);
            // Formatting to a date-only string and parsing it back gives that day's midnight in
            // tz. For example, slots at 09:30 and 15:00 on the same local day both map to the same
            // key.
            String dateStr = DateUtils2.formatDate(start, "MM dd yyyy", tz.getID(), Locale.ENGLISH);
            Date date = DateUtils2.parseDateInZone(dateStr, "MM dd yyyy", tz.getID());
            // Appointments whose date cannot be parsed back are silently dropped.
            if (date == null) {
                continue;
            }
            long key = date.getTime();
            // Within each day, appointments keep their input order. LongSparseArray.append falls
            // back to a sorted insert when a key is not the largest so far, so keys always end up
            // in ascending order.
            if (groupedAppointmentsByDay.get(key) != null) {
                groupedAppointmentsByDay.get(key).add(appointment);
            } else {
                ArrayList<Appointment> appointmentsByDay = new ArrayList<>();
                appointmentsByDay.add(appointment);
                groupedAppointmentsByDay.append(key, appointmentsByDay);
            }
        }
        return groupedAppointmentsByDay;
    }

    /**
     * Always returns a new, mutable list in input order, even for null or empty input.
     */
    public static ArrayList<Appointment> filterAvailable(List<Appointment> appointments) {
        if (appointments == null || appointments.isEmpty()) {
            return new ArrayList<>();
        }
        ArrayList<Appointment> availableAppointments = new ArrayList<>();
        for (Appointment appointment : appointments) {
            if (appointment.isAvailable()) {
                availableAppointments.add(appointment);
            }
        }
        return availableAppointments;
    }

    /**
     * Builds a search window and a slot duration, then asks AppointmentManager for free slots and
     * relays the outcome to getAppointmentsListener.
     */
    public static void fetchAvailabilities(String advisorId, final List<AppointmentType> appointmentTypes, Appointment appointment, final String appointmentType, FunnelAttributes funnelAttributes, final GetAppointmentsListener getAppointmentsListener) {
        final Calendar calendar = DateUtils2.getCalendar(false);
        if (funnelAttributes != null &&
         funnelAttributes.userType.equals("HOUSE") &&
         !funnelAttributes.isClient) {
            // Non-client house users start searching 3 days later
            calendar.add(Calendar.DATE, 3);
        }
        String startDate = DateUtils2.formatCalendar(calendar, "yyyy-MM-dd");
        // The window is 28 days past the start day, then moved forward to a Sunday.
        calendar.add(Calendar.DATE, 28);
        // Calendar numbers Sunday as 1 and Saturday as 7, so (8 − day) % 7 days are added. A
        // Wednesday (4) gets 4 days, reaching Sunday. A Sunday gets 0 and stays.
        calendar.add(Calendar.DATE, (7 - calendar.get(Calendar.DAY_OF_WEEK) + 1) % 7);
        String endDate = DateUtils2.formatCalendar(calendar, "yyyy-MM-dd");
        // This 30-minute default is kept when there is no appointment and no type matches.
        int duration = 30;
        if (appointment == null) {
            if (!TextUtils.isEmpty(appointmentType)) {
                // Matching ignores case. If several types match, the last one wins.
                for (AppointmentType type : appointmentTypes) {
                    if (type.appointmentType.equalsIgnoreCase(appointmentType)) {
                        duration = type.defaultDuration;
                    }
                }
            }
        } else {
            // For an existing appointment, the duration is its own length in minutes. For example,
            // 2,700,000 ms divided by 60,000 gives 45.
            duration = (int) ((appointment.toTime - appointment.fromTime) / 60000);
        }
        // The boolean tells the manager whether an existing appointment was passed in.
        AppointmentManager.getInstance().getAvailabilities(startDate, endDate, advisorId, duration, appointmentType, appointment != null, new GetAppointmentsListener() {
            @Override
            public void onGetAppointmentsComplete(List<Appointment> availabilities, int numDaysWithAvailability) {
                // With a null listener, the results and errors are discarded.
                if (getAppointmentsListener != null) {
                    getAppointmentsListener.onGetAppointmentsComplete(availabilities, numDaysWithAvailability);
                }
            }

            @Override
            public void onGetAppointmentsError(String message) {
                if (getAppointmentsListener != null) {
                    getAppointmentsListener.onGetAppointmentsError(message);
                }
            }
        });
    }

    public static boolean shouldShowCloseConfirm(String interjectionTag) {
        boolean isClient = BaseProfileManager.getInstance().isClient();
        boolean isQQOnboard = isInterjectionOnboard(interjectionTag);
        // The value is 0 when the close confirmation has never been dismissed, and
        // isCloseConfirmExpired treats 0 as show.
        long date = LoginPrefs.getScopedLong(AppContext.getAppContext(), "APPOINTMENT_CLOSE_CONFIRM_DATE", 0L); // default value of 0 date
        return isCloseConfirmExpired(isClient, isQQOnboard, date);
    }

    /**
     * The only hidden input is the current time, so this can be tested with fixed flags and dates.
     */
    public static boolean isCloseConfirmExpired(boolean isClient, boolean isQQOnboard, long date) {
        if (isClient) {
            return false; // Clients never see the close confirm
        } else if (isQQOnboard || date == 0L) {
            return true; // Always show close confirm for a QQ onboarding interjection or when no date is stored
        } else {
            Calendar preDate = DateUtils2.getCalendar(true);
            preDate.setTimeInMillis(date);
            // Calendar.add rolls over month ends. For example, the 15th plus 30 days in a 31-day
            // month gives the 14th of the next month.
            preDate.add(Calendar.DAY_OF_MONTH, 30); // Add 30 days to close confirmation date
            final Calendar curDate = DateUtils2.getCalendar(true);
            // The result is false until the full 30 days have passed. At 29 days the dialog stays
            // hidden.
            return curDate.equals(preDate) || curDate.after(preDate); // if current date is on or after that date, show close confirm
        }
    }
}
