package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Locale;

import stubserver.StubServer.Need;

/**
 * Stand-in for the backend's api/appointment/* paths: the household advisor's calendar. Free
 * slots are the advisor's working hours on weekdays (household "advisor": timezone, dayStartHour,
 * dayEndHour) cut into slots of the asked duration, less the booked ones and those already past;
 * a slot's appointmentId is "advisorId_fromTime_minutes". Booked appointments live in the
 * household's "appointments" (Appointment's JSON shape).
 */
final class AppointmentApi {
    static final long MINUTE = 60_000L;

    static void register(StubServer s) {
        s.route("api/appointment/getEligibleMeetings", Need.SESSION, c -> {
            JsonObject data = new JsonObject();
            data.add("appointmentTypes", Store.arr(c.household(), "appointmentTypes"));
            return data;
        });
        s.route("api/appointment/getAppointments", Need.SESSION, c -> list(booked(c)));
        s.route("api/appointment/getAvailabilities", Need.SESSION, AppointmentApi::availabilities);
        s.route("api/appointment/createAppointment", Need.SESSION, c -> list(book(c, c.need("appointmentId"))));
        s.route("api/appointment/updateAppointment", Need.SESSION, AppointmentApi::update);
        s.route("api/appointment/cancelAppointment", Need.SESSION, AppointmentApi::cancel);
    }

    static JsonObject list(JsonElement appointments) {
        JsonArray list;
        if (appointments.isJsonArray()) {
            list = appointments.getAsJsonArray();
        } else {
            list = new JsonArray();
            list.add(appointments);
        }
        JsonObject data = new JsonObject();
        data.add("appointments", list);
        return data;
    }

