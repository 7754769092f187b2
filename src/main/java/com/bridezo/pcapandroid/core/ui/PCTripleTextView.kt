/*
 * Lays out three text views. A fixed-width left label is aligned to the top right of its column.
 * To its right is a vertical column holding a single-line top line and a lighter, smaller
 * single-line bottom line. Setters change the text or style of each view, and the bottom line also
 * accepts an InfoString, which it turns into an icon link.
 */
package com.bridezo.pcapandroid.core.ui

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.core.ViewUtils2
import app.helpers.TextFormatter
import app.helpers.ViewHelper
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView

class PCTripleTextView(context: Context) : RelativeLayout(context) {

        private val leftTextView = DefaultTextView(context)
        private val rightTopTextView = DefaultTextView(context)
        private val rightBottomTextView = DefaultTextView(context)

    init {
        id = ViewHelper.generateId()

        leftTextView.id = ViewHelper.generateId()
        leftTextView.gravity = Gravity.TOP or Gravity.RIGHT
        // Fixed 98 dp width; right gravity pushes the text against the gap before the right
        // column.
        leftTextView.layoutParams = LayoutParams(ViewUtils2.dpToPxInt(context, 98), LayoutParams.WRAP_CONTENT).apply {
            alignWithParent = true
            addRule(ALIGN_PARENT_LEFT)
            addRule(ALIGN_PARENT_TOP)
        }

        rightTopTextView.id = ViewHelper.generateId()
        rightTopTextView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        rightTopTextView.isSingleLine = true

        rightBottomTextView.id = ViewHelper.generateId()
        rightBottomTextView.isSingleLine = true
        rightBottomTextView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        // 4 dp of top padding separates the bottom line from the top line.
        rightBottomTextView.setPadding(0, ViewUtils2.dpToPxInt(context, 4), 0, 0)
        rightBottomTextView.setSubtitleTextColor()
        rightBottomTextView.setListSubLabelTextSize()
        rightBottomTextView.setFontStyleLight()

        val rightLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                marginStart = ViewUtils2.dpToPxInt(context, 24)
                alignWithParent = true
                // The column starts right of the left label, 24 dp away, and fills the remaining
                // width.
                addRule(RIGHT_OF, leftTextView.id)
                addRule(ALIGN_PARENT_TOP)
            }

            addView(rightTopTextView)
            addView(rightBottomTextView)
        }

        addView(leftTextView)
        addView(rightLayout)
    }

    fun setLeftTextStyle(style: PCComponentTextStyle){
        leftTextView.setStyle(style)
    }

    fun setRightBottomText(text: CharSequence?){
        // An InfoString is rendered by TextFormatter.buildIconLink from its text, informational
        // text and icon color; LinkMovementMethod lets clickable spans in the result respond to
        // taps.
        if (text is InfoString) {
            rightBottomTextView.text = TextFormatter.buildIconLink(
                rightBottomTextView.context,
                text.text, text.informationalText, text.iconColor, null, null)
            rightBottomTextView.isClickable = true
            rightBottomTextView.movementMethod = LinkMovementMethod.getInstance()

        } else {
            // Any other CharSequence, including null, is shown as is; clickability and the
            // movement method set by an earlier InfoString stay in place.
            rightBottomTextView.text = text
        }
    }

    fun setRightBottomTextStyle(style: PCComponentTextStyle){
        rightBottomTextView.setStyle(style)
    }
    fun setRightTopTextStyle(style: PCComponentTextStyle){
        rightTopTextView.setStyle(style)
    }

    fun setLeftText(str: String?){
        leftTextView.text = str
    }

    fun setRightTopText(str: String?){
        rightTopTextView.text = str
    }
}
