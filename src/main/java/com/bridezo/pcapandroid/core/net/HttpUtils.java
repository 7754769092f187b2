/*
 * Supplies shared HTTP settings: read timeouts, plus a client type string and a user agent that
 * are each built once and cached in static fields, and a TLS socket factory hookup for old
 * devices. initializeApiClient must run before initializeDefaultUserAgent, because the agent ends
 * with the client type and is never rebuilt once set.
 */
package com.bridezo.pcapandroid.core.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;

import app.core.DeviceUtils;
import app.core.ShareIntents;

public class HttpUtils {

	/*
	 * Sets the default network timeout
	 */
	public static int NETWORK_REQUEST_DEFAULT_READ_TIMEOUT = 45 * 1000;
	/**
	 * Values are in milliseconds: 10 * 1000 is 10 seconds here, and the maximum of 45 seconds
	 * equals the default.
	 */
	public static int NETWORK_REQUEST_MIN_READ_TIMEOUT = 10 * 1000;
	public static int NETWORK_REQUEST_MAX_READ_TIMEOUT = 45 * 1000;

	public final static String CSRF = "csrf";

	public static String apiClient = null;
	public static String defaultUserAgent = null;

	public static void initializeApiClient(Context context) {
		// Only the first call decides the value; later calls keep it, even when passed a different
		// context.
		if (apiClient == null) {
			if (DeviceUtils.isTablet(context)) {
				apiClient = "ANDROID_TABLET";
			} else {
				apiClient = "ANDROID";
			}
		}
	}

	public static void initializeDefaultUserAgent(Context context) {
		if (defaultUserAgent == null) {
			// The result takes the form prefix, optional version name, optional " rv:" code, then
			// "(brand model; Platform Version release API sdk) client"; an empty version name or
			// code drops its segment.
			StringBuilder userAgent = new StringBuilder("Personal Capital");

			String versionName = ShareIntents.getVersionName(context);
			if (!TextUtils.isEmpty(versionName)) {
				userAgent.append(" ").append(versionName);
			}

			String versionCode = ShareIntents.getVersionCode(context);
			if (!TextUtils.isEmpty(versionCode)) {
				userAgent.append(" rv:").append(versionCode);
			}

			userAgent.append(" (");
            userAgent.append(DeviceUtils.getDeviceBrand()).append(" ").append(DeviceUtils.getDeviceModel()).append("; ");
            userAgent.append("Platform Version ").append(Build.VERSION.RELEASE).append(" API ").append(Build.VERSION.SDK_INT);
            // If initializeApiClient has not run, StringBuilder appends the text "null" here.
            userAgent.append(") ").append(apiClient);

			defaultUserAgent = userAgent.toString();
		}
	}

	public static String getApiClient() {
		return apiClient;
	}

	public static String getDefaultUserAgent() {
		return defaultUserAgent;
	}

	// Enables the custom TLS socket factory on API level 19 and below.
	public static void httpURLConnectionWithTSLSupport(HttpURLConnection urlConnection) {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
			if (urlConnection instanceof HttpsURLConnection) {
				try {
					// Add the TLS socket factory to the HTTPS connection.
					((HttpsURLConnection)urlConnection).setSSLSocketFactory(new TLSSocketFactory());

				} catch (KeyManagementException e) {
					// On either exception the connection keeps its default socket factory and the
					// request goes ahead.
					e.printStackTrace();
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Static utility method for the default character set name - UTF8.
	 *
	 * @return the "UTF-8" charset name.
	 */
	public static String UTF8() {
		return "UTF-8";
	}
}
