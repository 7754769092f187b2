/*
 * Supplies the scheduled-appointment screen with its title, summary text, button titles, footer
 * flag and advisor image URL, each chosen by the current stage. The fragment's createViewModel
 * sets the public mScheduledAppointment and stage from the controller view model before the screen
 * reads them. Button titles are returned as resolved resource ids, which the fragment compares
 * against the tapped button's text.
 */
package com.bridezo.pcapandroid.pcadvisor.ui.appointment;

import android.text.Html;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources.ResourceIds;

import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.ui.contentview.PCContentViewModel;
import com.bridezo.pcapandroid.pcadvisor.model.AdvisorInfo;
import com.bridezo.pcapandroid.pcadvisor.model.Appointment;
import com.bridezo.pcapandroid.pcadvisor.ui.appointment.util.AppointmentViewModelUtil;

import java.util.Arrays;
import java.util.List;

import app.core.NumberFormatUtils;

import app.helpers.TextFormatter;

public class ScheduledAppointmentViewModel extends PCContentViewModel {
    /**
     * Stays null until the fragment copies it in. getContentSummary and getImageUrl read it
     * without a null check, so it must be set before either runs.
     */
    public Appointment mScheduledAppointment = null;

    public  enum ScheduledAppointmentStage {
        SCHEDULED_APPOINTMENT_STAGE_CONFIRM,
        SCHEDULED_APPOINTMENT_STAGE_DETAIL,
        SCHEDULED_APPOINTMENT_STAGE_CHANGE,
        SCHEDULED_APPOINTMENT_STAGE_CANCEL
    }

    /**
     * A null stage would make each switch below throw NullPointerException, so the fragment must
     * set it first.
     */
    public ScheduledAppointmentStage stage;

    @Override
    public void initializeModel() {

    }


    public boolean needDisplayFooter() {
        // The footer shows only in the confirm stage and only when the profile is not a client.
        return (stage == ScheduledAppointmentViewModel.ScheduledAppointmentStage.SCHEDULED_APPOINTMENT_STAGE_CONFIRM && !BaseProfileManager.getInstance().isClient());
    }

    @Override
    @Nullable
    public List<Integer> getContentButtonTitles() {
        // DETAIL has one button, while CHANGE and CANCEL have two each. CONFIRM falls to the
        // default and gets null, meaning no buttons.
        switch (stage) {
            case SCHEDULED_APPOINTMENT_STAGE_DETAIL:
                return Arrays.asList(TextFormatter.resolveStringRes(ResourceIds.change_appointment));
            case SCHEDULED_APPOINTMENT_STAGE_CHANGE:
                return Arrays.asList(TextFormatter.resolveStringRes(ResourceIds.reschedule_appointment),
                        TextFormatter.resolveStringRes(ResourceIds.cancel_appointment));
            case SCHEDULED_APPOINTMENT_STAGE_CANCEL:
                return Arrays.asList(TextFormatter.resolveStringRes(ResourceIds.schedule_appointment),
                        TextFormatter.resolveStringRes(ResourceIds.btn_done));
            default:
                break;
        }
        return null;
    }

    @Override
    @NonNull
    public String getTitle() {
        // Every current stage has its own title. The empty string is reached only for a stage
        // added later without a case here.
        switch (stage) {
            case SCHEDULED_APPOINTMENT_STAGE_CONFIRM:
                return TextFormatter.getString(ResourceIds.confirm_appointment_title);
            case SCHEDULED_APPOINTMENT_STAGE_DETAIL:
                return TextFormatter.getString(ResourceIds.appointment_detail_title);
            case SCHEDULED_APPOINTMENT_STAGE_CHANGE:
                return TextFormatter.getString(ResourceIds.change_appointment);
            case SCHEDULED_APPOINTMENT_STAGE_CANCEL:
                return TextFormatter.getString(ResourceIds.cancel_appointment);
            default:
                break;
        }
        return "";
    }

    @Override
    @Nullable
    public String getContentSummary() {
        String advisorName = mScheduledAppointment.advisorName;
        String firstName = AdvisorInfo.getAdvisorFirstName(advisorName);
        Person currentProfile = PersonManager.getInstance().getCurrentPerson();
        // Uses the appointment's own first name when it is non-empty, otherwise the current
        // person's first name; in that fallback case the current person must not be null.
        String clientName = !TextUtils.isEmpty(mScheduledAppointment.firstName) ? mScheduledAppointment.firstName :  currentProfile.name.firstName;
        // Despite its local name, this value is the appointment's userPhoneNumber, passed through
        // the phone formatter.
        String advisorPhoneNumber = NumberFormatUtils.formatPhoneNumber(mScheduledAppointment.userPhoneNumber);
        String appointmentTime = mScheduledAppointment.appointmentText(false, false, false);

        switch (stage) {
            case SCHEDULED_APPOINTMENT_STAGE_CONFIRM:
            case SCHEDULED_APPOINTMENT_STAGE_DETAIL:
                // The five arguments are filled in this order: client name, advisor name, advisor
                // first name, phone, time. Html.fromHtml returns a Spanned, and %s formats it
                // through toString, so markup in these values becomes plain text.
                return String.format(TextFormatter.getString(ResourceIds.appointment_detail_message),
                        clientName, Html.fromHtml(advisorName), Html.fromHtml(firstName), Html.fromHtml(advisorPhoneNumber),
                        Html.fromHtml(appointmentTime));
            case SCHEDULED_APPOINTMENT_STAGE_CHANGE:
                // The change message takes only the appointment time, unlike the other stages.
                return String.format(TextFormatter.getString(ResourceIds.appointment_change_message), appointmentTime);
            case SCHEDULED_APPOINTMENT_STAGE_CANCEL:
                return String.format(TextFormatter.getString(ResourceIds.appointment_cancel_message),
                        Html.fromHtml(advisorName), Html.fromHtml(appointmentTime));
            default:
                break;
        }
        return "";
    }

    /**
     * Passes the whole appointment to the shared util, so this must not be called before
     * mScheduledAppointment is set.
     */
    public String getImageUrl() {
        return AppointmentViewModelUtil.getAdvisorImageUrl(mScheduledAppointment);
    }
}
