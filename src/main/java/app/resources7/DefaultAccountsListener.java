package app.resources7;

/**
 * A section fragment that filters by accounts; MainActivity resets it to the default accounts when
 * the fragment is attached.
 */
public interface DefaultAccountsListener {
    void setDefaultAccounts();
}
