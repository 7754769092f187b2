/*
 * Builds the education planner screen entirely in code: a projection chart, a header bar with an
 * add button, a list of goals grouped by age, a loading spinner and a zero-state view. Once the
 * view exists, it observes forecast data status, and a refresh runs the college planner. The
 * planner result passes through updateCollegePlannerUI, which toggles the zero state, fills the
 * chart and list, and then resolves any goal key that arrived by deep link. Tapping a goal opens
 * its overview, or the edit screen for legacy goals. A tutorial runs only when a user milestone id
 * was passed in, and its current step is kept in PCEPTutorial's companion so it survives pause and
 * resume.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.educationplanner;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.DataStatus;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.ui.banner.BannerFragmentNavigationCode;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultListView;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.core.ui.tooltip.Tutorial;
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar;
import com.bridezo.pcapandroid.core.ui.widget.PCZeroStateView;
import com.bridezo.pcapandroid.pcfinancialplanning.manager.EducationPlannerManager;
import com.bridezo.pcapandroid.pcfinancialplanning.manager.ForecastManager;
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlanner;
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlannerProfile;
import com.bridezo.pcapandroid.pcfinancialplanning.ui.FPNavigationViewModel;
import com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner.AddGoalButton;
import com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner.EducationGoalSectionByAge;
import com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner.EducationPlannerGoalsListAdapter;

import app.resources3.DrawableResources;
import app.resources3.IdResources;
import app.resources3.ResourceIds;

import app.analytics2.AnalyticsTracker;

import app.core.ViewUtils2;

import app.util2.TextMeasurer;

import app.helpers.DemoMode;
import app.helpers.Dimens;
import app.helpers.FileDownloadTask;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;
import app.helpers.ViewTags;
import app.helpers.DialogHelper;

import chart.style.TextStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the tutorial's delegate, so each step change calls back into tutorialDidUpdateStep here.
 */
public class EducationGoalsFragment extends BaseFragment implements BannerFragmentNavigationCode, Tutorial.TutorialDelegate {
    private EducationPlannerManager educationManager;
    private LinearLayout containerView;
    private DefaultTextView goalTitleLabel;
    protected PCProgressBar loadingView;
    private AddGoalButton addGoalButton;
    private DefaultListView goalsView;
    private EducationGoalsChartView educationGoalsChartView;
    private EducationPlannerGoalsListAdapter goalsListAdapter;
    private FileDownloadTask downloader;
    private View zeroStateView;
    private PCEPTutorial tutorial;
    /**
     * Becomes true only when a planner result arrives, never on error; it gates deep-link handling
     * in readArguments and the start of the tutorial.
     */
    private boolean hasFinishedLoading = false;
    /**
     * True only when the planner returned a non-empty goal list; it chooses between the zero-state
     * and YOUR_GOAL tutorial steps.
     */
    private boolean hasData = false;
    /**
     * Goal key from a deep-link query, held until the list contains a goal with that key and
     * cleared only once that goal is opened.
     */
    private String goalKeyPendingEdit = null;
    /**
     * Recomputed only when there is data, so an empty result keeps whatever value an earlier load
     * left.
     */
    private boolean hasNonLegacyGoals = false;
    /**
     * Read once from the arguments; when empty, the tutorial never starts and is marked finished
     * after each load.
     */
    private String userMilestoneId;

