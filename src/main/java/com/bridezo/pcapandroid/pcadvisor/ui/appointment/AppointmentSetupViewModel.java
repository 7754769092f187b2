/*
 * Keeps the state of the appointment setup screen. Appointment types and availabilities load
 * asynchronously, and each load sets a LiveData flag the screen observes before it reads the
 * results through getters. The argument-taking initializeModel should run before the fetches,
 * because it sets the source, the appointment being updated and the preselected type, all of which
 * the fetches use. It also fills in default header title and image text depending on whether the
 * user is a client and has an advisor.
 */
package com.bridezo.pcapandroid.pcadvisor.ui.appointment;

import android.text.TextUtils;
import android.util.LongSparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.resources.ResourceIds;

import com.bridezo.pcapandroid.core.manager.RemoteConfigManager;
import com.bridezo.pcapandroid.core.ui.contentview.PCContentViewModel;
import com.bridezo.pcapandroid.pcadvisor.manager.AppointmentManager;
import com.bridezo.pcapandroid.pcadvisor.model.AdvisorInfo;
import com.bridezo.pcapandroid.pcadvisor.model.Appointment;
import com.bridezo.pcapandroid.pcadvisor.model.AppointmentType;
import com.bridezo.pcapandroid.pcadvisor.ui.appointment.util.AppointmentViewModelUtil;

import appointments.AppointmentUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import app.helpers.TextFormatter;

public class AppointmentSetupViewModel extends PCContentViewModel {

    /**
     * Posted true after each types load, even when loading failed; in that case the type list is
     * simply empty.
     */
    private final MutableLiveData<Boolean> mAppointmentTypesLoadedLiveData = new MutableLiveData<>();
    /**
     * Posted true when availabilities are ready and false when the request failed.
     */
    private final MutableLiveData<Boolean> mAvailabilitiesLoadedLiveData = new MutableLiveData<>();
    private AdvisorInfo mAdvisorInfo;
    /**
     * Built in parallel with mPromptValues: the entry at index i is the type code whose display
     * name is at the same index.
     */
    private ArrayList<String> mPromptIds;
    private ArrayList<String> mPromptValues;
    private LongSparseArray<ArrayList<Appointment>> mAllAppointmentsByDate;
    private String mAppointmentType;
    /**
     * For an update it is first set in minutes from the old appointment's time span. A matching
     * type's default or the availability response can then replace it.
     */
    private Integer mAppointmentDuration;
    private boolean mDisplayTypes;
    private String mMessageTitle;
    private String mMessageSummary;
    private String mMessageImage;
    private boolean mIsMessageHeader;
    /**
     * Set only when initializing for an update with a non-null appointment.
     */
    private Appointment mOldAppointment;
    private String mSource;
    private List<AppointmentType> mAppointmentTypes;
    private List<Appointment> mAvailabilities;
    private boolean shouldVerifyCloseAppointment;
    private String mTimeZoneId;

    private void notifyAppointmentTypes(List<AppointmentType> appointmentTypes) {
        // The picker is shown by default. It is hidden when updating, since the type comes from
        // the old appointment, or when fewer than two types remain after filtering.
        mDisplayTypes = true;
        ArrayList<AppointmentType> filteredAppointmentTypes = new ArrayList<>();
        mPromptIds = new ArrayList<>();
        mPromptValues = new ArrayList<>();
        mAppointmentDuration = 0;
        if (mOldAppointment != null) {
            mDisplayTypes = false;
            // Example: fromTime 1,000,000 and toTime 2,800,000 give 1,800,000 ms, which divided by
            // 60000 is 30.
            mAppointmentDuration = (int) ((mOldAppointment.toTime - mOldAppointment.fromTime) / 60000);
        }
        if (appointmentTypes != null) {
            for (int i = 0; i < appointmentTypes.size(); i++) {
                AppointmentType appointmentType = appointmentTypes.get(i);
                // These three type codes are dropped by case-insensitive match; every other type
                // becomes a prompt entry.
                if (appointmentType.appointmentType.equalsIgnoreCase("SERVICE_WELCOME_CALL")) {
                } else if (appointmentType.appointmentType.equalsIgnoreCase("TAX_ANALYSIS")) {
                } else if (appointmentType.appointmentType.equalsIgnoreCase("ENROLLMENT_401K")) {
                } else {
                    filteredAppointmentTypes.add(appointmentType);
                    mPromptIds.add(appointmentType.appointmentType);
                    mPromptValues.add(appointmentType.displayName);
                    // A type matching the current selection supplies its default duration,
                    // overriding the value derived from the old appointment.
                    if (!TextUtils.isEmpty(mAppointmentType) && appointmentType.appointmentType.equalsIgnoreCase
                            (mAppointmentType)) {
                        mAppointmentDuration = appointmentType.defaultDuration;
                    }
                }
            }
            // With nothing selected and exactly one type left, that type is chosen for the user
            // automatically.
            if (TextUtils.isEmpty(mAppointmentType) && filteredAppointmentTypes.size() == 1) {
                mAppointmentType = filteredAppointmentTypes.get(0).appointmentType;
                mAppointmentDuration = filteredAppointmentTypes.get(0).defaultDuration;
            }
        }
        // A null or failed input leaves an empty list here, so the picker is hidden and the loaded
        // flag is still posted.
        mAppointmentTypes = filteredAppointmentTypes;
        if (mDisplayTypes && mAppointmentTypes.size() < 2) {
            mDisplayTypes = false;
        }
        // postValue is used because this can run from a manager callback off the main thread.
        mAppointmentTypesLoadedLiveData.postValue(true);
    }

