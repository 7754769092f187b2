/*
 * Drives the appointment scheduling flow by deciding which AppointmentScreen to push and by
 * holding the state that the flow's screens read, such as mErrorMessage, mStage and
 * mScheduledAppointment. initializeModel collects the profile manager, advisor manager and advisor
 * info, then calls initiateAppointment. initiateAppointment waits for advisor info, and
 * startAppointmentFlow in turn waits for profile info; both waits use self-removing forever
 * observers. The flow then ends on an error screen, on peer comparison, or in
 * checkAndOpenAppointmentScreen, which fetches any existing appointment. Screen choices pass
 * through updateScreenForAction, which turns string resource ids into enum ordinals for
 * pushScreen. processArguments fills the message header and disclaimer fields from a navigation
 * query map.
 */
package com.bridezo.pcapandroid.pcadvisor.ui.appointment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.resources.ResourceIds;

import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.manager.RemoteConfigManager;
import com.bridezo.pcapandroid.core.model.DataStatus;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.ui.contentview.PCViewModel;
import com.bridezo.pcapandroid.pcadvisor.manager.AdvisorManager;
import com.bridezo.pcapandroid.pcadvisor.manager.AppointmentManager;
import com.bridezo.pcapandroid.pcadvisor.model.AdvisorInfo;
import com.bridezo.pcapandroid.pcadvisor.model.Appointment;
import com.bridezo.pcapandroid.pcadvisor.ui.appointment.util.AppointmentViewModelUtil;
import com.bridezo.pcapandroid.pcadvisor.ui.appointment.util.PeerComparisonUtils;
import com.bridezo.pcapandroid.pcnotification.manager.MessageManager;

import appointments.AppointmentUtils;

import java.util.Collections;
import java.util.Map;
import java.util.List;

import app.core.AppContext;

import app.analytics2.AnalyticsTracker;

import app.helpers.TextFormatter;

public class AppointmentControllerViewModel extends PCViewModel{

    /**
     * The ordinals of these constants are what pushScreen receives and what getAppointmentScreen
     * decodes, so reordering them changes which screen a pushed number means.
     */
    public enum AppointmentScreen {
        NONE,
        OPEN_SCHEDULE_APPOINTMENT,
        OPEN_APPOINTMENT_SETUP,
        ERROR,
        OPEN_REVIEW_APPOINTMENT,
        OPEN_PEER_COMPARISON
    }

    /**
     * isFlowFinished is set only after a successful cancellation. isSalesAdvisor is set only when
     * advisor info was already loaded at initiateAppointment.
     */
    protected boolean isFlowFinished = false;
    protected boolean isCreatingNewAppointment = false;
    protected boolean isAppointmentScheduled = false;
    protected boolean isSalesAdvisor = false;
    protected boolean isAppointmentFlowError = false;
    protected boolean mIsUpdateAppointment;

    protected String advisorName = "";
    /**
     * The fields from here through the disclaimer link stay null unless processArguments finds
     * their query keys. hasDisclaimer and isMessageHeader decide what to show from them.
     */
    protected String appointmentScreenTitle = null;
    protected String messageTitle = null;
    protected String messageResource = null;
    protected String messageSummary = null;
    protected String messageActionLabel = null;
    protected boolean isMessageHeaderAllowed = true;
    protected String messageDisclaimerTitle = null;
    protected String messageDisclaimerContent = null;
    protected String messageDisclaimerLink = null;
    protected String mAppointmentType = null;

    /**
     * Cleared when a cancellation starts and set on any failure path. AppointmentErrorFragment
     * displays it.
     */
    protected String mErrorMessage;

