/*
 * Gives any View the Dimens base unit and its multiples, measured with the view's own context, as
 * extension functions, read-only properties and plain functions that take the view. The JvmName
 * annotations keep their JVM names apart: an extension getter, or a plain function taking a View,
 * would otherwise compile to the same static signature as the matching extension function.
 */
package app.helpers

import android.view.View

fun View.getViewUnit(): Int {
    return Dimens.getBaseUnit(this.context)
}

fun View.getViewTripleUnit(): Int {
    return Dimens.getTripleUnit(this.context)
}

fun View.getViewDoubleUnit(): Int {
    return Dimens.getDoubleUnit(this.context)
}

fun View.getViewQuadrupleUnit(): Int {
    return Dimens.getQuadrupleUnit(this.context)
}

fun View.getViewFivefoldUnit(): Int {
    // The Alt variant returns the same value as getFivefoldUnit.
    return Dimens.getFivefoldUnitAlt(this.context)
}

fun View.getViewHalfUnit(): Int {
    return Dimens.getHalfUnit(this.context)
}

val View.viewUnit: Int
    @JvmName("viewUnit")
    get() = getViewUnit()

val View.viewDoubleUnit: Int
    @JvmName("viewDoubleUnit")
    get() = getViewDoubleUnit()

val View.viewTripleUnit: Int
    @JvmName("viewTripleUnit")
    get() = getViewTripleUnit()

/**
 * The same units for callers that pass the view in.
 */
@JvmName("getViewUnitOf")
fun getViewUnit(view: View): Int = view.getViewUnit()

@JvmName("getViewHalfUnitOf")
fun getViewHalfUnit(view: View): Int = view.getViewHalfUnit()

@JvmName("getViewDoubleUnitOf")
fun getViewDoubleUnit(view: View): Int = view.getViewDoubleUnit()

@JvmName("getViewTripleUnitOf")
fun getViewTripleUnit(view: View): Int = view.getViewTripleUnit()