    public void fetchAppointmentTypes() {
        // A cached non-empty list is filtered again rather than refetched; filtering an already
        // filtered list gives the same result, and the prompt lists are rebuilt.
        if (mAppointmentTypes != null && mAppointmentTypes.size() > 0) {
            notifyAppointmentTypes(mAppointmentTypes);
        } else {
            AppointmentManager.getInstance().getAppointmentTypes(
                    new AppointmentManager.GetEligibleMeetingsListener() {
                        @Override
                        public void getEligibleMeetingsComplete(final List<AppointmentType> appointmentTypes) {
                            notifyAppointmentTypes(appointmentTypes);
                        }

                        @Override
                        public void getEligibleMeetingsError(String errorMessage) {
                            // On error, the handling falls back to an empty type list.
                            notifyAppointmentTypes(null);
                        }
                    });
        }
    }

    public void fetchAvailabilities(final String appointmentType) {
        // Cached availabilities are reused only when they are non-empty and the requested type
        // matches the current one, ignoring case; any other request refetches.
        if (mAvailabilities != null && mAvailabilities.size() > 0 && !TextUtils.isEmpty(mAppointmentType) && !TextUtils
                .isEmpty(appointmentType) && mAppointmentType.equalsIgnoreCase(appointmentType)) {
            mAppointmentDuration = null;
            mAvailabilitiesLoadedLiveData.postValue(true);
        } else {
            // The requested type is stored before the request, so the fetch and later getters see
            // the new selection.
            mAppointmentType = appointmentType;
            AppointmentUtils.fetchAvailabilities(mSource, mAppointmentTypes, mOldAppointment, mAppointmentType,
                    AppointmentViewModelUtil.getProfileManager().getFunnelAttributes(),
                    new AppointmentManager.GetAppointmentsListener() {
                        @Override
                        public void onGetAppointmentsComplete(List<Appointment> appointments, int duration) {
                            mAvailabilities = appointments;
                            mAppointmentDuration = duration;
                            mAvailabilitiesLoadedLiveData.postValue(true);
                        }

                        @Override
                        public void onGetAppointmentsError(String error) {
                            // On failure the list becomes empty rather than null, so readers can
                            // iterate it after the false flag.
                            mAvailabilities = new ArrayList<>();
                            mAvailabilitiesLoadedLiveData.postValue(false);
                        }
                    });
        }
    }

    public List<RemoteConfigManager.AppointmentTestimonial> getTestimonials() {
        // Clients get null and never see testimonials; others get the remotely configured list.
        if (AppointmentViewModelUtil.getProfileManager().isClient()) {
            return null;
        } else {
            return RemoteConfigManager.getInstance().getAppointmentTestimonials();
        }
    }

    @Override
    public void initializeModel() {
        mAdvisorInfo = AppointmentViewModelUtil.getAdvisorInfo();
        // The default zone is the supported zone closest to the device's time zone. An update
        // later replaces it with the old appointment's zone.
        mTimeZoneId = AppointmentUtils.findClosestTimeZone(TimeZone.getDefault()).getID();
    }

