/*
 * Describes one advisor appointment slot as epoch-millisecond start and end times plus advisor and
 * user details, and renders it as display text. appointmentText joins getDateText and
 * getTimeRangeText, which builds on getTimeText. All three format in the appointment's own
 * timezone ID and fall back to the device default when that field is null or empty. Also offers a
 * field-by-field copy, a reflective toString and a free-status check.
 */
package com.bridezo.pcapandroid.pcadvisor.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.resources.ResourceIds;

import app.helpers.TextFormatter;
import app.helpers.DateUtils2;

public class Appointment implements Serializable {

    public String advisorName = "";
    public String outlook = "";
    public String userEmail = "";
    public String appointmentStatus = "";
    /**
     * -1 marks a time that has not been set.
     */
    public long fromTime = -1;
    public String advisorRole = "";
    public long toTime = -1;
    public String advisorId = "";
    public String timezone = "";
    public String userPhoneNumber = "";
    public String gmail = "";
    public String appointmentId = "";
    public String ical = "";
    public String firstName = "";
    public String meetingType = "";
    public boolean advisorIsCFP = false;

    public static final String ADVISOR_NAME = "advisorName";

    private static final long serialVersionUID = -6401872324378894556L;

    public static final String STATUS_FREE = "FREE";
    public static final String STATUS_BUSY = "BUSY";
    public static final int DEFAULT_DURATION = 30;
    public static final int QUERY_APPT_DAYS = 14;
    public static final int QUERY_APPT_DAYS_DEFAULT = 28;
    public static final int QUERY_APPT_DAYS_CLIENT = 28;
    public static final int APPT_DAYS_DELAY_HOUSE = 3;
    public static final int ERROR_CODE_NOT_AVAILABLE = 7001;

    /**
     * Builds a FREE slot whose start and end are both shifted back by offsetMinutes; an offset of
     * 60 subtracts 3,600,000 ms from each. The 60L literal makes the product long, so large
     * offsets don't overflow int.
     */
    public static Appointment generateAvailableAppointment(long fromTimeAll, long toTimeAll, int offsetMinutes) {
        Appointment a = new Appointment();
        a.appointmentStatus = Appointment.STATUS_FREE;
        a.advisorName = "Jordan Sample";
        a.fromTime = fromTimeAll - offsetMinutes * 60L * 1000L;
        a.toTime = toTimeAll - offsetMinutes * 60L * 1000L;
        return a;
    }

    /**
     * Joins the date and time range with " @ ", or puts the "@" on a new line when byLines is set.
     * shortForm picks the abbreviated date and isLong the start-to-end range.
     */
    public String appointmentText(boolean shortForm, boolean isLong, boolean byLines) {
        final String distDate = getDateText(shortForm); //Thu. 9/11
        final String distTime = String.format(Locale.US, byLines ?
                "%1$s\n@ %2$s" : "%1$s @ %2$s", distDate, getTimeRangeText(isLong));
        return distTime;
    }

    public final String getDateText(boolean shortDate) {
        final String format = shortDate ? "EEE. M/d" : "EEEE, MMMM d";
        final Date fTime = new Date(fromTime);
        String tZone = TimeZone.getDefault().getID();
        if ((timezone != null) && (!timezone.isEmpty())) {
            tZone = timezone;
        }
        final String distDate = DateUtils2.formatDate(fTime, format, tZone);
        return distDate;
    }

    /**
     * The long form prints start and end, with the zone only on the end. The short form prints
     * just the start time followed by the zone.
     */
    public final String getTimeRangeText(boolean twoLong) {
        if (twoLong) {
            return String.format(Locale.US, "%1$s to %2$s",
                    getTimeText(true, false), getTimeText(false, true));
        } else {
            return getTimeText(true, true);
        }
    }

    /**
     * isEnd appends the "zzz" pattern so a zone label is printed.
     */
    public String getTimeText(boolean fromTimeVersion, boolean isEnd) {
        final Date date = fromTimeVersion ? new Date(fromTime) : new Date(toTime);
        String format = "h:mm aa";
        if (isEnd) {
            format += " zzz";
        }
        String tZone = TimeZone.getDefault().getID();
        if ((timezone != null) && (!timezone.isEmpty())) {
            tZone = timezone;
        }
        final String distTime = DateUtils2.formatDate(date, format, tZone);
        return distTime;
    }

    /**
     * Uses the short date and start-only time, passed as the only argument to the
     * appointment_scheduled_for resource string.
     */
    public String getScheduleACallText() {
        final String distTime = appointmentText(true, false, false);
        final String text = String.format(Locale.US,
                TextFormatter.getResourceString(ResourceIds.appointment_scheduled_for), distTime);
        return text;
    }

    @Override
    public String toString() {
        // getFields lists public fields only, including the public static constants, so those are
        // printed too. An unreadable field is logged but its separator is still added. Output
        // looks like Appointment=[advisorName=...,outlook=...].
        StringBuilder text = new StringBuilder(getClass().getSimpleName());
        final Field[] fields = getClass().getFields();
        for (int i = 0; i < fields.length; i++) {
            if (i == 0) {
                text.append("=[");
            }
            final Field f = fields[i];
            try {
                text.append(String.format("%s=%s", f.getName(), f.get(this)));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            text.append((i != fields.length - 1) ? "," : "]");
        }
        return text.toString();
    }

    /**
     * new String requires every string field to be non-null, as the defaults are; a null field
     * throws NullPointerException here.
     */
    public Appointment copy() {
        Appointment appointmentNew = new Appointment();
        appointmentNew.advisorName = new String(advisorName);
        appointmentNew.outlook = new String(outlook);
        appointmentNew.userEmail = new String(userEmail);
        appointmentNew.appointmentStatus = new String(appointmentStatus);
        appointmentNew.fromTime = fromTime;
        appointmentNew.advisorRole = new String(advisorRole);
        appointmentNew.toTime = toTime;
        appointmentNew.advisorId = new String(advisorId);
        appointmentNew.timezone = new String(timezone);
        appointmentNew.userPhoneNumber = new String(userPhoneNumber);
        appointmentNew.gmail = new String(gmail);
        appointmentNew.appointmentId = new String(appointmentId);
        appointmentNew.ical = new String(ical);
        appointmentNew.firstName = new String(firstName);
        appointmentNew.meetingType = new String(meetingType);
        appointmentNew.advisorIsCFP = advisorIsCFP;
        return appointmentNew;
    }

    /**
     * Only a status equal to "FREE", ignoring case, counts as available; null or empty does not.
     */
    public boolean isAvailable() {
        if ((!TextUtils.isEmpty(appointmentStatus)) && (appointmentStatus.equalsIgnoreCase(STATUS_FREE))) {
            return true;
        } else {
            return false;
        }
    }
}
