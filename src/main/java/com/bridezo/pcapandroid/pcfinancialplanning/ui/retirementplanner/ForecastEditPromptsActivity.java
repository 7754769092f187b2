/*
 * Hosts the forecast edit flow: the launching intent carries a ForecastEditType position as an int
 * extra, and handleNavigation hands the matching type to the controller view model. The view model
 * pushes a screen ordinal, which screenChanged decodes to either place a fragment or finish with
 * RESULT_OK. When it finishes, it returns the launching intent with flag extras added. If forecast
 * data is still refreshing at creation, navigation waits for a REFRESHED status.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bridezo.pcapandroid.core.model.DataStatus;
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;
import com.bridezo.pcapandroid.core.ui.contentview.PCViewModel;
import com.bridezo.pcapandroid.pcfinancialplanning.manager.ForecastManager;
import com.bridezo.pcapandroid.pcfinancialplanning.ui.firstusequestions.PCEmpowerMTREnrollmentFragment;
import com.bridezo.pcapandroid.pcfinancialplanning.ui.firstusequestions.PCEmpowerMTREnrollmentFragment.Companion.CallingFeature;

import java.util.EnumSet;

import app.helpers.AppLauncher;

public class ForecastEditPromptsActivity extends TimeoutToolbarActivity implements PCViewModel.ScreenChangeListener {

    /**
     * The extra is read as a declaration position, so 7 yields EDIT_GOAL and the view model pushes
     * screen ordinal 5. A missing extra (-1) or a value of 23 or more pushes nothing. The method
     * needs mControllerViewModel to be set already.
     */
    private void handleNavigation() {
        Intent options = getIntent();
        if (options != null) {
            int action = options.getIntExtra(ForecastEditType.class.getSimpleName(), -1);
            if (action > -1) {
                Bundle data = new Bundle();
                data.putInt(ForecastEditType.class.getSimpleName(), action);
                ForecastEditType[] types = ForecastEditType.values();
                if (action < types.length) {
                    ForecastEditType editType = ForecastEditType.values()[action];
                    mControllerViewModel.updateScreenForAction(editType);
                }
            }
        }
    }

    /**
     * Obtained through ViewModelProvider scoped to this activity, so it outlives configuration
     * changes; it is null until initializeViewModel runs.
     */
    private ForecastEditPromptsControllerViewModel mControllerViewModel;
    /** Initializes the model objects **/
    private void initializeViewModel() {
        mControllerViewModel = new ViewModelProvider(this).get(ForecastEditPromptsControllerViewModel.class);
        // Registered here, before handleNavigation makes any updateScreenForAction call.
        mControllerViewModel.setScreenChangeListener(this);
        mControllerViewModel.initializeModel();
    }

    /**
     * Passes the step's ordinal under the same key that screenChanged uses for the FIRST_USE
     * screen.
     */
    public void addFirstUseFragment(ForecastManager.ForecastFirstUseStep firstUseStep){
        Bundle data = new Bundle();
        data.putInt(ForecastManager.ForecastFirstUseStep.class.getSimpleName(), firstUseStep.ordinal());
        addFragment(new ForecastFirstUseStepFragment(), data);
    }

    @Override
    public void onBackPressed() {
        // The view model is told first, before the framework pops the back stack or finishes the
        // activity.
        mControllerViewModel.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
        // Must come before handleNavigation, which runs either later in this method or from the
        // status observer.
        initializeViewModel();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        createContentView();
        setBarBackgroundColor(false);

        // If data is mid-refresh, the loader stays up and navigation waits; otherwise the first
        // screen is chosen at once.
        if (ForecastManager.getInstance().getMyLifeDataStatus().contains(DataStatus.REFRESHING)) {
            displayLoader(true);
            final LiveData<EnumSet<DataStatus>> dataStatusLiveData = ForecastManager.getInstance().getMyLifeDataStatusLiveData();
            dataStatusLiveData.observe(this, new Observer<EnumSet<DataStatus>>() {
                @Override
                public void onChanged(EnumSet<DataStatus> dataStatus) {
                    if (dataStatus.contains(DataStatus.REFRESHED)) {
                        // Removing the observer here makes navigation run only once, even if later
                        // refreshes report REFRESHED again.
                        dataStatusLiveData.removeObserver(this);
                        displayLoader(false);
                        handleNavigation();
                    }
                }
            });
        }else {
            handleNavigation();
        }
    }

    @Override
    public void screenChanged(Integer newScreen) {
        Intent intent = getIntent();
        // Every fragment gets the original edit type value under the same key, or -1 if the intent
        // had none.
        int action = intent.getIntExtra(ForecastEditType.class.getSimpleName(), -1);
        Bundle data = new Bundle();
        data.putInt(ForecastEditType.class.getSimpleName(), action);

        // The int is a ForecastEditPromptsScreen ordinal, not a ForecastEditType value.
        switch (ForecastEditPromptsControllerViewModel.getForecastEditPromptsScreen(newScreen)) {
            case EDIT_PROFILE:
                addRootFragment(new ForecastEditProfileFragment(), data);
                break;

            case FIRST_USE: {
              // Classic builds show step fragments: the PERSONAL_INFO step replaces the stack as
              // root, and any later step is added on top. Other builds show the enrollment
              // fragment instead.
              if (AppLauncher.isClassicBuild()){
                  data.putInt(ForecastManager.ForecastFirstUseStep.class.getSimpleName(), mControllerViewModel.getCurrentStep().ordinal());
                if (mControllerViewModel.getCurrentStep() == ForecastManager.ForecastFirstUseStep.PERSONAL_INFO) {
                    addRootFragment(new ForecastFirstUseStepFragment(), data);
                } else {
                    addFragment(new ForecastFirstUseStepFragment(), data);
                }
              } else {
                  addRootFragment(new PCEmpowerMTREnrollmentFragment(), PCEmpowerMTREnrollmentFragment.getFragmentArguments(false, CallingFeature.RP.name()));
              }
                break;
            }
            case FIRST_USE_DISMISS: {
                // The result is the launching intent itself, so the caller gets its own extras
                // back.
                setResult(RESULT_OK, intent);
                finish();
                break;
            }

            case FIRST_USE_FINISH: {
                // Unlike FIRST_USE_DISMISS, this case clears the first-time forecast flag before
                // returning.
                ForecastManager.getInstance().setShowfirstTimeForecastExperience(false);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }

            case ADD_GOAL: {
                addRootFragment(new ForecastAddGoalFragment(), data);
                break;
            }

            case EDIT_GOAL: {
                // disablePreview defaults to false when the launching intent lacks it.
                data.putString("goalKey", intent.getStringExtra("goalKey"));
                data.putBoolean("disablePreview", intent.getBooleanExtra("disablePreview", false));
                addRootFragment(new ForecastEditGoalFragment(), data);
                break;
            }

            case EDIT_ASSUMPTIONS: {
                addRootFragment(new ForecastEditAssumptionsFragment(), data);
                break;
            }

            case GOAL_UPDATE_PREVIEW: {
                // Preview results carry PREVIEW and whatIf, and save results carry SAVE.
                // GOAL_UPDATED or GOAL_REMOVED tells the caller which change was made.
                intent.putExtra("PREVIEW", true);
                intent.putExtra("whatIf", true);
                intent.putExtra("GOAL_UPDATED", true);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }

            case GOAL_UPDATE_SAVE: {
                intent.putExtra("SAVE", true);
                intent.putExtra("GOAL_UPDATED", true);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }

            case GOAL_REMOVE_PREVIEW: {
                intent.putExtra("PREVIEW", true);
                intent.putExtra("whatIf", true);
                intent.putExtra("GOAL_REMOVED", true);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }

            case GOAL_REMOVE_SAVE: {
                intent.putExtra("SAVE", true);
                intent.putExtra("GOAL_REMOVED", true);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }

            case GOAL_PREVIEW: {
                intent.putExtra("PREVIEW", true);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }

            case GOAL_SAVE: {
                intent.putExtra("SAVE", true);
                // PERSON_UPDATED is added only when hasPersonUpdate was set true on the shared
                // view model.
                if (mControllerViewModel.hasPersonUpdate()) {
                    intent.putExtra("PERSON_UPDATED", true);
                }
                setResult(RESULT_OK, intent);
                finish();
                break;
            }

            case ASSUMPTIONS_PREVIEW: {
                intent.putExtra("PREVIEW", true);
                intent.putExtra("whatIf", true);
                if (mControllerViewModel.hasPersonUpdate()) {
                    intent.putExtra("PERSON_UPDATED", true);
                }
                setResult(RESULT_OK, intent);
                finish();
                break;
            }

            case EDIT_PROFILE_NEW_SPOUSE: {
                data.putLong("personId", mControllerViewModel.getPersonId());
                addFragment(new ForecastNewSpouseStepBaseFragment(), data);
                break;
            }

            case EDIT_PROFILE_NEW_SPOUSE_STEP: {
                // Same fragment as EDIT_PROFILE_NEW_SPOUSE, but told to open at the INCOME_SOURCE
                // step by its ordinal.
                ForecastNewSpouseStepBaseFragment incomeSourceFragment = new ForecastNewSpouseStepBaseFragment();
                data.putLong("personId", mControllerViewModel.getPersonId());
                data.putInt(ForecastNewSpouseStepBaseFragment.ForecastNewSpouseStep.class.getSimpleName(), ForecastNewSpouseStepBaseFragment.ForecastNewSpouseStep.INCOME_SOURCE.ordinal());
                addFragment(incomeSourceFragment, data);
                break;
            }
            case EDIT_PROFILE_LIST: {
                data.putLong("personId", mControllerViewModel.getPersonId());
                addFragment(new ForecastEditProfileStepFragment(), data);
                break;
            }
            case EDIT_PROFILE_ADD_CHILD: {
                // No personId is passed; only the relationship string sets the form's purpose.
                data.putString("relationship", "CHILD");
                addFragment(new ForecastEditProfileStepFragment(), data);
                break;
            }

            case FINISH:
                // onBackPressed notifies the view model and runs the framework back handling
                // before a new profile fragment becomes root.
                onBackPressed();
                addRootFragment(new ForecastEditProfileFragment(), data);
                break;
            default: break;
        }
    }
}
