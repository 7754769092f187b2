package com.bridezo.pcapandroid.core.ui

import androidx.annotation.ColorInt
import app.core.FontStyle

/**
 * Immutable POJO that describes a style for text views within a PCComponent
 */
data class PCComponentTextStyle(
    @ColorInt val textColor: Int,
    val textSizeSp: Int,
    val typefaceStyle: FontStyle,
    val textGravity: Int,
    val isAllCaps: Boolean = false
)
