/*
 * Shows a full-screen dialog that cannot be cancelled, holding a WebView that POSTs data to a
 * challenge URL. When the web view client reports that the challenge page finished while the
 * status shared in WebServiceTask for that URL is Challenged, the dialog turns on WebKit cookie
 * syncing, resets the status to OK, passes the result to the listener and dismisses itself.
 * Destroying the view also resets the status to OK.
 */
package com.bridezo.pcapandroid.core.net;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.net.URL;

public class NetworkFraudChallengeDialogFragment extends DialogFragment implements NetworkFraudChallengeWebViewClient.NetworkFraudChallengeWebViewClientDelegate {
	/**
	 * Key used to read and reset the challenge status in WebServiceTask; it is restored from the
	 * arguments in onCreateView.
	 */
	public URL url;
	public RemoteCallListener remoteCallListener;

	public NetworkFraudChallengeDialogFragment() {
		// Back presses and outside touches cannot close the dialog; it closes only when the
		// challenge completes.
		setCancelable(false);
	}

	/**
	 * The URL and POST data are stored in the arguments bundle so they survive fragment
	 * recreation, when the url field set here would be lost.
	 */
	public static NetworkFraudChallengeDialogFragment newInstance(URL url, String postData) {
		NetworkFraudChallengeDialogFragment f = new NetworkFraudChallengeDialogFragment();
		f.url = url;

		Bundle args = new Bundle();
		args.putSerializable("URL", url);
		args.putString("POST_DATA", postData);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		NetworkFraudChallengeWebView webView = new NetworkFraudChallengeWebView(getActivity(), this);
		Bundle args = getArguments();
		if (args != null) {
			this.url = (URL) args.getSerializable("URL");
			String postData = args.getString("POST_DATA");
			// POST_DATA must be non-null here; it is turned into bytes with the platform default
			// charset.
			webView.postUrl(url.toString(), postData.getBytes());
		}
		return webView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Any challenge state still pending for this URL is cleared when the view goes away,
		// including dismissal after success.
		WebServiceTask.Companion.setFraudChallengeError(this.url, WebServiceTask.NetworkChallengeStatus.NetworkChallengeStatusOK);
	}

	// Delegate NetworkFraudChallengeWebViewClientDelegate
	@Override
	public void onNetworkFraudChallengeWebViewClientDidFinish() {
		// Get the parent activity
		final FragmentActivity activity = getActivity();
		// With no activity the status is reset inline, but the listener is not called and the
		// dialog is not dismissed.
		if (activity == null) {
			WebServiceTask.NetworkChallengeStatus fraudError = WebServiceTask.Companion.getFraudChallengeError(url);
			if (fraudError != null &&
					fraudError == WebServiceTask.NetworkChallengeStatus.NetworkChallengeStatusChallenged) {
				CookieUtils.initializeCookieManager(activity, true);
				CookieUtils.setShouldSyncWebKitCookies(activity, true);
				WebServiceTask.Companion.setFraudChallengeError(url, WebServiceTask.NetworkChallengeStatus.NetworkChallengeStatusOK);
			}
			return;
		}
		// The status check, listener call and dismissal run on the UI thread, because WebView
		// client callbacks may not be on it.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WebServiceTask.NetworkChallengeStatus fraudError = WebServiceTask.Companion.getFraudChallengeError(url);
				if (fraudError != null &&
						fraudError == WebServiceTask.NetworkChallengeStatus.NetworkChallengeStatusChallenged) {
					CookieUtils.initializeCookieManager(activity, true);
					CookieUtils.setShouldSyncWebKitCookies(activity, true);
					WebServiceTask.Companion.setFraudChallengeError(url, WebServiceTask.NetworkChallengeStatus.NetworkChallengeStatusOK);
					WebServiceTask.Companion.handleNetworkFraudChallengeFinished(getActivity(), remoteCallListener, fraudError);
					// Dismiss
					NetworkFraudChallengeDialogFragment.this.dismiss();
				}
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();

		if (dialog != null) {
			// Without this the dialog window keeps its default wrapped size; getDialog is null
			// when the fragment is not shown as a dialog.
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}

	public void setRemoteCallListener(RemoteCallListener listener) {
		remoteCallListener =  listener;
	}
}
