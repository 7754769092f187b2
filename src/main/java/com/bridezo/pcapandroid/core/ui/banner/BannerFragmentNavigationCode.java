/*
 * Banner host contract: scrolling view id and user-message viewed callback.
 */
package com.bridezo.pcapandroid.core.ui.banner;

public interface BannerFragmentNavigationCode extends NavigationCodeInterface {
	int getScrollingViewId();
	void didMarkUserMessageViewed();
}