    protected AdvisorInfo mAdvisorInfo;
    protected AdvisorManager mAdvisorManager;
    /**
     * Set to DETAIL when an existing appointment is found and to CANCEL after cancellation.
     * onBackPressed turns CHANGE back into DETAIL.
     */
    protected ScheduledAppointmentViewModel.ScheduledAppointmentStage mStage;
    protected Appointment mScheduledAppointment;
    protected Appointment mTempAppointment;
    protected BaseProfileManager mProfileManger;
    protected String mSource;
    /**
     * These observers are kept in fields so that onCleared can detach them if the view model is
     * cleared before the data arrives.
     */
    private Observer<DataStatus> mAdvisorInfoObserver;
    private Observer<DataStatus> mProfileInfoObserver;

    /**
     * True while a cancel request is in flight. postValue lets the request callbacks update it
     * from any thread.
     */
    public MutableLiveData<Boolean> mIsCancelAppointmentLoading = new MutableLiveData<>();

    /**
     * The order matters here, because initiateAppointment dereferences mAdvisorManager and
     * mAdvisorInfo right away.
     */
    @Override
    public void initializeModel() {
        mProfileManger = AppointmentViewModelUtil.getProfileManager();
        mAdvisorManager = AppointmentViewModelUtil.getAdvisorManager();
        mAdvisorInfo = AppointmentViewModelUtil.getAdvisorInfo();
        initiateAppointment();
    }

    /**
     * Sends the cancel request with mSource. On success it stores the returned appointment, marks
     * the CANCEL stage and routes to the schedule screen. On failure it only stops loading and
     * records the message, and pushes no screen.
     */
    public void cancelAppointment(String appointmentId)
    {
        mErrorMessage = null;
        mIsCancelAppointmentLoading.postValue(true);
        AppointmentManager.OnAppointmentRequestListener listener = new AppointmentManager.OnAppointmentRequestListener() {
            @Override
            public void onAppointmentRequestComplete(Appointment appointment) {
                mIsCancelAppointmentLoading.postValue(false);
                isFlowFinished = true;
                mScheduledAppointment = appointment;
                mStage = ScheduledAppointmentViewModel.ScheduledAppointmentStage.SCHEDULED_APPOINTMENT_STAGE_CANCEL;
                // The cancel_appointment id maps in updateScreenForAction to
                // OPEN_SCHEDULE_APPOINTMENT pushed with true.
                updateScreenForAction(TextFormatter.resolveStringRes(ResourceIds.cancel_appointment));
            }

            @Override
            public void onAppointmentRequestError(List<PCError> errorList, String errorMessage) {
                mIsCancelAppointmentLoading.postValue(false);
                mErrorMessage = errorMessage;
            }
        };

        AppointmentManager.getInstance().cancelAppointment(appointmentId, mSource, listener);
    }

    /**
     * Only an advisor whose status is "ASSIGNED", compared case-insensitively, triggers the
     * appointment lookup. Missing advisor info or any other status goes straight to setup for a
     * new appointment.
     */
    public void checkAndOpenAppointmentScreen() {
        // With an assigned advisor, show the scheduled appointment if there is one
        if (mAdvisorInfo != null && "ASSIGNED".equalsIgnoreCase(mAdvisorInfo.status)) {
            AppointmentManager.getInstance().getAppointments(new AppointmentManager.OnAppointmentRequestListener() {
                @Override
                public void onAppointmentRequestComplete(Appointment appointment) {
                    // A null result means there is no existing appointment, so setup opens for a
                    // new appointment rather than an update.
                    if (appointment == null) {
                        openAppointmentSetup(false);
                    } else {
                        mScheduledAppointment = appointment;
                        mStage = ScheduledAppointmentViewModel.ScheduledAppointmentStage.SCHEDULED_APPOINTMENT_STAGE_DETAIL;
                        pushScreen(AppointmentScreen.OPEN_SCHEDULE_APPOINTMENT.ordinal(), true);
                    }
                }

                @Override
                public void onAppointmentRequestError(List<PCError> errorList, String errorMessage) {
                    // The ERROR screen shows this message through AppointmentErrorFragment.
                    mErrorMessage = errorMessage;
                    pushScreen(AppointmentScreen.ERROR.ordinal(), true);
                }
            });
        } else {
            openAppointmentSetup(false);
        }
    }

