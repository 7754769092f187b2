/*
 * Supplies the navigation code that identifies a screen.
 */
package com.bridezo.pcapandroid.core.ui.banner;

import com.bridezo.pcapandroid.core.model.NavigationCode;

public interface NavigationCodeInterface {
	NavigationCode navigationCodeForScreen();
}
