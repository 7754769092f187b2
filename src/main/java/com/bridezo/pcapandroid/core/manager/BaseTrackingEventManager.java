/*
 * Builds and sends usage tracking requests, and loads the screen map that ties navigation codes to
 * tracking links and deep links. getInstance creates one shared instance and prefers an
 * app-supplied subclass found by reflection. The constructor loads the static screen map and
 * subscribes to session broadcasts. The start observer fills groupId from login preferences and
 * the end observer clears it, so tracking events posted in between carry that id. Callers build a
 * component with getTrackingEventComponent and pass it to postTrackingEvent or
 * postViewTrackingEvent, where an empty component posts nothing; each post runs on the AsyncTask
 * thread pool and drops errors.
 */
package com.bridezo.pcapandroid.core.manager;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.bridezo.pcapandroid.contextprompt.ActivationRule;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.ScreenMapValue;
import com.bridezo.pcapandroid.core.net.HttpUtils;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;
import com.bridezo.pcapandroid.core.net.ServerTaskId;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import app.core.AppContext;
import app.core.InterjectionSettings;
import app.core.UriUtils2;

import app.helpers.DateUtils2;
import app.helpers.LoginPrefs;

/**
 * Sends app usage info to the tracking servers for last page viewed, app action
 * taken by the user, and notable events encountered by the user.
 *
 * Also provides shared functionality to get the screen mapping file contents.
 *
 * This class can be overridden by an app specific implementation of TrackingEventManager
 */
public class BaseTrackingEventManager {
    /**
     * Shared instance, set lazily by getInstance; it may hold the app's subclass rather than this
     * class.
     */
    public static BaseTrackingEventManager instance;
    /**
     * Cache of the parsed and sorted screen map, keyed by NavigationCode name; the constructor
     * stores it, and getScreenMap reuses it only once it is non-null and non-empty.
     */
    public static Map<String, ScreenMapValue> screenMap;
    public static final String EVENT_NAME_USER_APPOINTMENT_MODAL_CLOSED = "USER_APPOINTMENT_MODAL_CLOSED";
    public static final String SCREEN_MAPPING_FILE_NAME = "ScreenMap.json";
    public static final String API_POST_TRACKING_EVENT = "api/userevent/createTrackingEvent";
    public static final String API_POST_CREATE_USER_EVENT = "api/userevent/createUserEvent";
    /**
     * Session group id sent with each tracking event; it is null until a session start broadcast
     * arrives, and it is reset to null at session end and at construction.
     */
    public String groupId;
    public static final String MA_ENROLLMENT_FLOW_STARTED = "MA_ENROLLMENT_FLOW_STARTED";

