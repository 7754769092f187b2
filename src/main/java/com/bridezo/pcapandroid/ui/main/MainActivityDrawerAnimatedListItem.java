/*
 * Drawer list entries that animate with main-menu visibility and refresh on request.
 */
package com.bridezo.pcapandroid.ui.main;

public interface MainActivityDrawerAnimatedListItem {

    void playAnimation(Boolean isMainMenuVisible);

    void update();

}
