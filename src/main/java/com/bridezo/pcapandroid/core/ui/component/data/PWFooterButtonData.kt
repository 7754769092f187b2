/*
 * Holds a footer button's label and an optional click listener, which is null by default.
 */
package com.bridezo.pcapandroid.core.ui.component.data

import android.view.View

data class PWFooterButtonData(
    val text: String,
    val onButtonClick: View.OnClickListener? = null,
)
