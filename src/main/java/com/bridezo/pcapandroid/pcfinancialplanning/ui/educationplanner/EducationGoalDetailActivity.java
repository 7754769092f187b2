/*
 * Hosts the education goal screens in one activity and picks the first screen from the launch
 * intent. The static factories build intents that carry an EducationGoalDetailType ordinal plus
 * flags and the goal key. onCreate sets up the activity-scoped controller view model, waits for
 * college planner data if it is still refreshing, and then turns that ordinal into a controller
 * action. The activity registers as the controller's screen-change listener. Each screen id it
 * receives becomes a fragment added with the controller's shared arguments, after the intent
 * extras are merged into them.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.educationplanner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bridezo.pcapandroid.core.model.DataStatus;
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;
import com.bridezo.pcapandroid.core.ui.contentview.PCViewModel;
import com.bridezo.pcapandroid.pcfinancialplanning.manager.EducationPlannerManager;
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlannerProfile;
import com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner.RPEducationGoalOverviewFragment;

import java.util.EnumSet;

public class EducationGoalDetailActivity extends TimeoutToolbarActivity implements PCViewModel.ScreenChangeListener {
    private EducationGoalDetailControllerViewModel mControllerViewModel;
    /**
     * Intent extra and argument keys shared with this flow's fragments; EPSelectPersonFragment
     * reads the legacy, goal key and edit flags.
     */
    public static final String EP_LEGACY_GOAL = "isLegacyGoal";
    public static final  String EP_MY_LIFE_GOAL_KEY = "myLifeGoalKey";
    public static final  String EP_EDIT_GOAL_FLOW = "isEditGoalFlow";
    public static final  String EP_NEW_GOAL_FLOW = "isNewGoalFlow";
    public static final  String EP_EDIT_CONTRIBUTION_FLOW = "isEditContributionFlow";
    public static final String EP_SOURCE_EDUCATION_PLANNER = "sourceEducationPlanner";

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller is created before any navigation, since handleNavigation and
        // screenChanged both use it.
        initialize();
        initializeViewModel();
        // Keeps the keyboard hidden on entry and pans the window instead of resizing it when the
        // keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        createContentView();
        setBarBackgroundColor(false);


        // If college planner data is mid-refresh, navigation waits behind a loader until the
        // status includes REFRESHED. Otherwise it happens at once.
        if (EducationPlannerManager.getInstance()
                .getCollegePlannerDataStatus()
                .contains(DataStatus.REFRESHING)) {
            displayLoader(true);
            LiveData<EnumSet<DataStatus>> collegePlannerDataStatusLiveData =
                    EducationPlannerManager.getInstance().getCollegePlannerDataStatusLiveData();

            collegePlannerDataStatusLiveData.observe(
                    this,
                    new Observer<EnumSet<DataStatus>>() {
                        @Override
                        public void onChanged(EnumSet<DataStatus> dataStatus) {
                            if (dataStatus.contains(DataStatus.REFRESHED)) {
                                // The observer removes itself on the first REFRESHED status, so
                                // this observer triggers navigation once even if the status
                                // changes again.
                                collegePlannerDataStatusLiveData.removeObserver(this);
                                displayLoader(false);
                                handleNavigation();
                            }
                        }
                    });
        } else {
            handleNavigation();
        }
    }

    private void handleNavigation() {
        Intent intent = getIntent();
        if (intent != null) {
            // The extra key is the enum's simple class name, and the value is an ordinal. -1 means
            // the extra is absent, and an ordinal at or past the number of constants is ignored.
            // For example, startNewGoal stores SELECT_PERSON.ordinal(), which is 2, so values[2]
            // yields SELECT_PERSON and the controller is asked for the select-person screen.
            int position = intent.getIntExtra(EducationGoalDetailType.class.getSimpleName(), -1);
            if (position > -1) {
                Bundle extras = new Bundle();
                extras.putInt(EducationGoalDetailType.class.getSimpleName(), position);
                EducationGoalDetailType[] values = EducationGoalDetailType.values();
                if (position < values.length) {
                    EducationGoalDetailType educationGoalDetailType = values[position];
                    mControllerViewModel.updateScreenForAction(educationGoalDetailType);
                }
            }
        }
    }

    private void initializeViewModel() {
        // Scoped to this activity, so fragments that ask ViewModelProvider with the activity get
        // this same instance.
        mControllerViewModel = new ViewModelProvider(this).get(EducationGoalDetailControllerViewModel.class);
        mControllerViewModel.setScreenChangeListener(this);
        mControllerViewModel.initializeModel();
    }

    /**
     * screenId is an ordinal of EducationGoalDetailScreen, not of EducationGoalDetailType.
     */
    @Override public void screenChanged(Integer screenId) {
        Intent intent = getIntent();
        // Intent extras are merged into the shared bundle on every screen change. Bundle.putAll
        // replaces existing keys, so any value stored under an intent key is reset to the intent's
        // value.
        mControllerViewModel.getSharedArguments().putAll(intent.getExtras());

        EducationGoalDetailControllerViewModel.EducationGoalDetailScreen screen = EducationGoalDetailControllerViewModel.getEducationGoalDetailScreen(screenId);
        switch (screen) {
            // SCREEN_NONE closes the activity. The select-person screen is added as the root
            // fragment for a new start and with addFragment for the edit variant. Every fragment
            // is passed the controller's shared bundle.
            case SCREEN_NONE:
                finish();
                break;
            case SCREEN_GOAL_OVERVIEW:
                addRootFragment(new EPEducationGoalOverviewFragment(), mControllerViewModel.getSharedArguments());
                break;
            case SCREEN_RP_GOAL_OVERVIEW:
                addFragment(new RPEducationGoalOverviewFragment(), mControllerViewModel.getSharedArguments());
                break;
            case SCREEN_SELECT_PERSON:
                addRootFragment(new EPSelectPersonFragment(), mControllerViewModel.getSharedArguments());
                break;
            case SCREEN_SELECT_PERSON_EDIT:
                addFragment(new EPSelectPersonFragment(), mControllerViewModel.getSharedArguments());
                break;
            case SCREEN_GOAL_FUNDING:
                addFragment(new EPGoalFundingFragment(), mControllerViewModel.getSharedArguments());
                break;
            case SCREEN_FIND_COLLEGE:
                addFragment(new EPCollegeFinderFragment(), mControllerViewModel.getSharedArguments());
                break;
            case SCREEN_GOAL_CONTRIBUTION:
                addFragment(new PCEPGoalContributionFragment(), mControllerViewModel.getSharedArguments());
                break;
            case SCREEN_SELECT_ACCOUNT:
                addFragment(new PCEPAccountSelectionFragment(), mControllerViewModel.getSharedArguments());
                break;
        }
    }

    /**
     * Opens the activity on the goal overview for an existing goal. collegePlannerGoal and its
     * collegeGoal must be non-null, since the goal key is read from them.
     */
    public static Intent startGoalOverview(Context context, CollegePlannerProfile.CollegePlannerGoal collegePlannerGoal, boolean sourceEducationPlanner, String userMilestoneId) {
        Intent intent = new Intent(context, EducationGoalDetailActivity.class);
        intent.putExtra(EducationGoalDetailType.class.getSimpleName(), EducationGoalDetailType.GOAL_OVERVIEW.ordinal());
        intent.putExtra(EP_SOURCE_EDUCATION_PLANNER, sourceEducationPlanner);
        intent.putExtra(EP_MY_LIFE_GOAL_KEY, collegePlannerGoal.collegeGoal.mylifeGoalKey);
        intent.putExtra("userMilestoneId", userMilestoneId);
        return intent;
    }

    /**
     * Starts the select-person screen for a goal that does not exist yet. No goal key is set, so
     * EPSelectPersonFragment falls back to an empty key.
     */
    public static  Intent startNewGoal(Context context, boolean sourceEducationPlanner) {
        Intent intent = new Intent(context, EducationGoalDetailActivity.class);
        intent.putExtra(EducationGoalDetailType.class.getSimpleName(), EducationGoalDetailType.SELECT_PERSON.ordinal());
        intent.putExtra(EP_SOURCE_EDUCATION_PLANNER, sourceEducationPlanner);
        intent.putExtra(EP_NEW_GOAL_FLOW, true);
        return intent;
    }

    /**
     * Uses the select-person screen as the first screen but sets the edit flag and passes the goal
     * key and legacy flag for the fragment to read.
     */
    public static  Intent startGoalEdit(Context context, String goalKey, boolean sourceEducationPlanner, boolean isLegacyGoal) {
        Intent intent = new Intent(context, EducationGoalDetailActivity.class);
        intent.putExtra(EducationGoalDetailType.class.getSimpleName(), EducationGoalDetailType.SELECT_PERSON.ordinal());
        intent.putExtra(EP_MY_LIFE_GOAL_KEY, goalKey);
        intent.putExtra(EP_EDIT_GOAL_FLOW, true);
        intent.putExtra(EP_LEGACY_GOAL, isLegacyGoal);
        intent.putExtra(EP_SOURCE_EDUCATION_PLANNER, sourceEducationPlanner);
        return intent;
    }
}
