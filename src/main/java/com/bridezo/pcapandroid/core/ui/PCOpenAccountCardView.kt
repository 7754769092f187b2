/*
 * Builds a fixed vertical stack of seven children in init and fills the texts through bind. The
 * button's click and the two link texts are wired by separate bind methods, so they can run before
 * or after bind.
 */
package com.bridezo.pcapandroid.core.ui

import android.content.Context
import android.graphics.Typeface
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.resources.ResourceIds

/**
 * Card offering one product to open: its name and subtitle, a features heading over bullet points,
 * a button labelled with the phone number (or the open-account label), and up to two "learn more"
 * links.
 */
class PCOpenAccountCardView(context: Context) : LinearLayout(context) {
    /**
     * Passing the view's current typeface keeps its font family and only adds bold.
     */
    private val titleView = AppCompatTextView(context).apply { setTypeface(typeface, Typeface.BOLD) }
    private val subtitleView = AppCompatTextView(context)
    private val featuresTitleView = AppCompatTextView(context).apply { setTypeface(typeface, Typeface.BOLD) }
    private val bulletsView = LinearLayout(context).apply { orientation = VERTICAL }
    private val button = Button(context)
    /**
     * The link texts stay GONE, taking no space, until bindClickableText shows them.
     */
    private val clickableText1 = AppCompatTextView(context).apply { visibility = GONE }
    private val clickableText2 = AppCompatTextView(context).apply { visibility = GONE }

    init {
        orientation = VERTICAL
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        setPadding(padding, padding, padding, padding)
        listOf(titleView, subtitleView, featuresTitleView, bulletsView, button, clickableText1, clickableText2).forEach { addView(it) }
    }

    fun bind(title: String?, subtitle: String?, featuresTitle: String?, bulletPoints: List<String>, phoneNumber: String?) {
        titleView.text = title
        subtitleView.text = subtitle
        featuresTitleView.text = featuresTitle
        // Old bullets are removed first, so calling bind again replaces the list; an empty list
        // leaves no bullets.
        bulletsView.removeAllViews()
        bulletPoints.forEach { point ->
            bulletsView.addView(AppCompatTextView(context).apply { text = "\u2022 $point" })
        }
        // Only null falls back to the open_account_type string formatted with the title; an empty
        // phone number gives an empty button label.
        button.text = phoneNumber ?: TextFormatter.getResourceString(ResourceIds.open_account_type, title)
    }

    fun bindButtonOnClick(onClick: () -> Unit) {
        button.setOnClickListener { onClick() }
    }

    fun bindClickableText1(text: String, url: String, listener: TextStyles.SpanClickListener) {
        bindClickableText(clickableText1, text, url, listener)
    }

    fun bindClickableText2(text: String, url: String, listener: TextStyles.SpanClickListener) {
        bindClickableText(clickableText2, text, url, listener)
    }

    private fun bindClickableText(view: AppCompatTextView, text: String, url: String, listener: TextStyles.SpanClickListener) {
        view.text = text
        // LinkMovementMethod is what lets a TextView pass taps to clickable spans in its text.
        view.movementMethod = LinkMovementMethod.getInstance()
        TextStyles.highlightClickableSpanDefault(view, text, url, listener)
        view.visibility = VISIBLE
    }
}
