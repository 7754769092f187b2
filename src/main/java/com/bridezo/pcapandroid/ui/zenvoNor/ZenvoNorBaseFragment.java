/*
 * Runs a web-based investment checkup (allocation, costs or stocks) inside a WebView and keeps the
 * native options menu, title and back button in step with whatever screen the page shows. A
 * Handler-driven poll injects jQuery probes into the page; the page answers through the
 * INVESTMENT_CHECKUP JavaScript bridge, and the returned*DOMValues callbacks turn the flags into a
 * CurrentViewCode for the active checkup and rebuild the menu. Menu taps and back presses act by
 * injecting clicks on page buttons, then lock the menu and restart polling until a callback
 * identifies the next screen and reloadMenu unlocks it. Page loads are routed by their part after
 * '#': checkup routes stay in the WebView, and other routes go to app navigation.
 * currentCheckupView picks which of three view-code fields is live, and enableMenuItems,
 * timerRunning, activeServerQueries and isActive are shared by nearly every method.
 */
package com.bridezo.pcapandroid.ui.zenvoNor;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.model.ActionContext;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.net.CookieUtils;
import com.bridezo.pcapandroid.core.net.PCServerEnvironmentUtils;
import com.bridezo.pcapandroid.core.ui.banner.BannerFragmentNavigationCode;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.core.ui.fragment.FragmentNavigationInterceptor;
import com.bridezo.pcapandroid.core.ui.webview.WebViewClient;
import com.bridezo.pcapandroid.ui.main.MainActivity;
import com.bridezo.pcapandroid.ui.main.MainActivityDrawerListAdapter;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import java.util.ArrayList;

import app.analytics2.AnalyticsTracker;
import app.analytics2.TriState;
import app.referral.CampaignIdProvider;
import app.core.UriUtils;
import app.core.ViewUtils2;
import app.helpers.DeepLinkRouter;
import app.helpers.DemoMode;
import app.helpers.TextFormatter;
import app.helpers.ViewHelper;
import app.referral.ReferralLauncher;
import app.registry.ServiceRegistry;

import static com.bridezo.pcapandroid.core.model.NavigationCode.AppNavigationScreenInformationGathering;
import static com.bridezo.pcapandroid.core.model.NavigationCode.AppNavigationScreenZenvoNorAllocation;
import static com.bridezo.pcapandroid.core.model.NavigationCode.AppNavigationScreenZenvoNorCosts;
import static com.bridezo.pcapandroid.core.model.NavigationCode.AppNavigationScreenZenvoNorStocks;
import static com.bridezo.pcapandroid.core.model.NavigationCode.AppNavigationScreenNone;

/**
 * Listens to global layout to react to the soft keyboard and viewport changes, and takes part in
 * back-press interception through FragmentNavigationInterceptor.
 */
