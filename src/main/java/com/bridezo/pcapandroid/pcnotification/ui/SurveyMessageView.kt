/*
 * Adds a survey question to a user-message view. questionView is placed in the scrolling content
 * below the summary, and the actions are re-anchored below it. Setting currentQuestionIndex loads
 * that form field, but only if its first part is a drop-down. Its valid values become radio rows,
 * and a tap on one stores the value in the part and moves the single check mark. Any action button
 * marks the survey submitted before the delegate is told.
 */
package com.bridezo.pcapandroid.pcnotification.ui

import android.content.Context
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.view.ViewCompat
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.ui.messages.ActionButton
import com.bridezo.pcapandroid.core.ui.widget.RadioButtonListItem
import com.bridezo.pcapandroid.pcnotification.model.UserMessage
import app.helpers.ButtonUtils

class SurveyMessageView (
        context: Context,
        userMessage: UserMessage,
) : UserMessageView(context, userMessage) {

    /**
     * Holds the checked row so the next tap can uncheck it; it is cleared on every question load.
     */
    private var selectedView: RadioButtonListItem? = null

    val formFieldQuestions = userMessage.getFormFieldQuestions()

    /**
     * Only action clicks set this, and nothing resets it to false.
     */
    var isSurveySubmitted = false
        private set

    private val questionView = FrameLayout(context).also { questionView ->
        questionView.id = ViewCompat.generateViewId()
        questionView.setPadding(0, verticalPadding,0, 0)
        questionView.layoutParams = RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).also { params ->
            params.addRule(RelativeLayout.BELOW, summaryView.id)
        }
        // The BELOW rule for actionsLayout is added only when its params are RelativeLayout
        // params; otherwise it is skipped without error.
        scrollingContentLayout.addView(questionView, questionView.layoutParams)
        (actionsLayout.layoutParams as? RelativeLayout.LayoutParams)?.addRule(RelativeLayout.BELOW, questionView.id)
    }

    /**
     * A null or out-of-range index is stored but loads nothing. For example, index 5 with two
     * questions gives getOrNull null, and the previous options stay on screen.
     */
    private var currentQuestionIndex: Int? = null
        set(value) {
            field = value
            value?.let { index ->
                formFieldQuestions?.let { questions ->
                    questions.getOrNull(index)?.also {
                        loadQuestion(it)
                    }
                }
            }
        }

    /**
     * This must stay after the questionView and formFieldQuestions declarations, because
     * initializers run in order and loadQuestion uses both.
     */
    init {
        currentQuestionIndex = 0
    }

    private fun loadQuestion(field: FormField) {
        // Only part 0 is read; a field with no parts changes nothing.
        field.parts?.getOrNull(0)?.let { fieldPart ->
            if (!fieldPart.isDropDown) {
                // Returning here happens before the clear, so a non-drop-down question leaves the
                // earlier options showing.
                return
            }
            // selectedView is reset together with the views, so a tap never tries to uncheck a row
            // that is no longer shown.
            questionView.removeAllViews()
            selectedView = null
            val optionsLayout = LinearLayout(context)
            optionsLayout.orientation = LinearLayout.VERTICAL
            (fieldPart.validValues ?: ArrayList(0)).forEach { item ->
                val listView = RadioButtonListItem(optionsLayout.context).also { listItem ->
                    listItem.setData(item, null)
                    listItem.setSingleLineTitle(false)
                    listItem.setOnClickListener {
                        // fieldPart.value changes only on a tap; if nothing is tapped, the part
                        // keeps its prior value.
                        fieldPart.value = item
                        selectedView?.setChecked(false)
                        // If the clicked view is not a RadioButtonListItem, selectedView becomes
                        // null and nothing is checked.
                        selectedView = (it as? RadioButtonListItem)?.also {
                            it.setChecked(true)
                        }
                    }
                }

                // layout
                val params = RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
                )
                optionsLayout.addView(listView, params)
            }
            questionView.addView(optionsLayout, RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
            ))
        }
    }

    /**
     * Only the first action gets the positive style. For example, actions [Submit, Later] make
     * Submit positive and Later default.
     */
    override fun addActionButtons() {
        userMessage.action?.forEachIndexed { index, action ->
            addAction(
                    action.label,
                    null,
                    index,
                    when (index) {
                        0 -> ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE
                        else -> ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT
                    })  {
                // This is set before the delegate call, so the delegate already sees true,
                // whichever action was tapped.
                isSurveySubmitted = true
                delegate?.onUserMessageViewActionClick(action.label, it as ActionButton)
            }
        }
    }
}
