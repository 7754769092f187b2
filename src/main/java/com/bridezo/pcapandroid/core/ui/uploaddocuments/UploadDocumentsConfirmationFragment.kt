/*
 * Builds the confirmation screen in code from a single snapshot that its own view model returns
 * while the view is created. onCreate gives the fragment-scoped view model the activity-scoped
 * controller view model, so it is set before getDocumentConfirmationData is called in
 * onCreateView. All content sits in one vertical LinearLayout inside a NestedScrollView. From top
 * to bottom it holds the status alert, the summary header and timestamp, up to four label and
 * value rows, and the upload-another button, whose tap goes to the view model.
 */
package com.bridezo.pcapandroid.core.ui.uploaddocuments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.bridezo.pcapandroid.core.model.NavigationCode
import com.bridezo.pcapandroid.core.ui.component.PWAlertView
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import app.helpers.ButtonUtils
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.getViewDoubleUnit
import app.helpers.getViewUnit
import app.resources.ResourceIds

/**
 * The last upload-documents screen: how the upload went (all files, or which failed and why), then
 * a summary of the document type, the files, the comments, the time and the confirmation number,
 * and a button to upload another document.
 */
class UploadDocumentsConfirmationFragment : BaseFragment() {

    /**
     * Scoped to this fragment, while the controller below is shared by every fragment of the
     * hosting activity that asks for the same class.
     */
    private val mViewModel: UploadDocumentsConfirmationViewModel by viewModels()
    private val mControllerViewModel: UploadDocumentsControllerViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate because the fragment lifecycle runs it before onCreateView, where this
        // view model's data is first read.
        mViewModel.controllerViewModel = mControllerViewModel
    }

    /** A label and its value; nothing for an absent value. */
    private fun addSummaryRow(layout: LinearLayout, label: Int, value: String?) {
        // Null and empty both skip the row entirely: comments of "" add no views, while a
        // confirmation number of "123" adds two, the label and the value.
        if (value.isNullOrEmpty()) {
            return
        }
        // The label gets the default text style and a full double-unit top margin, which separates
        // one row from the row above.
        layout.addView(DefaultTextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                setMargins(getViewDoubleUnit(), getViewDoubleUnit(), getViewDoubleUnit(), 0)
            }
            text = TextFormatter.getString(label)
        })
        // The value sits only a single unit below its label and uses the same style call as the
        // summary header, so each pair reads as a label followed by its value.
        layout.addView(DefaultTextView(context).apply {
            TextStyles.styleBodyLargeBoldRowThird(this)
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                setMargins(getViewDoubleUnit(), getViewUnit(), getViewDoubleUnit(), 0)
            }
            text = value
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The base class's onCreateView is called, but its return value is dropped; rootView,
        // filled at the end, is what gets returned.
        super.onCreateView(inflater, container, savedInstanceState)
        setTitle(ResourceIds.upload_documents_confirmation_navbar_title)

        // Read once: the views below are built from this snapshot and are not redrawn if the view
        // model's data changes later.
        val data = mViewModel.getDocumentConfirmationData()

        val contentLayout = LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            orientation = LinearLayout.VERTICAL
        }

        // The alert comes first in the column, so the outcome of the upload is shown before the
        // summary.
        contentLayout.addView(PWAlertView(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                setMargins(getViewDoubleUnit(), getViewDoubleUnit(), getViewDoubleUnit(), 0)
            }
            bind(data.statusAlertData)
        })

        contentLayout.addView(DefaultTextView(context).apply {
            TextStyles.styleBodyLargeBoldRowThird(this)
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                setMargins(getViewDoubleUnit(), getViewDoubleUnit(), getViewDoubleUnit(), 0)
            }
            text = TextFormatter.getString(ResourceIds.upload_documents_confirmation_summary_card_header)
        })
        contentLayout.addView(DefaultTextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                setMargins(getViewDoubleUnit(), getViewUnit(), getViewDoubleUnit(), 0)
            }
            // The timestamp is added even when empty, unlike the label and value rows below, which
            // drop out.
            text = data.uploadTimestamp
        })
        // The order of these four calls sets the order of the rows; each call adds two views or
        // none.
        addSummaryRow(contentLayout, ResourceIds.upload_documents_confirmation_summary_card_document_type, data.documentType)
        addSummaryRow(contentLayout, ResourceIds.upload_documents_confirmation_summary_card_documents, data.successDocumentNames)
        addSummaryRow(contentLayout, ResourceIds.upload_documents_confirmation_summary_card_comments, data.comments)
        addSummaryRow(contentLayout, ResourceIds.upload_documents_confirmation_summary_card_confirmation_number, data.confirmationNumber)

        // The button is the last view in the column and also has a bottom margin, so it does not
        // touch the scroll view's edge.
        contentLayout.addView(ButtonUtils.createStyledButton(
            context,
            TextFormatter.getString(ResourceIds.upload_documents_confirmation_button_upload_another_document),
            ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE,
            true,
        ).apply {
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                setMargins(getViewDoubleUnit(), getViewDoubleUnit(), getViewDoubleUnit(), getViewDoubleUnit())
            }
            // The fragment only forwards the tap to uploadAnother and does nothing else itself.
            setOnClickListener {
                mViewModel.uploadAnother()
            }
        })

        // The content wraps its height while the scroll view fills the root, so a summary taller
        // than the screen scrolls; NestedScrollView takes a single child, here contentLayout.
        rootView.addView(NestedScrollView(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            addView(contentLayout)
        })
        return rootView
    }

    override fun navigationCodeForScreen(): NavigationCode =
        NavigationCode.AppNavigationScreenUploadDocumentsConfirmation
}