    /**
     * Observe user session related updates.
     */
    public BroadcastObserver<Intent> sessionStartListener = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(@Nullable Intent data) {
            // An id that is already set is kept, so repeated start broadcasts don't replace it;
            // only a null or empty groupId is filled from the stored preference.
            if (TextUtils.isEmpty(groupId)) {
                groupId = LoginPrefs.getString(AppContext.getAppContext(), "csrf", null);
            }
        }
    };

    public BroadcastObserver<Intent> sessionEndListener = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(@Nullable Intent data) {
            clearGroupId();
        }
    };

    /**
     * Creates the singleton on first call by loading the class named by the app's package name
     * plus ".manager.TrackingEventManager" and calling its no-argument constructor, made
     * accessible so a private one also works. Any listed reflection failure, including a missing
     * class or a constructor that throws, falls back to a plain BaseTrackingEventManager. The cast
     * assumes the found class extends this one.
     */
    public static BaseTrackingEventManager getInstance() {
        if (instance == null) {
            try {
                Class<?> cls = Class.forName(AppContext.getAppContext()
                        .getPackageName() + ".manager.TrackingEventManager");
                Constructor<?> constructor = cls.getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = (BaseTrackingEventManager) constructor.newInstance();
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                    | InstantiationException | InvocationTargetException e) {
                instance = new BaseTrackingEventManager();
            }
        }
        return instance;
    }

    public BaseTrackingEventManager() {
        // Observe session start and end unless disabled.
        if (!InterjectionSettings.Companion.isDisabled()) {
            BroadcastManager.observeForever("USER_SESSION_DID_START", sessionStartListener);
            BroadcastManager.observeForever("USER_SESSION_DID_END", sessionEndListener);
        }

        // Loads the map eagerly into the static field, so later getScreenMap calls return the
        // cached copy instead of rereading the file.
        screenMap = getScreenMap();
        clearGroupId();
    }

    /**
     * Removes both session observers when the garbage collector finalizes the object; removal is
     * attempted even when the constructor skipped adding them.
     */
    @Override
    public void finalize() {
        BroadcastManager.removeObserver("USER_SESSION_DID_START", sessionStartListener);
        BroadcastManager.removeObserver("USER_SESSION_DID_END", sessionEndListener);
    }

    /**
     * Returns the cached map when it has entries; otherwise reads ScreenMap.json as UTF-8 text,
     * parses it and sorts it. A missing or empty file yields an empty map, which is not cached
     * here, so a later call reads the file again.
     */
    public static Map<String, ScreenMapValue> getScreenMap() {
        if (screenMap != null && !screenMap.isEmpty()) {
            return screenMap;
        }

        String screenMappingFileContents = UriUtils2.readTestOrAssetText(SCREEN_MAPPING_FILE_NAME, HttpUtils.UTF8());
        // The local variable shadows the static field, so this path returns a map without storing
        // it in the cache.
        Map<String, ScreenMapValue> screenMap = (screenMappingFileContents == null || screenMappingFileContents.length() == 0) ?
                new HashMap<String, ScreenMapValue>() : getScreenMap(screenMappingFileContents);
        return sortScreenMap(screenMap);
    }

    /**
     * Parses screen map JSON into an insertion-ordered map. For each entry with deep links, every
     * deep link is split on "/" and its segments are appended to segmentedDeepLinks. For example,
     * "a/b/c" becomes [a, b, c]; a leading slash adds an empty first segment, and String.split
     * drops trailing empty ones.
     */
    public static LinkedHashMap<String, ScreenMapValue> getScreenMap(String screenMappingFileContents) {
        Type type = new TypeToken<LinkedHashMap<String, ScreenMapValue>>() {}.getType();
        LinkedHashMap<String, ScreenMapValue> screenMap = new Gson().fromJson(screenMappingFileContents, type);
        for (String key : screenMap.keySet()) {
            ScreenMapValue value = screenMap.get(key);
            if (value.deeplinks != null && value.deeplinks.length != 0) {
                for (String deeplink : value.deeplinks) {
                    ArrayList<String> splitStrings = new ArrayList<>(Arrays.asList(deeplink.split(Pattern.quote("/"))));
                    value.segmentedDeepLinks.add(splitStrings);
                }
                // Putting an existing key only replaces its value, so the key set being iterated
                // is not structurally changed.
                screenMap.put(key, value);
            }
        }
        return screenMap;
    }

    /**
     * Returns a new LinkedHashMap ordered by the segment count of each entry's first deep link,
     * most segments first; entries without segmented deep links go last. Collections.sort is
     * stable, so ties keep their input order. Example: first links "a/b/c" (3 segments) and "a/b"
     * (2) put the former ahead, and an entry with no deep links follows both.
     */
    public static Map<String, ScreenMapValue> sortScreenMap(Map<String, ScreenMapValue> screenMap) {
        List<Map.Entry<String, ScreenMapValue>> deepLinkMapEntryList = new ArrayList<>(screenMap.entrySet());
        Collections.sort(deepLinkMapEntryList, new Comparator<Map.Entry<String, ScreenMapValue>>() {
            @Override
            public int compare(Map.Entry<String, ScreenMapValue> deeplinkMap1, Map.Entry<String, ScreenMapValue> deeplinkMap2) {
                // Move the larger map values next to the beginning.
                if (deeplinkMap1.getValue().segmentedDeepLinks == null || deeplinkMap1.getValue().segmentedDeepLinks.isEmpty()) {
                    return (deeplinkMap2.getValue().segmentedDeepLinks == null || deeplinkMap2.getValue().segmentedDeepLinks.isEmpty()) ? 0 : 1;
                }
                if (deeplinkMap2.getValue().segmentedDeepLinks == null || deeplinkMap2.getValue().segmentedDeepLinks.isEmpty()) {
                    return -1;
                }
                // Only the first deep link of each entry decides the order; later links are
                // ignored.
                ArrayList<String> deeplink1 = deeplinkMap1.getValue().segmentedDeepLinks.get(0);
                ArrayList<String> deeplink2 = deeplinkMap2.getValue().segmentedDeepLinks.get(0);
                if (deeplink1.size() < deeplink2.size()) {
                    return 1;
                } else if (deeplink1.size() > deeplink2.size()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        LinkedHashMap<String, ScreenMapValue> sortedMap = new LinkedHashMap<>();
        for (Map.Entry<String, ScreenMapValue> entry : deepLinkMapEntryList) {
            sortedMap.put(entry.getKey(), entry.getValue());
        }
        return sortedMap;
    }

    /**
     * Method to derive the appendString needed for Event Tracking params from the current class.
     */
    public String getAppendStringByClass(Class screenClass) {
        // The base class has no per-class string and returns null, which makes
        // getTrackingEventComponent fall back to the screen map's tracking link; subclasses can
        // override this.
        return null;
    }

    /**
     * Does nothing in the base class; subclasses can override it.
     */
    public void postAppAction(ActivationRule.AppAction aAction, NavigationCode aNavigationCode) {
    }

    /**
     * Builds the "component" part of a tracking event for the given screen.
     *
     * @param  aNavigationCode Screen looked up in the screen map.
     * @param  screenClass Class passed to getAppendStringByClass(); its result replaces the
     *                     screen map's tracking link when not empty.
     * @param  extraPath Appended to the component when not empty.
     * @return String to be used by postTrackingEvent() and postViewTrackingEvent() calls, or an
     *         empty string if the screen has no tracking link.
     */
    public String getTrackingEventComponent(@Nullable NavigationCode aNavigationCode, @Nullable Class screenClass,
                                            @Nullable String extraPath) {
        StringBuilder eventComponentName = new StringBuilder();

        Map<String, ScreenMapValue> screenMap = BaseTrackingEventManager.getScreenMap();
        // A null map or navigation code gives the empty string, which postTrackingEvent treats as
        // nothing to send.
        if (screenMap == null || aNavigationCode == null) {
            return eventComponentName.toString();
        }

        // AppNavigationScreenNone and codes missing from the map also give an empty result.
        // Example: trackingEventLink "accounts", no override string and extraPath "/detail"
        // produce "accounts/detail"; an override string "summary" would produce "summary/detail"
        // instead.
        if (NavigationCode.AppNavigationScreenNone != aNavigationCode &&
                screenMap.containsKey(aNavigationCode.name())) {
            ScreenMapValue screenMapValue = screenMap.get(aNavigationCode.name());
            String path = screenMapValue.trackingEventLink;
            if (path != null && !path.isEmpty()) {
                String appendString = getAppendStringByClass(screenClass);
                if (!TextUtils.isEmpty(appendString)) {
                    eventComponentName.append(appendString);
                } else {
                    eventComponentName.append(path);
                }
                if (extraPath != null && !extraPath.isEmpty()) {
                    eventComponentName.append(extraPath);
                }
            }
        }
        return eventComponentName.toString();
    }

    /**
     * Posts a tracking event for the given component; does nothing if the component is empty.
     */
    public void postTrackingEvent(@NonNull String eventTypeName,
                                  @Nullable String component,
                                  @Nullable Map<String, String> eventTypeAttributes) {
        // A null or empty component returns before any request is built, so screens without a
        // tracking link send nothing.
        if (TextUtils.isEmpty(component)) {
            return;
        }

        WebRequest request = new WebRequest(ServerTaskId.POST_TRACKING_EVENT.ordinal(),
                API_POST_TRACKING_EVENT, BaseWebEntity.class);
        request.setParameter("eventName", eventTypeName);
        request.setParameter("component", component);
        // Event time is sent as epoch milliseconds in decimal text.
        request.setParameter("eventDate", String.valueOf(DateUtils2.getCalendar(false).getTimeInMillis()));
        // May be null when no session start has been observed.
        request.setParameter("groupId", groupId);
        if (eventTypeAttributes != null) {
            // Attributes travel as one JSON object string, e.g. {"k":"v"}; a null map leaves the
            // parameter out.
            String eventAttributesJson = new Gson().toJson(eventTypeAttributes);
            request.setParameter("properties", eventAttributesJson);
        }

        // Runs on the shared thread pool, so posts can overlap. On success the response header
        // goes to AccountManager to check for server changes, and errors are ignored.
        new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
            public void onRemoteCallComplete(Object aResponse) {
                BaseWebEntity response = (BaseWebEntity) aResponse;
                AccountManager.getInstance(AppContext.getAppContext()).
                        checkForServerChanges(response.spHeader, false);
            }

            public void onRemoteCallError(int aErrorCode, String aMessage, List<PCError> aErrors) {
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Posts a user event with optional attributes.
     */
    public void postUserEvent(@NonNull String eventTypeName,
                                  @Nullable Map<String, String> eventTypeAttributes) {

        // Unlike postTrackingEvent, this sends no component, date or groupId and posts every time
        // it is called; attributes go under eventTypeAttributes.
        WebRequest request = new WebRequest(ServerTaskId.POST_CREATE_USER_EVENT.ordinal(),
                API_POST_CREATE_USER_EVENT, BaseWebEntity.class);
        request.setParameter("eventTypeName", eventTypeName);
        if (eventTypeAttributes != null) {
            String eventAttributesJson = new Gson().toJson(eventTypeAttributes);
            request.setParameter("eventTypeAttributes", eventAttributesJson);
        }
        new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
            public void onRemoteCallComplete(Object aResponse) {
                BaseWebEntity response = (BaseWebEntity) aResponse;
                AccountManager.getInstance(AppContext.getAppContext()).
                        checkForServerChanges(response.spHeader, false);
            }

            public void onRemoteCallError(int aErrorCode, String aMessage, List<PCError> aErrors) {
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Posts a "View" tracking event.
     */
    public void postViewTrackingEvent(@Nullable String screenClass, @Nullable Map<String, String> eventTypeAttributes) {
        // The argument is used as the component, so null or empty sends nothing.
        postTrackingEvent("View", screenClass, eventTypeAttributes);
    }

    /**
     * Being final, a subclass can't change what the constructor's call does.
     */
    public final void clearGroupId() {
        this.groupId = null;
    }
}