    /** The household's booked appointments still to come. */
    static JsonArray booked(Call c) {
        JsonArray upcoming = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonElement e : Store.arr(c.household(), "appointments")) {
            if (Store.num(e.getAsJsonObject(), "toTime") > now) {
                upcoming.add(e);
            }
        }
        return upcoming;
    }

    /** Free slots from startDate to endDate (yyyy-MM-dd, both included) or on appointmentDate, at most limit of them. */
    private static JsonElement availabilities(Call c) throws ApiError {
        JsonObject advisor = Store.obj(c.household(), "advisor");
        ZoneId zone = ZoneId.of(Store.str(advisor, "timezone"));
        LocalDate start = date(c.param("appointmentDate") != null ? c.param("appointmentDate") : c.need("startDate"));
        LocalDate end = c.param("appointmentDate") != null ? start : date(c.need("endDate"));
        int minutes = c.param("duration") == null ? 30 : Integer.parseInt(c.param("duration"));
        int limit = c.param("limit") == null ? Integer.MAX_VALUE : Integer.parseInt(c.param("limit"));
        long now = System.currentTimeMillis();
        JsonArray slots = new JsonArray();
        for (LocalDate day = start; !day.isAfter(end) && slots.size() < limit; day = day.plusDays(1)) {
            if (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY) {
                continue;
            }
            ZonedDateTime from = day.atTime((int) Store.num(advisor, "dayStartHour"), 0).atZone(zone);
            ZonedDateTime close = day.atTime((int) Store.num(advisor, "dayEndHour"), 0).atZone(zone);
            for (; !from.plusMinutes(minutes).isAfter(close) && slots.size() < limit; from = from.plusMinutes(minutes)) {
                long fromTime = from.toInstant().toEpochMilli();
                long toTime = fromTime + minutes * MINUTE;
                if (fromTime > now && !taken(c, fromTime, toTime)) {
                    slots.add(slot(advisor, fromTime, toTime, zone.getId(), c.param("type")));
                }
            }
        }
        return list(slots);
    }

    private static LocalDate date(String text) throws ApiError {
        try {
            return LocalDate.parse(text.length() > 10 ? text.substring(0, 10) : text);
        } catch (RuntimeException e) {
            throw new ApiError(ApiError.INVALID_INPUT, "Invalid date " + text + ".");
        }
    }

    private static boolean taken(Call c, long fromTime, long toTime) {
        for (JsonElement e : Store.arr(c.household(), "appointments")) {
            JsonObject a = e.getAsJsonObject();
            if (Store.num(a, "fromTime") < toTime && Store.num(a, "toTime") > fromTime) {
                return true;
            }
        }
        return false;
    }

    static JsonObject slot(JsonObject advisor, long fromTime, long toTime, String timezone, String type) {
        JsonObject slot = new JsonObject();
        slot.addProperty("appointmentId", String.format(Locale.US, "%s_%d_%d", Store.str(advisor, "id"), fromTime, (toTime - fromTime) / MINUTE));
        slot.addProperty("appointmentStatus", "FREE");
        slot.addProperty("fromTime", fromTime);
        slot.addProperty("toTime", toTime);
        slot.addProperty("timezone", timezone);
        slot.addProperty("advisorId", Store.str(advisor, "id"));
        slot.addProperty("advisorName", Store.str(advisor, "name"));
        slot.addProperty("advisorRole", "SALES");
        slot.addProperty("advisorIsCFP", Store.bool(advisor, "isCFP"));
        slot.addProperty("meetingType", type == null ? "" : type);
        return slot;
    }

    /** Books the free slot named by slotId with the caller's contact fields. */
    private static JsonObject book(Call c, String slotId) throws ApiError {
        JsonObject advisor = Store.obj(c.household(), "advisor");
        String[] parts = slotId.split("_");
        long fromTime;
        long toTime;
        try {
            fromTime = Long.parseLong(parts[parts.length - 2]);
            toTime = fromTime + Long.parseLong(parts[parts.length - 1]) * MINUTE;
        } catch (RuntimeException e) {
            throw new ApiError(ApiError.INVALID_INPUT, "Unknown appointment " + slotId + ".");
        }
        if (!slotId.startsWith(Store.str(advisor, "id") + "_") || fromTime <= System.currentTimeMillis()) {
            throw new ApiError(ApiError.INVALID_INPUT, "Unknown appointment " + slotId + ".");
        }
        if (taken(c, fromTime, toTime)) {
            throw new ApiError(7001, "This time is no longer available. Please pick another.");
        }
        String timezone = c.param("timezone") == null ? Store.str(advisor, "timezone") : c.param("timezone");
        JsonObject appointment = slot(advisor, fromTime, toTime, timezone, c.param("type"));
        appointment.addProperty("appointmentStatus", "BUSY");
        appointment.addProperty("userEmail", c.param("email") == null ? Store.str(c.user(), "username") : c.param("email"));
        appointment.addProperty("userPhoneNumber", c.param("phoneNumber") == null ? "" : c.param("phoneNumber"));
        appointment.addProperty("firstName", c.param("firstName") == null ? "" : c.param("firstName"));
        Store.arr(c.household(), "appointments").add(appointment);
        return appointment;
    }

    /** Moves a booked appointment (appointmentId) to the free slot newAppointmentId. */
    private static JsonElement update(Call c) throws ApiError {
        JsonObject old = find(c, c.need("appointmentId"));
        JsonArray appointments = Store.arr(c.household(), "appointments");
        appointments.remove(old);
        try {
            return list(book(c, c.need("newAppointmentId")));
        } catch (ApiError e) {
            appointments.add(old);
            throw e;
        }
    }

    private static JsonElement cancel(Call c) throws ApiError {
        JsonObject appointment = find(c, c.need("appointmentId"));
        Store.arr(c.household(), "appointments").remove(appointment);
        JsonObject data = new JsonObject();
        data.add("appointmentId", appointment.get("appointmentId"));
        return data;
    }

    private static JsonObject find(Call c, String appointmentId) throws ApiError {
        for (JsonElement e : Store.arr(c.household(), "appointments")) {
            if (Store.str(e.getAsJsonObject(), "appointmentId").equals(appointmentId)) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError(ApiError.INVALID_INPUT, "No appointment " + appointmentId + ".");
    }
}
