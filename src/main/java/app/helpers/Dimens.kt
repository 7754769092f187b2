package app.helpers

import android.content.Context
import app.core.ViewUtils2

class Dimens {
    companion object {
        /**
         * Every unit is a multiple of this pixel value, so any rounding in the 8 dp conversion is
         * multiplied too.
         */
        fun getBaseUnit(context: Context): Int {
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

        fun getFivefoldUnitAlt(context: Context): Int {
            return (getBaseUnit(context) * 5)
        }

        /**
         * Integer division drops the remainder: a 21 px base gives 10.
         */
        fun getHalfUnit(context: Context): Int {
            return (getBaseUnit(context) / 2)
        }
    }
}