    /**
     * Uses INVISIBLE rather than GONE, so the container and chart keep their layout space while
     * the zero-state view sits on top.
     */
    private void displayContainerView(boolean show) {
        containerView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        educationGoalsChartView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Launch screen to add goal.
     */
    private void startAddGoal() {
        AnalyticsTracker.getInstance().trackEvent(getContext(), "Add New Goal", null, "Education Planner", null);
        // The request code is the enum ordinal, so the result can be matched back to the flow that
        // was launched.
        startActivityForResult(EducationGoalDetailActivity.startNewGoal(getContext(), true), EducationGoalDetailType.SELECT_PERSON.ordinal());
    }

    @Override
    public void onDestroy() {
        if (downloader != null) {
            downloader.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Adds the header bar, a divider and the list to containerView in that order, and creates the
     * adapter that every later list lookup in this class reads.
     */
    public void createGoalsViews(Context context) {
        LinearLayout goalBarLayout = new LinearLayout(context);
        goalBarLayout.setOrientation(LinearLayout.HORIZONTAL);
        goalBarLayout.setGravity(Gravity.CENTER_VERTICAL);
        ViewHelper.setDefaultBackground(goalBarLayout);
        LinearLayout.LayoutParams goalBarLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerView.addView(goalBarLayout, goalBarLayoutParams);

        int padding = Dimens.companion.getPadding(context);

        goalTitleLabel = new DefaultTextView(context);
        goalTitleLabel.setId(ViewHelper.generateId());
        goalTitleLabel.setHeaderTitleSize();
        goalTitleLabel.setBold(true);
        goalTitleLabel.setText(TextFormatter.getString(ResourceIds.educational_goals));
        goalTitleLabel.setPadding(padding, padding, padding, padding);
        // Zero width with weight 1 lets the title take all remaining width, which pushes the add
        // button to the end of the bar.
        LinearLayout.LayoutParams layoutParamsTitle = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        goalBarLayout.addView(goalTitleLabel, layoutParamsTitle);

        View barView = new View(context);
        barView.setBackgroundColor(ThemeColors.getBorderTintByMode());
        // The divider is added to containerView, not to the bar, so it runs full width below the
        // header as a 2dp line.
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils2.dpToPxInt(context, 2));
        containerView.addView(barView, barParams);

        addGoalButton = new AddGoalButton(context);
        ViewTags.setTag("AddEducationGoalButton", addGoalButton);
        // Measures "Wg" to get the height of a line with both ascender and descender at the
        // default font size. That height is treated as dp and padding is added, giving a square
        // button; for example, a height of 20 at density 2 with padding 16 gives 40 + 16 = 56 px
        // per side.
        int textHeight = (int) TextMeasurer.measureText("Wg", new TextStyle(DefaultTextView.FONT_SIZE_DEFAULT)).size.getHeight();
        LinearLayout.LayoutParams layoutParamsGoal = new LinearLayout.LayoutParams(ViewUtils2.dpToPxInt(context, textHeight) + padding, ViewUtils2.dpToPxInt(context, textHeight) + padding);
        layoutParamsGoal.setMargins(padding, 0, padding, 0);
        goalBarLayout.addView(addGoalButton, layoutParamsGoal);
        addGoalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // if we're in Demo Mode prevent users from adding Education Goals.
                boolean isDemoMode = DemoMode.Companion.blockIfDemoMode(requireContext());
                // blockIfDemoMode returns true when it blocks the action, and in that case no add
                // flow is started.
                if (isDemoMode) {
                    return;
                }
                startAddGoal();
            }
        });

