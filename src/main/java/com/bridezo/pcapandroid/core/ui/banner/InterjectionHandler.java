/*
 * Lets a screen set or clear its interjection fragment.
 */
package com.bridezo.pcapandroid.core.ui.banner;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public interface InterjectionHandler {
	void setScreenInterjection(@Nullable Fragment viewController);
}
