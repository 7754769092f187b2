/*
 * Declares hooks for intercepting back presses and title changes, and for asking whether a screen
 * is the root.
 */
package com.bridezo.pcapandroid.core.ui.fragment;

public interface FragmentNavigationInterceptor {
    public void interceptBackPress();  
    
    public boolean shouldInterceptBackPress();
    
    public void bypassBackPress();

    public boolean shouldInterceptSetTitle();

    public boolean willInterceptFollowingBackPress();
    
    public boolean isRoot();
}
