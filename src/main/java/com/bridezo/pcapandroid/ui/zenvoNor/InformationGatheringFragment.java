/*
 * Drives a multi-step web form shown in the base fragment's WebView. The URL passed in the
 * arguments is loaded, and the page then reports its state through JavaScript interface callbacks.
 * Those callbacks map the page number "1" to "4" onto the view codes INFORMATION_GATHERING_0 to 3
 * and rebuild the toolbar menu for that step. Back and home on the first or last step close the
 * activity. On steps 1 and 2, home clicks the page's own back button through injected jQuery,
 * locks the menu and restarts a 1000 timer until the page reports again. Shared base state
 * includes the view code, enableMenuItems, activeServerQueries and rootUrl.
 */
package com.bridezo.pcapandroid.ui.zenvoNor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.model.NavigationCode;

import app.core.ViewUtils2;

import app.helpers.TextFormatter;

public class InformationGatheringFragment extends ZenvoNorBaseFragment {
    @Override
    public void clearWebViewCacheAndCookies() {
        // Does nothing before the WebView exists. Otherwise it wipes the cache including disk
        // files, form autofill data and history, then loads about:blank so the current page is
        // dropped too.
        if (webView != null) {
            webView.clearCache(true);
            webView.clearFormData();
            webView.clearHistory();
            webView.loadUrl("about:blank");
        }
    }

