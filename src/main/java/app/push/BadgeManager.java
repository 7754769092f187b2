package app.push;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.core.AppContext;
import app.helpers.LoginPrefs;

/**
 * Keeps the unread badge count and this device's push token. The token arrives from the messaging
 * service (onNewPushToken) and is kept in the login preferences; a listener that asks before any
 * token has arrived is answered when one does.
 */
public class BadgeManager {

    public interface TokenListener {
        void onToken(String token);
    }

    public static final String PUSH_TOKEN_KEY = "PUSH_DEVICE_TOKEN";

    private static BadgeManager instance;

    private int badgeCount = -1;
    private final List<TokenListener> waiting = new ArrayList<>();

    public static synchronized BadgeManager getInstance() {
        if (instance == null) {
            instance = new BadgeManager();
        }
        return instance;
    }

    /** -1 until a count is known. */
    public int getBadgeCount() {
        return badgeCount;
    }

    /**
     * The launcher draws badges from the app's notifications, so the count is kept for the app's
     * own checks; fromServer tells whether it came with a push or the message list.
     */
    public void setBadgeCount(int count, boolean fromServer) {
        badgeCount = count;
    }

    public String getDeviceToken() {
        return LoginPrefs.getString(AppContext.getAppContext(), PUSH_TOKEN_KEY, null);
    }

    public void onNewPushToken(String token) {
        setPushToken(token);
    }

    public void setPushToken(String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        LoginPrefs.putValue(AppContext.getAppContext(), PUSH_TOKEN_KEY, token);
        List<TokenListener> listeners;
        synchronized (waiting) {
            listeners = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (TokenListener listener : listeners) {
            listener.onToken(token);
        }
    }

    public void requestToken(TokenListener listener) {
        String token = getDeviceToken();
        if (!TextUtils.isEmpty(token)) {
            listener.onToken(token);
        } else {
            synchronized (waiting) {
                waiting.add(listener);
            }
        }
    }

    public void fetchToken(TokenListener listener) {
        requestToken(listener);
    }
}
