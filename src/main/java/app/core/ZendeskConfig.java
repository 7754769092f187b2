package app.core;

import zendesk.support.RequestProvider;

/** Where the help centre lives and which ticket form the support request uses. */
public enum ZendeskConfig {
    INSTANCE;

    public String getUrl() {
        return "https://helpcenter.example";
    }

    public long getRequestFormId() {
        return RequestProvider.FORM_ID;
    }
}
