/*
 * Derives pixel sizes for layout from one base unit of 8 dp, converted for the given context.
 * Every multiple is computed from the already-converted integer base, and the many short-named
 * functions are aliases that return one of these multiples, so changing the base unit moves all of
 * them together.
 */
package app.helpers

import android.content.Context
import app.core.ViewUtils2

class Dimens {
    companion object {
        fun getBaseUnit(context: Context): Int {
            // If the base comes out as 16 px, triple is 48, double 32, quadruple 64, fivefold 80
            // and half 8.
            return ViewUtils2.dpToPxInt(context, 8)
        }

        fun getTripleUnit(context: Context): Int {
            return (getBaseUnit(context) * 3)
        }

        fun getDoubleUnit(context: Context): Int {
            return (getBaseUnit(context) * 2)
        }

        fun getQuadrupleUnit(context: Context): Int {
            return (getBaseUnit(context) * 4)
        }

        fun getFivefoldUnit(context: Context): Int {
            return (getBaseUnit(context) * 5)
        }

        /**
         * Returns the same value as getFivefoldUnit.
         */
        fun getFivefoldUnitAlt(context: Context): Int {
            return (getBaseUnit(context) * 5)
        }

        fun getHalfUnit(context: Context): Int {
            // Integer division drops the remainder, so an odd base such as 21 px gives 10.
            return (getBaseUnit(context) / 2)
        }

        // The forms that callers use for the units above: spacing is one unit, padding and
        // margins two, large sizes three, small ones half a unit.
        @JvmField
        val companion: Companion = this
        /**
         * This field and the one before it both point at the companion itself, so Java code can
         * reach these functions through Dimens.companion or Dimens.INSTANCE.
         */
        @JvmField
        val INSTANCE: Companion = this
        fun getSpacing(context: Context): Int = getBaseUnit(context)
        fun getSpacingSingle(context: Context): Int = getBaseUnit(context)
        fun getSpacingPx(context: Context): Int = getBaseUnit(context)
        fun getEdgeSpacing(context: Context): Int = getBaseUnit(context)
        fun spacing(context: Context): Int = getBaseUnit(context)
        fun baseUnit(context: Context): Int = getBaseUnit(context)
        // The ring's thickness in the pie charts, which also insets the ring on every side.
        fun getPadding(context: Context): Int = getDoubleUnit(context)
        fun getPaddingSize(context: Context): Int = getDoubleUnit(context)
        fun getDefaultPadding(context: Context): Int = getDoubleUnit(context)
        fun getMargin(context: Context): Int = getDoubleUnit(context)
        fun getHorizontalPadding(context: Context): Int = getDoubleUnit(context)
        fun getMediumSpacing(context: Context): Int = getDoubleUnit(context)
        fun getPaddedSize(context: Context): Int = getDoubleUnit(context)
        fun doubleUnit(context: Context): Int = getDoubleUnit(context)
        fun getLargePadding(context: Context): Int = getTripleUnit(context)
        fun getWidePadding(context: Context): Int = getTripleUnit(context)
        /**
         * Not derived from the base unit, so it stays at 1 dp when the base changes.
         */
        fun getStrokeWidth(context: Context): Int = ViewUtils2.dpToPxInt(context, 1)
    }
}
