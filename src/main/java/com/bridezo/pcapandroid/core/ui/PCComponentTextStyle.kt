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
) {
    /**
     * A copy in the terms TripleText's left style is given in: size in sp, gravity, font style,
     * and a bold flag that makes the font bold.
     */
    fun copy(size: Int, gravity: Int, style: FontStyle, bold: Boolean) =
        copy(textSizeSp = size, textGravity = gravity, typefaceStyle = if (bold) FontStyle.BOLD else style)
}
