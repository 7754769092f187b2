/*
 * Hosts a custom WebView as the fragment's whole content, sets the host activity's title from the
 * arguments, and offers a share action when a share URL was passed in. onCreateView builds the
 * view. onViewCreated then registers the menu provider, tied to the view lifecycle, and
 * onActivityCreated sets the title. The webView field is filled during view creation and read
 * later by the share handler and by onDestroy, which broadcasts a refresh request when the web
 * view client reports dirty advisor info.
 */
package com.bridezo.pcapandroid.core.ui.webview;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;

import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;

import app.core.UriUtils;

import app.resources7.IdRes2;
import app.resources.ResourceIds;

import app.helpers.TextFormatter;
import app.helpers.ViewHelper;

public class WebViewFragment extends BaseFragment {
    /**
     * Stays null until onCreateView runs, which is why onDestroy checks it before use.
     */
    protected WebView webView;

    /**
     * Returns the new WebView itself as the fragment's root, sized to fill its parent in both
     * directions and given a freshly generated id.
     */
    private View buildContentView(Bundle bundle) {
        String customUserAgentString;
        if (getArguments() != null) {
            customUserAgentString = getArguments().getString("USER_AGENT_STRING");
        } else {
            customUserAgentString = null;
        }

        FrameLayout.LayoutParams webContainerLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        this.webView = new WebView(getActivity(), "", true);
        this.webView.setLayoutParams(webContainerLayout);
        this.webView.setId(ViewHelper.generateId());

        return this.webView;
    }

    /**
     * Registers a share action only when the arguments carry a share URL that UriUtils accepts as
     * an HTTP URL; in every other case no menu provider is added.
     */
    private void setupMenu() {
        @Nullable String shareUrl = null;
        Bundle arguments = getArguments();
        if (arguments != null) {
            shareUrl = arguments.getString("com.bridezo.pcapandroid.core.ui.webview.WebViewActivity.intent.extra.EXTRA_SHARE_URL");
        }
        if (shareUrl != null && UriUtils.isHttpUrl(shareUrl)) {
            // A final copy of the URL so the anonymous provider can capture it.
            final String shareUrl2 = shareUrl;
            // Bound to the view lifecycle owner at RESUMED, so the item shows only while the view
            // is resumed and the provider is removed when the view is destroyed.
            requireActivity().addMenuProvider(new MenuProvider() {
                @Override
                public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                    MenuItem shareItem = menu.add(Menu.NONE, IdRes2.menu_share, Menu.CATEGORY_SECONDARY, TextFormatter.resolveStringRes(ResourceIds.menu_share));
                    WebViewFragment.this.setMenuItemIcon(shareItem, android.R.drawable.ic_menu_share);
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                }

                @Override
                public void onPrepareMenu(@NonNull Menu menu) {}

                @Override
                public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                    if (menuItem.getItemId() == IdRes2.menu_share) {
                        // Prefers the page currently shown; when that URL is not an HTTP URL, the
                        // share URL from the arguments is used instead.
                        String currentUrl = WebViewFragment.this.webView.webView.getUrl();
                        WebViewFragment.this.share(!UriUtils.isHttpUrl(currentUrl) ? shareUrl2 : currentUrl);
                        return true;
                    }
                    // Returning false leaves items other than share to other menu handlers.
                    return false;
                }

                @Override
                public void onMenuClosed(Menu menu) {
                    MenuProvider.super.onMenuClosed(menu);
                }
            }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
        }
    }

    /**
     * Wraps the URL in a plain-text ACTION_SEND intent and opens the system chooser, so the user
     * picks the target app each time.
     */
    private void share(@NonNull String url) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, url);
        Intent chooser = Intent.createChooser(shareIntent, TextFormatter.getString(ResourceIds.share));
        requireActivity().startActivity(chooser);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String customTitle = null;

        if (getArguments() != null) {
            customTitle = getArguments().getString(Intent.EXTRA_TITLE);
        }

        // A missing or empty title argument falls back to the short application name.
        if (customTitle == null || customTitle.isEmpty()) {
            getActivity().setTitle(TextFormatter.resolveStringRes(ResourceIds.application_name_short));
        } else {
            getActivity().setTitle(customTitle);
        }

    }

    /**
     * The view is built in code rather than inflated from a layout; see buildContentView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return buildContentView(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The refresh broadcast is sent only when the web view client reports its advisor info as
        // dirty, so listeners reload only after something changed.
        if (this.webView != null) {
            if (this.webView.getWebViewClient().isAdvisorInfoDirty()) {
                BroadcastManager.broadcastIntent(new Intent("ADVISOR_REFRESH"));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupMenu();
    }

    public WebView getWebView() {
        return webView;
    }
}
