/*
 * Adds getReferrerGuid and otsComplete to the Serializable navigation delegate.
 */
package com.bridezo.pcapandroid.core.ui;

public interface PCEmpowerOTSNavigationDelegate extends PCEmpowerNavigationDelegate {
    String getReferrerGuid();
    void otsComplete(String resultGuid, String clientSecret);
}
