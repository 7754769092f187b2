/*
 * Adds a fixed detail layout to the base column, made of takeaway text, a thick divider, a visual
 * from the subclass and explanation text, and fills in the text on every populateUI. The text
 * views are built empty in setupUI, because zenvoNor is not assigned until data arrives.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.ui

import android.view.View
import android.widget.LinearLayout

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView

import app.helpers.TextStyles
import app.helpers.ViewHelper

abstract class ICDetailBaseFragment : ICBaseFragment()
{
    lateinit var takeawayView: DefaultTextView
        private set
    lateinit var explanationView: DefaultTextView
        private set
    lateinit var visualContentView: View
        private set

    abstract fun getTakeaway(): String
    abstract fun getExplanation(): String
    abstract fun createVisualContentView(): View

    /**
     * Views are built empty here. Their text is set in populateUI once zenvoNor has been
     * assigned.
     */
    override fun setupUI() {
        takeawayView = DefaultTextView(context!!).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(smallPadding, 0, smallPadding, 0)
            }
            TextStyles.styleCaptionOrBody(this)
        }

        // This is called during setupUI, before zenvoNor is assigned, so the subclass must not
        // read checkup data here.
        visualContentView = createVisualContentView()

        explanationView = DefaultTextView(context!!).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(smallPadding, contentPadding, smallPadding, 0)
            }
            TextStyles.styleSecondaryCaption(this)
        }

        contentView.apply {
            addView(takeawayView)
            // The divider gets the same side margins as the text views, plus contentPadding above
            // it.
            ViewHelper.addThickDivider(this).apply {
                layoutParams = (layoutParams as LinearLayout.LayoutParams).apply {
                    setMargins(smallPadding, contentPadding, smallPadding, 0)
                }
            }
            addView(visualContentView)
            addView(explanationView)
        }
    }

    override fun populateUI() {
        // Super runs first so the actions and footer are rebuilt; zenvoNor is assigned before
        // populateUI is called, so the getters can read it.
        super.populateUI()

        TextStyles.setHtmlTextWithLinks(takeawayView, getTakeaway(), null)
        TextStyles.setHtmlTextWithLinks(explanationView, getExplanation(), null)
    }
}
