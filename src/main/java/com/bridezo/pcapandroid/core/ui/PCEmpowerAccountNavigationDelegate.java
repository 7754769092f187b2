/*
 * Adds userAccountId to the navigation delegate, returned as a nullable boxed Long.
 */
package com.bridezo.pcapandroid.core.ui;

public interface PCEmpowerAccountNavigationDelegate extends PCEmpowerNavigationDelegate {
    Long userAccountId();
}
