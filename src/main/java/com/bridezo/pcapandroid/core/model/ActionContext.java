/*
 * Carries the state of one navigation action: the target screen code, the source Uri and its query
 * parameters, the path segments still to handle, and flags for back stack, public and web
 * handling. copy produces a separate duplicate.
 */
package com.bridezo.pcapandroid.core.model;

import android.net.Uri;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;

public class ActionContext implements Serializable {

    private static final long serialVersionUID = 3711120762276598803L;
    public static final String MESSAGE_TEMPLATE = "messageTemplate";
    public static final String MESSAGE_ID = "messageId";

    public Uri uri;
    public NavigationCode navigationCode = NavigationCode.AppNavigationScreenNone;
    public Hashtable<String, String> queryParams;
    public ArrayList<String> remainingPathComponentStack = new ArrayList<String>();
    public boolean clearBackStack = true;
    public boolean isPublic = false;
    public boolean isWeb = false;

    public ActionContext copy() {
        // clearBackStack is not copied, so the duplicate always starts with its default of true.
        ActionContext copyActionContext = new ActionContext();
        copyActionContext.navigationCode = navigationCode;
        if (queryParams != null) {
            copyActionContext.queryParams = new Hashtable<String, String>(queryParams);
        }
        if (uri != null) {
            // buildUpon().build() produces a new Uri object with the same parts.
            copyActionContext.uri = uri.buildUpon().build();
        }
        // If the source stack is null, the copy keeps its own default empty list rather than null.
        if (remainingPathComponentStack != null) {
            copyActionContext.remainingPathComponentStack = new ArrayList<String>();
            for (String value: remainingPathComponentStack) {
                copyActionContext.remainingPathComponentStack.add(new String(value));
            }
        }
        copyActionContext.isPublic = isPublic;
        copyActionContext.isWeb = isWeb;
        return copyActionContext;
    }
}
