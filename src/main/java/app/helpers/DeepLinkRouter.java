/*
 * Turns link text into an ActionContext that names the screen to open, and builds the "#/..." path
 * strings and query-bearing URIs that such links use. buildActionContext normalizes the text and
 * merges the query before the fragment with the one inside it. It then reads the parameters and
 * picks a navigation code: web and special links first, then the help-center host, an
 * "appointment" first segment, or a prefix lookup of the path in the tracking screen map through
 * findNavigationCode. Each result is stored in the static contextCache under the normalized text,
 * and callers receive copies. The source helpers read a stored query map back to derive a tracking
 * source.
 */
package app.helpers;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;

import app.core.AppContext;
import app.core.DeviceUtils;
import app.core.UriUtils;

import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.manager.BaseTrackingEventManager;
import com.bridezo.pcapandroid.core.model.ActionContext;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.model.ScreenMapValue;
import com.bridezo.pcapandroid.core.net.HttpUtils;
import com.bridezo.pcapandroid.core.net.PCServerEnvironmentUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class DeepLinkRouter {
    public static final NavigationCode[] navigationCodes = NavigationCode.values();
    /**
     * A static Hashtable shared by all calls. It maps normalized link text to the context first
     * built for it. Because the device type and screen map are read only when an entry is built,
     * later calls with the same text reuse that routing.
     */
    public static Hashtable<String, ActionContext> contextCache = new Hashtable<>();

    public static String accountsAddPath() {
        return buildPath("accounts", "add");
    }

    public static String investmentAccountsAddPath() {
        return buildPath("accounts", "add", "investment");
    }

    public static String allocationPath() {
        return buildPath("portfolio", "allocation");
    }

    public static String allTransactionsPath() {
        return buildPath("all-transactions");
    }

    /**
     * The destination is appended verbatim, and null or empty gives the bare path; e.g.
     * callUsPath("x") yields "#/call-us?destination=x".
     */
    public static String callUsPath(String destination) {
        String endPoint = buildPath("call-us");
        if (destination != null && !destination.isEmpty()) {
            endPoint += "?destination=" + destination;
        }
        return endPoint;
    }

    public static String cashFlowSpendingPath() {
        return buildPath("cash-flow", "spending");
    }

    public static String contactUsPath(String destination) {
        String endPoint = buildPath("contact-us");
        if (destination != null && !destination.isEmpty()) {
            endPoint += "?destination=" + destination;
        }
        return endPoint;
    }

    public static String firstUsePath() {
        return buildPath("firstuse");
    }

    public static String notificationsPath() {
        return buildPath("notifications");
    }

    public static String holdingsPath() {
        return buildPath("portfolio", "holdings");
    }

    public static String sectorsPath() {
        return buildPath("portfolio", "sectors");
    }

    public static String widgetSettingsPath() {
        return buildPath("settings", "widget");
    }

    /**
     * Puts a '/' before each segment after base, without escaping, so joinPath("#", [a, b]) is
     * "#/a/b", joinPath("", [a, b]) is "/a/b", and an empty list returns base alone.
     */
    public static String joinPath(String base, List<String> pathSegments) {
        StringBuilder builder = new StringBuilder(base);
        for (String segment : pathSegments) {
            builder.append("/");
            builder.append(segment);
        }
        return builder.toString();
    }

    /**
     * Builds fragment-style app paths; e.g. buildPath("portfolio", "holdings") gives
     * "#/portfolio/holdings".
     */
    public static String buildPath(String... paths) {
        return joinPath("#", Arrays.asList(paths));
    }

    public static ActionContext parseActionContext(String uriString) {
        return buildActionContext(UriUtils.parseUri(uriString));
    }

    /**
     * Returns null for a null or empty uri. Otherwise it returns a copy of a context whose
     * navigationCode is set on every path, including a cache hit.
     */
    public static ActionContext buildActionContext(Uri _uri) {
        if (_uri == null) {
            return null;
        }

        String str = _uri.toString();
        if (str == null || str.isEmpty()) {
            return null;
        }

        Uri uri = _uri;
        boolean needsUpdate = false;
        String appScheme = "bridezo://";
        // Only a scheme at index 0 is stripped, and only one trailing slash below. E.g. the app
        // scheme followed by "accounts/" becomes "accounts" and is reparsed, so uri and the cache
        // key differ from _uri, while later host checks still read _uri.
        if (0 == str.indexOf(appScheme)) {
            str = str.substring(appScheme.length());
            needsUpdate = true;
        }

        String endSlash = "/";
        if (str.endsWith(endSlash)) {
            str = str.substring(0, str.length() - endSlash.length());
            needsUpdate = true;
        }

        if (needsUpdate) {
            uri = UriUtils.parseUri(str);
        }

        // The cache key is the normalized text, with a leading app scheme and one trailing slash
        // removed, so both spellings share an entry. A hit returns context.copy() of the stored
        // instance, and every miss below stores the context and returns context.copy().
        ActionContext context = contextCache.get(str);
        if (context != null) {
            return context.copy();
        }

        context = new ActionContext();
        // context.uri holds the normalized uri, not the one passed in.
        context.uri = uri;

        String queryString = null;
        // Picks the query source in this order: the fragment's own query when a fragment exists,
        // the raw text after the first '?' for referral links, and otherwise the uri's encoded
        // query.
        String fragment = uri.getFragment();
        if (fragment != null && fragment.length() > 0) {
            Uri fragmentUri = UriUtils.parseUri(fragment);
            queryString = fragmentUri.getEncodedQuery();
        } else {
            if (DeepLinkRouter.isClientReferralUri(uri)){
                // Splits the text as passed in rather than the normalized text.
                String[] strSplit = _uri.toString().split("\\?");
                queryString = strSplit.length > 1 ? strSplit[1] : null;
            } else {
                queryString = uri.getEncodedQuery();
            }
        }

        // If we're seeing both the query string and fragment we need to merge them:
        // the query before the '#' is added to the one parsed from the fragment
        int questionMarkIndex = str.indexOf("?");
        int hashIndex = str.indexOf("#");
        // Runs only when a '?' comes before a '#'. With no '#', hashIndex is -1 and nothing
        // merges. E.g. "x?a=1#/foo?b=2" gives fragment query "b=2" and qstr "a=1", merged into
        // "b=2&a=1"; an identical qstr is not added twice.
        if (questionMarkIndex != -1 && questionMarkIndex < hashIndex) {
            String qstr = str.substring(questionMarkIndex + 1, hashIndex);

            if (TextUtils.isEmpty(queryString)) {
                queryString = qstr;
            } else if (!queryString.equals(qstr)) {
                queryString += "&" + qstr;
            }
        }

        if (queryString != null && !queryString.isEmpty()) {
            // Rebuild the uri with the merged query to read its parameters
            Uri.Builder queryBuilder = uri.buildUpon();
            queryBuilder.clearQuery();
            queryBuilder.encodedQuery(queryString);
            Uri queryUri = queryBuilder.build();

            Set<String> parameterNames = queryUri.getQueryParameterNames();
            if (!parameterNames.isEmpty()) {
                Hashtable<String, String> keyValues = new Hashtable<>(parameterNames.size());

                // Each key is decoded as UTF-8. A failed or empty decode skips the key entirely,
                // so neither flag is touched.
                for (String key : parameterNames) {
                    String encodedKey;
                    try {
                        encodedKey = URLDecoder.decode(key, HttpUtils.UTF8());
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        encodedKey = null;
                    }

                    if (TextUtils.isEmpty(encodedKey)) {
                        continue;
                    }

                    // The key's presence alone sets the flag here. A value can set it back, e.g.
                    // "isWebView=no" gives false, but an empty value is skipped below and leaves
                    // the flag true.
                    if (encodedKey.equalsIgnoreCase("isWebView")) {
                        context.isWeb = true;
                    } else if (encodedKey.equalsIgnoreCase("public")) {
                        context.isPublic = true;
                    }

                    // Only the first value of a repeated key is kept. Keys are run through
                    // URLDecoder and values are decoded once by getQueryParameter, so '+' becomes
                    // a space. Empty results are skipped because Hashtable rejects null.
                    List<String> valueArray = queryUri.getQueryParameters(key);
                    if (null != valueArray && !valueArray.isEmpty()) {
                        String encodedVal = queryUri.getQueryParameter(key);
                        if (TextUtils.isEmpty(encodedVal)) {
                            continue;
                        }

                        keyValues.put(encodedKey, encodedVal);

                        if (encodedKey.equalsIgnoreCase("isWebView")) {
                            try {
                                // Boolean.parseBoolean ignores case and yields false for anything
                                // but "true".
                                context.isWeb = Boolean.parseBoolean(encodedVal);
                            } catch (IllegalArgumentException | NullPointerException e) {
                                // no-op
                            }
                        } else if (encodedKey.equalsIgnoreCase("public")) {
                            try {
                                context.isPublic = Boolean.parseBoolean(encodedVal);
                            } catch (IllegalArgumentException | NullPointerException e) {
                                // no-op
                            }
                        }
                    }
                }

                // Not assigned when the query has no parameter names, which is why later code
                // checks queryParams for null.
                context.queryParams = keyValues;
            }
        }

        // Web links get one of three codes and never reach path routing. The information-gathering
        // test runs before the appointment test, so a link that matches both is treated as
        // information gathering.
        if (context.isWeb) {
            if (isInformationGatheringUri(uri)) {
                context.navigationCode = NavigationCode.AppNavigationScreenInformationGathering;
                contextCache.put(str, context);
                return context.copy();
            } else if (isAppointmentUri(uri)) {
                context.navigationCode = NavigationCode.AppNavigationScreenAppointment;
            } else {
                context.navigationCode = NavigationCode.WEB;
            }
            contextCache.put(str, context);
            return context.copy();
        } else {
            // For non-web links the first match wins in this order: information gathering,
            // appointment, client referral, then UrlOpener.isSpecialUrl on the normalized text.
            // Path segments are not read for any of them.
            if (DeepLinkRouter.isInformationGatheringUri(uri)) {
                context.navigationCode = NavigationCode.AppNavigationScreenInformationGathering;
                contextCache.put(str, context);
                return context.copy();
            }
            if (DeepLinkRouter.isAppointmentUri(uri)) {
                context.navigationCode = NavigationCode.AppNavigationScreenAppointment;
                contextCache.put(str, context);
                return context.copy();
            }
            if (DeepLinkRouter.isClientReferralUri(uri)) {
                context.navigationCode = NavigationCode.AppNavigationScreenClientReferral;
                contextCache.put(str, context);
                return context.copy();
            }
            if (UrlOpener.isSpecialUrl(str)) {
                context.navigationCode = NavigationCode.APPOINTMENT_LEGACY;
                contextCache.put(str, context);
                return context.copy();
            }
        }

        List<String> pathSegments = null;
        if (fragment != null && fragment.length() > 0) {
            Uri fragmentUri = UriUtils.parseUri(fragment);
            pathSegments = fragmentUri.getPathSegments();
        } else {
            pathSegments = uri.getPathSegments();
        }

        int size = pathSegments == null ? 0 : pathSegments.size();
        // A link with no segments opens no screen, and that result is cached like any other.
        if (size == 0) {
            context.navigationCode = NavigationCode.AppNavigationScreenNone;
            contextCache.put(str, context);
            return context.copy();
        } else {
            String segment = pathSegments.get(0);
            // The host is taken from the uri as it was passed in
            String host = _uri.getHost();
            // The host check reads _uri even when the segments came from the fragment. Every link
            // to this host gets the support-center code; only an exact four-segment hc/en-us path
            // adds a parameter.
            if (host != null && host.equalsIgnoreCase("helpcenter.example")) {
                context.navigationCode = NavigationCode.AppNavigationScreenSupportCenter;
                // E.g. "hc/en-us/articles/123-reset-password" stores queryParams["articles"] =
                // "123", the text before the first '-' in the last segment. The length guard skips
                // a last segment made only of '-', which split turns into an empty array.
                if (size == 4) {
                    String component = pathSegments.get(0);
                    String locale = pathSegments.get(1);
                    if (component.equalsIgnoreCase("hc") && locale.equalsIgnoreCase("en-us")) {
                        String category = pathSegments.get(2);
                        if (category.equalsIgnoreCase("categories") || category.equalsIgnoreCase("articles") || category.equalsIgnoreCase("sections")) {
                            component = pathSegments.get(3);
                            String[] parts = component.split("-");
                            if (parts.length > 0) {
                                component = parts[0];
                                Hashtable<String, String> dictionary = context.queryParams;
                                if (dictionary != null) {
                                    dictionary.put(category.toLowerCase(), component);
                                } else {
                                    dictionary = new Hashtable<>(1);
                                    dictionary.put(category.toLowerCase(), component);
                                    context.queryParams = dictionary;
                                }
                            }

                        }
                    }
                }
                contextCache.put(str, context);
                return context.copy();
            }

            // An "appointment" first segment replaces context.uri with appointmentUrl() plus every
            // parsed query parameter, appended in Hashtable iteration order.
            if (segment.equalsIgnoreCase("appointment")) {
                context.navigationCode = NavigationCode.AppNavigationScreenAppointment;
                Uri appointmentUri = UriUtils.parseUri(appointmentUrl());

                Hashtable<String, String> params = context.queryParams;
                if (params != null && !params.isEmpty()) {
                    Uri.Builder builder = appointmentUri.buildUpon();
                    for (String key : context.queryParams.keySet()) {
                        builder.appendQueryParameter(key, context.queryParams.get(key));
                    }
                    appointmentUri = builder.build();
                }
                context.uri = appointmentUri;
                contextCache.put(str, context);
                return context.copy();
            } else {
                // The device type is read once when the context is built. The result is cached
                // under the link text, so later calls with the same text reuse this code.
                boolean isTablet = DeviceUtils.isTablet(AppContext.getAppContext());
                // With an empty base this gives e.g. "/portfolio/holdings", and findNavigationCode
                // strips the leading '/'.
                String pathWithoutParams = joinPath("", pathSegments);
                NavigationCode code = findNavigationCode(pathWithoutParams, isTablet);
                context.navigationCode = code;

                // Every segment, the matched ones included, is added to
                // remainingPathComponentStack in path order.
                for (String pathComponent : pathSegments) {
                    context.remainingPathComponentStack.add(pathComponent);
                }
                contextCache.put(str, context);
                return context.copy();
            }
        }
    }

    /**
     * For the original brand the query is appended to appointmentUrl(). Otherwise the builder
     * starts empty and the result is a query-only URI such as "?source=x". Empty strings and a
     * zero resource id are left out.
     */
    public static Uri buildSharedContentUri(String source, String screenTitle, String title, @DrawableRes int resourceId, String summary, String action) {
        Uri.Builder builder = new Uri.Builder();

        if (BrandingHelper.isOriginalBrandApp()) {
            String appointmentUrl = appointmentUrl();
            Uri appointmentUri = UriUtils.parseUri(appointmentUrl);
            builder = appointmentUri.buildUpon();
        }

        if (!TextUtils.isEmpty(source)) {
            builder.appendQueryParameter("source", source);
        }

        if (!TextUtils.isEmpty(screenTitle)) {
            builder.appendQueryParameter("screen_title", screenTitle);
        }

        if (!TextUtils.isEmpty(title)) {
            builder.appendQueryParameter("title", title);
        }

        if (resourceId != 0) {
            String resourceString = Integer.toString(resourceId);
            builder.appendQueryParameter("resource", resourceString);
        }

        if (!TextUtils.isEmpty(summary)) {
            builder.appendQueryParameter("summary", summary);
        }

        if (!TextUtils.isEmpty(action)) {
            builder.appendQueryParameter("action_label", action);
        }

        return builder.build();
    }

    /**
     * The base comes from the tracking event component for the transfer-funds code and clazz. An
     * account id appears only when positive, so 0 or -1 leaves that side unset.
     */
    public static Uri buildTransferFundsUri(Class clazz, long destinationAccountId, long sourceAccountId, String source, String screenTitle, String title, @DrawableRes int resourceId, String summary) {

        String baseUri = BaseTrackingEventManager.getInstance().getTrackingEventComponent(NavigationCode.AppNavigationScreenTransferFunds, clazz, null);
        Uri.Builder builder = UriUtils.parseUri(baseUri).buildUpon();

        if (destinationAccountId > 0) {
            String to = Long.toString(destinationAccountId);
            builder.appendQueryParameter("to", to);
        }

        if (sourceAccountId > 0) {
            String from = Long.toString(sourceAccountId);
            builder.appendQueryParameter("from", from);
        }

        if (resourceId != 0) {
            String resourceString = Integer.toString(resourceId);
            builder.appendQueryParameter("resource", resourceString);
        }

        if (!TextUtils.isEmpty(source)) {
            builder.appendQueryParameter("source", source);
        }

        if (!TextUtils.isEmpty(screenTitle)) {
            builder.appendQueryParameter("screen_title", screenTitle);
        }

        if (!TextUtils.isEmpty(title)) {
            builder.appendQueryParameter("title", title);
        }

        if (!TextUtils.isEmpty(summary)) {
            builder.appendQueryParameter("summary", summary);
        }

        return builder.build();
    }

    /**
     * Uses only the first deeplink of the screen map entry. An unknown code or an empty deeplink
     * array returns "", and deeplinkPath is dropped with it.
     */
    public static String buildDeeplink(NavigationCode navigationCode, String deeplinkPath) {
        StringBuilder stringBuilder = new StringBuilder();

        ScreenMapValue screenMapValue = findScreenMapValue(navigationCode);
        if (screenMapValue != null && screenMapValue.deeplinks.length != 0) {
            String deeplink = screenMapValue.deeplinks[0];
            stringBuilder.append(deeplink);

            if (!TextUtils.isEmpty(deeplinkPath)) {
                stringBuilder.append(deeplinkPath);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Returns the code of the first screen-map entry, in map iteration order, whose segment list
     * is a case-insensitive prefix of the path. If that screen is not supported on the current
     * device type, it returns None at once instead of trying later entries.
     */
    public static NavigationCode findNavigationCode(String path, boolean tablet) {
        final String uriPath = path != null ? path.toLowerCase() : "";
        Map<String, ScreenMapValue> screenMap = BaseTrackingEventManager.getScreenMap();
        if ((null == screenMap) || (null == uriPath) || uriPath.isEmpty()) {
            return NavigationCode.AppNavigationScreenNone;
        }

        // Lowercases the path, then strips one leading '/' and then one leading "#/"; e.g.
        // "/#/Portfolio/Holdings" becomes "portfolio/holdings".
        String normalizedUriPath = uriPath.startsWith("/") ? uriPath.substring(1) : uriPath;
        normalizedUriPath = normalizedUriPath.startsWith("#/") ? normalizedUriPath.substring(2) : normalizedUriPath;
        for (Map.Entry<String, ScreenMapValue> item : screenMap.entrySet()) {
            ScreenMapValue value = item.getValue();
            ArrayList<ArrayList<String>> segmentedDeepLinks = value.segmentedDeepLinks;
            if (segmentedDeepLinks != null && segmentedDeepLinks.size() > 0) {
                for (ArrayList<String> deepLinks : segmentedDeepLinks) {
                    String[] pathComponents = normalizedUriPath.split(Pattern.quote("/"));
                    // Extra components are allowed, so [portfolio, holdings] also matches
                    // "portfolio/holdings/123"; a path with fewer components cannot match.
                    if (pathComponents.length < deepLinks.size()) {
                        continue;
                    }
                    for (int i = 0; i < deepLinks.size(); i++) {
                        String pathComponent = pathComponents[i];
                        String deepLink = deepLinks.get(i);
                        int questionMarkIndex = pathComponent.indexOf("?");
                        // Drops a query attached to a component, so "holdings?x=1" compares as
                        // "holdings". A '?' at index 0 is kept.
                        if (questionMarkIndex > 0) {
                            pathComponent = pathComponent.substring(0, questionMarkIndex);
                        }
                        if (!deepLink.equalsIgnoreCase(pathComponent)) {
                            break;
                        }

                        if (i == deepLinks.size() - 1) {
                            try {
                                // Screen map keys are expected to be enum names. A key that is not
                                // one makes valueOf throw, and the exception is ignored so the
                                // search continues with the next segment list.
                                NavigationCode navigationCode = NavigationCode.valueOf(item.getKey());
                                if ((navigationCode == NavigationCode.AppNavigationScreenNone) ||
                                        (tablet && !value.supportForTablet) ||
                                        (!tablet && !value.supportForHandset)) {
                                    navigationCode = NavigationCode.AppNavigationScreenNone;
                                }
                                return navigationCode;
                            } catch (IllegalArgumentException e) {
                                // no-op
                            }
                        }
                    }
                }
            }
        }
        return NavigationCode.AppNavigationScreenNone;
    }

    /**
     * The menu order is fixed by the add calls. isSigned adds all transactions and hasAccounts
     * adds budget spending. hasPortfolio adds holdings and financial planning, plus MyStrategy
     * when isShowGaldeRa is true.
     */
    public static List<NavigationCode> getNavigationMenuCodes(boolean isSigned, boolean hasAccounts, boolean hasPortfolio) {
        List<NavigationCode> navigationCodes = new ArrayList<>();
        navigationCodes.add(NavigationCode.AppNavigationScreenNotifications);
        navigationCodes.add(NavigationCode.AppNavigationScreenAccounts);

        if (isSigned) {
            navigationCodes.add(NavigationCode.AppNavigationScreenAllTransactions);
        }

        navigationCodes.add(NavigationCode.AppNavigationScreenCashFlow);

        if (hasAccounts) {
            navigationCodes.add(NavigationCode.AppNavigationScreenBudgetSpending);
        }

        navigationCodes.add(NavigationCode.AppNavigationScreenPortfolio);

        if (hasPortfolio) {
            if (BaseProfileManager.getInstance().isShowGaldeRa()) {
                navigationCodes.add(NavigationCode.AppNavigationScreenMyStrategy);
            }
            navigationCodes.add(NavigationCode.AppNavigationScreenHoldings);
        }

        navigationCodes.add(NavigationCode.AppNavigationScreenZenvoNor);

        if (hasPortfolio) {
            navigationCodes.add(NavigationCode.AppNavigationScreenFinancialPlanning);
        }
        navigationCodes.add(NavigationCode.AppNavigationScreenAdvisor);

        navigationCodes.add(NavigationCode.AppNavigationScreenMarketCommentary);
        return navigationCodes;
    }

    /**
     * Compares the enum name with the screen map keys while ignoring case, and returns the first
     * hit or null.
     */
    public static ScreenMapValue findScreenMapValue(NavigationCode navigationCode) {
        Map<String, ScreenMapValue> screenMap = BaseTrackingEventManager.getScreenMap();
        Set<String> strings = screenMap.keySet();
        for (String mapKey : strings) {
            if (mapKey.equalsIgnoreCase(navigationCode.name())) {
                return screenMap.get(mapKey);
            }
        }
        return null;
    }

    /**
     * Helper function used to get the source from bundle extras
     *
     * @param bundle input bundle will be null safe. Checks for "NAVIGATION_URI_QUERY" attribute
     * @return returns the value of "source" query param or source derived from UTM query fields. Returns null if no valid params are found
     */
    public static String getSourceFromBundle(Bundle bundle) {
        if (bundle != null) {
            Serializable rawQueryParams = bundle.getSerializable("NAVIGATION_URI_QUERY");
            if (rawQueryParams != null) {
                final Map<String, String> queryParams = (Map<String, String>) rawQueryParams;
                return getSourceFromQuery(queryParams);
            }
        }
        return null;
    }

    /**
     * Helper function used to get the source from query params
     *
     * @param queryParams input query params to search through will be null safe. Checks for "source" attribute or UTM query fields
     * @return returns the value of "source" query param or source derived from UTM query fields. Returns null if no valid params are found
     */
    public static String getSourceFromQuery(Map<String, String> queryParams) {
        // Handle Case where we will need to use the source value from query params
        if (queryParams != null && !queryParams.isEmpty()) {
            // A "source" key wins outright, whatever its value. Otherwise utm_medium=email with
            // utm_content=promo gives "email_promo", medium alone gives "email_", content alone
            // gives "_promo", and neither gives null.
            if (queryParams.containsKey("source")) {
                return queryParams.get("source");
            } else {
                String utmMedium = queryParams.containsKey("utm_medium") ? queryParams.get("utm_medium") : "";
                String utmContent = queryParams.containsKey("utm_content") ? queryParams.get("utm_content") : "";
                if (!TextUtils.isEmpty(utmMedium) && !TextUtils.isEmpty(utmContent)) {
                    return String.format(Locale.US, "%s_%s", utmMedium, utmContent);
                }
                if (!TextUtils.isEmpty(utmMedium)) {
                    return String.format(Locale.US, "%s_", utmMedium);
                }
                if (!TextUtils.isEmpty(utmContent)) {
                    return String.format(Locale.US, "_%s", utmContent);
                }
            }
        }
        return null;
    }

    public static String appointmentUrl() {
        return PCServerEnvironmentUtils.rootUrl(null) + "page/login/appointment";
    }

    /**
     * Runs an ordered substring search: the root host, then "page/login/" after it, then
     * "appointment" anywhere after that. Extra text between the parts still matches, and the
     * scheme is not checked.
     */
    public static boolean isAppointmentUri(Uri uri) {
        String uriString = uri.toString();
        String rootUrlHost = PCServerEnvironmentUtils.getRootUrlHost();
        String loginPath = "page/login/";

        int range = uriString.indexOf(rootUrlHost, 0);
        if (range != -1) {
            range += rootUrlHost.length();
            range = uriString.indexOf(loginPath, range);
            if (range != -1) {
                range += loginPath.length();
                range = uriString.indexOf("appointment", range);
                if  (range != -1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the same ordered search as isAppointmentUri, but the last token is "consultation".
     */
    public static boolean isInformationGatheringUri(Uri uri) {
        String uriString = uri.toString();
        String rootUrlHost = PCServerEnvironmentUtils.getRootUrlHost();
        String informationGatheringUrl = "page/login/";

        int range = uriString.indexOf(rootUrlHost, 0);
        if (range != -1) {
            range += rootUrlHost.length();
            range = uriString.indexOf(informationGatheringUrl, range);
            if (range != -1) {
                range += informationGatheringUrl.length();
                range = uriString.indexOf("consultation", range);
                if  (range != -1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only when the whole text before the first '?' equals "get-referral-link", ignoring
     * case, e.g. "get-referral-link?code=1". A full URL with a scheme or host never matches.
     */
    public static boolean isClientReferralUri(Uri uri) {
        String clientReferralUriPrefix = "get-referral-link";

        String[] strSplit = uri.toString().split("\\?");
        if (strSplit.length > 0) {
            return strSplit[0].equalsIgnoreCase(clientReferralUriPrefix);
        }
        return false;
    }

    /**
     * A null result from buildActionContext, which happens for a null or empty uri, maps to None;
     * other results also go through the cache.
     */
    public static NavigationCode getNavigationCodeForUri(Uri uri) {
        ActionContext context = buildActionContext(uri);
        return (context == null) ? NavigationCode.AppNavigationScreenNone : context.navigationCode;
    }

    // The names that callers use for the routes above.
    public static NavigationCode getNavigationCode(Uri uri) {
        return getNavigationCodeForUri(uri);
    }

    /** The quotes widget opens the holdings its portfolio line sums up. */
    public static String quotesWidgetPath() {
        return holdingsPath();
    }
}
