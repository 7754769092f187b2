/*
 * Binds an AlertModel to a padded vertical box. The style picks a fixed light background, the
 * title shows in bold only when non-empty, and the message shows with the detail on a line below
 * it when there is a detail. Text is black for every style.
 */
package com.bridezo.pcapandroid.core.ui.component

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bridezo.pcapandroid.core.ui.component.data.AlertModel

/**
 * A tinted box holding an alert's title (hidden when it has none) above its message; the tint
 * tells the style apart.
 */
open class PWAlertView(context: Context) : LinearLayout(context) {
    private val titleView = TextView(context).apply { setTypeface(typeface, Typeface.BOLD) }
    private val messageView = TextView(context)

    init {
        orientation = VERTICAL
        // 12 dp in pixels, used on all four sides.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics).toInt()
        setPadding(padding, padding, padding, padding)
        titleView.setTextColor(Color.BLACK)
        messageView.setTextColor(Color.BLACK)
        addView(titleView)
        addView(messageView)
    }

    fun bind(model: AlertModel) {
        setBackgroundColor(
            when (model.alertStyle) {
                // The when covers all four styles; as an expression it must stay exhaustive, so a
                // new style needs a colour here.
                AlertModel.AlertStyle.INFO -> Color.rgb(0xDD, 0xEB, 0xFA)
                AlertModel.AlertStyle.SUCCESS -> Color.rgb(0xDD, 0xF3, 0xE1)
                AlertModel.AlertStyle.WARNING -> Color.rgb(0xFF, 0xF1, 0xC8)
                AlertModel.AlertStyle.ERROR -> Color.rgb(0xFB, 0xDD, 0xDD)
            }
        )
        titleView.text = model.title
        titleView.visibility = if (model.title.isNullOrEmpty()) View.GONE else View.VISIBLE
        // With a detail but no message, the text starts with an empty line: a null message and
        // detail "Retry" give "\nRetry".
        messageView.text = if (model.detail.isNullOrEmpty()) model.message else "${model.message ?: ""}\n${model.detail}"
    }
}
