/*
 * Builds a screen where the user writes a message for a roadmap milestone, attaches documents and
 * sends them in a fixed chain. submit starts the spinner, rejects an empty message and posts the
 * message. On success, uploadDocument sends the picked documents one after another. After the last
 * one, updateUserMilestone sets the milestone to IN_PROGRESS, closes the screen and notifies the
 * roadmap refresher. Any failure along the chain goes to handleError, which stops the spinner,
 * re-enables the UI and shows the message in a dialog.
 */
package com.bridezo.pcapandroid.pwfinancialroadmap.ui

import app.analytics2.AnalyticsTracker
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import com.bridezo.pcapandroid.core.model.PCError
import com.bridezo.pcapandroid.core.net.RemoteCallListener
import com.bridezo.pcapandroid.core.ui.defaults.DefaultEditText
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.drawables.RectDrawable
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.core.ui.widget.DocumentPickerView
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar
import com.bridezo.pcapandroid.pwfinancialroadmap.model.UserMilestone
import app.core.UriUtils2
import app.core.ViewUtils2
import app.helpers.ColorPalette
import app.helpers.DateUtils2
import app.helpers.Dimens
import app.helpers.DialogHelper
import app.helpers.EditTextFactory
import app.helpers.FileDownloadTask
import app.helpers.ChartUtils
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.helpers.ViewHelper
import refresh.RoadmapRefresher
import app.resources.ResourceIds
import com.bridezo.pcapandroid.R
import app.roadmap.MilestoneManager
import java.util.Date

/**
 * Open so that subclasses can replace setupUI, createFooterView, handleError or submit; the
 * lateinit view fields are assigned while setupUI builds the hierarchy.
 */
open class FPRequestAdviceWizardFragment : BaseFragment() {
    private lateinit var fDocumentPicker: DocumentPickerView
    lateinit var fLoadingView: PCProgressBar
    private lateinit var fScrollView: ScrollView
    lateinit var messageTitleView: DefaultTextView
    lateinit var headerTextView: DefaultTextView
    lateinit var fMessageInput: DefaultEditText

    private var mHorizontalPadding: Int = 0
    private var mSmallPadding: Int = 0
    private var mInnerPadding: Int = 0
    private var mOutterPadding: Int = 0

    /**
     * Uploads the document at index and, from its completion callback, recurses with index + 1, so
     * uploads run one at a time in list order. With two documents, 0 uploads, then 1, then 2 is
     * past the end and the milestone update runs; with no documents the update runs at once.
     */
    private fun uploadDocument(index: Int) {
        if (fDocumentPicker.documents.isEmpty() || index >= fDocumentPicker.documents.size) {
            updateUserMilestone()
            return
        }

        val item = fDocumentPicker.documents[index] as DocumentPickerView.DocumentItem

        MilestoneManager.getInstance().uploadDocument(retrieveUserMilestoneId(), item.uri, null,
            object : MilestoneManager.UploadDocumentListener {
            override fun onUploadMilestoneDocumentComplete() {
                uploadDocument(index + 1)
            }

            // An error ends the chain: later documents are not sent and the milestone status is
            // left unchanged.
            override fun onUploadMilestoneDocumentError(errorMessage: String) {
                handleError(errorMessage)
            }
        })
    }
    
    /**
     * Builds the document picker section that sits under the message input; an override must still
     * assign fDocumentPicker, since uploadDocument and onActivityResult read it.
     */
    open fun createFooterView(): View {
        val layout = LinearLayout(context)
        val pickDocumentsWidget = DocumentPickerView(requireContext())

        layout.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layout.setPadding(mHorizontalPadding, mInnerPadding, mHorizontalPadding, 0)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER_HORIZONTAL

        pickDocumentsWidget.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        pickDocumentsWidget.setTitle(TextFormatter.getString(ResourceIds.financial_roadmap_request_advice_upload_msg))
        pickDocumentsWidget.setButtonText(TextFormatter.getString(ResourceIds.employer_plan_analysis_select_file))
        pickDocumentsWidget.delegate = object : DocumentPickerView.DocumentPickerDelegate {
            override fun onPickDocumentClicked() {
                // 10200: request code of the document picker
                startActivityForResult(UriUtils2.createOpenDocumentIntent(FileDownloadTask.FileType.getAllMimeTypes()), 10200)
            }

            override fun onRemoveDocumentClicked(file: DocumentPickerView.DocumentItem) {
                fDocumentPicker.removeDocument(file)
            }
        }

        layout.addView(pickDocumentsWidget)
        fDocumentPicker = pickDocumentsWidget

        return layout;
    }

    /**
     * This is the shared failure path for validation, message, upload and status errors, and it
     * undoes what submit did to the spinner and the UI before showing the message.
     */
    open fun handleError(erroeMessage: String) {
        fLoadingView.animate(false)
        setUIElementsEnabled(true)
        DialogHelper.showSignOutDialog(context, erroeMessage, false)
    }

