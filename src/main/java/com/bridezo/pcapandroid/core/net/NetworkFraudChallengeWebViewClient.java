/*
 * Tracks whether a posted challenge page loads and finishes without being overruled, using two
 * flags keyed to the lowercased request URL. onPageStarted for that URL sets both flags, and
 * loading any other non-.ico resource or a 403 on the challenge URL clears the pending flag. When
 * the challenge page finishes with the flag still set, the view is hidden and the delegate is told
 * the challenge finished.
 */
package com.bridezo.pcapandroid.core.net;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class NetworkFraudChallengeWebViewClient extends WebViewClient {
	public interface NetworkFraudChallengeWebViewClientDelegate {
		void onNetworkFraudChallengeWebViewClientDidFinish();
	}

	public NetworkFraudChallengeWebViewClientDelegate delegate;
	/**
	 * Lowercased request URL; callbacks match by substring, so any URL containing it, for example
	 * with extra query text, counts as the challenge page.
	 */
	public String challengeUrl;
	/**
	 * True from the challenge page's start until its finish.
	 */
	public boolean challengeStarted = false;
	/**
	 * Stays true only if nothing after the start suggests that a different page took over.
	 */
	public boolean challengePending = false;

	public NetworkFraudChallengeWebViewClient(NetworkFraudChallengeWebViewClientDelegate delegate) {
		super();
		this.delegate = delegate;
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		new StringBuilder().append("onLoadResource ").append(url);
		// Runs only between the challenge start and finish, and only for resources whose URL does
		// not contain the challenge URL.
		if (challengeStarted && challengeUrl != null && challengeUrl.length() > 0 && !url.toLowerCase().contains(challengeUrl)) {
			// Loading any other resource than a favicon clears the pending challenge
			int length = url.length();
			// For ".../favicon.ico" of length 21, lastIndexOf gives 17 = 21 - 4, so the flag stays
			// set; any other ending clears it.
			if (url.toLowerCase().lastIndexOf(".ico") != length - 4) {
				challengePending = false;
			}
		}
		super.onLoadResource(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		new StringBuilder().append("onPageFinished ").append(url);
		if (challengeStarted && challengeUrl != null && challengeUrl.length() > 0 && url.toLowerCase().contains(challengeUrl)) {
			challengeStarted = false;
			if (challengePending) {
				// The view is hidden before the delegate call so the finished page is not left
				// showing while the dialog closes.
				view.setVisibility(View.INVISIBLE);
				if (delegate != null) {
					delegate.onNetworkFraudChallengeWebViewClientDidFinish();
				}
			}
			// Both flags are cleared after a finish, so a later load of the same URL must go
			// through onPageStarted again.
			challengePending = false;
		}
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		new StringBuilder().append("onPageStarted ").append(url);
		if (challengeUrl != null && challengeUrl.length() > 0 && url.toLowerCase().contains(challengeUrl)) {
			challengeStarted = true;
			challengePending = true;
		}
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String url) {
		new StringBuilder().append("onReceivedError: errorCode=").append(errorCode).append(" description=").append(description).append(" url=").append(url);
		super.onReceivedError(view, errorCode, description, url);
	}

	@Override
	public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
		String url = request.getUrl().toString();
		new StringBuilder().append("onReceivedHttpError: statusCode=").append(errorResponse.getStatusCode()).append(" reasonPhrase=").append(errorResponse.getReasonPhrase()).append(" url=").append(url);
		// A 403 on the challenge URL during the challenge means it did not pass, so onPageFinished
		// will not notify the delegate.
		if (challengeStarted && challengeUrl != null && challengeUrl.length() > 0 && url.toLowerCase().contains(challengeUrl) && errorResponse.getStatusCode() == 403) {
			challengePending = false;
		}
		super.onReceivedHttpError(view, request, errorResponse);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		new StringBuilder().append("onReceivedSslError: primaryError=").append(error.getPrimaryError()).append(" errorString=").append(error.toString()).append(" url=").append(error.getUrl());
		super.onReceivedSslError(view, handler, error);
	}

	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		new StringBuilder().append("onReceivedError: errorCode=").append(error.getErrorCode()).append(" description=").append(error.getDescription()).append(" url=").append(request.getUrl().toString());
		super.onReceivedError(view, request, error);
	}

	@Override
	public void onFormResubmission(WebView view, Message dontResend, Message resend) {
		super.onFormResubmission(view, dontResend, resend);
	}

	public void setRequestUrl(String url) {
		// The URL must be non-null; it is stored lowercased so the lowercased URLs in the
		// callbacks can be compared with it.
		challengeUrl = url.toLowerCase();
	}
}
