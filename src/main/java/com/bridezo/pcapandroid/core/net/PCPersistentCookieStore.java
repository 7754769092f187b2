/*
 * Keeps HTTP cookies in memory and saves those for the app's own server in private
 * SharedPreferences. Each cookie is held under a URI that cookieUri builds from the cookie's
 * domain and path. Root-host cookies are saved as hex-encoded serialized cookies under "uri|name"
 * keys, and the constructor reloads them and drops any that have expired. Alongside this,
 * domainCookies keeps a name-to-value view of root-host cookies, and a dirty flag makes
 * getDomainCookieString rebuild its "name=value;" string only after a change. Which host counts as
 * the root host comes from PCServerEnvironmentUtils.getRootUrlHost, so these decisions follow the
 * current server environment.
 */
package com.bridezo.pcapandroid.core.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.helpers.AppLauncher;

public class PCPersistentCookieStore implements CookieStore {
    /**
     * Maps name to value for cookies whose host is the root host or one of its parent domains, and
     * feeds getDomainCookieString. A later cookie with the same name replaces the earlier value,
     * whatever its path.
     */
    protected ConcurrentHashMap<String, String> domainCookies = new ConcurrentHashMap<>();
    /**
     * Keys come from cookieUri, so all cookies for one domain and path share a set, whatever page
     * set them.
     */
    protected ConcurrentHashMap<URI, Set<HttpCookie>> allCookies = new ConcurrentHashMap<>();
    /**
     * Starts true so that the first getDomainCookieString call builds the string; every change to
     * domainCookies sets it again.
     */
    protected boolean domainCookiesDirty = true;
    protected String domainCookieString = null;
    protected String domainWebKitCookieString = null;
    /**
     * When AppLauncher.isRestrictedBuild() is true, add records only these names and the session
     * cookie in domainCookies and preferences.
     */
    public HashSet<String> sharedExtensionCookieNames;
    protected SharedPreferences cookiePreferences;
    /**
     * isSessionCookie compares against this value exactly, including case.
     */
    public static String sessionCookieName = "JSESSIONID";

    /**
     * Returns a URI built from the cookie's domain (without a leading dot) and path,
     * using the request's scheme or "http" by default.
     * If the cookie has no domain, the given URI is returned unchanged.
     */
    public static URI cookieUri(URI uri, HttpCookie cookie) {
        String cookieDomain = cookie.getDomain();
        if (cookieDomain != null && !cookieDomain.isEmpty()) {
            if (cookieDomain.charAt(0) == '.') {
                cookieDomain = cookieDomain.substring(1);
            }
            String scheme = uri.getScheme() != null ? uri.getScheme() : "http";
            String path = cookie.getPath() != null ? cookie.getPath() : "/";
            try {
                uri = new URI(
                        scheme,
                        cookieDomain,
                        path,
                        null);
            } catch (Exception e) {

            }
        }
        return uri;
    }

    /**
     * Gathers every cookie whose stored key host domain-matches the request host, using
     * HttpCookie.domainMatches; paths and ports are not compared. Expired cookies are left out of
     * the result, and for root-host domains they are also dropped from domainCookies and
     * preferences.
     */
    public final List<HttpCookie> getUnexpiredCookies(URI uri) {
        List<HttpCookie> unexpired = new ArrayList<>();
        // Created only when something has expired, so a call with no expired cookies writes
        // nothing; a single apply covers all removals.
        SharedPreferences.Editor editor = null;
        for (URI cookieUri : allCookies.keySet()) {
            String cookieDomain = cookieUri.getHost();
            if (HttpCookie.domainMatches(cookieDomain, uri.getHost())) {
                Set<HttpCookie> cookies = allCookies.get(cookieUri);
                if (!cookies.isEmpty()) {
                    unexpired.addAll(cookies);
                    for (HttpCookie cookie : cookies) {
                        if (cookie.hasExpired()) {
                            unexpired.remove(cookie);
                            // Not an equality test: a root host of "home.a.example" also
                            // matches cookies stored for its parent domain "a.example".
                            if (isRootHostDomain(cookieDomain)) {
                                if (domainCookies.containsKey(cookie.getName())) {
                                    domainCookiesDirty = true;
                                    domainCookies.remove(cookie.getName());
                                }
                                if (editor == null) {
                                    editor = cookiePreferences.edit();
                                }
                                editor.remove(cookieUri.toString() + "|" + cookie.getName());
                            }
                        }
                    }
                }
            }
        }
        if (editor != null) {
            editor.apply();
        }
        return unexpired;
    }

