/*
 * Stand-in for the Zendesk Support SDK's entry point (zendesk.support.Support), which no registry
 * here serves: it keeps the signed-in user's email as the requester and hands out the in-memory
 * help centre and request providers.
 */
package zendesk.support;

public enum Support {
    INSTANCE;

    private final HelpCenterProvider helpCenterProvider = new HelpCenterProvider();
    private final RequestProvider requestProvider = new RequestProvider();
    private String url;
    private String identity;

    public void init(String url) {
        this.url = url;
    }

    public boolean isInitialized() {
        return url != null;
    }

    public void setIdentity(String email) {
        identity = email;
    }

    public String getIdentity() {
        return identity;
    }

    public HelpCenterProvider helpCenterProvider() {
        return helpCenterProvider;
    }

    public RequestProvider requestProvider() {
        return requestProvider;
    }
}
