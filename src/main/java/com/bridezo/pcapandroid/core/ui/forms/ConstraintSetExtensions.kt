package com.bridezo.pcapandroid.core.ui.forms

import androidx.constraintlayout.widget.ConstraintSet

/**
 * ConstraintSet.constrainedWidth of ConstraintLayout 2, over the 1.1 library the build uses: a
 * constrained width keeps a wrap-content view inside its constraints. ConstraintLayout 1.1 keeps
 * the flag on its private per-view Constraint and copies it to the view's layout params in applyTo.
 */
fun ConstraintSet.constrainedWidth(viewId: Int, constrained: Boolean) {
    val constraint: Any = getParameters(viewId)
    constraint.javaClass.getField("constrainedWidth").apply { isAccessible = true }.setBoolean(constraint, constrained)
}
