/*
 * Lays out a title above a vertical column of PWRadioButtonView rows, one per item of a bound
 * RadioSection. bindModel rebuilds the rows. In a section that is not expanded, checking one row
 * unchecks the rest, which gives single choice. An expanded section allows several rows to be
 * checked. After any check change, updateModelOptions copies each row's state back into the
 * section's items by position, so the row order must match the getRadioItems order.
 */
package app.registration.idproof

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.children
import app.helpers.Dimens
import app.helpers.TextStyles
import com.bridezo.pcapandroid.core.ui.component.PWRadioButtonView
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView

class RadioGroupView(context: Context) : LinearLayout(context) {
    private val titleView: DefaultTextView
    private val optionsContainer: LinearLayout
    private var model: RadioSection? = null

    init {
        // Title
        titleView =
            DefaultTextView(context).apply {
                TextStyles.styleBodyColorAdaptive(this)
                layoutParams =
                    LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT,
                    ).apply {
                        leftMargin = Dimens.getBaseUnit(context)
                    }
            }

        // Options container
        optionsContainer =
            LinearLayout(context).apply {
                orientation = VERTICAL
                layoutParams =
                    LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT,
                    ).apply {
                        leftMargin = Dimens.getBaseUnit(context)
                        bottomMargin = Dimens.getDoubleUnit(context)
                    }
            }

        // Main container
        orientation = VERTICAL
        addView(titleView)
        addView(optionsContainer)
    }

    fun getModel(): RadioSection? = model

    fun bindModel(model: RadioSection) {
        this.model = model

        titleView.text = model.getTitle()
        // Clearing first keeps rows from an earlier bind from piling up when the view is rebound.
        optionsContainer.removeAllViews()

        model.getRadioItems().forEach { option ->
            val radioView =
                PWRadioButtonView(context).apply {
                    layoutParams =
                        LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT,
                        ).apply {
                            topMargin = Dimens.getDoubleUnit(context)
                        }

                    // The listener captures the model passed to this bind, not the `model` field.
                    setOnClickListener {
                        handleOptionClick(model, this, it)
                    }
                }

            radioView.bind(option)

            radioView.setOnCheckChangedListener {
                // A section that is not expanded acts as single choice.
                if (!model.isExpanded()) {
                    if (it != null && it.isChecked) {
                        // Uncheck all other options when one checked
                        optionsContainer.children.forEach { child ->
                            if (child is PWRadioButtonView && child != radioView) {
                                child.isChecked = false
                            }
                        }
                    }
                }
                // This runs in both modes, so the model also sees unchecks done by the loop above.
                updateModelOptions()
            }

            optionsContainer.addView(radioView)
        }
    }

    // A checked option is only unchecked by a click when several options may be checked
    private fun handleOptionClick(
        model: RadioSection,
        clickedView: PWRadioButtonView,
        it: View,
    ) {
        // For example, in single choice, clicking a row that is already checked leaves it checked.
        // In an expanded section, the same click unchecks it.
        if (model.isExpanded() || !clickedView.isChecked) {
            clickedView.toggle()
        }
    }

    private fun updateModelOptions() {
        optionsContainer.children.forEachIndexed { index, view ->
            if (view is PWRadioButtonView) {
                // Child index lines up with item index because bindModel adds only radio rows, in
                // item order. For example, with three options in single choice, checking the
                // second one writes false, true, false to the items.
                val option = model?.getRadioItems()?.get(index)
                option?.isChecked = view.isChecked
            }
        }
    }
}
