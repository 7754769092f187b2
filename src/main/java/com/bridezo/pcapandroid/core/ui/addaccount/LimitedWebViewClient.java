/*
 * Handles every URL a WebView tries to load and always returns true, so the WebView itself never
 * navigates. Only when a delegate is set and reports links enabled is a URL acted on: it is routed
 * through DeepLinkRouter, an add-account link of the form site/<id> starts a site query, and any
 * other link opens in a locked web view. Otherwise the link is silently dropped. The delegate
 * supplies the container view to disable during the query, the active check for late results, and
 * the target for the found site.
 */
package com.bridezo.pcapandroid.core.ui.addaccount;

import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.model.ActionContext;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.model.Site;

import app.core.AppContext;
import app.core.UriUtils;

import app.resources.ResourceIds;

import app.helpers.DeepLinkRouter;
import app.helpers.DialogHelper;
import app.helpers.TextFormatter;
import app.helpers.UrlOpener;

/**
 * WebViewClient that redirects to create other views or to ignore based on URI.
 *
 */
public class LimitedWebViewClient extends WebViewClient {
    /**
     * Title for links opened elsewhere; the one-argument constructor replaces it.
     */
    protected String webViewTitle = TextFormatter.getString(ResourceIds.application_name);
    private LimitedWebViewClientDelegate mDelegate;
    public interface LimitedWebViewClientDelegate {
        boolean isActive();
        boolean isLinksEnabled();
        void updateSite(Site site);
        View getContainerView();
    }
    /**
     * Default constructor.
     */
    public LimitedWebViewClient() {
    }

    /**
     * Delegates to the URL string variant.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        String url = request.getUrl().toString();
        // Sends the request-based overload to the string version so both follow the same rules.
        return this.shouldOverrideUrlLoading(webView, url);

    }
    /**
     * Implement url loading for the client
     */
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        if(mDelegate != null && mDelegate.isLinksEnabled()) {
            ActionContext actionContext = DeepLinkRouter.buildActionContext(UriUtils.parseUri(url));
            if (actionContext.navigationCode == NavigationCode.AppNavigationScreenAddAccount) {
                // For example, components ["site", "123"] give siteId 123; add-account links of
                // any other shape are ignored.
                if (actionContext.remainingPathComponentStack != null &&
                        actionContext.remainingPathComponentStack.size() == 2 &&
                        actionContext.remainingPathComponentStack.get(0).equalsIgnoreCase("site")) {
                    // A second component that is not a number leaves the link ignored.
                    long siteId;
                    try {
                        siteId = Long.parseLong(actionContext.remainingPathComponentStack.get(1));
                    } catch (NumberFormatException e) {
                        return true;
                    }
                    // Blocks input on the container while the query runs; both callbacks enable it
                    // again.
                    mDelegate.getContainerView().setEnabled(false);
                    AccountManager.getInstance(AppContext.getAppContext()).querySite(siteId, new AccountManager.SearchSiteListener() {
                        @Override
                        public void onSearchSiteComplete(Site site) {
                            // Results arriving after the host is inactive are dropped, leaving the
                            // container disabled.
                            if (!mDelegate.isActive()) {
                                return;
                            }
                            mDelegate.getContainerView().setEnabled(true);
                            mDelegate.updateSite(site);
                        }

                        @Override
                        public void onSearchSiteError(String error) {
                            if (!mDelegate.isActive()) {
                                return;
                            }
                            mDelegate.getContainerView().setEnabled(true);
                            DialogHelper.showSignOutDialog(view.getContext(), error, false);
                        }
                    });
                }
            } else {
                UrlOpener.openWebViewLocked(view.getContext(), url, webViewTitle, null, true);
            }
        }
        // True in every case, including ignored links and links handled asynchronously.
        return true;
    }

    public LimitedWebViewClient(String webViewTitle) {
        // Calling this() first lets the field initializer run before the given title replaces the
        // default.
        this();
        this.webViewTitle = webViewTitle;
    }

    public void setDelegate(LimitedWebViewClientDelegate delegate) {
        this.mDelegate = delegate;
    }
}
