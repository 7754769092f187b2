/*
 * A white WebView with JavaScript enabled that uses the app's default user agent and sends client
 * events to a NetworkFraudChallengeWebViewClient. Each POST first syncs domain cookies and records
 * the target URL on the client, so the client can recognise the challenge page.
 */
package com.bridezo.pcapandroid.core.net;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.helpers.ViewHelper;

public class NetworkFraudChallengeWebView extends WebView {

	public NetworkFraudChallengeWebViewClient webViewClient;

	public NetworkFraudChallengeWebView(Context context, NetworkFraudChallengeWebViewClient.NetworkFraudChallengeWebViewClientDelegate delegate) {
		super(context);
		setBackgroundColor(Color.WHITE);

		int id = ViewHelper.generateId();
		setId(id);

		webViewClient = new NetworkFraudChallengeWebViewClient(delegate);
		setWebViewClient(webViewClient);

		WebSettings webSettings = this.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setAllowUniversalAccessFromFileURLs(true);
		webSettings.setUserAgentString(HttpUtils.getDefaultUserAgent());
	}

	@Override
	public void postUrl(final String url, final byte[] postData) {
		// Domain cookies are synced before the request so the POST carries the current session
		// cookies.
		CookieUtils.syncDomainCookies(getContext());
		// Make sure url is lowercase for use in onLoadResource
		webViewClient.setRequestUrl(url);
		// The client must know the URL before loading starts, or onPageStarted for this request
		// would not match it.
		super.postUrl(url, postData);
	}
}
