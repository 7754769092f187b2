package com.bridezo.pcapandroid.pctransfer.ui.accountdetail

import android.content.Context
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.AbsListView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.widget.DocumentPickerView

import app.core.UriUtils

import app.resources2.DrawableIds
import app.resources.ResourceIds

import app.helpers.ButtonUtils
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.UrlOpener
import app.helpers.ViewHelper

import app.helpers.ThemeColors

class TransferAccountDetailsFooterView : LinearLayout, DocumentPickerView.DocumentPickerDelegate, TextStyles.SpanClickListener {
    private val margin = Dimens.getBaseUnit(context)
    private val largeMargin = Dimens.getDoubleUnit(context)

    interface TransferAccountDetailsFooterDelegate {
        fun onNextButtonPressed()
        fun navigateToUrl(urlString: String)
        fun navigateToUploadStatement()
        fun removeDocumentClicked()
    }

    private val checkExampleView: ImageView by lazy {
        ImageView(context).apply {
            setImageResource(DrawableIds.ic_check_image_mobile)
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                setMargins(margin, largeMargin, margin, 0)
            }
        }
    }

    private val documentPickerView: DocumentPickerView by lazy {
        DocumentPickerView(context, statementUri != null, false).apply {
            delegate = this@TransferAccountDetailsFooterView
            // In single-document mode, removing one document leaves the picker empty, which is why
            // removal below clears all documents.
            isSingleDocument = true
            setTitle(null)
            statementUri?.let {
                val fileName = UriUtils.getFileName(it)
                // The selected file's name is inserted into the localized message as the row
                // title.
                val title = String.format(TextFormatter.getResourceString(ResourceIds.transfer_details_selected_statement_message), fileName)
                addDocument(DocumentPickerView.DocumentItem(title, null, it))
            }
            setButtonText(TextFormatter.getResourceString(ResourceIds.transfer_details_select_statement_title))
        }
    }

    private val bankSiteBtn: Button by lazy {
        ButtonUtils.createStyledButton(context, TextFormatter.getResourceText(ResourceIds.transfer_details_bank_site_title), ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT, true).apply {
            ButtonUtils.applyDefaultMargins(this, false, true)
            // Once a statement is chosen, the bank site shortcut is no longer shown.
            visibility = if (statementUri == null) View.VISIBLE else View.GONE
            setOnClickListener { loginUrl?.let { delegate?.navigateToUrl(it) } }
        }
    }

    private val nextButton: Button by lazy {
        ButtonUtils.createStyledButton(context, TextFormatter.getResourceText(ResourceIds.btn_next), ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE, true).apply {
            // Default margins depend on whether the picker sits above this button.
            ButtonUtils.applyDefaultMargins(this, !shouldShowUploadStatement, false)
            // When a statement upload is required, Next stays hidden until a statement has been
            // chosen.
            visibility = if (shouldShowUploadStatement && statementUri == null) View.GONE else View.VISIBLE
            setOnClickListener { delegate?.onNextButtonPressed() }
        }
    }

    private val disclaimerTextView: DefaultTextView by lazy {
        DefaultTextView(context).apply {
            text = TextFormatter.getResourceText(ResourceIds.transfer_ach_authorization_disclaimer)
            TextStyles.highlightClickableSpanDefault(
                this,
                TextFormatter.getResourceString(ResourceIds.transfer_ach_authorization_disclaimer_link_text),
                ThemeColors.getLinkColor(),
                this@TransferAccountDetailsFooterView
            )
            setSmallTextSize()
            setSubtitleTextColor()
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                setMargins(margin, largeMargin, margin, 0)
            }
        }
    }


    constructor(
        context: Context,
        shouldShowCheckAndDisclaimer: Boolean,
        shouldShowUploadStatement: Boolean,
        statementUri: Uri?,
        loginUrl: String?,
        delegate: TransferAccountDetailsFooterDelegate?
    ) : super(context) {
        // These must be assigned before any addView call below, because the lazy child views read
        // them when they are first built.
        this.shouldShowCheckAndDisclaimer = shouldShowCheckAndDisclaimer
        this.shouldShowUploadStatement = shouldShowUploadStatement
        this.statementUri = statementUri
        this.loginUrl = loginUrl
        this.delegate = delegate
        // These are AbsListView params so the footer can be attached to a list view.
        layoutParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT)
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        setPadding(margin, 0, margin, ViewHelper.getSpacing(getContext()))
        // Children are added top to bottom in this order: check image, statement picker, bank site
        // button, next button, disclaimer. A lazy view that is never added is never built.
        if (shouldShowCheckAndDisclaimer) {
            addView(checkExampleView)
        }
        if (shouldShowUploadStatement) {
            addView(documentPickerView)
        }
        // The bank site button is only added for a non-empty login URL, so its click handler does
        // nothing only if the URL is null.
        if (!loginUrl.isNullOrEmpty()) {
            addView(bankSiteBtn)
        }
        addView(nextButton)
        if (shouldShowCheckAndDisclaimer) {
            addView(disclaimerTextView)
        }
    }

    val loginUrl: String?
    var shouldShowCheckAndDisclaimer: Boolean = false

    var shouldShowUploadStatement: Boolean = false

    var statementUri: Uri? = null

    var delegate: TransferAccountDetailsFooterDelegate? = null

    override fun onRemoveDocumentClicked(document: DocumentPickerView.DocumentItem) {
        documentPickerView.removeAllDocuments()
        delegate?.removeDocumentClicked()
    }

    override fun onPickDocumentClicked() {
        delegate?.navigateToUploadStatement()
    }

    /**
     * The anchor and asset come from the clickable disclaimer link span.
     */
    override fun onSpanClicked(anchor: String?, asset: String?) {
        UrlOpener.openWebViewLocked(context, asset, anchor, null, false)
    }
}
