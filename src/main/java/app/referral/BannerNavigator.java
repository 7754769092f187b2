/*
 * Action router that can also set a banner's target navigation screen.
 */
package app.referral;

import com.bridezo.pcapandroid.core.model.NavigationCode;

public interface BannerNavigator extends ActionRouter {
  public void setBannerAppNavigationScreen(NavigationCode screenName);
}
