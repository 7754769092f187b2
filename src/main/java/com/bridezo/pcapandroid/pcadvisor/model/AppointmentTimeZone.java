/*
 * Fixes the seven US time zones offered for appointments, each paired with a display string
 * resource, and maps arbitrary zone IDs onto them. The list helpers all iterate values() in
 * declaration order, so the ID, display and TimeZone lists line up index by index.
 */
package com.bridezo.pcapandroid.pcadvisor.model;

import androidx.annotation.StringRes;

import app.resources.ResourceIds;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import app.helpers.TextFormatter;

public enum AppointmentTimeZone {
    PACIFIC(TimeZone.getTimeZone("America/Los_Angeles"), ResourceIds.time_zone_pacific),
    MOUNTAIN(TimeZone.getTimeZone("America/Denver"), ResourceIds.time_zone_mountain),
    CENTRAL(TimeZone.getTimeZone("America/Chicago"), ResourceIds.time_zone_central),
    EASTERN(TimeZone.getTimeZone("America/New_York"), ResourceIds.time_zone_eastern),
    ALASKAN(TimeZone.getTimeZone("America/Anchorage"), ResourceIds.time_zone_alaskan),
    HAWAII_ALEUTIAN_ADAK(TimeZone.getTimeZone("America/Adak"), ResourceIds.time_zone_hawaii_aleutian_adak),
    HAWAII_ALEUTIAN_HONOLULU(TimeZone.getTimeZone("Pacific/Honolulu"), ResourceIds.time_zone_hawaii_aleutian_honolulu);

    public TimeZone timeZone;
    public int displayStrId;

    AppointmentTimeZone(TimeZone timeZone, @StringRes int strId) {
        this.timeZone = timeZone;
        this.displayStrId = strId;
    }

    public int getDisplayStrID() {
        return (displayStrId);
    }

    public TimeZone getTimeZone() {
        return (timeZone);
    }

    /**
     * Honolulu is checked first by exact ID because its raw offset equals Adak's, and the loop
     * would otherwise stop at Adak. Other IDs take the first constant with the same raw, non-DST
     * offset; for example, America/Phoenix matches MOUNTAIN. No match, including an unknown ID
     * that TimeZone resolves to GMT, yields PACIFIC. A null ID throws.
     */
    public static AppointmentTimeZone getTimeZoneByID(String tZoneID) {
        AppointmentTimeZone retTimeZone = AppointmentTimeZone.PACIFIC;
        TimeZone zoneToCompare = TimeZone.getTimeZone(tZoneID);
        if (tZoneID.equals("Pacific/Honolulu")) {
            return AppointmentTimeZone.HAWAII_ALEUTIAN_HONOLULU;
        }
        // Otherwise match by raw offset, falling back to Pacific
        for (AppointmentTimeZone tZone : AppointmentTimeZone.values()) {
            if (tZone.getTimeZone().getRawOffset() == zoneToCompare.getRawOffset()) {
                retTimeZone = tZone;
                break;
            }
        }
        return (retTimeZone);
    }

    /**
     * Returns the zone IDs in the same order as getTimeZoneDropdownValuesList.
     */
    public static List<String> getDropdownIDList() {
        List<String> retList = new ArrayList<>();
        for (AppointmentTimeZone tZone : AppointmentTimeZone.values()) {
            retList.add(tZone.getTimeZone().getID());
        }
        return (retList);
    }

    public static List<String> getTimeZoneDropdownValuesList() {
        List<String> retList = new ArrayList<>();
        for (AppointmentTimeZone tZone : AppointmentTimeZone.values()) {
            // Each label is resolved through TextFormatter at call time.
            String tZoneStr = TextFormatter.getResourceString(tZone.getDisplayStrID());
            retList.add(tZoneStr);
        }
        return (retList);
    }

    public static List<TimeZone> getTimeZones() {
        List<TimeZone> retList = new ArrayList<>();
        for (AppointmentTimeZone tZone : AppointmentTimeZone.values()) {
            retList.add(tZone.getTimeZone());
        }
        return (retList);
    }
}
