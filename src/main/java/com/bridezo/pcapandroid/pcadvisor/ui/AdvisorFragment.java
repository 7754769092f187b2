/*
 * Shows the advisor screen by building one of four advisor views from AdvisorManager data and
 * swapping it into a freshly created ScrollView inside contentView. onCreateView makes the empty
 * containers. onActivityCreated first consumes any deep-link path, which may open documents,
 * additional services or holistic wealth management instead, and then either builds at once or
 * asks AdvisorManager to query. ADVISOR_REFRESHED and MARKETING_NUMBERS_MANAGER_UPDATED
 * broadcasts, configuration changes and onResume all lead to loadAdvisorInfo, with the dirty,
 * received and created flags deciding whether a rebuild deferred while inactive happens on resume.
 * The click listeners are handed to the built views to route scheduling, transfer and navigation
 * actions.
 */
package com.bridezo.pcapandroid.pcadvisor.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.analytics2.AnalyticsTracker;
import app.analytics2.EventTracker;
import app.core.AppContext;
import app.core.UriUtils;
import app.helpers.AppLauncher;
import app.helpers.DeepLinkRouter;
import app.helpers.DemoMode;
import app.helpers.TextFormatter;
import app.helpers.ViewHelper;
import app.referral.ReferralNavigator;
import app.registry.ServiceRegistry;
import app.resources7.IdRes2;
import app.resources.ResourceIds;
import app.resources7.NavigationListener;
import app.transfer.TransferNavigation;

import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.model.ActionContext;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.model.UserStage;
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;
import com.bridezo.pcapandroid.core.ui.addaccount.AddAccountActivity;
import com.bridezo.pcapandroid.core.ui.banner.BannerFragmentNavigationCode;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.pcadvisor.manager.AdvisorManager;
import com.bridezo.pcapandroid.pcadvisor.manager.AppointmentManager;
import com.bridezo.pcapandroid.pcadvisor.model.AdvisorInfo;
import com.bridezo.pcapandroid.pcadvisor.ui.fragments.AdditionalServicesFragment;
import com.bridezo.pcapandroid.pcadvisor.ui.fragments.HolisticWealthManagementFragment;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import java.util.ArrayList;

public class AdvisorFragment extends BaseFragment implements BannerFragmentNavigationCode {
    /**
     * Reused LinearLayout that holds the current advisor view; it is created once in onCreateView
     * and then emptied and refilled on each rebuild.
     */
    private LinearLayout layout;
    /**
     * Replaced by a new ScrollView on every rebuild, so getScrollingViewId reports the current
     * one; it is null until the first build.
     */
    private ScrollView scrollView;
    private FrameLayout contentView;
    private AdvisorInfo advisorInfo;
    /**
     * Set when an ADVISOR_REFRESHED broadcast arrives while the fragment cannot rebuild; cleared
     * at the start of loadAdvisorInfo and checked in onResume.
     */
    private boolean advisorInfoDirty;
    /**
     * Becomes true only through the ADVISOR_REFRESHED observer, so onResume never rebuilds before
     * that broadcast has been seen.
     */
    private boolean advisorInfoReceived;
    /**
     * True after the first loadAdvisorInfo; lets onResume build once when data arrived before any
     * layout existed.
     */
    private boolean advisorLayoutCreated;
    /**
     * Makes the deep-link pass in onActivityCreated run at most once per instance; it flips to
     * true after the first pass, and presetting it skips deep links entirely.
     */
    protected boolean shouldBypassDeepLink = false;
    @Override
    public int getScrollingViewId() {
        return ViewHelper.getIdOrNone(scrollView);
    }