    public void initiateAppointment(){
        // If advisor info has loaded, start the appointment flow, if not, call API, then start flow
        if(mAdvisorManager.isAdvisorInfoLoaded()){
            // isSalesAdvisor becomes true only when there is a sales advisor and no service
            // advisor. With both, it is false. With neither, it keeps its previous value.
            if(mAdvisorInfo.hasServiceAdvisor() || mAdvisorInfo.hasSalesAdvisor()) {
                isSalesAdvisor = !mAdvisorInfo.hasServiceAdvisor();
            }
            startAppointmentFlow();
        }else{
            // observeForever is not bound to a lifecycle, so the observer removes itself once the
            // info is loaded. It ignores status changes that occur before then.
            mAdvisorManager.advisorInfoDataStatus.observeForever(mAdvisorInfoObserver = new Observer<DataStatus>() {
                @Override
                public void onChanged(DataStatus dataStatus) {
                    if(mAdvisorManager.isAdvisorInfoLoaded()){
                        mAdvisorManager.advisorInfoDataStatus.removeObserver(this);
                        startAppointmentFlow();
                    }
                }
            });

            // Registering the observer before the query means a status change caused by the query
            // still reaches it.
            AppointmentViewModelUtil.queryAdvisor();
        }
    }

    /**
     * While changing an appointment on the schedule screen, back resets the stage to DETAIL before
     * the base class handles navigation.
     */
    @Override
    public boolean onBackPressed() {
        if (mStage == ScheduledAppointmentViewModel.ScheduledAppointmentStage.SCHEDULED_APPOINTMENT_STAGE_CHANGE &&
                getAppointmentScreen(getScreen()) == AppointmentScreen.OPEN_SCHEDULE_APPOINTMENT) {
            mStage = ScheduledAppointmentViewModel.ScheduledAppointmentStage.SCHEDULED_APPOINTMENT_STAGE_DETAIL;
        }

        return super.onBackPressed();
    }

    /**
     * The flag is stored so that updateScreenForAction can pass !isUpdateAppointment to pushScreen
     * for the setup screen.
     */
    public void openAppointmentSetup(boolean isUpdateAppointment) {
        mIsUpdateAppointment = isUpdateAppointment;
        isCreatingNewAppointment = !mIsUpdateAppointment;
        updateScreenForAction(TextFormatter.resolveStringRes(ResourceIds.schedule_appointment));
    }

    /**
     * Stores the same flags as openAppointmentSetup, but the peer comparison screen is always
     * pushed with true.
     */
    public void openPeerComparison(boolean isUpdateAppointment){
        mIsUpdateAppointment = isUpdateAppointment;
        isCreatingNewAppointment = !mIsUpdateAppointment;
        updateScreenForAction(TextFormatter.resolveStringRes(ResourceIds.peer_comparison));
    }

