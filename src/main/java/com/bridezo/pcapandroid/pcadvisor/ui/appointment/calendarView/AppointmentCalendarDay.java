/*
 * Holds one appointment calendar cell. It stores the cell's date, its day-of-month number, an
 * optional uppercase month label and whether the day has appointments, with the midnight timestamp
 * used to look them up.
 */
package com.bridezo.pcapandroid.pcadvisor.ui.appointment.calendarView;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import app.helpers.DateUtils2;

public class AppointmentCalendarDay implements Serializable {
    private static final long serialVersionUID = -4118986938335485310L;
    protected Date date;
    protected int dayValue;
    protected String monthValue;
    protected boolean isAvailableAppointmentDay = false; //whether this day is available to select on the calendar
    /**
     * Stays -1 unless the grid builder finds appointments for this day, when it becomes that day's
     * midnight key into the appointment map.
     */
    protected long timestampInMilli = -1;

    public AppointmentCalendarDay() {

    }

    public void setMonthValue(Calendar calendar) {
        if (calendar == null) {
            monthValue = null;
        } else {
            monthValue = DateUtils2.formatCalendar(calendar, "MMM").toUpperCase();
        }
    }
}