        goalsView = new DefaultListView(context);
        // Uses the framework list id, which getScrollingViewId also reports.
        goalsView.setId(android.R.id.list);
        ViewTags.setTag("GoalsListView", goalsView);
        goalsView.setEmptyViewLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        // Zero height with weight 1 lets the list fill whatever vertical space is left under the
        // chart, separator and header.
        containerView.addView(goalsView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        goalsListAdapter = new EducationPlannerGoalsListAdapter(context);
        goalsView.setAdapter(goalsListAdapter);
        goalsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onExistingGoalSelected(position);
            }
        });
    }

    public void createProjectionView(Context context) {
        educationGoalsChartView = new EducationGoalsChartView(context);
        // The chart gets a fixed height from the view itself and sits at the top, because
        // createProjectionView runs first in onCreateView.
        educationGoalsChartView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, educationGoalsChartView.getDefaultChartHeight()));
        educationGoalsChartView.setPadding(0, 0, 10, 0);
        containerView.addView(educationGoalsChartView);
    }

    public void createSeparatorView(Context context) {
        // The separator is 4dp tall, with a 6dp top margin that keeps it clear of the chart.
        int separatorHeight = ViewUtils2.dpToPxInt(context, 4);
        int separatorPaddingTop = ViewUtils2.dpToPxInt(context, 6);
        View separator = new View(context);
        separator.setBackgroundColor(ThemeColors.getBorderTintByMode());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, separatorHeight);
        params.setMargins(0, separatorPaddingTop, 0, 0); // (left, top, right, bottom)
        containerView.addView(separator, params);
    }

    public View createZeroStateView(Context context) {
        // The zero-state button starts the same add-goal flow as the header button.
        return PCZeroStateView.getZeroStateView(
                context,
                DrawableResources.img_zero_education_planner,
                ResourceIds.ep_zero_state_description,
                ResourceIds.ep_zero_state_button,
                (view) -> startAddGoal()
        );
    }

    public void displayLoader(boolean show) {
        loadingView.animate(show);
        // The spinner state and the container's enabled flag are always set opposite to each
        // other.
        containerView.setEnabled(!show);
    }

    /**
     * When an existing goal is selected from the list, determine whether it is a LegacyGoal or
     * fully customizable goal (new).
     *
     * @param position
     */
    public void onExistingGoalSelected(int position) {
        // The cast requires the position to hold a goal row; an item of any other type would throw
        // ClassCastException.
        CollegePlannerProfile.CollegePlannerGoal collegePlannerGoal = (CollegePlannerProfile.CollegePlannerGoal) goalsListAdapter.getItem(position);
        editExistingGoal(collegePlannerGoal);
    }

    /**
     * Open the goal.
     *
     * @param collegePlannerGoal
     */
    public void editExistingGoal(CollegePlannerProfile.CollegePlannerGoal collegePlannerGoal) {
        // Legacy goals go to the edit screen, keyed by their mylifeGoalKey; all other goals go to
        // the overview.
        if (EducationPlannerManager.isLegacyGoal(collegePlannerGoal)) {
            openGoalEditScreen(collegePlannerGoal.collegeGoal.mylifeGoalKey, true);
        } else {
            startGoalOverview(collegePlannerGoal);
        }
    }

    /**
     * Start the Education Goal Overview Activity.
     *
     * @param collegePlannerGoal
     */
    public void startGoalOverview(CollegePlannerProfile.CollegePlannerGoal collegePlannerGoal) {
        // Passes the milestone id on to the overview screen and uses the GOAL_OVERVIEW ordinal as
        // the request code.
        startActivityForResult(EducationGoalDetailActivity.startGoalOverview(getContext(), collegePlannerGoal, true, userMilestoneId), EducationGoalDetailType.GOAL_OVERVIEW.ordinal());
    }

    public void updateCollegePlannerUI(CollegePlanner collegePlanner) {
        // Needs a non-null planner and at least one goal; either a null planner or an empty or
        // null list counts as no data.
        hasData = collegePlanner != null && collegePlanner.profile.collegeGoals != null && !collegePlanner.profile.collegeGoals.isEmpty();
        if (hasData) {
            hasNonLegacyGoals = collegePlanner.profile.hasNonLegacyGoals();
        }
        // Set before either branch, so the tutorial knows about legacy goals even when the zero
        // state is shown.
        tutorial.setLegacy(!hasNonLegacyGoals);

        if (hasData) {
            updateZeroState(false);
            educationGoalsChartView.updateData(collegePlanner);
            updateGoals(collegePlanner);
            // Runs after updateGoals because findGoalByKey searches the adapter contents that
            // updateGoals has just filled.
            handleEditGoalDeepLink();
        } else {
            updateZeroState(true);
        }

        // then start the tutorial
        if (!TextUtils.isEmpty(userMilestoneId)) {
            startTutorial();
        } else {
            // Without a milestone id, the shared tutorial state is marked finished, so
            // startTutorial will not show it later.
            PCEPTutorial.Companion.setFinished(true);
        }
    }

    /**
     * Sorts the goals, then groups them into sections by the main person's age when each college
     * start falls. For example, with the main person at 40 and a child aged 10 starting college at
     * 18, the start age is 40 + 18 - 10 = 48. A later goal at 48 joins that section, while one at
     * 50 opens a new one. A goal whose age is not above the current section's joins that section.
     * A null planner or profile leaves the section list empty, which clears the list.
     */
    public void updateGoals(CollegePlanner collegePlanner) {
        Person mainPerson = PersonManager.getInstance().getMainPerson();
        final ArrayList<EducationGoalSectionByAge> sectionList = new ArrayList<EducationGoalSectionByAge>();
        if (collegePlanner != null && collegePlanner.profile != null) {
            CollegePlannerProfile profile = collegePlanner.profile;
            goalsListAdapter.setProjectedAccountValues(collegePlanner.result.projectedAccountValues);
            // The age must be stored before the loop, because the loop reads it back through
            // getAge.
            goalsListAdapter.setAge(mainPerson.age);
            if (profile.collegeGoals != null) {
                final ArrayList<CollegePlannerProfile.CollegePlannerGoal> sortedList = new ArrayList<CollegePlannerProfile.CollegePlannerGoal>(profile.collegeGoals.size());
                sortedList.addAll(profile.collegeGoals);
                Collections.sort(sortedList, CollegePlannerProfile.SORT);
                EducationGoalSectionByAge lastSection = null;
                int lastAge = goalsListAdapter.getAge();
                int sortedListIndex = 0;
                for (CollegePlannerProfile.CollegePlannerGoal educationGoal : sortedList) {
                    int collegeStartAge = goalsListAdapter.getAge() + educationGoal.collegeGoal.collegeStartAge - educationGoal.collegeGoal.age;
                    if (lastSection == null || collegeStartAge > lastAge) {
                        // Clamps the value to at least the current age; for example, with the
                        // person at 40, a child of 20 who started college at 18 gives 38, so the
                        // section is labelled 40.
                        lastAge = Math.max(collegeStartAge, goalsListAdapter.getAge());
                        lastSection = new EducationGoalSectionByAge(lastAge);
                        sectionList.add(lastSection);
                    }
                    // The position index runs across all sections in sorted order, so it does not
                    // restart at each new section.
                    educationGoal.setGoalListPosition(sortedListIndex++);
                    lastSection.addItem(educationGoal);
                }
            }
            // The palette is sized to the goal count, or to 0 when there is no list.
            goalsListAdapter.setColors(ThemeColors.AccountPalette.LIABILITY.selectPalette(profile.collegeGoals != null ? profile.collegeGoals.size() : 0));
        }

        goalsListAdapter.setSections(sectionList);
    }

    public void updateZeroState(boolean showZeroState) {
        // The zero-state view uses GONE, while the container beneath it only turns INVISIBLE.
        zeroStateView.setVisibility(showZeroState ? View.VISIBLE : View.GONE);
        displayContainerView(!showZeroState);
    }

    /**
     * Scans the adapter items in order and skips those that are not goals. It scrolls to the first
     * non-legacy goal and returns its adapter index, or returns -1 if there is none.
     */
    public int findNonLegacyGoal() {
        for (int i = 0; i < goalsListAdapter.getCount(); i++) {
            Object object = goalsListAdapter.getItem(i);
            if (object instanceof CollegePlannerProfile.CollegePlannerGoal) {
                CollegePlannerProfile.CollegePlannerGoal educationGoal = (CollegePlannerProfile.CollegePlannerGoal) object;
                if (!EducationPlannerManager.isLegacyGoal(educationGoal)) {
                    goalsView.setSelection(i);
                    return i;
                }
            }
        }
        return -1;
    }

    public void startGoalOverviewForTutorial(int index) {
        // Does nothing for -1 or for a goal whose personId is 0.
        if (index != -1) {
            final CollegePlannerProfile.CollegePlannerGoal educationGoal = (CollegePlannerProfile.CollegePlannerGoal) goalsListAdapter.getItem(index);
            long personId = educationGoal.collegeGoal.personId;
            if (personId != 0) {
                startGoalOverview(educationGoal);
            }
        }
    }

    /**
     * Launch the screen to edit a goal.
     *
     * @param mylifeGoalKey
     */
    public void openGoalEditScreen(String mylifeGoalKey, boolean isLegacy) {
        // Shares the SELECT_PERSON request code with the add flow.
        startActivityForResult(EducationGoalDetailActivity.startGoalEdit(getContext(), mylifeGoalKey, true, isLegacy), EducationGoalDetailType.SELECT_PERSON.ordinal());
    }

    private void renderUI(CollegePlanner collegePlanner) {
        updateCollegePlannerUI(collegePlanner);
    }

    public void getCollegePlannerData() {
        educationManager.runCollegePlanner(new EducationPlannerManager.RunCollegePlannerListener() {
            @Override
            public void onRunCollegePlannerComplete(CollegePlanner collegePlanner) {
                // The callback can arrive after the fragment has detached, so it returns early
                // when there is no activity.
                if (getActivity() == null) {
                    return;
                }
                displayLoader(false);
                // Set before rendering, so updateCollegePlannerUI can start the tutorial in the
                // same pass.
                hasFinishedLoading = true;
                renderUI(collegePlanner);
            }

            @Override
            public void onRunCollegePlannerError(int errorCode, String errorMsg, List<PCError> pcErrors) {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                displayLoader(false);
                // An error dialog appears only while the fragment is active; its button calls this
                // method again, which starts a new planner run.
                if (isActive) {
                    DialogHelper.showMessageDialog(activity, "", errorMsg, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getCollegePlannerData();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void readArguments(@NonNull Bundle argument) {
        super.readArguments(argument);
        // The milestone id is read and cleared, so it is taken only once from the arguments.
        userMilestoneId = retrieveAndClearUserMilestoneId();

        // pull deep link properties
        ArrayList<String> path = argument.getStringArrayList("NAVIGATION_REMAINING_PATH_COMPONENT_STACK");
        // The path is removed after reading, so the same deep link is not handled again on a later
        // read.
        argument.remove("NAVIGATION_REMAINING_PATH_COMPONENT_STACK");
        if (path != null && path.size() > 1) {
            // Needs at least two path parts, "add" then "education-goal", matched without regard
            // to case; a path with fewer parts falls through to the goal-key query check.
            if (path.get(0).equalsIgnoreCase("add") && path.get(1).equalsIgnoreCase("education-goal")) {
                startAddGoal();
            }
        } else if (navigationQuery != null && navigationQuery.containsKey("goalKey")) {
            goalKeyPendingEdit = retrieveAndClearNavigationQueryKey("goalKey");
            // If data has already loaded, the goal opens now; otherwise updateCollegePlannerUI
            // handles it after the load.
            if (hasFinishedLoading) {
                handleEditGoalDeepLink();
            }
        }
    }

    public void handleEditGoalDeepLink() {
        if (goalKeyPendingEdit == null) {
            return;
        }

        CollegePlannerProfile.CollegePlannerGoal pendingGoal = goalsListAdapter.findGoalByKey(goalKeyPendingEdit);
        // When no goal matches, the key stays pending and is tried again on the next UI update.
        if (pendingGoal != null) {
            editExistingGoal(pendingGoal);
            goalKeyPendingEdit = null;
        }
    }

    /**
     * Start the tutorial.
     */
    public void startTutorial() {
        // Dismisses any shown step first, so a repeat call does not stack popups. The tutorial
        // needs a milestone id, an unfinished state and loaded data. With data, a saved ZERO_STATE
        // step moves on to YOUR_GOAL, because the zero-state view is hidden; any other saved step
        // resumes. Without data, the tutorial shows ZERO_STATE.
        tutorial.dismiss(requireContext());
        if (!TextUtils.isEmpty(userMilestoneId) && !PCEPTutorial.Companion.isFinished() && hasFinishedLoading) {
            if (hasData) {
                if (tutorial.getCurrentStep() == PCEPTutorial.EducationTutorialStep.ZERO_STATE.ordinal()) {
                    tutorial.setCurrentStep(PCEPTutorial.EducationTutorialStep.YOUR_GOAL.ordinal());
                } else {
                    tutorial.setCurrentStep(PCEPTutorial.Companion.getCurrentStep());
                }
            } else {
                tutorial.setCurrentStep(PCEPTutorial.EducationTutorialStep.ZERO_STATE.ordinal());
            }
            tutorialDidUpdateStep(tutorial);
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void tutorialDidUpdateStep(Tutorial tutorial) {
        // Saves the step into the shared companion state, so onResume and later instances can
        // resume from it.
        PCEPTutorial.Companion.setCurrentStep(tutorial.getCurrentStep());
        // A step at or past the step count means the tutorial is over, and only the options menu
        // is refreshed.
        if (tutorial.getCurrentStep() >= tutorial.getNumSteps()) {
            getActivity().invalidateOptionsMenu();
        } else {
            switch (PCEPTutorial.EducationTutorialStep.Companion.fromInt(tutorial.getCurrentStep())) {
                case ZERO_STATE:
                    // Posted so the popup is anchored after the zero-state view has been laid out.
                    zeroStateView.post(() -> tutorial.displayTutorial(getActivity(), zeroStateView, Gravity.CENTER, false));
                    break;
                case YOUR_GOAL:
                    tutorial.displayTutorial(getActivity(), educationGoalsChartView, Gravity.CENTER, false);
                    break;
                case ADD_GOAL:
                    if (hasNonLegacyGoals) {
                        tutorial.displayTutorial(getActivity(), addGoalButton, Gravity.LEFT, true);
                    } else {
                        // Without non-legacy goals, the step resets to ZERO_STATE and the goal at
                        // adapter position 1 is opened.
                        tutorial.setCurrentStep(PCEPTutorial.EducationTutorialStep.ZERO_STATE.ordinal());
                        onExistingGoalSelected(1);
                    }
                    break;
                case VIEW_GOAL:
                    final int nonLegacyGoalIndex = findNonLegacyGoal();
                    if (nonLegacyGoalIndex != -1) {
                        // findNonLegacyGoal has already scrolled to that goal; the popup then
                        // anchors on the list.
                        goalsView.setSelection(nonLegacyGoalIndex);
                    }
                    tutorial.displayTutorial(getActivity(), goalsView, Gravity.TOP, true);
                    break;
                case PROJECTED_SAVINGS:
                    final int scrollPosition2 = findNonLegacyGoal();
                    // Opens the overview of the first non-legacy goal; with -1 nothing opens.
                    startGoalOverviewForTutorial(scrollPosition2);
                    break;
            }
        }
    }

    @Override
    public void didMarkUserMessageViewed() {
        // no op
    }

    @Override
    public int getScrollingViewId() {
        return ViewHelper.getIdOrNone(goalsView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Stores the navigation query in the activity-scoped view model for other screens that
        // read it.
        getViewModel().getArgument().putSerializable("NAVIGATION_URI_QUERY", navigationQuery);
        setTitle(TextFormatter.getString(ResourceIds.education_planner));
        FragmentActivity activity = getActivity();
        educationManager = EducationPlannerManager.getInstance();
        containerView = new LinearLayout(activity);
        containerView.setId(IdResources.container_view);
        containerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        containerView.setOrientation(LinearLayout.VERTICAL);
        // The chart, separator and goals views all go inside containerView, so showing or hiding
        // the container covers all of them.
        rootView.addView(containerView);
        createProjectionView(activity);
        createSeparatorView(activity);
        createGoalsViews(activity);
        loadingView = new PCProgressBar(activity);
        // The spinner is a fixed 150 by 150 px, centered in rootView.
        RelativeLayout.LayoutParams loadingLayoutParams = new RelativeLayout.LayoutParams(150, 150);
        loadingLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setLayoutParams(loadingLayoutParams);
        loadingView.animate(false);
        // The spinner and zero-state view are added after the container, so they draw on top of
        // it.
        rootView.addView(loadingView);
        zeroStateView = createZeroStateView(activity);
        rootView.addView(zeroStateView);
        // The tutorial must exist before onResume calls startTutorial.
        tutorial = new PCEPTutorial(this);
        // Hides the zero state at first, until data shows whether there are goals.
        updateZeroState(false);
        return rootView;
    }

    public FPNavigationViewModel getViewModel() {
        // Scoped to the activity, so each call returns the same shared instance rather than a new
        // one.
        return new ViewModelProvider(requireActivity()).get(FPNavigationViewModel.class);
    }

    @Override
    public NavigationCode navigationCodeForScreen() {
        return NavigationCode.AppNavigationScreenEducationPlanner;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissed on pause; onResume restarts it from the saved step.
        tutorial.dismiss(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        startTutorial();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the invalidateOptionsMenu calls made as the tutorial advances.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The spinner shows at once and stays until a planner callback hides it.
        displayLoader(true);
        setupObservers();
    }

    public void setupObservers() {
        // Bound to the view lifecycle, so updates stop once the view is destroyed. REFRESHED takes
        // precedence when the set holds several statuses. NEEDS_REFRESH asks for my-life data with
        // no listener, and the status change that follows comes back through this observer.
        ForecastManager.getInstance().getMyLifeDataStatusLiveData().observe(getViewLifecycleOwner(), dataStatusSet -> {
            if (dataStatusSet.contains(DataStatus.REFRESHED)) {
                getCollegePlannerData();
            } else if (dataStatusSet.contains(DataStatus.REFRESHING)) {
                displayLoader(true);
            } else if (dataStatusSet.contains(DataStatus.NEEDS_REFRESH)) {
                ForecastManager.getInstance().getMyLife(null);
            }
        });
    }
}
