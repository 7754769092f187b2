package com.bridezo.pcapandroid.ui.financialroadmap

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
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import cd.DensityUtils
import cd.FileUtils
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.model.PCError
import com.bridezo.pcapandroid.core.net.RemoteCallListener
import com.bridezo.pcapandroid.core.ui.defaults.DefaultEditText
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.drawables.RectDrawable
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.core.ui.widget.DocumentPickerView
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar
import com.bridezo.pcapandroid.manager.PlanningHistoryManager
import com.bridezo.pcapandroid.model.financialplanning.UserMilestone
import java.util.Date
import mb.MilestoneNotifier
import app.analytics2.AnalyticsTracker
import app.helpers.ColorPalette
import ub.ColorResources
import ub.DateFormatter
import ub.DefaultPaddingProvider
import app.helpers.DialogHelper
import ub.DimensionUtils
import ub.FileChooserIntents
import ub.ScreenMetrics
import ub.StringResources
import ub.ViewFactory
import ub.ViewStyler

/**
 * Modal that sends a message with optional documents for the milestone from
 * retrieveUserMilestoneId, then marks that milestone IN_PROGRESS and goes back.
 */
open class FPRequestAdviceWizardFragment : BaseFragment() {

    // Title View that shows the header of the modal
    lateinit var headerTextView: DefaultTextView

    // Title View that shows the title of the edit text section of the modal
    lateinit var messageTitleView: DefaultTextView

    // Input used to retrieve the users message
    lateinit var fMessageInput: DefaultEditText

    // View used to upload and remove milestone documents
    private lateinit var fDocumentPicker: DocumentPickerView

    // Loading view that shows while loading the data or submit
    lateinit var fLoadingView: PCProgressBar

    // Main scroll view allows the user to see all of the content of the modal
    private lateinit var fScrollView: ScrollView

