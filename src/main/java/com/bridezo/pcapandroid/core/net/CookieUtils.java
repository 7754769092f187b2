package com.bridezo.pcapandroid.core.net;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieSyncManager;

import java.net.CookieHandler;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * The manager is created lazily once and shared through a static field. setShouldSyncWebKitCookies
 * and syncDomainCookiesWithWebKitCookies do not initialize it, so they must only run after
 * initializeCookieManager.
 */
public class CookieUtils {

	protected static PCCookieManager cookieManager = null;

	public static List<HttpCookie> getCookies(Context context) {
		// This guarantees the manager exists before its store is read.
		initializeCookieManager(context, false);
		CookieStore cookieStore = cookieManager.getCookieStore();
		return cookieStore.getCookies();
	}

	/**
	 * <p>
	 * This function initializes the cookie manager used for web service interaction.
	 * </p>
	 *
	 * @param context context instance.
	 * @param shouldSyncNativeCookies when the manager already exists, whether to push the stored cookies to the web view cookies.
	 * @return true if the cookie manager was created by this call, false if it already existed.
	 */
	public static boolean initializeCookieManager(Context context, boolean shouldSyncNativeCookies) {
		if (cookieManager == null) {
			// The cookie manager is not initialized:
			// - For pre-lollipop devices, initialize the CookieSyncManager.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				CookieSyncManager.createInstance(context);
			}

			// Create the persistent cookie store and the manager and make it the process-wide default.
			PCPersistentCookieStore cookieStore = new PCPersistentCookieStore(context);
			// Assigning inside the call makes one instance both the static field and the
			// process-wide CookieHandler default, so HttpURLConnection requests use this store.
			CookieHandler.setDefault(cookieManager = new PCCookieManager(context, cookieStore, CookiePolicy.ACCEPT_ALL));

			// Enforce acceptance of cookies by the web view by default.
			android.webkit.CookieManager.getInstance().setAcceptCookie(true);

			// Push the stored cookies to the web view cookies.
			cookieStore.setWebKitCookieString();

			// The store was already pushed to the web view above, so shouldSyncNativeCookies has
			// no effect on first creation.
			return true;
		} else {
			if (shouldSyncNativeCookies) {
				((PCPersistentCookieStore)cookieManager.getCookieStore()).setWebKitCookieString();
			}
		}
		return false;
	}

	public static void syncDomainCookies(Context context) {
		initializeCookieManager(context, true);
	}

	public static boolean syncDomainCookies(Context context, String url) {
		initializeCookieManager(context, true);

		// Invalid URL string input.
		if (url == null || url.length() == 0) {
			return false;
		}

		// Only same-domain URLs are considered.
		if (!PCServerEnvironmentUtils.isSameDomain(url)) {
			return false;
		}

		// If we get this far, report whether any cookies are stored.
		List<HttpCookie> cookies = getCookies(context);

		// Returns true only for a non-empty same-domain URL while the store holds at least one
		// cookie. Those cookies may belong to any domain, not only this URL's.
		return !cookies.isEmpty();
	}

	/**
	 * Sets whether the cookie manager should sync the web view cookies.
	 *
	 * @param context context instance.
	 * @param shouldSync whether or not the cookies will be synced.
	 */
	public static void setShouldSyncWebKitCookies(Context context, boolean shouldSync) {
		// This requires an initialized manager.
		cookieManager.setShouldSyncWebKitCookies(context, shouldSync);
	}

	public static void syncDomainCookiesWithWebKitCookies() {
		cookieManager.syncDomainCookiesWithWebKitCookies();
	}

	/**
	 * The web view cookies are cleared even when the manager was never created. Without the flag,
	 * the web view keeps its cookies and only the store's non-web-view cookies go.
	 */
	public static void removeAllCookies(boolean removeAllIncludingWebkit) {
		// Eat up the Web view cookies first.
		if (removeAllIncludingWebkit) {
			android.webkit.CookieManager.getInstance().removeAllCookie();
		}

		// The cookie manager is not yet initialized, so we bail.
		if (cookieManager == null) {
			return;
		}

		// Remove everything from the store, or only the cookies that are not web view cookies.
		if (removeAllIncludingWebkit) {
			cookieManager.getCookieStore().removeAll();
		} else {
			((PCPersistentCookieStore) cookieManager.getCookieStore()).removeNonWebKitCookies();
		}
	}

	public static final String COOKIE = "Cookie";

	/*
	 * Gets the domain cookie and places it to request property
	 *
	 */
	public static void setCookieRequestProperty(HttpURLConnection urlConnection) {

		// The request is left untouched when the URL is null, the manager is missing, or the host
		// is another domain. This method never creates the manager.
		URL url = urlConnection.getURL();
		if (url == null) {
			return;
		}

		if (cookieManager == null) {
			// Cookie manager is not yet instantiated, so we have to bail.
			return;
		}

		// Set the domain cookies for only same domain requests.
		if (PCServerEnvironmentUtils.isSameDomain(url.toString())) {
			// Retrieve the domain sessions cookies.
			String domainCookies = cookieManager.getDomainCookieString();

			// Set the proper cookie header value: do not set any if domain cookies is unavailable.
			if (domainCookies != null && !domainCookies.isEmpty()) {
				urlConnection.setRequestProperty(COOKIE, domainCookies);
			}
		}
	}

}