    public PCPersistentCookieStore(Context context) {
        String[] sharedExtensionCookieNamesArray = {"REMEMBER_ME_COOKIE", "PMData", "cf_clearance", "__cfduid", "AWSELB"};
        sharedExtensionCookieNames = new HashSet<>(Arrays.asList(sharedExtensionCookieNamesArray));
        cookiePreferences = context.getSharedPreferences("PERSISTENT_COOKIE_STORE", Context.MODE_PRIVATE);

        // Reads every saved entry once at construction.
        Map<String, ?> cookieMap = cookiePreferences.getAll();

        for (String key : cookieMap.keySet()) {
            String[] cookieKeyParts = key.split("\\|", 2);
            try {
                URI uri = new URI(cookieKeyParts[0]);
                Object storedCookieObj = cookieMap.get(key);
                // Values that are not strings, or that fail to decode, are skipped and stay in
                // preferences.
                if (storedCookieObj != null && storedCookieObj instanceof String) {
                    HttpCookie cookie = decodeCookie((String) storedCookieObj);
                    if (cookie != null) {
                        if (cookie.hasExpired()) {
                            // remove expired cookie
                            SharedPreferences.Editor editor = cookiePreferences.edit();
                            editor.remove(key);
                            editor.apply();
                        } else {
                            // load unexpired cookie in memory
                            Set<HttpCookie> uriCookies = allCookies.get(uri);
                            if (uriCookies == null) {
                                uriCookies = new HashSet<HttpCookie>();
                                allCookies.put(uri, uriCookies);
                            }
                            uriCookies.add(cookie);
                            // Only the host is checked here; the restricted-build name filter from
                            // add is not applied on reload.
                            if (isRootHostDomain(uri.getHost())) {
                                domainCookies.put(cookie.getName(), cookie.getValue());
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {

        uri = cookieUri(uri, cookie);
        if(uri == null)
        {
            return;
        }

        // this adds every single cookie into its own set for the given domain
        Set<HttpCookie> cookiesOnUri = allCookies.get(uri);
        if (cookiesOnUri == null) {
            cookiesOnUri = new HashSet<>();
            allCookies.put(uri, cookiesOnUri);
        }
        // HashSet.add keeps an existing equal element, and HttpCookie equality covers name, domain
        // and path but not value. Removing first lets the new value and attributes replace the old
        // ones.
        cookiesOnUri.remove(cookie);
        cookiesOnUri.add(cookie);
        String cookieDomain = uri.getHost().toLowerCase();

        String cookieName = cookie.getName();
        String cookieValue = null;

        new StringBuilder().append("add: ").append(cookieName);

        // Cookies for other hosts live only in memory and are lost on restart.
        if (!isRootHostDomain(cookieDomain)) {
            return;
        }

        if (AppLauncher.isRestrictedBuild() && !sharedExtensionCookieNames.contains(cookieName) && !isSessionCookie(cookieName)) {
            return;
        }

        cookieValue = domainCookies.get(cookieName);
        String cookieNewValue = cookie.getValue();
        // An unchanged value leaves the dirty flag alone, but the cookie is still written below so
        // that its stored attributes are refreshed.
        if (cookieValue != null && cookieValue.equals(cookieNewValue)) {
            new StringBuilder().append("add no update needed ").append(cookieValue).append(", ").append(cookieNewValue);
        } else {
            domainCookiesDirty = true;
            domainCookies.put(cookieName, cookieNewValue);
            new StringBuilder().append("add and update ").append(cookieValue).append(", ").append(cookieNewValue);
        }
        SharedPreferences.Editor editor = cookiePreferences.edit();
        editor.putString(uri.toString() + "|" + cookieName, encodeCookie(cookie));
        // commit writes synchronously on the calling thread while the store's lock is held, unlike
        // the apply calls elsewhere.
        editor.commit();



    }

    public static boolean isSessionCookie(String name)
    {
        return name.equals(sessionCookieName);
    }

    private static boolean isRootHostDomain(String cookieDomain) {
        String rootHost = PCServerEnvironmentUtils.getRootUrlHost().toLowerCase();
        cookieDomain = cookieDomain.toLowerCase();
        // Example: with root host "home.a.example", "A.example" is lowercased and matches through
        // the suffix ".a.example", while "b.example" does not match.
        return rootHost.equals(cookieDomain) || rootHost.endsWith("." + cookieDomain);
    }

    /**
     * Changes only the in-memory map; nothing is saved and allCookies is untouched, so the value
     * is gone after a restart.
     */
    public void addDomainCookie(String cookieName, String cookieValue) {
        String oldCookieValue = domainCookies.get(cookieName);
        if (oldCookieValue == null || !oldCookieValue.equals(cookieValue)) {
            domainCookiesDirty = true;
            domainCookies.put(cookieName, cookieValue);
        }
    }

    public void removeDomainCookie(String cookieName) {
        String cookieValue = domainCookies.get(cookieName);
        if (cookieValue != null) {
            domainCookiesDirty = true;
            domainCookies.remove(cookieName);
        }
    }

    /**
     * Returns the live set, so a caller's changes alter the filter that add applies.
     */
    public HashSet<String> getSharedExtensionCookieNames() {
        return sharedExtensionCookieNames;
    }

    public String getDomainCookieString() {
        // Rebuilt only after a change. For example, {SID=1, X=2} gives "SID=1;X=2;", with a
        // trailing semicolon and order following map iteration; an empty map gives "".
        if (domainCookiesDirty) {
            domainCookiesDirty = false;
            StringBuilder builder = new StringBuilder();
            for (String key : domainCookies.keySet()) {
                builder.append(key);
                builder.append("=");
                builder.append(domainCookies.get(key));
                builder.append(";");
            }
            domainCookieString = builder.toString();
        }
        return domainCookieString;
    }

    public void setWebKitCookieString() {
        CookieManager cookieManager = CookieManager.getInstance();
        String url = PCServerEnvironmentUtils.rootUrl(null);
        // Caches WebView's cookie string for the root URL as a snapshot; getWebKitCookieString
        // returns it until the next call or removeAll.
        domainWebKitCookieString = cookieManager.getCookie(url);
        new StringBuilder().append("setWebKitCookieString: ").append(domainWebKitCookieString);
    }

    public String getWebKitCookieString() {
        return domainWebKitCookieString;
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        // Synchronized so that pruning and preference edits do not interleave with add or remove.
        return getUnexpiredCookies(uri);
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        List<HttpCookie> ret = new ArrayList<>();
        for (URI uri : allCookies.keySet()) {
            // Keys sharing a host return overlapping lists, so the contains check keeps each
            // cookie once.
            for (HttpCookie cookie : getUnexpiredCookies(uri)) {
                if (!ret.contains(cookie)) {
                    ret.add(cookie);
                }
            }
        }

        return ret;
    }

    @Override
    public synchronized List<URI> getURIs() {
        // A copy, so later adds don't change the returned list.
        return new ArrayList<URI>(allCookies.keySet());
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {

        uri = cookieUri(uri, cookie);
        if(uri == null)
        {
            return false;
        }

        Set<HttpCookie> cookies = allCookies.get(uri);
        // The result reflects only the in-memory set.
        boolean result = cookies == null ? false : cookies.remove(cookie);
        String cookieDomain = uri.getHost().toLowerCase();
        // Cleanup of domainCookies and preferences happens for root-host domains even when the
        // cookie was not in memory.
        if (isRootHostDomain(cookieDomain)) {
            if (domainCookies.containsKey(cookie.getName())) {
                domainCookiesDirty = true;
                domainCookies.remove(cookie.getName());
            }

            SharedPreferences.Editor editor = cookiePreferences.edit();
            editor.remove(uri.toString() + "|" + cookie.getName());
            editor.apply();
        }
        return result;
    }

    @Override
    public synchronized boolean removeAll() {
        // Also drops the WebKit snapshot, which removeNonWebKitCookies keeps.
        domainWebKitCookieString = null;
        allCookies.clear();
        domainCookiesDirty = true;
        domainCookies.clear();
        // Clears the whole preferences file, not only cookie entries that are loaded in memory.
        cookiePreferences.edit().clear().commit();
        return true;
    }

    public synchronized boolean removeNonWebKitCookies() {
        allCookies.clear();
        domainCookiesDirty = true;
        domainCookies.clear();
        cookiePreferences.edit().clear().commit();
        return true;
    }

    public String byteArrayToHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte currentByte : b) {
            // Masking maps the signed byte to 0-255, so -1 becomes 255, giving "ff", and 10
            // becomes "0a", which is padded by the line above.
            int v = currentByte & 0xff;
            if (v < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(v));
        }
        // Uppercased; hexStringToByteArray reads either case through Character.digit.
        return sb.toString().toUpperCase(Locale.US);
    }

    public byte[] hexStringToByteArray(String s) {
        int len = s.length();
        // Expects an even length; with an odd length, charAt(i + 1) runs past the end and throws.
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(
                    s.charAt(i + 1), 16));
        }
        return data;
    }

    public HttpCookie decodeCookie(String cookieString) {
        // Hex parsing errors propagate to the caller, while deserialization failures return null.
        byte[] bytes = hexStringToByteArray(cookieString);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        HttpCookie cookie = null;
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            cookie = ((SerializableHttpCookie) objectInputStream.readObject()).getCookie();
        }
        catch (Exception e) {

        }

        return cookie;
    }

    public String encodeCookie(HttpCookie cookie) {
        if (cookie == null) {
            return null;
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            ObjectOutputStream outputStream = new ObjectOutputStream(os);
            // Wrapped because HttpCookie itself is not Serializable. Any write failure returns
            // null.
            outputStream.writeObject(new SerializableHttpCookie(cookie));
        }
        catch (Exception e) {
            return null;
        }

        return byteArrayToHexString(os.toByteArray());
    }

}