    /**
     * Only a successful result for request code 10200 with a non-null Uri adds a document; every
     * other result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {
            10200 -> {
                if (data != null) {
                    // User Selected a file
                    val uri = data.data
                    if (uri != null) {
                        // Record an item into the picker
                        val updatedDate = UriUtils2.getLastModified(uri)
                        val fileName = UriUtils2.getFileName(uri)
                        val formattedDate = DateUtils2.formatLocalDate(Date(updatedDate!!))

                        val item = DocumentPickerView.DocumentItem(fileName, formattedDate, uri)

                        fDocumentPicker.addDocument(item)
                        // Posted so that the scroll runs after the new item is laid out;
                        // ScrollView clamps the offset to its content while moving down toward the
                        // added item.
                        fScrollView.post {
                            fScrollView.scrollTo(0, fScrollView.height)
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val context = requireContext()
        // Every padding except the outer one is a multiple of one base unit, so a base unit of 8
        // px gives small 8, horizontal 16 and inner 24. Fragments run onCreate before
        // onCreateView, so these values are set before setupUI reads them.
        mSmallPadding = Dimens.getBaseUnit(context)
        mHorizontalPadding = mSmallPadding * 2
        mInnerPadding = mSmallPadding * 3
        mOutterPadding = ViewHelper.getSpacing(context)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The Done item, handled in onOptionsItemSelected, is what triggers submit.
        val saveButton = menu.add(0, R.id.menu_accept, Menu.CATEGORY_CONTAINER, TextFormatter.getText(ResourceIds.btn_done))
        saveButton.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Tracks the modal each time its view is created, then builds the whole hierarchy in
        // setupUI.
        AnalyticsTracker.trackEventWithSource(context, "Request Advice Modal", "Request Advice Modal", null)
        return setupUI()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.menu_accept -> submit()
            else -> return super.onOptionsItemSelected(item)
        }
        // Returns true for the Done item; other ids are handled by the base class.
        return true
    }

    /**
     * Stacks the form column and a centered spinner in a FrameLayout, wraps that in a ScrollView
     * and returns the ScrollView as the fragment's root view.
     */
    open fun setupUI(): View? {
        setTitle(TextFormatter.getText(ResourceIds.financial_roadmap_request_advice_title))

        val parentView = FrameLayout(requireContext())
        parentView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        val layout = LinearLayout(context)
        layout.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER_HORIZONTAL

        parentView.addView(layout)

        val loadingView = PCProgressBar(context)
        val params = FrameLayout.LayoutParams(150, 150)
        params.gravity = Gravity.CENTER
        loadingView.layoutParams = params
        // The spinner starts stopped; submit starts it, and handleError or a successful status
        // update stops it.
        loadingView.animate(false)

        fLoadingView = loadingView
        parentView.addView(fLoadingView)

        val header = DefaultTextView(context)
        header.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        header.text = TextFormatter.getString(ResourceIds.financial_roadmap_request_advice_header)
        TextStyles.styleSecondaryCaption(header)
        header.setPadding(mHorizontalPadding, mInnerPadding, mHorizontalPadding, 0)
        headerTextView = header
        layout.addView(headerTextView)

        val message = DefaultTextView(context)
        message.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        message.text = TextFormatter.getString(ResourceIds.text_body)
        TextStyles.styleCaptionAdaptiveBottom(message)
        message.setPadding(mHorizontalPadding, mInnerPadding, mHorizontalPadding, 0)
        messageTitleView = message
        layout.addView(messageTitleView)

        // Message Body
        val messageInputView = EditTextFactory.createEditText(context, InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_CLASS_TEXT, "")
        // The input is half the chart height tall, with a top margin of half the small padding (4
        // px for a base unit of 8) and equal left and right margins.
        val messageInputParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ChartUtils.getChartHeight(messageInputView.context) / 2)
        messageInputParams.topMargin = mSmallPadding / 2
        messageInputParams.leftMargin = mHorizontalPadding
        messageInputParams.rightMargin = messageInputParams.leftMargin
        messageInputView.layoutParams = messageInputParams
        messageInputView.setPadding(mSmallPadding, mSmallPadding, mSmallPadding, mSmallPadding)
        messageInputView.gravity = Gravity.TOP
        messageInputView.background = RectDrawable(ThemeColors.getSubtleTint(), ColorPalette.getTitleColor(), ViewUtils2.dpToPxInt(activity, 1).toFloat())

        fMessageInput = messageInputView
        layout.addView(fMessageInput)

        // Added last so that the picker sits below the message input.
        layout.addView(createFooterView())

        val scrollView = ScrollView(requireContext())
        scrollView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        scrollView.addView(parentView)
        fScrollView = scrollView

        return scrollView;
    }

    /**
     * Disables the UI before validating, so an empty message has to go through handleError to undo
     * that. TextUtils.isEmpty rejects only an empty string, so a message made of spaces is still
     * sent.
     */
    open fun submit() {
        fLoadingView.animate(true)
        setUIElementsEnabled(false)

        if (TextUtils.isEmpty(fMessageInput.text.toString())) {
            val errorMessage = TextFormatter.formatResourceString(ResourceIds.form_error, TextFormatter.getString(ResourceIds.text_body))
            handleError(errorMessage)
            return
        }

        MilestoneManager.getInstance().submitMilestoneMessage(retrieveUserMilestoneId(), fMessageInput.text.toString(),
        object : RemoteCallListener {
            override fun onRemoteCallError(errorCode: Int, errorResponse: String, errors: MutableList<PCError>?) {
                handleError(errorResponse);
            }
            override fun onRemoteCallComplete(response: Any?) {
                // Document uploads begin only after the message call completes.
                uploadDocument(0)
            }
        })
    }

    /**
     * Final step of the chain, reached from uploadDocument once every document is sent or when
     * there are none.
     */
    private fun updateUserMilestone() {
        // Update UserMilestone
        MilestoneManager.getInstance().updateMilestoneStatus(retrieveUserMilestoneId(), "IN_PROGRESS",
        object : MilestoneManager.UpdateMilestoneListener {
            override fun onUpdateUserMilestoneListenerComplete(response: UserMilestone?) {
                fLoadingView.animate(false)
                setUIElementsEnabled(true)

                // On success the screen closes and the roadmap refresher is told that the
                // milestone changed.
                goBack()
                RoadmapRefresher.notifyUpdated(context)
            }

            override fun onUpdateUserMilestoneListenerError(errors: MutableList<PCError>?, errorMessage: String) {
                handleError(errorMessage)
            }
        })
    }
}
