/*
 * Turns user interactions into an event name plus a parameter map and hands both to sendEvent,
 * through one lazily created shared instance. Each track method first checks its required strings
 * with TextUtils.isEmpty and drops the event without error when any is null or empty. The static
 * milestone helpers go through getInstance and trackViewValue, so they follow the same rules.
 */
package app.analytics2;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    //-------------------
    // Basic Visitor Events
    //----------------------------------------------------------------------------------------------

    public void trackPage(String pageName) {
        // Intentionally empty
    }

    /**
     * Needs a non-empty selection. The value is optional: with a null or empty value, the map
     * holds only "selection".
     */
    public void trackButtonSelect(String selection, String value) {
        if (!TextUtils.isEmpty(selection)) {
            Map<String, Object> params = new HashMap<>();
            params.put("selection", selection);
            if (!TextUtils.isEmpty(value)) {
                params.put("value", value);
            }
            sendEvent("button_select", params);
        }
    }

    /**
     * The extras are added after "selection", so an extras entry keyed "selection" replaces it.
     * For example, selection "a" with extras {selection: "b"} sends selection "b". A null extras
     * sends selection alone.
     */
    public void trackButtonSelectWithExtras(String selection, Map<String, Object> extras) {
        if (!TextUtils.isEmpty(selection)) {
            Map<String, Object> params = new HashMap<>();
            params.put("selection", selection);
            if (extras != null) {
                params.putAll(extras);
            }
            sendEvent("button_select", params);
        }
    }

    public void trackContextMenuSelect(String name) {
        if (!TextUtils.isEmpty(name)) {
            Map<String, Object> params = new HashMap<>();
            params.put("name", name);
            sendEvent("context_menu_select", params);
        }
    }

    /**
     * Sends nothing unless name, before and after are all non-empty, so a change from or to an
     * empty string is not reported.
     */
    public void trackValueChange(String name, String before, String after) {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(before) && !TextUtils.isEmpty(after)) {
            Map<String, Object> params = new HashMap<>();
            params.put("name", name);
            params.put("before", before);
            params.put("after", after);
            sendEvent("value_change", params);
        }
    }

    public void trackViewValue(String name, String value) {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
            Map<String, Object> params = new HashMap<>();
            params.put("name", name);
            params.put("value", value);
            sendEvent("view_value", params);
        }
    }

    public void sendEvent(String eventName, Map<String,Object> eventParams) {
        // Intentionally empty
    }

    /** The milestone service's failures, with the server's answer. */
    public static void trackUpdateMilestoneError(String response) {
        // trackViewValue needs a non-empty value, so a null or empty response sends no event.
        getInstance().trackViewValue("update_milestone_error", response);
    }

    /**
     * Same rule as above: with an empty response nothing is sent.
     */
    public static void trackMilestoneHistoryError(String response) {
        getInstance().trackViewValue("milestone_history_error", response);
    }

    //----------------------------------------------------------------------------------------------

    public static EventTracker instance;
}
