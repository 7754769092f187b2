/*
 * Wraps one styled edit text in a frame, with a tinted search icon, a rounded background and
 * padding. Text changes reach a fixed adapter listener, which passes them to the public
 * textChangedListener. Because of this, the callback can be replaced or cleared at any time
 * without touching the edit text. Pressing the keyboard's search action only hides the keyboard.
 */
package com.bridezo.pcapandroid.core.ui.component

import android.content.Context
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import com.bridezo.pcapandroid.core.ui.defaults.DefaultEditText
import app.helpers.Dimens
import app.helpers.EditTextFactory
import app.helpers.ResourceIds
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.helpers.ViewHelper
import app.resources2.DrawableIds
import app.resources.ResourceIds as StringResources
import app.core.DrawableHelper
import app.core.ViewUtils2

class PWSearchView(context: Context) : FrameLayout(context) {
    var textChangedListener: ((String) -> Unit)? = null
    private val mSearchField: DefaultEditText
    /**
     * Created once and handed to the factory; it reads textChangedListener on each change, so
     * while that property is null, updates are dropped.
     */
    private val mTextChangedListener = EditTextFactory.TextChangedListener { s ->
        textChangedListener?.invoke(s)
    }

    init {
        mSearchField = EditTextFactory.createEditText(context, 1, TextFormatter.getString(StringResources.hint_search), 200, mTextChangedListener).also { view ->
            TextStyles.styleEditTextAdaptive(view)
            view.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            Dimens.getBaseUnit(context).also {
                view.setPadding(it, it, it, it)
            }
            ViewHelper.applyRoundedBackground(view)
            view.setCompoundDrawablesWithIntrinsicBounds(
                DrawableHelper.getTintedDrawable(context, ResourceIds.identity(DrawableIds.ic_search), ThemeColors.getHeaderTint()),
                null,
                null,
                null
            )
            view.compoundDrawablePadding = Dimens.getBaseUnit(context)
            // Consumes only IME_ACTION_SEARCH; any other action returns false and is left to the
            // default handling.
            view.setOnEditorActionListener { textView, actionId, keyEvent ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ViewUtils2.hideKeyboardFromView(context, view)
                    true
                } else {
                    false
                }
            }
        }
        addView(mSearchField)
    }

    fun setSearchFieldPadding(padding: Int) {
        // Replaces the base-unit padding set in init, with the same value on all four sides.
        mSearchField.setPadding(padding, padding, padding, padding)
    }

    override fun getBaseline(): Int {
        // Reports the edit text's baseline so a parent that aligns by baseline lines up with the
        // typed text.
        return mSearchField.baseline
    }

    fun setHint(hint: CharSequence?) {
        // A null hint keeps the current hint, which starts as the search hint string.
        hint?.also { mSearchField.hint = it }
    }

    fun setText(text: CharSequence?) {
        mSearchField.setText(text)
    }
}
