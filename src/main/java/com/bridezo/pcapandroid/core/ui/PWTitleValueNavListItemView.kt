/*
 * Navigation row that fills the base row's content container with a one-line title on the left and
 * a caption-styled value on the right, both set through bind.
 */
package com.bridezo.pcapandroid.core.ui

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import app.helpers.TextStyles
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView

class PWTitleValueNavListItemView(context: Context) : PWBaseNavListItemView(context) {
    val title = DefaultTextView(context).apply {
        TextStyles.styleBodyDefault(this)
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
    }
    val value = DefaultTextView(context).apply {
        TextStyles.styleSecondaryCaption(this)
    }

    init {
        contentContainer.orientation = HORIZONTAL
        // The title takes the leftover width and ends in an ellipsis, so a long title cannot push
        // the value out of view.
        contentContainer.addView(title, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        contentContainer.addView(value, LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun bind(titleString: CharSequence, value: CharSequence) {
        title.text = titleString
        // this is needed because the parameter named value hides the property.
        this.value.text = value
    }
}