    //
    // Padding sizes used when laying out the views
    //
    private var mSmallPadding = 0
    private var mHorizontalPadding = 0
    private var mInnerPadding = 0
    private var mOutterPadding = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Load all of the padding sizes
        val context = requireContext()
        mSmallPadding = DefaultPaddingProvider.getPadding(context)
        // All paddings derive from one base value: a base of 8 gives 16 horizontal and 24 inner.
        mHorizontalPadding = mSmallPadding * 2
        mInnerPadding = mSmallPadding * 3
        mOutterPadding = DimensionUtils.getOuterPadding(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The screen view is tracked each time the view is created, not only once per fragment.
        AnalyticsTracker.trackScreenView(context, "Request Advice Modal", "Request Advice Modal", null)
        return setupUI()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Call the super
        super.onCreateOptionsMenu(menu, inflater)

        // Add the done menu item
        menu.add(Menu.NONE, R.id.menu_accept, Menu.CATEGORY_CONTAINER, StringResources.getText(R.string.btn_done)).setShowAsAction(
            MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Done is the only item handled here, and it starts submit.
        if (item.itemId == R.id.menu_accept) {
            // Submit the values
            submit()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    //
    // This handles all of the setup of the modal, all of the views used are programmatically added to the layout
    //
    open fun setupUI(): View {
        // Set title of the modal
        title = StringResources.getText(R.string.financial_roadmap_request_advice_title)

        // Setup the main layout and all child views
        val layout = FrameLayout(requireContext())
        layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        val holderLayout = LinearLayout(context)
        holderLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        holderLayout.orientation = LinearLayout.VERTICAL
        holderLayout.gravity = Gravity.CENTER_HORIZONTAL
        layout.addView(holderLayout)

        fLoadingView = PCProgressBar(context)
        // Size is in raw pixels, so it does not scale with screen density.
        val params = FrameLayout.LayoutParams(150, 150)
        params.gravity = Gravity.CENTER
        fLoadingView.layoutParams = params
        fLoadingView.animate(false)
        layout.addView(fLoadingView)

        headerTextView = DefaultTextView(context)
        headerTextView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        headerTextView.text = StringResources.getString(R.string.financial_roadmap_request_advice_header)
        ViewStyler.styleHeader(headerTextView)
        headerTextView.setPadding(mHorizontalPadding, mInnerPadding, mHorizontalPadding, 0)
        holderLayout.addView(headerTextView)

        messageTitleView = DefaultTextView(context)
        messageTitleView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        messageTitleView.text = StringResources.getString(R.string.text_body)
        ViewStyler.styleBody(messageTitleView)
        messageTitleView.setPadding(mHorizontalPadding, mInnerPadding, mHorizontalPadding, 0)
        holderLayout.addView(messageTitleView)

        // Multiline input, half the screen tall
        val multiLine = ViewFactory.createEditText(
            context,
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE,
            ""
        )
        // Height is half the screen height, measured once when the view is built.
        val editTextParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenMetrics.getScreenHeight(multiLine.context) / 2)
        editTextParams.topMargin = mSmallPadding / 2
        editTextParams.leftMargin = mHorizontalPadding
        editTextParams.rightMargin = mHorizontalPadding
        multiLine.layoutParams = editTextParams
        multiLine.setPadding(mSmallPadding, mSmallPadding, mSmallPadding, mSmallPadding)
        multiLine.gravity = Gravity.TOP
        multiLine.background = RectDrawable(ColorPalette.getBackgroundColor(), ColorResources.getBorderColor(), DensityUtils.dpToPx(activity, 1))
        fMessageInput = multiLine
        holderLayout.addView(fMessageInput)

        holderLayout.addView(createFooterView())
        val scrollView = ScrollView(requireContext())
        scrollView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The frame sits inside the scroll view together with the loading indicator, so the
        // indicator is centered on the content and scrolls with it.
        scrollView.addView(layout)
        fScrollView = scrollView
        return scrollView
    }

    //
    // Creates the view used to retrieve and show the attached documents
    //
    open fun createFooterView(): View {
        val footerView = LinearLayout(context)
        footerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        footerView.setPadding(mHorizontalPadding, mInnerPadding, mHorizontalPadding, 0)
        footerView.orientation = LinearLayout.VERTICAL
        footerView.gravity = Gravity.CENTER_HORIZONTAL

        val picker = DocumentPickerView(requireContext())
        picker.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        picker.title = StringResources.getString(R.string.financial_roadmap_request_advice_upload_msg)
        picker.buttonText = StringResources.getString(R.string.employer_plan_analysis_select_file)
        picker.delegate = object : DocumentPickerView.DocumentPickerDelegate {
            override fun onPickDocumentClicked() {
                // 10200 is the request code handled in onActivityResult
                startActivityForResult(FileUtils.createPickIntent(FileChooserIntents.FileType.getAllowedTypes()), 10200)
            }

            override fun onRemoveDocumentClicked(file: DocumentPickerView.DocumentItem) {
                // Documents are read from the picker at upload time, so a removed file is not
                // uploaded.
                fDocumentPicker.removeDocument(file)
            }
        }
        footerView.addView(picker)
        fDocumentPicker = picker
        return footerView
    }

    //
    // This is if there is an error and the loading view is animating stop the loading state and show the user the error message
    //
    open fun handleError(erroeMessage: String) {
        // Every failure path ends here, so the form is enabled again. A new submit resends the
        // message and every attached document.
        fLoadingView.animate(false)
        setUIElementsEnabled(true)
        DialogHelper.showAlert(context, erroeMessage, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled or failed pick adds nothing.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {
            // Matches the request code sent from the picker delegate.
            10200 -> if (data != null) {
                val uri = data.data
                if (uri != null) {
                    // Throws if the last-modified time of the picked file cannot be read.
                    val lastModified = FileUtils.getLastModified(uri)!!
                    val title = FileUtils.getFileName(uri)
                    val date = DateFormatter.format(Date(lastModified))
                    val item = DocumentPickerView.DocumentItem(title, date, uri)
                    fDocumentPicker.addDocument(item)
                    // Posted so the scroll runs after the new item is laid out and the height
                    // includes it.
                    fScrollView.post { fScrollView.scrollTo(0, fScrollView.height) }
                }
            }
        }
    }

    //
    // This handles all of the listeners for when the user clicks on the action button to submit their message and
    // documents to financial planning.
    //
    open fun submit() {
        // Loading starts before the empty check, so that check has to go through handleError to
        // undo it.
        fLoadingView.animate(true)
        setUIElementsEnabled(false)
        val message = fMessageInput.text
        if (TextUtils.isEmpty(message.toString())) {
            handleError(
                StringResources.getResourceString(
                    R.string.form_error,
                    StringResources.getString(R.string.text_body)
                )
            )
            return
        }
        // Steps run in a fixed order: first the message, then each document, then the milestone
        // status. A failure at any step stops the chain, and whatever was already sent stays sent.
        PlanningHistoryManager.getInstance().submitMilestoneMsg(retrieveUserMilestoneId(), fMessageInput.text.toString(), object : RemoteCallListener {
            override fun onRemoteCallError(i: Int, errorResponse: String, list: List<PCError>?) {
                handleError(errorResponse)
            }

            override fun onRemoteCallComplete(o: Any?) {
                uploadDocument(0)
            }
        })
    }

    //
    // Responsible for uploading all of the documents that are attached to the milestone, first this loads the first
    // in the list and tries to upload, when a success happens it recalls this method to upload the next file in the
    // list.  When all of the files have completed uploading the milestone is updated; an error is shown to the user.
    //
    private fun uploadDocument(index: Int) {
        // Once index passes the last document, or when none are attached, the milestone is moved
        // to IN_PROGRESS.
        if (fDocumentPicker.documents.isNotEmpty() && index < fDocumentPicker.documents.size) {
            PlanningHistoryManager.getInstance().uploadMilestoneDocument(retrieveUserMilestoneId(),
                fDocumentPicker.documents[index].uri, null, object : PlanningHistoryManager.UploadMilestoneDocumentListener {
                    override fun onUploadMilestoneDocumentError(errorMessage: String) {
                        handleError(errorMessage)
                    }

                    override fun onUploadMilestoneDocumentComplete() {
                        // Uploads run one at a time. The next one starts only after the previous
                        // one completes, and the first error leaves the rest unsent.
                        uploadDocument(index + 1)
                    }
                })
        } else {
            updateUserMilestone()
        }
    }

    private fun updateUserMilestone() {
        PlanningHistoryManager.getInstance().updateUserMilestone(retrieveUserMilestoneId(), "IN_PROGRESS",
            object : PlanningHistoryManager.UpdateUserMilestoneListener {
                // The form is restored before leaving the screen, and only then are others told
                // about the updated milestone.
                override fun onUpdateUserMilestoneListenerComplete(userMilestone: UserMilestone?) {
                    fLoadingView.animate(false)
                    setUIElementsEnabled(true)
                    goBack()
                    MilestoneNotifier.notifyUpdated(context)
                }

                override fun onUpdateUserMilestoneListenerError(errors: List<PCError>?, errorMessage: String) {
                    handleError(errorMessage)
                }
            })

    }
}
