package app.math

import kotlin.math.roundToInt

/** Rounds chart label values to whole numbers (half away from zero for positive values). */
object NumberRounding {
    @JvmStatic
    fun roundToInt(value: Double): Int = value.roundToInt()
}