    public void initializeModel(String source, boolean isMessageHeader, String messageTitle, String messageImage,
                                String messageSummary, boolean isUpdate, boolean isSalesAdvisor, Appointment
                                        oldAppointment) {
        initializeModel();
        mSource = source;
        mIsMessageHeader = isMessageHeader;
        mMessageSummary = messageSummary;
        // The old appointment is kept only for updates; its meeting type and time zone then
        // override the defaults.
        if (isUpdate) {
            mOldAppointment = oldAppointment;
            if (mOldAppointment != null) {
                mAppointmentType = oldAppointment.meetingType;
                mTimeZoneId = mOldAppointment.timezone;
            }
        }
        // A close confirmation is requested only for new appointments whose source calls for it.
        shouldVerifyCloseAppointment = (!isUpdate) && AppointmentUtils.shouldShowCloseConfirm(mSource);
        // Set title and message of header
        mMessageTitle = messageTitle;
        mMessageImage = messageImage;
        // Defaults fill in only empty values. For a client with an advisor, the title uses the
        // service advisor's name and the image uses that advisor's id when one exists, otherwise
        // the advisor's own name and id. A client without advisor info gets the generic client
        // header, and a prospect gets the prospect header.
        if (AppointmentViewModelUtil.getProfileManager().isClient()) {
            if (mAdvisorInfo != null) {
                if (TextUtils.isEmpty(mMessageTitle)) {
                    mMessageTitle = String.format(TextFormatter.getString(ResourceIds.schedule_appointment_client_name_header), mAdvisorInfo.hasServiceAdvisor() ? mAdvisorInfo
                            .serviceName : mAdvisorInfo.name);
                }
                if (TextUtils.isEmpty(mMessageImage)) {
                    mMessageImage = AppointmentViewModelUtil.getAdvisorImageUrl(!mAdvisorInfo.hasServiceAdvisor() ?
                            mAdvisorInfo.id : mAdvisorInfo.serviceId, AdvisorInfo.IMAGE_SIZE.DEFAULT);
                }
            } else {
                if (TextUtils.isEmpty(mMessageTitle)) {
                    mMessageTitle = TextFormatter.getString(ResourceIds.schedule_appointment_client_header);
                }
            }
        } else {
            if (TextUtils.isEmpty(mMessageTitle)) {
                mMessageTitle = TextFormatter.getString(ResourceIds.schedule_appointment_prospect_header);
            }
        }
    }

    @Nullable
    @Override
    public CharSequence getContentSummary() {
        // In header mode, or when a summary exists, the summary is returned, even if empty.
        // Otherwise the title stands in. Example: header mode off with an empty summary shows the
        // title here, and getContentTitle returns null.
        return (mIsMessageHeader || !TextUtils.isEmpty(mMessageSummary)) ? mMessageSummary : mMessageTitle;
    }


    @Nullable
    @Override
    public CharSequence getContentTitle() {
        return mIsMessageHeader ? mMessageTitle : null;
    }

    public LongSparseArray<ArrayList<Appointment>> getAllAppointmentsByDate() {
        return mAllAppointmentsByDate;
    }

    public void setAllAppointmentsByDate(LongSparseArray<ArrayList<Appointment>> allAppointmentsByDate) {
        this.mAllAppointmentsByDate = allAppointmentsByDate;
    }

    public Integer getAppointmentDuration() {
        return mAppointmentDuration;
    }

    public String getAppointmentType() {
        return mAppointmentType;
    }

    public LiveData<Boolean> getAppointmentTypesLoadedLiveData() {
        return mAppointmentTypesLoadedLiveData;
    }

    public List<Appointment> getAvailabilities() {
        return mAvailabilities;
    }

    public LiveData<Boolean> getAvailabilitiesLoadedLiveData() {
        return mAvailabilitiesLoadedLiveData;
    }

    /**
     * Returns the header image URL chosen in initializeModel.
     */
    public String getMessageResource() {
        return mMessageImage;
    }

    public ArrayList<String> getPromptIds() {
        return mPromptIds;
    }

    public ArrayList<String> getPromptValues() {
        return mPromptValues;
    }

    public boolean getShouldVerifyCloseAppointment() {
        return shouldVerifyCloseAppointment;
    }

    public void setShouldVerifyCloseAppointment(boolean shouldVerifyCloseAppointment) {
        this.shouldVerifyCloseAppointment = shouldVerifyCloseAppointment;
    }

    public String getTimeZoneId() {
        return mTimeZoneId;
    }

    public void setTimeZoneId(String timeZoneId) {
        this.mTimeZoneId = timeZoneId;
    }

    @NonNull
    @Override
    public String getTitle() {
        return TextFormatter.getString(ResourceIds.schedule_a_call);
    }

    public boolean shouldDisplayTypes() {
        return mDisplayTypes;
    }
}