    /**
     * Service-advisor scheduling: unqualified users of the BrideZo build are sent to add an
     * account instead of entering the appointment flow.
     */
    private View.OnClickListener scheduleCallServiceOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AppLauncher.isBrideZoBuild() && UserStage.userNotQualified(getActivity())) {
                startAddAccount();
            } else {
                viewAppointment(advisorInfo, false, "ADVISOR--SCHEDULE_A_CALL");
            }
        }
    };

    /**
     * Works like the service listener but for the sales advisor, and it returns early when
     * DemoMode blocks the action.
     */
    private View.OnClickListener scheduleCallSalesOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(DemoMode.Companion.blockIfDemoMode(requireContext())){
                return;
            }
            if (AppLauncher.isBrideZoBuild() && UserStage.userNotQualified(getActivity())) {
                startAddAccount();
            } else {
                viewAppointment(advisorInfo, true, "ADVISOR--SCHEDULE_A_CALL");
            }
        }
    };

    private View.OnClickListener documentsOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ReferralNavigator referralNavigator = ServiceRegistry.getShared().findComponent(ReferralNavigator.class);
            referralNavigator.goToDocuments(getActivity());
        }
    };

    private View.OnClickListener holisticWealthManagementOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int softInputMode = TimeoutToolbarActivity.softInputMode(false);
            TimeoutToolbarActivity.displayFragment(getActivity(), HolisticWealthManagementFragment.class, softInputMode, null);
        }
    };

    private View.OnClickListener additionalServicesOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int inputMode = TimeoutToolbarActivity.softInputMode(false);
            TimeoutToolbarActivity.displayFragment(getActivity(), AdditionalServicesFragment.class, inputMode, null);
        }
    };

    /**
     * Both routes open the financial forecast screen: through the navigation delegate as a
     * deep-link action when one is set, otherwise as a pending navigation broadcast on the
     * application context.
     */
    private View.OnClickListener updateRetirementPlannerOnClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            EventTracker.getInstance().trackButtonSelect("financial_advisor_update_retirement_planner", null);
            Uri uri = UriUtils.parseUri(DeepLinkRouter.buildDeeplink(NavigationCode.AppNavigationScreenFinancialForecast, null));
            if (empowerNavigationDelegate != null) {
                ActionContext actionContext = DeepLinkRouter.buildActionContext(uri);
                empowerNavigationDelegate.broadcastDeepLink(actionContext);
            } else {
                AppNavigationManager.getInstance().broadcastPendingNavigation(AppContext.getAppContext(), uri);
            }
        }
    };

    /**
     * Passes -1 for both account ids and the ADVISOR_PAGE referral on either route, whether the
     * delegate deep link or direct TransferNavigation.
     */
    private View.OnClickListener transferFundsOnClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            EventTracker.getInstance().trackButtonSelect("financial_advisor_transfer_funds", null);
            if (empowerNavigationDelegate != null) {
                String referralPage = "ADVISOR_PAGE";
                long defaultAccountId = -1;
                long accountDestinationId = -1;
                Uri uri = DeepLinkRouter.buildTransferFundsUri(null, defaultAccountId, accountDestinationId, referralPage, null, null, 0, null);
                ActionContext actionContext = DeepLinkRouter.buildActionContext(uri);
                empowerNavigationDelegate.broadcastDeepLink(actionContext);
            } else {
                TransferNavigation.navigateToAccount((BaseToolbarActivity) getActivity(), "ADVISOR_PAGE", -1L, -1L, null);
            }
        }
    };

    /**
     * Builds and swaps in the view for the current build flavour: BrideZo picks client or
     * non-client by AdvisorManager.isClient, otherwise advisorInfo.hasAdvisor picks the Empower
     * variant. The non-BrideZo branch dereferences advisorInfo, which is why callers check
     * isBrideZoBuild() || advisorInfo != null first.
     */
    private void loadAdvisorInfo() {
        // Cleared before building so a later onResume does not rebuild again for the same data.
        advisorInfoDirty = false;
        if (AppLauncher.isBrideZoBuild()) {
            if (AdvisorManager.getInstance().isClient()) {
                createClientView();
            } else {
                createNonClientView();
            }
        } else {
            if (advisorInfo.hasAdvisor()) {
                createEmpowerAdvisorView();
            } else {
                createEmpowerNoAdvisorView();
            }
        }
        advisorLayoutCreated = true;
    }

    private void replaceLayout(View newView) {
        // The same layout is reused across rebuilds and still sits in the previous ScrollView;
        // Android throws if a view that already has a parent is added again, so it is detached
        // first.
        ViewParent parent =  newView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup)parent).removeView(newView);
        }
        contentView.removeAllViews();
        // A fresh ScrollView with a fixed id on every rebuild keeps getScrollingViewId consistent;
        // fillViewport stretches the content to at least the visible height.
        scrollView = new ScrollView(getActivity());
        scrollView.setId(IdRes2.advisor_fragment_scrollview_id);
        scrollView.setFillViewport(true);
        scrollView.addView(newView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentView.addView(scrollView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        ViewHelper.setDefaultBackground(contentView);
        // Asks the activity to rebuild its options menu for the new content.
        getActivity().invalidateOptionsMenu();
    }

    /**
     * subStringSource is passed through to the appointment flow; the analytics label is the sales
     * advisor's name for sales calls and serviceName otherwise.
     */
    private void viewAppointment(AdvisorInfo advisorInfo, boolean viewSalesAdvisor, String subStringSource) {
        String advisorName;
        if (viewSalesAdvisor) {
            advisorName = advisorInfo.name;
        } else {
            advisorName = advisorInfo.serviceName;
        }
        AnalyticsTracker.getInstance().trackScheduleCallClick(getActivity(), "Advisor Page", "Advisor", "ADVISOR--SCHEDULE_A_CALL");
        EventTracker.getInstance().trackButtonSelect("financial_advisor_schedule_call", advisorName);
        AppointmentManager.getInstance().openAppointmentFlow(getActivity(), advisorInfo, viewSalesAdvisor, subStringSource);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        boolean windowDisplayed = false;
        // Reads the first remaining path component. Any value other than advisor counts as handled
        // elsewhere, so windowDisplayed is set even when the value matches none of the three
        // screens and no screen is opened.
        if (!shouldBypassDeepLink) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                ArrayList<String> deepLinkPathComponents = bundle.getStringArrayList("NAVIGATION_REMAINING_PATH_COMPONENT_STACK");
                if ((deepLinkPathComponents != null) && (!deepLinkPathComponents.isEmpty())) {
                    String deepLink = deepLinkPathComponents.get(0);
                    if (!deepLink.equalsIgnoreCase("advisor")) {
                        if (deepLink.equalsIgnoreCase("documents")) {
                            ReferralNavigator referralNavigator = ServiceRegistry.getShared().findComponent(ReferralNavigator.class);
                            referralNavigator.goToDocuments(getActivity());
                        } else if (deepLink.equalsIgnoreCase("additional-services")) {
                            int softInputMode = TimeoutToolbarActivity.softInputMode(false);
                            TimeoutToolbarActivity.displayFragment(getActivity(),
                                    AdditionalServicesFragment.class, softInputMode, null);
                        } else if (deepLink.equalsIgnoreCase("holistic-wealth-management")) {
                            int softInputMode = TimeoutToolbarActivity.softInputMode(false);
                            TimeoutToolbarActivity.displayFragment(getActivity(),
                                    HolisticWealthManagementFragment.class, softInputMode, null);
                        }
                        windowDisplayed = true;
                    }
                }
            }
            // Set on every first pass, whether or not the arguments held a path, so the deep link
            // is not replayed when onActivityCreated runs again.
            shouldBypassDeepLink = true;
        }

        AdvisorManager advisorManager = AdvisorManager.getInstance();
        advisorInfo = advisorManager.getAdvisorInfo();
        // When a deep link opened another screen, nothing is built or queried here, and the layout
        // waits for a broadcast.
        if (!windowDisplayed) {
            if (advisorManager.isAdvisorInfoLoaded()) {
                loadAdvisorInfo();
            } else {
                // Building is left to the ADVISOR_REFRESHED observer registered below.
                advisorManager.queryAdvisor();
            }
        }

        BroadcastManager.observe(this, "ADVISOR_REFRESHED", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent data) {
                advisorInfo = AdvisorManager.getInstance().getAdvisorInfo();
                advisorInfoReceived = true;
                // Builds only while active and with data; otherwise it marks the layout dirty.
                // Example: the broadcast arrives while paused, dirty becomes true, and the next
                // onResume sees received and dirty and rebuilds.
                if (isActive && (advisorInfo != null)) {
                    loadAdvisorInfo();
                } else {
                    advisorInfoDirty = true;
                }
            }
        });

        // Marketing number updates rebuild even while the fragment is inactive, once any data
        // the build needs is present.
        BroadcastManager.observe(this, "MARKETING_NUMBERS_MANAGER_UPDATED", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent data) {
                if (AppLauncher.isBrideZoBuild() || advisorInfo != null) {
                    loadAdvisorInfo();
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Rebuilds the whole view so the child views pick up the new configuration; the guard
        // matches the marketing observer because loadAdvisorInfo needs advisorInfo outside the
        // BrideZo build.
        if (AppLauncher.isBrideZoBuild() || advisorInfo != null) {
            loadAdvisorInfo();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Page tracking fires once per fragment creation, while onResume tracks an advisor page
        // view on every resume.
        EventTracker.getInstance().trackPage("financial_advisor");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setTitle(TextFormatter.resolveStringRes(ResourceIds.financial_advisor));
        layout = new LinearLayout(getActivity());
        layout.setId(ViewHelper.generateId());
        // Must run after layout exists and before any build; this is the only place the fragment
        // sets layout's orientation.
        updateLayoutOrientation(getResources().getConfiguration());
        contentView = new FrameLayout(getActivity());
        contentView.setId(ViewHelper.generateId());
        ViewHelper.setDefaultBackground(contentView);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(layoutParams);
        // Only empty containers are attached here; the advisor content arrives later through
        // loadAdvisorInfo.
        rootView.addView(contentView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().trackAdvisorPageView(getActivity().getApplicationContext());
        // Rebuilds only when broadcast data exists and either no layout was built yet or a refresh
        // was deferred.
        if (advisorInfoReceived && (!advisorLayoutCreated || advisorInfoDirty)) {
            loadAdvisorInfo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public NavigationCode navigationCodeForScreen() {
        return NavigationCode.AppNavigationScreenAdvisor;
    }

    /**
     * Prefers in-app navigation when the host activity implements NavigationListener, and falls
     * back to launching AddAccountActivity.
     */
    public void startAddAccount() {
        Activity activity = getActivity();
        if (activity instanceof NavigationListener) {
            ((NavigationListener)activity).selectNavigationCode(NavigationCode.AppNavigationScreenAddAccount);
        } else {
            startActivity(new Intent(getActivity(), AddAccountActivity.class));
        }
    }

    @Override
    public void didMarkUserMessageViewed() {
    }

    /**
     * Every builder ends here: the new view replaces layout's children at full width and
     * wrap-content height, then layout is rewrapped in a new ScrollView.
     */
    public void switchToView(View view) {
        layout.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(view, layoutParams);
        replaceLayout(layout);
    }

    /**
     * Landscape goes horizontal only above 1280 pixels wide: 1920 px gives HORIZONTAL, while
     * exactly 1280 gives VERTICAL. Portrait is always vertical, and any other orientation value
     * leaves the orientation unchanged.
     */
    public void updateLayoutOrientation(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            layout.setOrientation(displayMetrics.widthPixels > 1280 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            layout.setOrientation(LinearLayout.VERTICAL);
        }
    }

    public void createNonClientView() {
        NonClientAdvisorView advisorView = new NonClientAdvisorView(getActivity(), scheduleCallSalesOnClickListener);
        switchToView(advisorView);
    }

    public void createEmpowerAdvisorView() {
        EmpowerAdvisorView advisorView = new EmpowerAdvisorView(getActivity(),scheduleCallSalesOnClickListener, scheduleCallServiceOnClickListener);
        advisorView.updateRetirementPlannerButton.setOnClickListener(updateRetirementPlannerOnClickListener);
        // The listener is attached only when addFundsOptionsView is present.
        if (advisorView.addFundsOptionsView != null) {
            advisorView.addFundsOptionsView.setOnClickListener(transferFundsOnClickListener);
        }
        switchToView(advisorView);
    }

    public void createEmpowerNoAdvisorView() {
        EmpowerNoAdvisorView advisorView = new EmpowerNoAdvisorView(getActivity());
        switchToView(advisorView);
    }
    public void createClientView() {
        ClientAdvisorView clientAdvisorView = new ClientAdvisorView(getActivity(), scheduleCallSalesOnClickListener, scheduleCallServiceOnClickListener);
        // addFundsOptionsView and additionalServices are always created by
        // ClientAdvisorView.addOptionViews, whereas documents and holisticWealthManagement exist
        // only for certain user stages and need the null checks below.
        clientAdvisorView.addFundsOptionsView.setOnClickListener(transferFundsOnClickListener);
        clientAdvisorView.additionalServices.setOnClickListener(additionalServicesOnClickListener);

        if (clientAdvisorView.documents != null) {
            clientAdvisorView.documents.setOnClickListener(documentsOnClickListener);
        }
        if (clientAdvisorView.holisticWealthManagement != null) {
            clientAdvisorView.holisticWealthManagement.setOnClickListener(holisticWealthManagementOnClickListener);
        }
        switchToView(clientAdvisorView);
    }
}
