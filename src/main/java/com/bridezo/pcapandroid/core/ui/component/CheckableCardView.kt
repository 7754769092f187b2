package com.bridezo.pcapandroid.core.ui.component

import android.widget.Checkable
import com.bridezo.pcapandroid.core.ui.component.data.CheckableData

/**
 * A row or card that shows a CheckableData and reports each change of its checked state.
 */
interface CheckableCardView : Checkable {
    fun bind(component: CheckableData)
    fun setOnCheckChangedListener(listener: ((CheckableData?) -> Unit)?)
}
