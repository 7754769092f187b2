/*
 * Wraps an Android web view in a frame layout with a centered spinner, and routes page events
 * through a custom client back to this wrapper. When the page asks to navigate, the URL goes first
 * to the URL handler, then to internal-navigation handling against the root, and API URLs are then
 * swallowed. Each finished page is also passed to internal-navigation handling. setRootURL fixes
 * the root navigation code and syncs cookies before loading. Data loads and posts turn on
 * interception of person-update API calls, while root loads turn it off. Page-started downloads go
 * to a download task, falling back to the browser.
 */
package com.bridezo.pcapandroid.core.ui.webview;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.net.CookieUtils;
import com.bridezo.pcapandroid.core.net.InterceptPostJavascriptInterface;
import com.bridezo.pcapandroid.core.net.PCServerEnvironmentUtils;
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar;

import java.io.File;

import android.os.AsyncTask;

import app.helpers.DeepLinkRouter;
import app.helpers.FileDownloadTask;
import app.helpers.UrlHandler;
import app.helpers.UrlOpener;
import app.helpers.ViewHelper;

public class WebView extends FrameLayout
{
    /**
     * Key for a user agent string; the activity copies an intent extra under this key into its
     * fragment arguments.
     */
    public static final String USER_AGENT_STRING = "USER_AGENT_STRING";

    /**
     * Maps a download URL to a file type; passed unchanged to the download helper in
     * processDownload.
     */
    public interface ExtensionChecker {
        public FileDownloadTask.FileType getExtension(String url);
    }

    public abstract static class JSInterfaceHandler
    {
        @JavascriptInterface
        abstract public void postMessage(String message);
    }

    /**
     * Created in initializeWebView; it owns the spinner and the flags deciding which API calls are
     * intercepted.
     */
    protected WebViewClient webViewClient;

    protected _WebView webView;

    /**
     * Last non-empty URL given to setRootURL, null until then; passed to every URL-handling helper
     * call.
     */
    protected String rootURL;

    /**
     * Derived from the part of the root URL after '#', and handed to internal-navigation handling
     * on page finish and on navigation.
     */
    protected NavigationCode rootNavigationCode;

    /**
     * Becomes true once a cookie sync succeeds; later root URLs then skip syncing.
     */
    protected boolean cookiesLoaded;

    /**
     * Current download; processDownload starts a new one only when none exists or the last one has
     * finished.
     */
    protected FileDownloadTask downloader;

    /**
     * May stay null, in which case null is passed to the download helper.
     */
    public ExtensionChecker extensionChecker;

    public WebView(Context context, String userAgentString)
    {
        super(context);

        initializeWebView(context,userAgentString,false);
    }

    /**
     * Each call adds a new web view and spinner as children, so each constructor calls it once.
     */
    public void initializeWebView(Context context, String userAgentString, boolean showLoader)
    {
        setFocusableInTouchMode(true);

        webView = new _WebView(context);
        webView.setId(ViewHelper.generateId());

        // The delegate forwards page-finished and override callbacks to this wrapper's overridable
        // methods; the intercept callback does nothing here.
        webViewClient = new WebViewClient(webView, new WebViewClient.WebViewClientDelegate() {
            @Override
            public void onWebViewClientPageFinished(android.webkit.WebView view, String url) {
                onWebPageFinished(url);
            }

            @Override
            public boolean onWebViewClientShouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return onShouldOverrideUrlLoading(url);
            }

            @Override
            public void onWebViewClientShouldInterceptRequest(android.webkit.WebView view, String url) {

            }
        },showLoader);

        // With this on, the client hides the web view while a page loads and shows it when loading
        // finishes; setupComponentWebView turns it off.
        webViewClient.setShouldHideWebViewOnPageStart(true);
        webView.setWebViewClient(webViewClient);

        WebChromeClient webChromeClient = new WebChromeClient();
        webView.setWebChromeClient(webChromeClient);

        WebSettings s = webView.getSettings();

        //Allows the initialization of in-page functions
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        // Disables the zoom on double click gesture
        s.setSupportZoom(false);
        s.setBuiltInZoomControls(true);
        s.setDisplayZoomControls(false);
        s.setAllowUniversalAccessFromFileURLs(false);
        s.setAllowFileAccessFromFileURLs(false);

        // Null or empty keeps the platform default user agent.
        if ( userAgentString != null && !userAgentString.isEmpty() )
        {
            s.setUserAgentString(userAgentString);
        }

