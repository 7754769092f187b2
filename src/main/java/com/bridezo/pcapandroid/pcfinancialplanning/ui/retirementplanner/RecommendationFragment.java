/*
 * Shows the retirement planner's recommendations screen: a scrolling column with a headline,
 * action buttons and one card per recommendation, with a centered loading spinner above it.
 * onCreateView builds the empty containers, and the first onResume after it starts the load chain.
 * getMyLifeData fetches MyLife when its status needs a refresh, then getMyLifeRecommendationsData
 * fetches recommendations the same way, and updateRecommendations fills the containers from
 * ForecastManager's cached data. Each failed fetch shows a dialog whose button retries that same
 * fetch. The actions list is shared: updateRecommendations fills it, and onClickActionButton reads
 * it by each button's index.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentActivity;

import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.model.ActionContext;
import com.bridezo.pcapandroid.core.model.DataStatus;
import com.bridezo.pcapandroid.core.model.NavigationAction;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivityDialog;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.core.ui.messages.ActionButton;
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar;
import com.bridezo.pcapandroid.pcfinancialplanning.manager.ForecastManager;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLife;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeRecommendations;

import app.resources3.IdResources;
import app.resources.ResourceIds;

import app.analytics2.AnalyticsTracker;
import app.analytics2.AnalyticsTracker2;

import app.core.DeviceUtils;

import app.helpers.ButtonUtils;
import app.helpers.Dimens;
import app.helpers.DeepLinkRouter;
import app.helpers.DemoMode;
import app.helpers.DialogHelper;
import app.helpers.TextFormatter;
import app.helpers.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class RecommendationFragment extends BaseFragment
{
    /**
     * Vertical column inside the scroll view; it holds titleView first, then the recommendation
     * cards appended by updateRecommendations.
     */
    private LinearLayout containerView;
    /**
     * Centered column at the top of containerView for the headline, the subtitle and the action
     * buttons.
     */
    private LinearLayout titleView;

    protected PCProgressBar loadingView;
    /**
     * Reset in onCreateView and set in onResume, so each newly created view starts the load once.
     */
    private boolean isInitialized = false;

    /**
     * Clones of the routable recommendation actions, in button order; a button's action index is
     * its position in this list.
     */
    private List<NavigationAction> actions = new ArrayList<>();

    /**
     * Fetches recommendations only when the manager reports that they need a refresh; otherwise it
     * draws straight from the cached copy. Unlike getMyLifeData, it does not turn the loader on
     * before fetching.
     */
    private void getMyLifeRecommendationsData() {
        final ForecastManager forecastManager = ForecastManager.getInstance();

        if (forecastManager.getMyLifeRecommendationsDataStatus().contains(DataStatus.NEEDS_REFRESH)) {
            forecastManager.getMyLifeRecommendations(new ForecastManager.GetMyLifeRecommendationsListener() {
                @Override
                public void onGetMyLifeRecommendationsComplete() {
                    updateRecommendations();
                }

                @Override
                public void onGetMyLifeRecommendationsError(int requestId, String message, List<PCError> errors) {
                    // The callback can arrive after the fragment has left its activity; with no
                    // activity there is nothing to hide and nowhere to show a dialog.
                    FragmentActivity activity = getActivity();
                    if (activity == null)
                        return;

                    displayLoader(false);

                    // The retry dialog appears only while isActive is set; otherwise the error
                    // just hides the loader.
                    if (isActive) {
                        DialogHelper.showMessageDialog(activity,
                                message,
                                TextFormatter.getString(ResourceIds.please_try_again),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Retrying re-checks the refresh status, so if a refresh
                                        // completed in the meantime this goes straight to drawing.
                                        getMyLifeRecommendationsData();
                                    }
                                }
                        );
                    }
                }
            });
        }
        else {
            updateRecommendations();
        }
    }

    /**
     * Appends views to titleView and containerView without clearing them, so it must run once per
     * created view; onResume's isInitialized guard ensures that. Screen order: headline, subtitle,
     * action buttons, target allocation card, then the idle cash, fund fee, harvesting benefit and
     * asset location cards, each only when present.
     */
    private void updateRecommendations() {
        Context context = getActivity();
        if (context == null)
            return;

        int padding = Dimens.Companion.getSpacing(context);

        DefaultTextView titleLabel = new DefaultTextView(context);
        titleLabel.setBold(true);
        // The headline is a formatted resource string with the sponsor name filled in.
        titleLabel.setText(TextFormatter.getFormattedString(
                ResourceIds.recommendations_main_takeaway_title,
                context.getString(app.helpers.ResourceIds.identity(ResourceIds.sponsor_name))));
        titleLabel.setPadding(padding, padding, padding, padding);
        titleView.addView(titleLabel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        DefaultTextView subtitleLabel = new DefaultTextView(context);
        subtitleLabel.setSubtitleTextColor();
        subtitleLabel.setLabelTextSize();
        subtitleLabel.setText(TextFormatter.resolveStringRes(ResourceIds.recommendations_main_takeaway_subtitle));
        subtitleLabel.setPadding(padding, padding, padding, padding);
        titleView.addView(subtitleLabel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        final MyLifeRecommendations mlr = ForecastManager.getInstance().getMyLifeRecommendations();
        // Cleared before refilling so the indices given to the new buttons start at zero.
        actions.clear();

        if (mlr != null && mlr.actions != null && !mlr.actions.isEmpty()) {
            for (int i = 0; i < mlr.actions.size(); i++) {
                NavigationAction navAction = mlr.actions.get(i);

                Uri actionUri = navAction.getUri();
                if (actionUri != null) {
                    NavigationCode navigationCode = DeepLinkRouter.getNavigationCodeForUri(actionUri);

                    // An action whose URI maps to no screen gets no button and no slot in actions.
                    // Example: with three actions where only the second is unroutable, the first
                    // and third get buttons with indices 0 and 1, and actions holds their clones
                    // at 0 and 1.
                    if (navigationCode != NavigationCode.AppNavigationScreenNone) {
                        // actions.size() is read before the add below, which is what makes the
                        // button's index equal to its clone's position.
                        ActionButton actionButton = new ActionButton(context, navAction.label, actionUri, actions.size(), ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE);
                        ButtonUtils.applyDefaultMargins(actionButton, true, true);
                        titleView.addView(actionButton);

                        actions.add(navAction.clone());
                        actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onClickActionButton((ActionButton)v);
                            }
                        });
                    }
                }
            }
        }

        MyLife myLifeData = ForecastManager.getInstance().getMyLifeData();
        // The target allocation card depends on MyLife, not on the recommendations, so it can
        // appear even when mlr is null.
        if (myLifeData != null && myLifeData.shouldDisplayTargetAllocationRecommendation()) {
            final RecommendationTargetAllocationView recommendationTargetAllocationView = new RecommendationTargetAllocationView(context);
            recommendationTargetAllocationView.getStrategyButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final FragmentActivity activity = getActivity();
                    // Opens RecommendationStrategyFragment in a dialog-style host on tablets and a
                    // full-screen host elsewhere; the fragment class name travels in the extra
                    // given to that host.
                    Intent intent = new Intent(activity, DeviceUtils.isTablet(activity) ? TimeoutToolbarActivityDialog.class : TimeoutToolbarActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("bridezo.extra.FRAGMENT_CLASS_NAME", RecommendationStrategyFragment.class.getName());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            containerView.addView(recommendationTargetAllocationView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            recommendationTargetAllocationView.setTargetAllocationRecommendation(myLifeData);
        }

        if (mlr != null) {
            // Harvesting benefit uses a plain RecommendationView; the other three cards use
            // RecommendationChartView.
            if (mlr.IDLE_CASH != null) {
                RecommendationView recommendationView = new RecommendationChartView(context);
                containerView.addView(recommendationView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                recommendationView.setRecommendation(mlr.IDLE_CASH);
            }

            if (mlr.FUND_FEE != null) {
                RecommendationView recommendationView = new RecommendationChartView(context);
                containerView.addView(recommendationView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                recommendationView.setRecommendation(mlr.FUND_FEE);
            }

            if (mlr.HARVESTING_BENEFIT != null) {
                RecommendationView recommendationView = new RecommendationView(context);
                containerView.addView(recommendationView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                recommendationView.setRecommendation(mlr.HARVESTING_BENEFIT);
            }

            if (mlr.ASSET_LOCATION != null) {
                RecommendationView recommendationView = new RecommendationChartView(context);
                containerView.addView(recommendationView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                recommendationView.setRecommendation(mlr.ASSET_LOCATION);
            }
        }
    }

    /**
     * Entry point of the load chain. Only this step turns the loader on, and both of its callbacks
     * turn it off before anything else happens.
     */
    public void getMyLifeData() {
        final ForecastManager forecastManager = ForecastManager.getInstance();

        if (forecastManager.getMyLifeDataStatus().contains(DataStatus.NEEDS_REFRESH)) {
            displayLoader(true);
            forecastManager.getMyLife(new ForecastManager.GetMyLifeListener() {
                @Override
                public void onGetMyLifeComplete(MyLife data) {
                    FragmentActivity activity = getActivity();
                    if (activity == null)
                        return;

                    displayLoader(false);

                    // If this is first access, we will not update the UI
                    if (forecastManager.displayFirstTimeForecastExperience())
                        return;

                    // Recommendations are fetched only after MyLife is ready, because
                    // updateRecommendations reads both from the manager.
                    getMyLifeRecommendationsData();
                }

                @Override
                public void onGetMyLifeError(int requestId, String message, List<PCError> errors) {
                    FragmentActivity activity = getActivity();
                    if (activity == null)
                        return;

                    displayLoader(false);

                    if (isActive) {
                        DialogHelper.showMessageDialog(activity,
                                message,
                                TextFormatter.getString(ResourceIds.please_try_again),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Retry restarts the whole chain from the MyLife fetch.
                                        getMyLifeData();
                                    }
                                }
                        );

                    }
                }
            });
        }
        else {
            // If this is first access, we will not update the UI
            if (forecastManager.displayFirstTimeForecastExperience())
                return;

            getMyLifeRecommendationsData();
        }
    }

    /**
     * Builds an analytics source tag from the clicked button's action, adds it to the action URI,
     * logs appointment clicks, and hands the URI to the navigation manager. When the demo-mode
     * helper blocks the click, nothing else runs.
     */
    public void onClickActionButton(ActionButton button) {
        if (DemoMode.Companion.blockIfDemoMode(requireContext()))
            return;

        // The navigation code used for logging comes from the button's own URI, which carries no
        // source parameter.
        ActionContext actionContext = DeepLinkRouter.buildActionContext(button.getActionUri());

        int recommendationIndex = button.getActionIndex();
        NavigationAction navigationAction = null;
        // The index is bounds-checked against actions, which updateRecommendations rebuilt
        // together with the buttons.
        if (recommendationIndex >= 0 && recommendationIndex < actions.size()) {
            navigationAction = actions.get(recommendationIndex);
        }
        // Example: an action keyed "idleCash" gives the source "RECOMMENDATIONS_HEADER--IDLECASH";
        // uppercasing uses the default locale.
        String source = "RECOMMENDATIONS_HEADER--" + (navigationAction != null ? navigationAction.key.toUpperCase() : "");

        Uri actionUri = navigationAction.getUri();
        if (actionUri != null) {
            // The stored action's URI gets a "source" query parameter appended; the button's URI
            // is left unchanged.
            Uri.Builder uriBuilder = actionUri.buildUpon();
            uriBuilder.appendQueryParameter("source", source);
            actionUri = uriBuilder.build();
        }

        // Legacy appointment links are logged as an external website visit under the advisor path,
        // and in-app appointment links as a schedule-call click with the same source. Other codes
        // are not logged.
        if (actionContext.navigationCode == NavigationCode.APPOINTMENT_LEGACY) {
            String path = AnalyticsTracker2.buildPath("advisor");
            AnalyticsTracker2.trackExternalWebsite(actionUri.toString(), path, "notifications");
        }
        else if (actionContext.navigationCode == NavigationCode.AppNavigationScreenAppointment) {
            AnalyticsTracker.getInstance().trackScheduleCallClick(getActivity(), "Recommendations", null, source);
        }
        // Navigation runs for every code, after any logging.
        AppNavigationManager.getInstance().broadcastPendingNavigation(getActivity(), actionUri);
    }

    /**
     * Builds the view tree in code: a scroll view filling rootView, containerView inside it,
     * titleView as its first child, and the loading spinner added last so it sits above the scroll
     * view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Each newly created view starts with empty containers, so it needs its own load.
        isInitialized = false;

        int title = TextFormatter.resolveStringRes(ResourceIds.recommendations);
        setTitle(title);

        FragmentActivity activity = getActivity();

        ScrollView scrollView = new ScrollView(activity);
        ViewHelper.setDefaultBackground(scrollView);
        rootView.addView(scrollView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        containerView = new LinearLayout(activity);
        containerView.setId(IdResources.container_view);
        ViewHelper.setDefaultBackground(containerView);
        containerView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        containerView.setLayoutParams(layoutParams);
        scrollView.addView(containerView);

        titleView = new LinearLayout(activity);
        titleView.setOrientation(LinearLayout.VERTICAL);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        containerView.addView(titleView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        // Add loading view
        loadingView = new PCProgressBar(activity);
        // 150 by 150 pixels, centered in rootView above the scroll view.
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(150, 150);
        loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setLayoutParams(loadingParams);
        // Starts idle; displayLoader turns it on for the MyLife fetch.
        loadingView.animate(false);
        rootView.addView(loadingView);

        // Return root view
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loads only on the first resume after the view is created. Because updateRecommendations appends views, reloading
        // on every resume would duplicate the content.
        if (!isInitialized) {
            isInitialized = true;
            getMyLifeData();
        }
    }

    /**
     * Logs a screen view on every start, unlike the load, which runs once per created view.
     */
    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker2.trackRecommendationsView();
    }

    @Override
    public NavigationCode navigationCodeForScreen() {
        return NavigationCode.AppNavigationScreenRecommendation;
    }

    /**
     * Requires onCreateView to have run, since loadingView is created there.
     */
    public void displayLoader(boolean display) {
        loadingView.animate(display);
    }
}
