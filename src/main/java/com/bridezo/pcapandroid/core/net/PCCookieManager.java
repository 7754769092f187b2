package com.bridezo.pcapandroid.core.net;

import android.content.Context;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.helpers.AppLauncher;
import app.helpers.LoginPrefs;

/**
 * Mirrors every response cookie into the WebKit cookie manager. Once after a sync request, it
 * merges shared-extension WebKit cookies into the outgoing Cookie header and the persistent store.
 */
public class PCCookieManager extends CookieManager {
	public static String syncCookiesKey = "CookieManagerSyncWebKitCookies";

	protected Context context;
	protected boolean shouldSyncWebKitCookies = false;
	public PCPersistentCookieStore cookieStore;

	public PCCookieManager(Context context, CookieStore store, CookiePolicy cookiePolicy) {
		super(store, cookiePolicy);
		this.context = context;
		if (store instanceof PCPersistentCookieStore) {
			this.cookieStore = (PCPersistentCookieStore)store;
		}
		// The flag is kept in LoginPrefs, so a pending sync survives a restart.
		shouldSyncWebKitCookies = LoginPrefs.getSafeBoolean(context, syncCookiesKey, false);
	}

	@Override
	public Map<String, List<String>> get(URI uri, Map<String,List<String>> requestHeaders) throws IOException {
		Map<String, List<String>> retval = super.get(uri, requestHeaders);
		if (uri == null || requestHeaders == null) {
			throw new IllegalArgumentException("Argument is null");
		}
		String url = uri.toString();
		// Merge WebKit cookies into the request once after a sync was requested
		if (shouldSyncWebKitCookies && PCServerEnvironmentUtils.isSameDomain(url)) {
			// Cleared before merging, so only the first same-domain request after a sync request
			// merges. Later requests rely on the store alone.
			setShouldSyncWebKitCookies(context, false);
			String cookies = cookieStore == null ? null : cookieStore.getWebKitCookieString();
			if (cookies != null && !cookies.isEmpty()) {
				HashMap<String, String> entries = new HashMap<String, String>();
				String combinedCookies = "";
				if (retval != null && !retval.isEmpty()) {
					// Copied before adding entries, because the base class returns a read-only
					// map.
					retval = new HashMap<String, List<String>>(retval);
					// Get a comparable list of cookies already in the cookie header cookie list
					List<String> cookieList = retval.get("Cookie");
					if (cookieList != null && cookieList.size() > 0) {
						combinedCookies = cookieList.get(0);
						// Only the first Cookie entry is read. Names already present keep their
						// values. For example, header "a=1; b=2" with WebKit "b=9; c=3" (c shared)
						// gives "a=1; b=2;c=3;".
						String[] existingCookies = combinedCookies.split("; ");
						for (String existingCookie : existingCookies) {
							String[] keyValue = existingCookie.split("=");
							if (keyValue.length > 1) {
								entries.put(keyValue[0], keyValue[1]);
							}
						}
						combinedCookies += ";";
					}
				} else {
					retval = new HashMap<String, List<String>>();
				}
				String[] allCookies = cookies.split("; ");
				for (String cookie : allCookies) {
					// Get this webkit cookie, check it against the shared extension cookie names
					String[] keyValue = cookie.split("=", 2);
					if (keyValue.length > 1) {
						String cookieName = keyValue[0];
						boolean isSharedExtensionCookie = cookieStore == null ? false : cookieStore.getSharedExtensionCookieNames().contains(cookieName);
						if (isSharedExtensionCookie && !entries.containsKey(cookieName)) {
							// Add this webkit cookie to the combined cookies list
							String cookieValue = keyValue[1];
							// Add the webkit cookie to the persistent store
							if (cookieStore != null) {
								// The whole value after the first '=' is stored, and the header
								// gets the whole cookie text.
								cookieStore.addDomainCookie(cookieName, cookieValue);
							}
							combinedCookies += cookie +";";
						}
					}
				}
				List<String> hackedCookieHeader = new ArrayList<String>();
				hackedCookieHeader.add(combinedCookies);
				// Replaces any existing Cookie entries with the single combined string.
				retval.put("Cookie", hackedCookieHeader);
			}
		}
		return retval;
	}

	@Override
	public void put(URI uri, Map<String,List<String>> responseHeaders) throws IOException  {
		super.put(uri, responseHeaders);

		if (uri == null || responseHeaders == null) {
			return;
		}

		String url = uri.toString();
		for (String headerKey : responseHeaders.keySet()) {
			if (headerKey == null) {
				// The headerKey is null for the first line of the response, e.g. "HTTP/1.1 200 OK"
				continue;
			}
			if (headerKey.equalsIgnoreCase("Set-Cookie2") || headerKey.equalsIgnoreCase("Set-Cookie")) {
				for (String headerValue : responseHeaders.get(headerKey)) {
					// Mirror every response cookie into the WebKit cookie manager
					android.webkit.CookieManager.getInstance().setCookie(url, headerValue);
				}
			}
		}
	}

	// Support for syncing the persistent cookie store with webkit cookies
	public void setShouldSyncWebKitCookies(Context context, boolean shouldSync) {
		// Preferences are written only when the value changes.
		if (shouldSyncWebKitCookies != shouldSync) {
			LoginPrefs.putValue(context, syncCookiesKey, shouldSync);
			this.shouldSyncWebKitCookies = shouldSync;
		}
	}

	public void syncDomainCookiesWithWebKitCookies() {
		String cookies = cookieStore == null ? null : cookieStore.getWebKitCookieString();
		if (cookies == null || cookies.isEmpty()) {
			return;
		}
		String[] allCookies = cookies.split("; ");
		for (String cookie : allCookies) {
			// Get this webkit cookie, check it against the shared extension cookie names or the session cookie
			String[] keyValue = cookie.split("=", 2);
			if (keyValue.length > 1) {
				String cookieName = keyValue[0];
				// When only shared cookies are synced, skip cookies that are neither shared extension nor session cookies
				boolean wantsWebKitCookie = !(cookieStore == null || AppLauncher.isSharedCookieSyncOnly()
						&& !cookieStore.getSharedExtensionCookieNames().contains(cookieName)
						&& !PCPersistentCookieStore.isSessionCookie(cookieName));
				if (wantsWebKitCookie) {
					// Get the value and ask the cookie manager to also update these special cookie names
					String cookieValue = keyValue[1];
					// Replace the domain cookie in the persistent store
					if (cookieStore != null) {
						// Removed first so the WebKit value replaces any stored cookie of that
						// name.
						cookieStore.removeDomainCookie(cookieName);
						cookieStore.addDomainCookie(cookieName, cookieValue);
					}
				}
			}
		}
	}

	public String getDomainCookieString() {
		// Empty string when there is no persistent store.
		String cookieValue = cookieStore == null ? "" : cookieStore.getDomainCookieString();
		return cookieValue;
	}
}
