/*
 * One row of the document list: a title and a single-line subtitle, cut off with an ellipsis,
 * stacked on the left, and a close button on the right that passes the row's document to the
 * delegate. Setting document copies its title and subtitle into the text views, so those views
 * must exist first, which init ensures.
 */
package com.bridezo.pcapandroid.core.ui.widget

import android.content.Context
import android.text.TextUtils
import android.widget.RelativeLayout
import app.core.ViewUtils2
import app.helpers.Dimens
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.helpers.ViewHelper
import app.resources2.DimenIds
import com.bridezo.pcapandroid.core.ui.banner.BannerViewCloseButton
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView

internal class DocumentPickerListItem(context: Context) : RelativeLayout(context) {
    lateinit var titleView: DefaultTextView
    private lateinit var subTitleView: DefaultTextView

    /**
     * Updates both text views before storing the value; null clears them.
     */
    var document: DocumentPickerView.DocumentItem? = null
        set(value) {
            titleView.text = value?.title
            subTitleView.text = value?.subTitle
            field = value
        }

    var delegate: DocumentPickerView.DocumentPickerDelegate? = null

    init {
        val lineLimit = TextStyles.getLineLimit()

        // Created first and given an id so the text views can be placed LEFT_OF it, which keeps
        // long titles from running under the button.
        val removeButton = BannerViewCloseButton(context, ThemeColors.getHeaderTint()).apply {
            val baseUnit = Dimens.getBaseUnit(context)
            // One base unit of padding is added on each side of the icon size, so the tap area
            // grows while the icon keeps its size.
            val buttonSize = ViewUtils2.getDimensionPixels(context, DimenIds.document_picker_close_button_size) + baseUnit * 2
            layoutParams = RelativeLayout.LayoutParams(buttonSize, buttonSize).apply {
                addRule(ALIGN_PARENT_RIGHT)
                addRule(CENTER_VERTICAL)
            }

            id = ViewHelper.generateId()
            setPadding(baseUnit, baseUnit, baseUnit, baseUnit)
            // Does nothing when no document is set or no delegate is attached.
            setOnClickListener {
                document?.let {
                    delegate?.onRemoveDocumentClicked(it)
                }
            }
        }

        titleView = DefaultTextView(context).apply {
            // The subtitle is placed BELOW this id, so the title needs one.
            id = ViewHelper.generateId()
            TextStyles.styleBodyDefault(this)
            // lineLimit splits the gap between the lines: bottom padding here and top padding on
            // the subtitle.
            setPadding(0, 0, 0, lineLimit)
            setAdjustedFontSize(TextStyles.baseFontSize.toFloat())
            layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                addRule(LEFT_OF, removeButton.id)
                addRule(ALIGN_PARENT_LEFT)
                addRule(ALIGN_PARENT_TOP)
            }
        }

        subTitleView = DefaultTextView(context).apply {
            TextStyles.styleBodyAccent(this)
            setPadding(0, lineLimit, 0, 0)
            setSingleLine()
            ellipsize = TextUtils.TruncateAt.END
            setAdjustedFontSize(TextStyles.smallFontSize.toFloat())
            layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                addRule(LEFT_OF, removeButton.id)
                addRule(ALIGN_PARENT_LEFT)
                addRule(BELOW, titleView.id)
            }
        }
        addView(removeButton)
        addView(titleView)
        addView(subTitleView)
    }

}
