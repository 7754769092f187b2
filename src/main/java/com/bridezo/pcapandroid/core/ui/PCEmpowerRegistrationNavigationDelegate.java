/*
 * Adds group id and PIN accessors plus registrationComplete to the navigation delegate.
 */
package com.bridezo.pcapandroid.core.ui;

public interface PCEmpowerRegistrationNavigationDelegate extends PCEmpowerNavigationDelegate {
    void registrationComplete(String groupId, String pin);
    String getGroupId();
    String getPin();
}