    /**
     * Keys that are present overwrite fields and absent keys leave prior values. Disclaimer, id,
     * component and template values are URI-decoded, while title, resource, summary and action
     * label are taken as they are.
     */
    public void processArguments(Bundle bundle) {

        if (bundle == null) {
            return;
        }

        Map<String, String> map = (Map<String, String>) bundle.getSerializable("NAVIGATION_URI_QUERY");
        if (map == null) {
            return;
        }

        if (!map.isEmpty()) {
            if (map.containsKey("screen_title")) {
                appointmentScreenTitle = map.get("screen_title");
            }
            if (map.containsKey("title")) {
                messageTitle = map.get("title");
            }
            if (map.containsKey("resource")) {
                messageResource = map.get("resource");
            }
            if (map.containsKey("summary")) {
                messageSummary = map.get("summary");
            }
            if (map.containsKey("action_label")) {
                messageActionLabel = map.get("action_label");
            }
            if (map.containsKey("disclaimer_title")) {
                messageDisclaimerTitle = map.get("disclaimer_title");
            }
            if (map.containsKey("disclaimer_content")) {
                messageDisclaimerContent = Uri.decode(map.get("disclaimer_content"));
            }
            if (map.containsKey("disclaimer_url")) {
                messageDisclaimerLink = Uri.decode(map.get("disclaimer_url"));
            }

            String user_message_id = null;
            if (map.containsKey("user_message_id")) {
                user_message_id = Uri.decode(map.get("user_message_id"));
            }

            String analyticsComponent = null;
            if (map.containsKey("component")) {
                analyticsComponent = Uri.decode(map.get("component"));
            }

            String userMessageTemplate = null;
            if (map.containsKey("user_message_template")) {
                userMessageTemplate = Uri.decode(map.get("user_message_template"));
            }

            // A view is tracked and the message marked viewed only when both the id and the
            // template are non-empty. An empty component defaults to "Notifications". A
            // non-numeric id throws NumberFormatException out of this method.
            if (!TextUtils.isEmpty(user_message_id) && !TextUtils.isEmpty(userMessageTemplate)) {
                if (TextUtils.isEmpty(analyticsComponent)) {
                    analyticsComponent = "Notifications";
                }
                AnalyticsTracker.getInstance().trackUserMessageView(
                        AppContext.getAppContext(),
                        analyticsComponent,
                        Long.valueOf(user_message_id),
                        appointmentScreenTitle,
                        userMessageTemplate,
                        null,
                        ((analyticsComponent != null ? analyticsComponent : "")
                                .equalsIgnoreCase("User Message Post Login Action")
                                ? "post-login-action" : "notifications"));
                // Uses the same comparison: "POST_LOGIN_ACTION" for post-login messages, otherwise
                // null.
                String updateSource = (analyticsComponent == null ? "" : analyticsComponent)
                        .equalsIgnoreCase("User Message Post Login Action")
                        ? "POST_LOGIN_ACTION" : null;
                MessageManager.getInstance(AppContext.getAppContext()).updateUserMessageId(
                        Long.parseLong(user_message_id),
                        Collections.singletonList("markViewed"), updateSource, null);
            }
        }
    }

    /**
     * The checks run in a fixed order: qualification, then profile loaded, then the country code,
     * then peer comparison eligibility. Only the last check reaches the appointment lookup.
     */
    public void startAppointmentFlow() {
        if (!AppointmentViewModelUtil.userNotQualified()) {
            // Wait for the profile info before checking the user's country
            if (mProfileManger.isProfileInfoLoaded()) {
                // A "CA" country code, compared case-insensitively, ends the flow on the error
                // screen with the phone message.
                if ("CA".equalsIgnoreCase(mProfileManger.getCountryCode())) {
                    mErrorMessage = TextFormatter.getString(
                            ResourceIds.appointment_phone_error_message);
                    pushScreen(AppointmentScreen.ERROR.ordinal(), true);
                } else {
                    boolean hasRecommendedComparison = false;

                    Person person = PersonManager.getInstance().getMainPerson();
                    Double valueInvestableAssets = person.investableAssets.userInputInvestableAssets;

                    // A comparison is recommended only for the interjection onboarding source,
                    // with user-entered investable assets present, and when the age and assets
                    // pass the eligibility check.
                    if (AppointmentUtils.isInterjectionOnboard(mSource)
                            && valueInvestableAssets != null
                            && PeerComparisonUtils.INSTANCE.isEligibleForPeerComparison(
                            person.age, valueInvestableAssets)) {
                        hasRecommendedComparison = true;
                    }

                    boolean isPeerComparisonExperiment = false;
                    if (hasRecommendedComparison) {
                        // The test group is recorded and the experiment flag read only for
                        // recommended users, so all others always go to
                        // checkAndOpenAppointmentScreen.
                        String testGroup = RemoteConfigManager.getInstance().getPeerComparisonGroupId();
                        AnalyticsTracker.getInstance().setTestGroup(AppContext.getAppContext(), testGroup);
                        isPeerComparisonExperiment = RemoteConfigManager.getInstance().isPeerComparisonExperiment();
                    }

                    if (isPeerComparisonExperiment) {
                        openPeerComparison(false);
                    } else {
                        checkAndOpenAppointmentScreen();
                    }
                }
            } else {
                // Once profile info loads, the whole method runs again, which repeats the
                // qualification check before the country and comparison checks.
                mProfileManger.profileInfoDataStatus.observeForever(mProfileInfoObserver = new Observer<DataStatus>() {
                    @Override
                    public void onChanged(DataStatus dataStatus) {
                        if (mProfileManger.isProfileInfoLoaded()) {
                            // Now that profile info is loaded, remove the observer
                            mProfileManger.profileInfoDataStatus.removeObserver(this);
                            startAppointmentFlow();
                        }
                    }
                });

                AppointmentViewModelUtil.queryUserProfile();
            }
        } else {
            mErrorMessage = TextFormatter.getString(
                    ResourceIds.appointment_qualify_error_message);
            pushScreen(AppointmentScreen.ERROR.ordinal(), true);
        }
    }

