/*
 * Gives appointment screens one static place to get managers, the advisor and person records, and
 * localized labels and messages. Each value has a setter that stores an override in a static field
 * and a getter that returns that override when set, otherwise falling back to a singleton manager
 * or a string resource. Passing null to a setter removes the override. Because the fields are
 * static, an override set anywhere applies to every caller in the process until it is cleared. The
 * query methods and userNotQualified forward straight to the current manager or to UserStage.
 */
package com.bridezo.pcapandroid.pcadvisor.ui.appointment.util;

import app.resources.ResourceIds;

import com.bridezo.pcapandroid.core.manager.BaseLoginManager;
import com.bridezo.pcapandroid.core.manager.BasePersonManager;
import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.UserStage;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.pcadvisor.manager.AdvisorManager;
import com.bridezo.pcapandroid.pcadvisor.manager.AppointmentManager;
import com.bridezo.pcapandroid.pcadvisor.model.AdvisorInfo;
import com.bridezo.pcapandroid.pcadvisor.model.Appointment;

import app.core.AppContext;

import app.helpers.TextFormatter;

public class AppointmentViewModelUtil {
    private static AppointmentManager sAppointmentManager;
    private static AdvisorManager sAdvisorManager;
    private static BasePersonManager sPersonManager;
    private static BaseLoginManager sLoginManager;
    private static BaseProfileManager sProfileManager;
    private static AdvisorInfo sAdvisorInfo;
    /**
     * Override for the current person; when null, getCurrentPerson looks the person up on each
     * call.
     */
    private static Person sPerson;
    private static String sEmailLabel;
    private static String sPhoneLabel;
    private static String sFirstNameLabel;
    private static String sInvalidEmailMessage;
    private static String sInvalidPhoneMessage;

    /**
     * Always asks for the large image of the appointment's advisor, using the application context.
     */
    public static String getAdvisorImageUrl(Appointment appointment) {
        return AdvisorInfo.getAdvisorImageUrl(
                AppContext.getAppContext(),
                appointment.advisorId,
                AdvisorInfo.IMAGE_SIZE.LARGE);
    }

    public static String getAdvisorImageUrl(String advisorId, AdvisorInfo.IMAGE_SIZE imageSize) {
        return AdvisorInfo.getAdvisorImageUrl(AppContext.getAppContext(), advisorId, imageSize);
    }

    public static void setAdvisorInfo(AdvisorInfo advisorInfo) {
        sAdvisorInfo = advisorInfo;
    }

    public static AdvisorInfo getAdvisorInfo() {
        // When no override is set the advisor manager is asked, so this fallback also follows any
        // override set through setAdvisorManager.
        return (sAdvisorInfo == null) ? getAdvisorManager().getAdvisorInfo() : sAdvisorInfo;
    }

    public static void setAppointmentManager(AppointmentManager appointmentManager) {
        sAppointmentManager = appointmentManager;
    }

    public static AppointmentManager getAppointmentManager() {
        return (sAppointmentManager == null) ? AppointmentManager.getInstance() : sAppointmentManager;
    }

    public static void setLoginManager(BaseLoginManager loginManager) {
        sLoginManager = loginManager;
    }

    public static BaseLoginManager getLoginManager() {
        return (sLoginManager == null) ? BaseLoginManager.getInstance() : sLoginManager;
    }

    public static void setProfileManager(BaseProfileManager profileManager) {
        sProfileManager = profileManager;
    }

    public static BaseProfileManager getProfileManager() {
        return (sProfileManager == null) ? BaseProfileManager.getInstance() : sProfileManager;
    }

    public static void setAdvisorManager(AdvisorManager advisorManager) {
        sAdvisorManager = advisorManager;
    }

    public static AdvisorManager getAdvisorManager() {
        return (sAdvisorManager == null) ? AdvisorManager.getInstance() : sAdvisorManager;
    }

    public static void setPersonManager(BasePersonManager personManager) {
        sPersonManager = personManager;
    }

    public static BasePersonManager getPersonManager() {
        // The default is PersonManager's singleton, returned as a BasePersonManager.
        return (sPersonManager == null) ? PersonManager.getInstance() : sPersonManager;
    }

    public static void setCurrentPerson(Person person) {
        sPerson = person;
    }

    public static Person getCurrentPerson() {
        // The fallback reads PersonManager's singleton directly, so an override set through
        // setPersonManager does not change which person is returned here.
        return (sPerson == null) ? PersonManager.getInstance().getCurrentPerson() : sPerson;
    }

    public static void setEmailLabel(String label) {
        sEmailLabel = label;
    }

    public static String getEmailLabel() {
        // Without an override the label is looked up from resources on every call, so it follows
        // the current resource strings.
        return (sEmailLabel == null) ? TextFormatter.getString(ResourceIds.email) : sEmailLabel;
    }

    public static void setPhoneLabel(String label) {
        sPhoneLabel = label;
    }

    public static String getPhoneLabel() {
        return (sPhoneLabel == null) ? TextFormatter.getString(ResourceIds.mobile_number) : sPhoneLabel;
    }

    public static void setFirstNameLabel(String label) {
        sFirstNameLabel = label;
    }

    public static String getFirstNameLabel() {
        return (sFirstNameLabel == null) ? TextFormatter.getString(ResourceIds.form_question_firstname) : sFirstNameLabel;
    }

    public static void setInvalidEmailMessage(String message) {
        sInvalidEmailMessage = message;
    }

    public static String getInvalidEmailMessage() {
        return (sInvalidEmailMessage == null) ? TextFormatter.getString(ResourceIds.dialog_message_invalid_email_address) : sInvalidEmailMessage;
    }

    public static void setInvalidPhoneMessage(String message) {
        sInvalidPhoneMessage = message;
    }

    public static String getInvalidPhoneMessage() {
        return (sInvalidPhoneMessage == null) ? TextFormatter.getString(ResourceIds.invalid_phone_number_message) : sInvalidPhoneMessage;
    }

    public static void queryAdvisor() {
        // Forwards to whichever advisor manager getAdvisorManager returns, whether the override or
        // the singleton.
        getAdvisorManager().queryAdvisor();
    }

    public static void queryUserProfile() {
        getProfileManager().queryUserProfile();
    }

    public static boolean userNotQualified() {
        // Decided by UserStage with the application context; none of the overrides in this class
        // affect the result.
        return UserStage.userNotQualified(AppContext.getAppContext());
    }
}