        // Only the URL is used; header, MIME type and length from the page are ignored.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                processDownload(url);
            }
        });

        FrameLayout.LayoutParams wvLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(webView, wvLayout);

        // Starts stopped; once handed to the client below, it is started and stopped around page
        // loads.
        final PCProgressBar loadingView = new PCProgressBar(context);
        loadingView.animate(false);
        // 150 by 150 pixels, centered over the web view.
        FrameLayout.LayoutParams loadingViewLayout = new FrameLayout.LayoutParams(150, 150, Gravity.CENTER);
        loadingView.setLayoutParams(loadingViewLayout);
        addView(loadingView);
        webViewClient.setProgressBar(loadingView);
    }

    public WebView(Context context, String userAgentString, boolean showLoader)
    {
        super(context);

        initializeWebView(context,userAgentString,showLoader);
    }


    /**
     * Returns whether a back step existed; the activity falls back to closing when this is false.
     */
    public boolean goBack()
    {
        boolean canDo = canGoBack();
        if (canDo)
        {
            webView.goBack();
        }
        return canDo;
    }

    public boolean goForward()
    {
        boolean canDo = canGoForward();
        if (canDo)
        {
            webView.goForward();
        }
        return canDo;
    }

    public boolean canGoBack()
    {
        return webView.canGoBack();
    }

    public boolean canGoForward()
    {
        return webView.canGoForward();
    }

    public void addJavaScriptInterface(JSInterfaceHandler handler,String name)
    {
        webView.addJavascriptInterface(handler,name);
    }

    public WebSettings getSettings()
    {
        return webView.getSettings();
    }

    public String getUrl()
    {
        return webView.getUrl();
    }

    public String getRootURL()
    {
        return rootURL;
    }

    /**
     * Null or empty input is ignored, so the previous root, navigation code and page stay as they
     * were.
     */
    public void setRootURL(String rootURL)
    {
        if ( rootURL != null && rootURL.length() > 0 )
        {
            this.rootURL = rootURL;

            int openQuestionIdx = rootURL.indexOf("#");
            Uri rootUri = Uri.parse(rootURL.substring(openQuestionIdx + 1, rootURL.length()));
            rootNavigationCode = DeepLinkRouter.getNavigationCodeForUri(rootUri);
            // Cookies are synced before loadUrl so the first request can carry them.
            loadCookies(rootURL);
            // Root loads leave person-update calls alone; loadDataWithBaseURL and postUrl switch
            // interception back on.
            webViewClient.setShouldInterceptUpdatePerson(false);
            webView.loadUrl(rootURL);
        }
    }

    public WebViewClient getWebViewClient()
    {
        return webViewClient;
    }

    /**
     * Tries again on each call until a sync reports success, then never again for this view.
     */
    public void loadCookies(String rootURL)
    {
        if ( !cookiesLoaded )
        {
            cookiesLoaded = CookieUtils.syncDomainCookies(getContext(),rootURL);
        }
    }

    public void loadUrl(String url)
    {
        webView.loadUrl(url);
    }

    public void disableWebViewHardwareAcceleration()
    {
        this.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void hideWebviewScrollbar()
    {
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
    }

    /**
     * Software rendering, no scrollbars, the page stays visible during loads, and content is
     * zoomed out to fit the screen width.
     */
    public void setupComponentWebView()
    {
        disableWebViewHardwareAcceleration();
        hideWebviewScrollbar();
        getWebViewClient().setShouldHideWebViewOnPageStart(false);
        webView.getSettings().setLoadWithOverviewMode(true);
    }

    /**
     * Adds to the component setup by clearing the cache including disk files and honouring the
     * page's viewport tag.
     */
    public void setupResourceWebView()
    {
        setupComponentWebView();
        webView.clearCache(true);
        webView.getSettings().setUseWideViewPort(true);
    }

    /**
     * The base URL is the server root, so relative links in the data resolve against it.
     */
    public void loadData(String data, String mimeType, String encoding)
    {
        webView.setBackgroundColor(0x00000000); // set webview background transparent
        loadDataWithBaseURL(PCServerEnvironmentUtils.rootUrl(getContext()), data, mimeType, encoding);
    }

    /**
     * Turns on person-update interception, then puts the intercept interface's JavaScript header
     * before the data when that header is not null.
     */
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding)
    {
        WebViewClient webViewClient = getWebViewClient();
        webViewClient.setShouldInterceptUpdatePerson(true);

        String header = InterceptPostJavascriptInterface.getJavascriptHeader(getContext());
        webView.loadDataWithBaseURL(baseUrl, header != null ? header + data : data, mimeType, encoding, null);
    }

    public void clearHistory()
    {
        webView.clearHistory();
    }

    public void evaluateJavascript(String script, ValueCallback<String> callback)
    {
        webView.evaluateJavascript(script,callback);
    }


    /**
     * Interception is switched on before the post so the request can be caught.
     */
    public void postUrl(String url, byte[] postData)
    {
        webViewClient.setShouldInterceptUpdatePerson(true);
        webView.postUrl(url, postData);
    }


    /**
     * A running download is cancelled when the view leaves the window, with interruption allowed.
     */
    @Override
    public void onDetachedFromWindow() {
        if ( downloader != null ) {
            downloader.cancel(true);
        }
        super.onDetachedFromWindow();
    }

    /**
     * While a download runs, further requests are dropped. The file name is the text after the
     * last separator, e.g. ".../files/report.pdf" gives "report.pdf" and ".../get?id=1" gives
     * "get?id=1". A null task from the helper sends the URL to the browser instead.
     */
    public void processDownload(String url) {
        if ( downloader == null || downloader.getStatus() == AsyncTask.Status.FINISHED ) {
            String filename = url.substring(url.lastIndexOf(File.separator) + 1);
            downloader = UrlOpener.startDownloadAuto(getContext(),url,filename,extensionChecker);

            if ( downloader == null ) {
                UrlOpener.openInBrowser(getContext(),url);
            }
        }
    }

    /**
     * Runs after each page finishes; the result is ignored.
     */
    public void onWebPageFinished(String url) {
        UrlHandler.handleInternalNavigation(getContext(),rootNavigationCode,rootURL,url);
    }

    /**
     * Order: general URL handler, then internal navigation against the root, then API check;
     * returning true keeps the web view from loading the URL as a page.
     */
    public boolean onShouldOverrideUrlLoading(String url)
    {
        boolean handled = UrlHandler.handleUrl(getContext(),rootURL,url,false);
        if ( !handled ) {
            handled = UrlHandler.handleInternalNavigation(getContext(),rootNavigationCode,rootURL,url);
        }
        if ( !handled ) {
            boolean isAPIRequest = PCServerEnvironmentUtils.isAPIRequest(url);
            if ( isAPIRequest ) {
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Platform web view subclass; its postUrl override only calls the base method.
     */
    public class _WebView extends android.webkit.WebView {
        public _WebView(Context context) {
            super(context);
        }

        @Override
        public void postUrl(String url, byte[] postData)
        {
            super.postUrl(url, postData);
        }
    }
}
