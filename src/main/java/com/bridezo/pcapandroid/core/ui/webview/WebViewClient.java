/*
 * Web view client that drives load visuals and intercepts selected API calls made by page content.
 * For an intercepted call it rebuilds the request natively and adds any POST parameters the
 * JavaScript interface recorded just before the call. It then performs the request, updates person
 * or account state from the parsed response and returns the body, or its string payload, to the
 * page. Other recognised API calls start refreshes or mark advisor data dirty, which is broadcast
 * on the next page finish. Page start and finish toggle the spinner and optionally the view's
 * visibility, and showLoader can pin the spinner.
 */
package com.bridezo.pcapandroid.core.ui.webview;

import stream.StreamUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceResponse;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.net.HttpUtils;
import com.bridezo.pcapandroid.core.net.InterceptPostJavascriptInterface;
import com.bridezo.pcapandroid.core.net.PCServerEnvironmentUtils;
import com.bridezo.pcapandroid.core.net.ServerTaskId;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.core.net.entity.classes.GetPersonEntity;
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.concurrent.atomic.AtomicInteger;

import app.core.NumberUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewClient extends android.webkit.WebViewClient implements InterceptPostJavascriptInterface.InterceptPostJavascriptInterfaceDelegate
{

    /**
     * Shared by all instances, starting at ServerTaskId.AVAILABLE's ordinal; each intercepted
     * request takes its id through NumberUtils.incrementWrapping.
     */
    protected static final AtomicInteger sNextGeneratedId = new AtomicInteger(ServerTaskId.AVAILABLE.ordinal());

    private android.webkit.WebView mWebview = null;

    /**
     * When true, page start sets the view GONE and page finish makes it VISIBLE.
     */
    protected boolean shouldHideWebViewOnPageStart;

    /**
     * Decides whether page start animates the spinner; with false, page start stops it instead.
     */
    protected boolean shouldShowLoader = false;
    /**
     * Set by showLoader; while true, page start and finish leave the spinner as it is.
     */
    protected boolean shouldForceLoad = false;
    /**
     * Gates only updatePerson calls; querySession and the getZenvoNor call are intercepted
     * regardless.
     */
    protected boolean shouldInterceptUpdatePerson;
    /**
     * Set by appointment create, update or cancel requests; cleared and broadcast as
     * "ADVISOR_REFRESH" on the next page finish.
     */
    protected boolean advisorInfoDirty;

    protected WebViewClientDelegate delegate;

    public interface WebViewClientDelegate
    {
        boolean onWebViewClientShouldOverrideUrlLoading(android.webkit.WebView view, String url);

        void onWebViewClientShouldInterceptRequest(android.webkit.WebView view, String url);

        void onWebViewClientPageFinished(android.webkit.WebView view, String url);
    }


    private PCProgressBar loadingView;

    /**
     * Written from JavaScript interface callbacks and read in shouldInterceptRequest; volatile so
     * a value written on one thread is seen on the other.
     */
    private volatile InterceptPostJavascriptInterface.FormRequestContents nextFormRequestContents = null;
    private volatile InterceptPostJavascriptInterface.AjaxRequestContents nextAjaxRequestContents = null;

    /**
     * Registers the intercept interface under "InterceptPostJavascriptInterface"; this constructor
     * sets no delegate.
     */
    public WebViewClient(android.webkit.WebView view)
    {
        view.addJavascriptInterface(new InterceptPostJavascriptInterface(this),"InterceptPostJavascriptInterface");
        this.mWebview = view;
    }

    /**
     * Reads until end of stream in 8 KB chunks and returns the bytes; the stream is not closed
     * here.
     */
    private static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ( (count = in.read(buffer)) != -1 ) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    /**
     * The delegate is set before the interface is registered, so page callbacks can reach it from
     * the start.
     */
    public WebViewClient(android.webkit.WebView view, WebViewClientDelegate delegate)
    {
        this.setDelegate(delegate);
        view.addJavascriptInterface(new InterceptPostJavascriptInterface(this),"InterceptPostJavascriptInterface");
        this.mWebview = view;
    }

    public WebViewClient(android.webkit.WebView view, WebViewClientDelegate delegate, boolean showLoader) {
        this(view,delegate);
        this.shouldShowLoader = showLoader;
        this.mWebview = view;
    }

    public void setDelegate(WebViewClientDelegate delegate)
    {
        this.delegate = delegate;
    }

    public void setShouldHideWebViewOnPageStart(boolean shouldHideWebViewOnPageStart)
    {
        this.shouldHideWebViewOnPageStart = shouldHideWebViewOnPageStart;
    }

    public void setShouldInterceptUpdatePerson(boolean shouldInterceptUpdatePerson)
    {
        this.shouldInterceptUpdatePerson = shouldInterceptUpdatePerson;
    }

    public boolean isAdvisorInfoDirty() {
        return advisorInfoDirty;
    }

    /**
     * Recorded body is taken by the next API request seen in shouldInterceptRequest, whatever its
     * URL.
     */
    @Override
    public void nextMessageIsFormRequest(InterceptPostJavascriptInterface.FormRequestContents formRequest)
    {
        nextFormRequestContents = formRequest;
    }

    @Override
    public void nextMessageIsAjaxRequest(InterceptPostJavascriptInterface.AjaxRequestContents ajaxRequest)
    {
        nextAjaxRequestContents = ajaxRequest;
    }

    /**
     * Order: advisor broadcast first, then the spinner stops unless pinned, the view is shown, and
     * the delegate is told last.
     */
    @Override
    public void onPageFinished(android.webkit.WebView view, String url)
    {
        if ( advisorInfoDirty ) {
            advisorInfoDirty = false;
            BroadcastManager.broadcastIntent(new Intent("ADVISOR_REFRESH"));
        }

        if ( loadingView != null ) {
            if ( !shouldForceLoad ) {
                loadingView.animate(false);
            }
        }

        if ( shouldHideWebViewOnPageStart ) {
            view.setVisibility(android.webkit.WebView.VISIBLE);
        }

        if ( delegate != null )
        {
            delegate.onWebViewClientPageFinished(view, url);
        }
        super.onPageFinished(view, url);
    }

    /**
     * The spinner animates only if this client was built with showLoader true.
     */
    @Override
    public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon)
    {
        if ( loadingView != null ) {
            if ( !shouldForceLoad ) {
                loadingView.animate(shouldShowLoader);
            }
        }

        if ( shouldHideWebViewOnPageStart ) {
            view.setVisibility(android.webkit.WebView.GONE);
        }

        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl)
    {
    }

    /**
     * Called for each resource request; non-API URLs only reach the delegate and the default
     * result, which lets the web view load normally.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, String url)
    {
        Context context = view.getContext();
        if ( PCServerEnvironmentUtils.isAPIRequest(url) ) {
            // Pending bodies are taken and cleared for every API URL, even ones not intercepted,
            // so an old body is not attached to a later request.
            InterceptPostJavascriptInterface.FormRequestContents formRequestContents = nextFormRequestContents;
            InterceptPostJavascriptInterface.AjaxRequestContents ajaxRequestContents = nextAjaxRequestContents;
            nextFormRequestContents = null;
            nextAjaxRequestContents = null;
            // Matched by substring anywhere in the URL, so query strings do not prevent a match.
            boolean isUpdatePerson = url.contains("api/person/updatePerson");
            boolean isCreateBankAccount = url.contains("api/newaccount/updateAccount");
            boolean isQuerySession = url.contains("api/login/querySession");
            boolean isAdvisorMarketAnalysis = url.contains("api/invest/getZenvoNor");
            boolean isCreateAppointment = url.contains("api/appointment/createAppointment");
            boolean isUpdateAppointment = url.contains("api/appointment/updateAppointment");
            boolean isCancelAppointment = url.contains("api/appointment/cancelAppointment");
            
            if ( ( isUpdatePerson && shouldInterceptUpdatePerson ) || isQuerySession || isAdvisorMarketAnalysis ) {
                WebRequest webRequest = null;
                if ( isUpdatePerson ) {
                    // Person-update responses are parsed as GetPersonEntity so the person data can
                    // be read below.
                    webRequest = new WebRequest( NumberUtils.incrementWrapping(sNextGeneratedId), url, GetPersonEntity.class);
                }
                else {
                    webRequest = new WebRequest( NumberUtils.incrementWrapping(sNextGeneratedId), url, BaseWebEntity.class);
                }


                // A form body is a JSON array of name/value objects, e.g.
                // [{"name":"a","value":"1"}] gives parameter a=1. A parse error logs and stops
                // adding, keeping parameters already set. A POST form wins over a POST ajax body.
                if ( formRequestContents != null && formRequestContents.isPost() ) {
                    try {
                        JSONArray jsonArray = new JSONArray(formRequestContents.json);
                        for ( int i = 0; i < jsonArray.length(); i++ ) {
                            JSONObject jsonObjectInner = jsonArray.getJSONObject(i);
                            String parameterName = jsonObjectInner.getString("name");
                            String parameterValue = jsonObjectInner.getString("value");
                            webRequest.setParameter(parameterName, parameterValue);
                        }
                    }
                    catch ( JSONException e ) {
                        e.printStackTrace();
                    }
                }
                else if ( ajaxRequestContents != null && ajaxRequestContents.isPost() ) {
                    if ( !ajaxRequestContents.bodyParams.isEmpty() ) {
                        for ( String key: ajaxRequestContents.bodyParams.keySet() ) {
                            webRequest.setParameter(key, ajaxRequestContents.bodyParams.get(key));
                        }
                    }
                }

                // Default parameters are added after the page's own.
                WebServiceTask.Companion.updateWebRequestWithDefaultParams(context,webRequest);
                HttpURLConnection urlConnection = WebServiceTask.Companion.createDefaultHttpsURLConnection(webRequest, HttpUtils.NETWORK_REQUEST_DEFAULT_READ_TIMEOUT, null, true);
                BaseWebEntity webEntity = null;

                // With a null stream, the connection is closed and the method falls through, so
                // the web view makes the request itself.
                InputStream stream = WebServiceTask.Companion.getInputStreamContent(urlConnection);

                if ( stream != null ) {
                    byte[] body;
                    try {
                        // The body is buffered so it can be parsed and also passed to the page; a
                        // read error leaves it empty.
                        body = readAll(stream);
                    } catch (IOException e) {
                        e.printStackTrace();
                        body = new byte[0];
                    }
                    stream = new ByteArrayInputStream(body);
                    // The page gets the raw body unless the parsed entity carries a string
                    // payload, which then replaces it.
                    InputStream newStream = new ByteArrayInputStream(body);
                    if ( isUpdatePerson ) {
                        webEntity = WebServiceTask.Companion.convertInputStreamToBaseWebEntity(stream,GetPersonEntity.class,true);
                        if (webEntity != null) {
                            GetPersonEntity gpEntity = (GetPersonEntity)webEntity;
                            if (gpEntity.spData != null) {
                                // The person data from the response is pushed into PersonManager
                                // before the page sees it.
                                PersonManager.getInstance().updatePersonWithPersonObject(gpEntity.spData,null);
                            }
                            if (gpEntity.stringPayload != null) {
                                try {
                                    newStream = StreamUtils.toInputStream(gpEntity.stringPayload, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    else {
                        webEntity = WebServiceTask.Companion.convertInputStreamToBaseWebEntity(stream,BaseWebEntity.class,true);
                        if ( webEntity != null ) {
                            // The response header is checked for server changes before the page
                            // sees the response.
                            AccountManager.getInstance(context).checkForServerChanges(webEntity.spHeader,false);
                            if (webEntity.stringPayload != null) {
                                try {
                                    newStream = StreamUtils.toInputStream(webEntity.stringPayload, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    urlConnection.disconnect();

                    // The server's content type is passed on with the encoding fixed to UTF-8.
                    String contentType = urlConnection.getContentType();
                    String encoding = "UTF-8";
                    WebResourceResponse webResourceResponse = new WebResourceResponse(contentType,encoding,newStream);
                    return webResourceResponse;
                }
                urlConnection.disconnect();
            }
            else if ( isCreateBankAccount ) {
                AccountManager.getInstance(context).queryUserAccounts(null,null);
            }
            else if ( isUpdatePerson ) {
                PersonManager.getInstance().getPersons(true,null);
            }
            else if ( isCreateAppointment || isUpdateAppointment || isCancelAppointment ) {
                advisorInfoDirty = true;
            }
        }

        if ( delegate != null )
        {
            delegate.onWebViewClientShouldInterceptRequest(view, url);
        }
        return super.shouldInterceptRequest(view,url);
    }

    /**
     * Clears pending bodies so a navigation does not inherit one recorded earlier; the delegate
     * decides if present, else the default.
     */
    @Override
    public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url)
    {
        nextMessageIsFormRequest(null);
        nextMessageIsAjaxRequest(null);

        if ( delegate != null ) {
            return delegate.onWebViewClientShouldOverrideUrlLoading(view, url);
        }

        return super.shouldOverrideUrlLoading(view,url);
    }

    public void setProgressBar(PCProgressBar barView)
    {
        loadingView = barView;
    }


    /**
     * Does nothing until a progress bar is set. Otherwise it makes the web view INVISIBLE, keeping
     * its layout, while the spinner shows, and pins the spinner against page events until called
     * with false.
     */
    public void showLoader(Boolean shouldShow)
    {
        if (loadingView != null)
        {
            mWebview.setVisibility(shouldShow ? View.INVISIBLE : View.VISIBLE);
            loadingView.animate(shouldShow);
            shouldForceLoad = shouldShow;
        }
    }
}
