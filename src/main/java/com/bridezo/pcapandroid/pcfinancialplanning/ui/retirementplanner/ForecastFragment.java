/*
 * Runs the retirement planner screen. It builds a vertical container holding a what-if preview
 * bar, the projection chart, the main takeaway, an events-and-goals header and the goals list, and
 * adds a zero-state view, a loading spinner and, when there is an input error, an HTML error web
 * view to the root. On each resume getMyLifeData either reuses ForecastManager's cached plan or
 * fetches it. The plan then goes through getEducationPlannerData, whose callback calls renderUI to
 * pick the first-use zero state or updateMyLifeUI. Edit screens start with ForecastEditType
 * ordinals as request codes, and their results set the what-if flags that save and reset clear.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.DataStatus;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.net.HttpUtils;
import com.bridezo.pcapandroid.core.ui.PWTitleValueNavListItemView;
import com.bridezo.pcapandroid.core.ui.TextViewActivity;
import com.bridezo.pcapandroid.core.ui.TextViewActivityDialog;
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;
import com.bridezo.pcapandroid.core.ui.banner.BannerFragmentNavigationCode;
import com.bridezo.pcapandroid.core.ui.component.PWFooterButtonsView;
import com.bridezo.pcapandroid.core.ui.component.data.PWFooterButtonData;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultListView;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.core.ui.tooltip.Tutorial;
import com.bridezo.pcapandroid.core.ui.webview.WebView;
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar;
import com.bridezo.pcapandroid.core.ui.widget.PCZeroStateView;
import com.bridezo.pcapandroid.pcfinancialplanning.manager.EducationPlannerManager;
import com.bridezo.pcapandroid.pcfinancialplanning.manager.ForecastManager;
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlanner;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLife;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeGoal;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeProfile;
import com.bridezo.pcapandroid.pcfinancialplanning.ui.FPNavigationViewModel;
import com.bridezo.pcapandroid.pcfinancialplanning.ui.educationplanner.EducationGoalDetailActivity;
import com.bridezo.pcapandroid.pcfinancialplanning.ui.educationplanner.EducationGoalDetailType;
import com.bridezo.pcapandroid.pcfinancialplanning.ui.smartwithdrawal.PCSWTutorial;

import app.resources3.DrawableResources;
import app.resources3.IdResources;
import app.resources3.ResourceIds;

import app.core.DeviceUtils;
import app.core.ViewUtils2;

import app.helpers.AppLauncher;
import app.helpers.BrandingHelper;
import app.helpers.ButtonUtils;
import app.helpers.DemoMode;
import app.helpers.Dimens;
import app.helpers.DialogHelper;
import app.helpers.FileDownloadTask;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;
import app.helpers.UrlOpener;
import app.helpers.ViewHelper;
import app.helpers.ViewTags;

import app.planner.SmartWithdrawalCharts;

import app.resources7.MainDrawerView;

import app.analytics2.AnalyticsTracker;
import app.analytics2.AnalyticsTracker2;
import app.analytics2.EventTracker;

import app.util2.TextMeasurer;

import chart.style.TextStyle;

import app.navigation.FPNavigator;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

//--------------------------------------------------------------------------------

public class ForecastFragment extends BaseFragment
    implements BannerFragmentNavigationCode, Tutorial.TutorialDelegate, Tutorial.TutorialDataSource
{
    /**
     * Steps of the main tutorial. Code compares Tutorial.getCurrentStep() with ordinal(), so the
     * declaration order sets each step's index: INTRO is 0 and FINALE is 8. getTutorialNumSteps
     * returns FINALE.ordinal() + 1, which is 9.
     */
    public enum ForecastTutorialStep
    {
        INTRO(0),
        INCOME_EVENTS(1),
        SAVINGS_EVENT(2),
        SPENDING_GOALS(3),
        RETIREMENT_GOAL(4),
        ADD_EVENTS(5),
        PROJECTION_CHART(6),
        SUCCESS_RATE(7),
        FINALE(8);

        private final int nativeInt;

        ForecastTutorialStep(int n)
        {
            this.nativeInt = n;
        }
    }

    /**
     * The projection methodology footer button opens this document when
     * AppLauncher.isLegacyBuild() holds, and the next constant's document otherwise.
     */
    private static final String FORECAST_PROJECTION_METHODOLOGY = "https://docs.planner.example/PDF/p/misc/Retirement_Planner.pdf";
    private static final String EMPOWER_FORECAST_PROJECTION_METHODOLOGY = "https://docs.retirement.example/EE/Docs/Retirement-Planner-Overview.pdf";

    /**
     * Vertical root of the normal planner content. displayContainerView sets it INVISIBLE while
     * the zero state or the input-error page is shown.
     */
    private LinearLayout containerView;
    /**
     * Built in createMainTakeawayView but attached to rootView only while ForecastManager reports
     * an input error. Every add and remove first checks getParent(), so repeated renders never add
     * it twice or remove it when it is absent.
     */
    private WebView mainTakeawayErrorView;
    private ForecastMainTakeawayView mainTakeawayView;
    /**
     * Added to rootView rather than containerView, so it can show while the container is
     * invisible.
     */
    private View zeroStateView;
    private ForecastPreviewView previewMessageView;
    private ForecastProjectedPortfolioView projectedPortfolioView;
    private DefaultTextView goalTitleLabel;
    private DefaultListView goalsView;
    private AddGoalButton addGoalButton;
    /**
     * 150x150 raw-pixel spinner centred in the root. displayLoader starts and stops it.
     */
    protected PCProgressBar loadingView;

    /**
     * Set by displayFirstUse. renderUI clears it once data renders without an input error, then
     * rebuilds the options menu and starts the tutorial.
     */
    private boolean displayingFirstUse = false;

    /**
     * Selects myLife.whatIf over myLife.profile when rendering and shows the preview bar. Edit
     * results only ever set it to true. onResetMyLifeProfile and a successful save set it back to
     * false.
     */
    private boolean isWhatIf = false;
    /**
     * This flag and the next two gather change kinds across several edit results and are passed to
     * saveMyLifeChanges. Both reset and a successful save clear all three.
     */
    private boolean personUpdated = false;
    private boolean goalsRemoved = false;
    private boolean goalsUpdated = false;

    private ForecastGoalsListAdapter goalsListAdapter;

    private Tutorial tutorial;
    private PCSWTutorial swTutorial;

    /**
     * Latest college planner result, written only by getEducationPlannerData's success callback.
     * updateGoals hands its projected account values to the adapter only when it is non-null.
     */
    private CollegePlanner collegePlanner;
    /**
     * Task opening the methodology document. The footer button checks it so a second download does
     * not start while one is running, and onDestroy cancels it.
     */
    private FileDownloadTask downloader;
    //------------------------------------------------------------------------------------------------
    // Lifecycle
    //------------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void readArguments(@NonNull Bundle b)
    {
        // Reads the deep-link path once and removes its key from the bundle, so a later pass over
        // the same bundle does not repeat the add-goal action. Example: ["add", "income-event"]
        // gives remainingPathAction "income-event", and ["retirement-spending"] gives
        // "spending-goal". ["add"] alone has size 1, so the first test fails, the second does not
        // match, and the action stays null. onViewCreated consumes the result.
        super.readArguments(b);
        // A non-empty id makes startTutorial show the main tutorial from step 0, once.
        userMilestoneId = retrieveAndClearUserMilestoneId();

        List<String> remainingPathComponentStack = b.getStringArrayList("NAVIGATION_REMAINING_PATH_COMPONENT_STACK");
        b.remove("NAVIGATION_REMAINING_PATH_COMPONENT_STACK");

        if (remainingPathComponentStack != null && remainingPathComponentStack.size() > 0)
        {
            // Both components are needed for an add path: the second one names what to add, and
            // onViewCreated accepts only "income-event" or "spending-goal".
            if (remainingPathComponentStack.size() > 1 && remainingPathComponentStack.get(0).equalsIgnoreCase("add"))
            {
                // remaining path is ["add", "income-event"] or ["add", "spending-goal"]
                remainingPathAction = remainingPathComponentStack.get(1);
            }
            else if (remainingPathComponentStack.get(0).equalsIgnoreCase("retirement-spending"))
            {
                // remaining path is ["retirement-spending"]
                remainingPathAction = "spending-goal";
            }
        }
    }

    private String userMilestoneId;
    private String remainingPathAction = null;

    /**
     * Reference age for the closestAge comparison in updateGoals. It starts at 0.
     */
    private int selectedAge = 0;

    /**
     * Scoped to the host activity, so other fragments in the same activity share it. This class
     * reads isSWTutorialRequested from it and sends screen-change actions through
     * updateScreenForAction.
     */
    private FPNavigationViewModel navigationViewModel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        navigationViewModel = new ViewModelProvider(requireActivity()).get(FPNavigationViewModel.class);
        // Publishes this fragment's navigation query into the shared argument bundle before the
        // views are built.
        navigationViewModel.getArgument().putSerializable("NAVIGATION_URI_QUERY", navigationQuery);

        setTitle(TextFormatter.resolveStringRes(ResourceIds.retirement_planner));

        final FragmentActivity activity = getActivity();

        containerView = new LinearLayout(activity);
        containerView.setId(IdResources.container_view);
        containerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        containerView.setOrientation(LinearLayout.VERTICAL);

        rootView.addView(containerView);

        // The call order sets the vertical order inside containerView: preview bar, chart,
        // takeaway, then the goals header, divider and list. createZeroStateView adds to rootView
        // instead.
        createPreviewView(activity);
        createProjectionView(activity);
        createMainTakeawayView(activity);
        createGoalsViews(activity);
        createZeroStateView(activity);

        loadingView = new PCProgressBar(activity);
        // 150 is in pixels, not dp, so the spinner's on-screen size changes with screen density.
        RelativeLayout.LayoutParams loadingLP = new RelativeLayout.LayoutParams(150, 150);
        loadingLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setLayoutParams(loadingLP);
        loadingView.animate(false);
        rootView.addView(loadingView);

        // This fragment acts as the data source passed to the constructor and as the delegate.
        // Step changes come back to tutorialDidUpdateStep.
        tutorial = new Tutorial(this);
        tutorial.setDelegate(this);

        // The smart withdrawal tutorial reports its steps to the separate
        // smartWithdrawalTutorialDelegate field, not to this fragment.
        swTutorial = new PCSWTutorial(smartWithdrawalTutorialDelegate);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Deep-link actions are run here, after the view exists, because startAddGoal needs the
        // activity to build its intent. Any other value, or null, opens nothing.
        if("income-event".equalsIgnoreCase(remainingPathAction))
            startAddGoal(true);
        else if("spending-goal".equalsIgnoreCase(remainingPathAction))
            startAddGoal(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        if (!tutorial.isDisplayed()) {
            swTutorial.isDisplayed();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Counted on each start, including each return from an edit screen.
        AnalyticsTracker2.trackRetirementPlannerView();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        final FragmentActivity activity = getActivity();
        // Only hosts that implement MainDrawerView get the drawer icon update. Any other host
        // skips it.
        if (activity instanceof MainDrawerView)
        {
            ((MainDrawerView) activity).updateDrawerIcon(false);
        }

        // Each resume reloads as user-initiated, so the spinner shows. isRefreshRequest is false,
        // so cached data is reused when the manager does not mark it NEEDS_REFRESH.
        getMyLifeData(false, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request codes are ForecastEditType ordinals. Cancelled results and the NONE code change
        // nothing.
        if (resultCode != Activity.RESULT_OK || requestCode == ForecastEditType.NONE.ordinal())
            return;
        // After first-use setup, the zero state is hidden and the container shown at once, without
        // waiting for the reload.
        if (requestCode == ForecastEditType.FIRST_USE.ordinal()) {
            getMyLifeData(false, true);
            removeZeroStateView();
            displayContainerView(true);
        }
        else if (requestCode == ForecastEditType.EDIT_PROFILE.ordinal()) {
            // no need to refresh goals
        }
        else {
            // The extra can only turn what-if mode on here. A missing or false extra leaves the
            // current mode as it is.
            if (data.getBooleanExtra("whatIf", false)) {
                isWhatIf = true;
            }

            // The flags are OR-ed, so several edits add up before a save. Example: one result with
            // PERSON_UPDATED true followed by one with false leaves personUpdated true.
            personUpdated |= data.getBooleanExtra("PERSON_UPDATED", false);
            goalsRemoved |= data.getBooleanExtra("GOAL_REMOVED", false);
            goalsUpdated |= data.getBooleanExtra("GOAL_UPDATED", false);

            // SAVE commits the accumulated changes at once. PREVIEW only reloads so the what-if
            // profile is shown. If neither extra is present, only the flags change.
            if (data.getBooleanExtra("SAVE", false)) {
                onSaveMyLifeProfile();
            }
            else if (data.getBooleanExtra("PREVIEW", false)) {
                getMyLifeData(false, true);
            }
        }
    }

    public void removeZeroStateView() {
        zeroStateView.setVisibility(View.GONE);
    }

    /**
     * Every async start calls this with true and every callback calls it with false. Besides the
     * spinner, it disables the container and the other UI elements while loading.
     */
    public void displayLoader(boolean isLoading)
    {
        loadingView.animate(isLoading);
        containerView.setEnabled(!isLoading);
        setUIElementsEnabled(!isLoading);
    }
    //------------------------------------------------------------------------------------------------
    // UI
    //------------------------------------------------------------------------------------------------

    public void createGoalsViews(Context context)
    {
        // Builds the header row above the list. The title has weight 1 and width 0, so it takes
        // all width the fixed-size add button leaves.
        final LinearLayout goalsContainer = new LinearLayout(context);
        goalsContainer.setOrientation(LinearLayout.HORIZONTAL);
        goalsContainer.setGravity(Gravity.CENTER_VERTICAL);
        ViewHelper.setDefaultBackground(goalsContainer);
        LinearLayout.LayoutParams goalsContainerLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerView.addView(goalsContainer, goalsContainerLayout);

        final int padding = Dimens.Companion.getBaseUnit(context);

        goalTitleLabel = new DefaultTextView(context);
        goalTitleLabel.setId(ViewHelper.generateId());
        goalTitleLabel.setHeaderTitleSize();
        goalTitleLabel.setBold(true);
        goalTitleLabel.setText(TextFormatter.resolveStringRes(ResourceIds.events_and_goals));
        goalTitleLabel.setPadding(padding, padding, padding, padding);
        LinearLayout.LayoutParams goalTitleParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);

        goalsContainer.addView(goalTitleLabel, goalTitleParams);

        View divider = new View(context);
        divider.setBackgroundColor(ThemeColors.getBorderTintByMode());
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewUtils2.dpToPxInt(context, 2));
        containerView.addView(divider, dividerParams);

        addGoalButton = new AddGoalButton(context);
        ViewTags.setTag("AddGoalButton", addGoalButton);
        // Add button is sized from the height of a sample text in the default font
        final int sz = (int) TextMeasurer.measureText("Wg",
                new TextStyle(DefaultTextView.FONT_SIZE_DEFAULT)).size.getHeight();

        LinearLayout.LayoutParams addButtonParams = new LinearLayout.LayoutParams(ViewUtils2.dpToPxInt(context, sz) + padding,
                ViewUtils2.dpToPxInt(context, sz) + padding);
        addButtonParams.setMargins(padding, 0, padding, 0);
        goalsContainer.addView(addGoalButton, addButtonParams);

        addGoalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddSelected();
            }
        });

        goalsView = new DefaultListView(context);
        // The framework list id. getScrollingViewId reports this id for the list.
        goalsView.setId(android.R.id.list);
        ViewTags.setTag("GoalsListView", goalsView);
        LinearLayout.LayoutParams goalsViewLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        goalsView.setEmptyViewLayoutParams(goalsViewLayout);
        // ListView before API 19 accepts footers only when they are added before setAdapter, so
        // the footer is added first.
        goalsView.addFooterView(makeGoalListFooter());
        // A height of 0 with weight 1 makes the list fill all vertical space left below the header
        // and divider.
        containerView.addView(goalsView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        goalsListAdapter = new ForecastGoalsListAdapter(context);
        goalsView.setAdapter(goalsListAdapter);

        goalsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id)
            {

                MyLifeGoal goal = (MyLifeGoal) goalsListAdapter.getItem(pos);
                // The goal key is sent as the label of an "Edit" event.
                AnalyticsTracker2.trackDataAction("Edit", goal.goalKey);

                FragmentActivity activity = getActivity();
                // Education goals open their own detail screen. All other goals open the shared
                // edit-prompts screen in EDIT_GOAL mode.
                if (MyLifeGoal.isEducationGoal(goal.goalCategoryKey)) {
                    Intent intent;
                    // Version "2" goals get their Person attached first. Long.parseLong throws if
                    // personId is null or not numeric.
                    if (goal.additionalAttributes.version != null && goal.additionalAttributes.version.equals("2"))
                    {
                        goal.setPerson(PersonManager.getInstance().getPeoplePersonWithId(Long.parseLong(goal.personId)));
                        intent = EducationGoalDetailActivity.startGoalEdit(activity, goal.goalKey, false, false);
                    }
                    else
                    {
                        intent = EducationGoalDetailActivity.startGoalEdit(activity, goal.goalKey, false, true);
                    }
                    // This request code is a GOAL_OVERVIEW ordinal, but onActivityResult matches
                    // codes against ForecastEditType ordinals.
                    startActivityForResult(intent, EducationGoalDetailType.GOAL_OVERVIEW.ordinal());
                } else {
                    // Tablets get the dialog-styled activity and phones the full-screen one. Each
                    // edit launch in this class uses the same choice.
                    Intent intent = new Intent(activity, DeviceUtils.isTablet(activity) ? ForecastEditPromptsActivityDialog.class : ForecastEditPromptsActivity.class);
                    ForecastEditType type = ForecastEditType.EDIT_GOAL;

                    // The edit type goes both as an extra keyed by the enum's simple name and as
                    // the request code, so the edit screen and onActivityResult read the same
                    // mode.
                    intent.putExtra(ForecastEditType.class.getSimpleName(), type.ordinal());
                    intent.putExtra("goalKey", goal.goalKey);
                    startActivityForResult(intent, type.ordinal());
                }
            }
        });
    }

    public void onAddSelected()
    {
        // In demo mode, blockIfDemoMode returns true and the add dialog never opens.
        final Context context = requireContext();

        if (DemoMode.Companion.blockIfDemoMode(context))
            return;

        final FragmentActivity activity = getActivity();

        EventTracker.getInstance().trackButtonSelect("fp_events_and_goals", null);

        DialogInterface.OnClickListener spending = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                EventTracker.getInstance().trackButtonSelect("fp_add_spending_event", null);
                startAddGoal(false);
            }
        };

        DialogInterface.OnClickListener income = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                EventTracker.getInstance().trackButtonSelect("fp_add_income_event", null);
                startAddGoal(true);
            }
        };

        // The first button adds a spending goal and the second an income event. Both go through
        // startAddGoal, which deep links also use.
        DialogHelper.showTwoButtonDialog(activity, null, null,
                TextFormatter.resolveStringRes(ResourceIds.add_spending_goal),
                TextFormatter.resolveStringRes(ResourceIds.add_income_event),
                spending, income);

    }

    private void startAddGoal(boolean isIncome) {
        FragmentActivity activity = getActivity();
        Intent intent = new Intent(activity, DeviceUtils.isTablet(activity) ? ForecastEditPromptsActivityDialog.class : ForecastEditPromptsActivity.class);
        // The ADD_GOAL_INCOME or ADD_GOAL_EXPENSE ordinal is the request code, so the result falls
        // into onActivityResult's general branch.
        ForecastEditType type = isIncome ? ForecastEditType.ADD_GOAL_INCOME : ForecastEditType.ADD_GOAL_EXPENSE;

        intent.putExtra(ForecastEditType.class.getSimpleName(), type.ordinal());
        startActivityForResult(intent, type.ordinal());
    }

    public void createMainTakeawayView(Context context)
    {
        // Only created here. updateMyLifeUI attaches it to rootView when ForecastManager returns
        // an input error.
        mainTakeawayErrorView = new WebView(context, HttpUtils.getDefaultUserAgent());

        ViewHelper.setDefaultBackground(mainTakeawayErrorView);
        RelativeLayout.LayoutParams webViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mainTakeawayErrorView.setLayoutParams(webViewLayout);

        mainTakeawayView = new ForecastMainTakeawayView(context);

        // Opens RecommendationFragment in the host activity.
        mainTakeawayView.getSeeMoreButton().setOnClickListener(v -> onRecommendationSelected());

        LinearLayout.LayoutParams takeawayLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        containerView.addView(mainTakeawayView, takeawayLP);
    }

    public void createProjectionView(Context context)
    {
        projectedPortfolioView = new ForecastProjectedPortfolioView(context);
        ViewTags.setTag("ForecastChart", projectedPortfolioView);
        // The chart's height comes from the view's own default height, not from layout weight.
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                projectedPortfolioView.getDefaultChartHeight());
        projectedPortfolioView.setLayoutParams(layout);
        containerView.addView(projectedPortfolioView);
    }

    public void createPreviewView(Context context)
    {
        previewMessageView = new ForecastPreviewView(context);
        // Hidden until updateMainTakeaway sees what-if mode. Its reset and save buttons call the
        // same methods that edit results and error dialogs use.
        previewMessageView.setVisibility(View.GONE);

        previewMessageView.getResetButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                onResetMyLifeProfile();
            }
        });

        previewMessageView.getSaveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                onSaveMyLifeProfile();
            }
        });

        RelativeLayout.LayoutParams previewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        previewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        previewMessageView.setLayoutParams(previewLayoutParams);
        containerView.addView(previewMessageView);
    }

    public void createZeroStateView(Context context) {
        zeroStateView = PCZeroStateView.getZeroStateView(context, DrawableResources.img_zero_forecast, ResourceIds.zero_state_forecast_message, ResourceIds.get_started, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Delegates get an explanatory dialog. Only other users start the FIRST_USE edit
                // flow, whose OK result onActivityResult handles.
                if (!PersonManager.getInstance().isDelegate()) {
                    FragmentActivity activity = getActivity();

                    AnalyticsTracker2.trackFormFirstUse("Start");

                    Intent intent = new Intent(activity, DeviceUtils.isTablet(activity) ? ForecastEditPromptsActivityDialog.class : ForecastEditPromptsActivity.class);
                    ForecastEditType type = ForecastEditType.FIRST_USE;

                    intent.putExtra(ForecastEditType.class.getSimpleName(), type.ordinal());
                    startActivityForResult(intent, type.ordinal());
                }
                else {
                    DialogHelper.showOkDialogRes(context, TextFormatter.resolveStringRes(ResourceIds.retirement_planner_delegate_message), null);
                }

            }
        });
        // Starts hidden. displayFirstUse shows it and updateMyLifeUI and FIRST_USE results hide
        // it.
        zeroStateView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams zeroStateLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        zeroStateView.setLayoutParams(zeroStateLP);
        rootView.addView(zeroStateView);
    }

    public void displayFirstUse() {
        // The error page is removed first, so a stale input error does not cover the zero state.
        if (mainTakeawayErrorView.getParent() != null) {
            rootView.removeView(mainTakeawayErrorView);
        }
        displayContainerView(false);
        zeroStateView.setVisibility(View.VISIBLE);
        displayingFirstUse = true;
    }

    /**
     * Renders either the input-error page or the plan. If the plan, its thermometer or its
     * projection is null, it returns after removing the error page, so the container keeps
     * whatever visibility it had.
     */
    public void updateMyLifeUI(MyLife myLife, boolean isWhatIf)
    {
        removeZeroStateView();

        ForecastManager forecastManager = ForecastManager.getInstance();

        final String planningError = forecastManager.getMyLifeInputError();
        // ForecastManager's error text takes priority over any plan data passed in.
        if (!TextUtils.isEmpty(planningError))
        {
            // display html
            displayContainerView(false);
            if (mainTakeawayErrorView.getParent() == null)
                rootView.addView(mainTakeawayErrorView);

            final String html = TextFormatter.buildPlainHtml(planningError, 20, 0);
            mainTakeawayErrorView.loadData(html, null, null);
        }
        else
        {
            if (mainTakeawayErrorView.getParent() != null)
                rootView.removeView(mainTakeawayErrorView);

            if (myLife == null || myLife.thermometer == null || myLife.projection == null)
                return;

            displayContainerView(true);

            // Both the chart and the goals list use the same profile: the what-if copy while
            // previewing, the saved one otherwise.
            MyLifeProfile displayedProfile = isWhatIf ? myLife.whatIf : myLife.profile;

            updateMainTakeaway(myLife, isWhatIf);
            projectedPortfolioView.setMyLifeProfile(displayedProfile, myLife.projection);
            // Both figures are annual and become monthly here. Example: 60000 a year of retirement
            // spending becomes 5000.0 a month.
            updateMonthlySpending(displayedProfile.getRetirementSpending() / 12.0, myLife.thermometer.annualRetirementSpendingPotential / 12);
            updateGoals(displayedProfile);

            // Recommendations load only when the plan says to, and they update the takeaway
            // separately from this render.
            if (myLife.shouldDisplayRecommendations())
            {
                getMyLifeRecommendationsData();
            }
        }
    }

    public void updateMainTakeaway(MyLife myLife, boolean isWhatIf)
    {
        // The preview bar is set before the thermometer check, so it shows the right state even
        // when the message cannot be built.
        if (isWhatIf)
        {
            previewMessageView.setVisibility(View.VISIBLE);
        }
        else
        {
            previewMessageView.setVisibility(View.GONE);
        }

        if (myLife.thermometer == null)
            return;

        FragmentActivity activity = getActivity();
        // The linked string id and link text both come from the thermometer, and the activity is
        // passed in to resolve them.
        int linkedMessageId = myLife.thermometer.getShapeDescriptionLinkedStringId(activity);
        String textLink = myLife.thermometer.getShapeDescriptionLinkedTextLink(activity);

        mainTakeawayView.setHyperLinkMessage(linkedMessageId, textLink, myLife.mainTakeaway);
    }

    /**
     * Rebuilds the adapter's age sections. Goals are filtered, sorted and grouped by start age,
     * with goals already due merged into the current age's section.
     */
    public void updateGoals(MyLifeProfile myLifeProfile)
    {
        // The household counts as retired only when the main person has reached retirement age
        // and, if married, the spouse has too. Example: age 66 and retirement age 65, married,
        // spouse 60 with retirement age 65, gives false.
        boolean isRetired = (myLifeProfile.age >= myLifeProfile.retirementAge);
        if (isRetired && myLifeProfile.isMarried())
        {
            isRetired = (myLifeProfile.spouseAge >= myLifeProfile.spouseRetirementAge);
        }

        goalsListAdapter.setRetired(isRetired);

        Person mainPerson = PersonManager.getInstance().getMainPerson();
        // A missing person, name or empty first name all pass null, leaving the adapter without a
        // name to show.
        if (mainPerson != null && mainPerson.name != null && !TextUtils.isEmpty(mainPerson.name.firstName))
        {
            goalsListAdapter.setName(mainPerson.name.firstName);
        }
        else
        {
            goalsListAdapter.setName(null);
        }
        // A married main person always gets a spouse label. If no spouse first name is found, the
        // generic "spouse" string is used.
        if (mainPerson != null && mainPerson.isMarried()) {
            Person spousePerson = PersonManager.getInstance().getSpousePerson(true);
            if (spousePerson != null && spousePerson.name != null && !TextUtils.isEmpty(spousePerson.name.firstName)) {
                goalsListAdapter.setSpouseName(spousePerson.name.firstName);
            }
            else {
                goalsListAdapter.setSpouseName(TextFormatter.getString(ResourceIds.spouse));
            }

        }
        else
        {
            goalsListAdapter.setSpouseName(null);
        }

        // Both birth years are stored before the loop, which reads them back to shift the spouse's
        // Social Security start age.
        goalsListAdapter.setBirthYear(myLifeProfile.birthday.year());
        goalsListAdapter.setSpouseBirthYear(myLifeProfile.spouseBirthday.year());
        if (collegePlanner != null) {
            goalsListAdapter.setProjections(collegePlanner.result.projectedAccountValues);
        }

        ArrayList<ForecastGoalSectionByAge> sections = new ArrayList<>();
        goalsListAdapter.setAge(myLifeProfile.age);
        int closestAge = 0;

        boolean isMarried = myLifeProfile.isMarried();
        ForecastGoalSectionByAge currentSection = null;

        MyLifeGoal spouseGoal = null;
        int spouseStartAge = -1;
        int prevAge = -1;

        if (myLifeProfile.goals != null)
        {
            // Spouse-only goals are dropped when the profile is not married.
            ArrayList<MyLifeGoal> goals = new ArrayList<>(myLifeProfile.goals.size());
            for (MyLifeGoal goal: myLifeProfile.goals)
            {
                if (isMarried || !MyLifeGoal.isSpouseGoal(goal.goalCategoryKey))
                {
                    // The spouse's Social Security start age is in the spouse's own years, so the
                    // birth-year gap is added to place it on the main person's age scale for
                    // sorting and grouping. Example: a spouse three years younger claiming at 67
                    // gives a gap of 3 and an age of 70. The original value is kept in
                    // spouseStartAge.
                    if (MyLifeGoal.isIncomeType(MyLifeGoal.MyLifeGoalIncome.SPOUSE_SOCIAL_SECURITY_INCOME, goal.goalCategoryKey))
                    {
                        // shift the spouse's start age onto the main person's age scale; restored below
                        spouseStartAge = goal.startAge;
                        goal.startAge += goalsListAdapter.getSpouseBirthYear() - goalsListAdapter.getBirthYear();
                        spouseGoal = goal;
                    }
                    goals.add(goal);
                }
            }

            // The grouping below starts a new section only when a goal's startAge is greater than
            // the previous section's age, so it relies on this ordering.
            Collections.sort(goals, MyLifeGoal.SORT);

            for (MyLifeGoal goal: goals)
            {
                // Start ages below the current age are clamped to it, so goals already under way
                // join the current-age section. Example: at age 45, goals at 30 and 40 sort first.
                // The 30 opens section 45, and 40 is not above 45, so it joins the same section.
                if (goal.startAge > prevAge)
                {
                    prevAge = (goal.startAge < goalsListAdapter.getAge()) ? goalsListAdapter.getAge() : goal.startAge;
                    // closestAge moves to this section's age when that is no farther from
                    // closestAge than closestAge is from selectedAge. Example: with both at 0 and
                    // a first section at 45, 45 <= 0 is false, so closestAge stays 0.
                    if (Math.abs(prevAge - closestAge) <= Math.abs(closestAge - selectedAge))
                    {
                        closestAge = prevAge;
                    }
                    currentSection = new ForecastGoalSectionByAge(prevAge);
                    sections.add(currentSection);
                }

                // The spouse goal gets its original age back before cloning, so its copy in the
                // section shows the spouse's own age even though it was grouped by the shifted
                // one.
                if (spouseGoal != null && goal == spouseGoal)
                {
                    goal.startAge = spouseStartAge;
                }

                // Sections hold clones, so the adapter's items are separate objects from the
                // profile's goal list.
                currentSection.addItem((MyLifeGoal)goal.clone());
            }
            // Leaves the profile's spouse goal with its original start age once the loop is done.
            if (spouseGoal != null)
            {
                spouseGoal.startAge = spouseStartAge;
            }
        }

        if (sections.size() > 1 && closestAge == 0)
        {
            sections.get(0).getAge();
        }

        // The adapter receives the full section list in one call. With no goals it gets an empty
        // list.
        goalsListAdapter.setSections(sections);
    }

    public void updateMonthlySpending(double myLifeMonthlySpending, double thermoMonthlySpending)
    {
        // Both values are monthly, as prepared by updateMyLifeUI.
        goalsListAdapter.setDesiredSpending(myLifeMonthlySpending);
        goalsListAdapter.setProjectedSpending(thermoMonthlySpending);
    }

    //------------------------------------------------------------------------------------------------
    // Navigation
    //------------------------------------------------------------------------------------------------

    public void onRecommendationSelected()
    {
        final AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance();
        analyticsTracker.trackSeeRecommendationsClick(getActivity(), "Retirement Planner");

        Bundle b = new Bundle();
        // The host must be a TimeoutToolbarActivity, or this cast throws ClassCastException.
        TimeoutToolbarActivity activity = (TimeoutToolbarActivity)getActivity();
        activity.addFragment(new RecommendationFragment(), b);
    }

    public void onResetMyLifeProfile()
    {
        AnalyticsTracker.trackResetClick(getActivity());
        // Clears what-if mode and all change flags before the manager drops the what-if profile.
        // The forced reload then shows the saved plan.
        isWhatIf = false;
        personUpdated = false;
        goalsRemoved = false;
        goalsUpdated = false;

        ForecastManager.getInstance().resetWhatIfProfile();
        getMyLifeData(true, true);
    }

    public void onSaveMyLifeProfile()
    {
        AnalyticsTracker.trackSaveAsPlanClick(getActivity());
        // Saves the accumulated change kinds. The flags are cleared only on success, so after a
        // failure the same changes can be saved again.
        displayLoader(true);

        ForecastManager.getInstance().saveMyLifeChanges(personUpdated, goalsUpdated,goalsRemoved, new ForecastManager.GetMyLifeListener()
        {
            @Override
            public void onGetMyLifeComplete(MyLife myLife)
            {
                // A callback arriving after the fragment has left its activity does nothing, and
                // the spinner is not stopped.
                FragmentActivity activity = getActivity();
                if (activity == null)
                    return;

                displayLoader(false);

                isWhatIf = false;
                personUpdated = false;
                goalsRemoved = false;
                goalsUpdated = false;

                // A non-forced reload is enough here because isWhatIf is now false and the manager
                // holds the saved result.
                getMyLifeData(false, true);
            }

            @Override
            public void onGetMyLifeError(int errorCode, String errorMessage, List<PCError> errors)
            {
                FragmentActivity activity = getActivity();
                if (activity == null)
                    return;

                displayLoader(false);

                // The retry dialog appears only while the fragment is active. Its button forces a
                // refresh instead of saving again.
                if (isActive)
                {
                    DialogHelper.showMessageDialog(activity, errorMessage,
                            TextFormatter.getString(ResourceIds.please_try_again), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    getMyLifeData(true, true);
                                }
                            });
                }
            }
        });
    }

    /**
     * A requested smart withdrawal tutorial takes priority. The main tutorial runs only for a
     * non-empty milestone id, which is cleared first so later renders do not restart it.
     */
    public void startTutorial()
    {
        if (navigationViewModel.isSWTutorialRequested)
        {
            startSWTutorial();
        }
        else if (!TextUtils.isEmpty(userMilestoneId))
        {
            userMilestoneId = null;
            tutorial.setCurrentStep(0);
            // The first step is shown by calling the delegate method directly, the same path the
            // tutorial uses for later steps.
            tutorialDidUpdateStep(tutorial);
            getActivity().invalidateOptionsMenu();
        }
    }

    public void startSWTutorial() {
        // Continues from the step stored in PCSWTutorial.Companion, so a tutorial left part way
        // resumes where it stopped. A finished one is skipped.
        if (!PCSWTutorial.Companion.isFinished()) {
            // No header views are added, so position getCount() is the footer row that holds the
            // smart withdrawal button used by the ACCESS_FROM_RP step.
            goalsView.setSelection(goalsListAdapter.getCount());
            swTutorial.setCurrentStep(PCSWTutorial.Companion.getCurrentStep());
            smartWithdrawalTutorialDelegate.tutorialDidUpdateStep(swTutorial);
            requireActivity().invalidateOptionsMenu();
        }

    }

    //------------------------------------------------------------------------------------------------
    // Network State
    //------------------------------------------------------------------------------------------------

    public void getMyLifeData(final boolean isRefreshRequest, final boolean userInitiated)
    {
        final ForecastManager forecastManager = ForecastManager.getInstance();
        final EnumSet<DataStatus> status = forecastManager.getMyLifeDataStatus();

        // Cached data is used unless a refresh is forced. In what-if mode the cache is used even
        // when the manager marks it NEEDS_REFRESH.
        if (!isRefreshRequest && (isWhatIf || !status.contains(DataStatus.NEEDS_REFRESH)))
        {
            // Renders the cached plan at once. If a manager fetch is still running, the spinner
            // shows and the observer renders again when the status contains REFRESHED. Example:
            // status {REFRESHING} gives two renders, the cached one now and the fresh one later.
            getEducationPlannerData(isRefreshRequest, userInitiated, forecastManager.getMyLifeData());
            if (status.contains(DataStatus.REFRESHING))
            {
                displayLoader(userInitiated);
                forecastManager.getMyLifeDataStatusLiveData().observe(this, new Observer<EnumSet<DataStatus>>() {
                    @Override
                    public void onChanged(EnumSet<DataStatus> dataStatuses)
                    {
                        if (dataStatuses.contains(DataStatus.REFRESHED))
                        {
                            // The observer removes itself on the first REFRESHED, so a later
                            // status change does not render a second time. Observing with this
                            // fragment as owner also ties it to the fragment's lifecycle.
                            forecastManager.getMyLifeDataStatusLiveData().removeObserver(this);
                            displayLoader(false);
                            getEducationPlannerData(isRefreshRequest, userInitiated, forecastManager.getMyLifeData());
                        }
                    }
                });
            }
            return;
        }

        displayLoader(userInitiated);

        // Fetches from the server. Success passes the plan through the college planner step before
        // any rendering.
        forecastManager.getMyLife(new ForecastManager.GetMyLifeListener()
        {
            @Override
            public void onGetMyLifeComplete(MyLife myLife)
            {
                FragmentActivity activity = getActivity();
                if (activity == null)
                    return;
                displayLoader(false);
                getEducationPlannerData(isRefreshRequest, userInitiated, myLife);
            }

            @Override
            public void onGetMyLifeError(int errorCode, String errorMessage, List<PCError> errors)
            {
                FragmentActivity activity = getActivity();
                if (activity == null)
                    return;

                displayLoader(false);

                if (isActive)
                {
                    DialogHelper.showMessageDialog(activity, "", errorMessage,
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // Retry repeats the same call with the same arguments.
                                    getMyLifeData(isRefreshRequest, userInitiated);
                                }
                            });
                }
            }
        });
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Both tutorial overlays are dismissed when the screen pauses.
        tutorial.dismiss(getActivity());
        swTutorial.dismiss(getActivity());
    }

    @Override
    public void onDestroy()
    {
        AsyncTask downloadTask = this.downloader;
        if (downloadTask != null)
        {
            // cancel(true) asks the running methodology download to stop, with interruption,
            // before the fragment is destroyed.
            downloadTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void tutorialDidUpdateStep(Tutorial t)
    {
        // Past the last step only the options menu is rebuilt, and no overlay is shown.
        if (t.getCurrentStep() >= t.getNumSteps()) {
            getActivity().invalidateOptionsMenu();
            return;
        }

        // The savings and retirement-spending steps anchor on a goal row found in the list. If no
        // matching goal exists, no overlay is shown for that step.
        final boolean foundSavingsGoal = (t.getCurrentStep() == ForecastTutorialStep.SAVINGS_EVENT.ordinal());
        final boolean foundRetirementSpend = (t.getCurrentStep() == ForecastTutorialStep.RETIREMENT_GOAL.ordinal());
        if (foundSavingsGoal || foundRetirementSpend) {
            // list position counts one header row per section plus each goal row
            int pos = 0;
            boolean foundGoal = false;
            ForecastGoalSectionByAge age = null;
            for (int s = 0; s < goalsListAdapter.getSectionCount(); ++s) {
                ++pos;
                age = (ForecastGoalSectionByAge)goalsListAdapter.getSection(s);
                List<MyLifeGoal> goals = age.getItems();
                for (int g = 0; g < goals.size(); ++g) {
                    MyLifeGoal goal = goals.get(g);
                    if (foundSavingsGoal && MyLifeGoal.isIncomeType(MyLifeGoal.MyLifeGoalIncome.ANNUAL_SAVINGS, goal.goalCategoryKey)) {
                        foundGoal = true;
                    }
                    else if (foundRetirementSpend && MyLifeGoal.isSpendingType(MyLifeGoal.MyLifeGoalSpending.RETIREMENT_SPENDING, goal.goalCategoryKey)) {
                        foundGoal = true;
                    }
                    if (foundGoal) {
                        break;
                    }
                    ++pos;
                }
                if (foundGoal) {
                    break;
                }
            }
            if (foundGoal) {
                // Scrolls the matched row to the top of the list before the overlay is anchored on
                // the list.
                goalsView.setSelectionFromTop(pos, 0);
                t.displayTutorial(getActivity(), goalsView, Gravity.TOP, true);
            }
        }
        else if (t.getCurrentStep() == ForecastTutorialStep.INCOME_EVENTS.ordinal()
                || t.getCurrentStep() == ForecastTutorialStep.SPENDING_GOALS.ordinal()) {
            t.displayTutorial(getActivity(), goalsView, Gravity.TOP, true);
        }
        else if (t.getCurrentStep() == ForecastTutorialStep.ADD_EVENTS.ordinal()) {
            t.displayTutorial(getActivity(), addGoalButton, Gravity.LEFT, true);
        }
        else if (t.getCurrentStep() == ForecastTutorialStep.PROJECTION_CHART.ordinal()) {
            t.displayTutorial(getActivity(), projectedPortfolioView, Gravity.BOTTOM, true);
        }
        else if (t.getCurrentStep() == ForecastTutorialStep.SUCCESS_RATE.ordinal()) {
            t.displayTutorial(getActivity(), mainTakeawayView, Gravity.TOP, true);
        }
        else {
            t.displayTutorial(getActivity(), rootView, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, false);
        }
    }

    /**
     * Stores every step change in PCSWTutorial.Companion so startSWTutorial can resume from it.
     * Calls from tutorials other than PCSWTutorial are ignored.
     */
    Tutorial.TutorialDelegate smartWithdrawalTutorialDelegate = new Tutorial.TutorialDelegate() {
        @Override
        public void tutorialDidUpdateStep(Tutorial t) {
            if (!(t instanceof PCSWTutorial))
                return;
            PCSWTutorial.Companion.setCurrentStep(swTutorial.getCurrentStep());
            switch (swTutorial.getCurrentStepCode()) {
                case EARLY_INTRO:
                    swTutorial.displayTutorial(requireContext(), rootView, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, false);
                    break;
                case ACCESS_FROM_RP:

                    // This button exists only if SmartWithdrawalCharts.helper.isInternalUser() held
                    // when the footer was built. Otherwise findViewById returns null.
                    View view = rootView.findViewById(IdResources.fp_smart_withdrawal_from_rp);
                    swTutorial.displayTutorial(requireContext(), view, Gravity.TOP, true);
                    break;
                // The PLAN step closes the overlay and moves the shared navigation to the smart
                // withdrawal detail screen.
                case PLAN:
                    swTutorial.dismiss(requireContext());
                    navigationViewModel.updateScreenForAction(IdResources.fp_smart_withdrawal_detail);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public NavigationCode navigationCodeForScreen()
    {
        return NavigationCode.AppNavigationScreenFinancialForecast;
    }

    @Override
    public void didMarkUserMessageViewed()
    {

    }

    @Override
    public int getScrollingViewId()
    {
        // Reports the list's id, which createGoalsViews sets to the framework list id.
        return ViewHelper.getIdOrNone(goalsView);
    }

    @Override
    public String getTutorialComponent(Tutorial t)
    {
        return "Retirement Planner";
    }

    @Override
    public int getTutorialNumSteps(Tutorial t)
    {
        // One more than the last ordinal, so every enum step is counted: 9.
        return ForecastTutorialStep.FINALE.ordinal() + 1;
    }

    @Override
    public String getTutorialKey(Tutorial t)
    {
        return "forecasttutorialsummary";
    }

    //------------------------------------------------------------------------------------------------
    // Network State
    //------------------------------------------------------------------------------------------------

    private void getEducationPlannerData(final boolean isRefreshRequest, final boolean userInitiated, final MyLife myLife)
    {
        // Always runs the college planner before rendering, so updateGoals can use fresh projected
        // account values. The spinner follows userInitiated.
        displayLoader(userInitiated);
        EducationPlannerManager.getInstance().runCollegePlanner(new EducationPlannerManager.RunCollegePlannerListener() {
            @Override
            public void onRunCollegePlannerComplete(CollegePlanner collegePlanner) {
                FragmentActivity activity = getActivity();
                if (activity == null)
                    return;
                displayLoader(false);
                // The result is stored before renderUI, which reads it through updateGoals.
                ForecastFragment.this.collegePlanner = collegePlanner;
                renderUI(myLife);
            }

            @Override
            public void onRunCollegePlannerError(int errorCode, String errorMessage, List<PCError> errors) {
                FragmentActivity activity = getActivity();
                if (activity == null)
                    return;

                displayLoader(false);

                if (isActive)
                {
                    DialogHelper.showMessageDialog(activity, "", errorMessage,
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // Retry restarts from getMyLifeData with the original
                                    // arguments, so the plan load and the college planner run
                                    // again together.
                                    getMyLifeData(isRefreshRequest, userInitiated);
                                }
                            });
                }
            }
        });
    }

    private void renderUI(MyLife myLife) {
        ForecastManager forecastManager = ForecastManager.getInstance();

        // The manager decides whether the first-time zero state replaces the plan view.
        if (forecastManager.displayFirstTimeForecastExperience())
        {
            displayFirstUse();
        }
        else
        {
            updateMyLifeUI(myLife, isWhatIf);
            final boolean hasError = forecastManager.hasMyLifeInputError();
            // The first block clears displayingFirstUse, so the second check passes in the same
            // call and the tutorial can start right after leaving the first-use state. An input
            // error blocks both.
            if (!hasError && displayingFirstUse)
            {
                displayingFirstUse = false;
                getActivity().invalidateOptionsMenu();
            }
            if (!hasError && !displayingFirstUse)
            {
                startTutorial();
            }
        }
    }

    private void getMyLifeRecommendationsData()
    {
        final ForecastManager forecastManager = ForecastManager.getInstance();
        EnumSet<DataStatus> status = forecastManager.getMyLifeRecommendationsDataStatus();

        // Fetches only when the manager marks recommendations NEEDS_REFRESH. Otherwise the cached
        // list and plan are shown at once.
        if (status.contains(DataStatus.NEEDS_REFRESH))
        {
            forecastManager.getMyLifeRecommendations(new ForecastManager.GetMyLifeRecommendationsListener()
            {
                @Override
                public void onGetMyLifeRecommendationsComplete()
                {
                    mainTakeawayView.updateRecommendations(forecastManager.getMyLifeRecommendations(), forecastManager.getMyLifeData());
                }

                // An error leaves the takeaway's recommendations as they were.
                @Override
                public void onGetMyLifeRecommendationsError(int errorCode, String errorMessage, List<PCError> errors)
                {

                }
            });
        }
        else
        {
            mainTakeawayView.updateRecommendations(forecastManager.getMyLifeRecommendations(), forecastManager.getMyLifeData());
        }
    }

    /**
     * Builds the list footer: edit-assumptions and edit-profile rows, the optional smart
     * withdrawal label and button, then the disclaimer and, for some builds, methodology buttons.
     */
    public ViewGroup makeGoalListFooter()
    {
        LinearLayout footerContainer = new LinearLayout(requireContext());
        footerContainer.setOrientation(LinearLayout.VERTICAL);

        final int oneGridUnit = Dimens.Companion.getBaseUnit(requireContext());
        final int sixteenPts = Dimens.Companion.getDoubleUnit(requireContext());
        final int twentyDp = Dimens.Companion.getDoubleUnit(requireContext());

        LinearLayout editLayout = new LinearLayout(requireContext());
        editLayout.setOrientation(LinearLayout.VERTICAL);

        PWTitleValueNavListItemView editAssumptions = new PWTitleValueNavListItemView(requireContext());
        editAssumptions.bind(TextFormatter.getString(ResourceIds.edit_assumptions), "");
        editAssumptions.setPadding(sixteenPts, sixteenPts, oneGridUnit, sixteenPts);
        // Demo mode blocks this row. Otherwise it opens the edit screen in EDIT_ASSUMPTIONS mode.
        editAssumptions.setOnClickListener(v -> {
            if (DemoMode.Companion.blockIfDemoMode(requireContext()))
                return;
            AnalyticsTracker.trackEditAssumptionsClick(getActivity());
            FragmentActivity activity = getActivity();
            Intent intent = new Intent(activity, DeviceUtils.isTablet(activity) ? ForecastEditPromptsActivityDialog.class : ForecastEditPromptsActivity.class);
            ForecastEditType type = ForecastEditType.EDIT_ASSUMPTIONS;

            intent.putExtra(ForecastEditType.class.getSimpleName(), type.ordinal());
            startActivityForResult(intent, type.ordinal());
        });
        editLayout.addView(editAssumptions);
        ViewHelper.addDefaultDivider(editLayout);

        PWTitleValueNavListItemView editProfile = new PWTitleValueNavListItemView(requireContext());
        editProfile.bind(TextFormatter.getString(ResourceIds.edit_profile), "");
        editProfile.setPadding(sixteenPts, sixteenPts, oneGridUnit, sixteenPts);
        // An EDIT_PROFILE result is ignored by onActivityResult, so finishing this edit starts no
        // reload there.
        editProfile.setOnClickListener(v -> {
            if (DemoMode.Companion.blockIfDemoMode(requireContext()))
                return;
            AnalyticsTracker.trackEditProfileClick(getActivity());
            FragmentActivity activity = getActivity();
            Intent intent = new Intent(activity, DeviceUtils.isTablet(activity) ? ForecastEditPromptsActivityDialog.class : ForecastEditPromptsActivity.class);
            ForecastEditType type = ForecastEditType.EDIT_PROFILE;

            intent.putExtra(ForecastEditType.class.getSimpleName(), type.ordinal());
            startActivityForResult(intent, type.ordinal());
        });
        editLayout.addView(editProfile);

        ViewHelper.addDefaultDivider(editLayout);

        footerContainer.addView(editLayout,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // This block decides whether the button exists. The smart withdrawal tutorial's
        // ACCESS_FROM_RP step looks it up by the id set here.
        if (SmartWithdrawalCharts.helper.isInternalUser()) {
            DefaultTextView swLabel = new DefaultTextView(requireContext());
            swLabel.setSmallTextSize();
            swLabel.setText(TextFormatter.resolveStringRes(ResourceIds.sw_rp_button_description));
            swLabel.setPadding(oneGridUnit, twentyDp, oneGridUnit, 0);
            footerContainer.addView(swLabel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            Button smartWithdrawalButton = ButtonUtils.createButton(requireContext(), TextFormatter.resolveStringRes(ResourceIds.sw_rp_button), ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT, true);
            smartWithdrawalButton.setId(IdResources.fp_smart_withdrawal_from_rp);
            smartWithdrawalButton.setOnClickListener(v -> {
                FPNavigator.trackAction(requireActivity(), IdResources.fp_smart_withdrawal_from_rp);
                // The button's id is the action sent to the shared navigation view model.
                navigationViewModel.updateScreenForAction(smartWithdrawalButton.getId());
            });
            ButtonUtils.setFullWidth(smartWithdrawalButton, false);
            // setFullWidth gives plain ViewGroup params: the centring below needs the footer LinearLayout's own
            smartWithdrawalButton.setLayoutParams(new LinearLayout.LayoutParams(smartWithdrawalButton.getLayoutParams()));
            ((LinearLayout.LayoutParams) smartWithdrawalButton.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
            footerContainer.addView(smartWithdrawalButton);
        }

        List<PWFooterButtonData> footerButtons = new ArrayList<>();

        footerButtons.add(new PWFooterButtonData(TextFormatter.getString(ResourceIds.disclaimer), v -> {
            AnalyticsTracker.trackDisclaimerClick(getActivity(), "Retirement Planner", null);
            FragmentActivity activity = getActivity();
            // Tablets get the dialog-styled text screen. The disclaimer text depends on
            // BrandingHelper.isOriginalBrandApp().
            Intent intent = new Intent(activity, DeviceUtils.isTablet(requireContext()) ? TextViewActivityDialog.class :
                    TextViewActivity.class);
            intent.putExtra(Intent.EXTRA_TITLE, TextFormatter.resolveStringRes(ResourceIds.disclaimer));
            intent.putExtra(Intent.EXTRA_TEXT, BrandingHelper.isOriginalBrandApp() ?
                    TextFormatter.resolveStringRes(ResourceIds.disclaimer_forecast) :
                    TextFormatter.resolveStringRes(ResourceIds.disclaimer_forecast_empower));
            startActivity(intent);
        }));

        // The methodology button exists only in legacy builds or in builds that are not
        // partner-branded.
        if (AppLauncher.isLegacyBuild() || !AppLauncher.isPartnerBrand())
        {
            footerButtons.add(new PWFooterButtonData(TextFormatter.getString(ResourceIds.projection_methodology), v -> {

                if (DemoMode.Companion.blockIfDemoMode(requireContext()))
                    return;

                // only start a new download when none is running
                boolean download = true;
                // A download that is pending or running blocks a new one. A finished or
                // never-started one allows it.
                if(downloader != null && downloader.getStatus() != AsyncTask.Status.FINISHED) {
                    download = false;
                }
                if(download) {
                    // Produces an event name like "fp_Retirement Planner_" followed by the
                    // resolved button label.
                    String eventName = String.format(
                            Locale.US, "fp_%1$s_%2$s",
                            "Retirement Planner",
                            TextFormatter.getString(ResourceIds.projection_methodology));
                    EventTracker.getInstance().trackButtonSelect(eventName, null);

                    String url = AppLauncher.isLegacyBuild() ? FORECAST_PROJECTION_METHODOLOGY : EMPOWER_FORECAST_PROJECTION_METHODOLOGY;
                    // The returned task is stored so the guard above and onDestroy can see it.
                    downloader = UrlOpener.openWebViewLocked(getActivity(), url,
                            TextFormatter.getString(ResourceIds.projection_methodology),
                            null, false);
                }
            }));
        }

        PWFooterButtonsView footerButtonsView = new PWFooterButtonsView(requireContext());
        footerButtonsView.bind(footerButtons);
        footerContainer.addView(footerButtonsView);

        // A ListView footer needs AbsListView layout params. Width matches the list and height
        // wraps the footer content.
        footerContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

        return footerContainer;
    }

    private void displayContainerView(boolean displayed)
    {
        // INVISIBLE, not GONE, so the container keeps its layout space while hidden.
        containerView.setVisibility(displayed? View.VISIBLE : View.INVISIBLE);
    }
}
