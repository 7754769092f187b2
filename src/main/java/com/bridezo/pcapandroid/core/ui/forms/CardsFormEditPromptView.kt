/*
 * Shows one form field as a read-only summary inside a LinearLayout input view. createPromptParts
 * turns the field's parts into a CardsPromptModel (a label, a title and an optional subtitle),
 * using the single-part or multi-part rule. It then picks a layout. A field whose first part has
 * the "account" id gets a plain stack of title and subtitle. Any other field gets a
 * ConstraintLayout in which the label ends at a vertical guideline 138dp from the start, and the
 * title and subtitle sit to the right of it. formFieldAccount builds a field that takes the
 * account layout.
 */
package com.bridezo.pcapandroid.core.ui.forms

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.bridezo.pcapandroid.core.model.Account
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.model.FormFieldPart
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView

import app.core.NumberUtils.cleanNumericInput
import com.bridezo.pcapandroid.core.ui.dpToPxInt

import app.resources.ResourceIds

import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.TextStyles.styleBodyLargeColorToggle
import app.helpers.TextStyles.styleBodySecondaryAdaptive
import app.helpers.TextStyles.styleCaptionColorAdaptive
open class CardsFormEditPromptView(context: Context, prompt: FormField) : FormEditPromptView(context, prompt) {
	data class CardsPromptModel(val label: String,
								val title: String,
								val subtitle: String? = null)

	private val inputViewId: Int = View.generateViewId ()

	/**
	 * With several parts, the title is the empty string and there is no subtitle; only the field
	 * label carries over.
	 */
	open fun createMultiPromptPartModel(prompt: FormField): CardsPromptModel {
		val label: String = prompt.label
		return CardsPromptModel(label, "")
	}

	override fun createPromptInputView(context: Context) {
		inputView = LinearLayout(context).also {
			addView(it, Companion.layoutParams())
		}
	}

	override fun createPromptParts(context: Context) {
		// An empty part list adds nothing; returning here also keeps isAccount from calling
		// first() on an empty list, which would throw.
		if (prompt.parts.isEmpty()) {
			return
		}

		val uiModel = if (prompt.parts.size == 1) {
				createSinglePromptPartModel(prompt)
			} else {
				createMultiPromptPartModel(prompt)
			}

		val view = if (isAccount(prompt.parts))
			promptPartAccountView(context, uiModel)
		else
			promptPartDefaultView(context, uiModel)

		inputView.addView(view)
	}

	/**
	 * The title is chosen in order: a cleaned amount for a numeric "$" part, the display value for
	 * a dropdown, the part name if set, or else the raw value. The subtitle is the value only when
	 * a name is set and the part is not a dropdown. For example, name "Bank A" and value
	 * "Checking" give title "Bank A" and subtitle "Checking". The chosen title must not be null,
	 * or the !! throws.
	 */
	fun createSinglePromptPartModel(prompt: FormField): CardsPromptModel {
		val firstPart = prompt.parts[0]
		val value = if (firstPart.filterForNumbers() && firstPart.formatSymbol == "$") {
				cleanNumericInput(firstPart.value, firstPart.formatPrecision, firstPart.formatSymbol)
			} else if (firstPart.isDropDown) {
				firstPart.displayValue ()
			} else if (!firstPart.name.isNullOrEmpty()) {
				firstPart.name
			} else {
				firstPart.value
            }
		val subtitle = if (!firstPart.name.isNullOrEmpty() && !firstPart.isDropDown)
                firstPart.value
			else
				null

		val label: String = prompt.label
		return CardsPromptModel(label, value!!, subtitle)
	}

	open fun getTitleView(context: Context): DefaultTextView =
			DefaultTextView(context).apply {
				// Each text view gets its own id because ConstraintSet.clone and connect work
				// through child ids.
				id = View.generateViewId ()
				styleBodySecondaryAdaptive (this)
				textAlignment = View.TEXT_ALIGNMENT_TEXT_START
			}

	open fun getSubtitleView(context: Context): DefaultTextView =
			DefaultTextView(context).apply {
				id = View.generateViewId ()
				styleCaptionColorAdaptive (this)
				textAlignment = View.TEXT_ALIGNMENT_TEXT_START
			}

