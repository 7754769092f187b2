/*
 * A card holding a radio button inside a vertical content column, which subclasses extend with
 * their own views. The radio button owns the check state, and isChecked, setChecked and toggle
 * delegate to it. Its change callback goes through onCheckChanged, which copies the state into the
 * model, recolours the card and notifies the listener.
 */
package com.bridezo.pcapandroid.core.ui.component

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.bridezo.pcapandroid.core.ui.PCStyledCardView
import com.bridezo.pcapandroid.core.ui.drawables.RectDrawable
import com.bridezo.pcapandroid.core.ui.dpToPx
import com.bridezo.pcapandroid.core.ui.component.data.CheckableData
import app.helpers.Dimens
import app.helpers.ThemeColors

@SuppressLint("ViewConstructor")
open class PWRadioButtonCardView @JvmOverloads constructor(
    context: Context
) : PCStyledCardView(context), CheckableCardView {
    var model: CheckableData? = null
    private val mRadioButton: PWRadioButtonView
    private var onCheckChangedListener: ((CheckableData?) -> Unit)? = null


    /**
     * Initialized before the init block runs, so buildView can add it. Subclasses then add their
     * views here after the radio button, such as the alert or inner views.
     */
    val pContentView: LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        background = RectDrawable(
            radius,
            ThemeColors.getSubtleTint(),
            0,
            context.dpToPx(2f).toFloat()
        )
        setPadding(
            context.dpToPx(2f).toInt(),
            0,
            context.dpToPx(2f).toInt(),
            Dimens.getDoubleUnit(context)
        )
    }

    init {
        mRadioButton = PWRadioButtonView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                leftMargin = Dimens.getDoubleUnit(context)
                topMargin = Dimens.getDoubleUnit(context)
                rightMargin = Dimens.getDoubleUnit(context)
            }
            // Every radio button change is routed through onCheckChanged, which subclasses
            // override to react to the check state.
            setOnCheckChangedListener { this@PWRadioButtonCardView.onCheckChanged(it) }
        }
        setCardBackgroundColor()
        buildView()
    }

    override fun bind(component: CheckableData) {
        model = component
        mRadioButton.bind(component)
        setCardBackgroundColor()
    }

    /**
     * Checked cards use the getSlateText colour as background and unchecked cards the subtle tint.
     * It is called from init, bind and each check change, so the colour follows the radio button.
     */
    private fun setCardBackgroundColor() {
        useCompatPadding = true
        setCardBackgroundColor(
            if (isChecked) ThemeColors.getSlateText()
            else ThemeColors.getSubtleTint()
        )
    }

    private fun buildView() {
        pContentView.addView(mRadioButton)
        addView(pContentView)
    }

    override fun isChecked(): Boolean {
        return mRadioButton.isChecked
    }

    override fun setChecked(checked: Boolean) {
        mRadioButton.isChecked = checked
    }

    override fun toggle() {
        mRadioButton.toggle()
    }

    /**
     * onCheckChanged reads the listener through this open getter, so a subclass override decides
     * which listener is notified.
     */
    open fun getOnCheckChangedListener(): ((CheckableData?) -> Unit)? {
        return onCheckChangedListener
    }

    override fun setOnCheckChangedListener(l: ((CheckableData?) -> Unit)?) {
        onCheckChangedListener = l
    }

    open fun onCheckChanged(checkable: CheckableData?) {
        model?.isChecked = isChecked
        setCardBackgroundColor()
        // The listener receives the model, which is null before the first bind.
        getOnCheckChangedListener()?.invoke(model)
    }
}
