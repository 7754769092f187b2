/*
 * Holds the details of up to two advisors: an assigned (sales) one in the unprefixed fields and a
 * service one in the service-prefixed fields. A boolean flag picks between the two slots for
 * presence checks, key lookup and name formatting. Static helpers build image URLs and format
 * names without an instance.
 */
package com.bridezo.pcapandroid.pcadvisor.model;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.bridezo.pcapandroid.core.net.PCServerEnvironmentUtils;

import java.io.Serializable;
import java.util.ArrayList;

import app.helpers.TextFormatter;

public class AdvisorInfo implements Serializable {
    private static final long serialVersionUID = 5087165202009223150L;
    public static final String ADVISOR_STATUS_ASSIGNED = "ASSIGNED";

    public String id;
    public String name;
    public String hours;
    public String phone;
    public String email;
    public String appointment_url;
    public String about;
    public boolean isCFP = false;
    public ArrayList<Appointment> appointments;

    public String status;

    public String serviceId;
    public String serviceName;
    public String serviceHours;
    public String servicePhone;
    public String serviceEmail;
    public String serviceAppointmentUrl;
    public String serviceAbout;
    public boolean serviceIsCFP = false;

    public String serviceLinkedinUrl;

    public enum IMAGE_SIZE {
        DEFAULT, MEDIUM, LARGE
    }

    /**
     * Builds root URL + "advisor/images/" + id + a suffix. For example, id "42" with LARGE gives
     * .../advisor/images/42_large.jpg, while DEFAULT or a null size gives 42.jpg.
     */
    public static String getAdvisorImageUrl(Context c, String id, IMAGE_SIZE imageSize) {
        String imageSizePostfix;
        if (imageSize == IMAGE_SIZE.MEDIUM) {
            imageSizePostfix = "_medium.jpg";
        } else if (imageSize == IMAGE_SIZE.LARGE) {
            imageSizePostfix = "_large.jpg";
        } else {
            imageSizePostfix = ".jpg";
        }
        return PCServerEnvironmentUtils.rootUrl(c) + "advisor/images/" + id + imageSizePostfix;
    }

    /**
     * True when either slot has a non-empty id; a null or empty id counts as absent.
     */
    public boolean hasAdvisor() {
        return hasSalesAdvisor() || hasServiceAdvisor();
    }

    public boolean hasSalesAdvisor() {
        String salesId = id;
        return ((salesId != null) && (!salesId.isEmpty()));
    }

    public boolean hasServiceAdvisor() {
        String servId = serviceId;
        return ((servId != null) && (!servId.isEmpty()));
    }

    /**
     * Without a sales id the key is "SUPPORT" even when a service advisor exists; otherwise the
     * flag chooses "ADVISOR" or "ADVISOR_SERVICE".
     */
    public String advisoryKey(boolean isAssignedAdvisor) {
        if (!hasSalesAdvisor()) {
            return AdvisorInfo.unassignedAdvisorKey();
        } else {
            return (isAssignedAdvisor) ? AdvisorInfo.assignedAdvisorKey() : AdvisorInfo.serviceAdvisorKey();
        }
    }

    public static String assignedAdvisorKey() {
        return "ADVISOR";
    }

    public static String salesAdvisorKey() {
        return "SALES";
    }

    public static String serviceAdvisorKey() {
        return "ADVISOR_SERVICE";
    }

    public static String unassignedAdvisorKey() {
        return "SUPPORT";
    }

    public String getAdvisorFirstName(boolean isAssignedAdvisor) {
        String advName = isAssignedAdvisor ? name : serviceName;
        return getAdvisorFirstName(advName);
    }

    /**
     * The name and CFP flag come from the same slot. The result goes through Html.fromHtml, so any
     * markup in the stored name is interpreted too.
     */
    public Spanned getAdvisorName(boolean isAssignedAdvisor) {
        String advName = isAssignedAdvisor ? name : serviceName;
        boolean showCFP = isAssignedAdvisor ? isCFP : serviceIsCFP;
        return Html.fromHtml(getAdvisorName(advName, showCFP));
    }

    /**
     * Returns the text before the first space, or an empty string when the name is null, empty or
     * has no space. For example, "Ann Lee" gives "Ann" but "Ann" gives "".
     */
    public static String getAdvisorFirstName(String advName) {
        String firstName = "";
        if (!TextUtils.isEmpty(advName)) {
            if (advName.contains(" ")) {
                String[] parts = advName.split(" ");
                firstName = parts[0];
            }
        }
        return firstName;
    }

    /**
     * With showCFP the " CFP" suffix is added and the registered sign is handed to TextFormatter
     * to superscript.
     */
    public static String getAdvisorName(String advName, boolean showCFP) {
        if (showCFP) {
            return TextFormatter.appendSuperscript(advName + " CFP", "\u00AE");
        } else {
            return advName;
        }
    }

    /**
     * Matches advId case-insensitively against the sales id first, then the service id. Returns
     * null for an empty advId or no match.
     */
    public String getPhoneNumber(String advId) {
        if (!TextUtils.isEmpty(advId)) {
            if ((id != null) && (id.equalsIgnoreCase(advId))) {
                return phone;
            } else if ((serviceId != null) && (serviceId.equalsIgnoreCase(advId))) {
                return servicePhone;
            }
        }
        return null;
    }
}
