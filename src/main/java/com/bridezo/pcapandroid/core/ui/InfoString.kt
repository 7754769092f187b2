/*
 * Text that acts as its own CharSequence and carries optional informational text and an icon
 * color.
 */
package com.bridezo.pcapandroid.core.ui

import androidx.annotation.ColorInt
import app.helpers.BrandingHelper

class InfoString(val text: String, val informationalText: String? = null, @ColorInt val iconColor: Int = BrandingHelper.getLogoRes()) : CharSequence by text
