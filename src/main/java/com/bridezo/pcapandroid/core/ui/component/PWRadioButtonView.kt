/*
 * A horizontal row that pairs a non-clickable radio button with a link-capable label and
 * implements CheckableCardView. A tap on the row calls toggle, which flips the radio button. The
 * button's checked-change callback then writes the new state into the bound model and passes the
 * model to the registered listener. bind sets the title and label style from an OptionItem and
 * syncs the check state with the listener detached, so a rebind never reports a change.
 * labelStartMargin gives the offset at which the label text starts, so callers can align other
 * content with it.
 */
package com.bridezo.pcapandroid.core.ui.component

import android.content.Context
import android.text.method.LinkMovementMethod
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.component.data.CheckableData
import com.bridezo.pcapandroid.core.ui.component.data.OptionItem
import app.helpers.Dimens
import app.helpers.ResourceIds
import app.helpers.TextStyles
import app.resources2.DrawableIds

class PWRadioButtonView(context: Context) : LinearLayout(context), CheckableCardView {
    private val mRadioButton: AppCompatRadioButton
    private val mLabelView: DefaultTextView
    private var onCheckChangedListener: ((CheckableData?) -> Unit)? = null
    var model: CheckableData? = null
        private set
    /**
     * Width of the radio_selector drawable plus the label's left margin, with either part counting
     * as 0 when missing; e.g. a 48 px drawable and an 8 px margin give 56.
     */
    val labelStartMargin: Int
        get() = (ContextCompat.getDrawable(context, DrawableIds.radio_selector)?.intrinsicWidth ?: 0) + (((mLabelView.layoutParams as? MarginLayoutParams)?.leftMargin) ?: 0)

    init {
        mRadioButton = PWStyledRadioButtonView(context).also {
            it.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // Every change to the button's state, including those made by toggle and setChecked,
            // goes through onCheckChanged.
            it.setOnCheckedChangeListener { button, isChecked -> onCheckChanged(button, isChecked) }
            // The button is not clickable, so taps on it do not change it directly and state
            // changes come from the row's click handler.
            it.isClickable = false
        }

        mLabelView = DefaultTextView(context).also {
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.leftMargin = Dimens.getBaseUnit(context)
            it.isClickable = true
            // The label is clickable and uses LinkMovementMethod, so link spans in the title react
            // to taps.
            it.movementMethod = LinkMovementMethod.getInstance()
            it.layoutParams = layoutParams
        }

        orientation = HORIZONTAL
        // Default label style until bind supplies a type.
        styleLabelFor(OptionItem.RadioButtonType.NORMAL)

        this.setOnClickListener {
            // toggle flips the state directly, so a second tap on a checked row unchecks it.
            this.toggle()
        }

        addView(mRadioButton)
        addView(mLabelView)
    }

    override fun bind(component: CheckableData) {
        this.model = component

        if (component is OptionItem) {
            mLabelView.text = component.title
            styleLabelFor(component.type)
        }

        // Only OptionItem data updates the label, but any CheckableData sets the check state.
        setCheckedWithoutNotifyingListener(component.isChecked)
    }

    private fun setCheckedWithoutNotifyingListener(checked: Boolean) {
        onCheckChangedListener.let {
            // The button's own callback still writes the same value into model, but the outer
            // listener is null at that moment, so the adapter is not called back during binding.
            setOnCheckChangedListener(null)
            mRadioButton.isChecked = checked
            setOnCheckChangedListener(it)
        }
    }

    private fun styleLabelFor(type: OptionItem.RadioButtonType) {
        when (type) {
            OptionItem.RadioButtonType.SMALL -> styleSmallLabel()
            OptionItem.RadioButtonType.NORMAL -> styleNormalLabel()
            OptionItem.RadioButtonType.STRONG -> styleStrongLabel()
            OptionItem.RadioButtonType.LARGE_STRONG -> styleLargeStrongLabel()
        }
    }

    private fun styleLargeStrongLabel() {
        TextStyles.styleSubtitleBold(mLabelView)
    }

    private fun styleNormalLabel() {
        TextStyles.styleCaptionNormal(mLabelView)
    }

    private fun styleSmallLabel() {
        TextStyles.styleCaptionOrBodyAlt(mLabelView)
    }

    private fun styleStrongLabel() {
        TextStyles.styleBodyLargeBoldSimple(mLabelView)
    }

    private fun onCheckChanged(button: CompoundButton, isChecked: Boolean) {
        // The model is updated before the listener runs, so the listener sees the new isChecked.
        model?.isChecked = isChecked

        onCheckChangedListener?.let { onCheckChangedListener ->
            onCheckChangedListener(model)
        }
    }

    fun getOnCheckChangedListener(): ((CheckableData?) -> Unit)? {
        return onCheckChangedListener
    }

    override fun isChecked(): Boolean {
        return mRadioButton.isChecked
    }

    override fun setChecked(checked: Boolean) {
        mRadioButton.isChecked = checked
    }

    override fun setOnCheckChangedListener(onCheckChangedListener: ((CheckableData?) -> Unit)?) {
        this.onCheckChangedListener = onCheckChangedListener
    }

    override fun toggle() {
        // Direct assignment skips the radio button's click handling, which on its own could only
        // check it and never uncheck it.
        mRadioButton.isChecked = !mRadioButton.isChecked
    }

    class PWStyledRadioButtonView(context: Context) : AppCompatRadioButton(context) {
        init {
            // Uses the same radio_selector drawable whose intrinsic width labelStartMargin
            // measures.
            setButtonDrawable(ResourceIds.identity(DrawableIds.radio_selector))
        }
    }
}
