package com.bridezo.pcapandroid.core.ui.component.data

/**
 * Model of one checkable row or card; the views write the new state back into it.
 */
interface CheckableData {
    var isChecked: Boolean
}
