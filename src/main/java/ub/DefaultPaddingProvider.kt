package ub

import android.content.Context
import app.helpers.Dimens

/**
 * The paddings of [Dimens] under the name and the forms that their callers use: padding and
 * margins are two units, small sizes one.
 */
object DefaultPaddingProvider {
    @JvmField
    val converter = this
    @JvmField
    val densityConverter = this
    @JvmField
    val DensityConverter = this
    @JvmField
    val sharedInstance = this

    @JvmStatic
    fun getPadding(context: Context): Int = Dimens.getDoubleUnit(context)

    @JvmStatic
    fun getMargin(context: Context): Int = Dimens.getDoubleUnit(context)

    @JvmStatic
    fun get(context: Context): Int = Dimens.getDoubleUnit(context)

    @JvmStatic
    fun defaultPadding(context: Context): Int = Dimens.getDoubleUnit(context)

    @JvmStatic
    fun getDefaultPadding(context: Context): Int = Dimens.getDoubleUnit(context)

    @JvmStatic
    fun getDefaultElementPadding(context: Context): Int = Dimens.getDoubleUnit(context)

    @JvmStatic
    fun screenPadding(context: Context): Int = Dimens.getDoubleUnit(context)

    @JvmStatic
    fun smallPadding(context: Context): Int = Dimens.getHalfUnit(context)

    @JvmStatic
    fun dpToPixels(context: Context): Int = Dimens.getBaseUnit(context)

    @JvmStatic
    fun toPixels(context: Context): Int = Dimens.getBaseUnit(context)
}