    @Override
    public void interceptBackPress() {
        // The keyboard is dismissed first so a keyboard opened by a web form field does not stay
        // up, whichever branch runs.
        ViewUtils2.hideKeyboardFromView(getActivity(), webView);
        // The first step and the final step close the whole screen. Steps 1 and 2 fall through to
        // the base class handling.
        if (getViewCode() == ZenvoNorBaseFragment.CurrentViewCode.INFORMATION_GATHERING_0 || getViewCode() == ZenvoNorBaseFragment.CurrentViewCode.INFORMATION_GATHERING_3) {
            getActivity().finish();
        } else {
            super.interceptBackPress();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Every branch clears group 0 and adds one item, enabled or disabled by enableMenuItems,
        // and stops the timer once items are enabled. Steps 0 to 2 get an untitled forward-arrow
        // item whose id differs per step. Step 3 restores the title and shows a text "Done" item.
        // Any other view code, such as PRELOADER, gets the step 0 item.
        if (getViewCode() == ZenvoNorBaseFragment.CurrentViewCode.INFORMATION_GATHERING_0) {
            menu.removeGroup(0);
            MenuItem item1 = menu.add(0, R.id.menu_information_gathering_save_and_next_0, Menu.CATEGORY_CONTAINER, "");
            menu.getItem(0).setEnabled(enableMenuItems);
            setMenuItemIcon(item1, R.drawable.ic_action_forward);
            item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            if (enableMenuItems) {
                stopTimer();
            }
        } else if (getViewCode() == ZenvoNorBaseFragment.CurrentViewCode.INFORMATION_GATHERING_1) {
            menu.removeGroup(0);
            MenuItem item1 = menu.add(0, R.id.menu_information_gathering_save_and_next_1, Menu.CATEGORY_CONTAINER, "");
            menu.getItem(0).setEnabled(enableMenuItems);
            setMenuItemIcon(item1, R.drawable.ic_action_forward);
            item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            if (enableMenuItems) {
                stopTimer();
            }
        } else if (getViewCode() == ZenvoNorBaseFragment.CurrentViewCode.INFORMATION_GATHERING_2) {
            menu.removeGroup(0);
            MenuItem item1 = menu.add(0, R.id.menu_information_gathering_save_and_next_2, Menu.CATEGORY_CONTAINER, "");
            menu.getItem(0).setEnabled(enableMenuItems);
            setMenuItemIcon(item1, R.drawable.ic_action_forward);
            item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            if (enableMenuItems) {
                stopTimer();
            }
        } else if (getViewCode() == ZenvoNorBaseFragment.CurrentViewCode.INFORMATION_GATHERING_3) {
            getActivity().setTitle(TextFormatter.resolveStringRes(R.string.title_your_financial_picture));
            menu.removeGroup(0);
            MenuItem item1 = menu.add(0, R.id.menu_information_gathering_done, Menu.CATEGORY_CONTAINER, TextFormatter.resolveStringRes(R.string.btn_done));
            menu.getItem(0).setEnabled(enableMenuItems);
            item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            if (enableMenuItems) {
                stopTimer();
            }
        } else {
            menu.removeGroup(0);
            MenuItem item1 = menu.add(0, R.id.menu_information_gathering_save_and_next_0, Menu.CATEGORY_CONTAINER, "");
            menu.getItem(0).setEnabled(enableMenuItems);
            setMenuItemIcon(item1, R.drawable.ic_action_forward);
            item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            if (enableMenuItems) {
                stopTimer();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the view and the WebView, so it must run before webView is used
        // below.
        View mainView = super.onCreateView(inflater, container, savedInstanceState);

        // Starts on step 0 of the allocation checkup until the page reports its real step.
        currentCheckupView = ZenvoNorBaseFragment.Checkup.ALLOCATION;
        currentAllocationView = ZenvoNorBaseFragment.CurrentViewCode.INFORMATION_GATHERING_0;

        Bundle arguments = getArguments();
        // With no arguments nothing is loaded. A missing "URL" key yields an empty string. The URL
        // is kept in rootUrl so refresh can return to it.
        if (arguments != null) {
            String url = arguments.getString("URL", "");
            rootUrl = url;
            webView.loadUrl(rootUrl);
        }
        // Forces onCreateOptionsMenu to rebuild for the initial step, then starts a 1000 timer.
        getActivity().invalidateOptionsMenu();
        startTimer(1000);
        return mainView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While the menu is locked every selection, home included, is consumed and does nothing.
        if (!enableMenuItems) {
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            // Step 0 and step 3 finish the activity. Steps 1 and 2 click the back button inside
            // #step2 or #step3 on the page and lock the menu until the page reports its new step.
            // Any other view, such as PRELOADER, consumes the tap without action.
            if (currentAllocationView == ZenvoNorBaseFragment.CurrentViewCode.INFORMATION_GATHERING_0) {
                getActivity().finish();
                return true;
            } else if (currentAllocationView == ZenvoNorBaseFragment.CurrentViewCode.INFORMATION_GATHERING_1) {
                ViewUtils2.hideKeyboardFromView(getActivity(), webView);
                webView.loadUrl("javascript:$('#step2').find('button.back').trigger('click');");

                lockMenu();

                startTimer(1000);
            } else if (currentAllocationView == ZenvoNorBaseFragment.CurrentViewCode.INFORMATION_GATHERING_2) {
                ViewUtils2.hideKeyboardFromView(getActivity(), webView);
                webView.loadUrl("javascript:$('#step3').find('button.back').trigger('click');");

                lockMenu();

                startTimer(1000);
            } else if (currentAllocationView == ZenvoNorBaseFragment.CurrentViewCode.INFORMATION_GATHERING_3) {
                getActivity().finish();
            }

            return true;
        } else if (item.getItemId() == R.id.menu_refresh) {
            // Refresh reloads rootUrl, the URL given at creation, not whatever page is currently
            // shown.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("LoadingRootUrl: ").append(rootUrl);
            webView.loadUrl(rootUrl);

            return true;
        } else if (item.getItemId() == R.id.menu_information_gathering_cancel || item.getItemId() == R.id.menu_information_gathering_done) {
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    @JavascriptInterface
    public void returnedAllocationDOMValues(String preload, String isInvestmentProfile, String isStepContainerActive, String stepContainerPage, String mainTakeaway, String informationGathering, String informationGatheringPage) {
        // Only informationGathering and informationGatheringPage drive navigation; the remaining
        // page fields are logged only.
        log("IG: returnedAllocationDOMValues: Preloader: " + preload + " isInvestmentProfile: "
                + isInvestmentProfile + " isStepContainerActive: " + isStepContainerActive + " stepContainerPage: " + stepContainerPage + " mainTakeaway: " + mainTakeaway + " informationGathering: " + informationGathering + " informationGatheringPage: " + informationGatheringPage);

        // The strings from the page are expected to be non-null. A preload of "1" marks one query
        // active, switches to PRELOADER and updates the loader, returning before any step parsing.
        // Any other value resets the count to 0 and refreshes the loader before the step is read.
        if (preload.equals("1")) {

            activeServerQueries = 1;
            currentAllocationView = ZenvoNorBaseFragment.CurrentViewCode.PRELOADER;
            displayLoader();
            return;
        }
        activeServerQueries = 0;
        displayLoader();

        returnedDOMValuesInformationGathering(informationGathering, informationGatheringPage);
    }

    @Override
    @JavascriptInterface
    public void returnedCostsDOMValues(String preload, String isQuestion, String isQuestionVisible, String isAccountInformation, String mainTakeaway, String informationGathering, String informationGatheringPage) {

        // Follows the same preload-then-step pattern as the allocation callback, with different
        // page fields logged.
        log("returnedCostsDOMValues: Preloader: " + preload + " isQuestion: " + isQuestion + " isQuestionVisible: " + isQuestionVisible + " isAccountInformation: " + isAccountInformation + " mainTakeaway: " + mainTakeaway + " informationGathering: " + informationGathering + " informationGatheringPage: " + informationGatheringPage);

        if (preload.equals("1")) {

            activeServerQueries = 1;
            currentAllocationView = ZenvoNorBaseFragment.CurrentViewCode.PRELOADER;
            displayLoader();
            return;
        }
        activeServerQueries = 0;
        displayLoader();

        returnedDOMValuesInformationGathering(informationGathering, informationGatheringPage);
    }

    /**
     * Acts only when informationGathering is "1"; otherwise the view code and menu stay as they
     * are. Page numbers are offset by one: page "3", for example, becomes INFORMATION_GATHERING_2.
     * An unrecognized page falls back to step 0. Each branch reloads the menu so the toolbar
     * matches the new step.
     */
    public void returnedDOMValuesInformationGathering(String informationGathering, String informationGatheringPage) {
        log("returnedDOMValuesInformationGathering: informationGathering: " + informationGathering + " informationGatheringPage:" + informationGatheringPage);

        if (informationGathering.equals("1")) {
            if (informationGatheringPage.equals("1")) {
                setViewCode(ZenvoNorBaseFragment.CurrentViewCode.INFORMATION_GATHERING_0);
                reloadMenu();
            } else if (informationGatheringPage.equals("2")) {
                setViewCode(ZenvoNorBaseFragment.CurrentViewCode.INFORMATION_GATHERING_1);
                reloadMenu();
            } else if (informationGatheringPage.equals("3")) {
                setViewCode(ZenvoNorBaseFragment.CurrentViewCode.INFORMATION_GATHERING_2);
                reloadMenu();
            } else if (informationGatheringPage.equals("4")) {
                setViewCode(ZenvoNorBaseFragment.CurrentViewCode.INFORMATION_GATHERING_3);
                reloadMenu();
            } else {
                setViewCode(ZenvoNorBaseFragment.CurrentViewCode.INFORMATION_GATHERING_0);
                reloadMenu();
            }
        }
    }

    @Override
    @JavascriptInterface
    public void returnedStocksDOMValues(String preload, String mainTakeaway, String informationGathering, String informationGatheringPage) {
        // Uses the same preload handling and step mapping as the other two callbacks, with fewer
        // page fields.
        log("returnedStocksDOMValues: Preloader: " + preload + " mainTakeaway: " + mainTakeaway + " informationGathering: " + informationGathering + " informationGatheringPage: " + informationGatheringPage);

        if (preload.equals("1")) {

            activeServerQueries = 1;
            currentAllocationView = ZenvoNorBaseFragment.CurrentViewCode.PRELOADER;
            displayLoader();
            return;
        }

        activeServerQueries = 0;
        displayLoader();

        returnedDOMValuesInformationGathering(informationGathering, informationGatheringPage);
    }

    @Override
    public boolean shouldInterceptBackPress() {
        // Returns true for the first and last steps, matching interceptBackPress, so the activity
        // routes those back presses to a finish instead of the default.
        if (getViewCode() == ZenvoNorBaseFragment.CurrentViewCode.INFORMATION_GATHERING_0 || getViewCode() == ZenvoNorBaseFragment.CurrentViewCode.INFORMATION_GATHERING_3) {
            return true;
        }
        return super.shouldInterceptBackPress();
    }

    @Override
    public NavigationCode navigationCodeForScreen() {
        return NavigationCode.AppNavigationScreenInformationGathering;
    }

    @Override
    public void setDefaultViewCode() {
        // The default is the first form step, the same view set in onCreateView.
        currentAllocationView = ZenvoNorBaseFragment.CurrentViewCode.INFORMATION_GATHERING_0;
    }

    public void setUrl(String url) {
        // Loads the given URL without changing rootUrl, so a later refresh still returns to the
        // original URL.
        webView.loadUrl(url);
    }


}
