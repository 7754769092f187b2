/*
 * Runs a two-step onboarding form driven by WelcomeIGControllerViewModel. Each integer that the
 * model's screen LiveData emits is mapped to a step: the first step becomes the root fragment and
 * the second is added after it. When the model reports completion, the activity stores an OK
 * result carrying EXTRA_RETURN_RESULT. For a user without an appointment whose investable assets
 * pass a remote-config check, it first looks up appointment types and availabilities and may
 * broadcast a deep link to an advisor prompt. Every completion path ends in finish(), which relies
 * on fIsFinish to keep that result.
 */
package com.bridezo.pcapandroid.ui.forms.welcomeigform;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.manager.RemoteConfigManager;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.model.person.calculatedOrUserValue.CalculatedOrUserValue;
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;
import com.bridezo.pcapandroid.core.ui.fragment.FragmentNavigationInterceptor;
import com.bridezo.pcapandroid.manager.LoginManager;
import com.bridezo.pcapandroid.pcadvisor.manager.AppointmentManager;
import com.bridezo.pcapandroid.pcadvisor.model.Appointment;
import com.bridezo.pcapandroid.pcadvisor.model.AppointmentType;

import app.core.SingularAnalytics;
import appointments.AppointmentUtils;

import java.util.List;

import app.helpers.DeepLinkRouter;
import app.helpers.TextFormatter;

