package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServer.Need;

/**
 * Stand-in for the backend's advisor paths and the contact form: api/profile/getAdvisor and
 * api/empower/advisor/getAdvisor (the household's "advisor" as AdvisorInfo, with its booked
 * appointments when includeAppointments=true and the appointment page as appointment_url) and
 * api/profile/emailUs (the message kept in the household's "supportEmails" and logged).
 */
final class AdvisorApi {
    static void register(StubServer s) {
        s.route("api/profile/getAdvisor", Need.SESSION, AdvisorApi::advisor);
        s.route("api/empower/advisor/getAdvisor", Need.SESSION, AdvisorApi::advisor);
        s.route("api/profile/emailUs", Need.SESSION, AdvisorApi::emailUs);
    }

    private static JsonElement advisor(Call c) {
        JsonObject advisor = Store.obj(c.household(), "advisor").deepCopy();
        String host = c.exchange.getRequestHeaders().getFirst("Host");
        advisor.addProperty("appointment_url", "http://" + (host == null ? "127.0.0.1:" + c.server.port() : host) + "/page/login/appointment");
        if (c.flag("includeAppointments")) {
            advisor.add("appointments", AppointmentApi.booked(c));
        }
        return advisor;
    }

    private static JsonElement emailUs(Call c) throws ApiError {
        JsonObject email = new JsonObject();
        email.addProperty("from", Store.str(c.user(), "username"));
        for (String key : new String[] {"firstName", "lastName", "phoneNumber", "subject", "description", "destination"}) {
            email.addProperty(key, key.equals("subject") || key.equals("description") ? c.need(key) : c.param(key));
        }
        email.addProperty("sent", System.currentTimeMillis());
        Store.arr(c.household(), "supportEmails").add(email);
        System.out.println("[stub] email to support: " + email);
        return null;
    }
}
