/*
 * A vertical panel for choosing documents, holding an optional disclaimer, an optional title, an
 * automatic retrieval status row, the list of chosen documents and a select button, added in that
 * order. Callers change documents through addDocument, setDocuments and the remove methods, and
 * each of these rebuilds the rows through refreshDocumentList. Clicks go to delegate: the select
 * button calls onPickDocumentClicked, and each row's close button calls onRemoveDocumentClicked
 * without removing anything itself. isSingleDocument limits the list to one document.
 */
package com.bridezo.pcapandroid.core.ui.widget

import android.content.Context
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.helpers.ButtonUtils
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ViewHelper
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.ui.PCDisclaimerView
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView

open class DocumentPickerView(
    context: Context,
    useDefaultButtonStyle : Boolean = false,
    includeButtonMargins : Boolean = true
) : LinearLayout(context) {
    private lateinit var titleView: TextView
    private lateinit var disclaimerView: PCDisclaimerView
    private lateinit var documentLayout: ViewGroup
    private lateinit var selectButton: Button
    private lateinit var automaticRetrievalTitle: DefaultTextView
    private lateinit var automaticRetrievalLoader: PCLoaderView
    private lateinit var automaticRetrievalView: ViewGroup

    /**
     * The select button reads it at click time, but each row copies it only when built, so a
     * delegate set after documents were added reaches existing rows only after the next refresh.
     */
    var delegate: DocumentPickerDelegate? = null
    /**
     * Public and mutable; direct changes show only after one of the methods below refreshes the
     * rows.
     */
    val documents = mutableListOf<DocumentItem>()
    /**
     * When true, addDocument replaces the current document and setDocuments keeps only the first
     * item.
     */
    var isSingleDocument = false

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL

        disclaimerView = PCDisclaimerView(context).apply {
            layoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                val margin = Dimens.getBaseUnit(context)
                bottomMargin = margin
            }
            visibility = View.GONE
        }
        titleView = DefaultTextView(context).apply {
            layoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { bottomMargin = Dimens.getBaseUnit(context) }
            TextStyles.styleBodyDefault(this)
            visibility = View.GONE
        }
        // Starts hidden; showAutomaticRetrievalMessage decides whether it shows.
        automaticRetrievalLoader = PCLoaderView(context, true).apply {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT).apply { rightMargin = Dimens.getBaseUnit(context) }
            visibility = View.GONE
            displayLoader(true)

        }
        automaticRetrievalTitle = DefaultTextView(context).apply {
            setSmallTextSize()
        }
        automaticRetrievalView = LinearLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            orientation = HORIZONTAL
            visibility = View.GONE
            addView(automaticRetrievalLoader)
            addView(automaticRetrievalTitle)
        }

        documentLayout = LinearLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            orientation = VERTICAL
            visibility = View.GONE
        }
        selectButton = ButtonUtils.createStyledButton(context, TextFormatter.getString(ResourceIds.select), if (useDefaultButtonStyle) ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT else ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE, true).apply {
            ButtonUtils.applyMargins(this, false, includeButtonMargins)
            setOnClickListener { delegate?.onPickDocumentClicked() }
        }

        addView(disclaimerView)
        addView(titleView)
        addView(automaticRetrievalView)
        addView(documentLayout)
        addView(selectButton)
    }

    /**
     * Rebuilds one row plus a divider for every document. When the list is empty it only hides the
     * layout, and the old rows stay in place, unseen, until the next non-empty refresh clears
     * them.
     */
    private fun refreshDocumentList() {
        val listView = documentLayout
        if (documents.isEmpty()) {
            listView.visibility = View.GONE
            return
        }
        listView.removeAllViews()
        listView.visibility = View.VISIBLE
        for (document in documents) {
            listView.addView(makeListItem(document))
            ViewHelper.addDefaultDivider(documentLayout)
        }
    }

    /**
     * With isSingleDocument, adding B after A leaves only B.
     */
    fun addDocument(document: DocumentItem) {
        if (isSingleDocument) {
            documents.clear()
        }
        documents.add(document)
        refreshDocumentList()
    }

    /**
     * Open so subclasses can supply their own row view; the default row receives the delegate as
     * it is at this moment.
     */
    open fun makeListItem(document: DocumentItem): View {
        return DocumentPickerListItem(context).apply {
            layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            val halfB = Dimens.getHalfUnit(context)
            setPadding(0, halfB, 0, Dimens.getHalfUnit(context))
            this.document = document
            delegate = this@DocumentPickerView.delegate
        }
    }

    fun removeAllDocuments() {
        documents.clear()
        refreshDocumentList()
    }

    fun removeDocument(document: DocumentItem) {
        documents.remove(document)
        refreshDocumentList()
    }

    /**
     * index must lie within documents, or removeAt throws IndexOutOfBoundsException.
     */
    fun removeDocumentAt(index: Int) {
        documents.removeAt(index)
        refreshDocumentList()
    }

    /**
     * Copies the items, so later changes to list do not affect this view; with isSingleDocument
     * only list[0] is kept.
     */
    fun setDocuments(list: MutableList<DocumentItem>) {
        documents.clear()
        if (!list.isEmpty()) {
            if (isSingleDocument) {
                documents.add(list[0])
            } else {
                documents.addAll(list)
            }

        }
        refreshDocumentList()
    }

    fun setTitle(title : String?) {
        // A null or empty title hides the view so it takes no space.
        titleView?.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        titleView?.text = title
    }

    fun getTitle(): String? {
        return titleView?.text?.toString()
    }

    /**
     * The row shows even when showLoader is false, since that flag hides only the spinner.
     */
    fun showAutomaticRetrievalMessage(message: String, showLoader: Boolean ) {
        automaticRetrievalLoader.visibility = if (showLoader) View.VISIBLE else View.GONE
        automaticRetrievalView.visibility = View.VISIBLE
        automaticRetrievalTitle.text = message
    }

    fun showDisclaimer(text: String) {
        disclaimerView.populate(0xFFFFCB1F.toInt(), text)
        // The disclaimer stays visible until hideDisclaimer, which hides it without clearing its
        // content.
        disclaimerView.visibility = View.VISIBLE
    }

    fun showDisclaimerWithoutBorder(text: String) {
        // 0xFFFFFFFF white
        disclaimerView.populateWithoutBorder(0xFFFFFFFF.toInt(), 0xFFFFCB1F.toInt(), text)
        disclaimerView.visibility = View.VISIBLE
    }

    fun hideAutomaticRetrievalMessage() {
        automaticRetrievalView.visibility = View.GONE
    }

    fun hideDisclaimer() {
        disclaimerView.visibility = View.GONE
    }

    fun setButtonText(text: String?) {
        selectButton?.text = text
    }

    fun getButtonText(): String? {
        return selectButton?.text?.toString()

    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE.
     */
    fun setButtonVisibility(visibility: Int) {
        selectButton?.visibility = visibility
    }

    fun getButtonVisibility(): Int {
        return selectButton.visibility
    }

    /**
     * Not a data class, so items are compared by identity, and removeDocument needs the same
     * instance that was added.
     */
    class DocumentItem(var title: String?, var subTitle: String?, var uri: Uri)

    interface DocumentPickerDelegate {
        fun onPickDocumentClicked()
        fun onRemoveDocumentClicked(document: DocumentItem)
    }
}
