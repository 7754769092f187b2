/*
 * Serializable model of an action to take after login, holding an action string that is tested
 * without regard to case and an optional detail object.
 */
package com.bridezo.pcapandroid.pcnotification.model;

import java.io.Serializable;

public class PostLoginAction implements Serializable {
    private static final long serialVersionUID = 923682097235201453L;

    public String action;
    public ActionDetail actionDetail;

    public boolean isAdvice() {
        // action must be non-null here, or equalsIgnoreCase throws NullPointerException; "advice"
        // matches as well as "ADVICE".
        return action.equalsIgnoreCase("ADVICE");
    }

    public boolean isRedirect() {
        return action.equalsIgnoreCase("REDIRECT");
    }

    public static class ActionDetail implements Serializable {
        public static final String SALES_ADVISOR_ASSIGNED = "SALES_ADVISOR_ASSIGNED";
        public static final String SERVICE_ADVISOR_ASSIGNED = "SERVICE_ADVISOR_ASSIGNED";
        /**
         * Defaults of -1 and empty strings hold until these fields are assigned.
         */
        public int userMessageId = -1;
        public String redirectUrl ="";
        public String messageTemplateName = "";
    }
}