    /**
     * Maps a resolved string id to a screen. continue and cancel_appointment go to the schedule
     * screen, time goes to review, schedule_appointment goes to setup with !mIsUpdateAppointment,
     * change_appointment goes to the schedule screen with false, and peer_comparison goes to peer
     * comparison. Any other id does nothing.
     */
    public void updateScreenForAction(Integer action) {
        if (action == TextFormatter.resolveStringRes(ResourceIds.btn_continue) ||
                action == TextFormatter.resolveStringRes(ResourceIds.cancel_appointment)) {
            pushScreen(AppointmentScreen.OPEN_SCHEDULE_APPOINTMENT.ordinal(), true);
        } else if (action == TextFormatter.resolveStringRes(ResourceIds.time)) {
            pushScreen(AppointmentScreen.OPEN_REVIEW_APPOINTMENT.ordinal(), true);
        } else if (action == TextFormatter.resolveStringRes(ResourceIds.schedule_appointment)) {
            pushScreen(AppointmentScreen.OPEN_APPOINTMENT_SETUP.ordinal(), !mIsUpdateAppointment);
        } else if (action == TextFormatter.resolveStringRes(ResourceIds.change_appointment)) {
            pushScreen(AppointmentScreen.OPEN_SCHEDULE_APPOINTMENT.ordinal(), false);
        } else if (action == TextFormatter.resolveStringRes(ResourceIds.peer_comparison)) {
            pushScreen(AppointmentScreen.OPEN_PEER_COMPARISON.ordinal(), true);
        }
    }

    /**
     * An ordinal outside 0–5 throws ArrayIndexOutOfBoundsException, and a null Integer throws
     * NullPointerException on unboxing.
     */
    public static AppointmentScreen getAppointmentScreen(Integer ordinal) {
        return AppointmentScreen.values()[ordinal];
    }

    /**
     * A title is required, plus content or a link. For example, a title with a link only gives
     * true, while content and a link without a title give false.
     */
    public boolean hasDisclaimer() {
        return !TextUtils.isEmpty(messageDisclaimerTitle) &&
                (!TextUtils.isEmpty(messageDisclaimerContent) ||
                        !TextUtils.isEmpty(messageDisclaimerLink));
    }

    /**
     * True when headers are allowed and at least one of title, resource or summary is non-empty.
     */
    public boolean isMessageHeader() {
        return isMessageHeaderAllowed && (!TextUtils.isEmpty(messageTitle) ||
                !TextUtils.isEmpty(messageResource) ||
                !TextUtils.isEmpty(messageSummary));
    }

    /**
     * Forever observers would otherwise keep holding this view model after it is cleared. Each
     * observer is removed only if it was ever created.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        if (mAdvisorInfoObserver != null) {
            mAdvisorManager.advisorInfoDataStatus.removeObserver(mAdvisorInfoObserver);
        }
        if (mProfileInfoObserver != null) {
            mProfileManger.profileInfoDataStatus.removeObserver(mProfileInfoObserver);
        }
    }
}
