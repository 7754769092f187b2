/*
 * A vertical card holding, in order: a row with a radio button and a right-hand title, an optional
 * row of two subtitles, a container for an optional form field, and a divider. Check changes from
 * the radio button go through onCheckChanged. It copies the state into the bound model, shows the
 * form field only while the option is checked, and then calls the external listener. bind passes
 * the data to the radio button and, for PWOptionTableRadioButtonData, fills the texts and replaces
 * any earlier form field with a new one built from the data's formField. formFieldDelegate is
 * given only to fields created during bind, so it must be set before bind to reach them.
 */
package com.bridezo.pcapandroid.core.ui.component

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.bridezo.pcapandroid.core.ui.PCDividerView
import com.bridezo.pcapandroid.core.ui.component.data.PWOptionTableRadioButtonData
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView
import com.bridezo.pcapandroid.core.ui.component.data.CheckableData
import app.helpers.Dimens
import app.helpers.TextStyles
import app.helpers.ThemeColors

class PWOptionTableRadioButtonView(context: Context) :
        LinearLayout(context),
        CheckableCardView {
    private val mRadioButton: PWRadioButtonView
    private val mRightTitle: DefaultTextView
    private val mLeftSubtitle: DefaultTextView
    private val mRightSubtitle: DefaultTextView
    private val mSubtitleContainer: LinearLayout
    private val mFormFieldContainer: LinearLayout
    var model: CheckableData? = null
        private set
    /**
     * Set this before bind. Assigning it later does not reach a form field that already exists.
     */
    var formFieldDelegate: FormEditPromptView.FormEditPromptViewDelegate? = null
    var formFieldView: FormEditPromptView? = null
    private var onCheckChangedListener: ((data: CheckableData?) -> Unit)? = null

    fun getOnCheckChangedListener(): ((data: CheckableData?) -> Unit)? = onCheckChangedListener

    /**
     * Reads the state back from the radio button, so the model and the field's visibility always
     * match what the radio button shows.
     */
    private fun onCheckChanged(data: CheckableData?) {
        model?.apply { isChecked = this@PWOptionTableRadioButtonView.isChecked() }
        // The container shows only when a field exists and the option is checked. Unchecking the
        // option hides it again.
        mFormFieldContainer.visibility = if (formFieldView != null && isChecked()) View.VISIBLE else View.GONE
        onCheckChangedListener?.invoke(model)
    }

    override fun bind(component: CheckableData) {
        model = component
        // The radio button is bound for every kind of CheckableData. For other data types, the
        // texts and form field below keep whatever an earlier bind set.
        mRadioButton.bind(component)
        if (component is PWOptionTableRadioButtonData) {
            mRightTitle.text = component.rightTitle
            mLeftSubtitle.text = component.leftSubtitle
            mRightSubtitle.text = component.rightSubtitle
            // The subtitle row is hidden only when both subtitles are null or empty. A single
            // non-empty subtitle keeps the row visible.
            mSubtitleContainer.visibility = if (component.leftSubtitle.isNullOrEmpty() && component.rightSubtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
            // Drops the previous field and hides the container before building a new one. This way
            // a rebind without a formField leaves no field behind, and onCheckChanged keeps the
            // container hidden.
            this.formFieldView?.let {
                mFormFieldContainer.removeView(it)
                mFormFieldContainer.visibility = View.GONE
                this.formFieldView = null
            }
            component.formField?.let { field ->
                this.formFieldView = FormEditPromptView(context, field).apply {
                    setPadding(0, 0, 0, 0)
                    layoutParams = LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT
                    ).apply {
                        // Lines the input text up with the radio label. For example, a label
                        // margin of 40 and an input padding of 8 gives 40 − 16 = 24. The negative
                        // right margin lets the field extend past the container edge by twice its
                        // right padding.
                        leftMargin = mRadioButton.labelStartMargin - inputView.paddingLeft * 2
                        rightMargin = -inputView.paddingRight * 2
                    }
                    this@PWOptionTableRadioButtonView.formFieldDelegate?.let {
                        setDelegate(it)
                    }
                }.also {
                    mFormFieldContainer.addView(it)
                }
                // Visibility follows the radio button's state as it stands after the
                // mRadioButton.bind call above.
                mFormFieldContainer.visibility = if (isChecked()) View.VISIBLE else View.GONE
            }
        }
    }

    override fun isChecked(): Boolean {
        return mRadioButton.isChecked
    }

    override fun setChecked(checked: Boolean) {
        mRadioButton.isChecked = checked
    }

    override fun setOnCheckChangedListener(listener: ((data: CheckableData?) -> Unit)?) {
        onCheckChangedListener = listener
    }

    override fun toggle() {
        mRadioButton.toggle()
    }

    init {
        mRadioButton = PWRadioButtonView(context).apply {
            layoutParams = LayoutParams(
                    0,
                    LayoutParams.WRAP_CONTENT,
                    1.0f
            ).apply {
                rightMargin = Dimens.getBaseUnit(context)
            }
            // Routes the radio button's check changes into this view's onCheckChanged, which keeps
            // the model and the form field in step.
            setOnCheckChangedListener(this@PWOptionTableRadioButtonView::onCheckChanged)
        }
        mRightTitle = DefaultTextView(context).apply {
            TextStyles.styleCaptionNormal(this)
            layoutParams = LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            )
        }
        mLeftSubtitle = DefaultTextView(context).apply {
            TextStyles.styleCaptionNormal(this)
            setTextColor(ThemeColors.getSelectionGreen())
            layoutParams = LayoutParams(
                    0,
                    LayoutParams.WRAP_CONTENT,
                    1.0f
            ).apply {
                // Starts the left subtitle at the radio label's start margin, so it lines up under
                // the label text rather than under the radio circle.
                leftMargin = mRadioButton.labelStartMargin
                rightMargin = Dimens.getBaseUnit(context)
            }
        }
        mRightSubtitle = DefaultTextView(context).apply {
            TextStyles.styleCaptionNormal(this)
            setTextColor(ThemeColors.getSelectionGreen())
            layoutParams = LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            )
        }
        mSubtitleContainer = LinearLayout(context).apply {
            orientation = HORIZONTAL
            layoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = Dimens.getBaseUnit(context)
            }
            visibility = View.GONE
            addView(mLeftSubtitle)
            addView(mRightSubtitle)
        }
        mFormFieldContainer = LinearLayout(context).apply {
            layoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = Dimens.getBaseUnit(context)
            }
            // Starts GONE. Only bind and onCheckChanged make it visible, and only while a form
            // field exists and the option is checked.
            visibility = View.GONE
        }

        orientation = VERTICAL

        // The radio button takes the leftover width through its weight, and the right title
        // follows at its wrapped width.
        val checkable = LinearLayout(context).apply {
            orientation = HORIZONTAL
            layoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            )
        }.also {
            it.addView(mRadioButton)
            it.addView(mRightTitle)
        }

        val divider = PCDividerView(context).apply {
            setStyle(0, ThemeColors.getBorderTintByMode())
            layoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = Dimens.getDoubleUnit(context)
            }
        }

        addView(checkable)
        addView(mSubtitleContainer)
        addView(mFormFieldContainer)
        addView(divider)
    }
}