public class ZenvoNorBaseFragment extends BaseFragment
        implements ViewTreeObserver.OnGlobalLayoutListener, BannerFragmentNavigationCode, FragmentNavigationInterceptor {

    private static final String TAG = "ZenvoNorBaseFragment";
    /**
     * Any URL containing this path is intercepted in onWebViewClientShouldOverrideUrlLoading;
     * domain cookies are synced and the checkup root is reloaded instead.
     */
    static final String PCAP_LOGIN = "/page/login/goHome";
    /**
     * absoluteUrl joins server root, this path, '#' and a relative route, so the checkup route
     * lives in the URL fragment of one template page.
     */
    static final String INVESTMENT_CHECKUP_PATH = "/page/login/apps";
    public static final String INVESTMENT_CHECKUP_FRAGMENT_ALLOCATION = "/investment-checkup/allocation/";
    public static final String INVESTMENT_CHECKUP_FRAGMENT_COSTS = "/investment-checkup/costs/";
    public static final String INVESTMENT_CHECKUP_FRAGMENT_STOCKS = "/investment-checkup/stocks/";
    /**
     * Separates the template page from the route; URLtoURI keeps only what follows the first
     * occurrence.
     */
    static final String INVESTMENT_CHECKUP_FRAGMENT_INDICATOR = "#";

    /**
     * Selects which view-code field getViewCode and setViewCode use, which DOM probe evaluateDom
     * runs and which screen show reports to analytics.
     */
    public enum Checkup {
        ALLOCATION,
        COSTS,
        STOCKS
    }

    /**
     * Screens recognised from the DOM. Allocation uses ALLOCATION_CHECKUP, RISK_PROFILE,
     * RETIREMENT_PLAN and TARGET_PORTFOLIO_RESULTS; costs uses COSTS_CHECKUP, ACCOUNT_INFORMATION
     * and QUESTION; stocks uses STOCKS_CHECKUP; PRELOADER marks a loading page. The
     * INFORMATION_GATHERING codes are stored in this class only through setViewCode.
     */
    public enum CurrentViewCode {
        ALLOCATION_CHECKUP,
        RISK_PROFILE,
        RETIREMENT_PLAN,
        TARGET_PORTFOLIO_RESULTS,
        INFORMATION_GATHERING_0,
        INFORMATION_GATHERING_1,
        INFORMATION_GATHERING_2,
        INFORMATION_GATHERING_3,
        COSTS_CHECKUP,
        ACCOUNT_INFORMATION,
        QUESTION,
        STOCKS_CHECKUP,
        PRELOADER
    }

    /**
     * Guards startTimer against rescheduling an active poll; only stopTimer clears it, so it stays
     * true while the runnable keeps reposting itself.
     */
    protected boolean timerRunning = false;
    /**
     * Holds the last value passed to updateActiveServerQueries, 0 or 1 in every call here, rather
     * than a real count; isLoading tests it for > 0.
     */
    protected int activeServerQueries;
    /**
     * Starts as "" so the equals comparison in setRootUrl works on the first call.
     */
    protected String rootUrl = "";
    protected Context context;
    protected WebView webView;
    protected FrameLayout layout;
    protected ZenvoNorWebViewClient webViewClient;
    protected Checkup currentCheckupView = Checkup.ALLOCATION;
    /**
     * Each checkup remembers its own screen; these stay null until setDefaultViewCode, setViewCode
     * or a DOM callback fills them.
     */
    protected CurrentViewCode currentAllocationView;
    protected CurrentViewCode currentCostsView;
    protected CurrentViewCode currentStocksView;
    /**
     * Created in onCreateView on the main thread, so posted runnables run on the UI looper.
     */
    protected Handler timer;
    protected Runnable timerRunnable;
    /**
     * True between show and hide or onDestroy; addJSScripts, reloadMenu and the page-finished
     * navigation broadcast do nothing while it is false.
     */
    protected boolean isActive = false;
    /**
     * Set when addJSScripts is asked for while inactive, so the next evaluateDom injects the
     * scripts once the fragment is active.
     */
    protected boolean needsJSLoad = true;
    /**
     * While false, show syncs domain cookies before each root load.
     */
    protected boolean initialAllocationQueried = false;
    /**
     * Set by setRootUrl whenever the new absolute URL differs from the stored one.
     */
    protected boolean loadRootUrl = false;
    /**
     * Cleared by lockMenu while an injected click is in flight; onOptionsItemSelected and
     * interceptBackPress then ignore input until reloadMenu sets it again.
     */
    protected boolean enableMenuItems = true;

    public Uri URLtoURI(String in) {
        // The webview is loading within the template page so only grab the portion we are looking for
        String out = in.substring((in.indexOf(INVESTMENT_CHECKUP_FRAGMENT_INDICATOR) + 1), in.length());

        // A URL ending in '#' leaves nothing to parse and yields null.
        if(out.isEmpty()) {
            return null;
        } else {
            return UriUtils.parseUri(out);
        }
    }

    /**
     * Produces a javascript: URL that turns off text selection, the long-press callout and the tap
     * highlight, and adds a default-cursor rule for .active. When inactive it returns "" and marks
     * needsJSLoad so the script is injected later.
     */
    public String addJSScripts() {
        if (!isActive) {
            needsJSLoad = true;
            return "";
        }
        needsJSLoad = false;
        return "javascript: document.documentElement.style.webkitUserSelect='none';" +
               "document.documentElement.style.webkitTouchCallout='none';" +
               "document.documentElement.style.webkitTapHighlightColor='rgba(0,0,0,0)';" +
                "document.styleSheets[0].addRule(\".active\", \"cursor: default;\");";
    }

    /**
     * Clears the cache including disk files, plus form data and history, then navigates to
     * about:blank, which onWebViewClientPageFinished skips.
     */
    public void clearWebViewCacheAndCookies() {
        if (webView != null) {
            webView.clearCache(true);
            webView.clearFormData();
            webView.clearHistory();
            webView.loadUrl("about:blank");
        }
    }

    /**
     * Evaluated in the page with its jQuery '$'; the argument order must match the parameters of
     * returnedAllocationDOMValues. Presence checks are sent as '1' or '0', and the step template
     * and container step are sent as raw attribute values.
     */
    public void evaluateAllocationDom() {
        log("evaluateAllocationDom");
        webView.loadUrl("javascript:window.INVESTMENT_CHECKUP." +
                "returnedAllocationDOMValues(" +
                "$('#targetAllocation').find('.preloader').length ? '1' : '0'," +
                "$('.investmentProfile').length ? '1' : '0'," +
                "$('.stepContainer.active').length ? '1' : '0'," +
                "$('.stepContainer.active').attr('data-template')," +
                "$('#targetAllocation').find('.mainTakeaway').length ? '1' : '0'," +
                "$('.container').length ? '1' : '0'," +
                "$('.container').attr('data-step')" +
                ");");
    }

    /**
     * Sends seven values in the parameter order of returnedCostsDOMValues. Presence and visibility
     * of the question section are reported separately, so a hidden question can be told apart from
     * an absent one.
     */
    public void evaluateCostsDom() {
        webView.loadUrl("javascript:window.INVESTMENT_CHECKUP." +
                "returnedCostsDOMValues(" +
                "$('#costs').find('.preloader').length ? '1' : '0'," +
                "$('.section.question').length ? '1' : '0'," +
                "$('.section.question').is(':visible') ? '1' : '0'," +
                "$('.section.accountInformation').length ? '1' : '0'," +
                "$('#costs').find('.mainTakeaway').length ? '1' : '0'," +
                "$('.container').length ? '1' : '0'," +
                "$('.container').attr('data-step')" +
                ");");
    }

    /**
     * Runs on each poll tick. It first injects scripts that were deferred while the fragment was
     * inactive, then runs only the probe that belongs to the current checkup.
     */
    public void evaluateDom() {
        if (needsJSLoad && isActive && webView != null) {
            webView.loadUrl(addJSScripts());
        }

        if (currentCheckupView == Checkup.ALLOCATION) {
            evaluateAllocationDom();
        } else if (currentCheckupView == Checkup.COSTS) {
            evaluateCostsDom();
        } else if (currentCheckupView == Checkup.STOCKS) {
            evaluateStocksDom();
        }
    }

    /**
     * Sends four values in the parameter order of returnedStocksDOMValues.
     */
    public void evaluateStocksDom() {
        webView.loadUrl("javascript:window.INVESTMENT_CHECKUP." +
                "returnedStocksDOMValues(" +
                "$('#stocks').find('.preloader').length ? '1' : '0'," +
                "$('#stocks').find('.mainTakeaway').length ? '1' : '0'," +
                "$('.container').length ? '1' : '0'," +
                "$('.container').attr('data-step')" +
                ");");
    }

    /**
     * Returns "/costs" or "/stocks", and "/allocation" for ALLOCATION or a null checkup.
     */
    @Override
    public String getEventTrackingExtraPath() {
        Checkup checkup = this.currentCheckupView;
        String checkupName;
        if (checkup == Checkup.COSTS) {
            checkupName = "costs";
        } else if(checkup == Checkup.STOCKS) {
            checkupName = "stocks";
        } else {
            checkupName = "allocation";
        }

        return "/" + checkupName;
    }

    /**
     * Returns the view code of the current checkup, or null when no checkup is set or that checkup
     * has no code yet.
     */
    public CurrentViewCode getViewCode() {
        if (currentCheckupView == Checkup.ALLOCATION) {
            return currentAllocationView;
        } else if (currentCheckupView == Checkup.COSTS) {
            return currentCostsView;
        } else if (currentCheckupView == Checkup.STOCKS) {
            return currentStocksView;
        }
        return null;
    }

    /**
     * Shared by onPause and onHiddenChanged(true). It detaches the layout listener, deactivates
     * the bridge-driven menu updates and cancels pending polls.
     */
    public void hide() {
        log("hide");
        if (webView != null && webView.getViewTreeObserver().isAlive()) {
            removeGlobalLayoutListener();
        }
        isActive = false;
        stopTimer();
    }

    /**
     * Acts on exactly the states for which shouldInterceptBackPress returns true. The keyboard is
     * hidden even while the menu is locked, but nothing else happens until the pending page action
     * resolves.
     */
    @Override
    public void interceptBackPress() {
        ViewUtils2.hideKeyboardFromView(getActivity(), webView);

        if (!enableMenuItems) {
            return;
        }

        if (currentCheckupView == Checkup.ALLOCATION) {
            if (currentAllocationView == CurrentViewCode.RISK_PROFILE) {
                // Leaving the risk profile reloads the checkup page rather than stepping back
                // inside it.
                loadRootUrl(true);
                return;
            } else if (currentAllocationView == CurrentViewCode.RETIREMENT_PLAN) {
                // The page handles the step back. Locking plus a poll after 1000 ms lets the next
                // callback find the new step and unlock the menu.
                webView.loadUrl("javascript:$('.back').trigger('click');");
                lockMenu();
                startTimer(1000);
                return;
            } else if (currentAllocationView == CurrentViewCode.TARGET_PORTFOLIO_RESULTS) {
                webView.loadUrl("javascript:$('.back').trigger('click');");
                lockMenu();
                startTimer(1000);
                return;
            }
        } else if (currentCheckupView == Checkup.COSTS) {
            if (currentCostsView == CurrentViewCode.ACCOUNT_INFORMATION) {
                webView.loadUrl("javascript:$('.goBack').trigger('click');");
                currentCostsView = CurrentViewCode.COSTS_CHECKUP;
                loadRootUrl(true);
                return;
            }
        }

        // The code number n matches page element #step(n+1); steps 0 and 3 have no page back
        // button, so the root is reloaded.
        if (getViewCode() == CurrentViewCode.INFORMATION_GATHERING_0 || getViewCode() == CurrentViewCode.INFORMATION_GATHERING_3) {
            loadRootUrl(true);
        } else if (getViewCode() == CurrentViewCode.INFORMATION_GATHERING_1) {
            webView.loadUrl("javascript:$('#step2').find('button.back').trigger('click');");
            lockMenu();
            startTimer(1000);
        } else if (getViewCode() == CurrentViewCode.INFORMATION_GATHERING_2) {
            webView.loadUrl("javascript:$('#step3').find('button.back').trigger('click');");
            lockMenu();
            startTimer(1000);
        }
    }

    /**
     * True whenever the last update stored 1.
     */
    public synchronized boolean isLoading() {
        return activeServerQueries > 0;
    }

    /**
     * With reload true and a page already loaded, WebView.reload repeats the current URL,
     * including its current '#' route; otherwise rootUrl is loaded. Either way polling is
     * cancelled, loading is marked, the checkup's view code returns to its root screen and the
     * menu is refreshed, which also unlocks it when active.
     */
    public void loadRootUrl(boolean reload) {
        log("loadRootUrl");

        if (rootUrl != null && webView != null) {
            log("loadRootUrl:  " + rootUrl);
            stopTimer();
            updateActiveServerQueries(1);

            displayLoader();

            String originalUrl = webView.getOriginalUrl();

            // An empty original URL means nothing has loaded yet, so only a fresh load makes
            // sense.
            if (originalUrl != null && !originalUrl.isEmpty()) {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity)getActivity()).updateDrawerIcon();
                }
                if (reload) {
                    webView.reload();
                } else {
                    webView.loadUrl(rootUrl);
                }
            } else {
                webView.loadUrl(rootUrl);
            }
            setDefaultViewCode();
            reloadMenu();
        }
    }

    /**
     * Posts the invalidation to the UI thread so it can also be called from the JavaScript bridge
     * thread; onCreateOptionsMenu then reads enableMenuItems.
     */
    public void lockMenu() {
        enableMenuItems = false;
        log("lockMenu");

        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                getActivity().invalidateOptionsMenu();
            }
        });
    }

    /**
     * Hides the keyboard and the WebView during the relayout. While hidden, onGlobalLayout refits
     * the viewport on each layout pass; after 1000 ms the view is shown again and the listener
     * removed.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);
        webView.setVisibility(View.INVISIBLE);
        webView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                webView.setVisibility(View.VISIBLE);
                removeGlobalLayoutListener();
            }
        };
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(r, 1000);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The FAQ entry sits in the overflow after container-category items; the edit-profile and
        // costs detail screens drop it again by clearing group NONE.
        MenuItem menuItem = menu.add(Menu.NONE, R.id.menu_faq, Menu.CATEGORY_CONTAINER + 1, TextFormatter.resolveStringRes(R.string.menu_faq));
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        if (currentCheckupView == Checkup.ALLOCATION) {
            // Profile editing shows one forward action and a back arrow in place of the drawer.
            // getItem(0) is meant to reach that action after the NONE group was cleared.
            if (currentAllocationView == CurrentViewCode.RISK_PROFILE || currentAllocationView == CurrentViewCode.RETIREMENT_PLAN) {
                menu.removeGroup(Menu.NONE);
                setTitle(TextFormatter.resolveStringRes(R.string.investment_profile));
                MenuItem menuItem1 = menu.add(Menu.NONE, R.id.menu_next, Menu.CATEGORY_CONTAINER, "");
                menu.getItem(0).setEnabled(enableMenuItems);
                setMenuItemIcon(menuItem1, R.drawable.ic_action_forward);
                menuItem1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).showBackArrow();
                }

                // While locked, polling continues until a callback identifies the new screen and
                // reloadMenu rebuilds the menu unlocked; that rebuild stops the poll.
                if (enableMenuItems) {
                    stopTimer();
                }
            } else if (currentAllocationView == CurrentViewCode.TARGET_PORTFOLIO_RESULTS) {
                menu.removeGroup(Menu.NONE);
                setTitle(TextFormatter.resolveStringRes(R.string.investment_profile));
                MenuItem menuItem1 = menu.add(Menu.NONE, R.id.menu_accept, Menu.CATEGORY_CONTAINER, "");
                menu.getItem(0).setEnabled(enableMenuItems);
                setMenuItemIcon(menuItem1, R.drawable.ic_action_done);
                menuItem1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                if (getActivity() instanceof MainActivity) {
                    ((MainActivity)getActivity()).showBackArrow();
                }

                if (enableMenuItems) {
                    stopTimer();
                }
            } else if (currentAllocationView == CurrentViewCode.ALLOCATION_CHECKUP){
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity)getActivity()).updateDrawerIcon();
                }

                setTitle(MainActivityDrawerListAdapter.getNavigationTitle(AppNavigationScreenZenvoNorAllocation));
            }
        } else if (currentCheckupView == Checkup.COSTS) {
            // QUESTION gets neither the FAQ nor an action item; ACCOUNT_INFORMATION gets a done
            // action that saves the form, and its polling stops at once.
            if (currentCostsView == CurrentViewCode.ACCOUNT_INFORMATION || currentCostsView == CurrentViewCode.QUESTION) {
                menu.removeGroup(Menu.NONE);

                if (currentCostsView == CurrentViewCode.ACCOUNT_INFORMATION) {
                    MenuItem menuItem1 = menu.add(Menu.NONE, R.id.menu_accept, Menu.CATEGORY_CONTAINER, "");
                    menuItem1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    setMenuItemIcon(menuItem1, R.drawable.ic_action_done);
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity)getActivity()).showBackArrow();
                    }
                    stopTimer();
                }

                setTitle("Account Information");
            } else if (currentCostsView == CurrentViewCode.COSTS_CHECKUP) {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity)getActivity()).updateDrawerIcon();
                }

                setTitle(MainActivityDrawerListAdapter.getNavigationTitle(AppNavigationScreenZenvoNorCosts));
            }
        } else if (currentCheckupView == Checkup.STOCKS) {
            if (currentStocksView == CurrentViewCode.STOCKS_CHECKUP) {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity)getActivity()).updateDrawerIcon();
                }

                setTitle(MainActivityDrawerListAdapter.getNavigationTitle(AppNavigationScreenZenvoNorStocks));
            }

        }
    }

    /**
     * Builds the FrameLayout that hosts the WebView, the poll runnable, the routing client, the
     * broadcast observers and the JavaScript bridge. The page starts blank and is loaded later by
     * show.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        log("onCreateView");
        updateActiveServerQueries(0);
        context = getActivity();
        layout = new FrameLayout(context);
        layout.setId(ViewHelper.generateId());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);
        // The WebView gets its own match-parent params instance rather than sharing the layout's.
        params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        timer = new Handler();
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                evaluateDom();
                // Clearing before reposting keeps at most one tick pending, so evaluation runs
                // every 1000 ms until stopTimer.
                timer.removeCallbacksAndMessages(null);
                timer.postDelayed(this, 1000);
            }
        };

        webView = new WebView(context);
        webView.setId(ViewHelper.generateId());
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        // JavaScript is required for the DOM probes, the injected clicks and the bridge callbacks.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webViewClient = new ZenvoNorWebViewClient(webView, new WebViewClient.WebViewClientDelegate() {
            @Override
            public void onWebViewClientPageFinished(WebView view, String url) {
                // Resets the scroll position to the top after every page load.
                webView.scrollBy(0, 0);
                webView.scrollTo(0, 0);

                if (url.equals("about:blank")) {
                    log("onPageFinished: about:blank");
                    return;
                }

                // The information-gathering route stays in the WebView and is prepared here with
                // the scripts and viewport. Every other recognised route is handed to app
                // navigation, but only while active inside MainActivity.
                Uri uri = URLtoURI(url);
                ActionContext context = DeepLinkRouter.buildActionContext(uri);
                if (context == null) {
                    return;
                }

                if (context.navigationCode == AppNavigationScreenInformationGathering) {
                    view.loadUrl(addJSScripts());
                    updateViewport();
                    updateActiveServerQueries(0);
                    forceWebViewRedraw();
                    displayLoader();
                } else {
                    if (isActive && getActivity() != null && getActivity() instanceof MainActivity) {
                        AppNavigationManager.getInstance().broadcastPendingNavigation(getActivity(), context.uri);
                    }
                }
            }

            @Override
            public void onWebViewClientShouldInterceptRequest(WebView view, String url) {
            }

            @Override
            public boolean onWebViewClientShouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels the WebView's own navigation to the login page.
                if(url.contains(PCAP_LOGIN)) {
                    CookieUtils.syncDomainCookies(getActivity());
                    loadRootUrl(false);
                    return true;
                }

                Uri uri = URLtoURI(url);
                ActionContext context = DeepLinkRouter.buildActionContext(uri);

                // Unrecognised routes count as None. None and the three checkup routes load
                // normally (false); any other route is cancelled and broadcast as pending app
                // navigation.
                NavigationCode navigationCode = context == null ? AppNavigationScreenNone : context.navigationCode;
                if (navigationCode == AppNavigationScreenNone
                        || navigationCode == AppNavigationScreenZenvoNorCosts
                        || navigationCode == AppNavigationScreenZenvoNorAllocation
                        || navigationCode == AppNavigationScreenZenvoNorStocks) {
                    return false;
                } else {
                    if (getActivity() != null && getActivity() instanceof MainActivity) {
                        AppNavigationManager.getInstance().broadcastPendingNavigation(getActivity(), uri);
                    }
                    return true;
                }
            }
        });
        webView.setWebViewClient(webViewClient);

        layout.addView(webView, params);
        getActivity().invalidateOptionsMenu();

        // A holdings refresh can only reload a hidden, idle checkup. Passing false means it also
        // waits for investment aggregation to finish.
        BroadcastManager.observe(this, "REFRESH_HOLDINGS_TYPE", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent intent) {
                updateReloadFlags(false);
            }
        });
        BroadcastManager.observe(this, "ACCOUNT_REFRESH", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent intent) {
                // Only investment refreshes count. Removed accounts force a reload even while
                // aggregation is still running.
                boolean isInvestment = intent.getBooleanExtra("INVESTMENT", false);
                ArrayList accountIdsRemoved = intent.getParcelableArrayListExtra("ACCOUNTIDS_REMOVED");
                boolean didRemoveAccounts = accountIdsRemoved != null && !accountIdsRemoved.isEmpty();

                if (isInvestment) {
                    updateReloadFlags(didRemoveAccounts);
                }
            }
        });

        // Starts from about:blank, which the page-finished handler ignores.
        clearWebViewCacheAndCookies();
        // Exposes this fragment's @JavascriptInterface methods as window.INVESTMENT_CHECKUP, the
        // name every probe string calls.
        webView.addJavascriptInterface(this, "INVESTMENT_CHECKUP");

        // Retaining the instance keeps the WebView and checkup state across configuration changes,
        // which onConfigurationChanged then handles.
        setRetainInstance(true);

        rootView.addView(layout);
        return rootView;
    }

    /**
     * Deactivates before clearing so callbacks from the blanking page do not touch the menu, then
     * stops polling.
     */
    @Override
    public void onDestroy() {
        log("onDestroy");
        isActive = false;
        clearWebViewCacheAndCookies();
        stopTimer();
        super.onDestroy();
    }

    /**
     * Treats a WebView more than a third shorter than the root view as an open keyboard and stops
     * polling, so probes stop during typing. Example: root 1800 px and WebView 1100 px gives a
     * difference of 700 > 600, so polling stops. At 1500 px the difference is 300, so the viewport
     * is refitted.
     */
    @Override
    public void onGlobalLayout() {
        int heightDiff = webView.getRootView().getHeight() - webView.getHeight();
        if (heightDiff > webView.getRootView().getHeight() / 3) {
            stopTimer();
        } else {
            updateViewport();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        log("onHiddenChanged");
        super.onHiddenChanged(hidden);
        if (hidden) {
            hide();
        } else {
            show();
        }
    }

    /**
     * Locked input is consumed. Checkup-specific items are handled first, then the shared FAQ,
     * refresh and information-gathering items, and anything left falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (!enableMenuItems) {
            return true;
        }

        if (currentCheckupView == Checkup.ALLOCATION) {
            if (item.getItemId() == R.id.menu_next) {
                ViewUtils2.hideKeyboardFromView(getActivity(), webView);
                webView.loadUrl("javascript:$('.saveAndNext').trigger('click');");

                // Only the profile steps wait for a result; elsewhere next is a single click with
                // no lock.
                if (currentAllocationView == CurrentViewCode.RISK_PROFILE || currentAllocationView == CurrentViewCode.RETIREMENT_PLAN) {
                    lockMenu();
                    startTimer(1000);
                }
                return true;
            } else if (item.getItemId() == R.id.menu_accept) {
                AnalyticsTracker.getInstance().trackDoneClick(getActivity().getApplicationContext(), TriState.UNKNOWN, "Investment Checkup Edit Profile", null, null);
                ViewUtils2.hideKeyboardFromView(getActivity(), webView);
                webView.loadUrl("javascript:$('.done').trigger('click');");
                lockMenu();
                // A delay of 0 runs the first probe on the next loop pass, so the done result is
                // picked up at once.
                startTimer(0);
                return true;
            } else if (item.getItemId() == android.R.id.home) {
                ViewUtils2.hideKeyboardFromView(getActivity(), webView);

                if (currentAllocationView == CurrentViewCode.RISK_PROFILE) {
                    AnalyticsTracker.getInstance().trackCancelClick(getActivity().getApplicationContext(), "Investment Checkup Edit Profile", null, null);
                    loadRootUrl(false);
                    return true;
                } else if (currentAllocationView == CurrentViewCode.RETIREMENT_PLAN) {
                    webView.loadUrl("javascript:$('.back').trigger('click');");
                    lockMenu();
                    startTimer(1000);
                    return true;
                } else if (currentAllocationView == CurrentViewCode.TARGET_PORTFOLIO_RESULTS) {
                    webView.loadUrl("javascript:$('.back').trigger('click');");
                    lockMenu();
                    startTimer(1000);
                    return true;
                }
            }
        } else if (currentCheckupView == Checkup.COSTS) {
            // In costs the keyboard is hidden for every item, including ones handled further down.
            ViewUtils2.hideKeyboardFromView(getActivity(), webView);
            if (item.getItemId() == R.id.menu_accept) {
                webView.loadUrl("javascript:$('.saveAccountInformation').trigger('click');");
                // loadRootUrl sets COSTS_CHECKUP again through setDefaultViewCode; the root reload
                // follows right after the save click.
                currentCostsView = CurrentViewCode.COSTS_CHECKUP;
                loadRootUrl(false);
                return true;
            } else if (item.getItemId() == android.R.id.home && currentCostsView == CurrentViewCode.ACCOUNT_INFORMATION) {
                webView.loadUrl("javascript:$('.goBack').trigger('click');");
                currentCostsView = CurrentViewCode.COSTS_CHECKUP;
                loadRootUrl(false);
                return true;
            }
        }

        if (item.getItemId() == R.id.menu_faq) {
            // In demo mode the tap is consumed without opening documents.
            if (DemoMode.Companion.blockIfDemoMode(requireContext())) return true;
            AnalyticsTracker.getInstance().trackFaqClick(getActivity().getApplicationContext(), "Investment Checkup", null);
            ServiceRegistry.getShared().findComponent(ReferralLauncher.class).launchDocuments(getActivity(), ServiceRegistry.getShared().findComponent(CampaignIdProvider.class).getSourceId());
            return true;
        } else if(item.getItemId() == R.id.menu_refresh) {
            String viewportJS = viewportJS();
            webView.loadUrl(viewportJS);
            return true;
        } else if (item.getItemId() == R.id.menu_information_gathering_save_and_next_0) {
            ViewUtils2.hideKeyboardFromView(getActivity(), webView);
            webView.loadUrl("javascript:$('#step1').find('button.save').trigger('click');");
            lockMenu();
            startTimer(1000);
            return true;
        } else if (item.getItemId() == R.id.menu_information_gathering_save_and_next_1) {
            ViewUtils2.hideKeyboardFromView(getActivity(), webView);
            webView.loadUrl("javascript:$('#step2').find('button.save').trigger('click');");
            lockMenu();
            startTimer(1000);
            return true;
        } else if (item.getItemId() == R.id.menu_information_gathering_save_and_next_2) {
            ViewUtils2.hideKeyboardFromView(getActivity(), webView);
            webView.loadUrl("javascript:$('#step3').find('button.save').trigger('click');");
            lockMenu();
            startTimer(1000);
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            ViewUtils2.hideKeyboardFromView(getActivity(), webView);
            if (getViewCode() == CurrentViewCode.INFORMATION_GATHERING_0 || getViewCode() == CurrentViewCode.INFORMATION_GATHERING_3) {
                loadRootUrl(true);
                return true;
            } else if (getViewCode() == CurrentViewCode.INFORMATION_GATHERING_1) {
                webView.loadUrl("javascript:$('#step2').find('button.back').trigger('click');");
                lockMenu();
                startTimer(1000);
                return true;
            } else if (getViewCode() == CurrentViewCode.INFORMATION_GATHERING_2) {
                webView.loadUrl("javascript:$('#step3').find('button.back').trigger('click');");
                lockMenu();
                startTimer(1000);
                return true;
            }
        } else if (item.getItemId() == R.id.menu_information_gathering_done) {
            loadRootUrl(false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        log("onPause");
        super.onPause();
        hide();
    }

    @Override
    public void onResume() {
        log("onResume");
        super.onResume();
        show();
    }

    /**
     * Does nothing while inactive, so a lock taken earlier stays until the next active call.
     * Invalidation is posted because the callers include bridge methods on a background thread.
     */
    public void reloadMenu() {
        if (!isActive) {
            return;
        }
        log("reloadMenu");
        enableMenuItems = true;
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                getActivity().invalidateOptionsMenu();
            }
        });
    }

    public void removeGlobalLayoutListener() {
        if (webView != null && webView.getViewTreeObserver().isAlive()) {
            webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    /**
     * Called by the page on the WebView's JavaScript thread. A preloader means loading, and the
     * method returns at once. A visible investment profile maps its active step template,
     * case-insensitively, to a profile code; an unknown template keeps the old code. A main
     * takeaway means the allocation root. Anything else marks the page as still loading. The last
     * two values are only logged.
     */
    @JavascriptInterface
    public void returnedAllocationDOMValues(final String isPreloader, final String isInvestmentProfile, final String isStepContainerActive, final String stepContainerPage, final String isMainTakeaway, final String isInformationGathering, final String informationGatheringPage) {
        log("returnedAllocationDOMValues: Preloader: " + isPreloader + " isInvestmentProfile: " + isInvestmentProfile + " isStepContainerActive: " + isStepContainerActive + " stepContainerPage: " + stepContainerPage + " mainTakeaway: " + isMainTakeaway + " informationGathering: " + isInformationGathering + " informationGatheringPage: " + informationGatheringPage);

        // Preloader
        if (isPreloader.equals("1")) {
            updateActiveServerQueries(1);
            currentAllocationView = CurrentViewCode.PRELOADER;
            displayLoader();
            return;
        } else {
            updateActiveServerQueries(0);
        }

        // Investment Profile
        if (isInvestmentProfile.equals("1")) {
            if (isStepContainerActive.equals("1")) {

                    // Risk Profile
                if (stepContainerPage.equalsIgnoreCase("riskProfile")) {
                    currentAllocationView = CurrentViewCode.RISK_PROFILE;
                    reloadMenu();
                }

                // Retirement Plan
                else if (stepContainerPage.equalsIgnoreCase("retirementPlan")) {
                    currentAllocationView = CurrentViewCode.RETIREMENT_PLAN;
                    reloadMenu();
                }

                // Target Portfolio Results
                else if (stepContainerPage.equalsIgnoreCase("targetPortfolioResults")) {
                    currentAllocationView = CurrentViewCode.TARGET_PORTFOLIO_RESULTS;
                    reloadMenu();
                }
            }

            // The profile branch always clears loading and returns before the takeaway check, even
            // when no step matched.
            updateActiveServerQueries(0);
            displayLoader();
            return;
        }
        // Main Takeaway
        else if (isMainTakeaway.equals("1")) {
            currentAllocationView = CurrentViewCode.ALLOCATION_CHECKUP;
            reloadMenu();
        }
        //Error
        else {
            // No known element was found, so the page is treated as not ready and polling keeps
            // probing.
            updateActiveServerQueries(1);
        }
        displayLoader();
    }

    /**
     * Checks in this order: preloader, visible question, account information, takeaway. A question
     * section that exists but is hidden falls through to the account-information check. The last
     * two values are only logged.
     */
    @JavascriptInterface
    public void returnedCostsDOMValues(
            final String isPreloader, final String isQuestion, final String isQuestionVisible,
            final String isAccountInformation, final String isMainTakeaway,
            final String isInformationGathering, final String informationGatheringPage) {
        log("returnedCostsDOMValues: Preloader: " + isPreloader + " isQuestion: " + isQuestion + " isQuestionVisible: " + isQuestionVisible
                + " isAccountInformation: " + isAccountInformation + " mainTakeaway: " + isMainTakeaway + " informationGathering: " + isInformationGathering + " informationGatheringPage: " + informationGatheringPage);

        // Page is loading
        if (isPreloader.equals("1")) {
            updateActiveServerQueries(1);
            currentCostsView = CurrentViewCode.PRELOADER;
            displayLoader();
            return;
        }
        else { updateActiveServerQueries(0);
        }

        displayLoader();

        // Question
        if (isQuestion.equals("1") && isQuestionVisible.equals("1")) {
            currentCostsView = CurrentViewCode.QUESTION;
            reloadMenu();
            updateActiveServerQueries(0);
            displayLoader();
            return;
        }
        else if (isAccountInformation.equals("1")) {
                currentCostsView = CurrentViewCode.ACCOUNT_INFORMATION;
                reloadMenu();
                updateActiveServerQueries(0);
                displayLoader();
                return;
        }
        else if (isMainTakeaway.equals("1")) {
            // Stores COSTS_CHECKUP as the costs view code when the takeaway is visible, and
            // polling is left running.
            currentCostsView = CurrentViewCode.COSTS_CHECKUP;
            reloadMenu();
            return;
        }

        // Web page not ready
        updateActiveServerQueries(1);
        displayLoader();
    }

    /**
     * Follows the same order as the costs callback with only preloader and takeaway checks; the
     * information-gathering values are only logged.
     */
    @JavascriptInterface
    public void returnedStocksDOMValues(
            final String isPreloader,
            final String isMainTakeaway,
            final String isInformationGathering, final String informationGatheringPage) {
        log("returnedStocksDOMValues: Preloader: " + isPreloader
                + " mainTakeaway: " + isMainTakeaway + " informationGathering: " + isInformationGathering + " informationGatheringPage: " + informationGatheringPage);

        // Page is loading
        if (isPreloader.equals("1")) {
            updateActiveServerQueries(1);
            currentStocksView = CurrentViewCode.PRELOADER;
            displayLoader();
            return;
        }
        else { updateActiveServerQueries(0);
        }

        displayLoader();

        if (isMainTakeaway.equals("1")) {
            currentStocksView = CurrentViewCode.STOCKS_CHECKUP;
            reloadMenu();
            return;
        }

        // Web page not ready
        updateActiveServerQueries(1);
        displayLoader();
    }

    /**
     * Only switches which state and probe apply and refreshes the menu; the page is not reloaded
     * here.
     */
    public void setCheckup(Checkup checkup) {
        currentCheckupView = checkup;
        reloadMenu();
    }

    /**
     * Resets only the current checkup's field to its root screen; the other two keep their codes.
     */
    public void setDefaultViewCode() {
        if (currentCheckupView == Checkup.ALLOCATION) {
            currentAllocationView = CurrentViewCode.ALLOCATION_CHECKUP;
        } else if (currentCheckupView == Checkup.COSTS) {
            currentCostsView = CurrentViewCode.COSTS_CHECKUP;
        } else if (currentCheckupView == Checkup.STOCKS) {
            currentStocksView = CurrentViewCode.STOCKS_CHECKUP;
        }
    }

    /**
     * Stores the absolute form of a relative route. Example: "/investment-checkup/costs/" becomes
     * rootUrl() + "/page/login/apps#/investment-checkup/costs/", and a change from the stored
     * value sets loadRootUrl.
     */
    public void setRootUrl(String url) {
        if (!rootUrl.equals(absoluteUrl(url))) {
            loadRootUrl = true;
        }

        rootUrl = absoluteUrl(url);
    }

    /**
     * Writes the code into the field of the current checkup only; with no checkup set the call is
     * ignored.
     */
    public void setViewCode(CurrentViewCode viewCode) {
        if (currentCheckupView == Checkup.ALLOCATION) {
            currentAllocationView = viewCode;
        } else if (currentCheckupView == Checkup.COSTS) {
            currentCostsView = viewCode;
        } else if (currentCheckupView == Checkup.STOCKS) {
            currentStocksView = viewCode;
        }
    }

    /**
     * Claims the back press while locked and on every screen interceptBackPress handles, so back
     * never leaves the fragment mid-step.
     */
    @Override
    public boolean shouldInterceptBackPress() {
        if (!enableMenuItems) {
            return true;
        }

        if (currentCheckupView == Checkup.ALLOCATION) {
            if (currentAllocationView == CurrentViewCode.RISK_PROFILE) {
                return true;
            } else if (currentAllocationView == CurrentViewCode.RETIREMENT_PLAN) {
                return true;
            } else if (currentAllocationView == CurrentViewCode.TARGET_PORTFOLIO_RESULTS) {
                return true;
            }
        } else if (currentCheckupView == Checkup.COSTS) {
            if (currentCostsView == CurrentViewCode.ACCOUNT_INFORMATION) {
                return true;
            }
        }

        if (getViewCode() == CurrentViewCode.INFORMATION_GATHERING_0 || getViewCode() == CurrentViewCode.INFORMATION_GATHERING_3) {
            return true;
        } else if (getViewCode() == CurrentViewCode.INFORMATION_GATHERING_1) {
            return true;
        } else if (getViewCode() == CurrentViewCode.INFORMATION_GATHERING_2) {
            return true;
        }

        return false;
    }

    @Override
    public boolean willInterceptFollowingBackPress() {
        return false;
    }

    /**
     * Works only while the fragment is not hidden. isActive is set after loadRootUrl, so on a
     * first show the reloadMenu inside it does nothing and enableMenuItems keeps its value. The
     * screen is then reported to analytics for the current checkup.
     */
    public void show() {
        log("show");
        if (!this.isHidden()) {
            if (webView != null) {
                updateActiveServerQueries(1);
                displayLoader();
                removeGlobalLayoutListener();

                if (!initialAllocationQueried) {
                    CookieUtils.syncDomainCookies(getActivity());
                }
                loadRootUrl(false);
            }
            isActive = true;

            if (currentCheckupView == Checkup.ALLOCATION) {
                AnalyticsTracker.getInstance().trackNavigationScreen(getActivity().getApplicationContext(), AppNavigationScreenZenvoNorAllocation);
            } else if (currentCheckupView == Checkup.COSTS) {
                AnalyticsTracker.getInstance().trackNavigationScreen(getActivity().getApplicationContext(), AppNavigationScreenZenvoNorCosts);
            } else if (currentCheckupView == Checkup.STOCKS) {
                AnalyticsTracker.getInstance().trackNavigationScreen(getActivity().getApplicationContext(), AppNavigationScreenZenvoNorStocks);
            }
        }
    }

    /**
     * time is the delay in milliseconds before the first probe; calls made while polling is
     * already running are ignored, so the original schedule stands.
     */
    public void startTimer(int time) {
        log("startTimer");

        if (timer != null && !timerRunning) {
            timer.removeCallbacksAndMessages(null);
            timer.postDelayed(timerRunnable, time);
            timerRunning = true;
        }
    }

    /**
     * Cancels every pending tick on the handler and allows the next startTimer to schedule.
     */
    public void stopTimer() {
        log("stopTimer");

        if (timer != null) {
            timer.removeCallbacksAndMessages(null);
            timerRunning = false;
        }
    }

    /**
     * Overwrites the value, so two 1s followed by one 0 leave the fragment not loading.
     */
    public void updateActiveServerQueries(int val) {
        this.activeServerQueries = val;
        log("updateActiveServerQueries: " + activeServerQueries);
    }

    /**
     * Reloads only a checkup that is idle and not on screen, and only when accounts were removed
     * or investment aggregation has finished.
     */
    public void updateReloadFlags(boolean accountRemoved) {
        if (!isLoading() && !viewIsVisible()) {
            if (accountRemoved || !AccountManager.getInstance(context).investmentAccountsAggregating()) {
                if (webView != null) {
                    loadRootUrl(false);
                }
            }
        }
    }

    public void updateViewport() {
        String viewportJS = viewportJS();
        webView.loadUrl(viewportJS);
    }

    /**
     * Picks whichever design width, 696 or 952 dp, is closer to the WebView's dp width, and uses
     * the ratio as fixed zoom. Example: 400 dp gives ratios 0.575 and 0.420, so portrait wins and
     * the page gets width=696 at zoom 0.575. At 1000 dp the ratios are 1.437 and 1.050, so
     * landscape wins with width=953 at zoom 1.050.
     */
    public String viewportJS() {
        int widthDPI = ViewUtils2.pxToDp(context, webView.getWidth());
        int heightDPI = ViewUtils2.pxToDp(context, webView.getHeight());
        float portrait = widthDPI / 696f;
        float landscape = widthDPI / 952f;

        // Before layout the width is 0, and only an empty script is returned.
        if (widthDPI <= 0) { // width is not known yet
            return "javascript:";
        } else {
            float zoom = Math.abs(portrait - 1d) < Math.abs(landscape - 1d) ? portrait : landscape;
            int width = Math.abs(portrait - 1d) < Math.abs(landscape - 1d) ? 696 : 953;
            // Rewrites the first viewport meta tag, or appends a new one to head when the page has
            // none.
            String viewport = "javascript: var viewportSet = false;" +
                    "var metas = document.getElementsByTagName('meta');" +
                    "for (var x = 0; x < metas.length && !viewportSet; x++) {" +
                    "if (metas[x].name.toLowerCase() == 'viewport') {" +
                    "var viewport = metas[x];" +
                    "viewport.setAttribute('content', 'width=" + width + ", user-scalable=yes, minimum-scale=" + zoom + ", maximum-scale=" + zoom + ",target-densitydpi=device-dpi');" +
                    "viewportSet = true;" +
                    "}" +
                    "}" +
                    "if (!viewportSet) {" +
                    "var viewport = document.createElement('meta');" +
                    " viewport.setAttribute( 'name', 'viewport' );" +
                    " viewport.setAttribute('content', 'width=" + width + ", user-scalable=yes, minimum-scale=" + zoom + ", maximum-scale=" + zoom + ",target-densitydpi=device-dpi');" +
                    "document.getElementsByTagName('head')[0].appendChild(viewport);" +
                    "}";

            return viewport;
        }
    }

    /**
     * Builds the template-page URL with the route after '#', the format URLtoURI takes apart
     * again.
     */
    public String absoluteUrl(String relativeUrl) {
        return rootUrl() + INVESTMENT_CHECKUP_PATH + INVESTMENT_CHECKUP_FRAGMENT_INDICATOR + relativeUrl;
    }

    @Override
    public void bypassBackPress() {
        ViewUtils2.hideKeyboardFromView(getActivity(), webView);
    }

    @Override
    public void didMarkUserMessageViewed() {
    }

    /**
     * Has no body in this class; the many calls made after loading changes only take effect if an
     * override supplies one.
     */
    public void displayLoader() {
    }

    /**
     * Has no body in this class; it is called when the information-gathering page finishes
     * loading.
     */
    public void forceWebViewRedraw() {
    }

    @Override
    public int getScrollingViewId() {
        // Reports the WebView as the scrolling view, or the helper's no-id value when there is no
        // WebView yet.
        return ViewHelper.getIdOrNone(webView);
    }

    @Override
    public boolean isRoot() {
        // False only when currentCheckupView is null, so shouldInterceptSetTitle claims titles
        // just in that case.
        return currentCheckupView == Checkup.ALLOCATION || currentCheckupView == Checkup.COSTS || currentCheckupView == Checkup.STOCKS;
    }

    /**
     * Has no body, so every log call in this class does nothing.
     */
    public void log(String message) {
    }

    @Override
    public NavigationCode navigationCodeForScreen() {
        // Returns the allocation code whichever checkup is showing.
        return AppNavigationScreenZenvoNorAllocation;
    }

    public String rootUrl() {
        // Server root for the active environment; absoluteUrl prefixes every checkup route with
        // it.
        return PCServerEnvironmentUtils.rootUrl(getActivity());
    }

    @Override
    public void sendMixpanelEvent() {

    }

    @Override
    public boolean shouldInterceptSetTitle() {
        return !isRoot();
    }

    /**
     * Used by updateReloadFlags to reload only in the background.
     */
    public boolean viewIsVisible() {
        return !isHidden() && webView != null;
    }

    /**
     * An inner class so page-start events can update this fragment's loading state directly.
     */
    public class ZenvoNorWebViewClient extends WebViewClient {
        public ZenvoNorWebViewClient(WebView oldWebView, WebViewClientDelegate delegate) {
            super(oldWebView, delegate);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each navigation start, including injected javascript: URLs that trigger a page
            // start, marks the fragment as loading until a probe clears it.
            updateActiveServerQueries(1);
            displayLoader();
        }

        /**
         * Forces a repaint after a zoom change instead of running the base behaviour.
         */
        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            if (view != null) {
                log("onScaleChanged");
                view.invalidate();
            }
        }
    }
}
