/*
 * Hosts one WebViewFragment whose content comes from the launching intent. onCreate reads the
 * back-button and session flags and copies title, user agent and share URL extras into the
 * fragment arguments. onStart then loads the intent's data URL as the root, or else its HTML text
 * extra. Back either closes the screen or steps back through page history, and destroy can trigger
 * a session query.
 */
package com.bridezo.pcapandroid.core.ui.webview;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;

public class WebViewActivity extends TimeoutToolbarActivity
{
    /**
     * Close the web view when the back button is pressed. If this is intent is not present or false then the back button will goBack if possible.
     */
    public static final String EXTRA_BACK_BUTTON_CLOSES = "com.bridezo.pcapandroid.core.ui.webview.WebViewActivity.intent.extra.BACK_BUTTON_CLOSES";

    /**
     * Query the user's session when the WebViewActivity is closed.
     */
    public static final String EXTRA_QUERY_SESSION_ON_CLOSE = "com.bridezo.pcapandroid.core.ui.webview.WebViewActivity.intent.extra.QUERY_SESSION_ON_CLOSE";

    public static final String EXTRA_SHARE_URL = "com.bridezo.pcapandroid.core.ui.webview.WebViewActivity.intent.extra.EXTRA_SHARE_URL";

    protected WebViewFragment webViewFragment;

    /**
     * Set from EXTRA_BACK_BUTTON_CLOSES in onCreate.
     */
    protected boolean backButtonClosesWebView = false;

    protected boolean querySessionOnClose = false;


    @Override
    public void setPendingNavigation()
    {
    }

    /**
     * With the flag on, the check short-circuits and goBack is never called; otherwise the screen
     * closes only when goBack finds no history.
     */
    @Override
    public void onBackPressed()
    {
        WebView webView = webViewFragment.getWebView();
        if (backButtonClosesWebView || !webView.goBack())
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs before the content view is created; the dialog subclass overrides it to size and
        // dim its window first.
        initialize();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        createContentView();

        // Set the status bar color
        setBarBackgroundColor(false);

        Intent intent = getIntent();

        // Only extras that are present are copied, so the fragment sees missing keys rather than
        // null values.
        Bundle args = new Bundle();
        if (intent != null)
        {
            querySessionOnClose = intent.getBooleanExtra(EXTRA_QUERY_SESSION_ON_CLOSE, false);
            if (intent.getBooleanExtra(EXTRA_BACK_BUTTON_CLOSES, false))
            {
                backButtonClosesWebView = true;
            }

            String titleString = intent.getStringExtra(Intent.EXTRA_TITLE);
            if ( titleString != null )
            {
                args.putString(Intent.EXTRA_TITLE, titleString);
            }

            String userAgentString = intent.getStringExtra(WebView.USER_AGENT_STRING);
            if ( userAgentString != null )
            {
                args.putString(WebView.USER_AGENT_STRING, userAgentString);
            }
            
            String extraShareUrl = intent.getStringExtra(EXTRA_SHARE_URL);
            if ( extraShareUrl != null )
            {
                args.putString(EXTRA_SHARE_URL, extraShareUrl);
            }

        }

        webViewFragment = new WebViewFragment();
        webViewFragment.setArguments(args);
        // The same bundle is also set as the fragment's arguments above.
        addRootFragment(webViewFragment, args);
    }

    @Override
    public void onDestroy()
    {
        if ( querySessionOnClose )
        {
            AccountManager.getInstance(this).querySession();
        }
        super.onDestroy();
    }

    /**
     * Runs on every start, so the content loads again each time the activity returns to the
     * foreground. A data URL wins over HTML text, and with neither nothing loads.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        WebView webView = webViewFragment.getWebView();
        Intent intent = getIntent();
        String url = null;
        if (intent != null)
        {
            url = intent.getDataString();
        }
        String htmlText = intent.getStringExtra(Intent.EXTRA_HTML_TEXT);
        if (!TextUtils.isEmpty(url))
        {
            webView.setRootURL(url);
        }
        else if (!TextUtils.isEmpty(htmlText))
        {
            webView.loadData(htmlText, "text/html", "utf-8");
        }
    }
}