public class WelcomeIGActivity extends TimeoutToolbarActivity {
    /**
     * Set only once the completion screen has stored its own result; finish() checks it so that
     * result is not replaced by an empty one.
     */
    private boolean fIsFinish;
    private WelcomeIGControllerViewModel controllerViewModel;
    @Override
    public void onBackPressed(){
        // The back press goes to the topmost fragment first, taken as the last entry in the
        // fragment manager's list. Default handling is skipped only if that fragment is an
        // interceptor that claims the press.
        boolean shouldInterceptBackPress = false;
        Fragment currFragment;
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (!fragments.isEmpty()) {
            currFragment = fragments.get(fragments.size() - 1);
            if (currFragment instanceof FragmentNavigationInterceptor) {
                FragmentNavigationInterceptor interceptor = (FragmentNavigationInterceptor) currFragment;
                shouldInterceptBackPress = interceptor.shouldInterceptBackPress();
                if (shouldInterceptBackPress) {
                    interceptor.interceptBackPress();
                }
            }
        }
        if (!shouldInterceptBackPress) {
            super.onBackPressed();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WelcomeIGActivity self = this;
        controllerViewModel = new ViewModelProvider(this).get(WelcomeIGControllerViewModel.class);
        // LiveData delivers values only while this activity is at least started, so registering
        // here, before the model is initialized, still receives the first screen.
        controllerViewModel.getScreenChangeLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                self.onScreenChanged(integer);
            }
        });
        initialize();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        createContentView();
        setBarBackgroundColor(false);
        // Cleared so that a finish before completion falls back to the plain OK result.
        fIsFinish = false;
        // Runs last, after the observer and content view are in place; the model's first screen
        // emission is what adds the first fragment.
        controllerViewModel.initializeModel();
    }
    public void onScreenChanged(Integer screenId) {
        WelcomeIGControllerViewModel.IGScreen screenVal = WelcomeIGControllerViewModel.IGScreen.Companion.fromIntValue(screenId);
        // Step one goes in as the root fragment and step two through addFragment; any other screen
        // value falls to default and does nothing.
        switch (screenVal) {
            case IG_STEP_ONE:
            {
                addRootFragment(new WelcomeIGFirstFragment(), new Bundle());
                break;
            }
            case IG_STEP_TWO: {
                addFragment(new WelcomeIGSecondFragment(), new Bundle());
                break;
            }
            case IG_COMPLETE: {
                // The result is set before any appointment lookup, so the caller gets it whichever
                // branch later calls finish.
                Intent resultData = new Intent();
                resultData.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                setResult(Activity.RESULT_OK, resultData);
                fIsFinish = true;
                if (shouldDisplayWelcomeIGAppointment()) {
                    AppointmentManager.getInstance().getAppointmentTypes(new AppointmentManager.GetEligibleMeetingsListener() {
                        @Override
                        public void getEligibleMeetingsComplete(List<AppointmentType> appointmentTypeArray) {
                            // Availabilities are fetched only when exactly one eligible type comes
                            // back; zero or several types finish at once with no prompt.
                            if (appointmentTypeArray.size() == 1) {
                                AppointmentUtils.fetchAvailabilities(
                                        "INTERJECTION_ONBOARD_QQ_MOBILE",
                                        appointmentTypeArray,
                                        null,
                                        appointmentTypeArray.get(0).appointmentType,
                                        BaseProfileManager.getInstance().getFunnelAttributes(),
                                        new AppointmentManager.GetAppointmentsListener() {
                                            @Override
                                            public void onGetAppointmentsComplete(List<Appointment> appointmentArray, int meetingId) {
                                                // The advisor prompt opens only if at least one
                                                // appointment is returned. The activity finishes
                                                // either way, and also on any lookup error.
                                                if (!appointmentArray.isEmpty()) {
                                                    openDefaultExperiment();
                                                }

                                                finish();
                                            }

                                            @Override
                                            public void onGetAppointmentsError(String errorMessage) {
                                                finish();
                                            }
                                        });
                            } else {
                                finish();
                            }
                        }

                        @Override
                        public void getEligibleMeetingsError(String errorMsg) {
                            finish();
                        }
                    });
                } else {
                    finish();
                }
                break;
            }
            default: break;
        }

    }

    @Override
    public void finish() {
        if( ! fIsFinish ){
            setResult(Activity.RESULT_OK, new Intent());
        }
        super.finish();
    }

    ///
    /// private methods
    ///

    private void openDefaultExperiment() {
        // Title, summary and image come from two thresholds. Assets below 1000000 use the general
        // texts with the plain appointment image, otherwise the pcg variants are used, and an age
        // above 50 picks the overage variant. Example: assets 250000 and age 55 give the overage
        // title and summary with the plain image; assets 2000000 and age 50 give the pcg title
        // with the underage image and summary, since 50 is not above 50.
        String title;
        int image;
        String description;

        Person person = PersonManager.getInstance().getMainPerson();

        if (person.investableAssets.getValue() < 1000000) {
            title = TextFormatter.getString(person.age > 50 ? R.string.appointment_title_overage : R.string.appointment_title_underage);
            description = TextFormatter.getString(person.age > 50 ? R.string.appointment_summary_overage : R.string.appointment_summary_underage);
            image = R.drawable.appointment;
        } else {
            title = TextFormatter.getString(R.string.appointment_title_pcg);
            image = person.age > 50 ? R.drawable.appointment_pcg_overage : R.drawable.appointment_pcg_underage;
            description = TextFormatter.getString(person.age > 50 ? R.string.appointment_summary_pcg_overage : R.string.appointment_summary_pcg_underage);
        }

        // Open Default Experiment deeplink
        Uri uri = DeepLinkRouter.buildSharedContentUri(
                "INTERJECTION_ONBOARD_QQ_MOBILE",
                TextFormatter.getString(R.string.congratulations_advisor_title),
                title,
                image,
                description,
                TextFormatter.getString(R.string.congratulations_advisor_action_label));
        // With a null URI nothing is broadcast and no analytics start event is tracked.
        if (uri != null) {
            AppNavigationManager.getInstance().broadcastPendingNavigation(WelcomeIGActivity.this, uri);
            SingularAnalytics.trackQqAppointmentStart(LoginManager.getInstance().getUserGUID(),
                    "INTERJECTION_ONBOARD_QQ_MOBILE");
        }

    }

    private boolean shouldDisplayWelcomeIGAppointment() {
        // A user who already has an appointment never gets the prompt.
        if (AppointmentManager.getInstance().hasAppointment()) {
            return false;
        }
        Person mainPerson = PersonManager.getInstance().getMainPerson();
        CalculatedOrUserValue investableAssets = mainPerson.investableAssets;
        // Needs a non-null assets value that holds a value, then leaves the decision on that
        // amount to remote config; the short-circuit keeps getValue from running on missing
        // assets.
        return (investableAssets != null
                && investableAssets.hasValue()
                && RemoteConfigManager.getInstance().shouldDisplayWelcomeQQAppointment(mainPerson.investableAssets.getValue()));
    }

}