	open fun getLabelView(context: Context): DefaultTextView {
		val doubleUnit = Dimens.getDoubleUnit(context)
		return DefaultTextView(context).apply {
			id = View.generateViewId ()
			styleBodyLargeColorToggle (this)
			gravity = Gravity.END
			textAlignment = View.TEXT_ALIGNMENT_TEXT_END

			// A width of 0 lets the constraints size the label instead of its content; the right
			// margin keeps it off the guideline.
			layoutParams = ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
				rightMargin = doubleUnit
				topMargin = context.dpToPxInt(2)
			}
		}
	}

	fun isAccount(parts: List<FormFieldPart>): Boolean = parts.first().id == ID_ACCOUNT

	/**
	 * Every call gives the container the same per-instance inputViewId.
	 */
	fun promptPartView(context: Context): ConstraintLayout {
		val baseUnit = Dimens.getBaseUnit(context)
		return ConstraintLayout(context).apply {
			id = inputViewId
			layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
			setPadding(0, baseUnit, 0, baseUnit)
		}
	}

	fun promptPartAccountView(context: Context, uiModel: CardsPromptModel): View {
		val baseUnit = Dimens.getBaseUnit(context)
		val titleView = getTitleView(context).apply {
			text = uiModel.title
		}
		// The subtitle view is built only when the model has a subtitle, so a field with no name
		// shows just the title.
		val subtitleView = uiModel.subtitle?.let {
			getSubtitleView(context).apply {
				text = uiModel.subtitle
			}
		}
		return LinearLayout(context).apply {
			layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
			orientation = LinearLayout.VERTICAL
			setPadding(0, baseUnit, 0, baseUnit)
			addView(titleView)
			subtitleView?.let { addView(it) }
		}
	}

	open fun promptPartDefaultView(context: Context, uiModel: CardsPromptModel): View {
		val labelView = getLabelView(context).apply {
				text = uiModel.label
			}
		val titleView = getTitleView(context).apply {
			text = uiModel.title
		}
		val subtitleView = uiModel.subtitle?.let {
			getSubtitleView(context).apply {
				text = uiModel.subtitle
			}
		}
		return promptPartView(context).apply layout@{
			addView(labelView)
			addView(titleView)
			subtitleView?.let { addView(it) }

			val guidelineId = View.generateViewId()
			val constraintSet = ConstraintSet().apply {
				// Cloning copies the current children's parameters, so the connections below add
				// to the label's existing layout params instead of replacing them.
				clone(this@layout)

				// applyTo adds this guideline as a child; both the label's end and the text's
				// start are tied to it.
				create(guidelineId, ConstraintSet.VERTICAL_GUIDELINE)
				setGuidelineBegin(guidelineId, context.dpToPxInt(138))

				connect(labelView.id, ConstraintSet.END, guidelineId, ConstraintSet.START)
				connect(labelView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)

				connect(titleView.id, ConstraintSet.START, guidelineId, ConstraintSet.END)
				connect(titleView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
				connect(titleView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
				// Bias 0 with constrainedWidth keeps short text at the guideline and wraps long
				// text before the parent's end.
				setHorizontalBias(titleView.id, 0f)
				constrainedWidth(titleView.id, true)

				subtitleView?.let {
					connect(it.id, ConstraintSet.START, guidelineId, ConstraintSet.END)
					connect(it.id, ConstraintSet.TOP, titleView.id, ConstraintSet.BOTTOM)
					connect(it.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
					setHorizontalBias(it.id, 0f)
					constrainedWidth(it.id, true)
				}
			}
			constraintSet.applyTo(this)
		}
	}

	companion object {
		private fun layoutParams() = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

		private const val ID_ACCOUNT = "account"

		/**
		 * Builds a required, disabled TEXT field with one part whose id is "account", so isAccount
		 * selects the stacked layout. The part's name is the firm name and its value the account
		 * name, which the single-part rule turns into title and subtitle.
		 */
		fun formFieldAccount(account: Account): FormField = FormField().apply {
			isRequired = true
			label = TextFormatter.getString(ResourceIds.account)

			parts.add(FormFieldPart().apply {
				id = ID_ACCOUNT
				name = account.firmName
				type = "TEXT"
				value = account.name
				isEnabled = false
			})
		}
	}

	/**
	 * Removes the header's padding, so the card summary sits flush with the header.
	 */
	init {
		headerView.setPadding(0, 0, 0, 0)
	}
}
