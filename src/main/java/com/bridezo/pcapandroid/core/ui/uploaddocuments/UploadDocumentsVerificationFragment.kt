/*
 * Builds a document-upload verification screen in code and links it to a screen-scoped view model
 * and an activity-scoped controller view model that holds the uploaded document list. onCreate
 * joins the two view models and gives SelectDocumentsHelper the three result launchers.
 * onCreateView then builds the views from getVerificationViewData(), and onViewCreated adds
 * LiveData observers and the toolbar plus item before calling start(). Documents chosen in the
 * file picker or taken with the camera are passed to the view model, and the adapter is then told
 * how many rows were inserted. The Cancel button and the back press both lead to the same
 * unsaved-changes dialog.
 */
package com.bridezo.pcapandroid.core.ui.uploaddocuments

import app.analytics2.EventTracker
import com.bridezo.pcapandroid.core.ui.component.data.AlertModel
import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.MenuItemCompat
import androidx.core.view.MenuProvider
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridezo.pcapandroid.core.model.NavigationCode
import com.bridezo.pcapandroid.core.ui.PCDeletableItemSwipeHelperCallback
import com.bridezo.pcapandroid.core.ui.PCDividerView
import com.bridezo.pcapandroid.core.ui.component.PWAlertView
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.core.ui.fragment.FragmentNavigationInterceptor
import com.bridezo.pcapandroid.core.ui.widget.PCDividerItemDecoration
import com.bridezo.pcapandroid.core.ui.widget.PCLoaderView
import app.helpers.ButtonUtils
import app.helpers.DialogHelper
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.helpers.getViewDoubleUnit
import app.helpers.getViewTripleUnit
import app.helpers.getViewUnit
import app.resources2.DrawableIds
import app.resources.ResourceIds
import app.core.UriUtils

/**
 * Implements FragmentNavigationInterceptor so that back presses run through this fragment's own
 * dialog instead of leaving at once.
 */
class UploadDocumentsVerificationFragment : BaseFragment(),
    FragmentNavigationInterceptor {

    /**
     * Scoped to this fragment, so this state is lost when the fragment is destroyed, unlike the
     * controller view model on the next line.
     */
    private val mViewModel: UploadDocumentsVerificationViewModel by viewModels()
    /**
     * Scoped to the activity, so other fragments in the same activity share this controller.
     * Insert positions are computed from its uploadedDocuments count.
     */
    private val mControllerViewModel: UploadDocumentsControllerViewModel by activityViewModels()

    /**
     * Assigned in onCreateView. The launcher callbacks use it, so a result that arrives before the
     * view exists would throw UninitializedPropertyAccessException.
     */
    private lateinit var documentAdapter: UploadedDocumentAdapter
    private lateinit var uploadButton: Button
    private lateinit var cancelButton: Button
    private lateinit var loadingView: PCLoaderView
    /**
     * Created in onCreate, before any menu tap or launcher result can reach it.
     */
    private lateinit var selectDocumentsHelper: SelectDocumentsHelper

    /**
     * Assigned in onCreateView and shown or hidden only by the isUploadErrorLiveData observer.
     */
    private lateinit var uploadError: PWAlertView

    private lateinit var menuItemProvider: MenuProvider

    /**
     * Assigned in onCreateMenu. onPrepareMenu and onMenuItemSelected both depend on this
     * reference, so they must run after menu creation.
     */
    internal lateinit var plusButtonMenuItem: MenuItem

    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the fragment reaches CREATED. A null result, as when the picker is dismissed, does nothing.
     */
    private val filePickerLauncher =
        registerForActivityResult(UriUtils.OpenDocumentContract(true)) { intent ->
            intent?.let {
                // A null return from the validator means there is nothing to add, so neither the
                // view model nor the adapter is touched.
                mViewModel.documentValidator.getValidDocumentUris(it)
                    ?.let { validUris ->
                        val skipped = mViewModel.processDocumentsFromUris(validUris)
                        // The count is read after processing returns, and the +1 accounts for the
                        // header row. With 5 documents and skipped = 2, rows are inserted at
                        // position 4 with a count of 2.
                        documentAdapter.notifyItemRangeInserted(
                            mControllerViewModel.uploadedDocuments.count() - skipped + 1,
                            skipped
                        )
                    }
            }
        }

    /**
     * Passes the permission grant or denial to the helper, which decides the next step with the
     * current context.
     */
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        selectDocumentsHelper.handlePermissionResult(requireContext(), isGranted)
    }

    /**
     * Only RESULT_OK is handled. The photo URI comes from the helper's takenPhotoUri rather than
     * from the result intent, and a null URI is ignored.
     */
    private val cameraActivityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                selectDocumentsHelper.takenPhotoUri?.let { docUri ->
                    val skipped = mViewModel.processDocumentFromUri(docUri)
                    // The adapter is built with a HEADER view type, so positions are offset by one
                    // from the document list. With 3 documents and skipped = 1, the notified
                    // insert is at position 3; skipped = 0 notifies no rows.
                    documentAdapter.notifyItemRangeInserted(mControllerViewModel.uploadedDocuments.count() + 1 - skipped, skipped)
                }
            }
        }

    /**
     * Called only by the isLoading observer. While loading, Cancel is removed from layout and
     * Upload is disabled, so the user cannot start a second upload or leave mid-request from these
     * buttons.
     */
    fun changeScreenForLoading(loading: Boolean) {
        loadingView.displayLoader(loading)
        cancelButton.visibility = if (loading) View.GONE else View.VISIBLE
        uploadButton.isEnabled = !loading
    }

    /**
     * A null message shows no dialog. Clearing happens only through the dialog's button, and that
     * handler clears the view model error before it dismisses.
     */
    fun handleDocumentErrors(errorMessage: String?) {
        // show a warning dialog if there is an error
        if (errorMessage != null) {
            DialogHelper.showTitledDialog(
                context,
                TextFormatter.getString(ResourceIds.upload_documents_entry_point_alert_file_warning_title),
                errorMessage,
            ) { dialog, _ ->
                mViewModel.clearDocumentErrors()
                dialog.dismiss()
            }
        }
    }

    /**
     * Registers the toolbar plus item that opens document selection. Its enabled state follows the
     * same LiveData that gates uploading.
     */
    private fun setupMenuButton() {
        menuItemProvider = object : MenuProvider {
            override fun onMenuClosed(menu: Menu) {
                super.onMenuClosed(menu)
            }

            override fun onPrepareMenu(menu: Menu) {
                super.onPrepareMenu(menu)
                plusButtonMenuItem.run {
                    // Reads the current value first so the item starts in the right state. A null
                    // value counts as disabled because of the == true comparison.
                    isEnabled = mViewModel.isUploadButtonEnabledLiveData.value == true
                    setMenuItemIcon(this, DrawableIds.ic_action_add)
                    MenuItemCompat.setContentDescription(
                        this,
                        TextFormatter.getString(ResourceIds.upload_documents_entry_point_button_upload_new_document)
                    )
                }
                // Bound to viewLifecycleOwner, so later changes toggle the item only while the
                // view exists.
                mViewModel.isUploadButtonEnabledLiveData.observe(viewLifecycleOwner) { shouldEnable ->
                    plusButtonMenuItem.isEnabled = shouldEnable
                }
            }

            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                // Removes any items already in the menu so that the plus item is the only entry.
                // Its icon and content description are set in onPrepareMenu.
                menu.clear()
                plusButtonMenuItem = menu.add("").apply {
                    setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                }
            }

            // Compares against the stored item reference. Returning false for any other item lets
            // other menu handlers process it.
            override fun onMenuItemSelected(menuItem: MenuItem): Boolean =
                when (menuItem) {
                    plusButtonMenuItem -> {
                        selectDocumentsHelper.selectDocumentButtonOnClick(requireContext())
                        true
                    }
                    else -> false
                }
        }
        // Passing viewLifecycleOwner and RESUMED means the item appears only while the view is
        // resumed and is removed when the view is destroyed.
        activity?.addMenuProvider(menuItemProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    /**
     * Every observer uses viewLifecycleOwner, so the callbacks stop when the view is destroyed and
     * never touch views that no longer exist.
     */
    private fun setupObservers() {
        mViewModel.run {
            errorMessageLiveData.observe(viewLifecycleOwner) { errorMessage ->
                handleDocumentErrors(errorMessage)
            }
            isUploadErrorLiveData.observe(viewLifecycleOwner) { shouldDisplayUploadError ->
                uploadError.visibility = if (shouldDisplayUploadError) View.VISIBLE else View.GONE
            }
            isLoadingLiveData.observe(viewLifecycleOwner) { isLoading ->
                changeScreenForLoading(isLoading)
            }
        }
    }

    /**
     * Exit logs the cancel event, then navigates back through the view model. Stay only closes the
     * dialog and keeps the pending documents.
     */
    private fun unsavedDocuments() {
        DialogHelper.showTwoButtonDialog(
            context,
            TextFormatter.getString(ResourceIds.upload_documents_alert_unsaved_changes_title),
            TextFormatter.getString(ResourceIds.upload_documents_alert_unsaved_changes_message),
            ResourceIds.alert_unsaved_changes_button_exit,
            ResourceIds.alert_unsaved_changes_button_stay,
            { dialog, _ ->
                EventTracker.getInstance().sendEvent("upload_documents_cancel", null)
                mViewModel.goBack()
                dialog.dismiss()
            },
            { dialog, _ -> dialog.dismiss() },
        )
    }

    /**
     * The controller must be assigned to the view model before onCreateView calls
     * getVerificationViewData and before any launcher result is processed. The launchers already
     * exist here because field initializers run first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel.controllerViewModel = mControllerViewModel
        selectDocumentsHelper = SelectDocumentsHelper(
            filePickerLauncher,
            requestPermissionLauncher,
            cameraActivityResultLauncher,
            mViewModel.allowedDocumentExtensions,
        )
    }

    /**
     * The whole hierarchy is built in code and added to rootView from BaseFragment, which is also
     * the view returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        setTitle(ResourceIds.upload_documents_entry_point_label_header)

        val viewData = mViewModel.getVerificationViewData()

        val contentLayout = LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
        }

        val categoryTextView = DefaultTextView(context).apply {
            TextStyles.styleBodyLargeBoldRowThird(this)
            val categoryLayoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                setMargins(
                    getViewDoubleUnit(),
                    getViewDoubleUnit(),
                    getViewDoubleUnit(),
                    getViewTripleUnit(),
                )
            }
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            layoutParams = categoryLayoutParams
            gravity = Gravity.CENTER_HORIZONTAL
            text = viewData.documentCategory.label
        }

        val topDividerView = PCDividerView(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            setStyle(
                1,
                ThemeColors.getBorderTintByMode()
            )
        }

        val initialUploadedDocuments = viewData.initialUploadedDocuments
        val maxDocumentCount = viewData.maxDocumentCount

        // The adapter starts with the initial list and the maximum count. Its delete callback
        // passes the row position to the view model.
        documentAdapter =
            UploadedDocumentAdapter(initialUploadedDocuments, maxDocumentCount) { position ->
                mViewModel.deleteDocument(position)
            }

        val documentsRecyclerView = RecyclerView(requireContext()).apply {
            adapter = documentAdapter
            layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            layoutManager = LinearLayoutManager(context)

            addItemDecoration(PCDividerItemDecoration())

            // The swipe callback is given the ordinal of the adapter's HEADER view type.
            val swipeHelper = PCDeletableItemSwipeHelperCallback(
                UploadedDocumentAdapter.UploadedDocumentAdapterViewType.HEADER.ordinal
            )
            ItemTouchHelper(swipeHelper).attachToRecyclerView(this)
        }

        val bottomDividerView = PCDividerView(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            setStyle(
                1,
                ThemeColors.getBorderTintByMode()
            )
        }

        val commentsPromptView = FormEditPromptView(context, mViewModel.commentsFormField).apply {
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                topMargin = getViewUnit()
            }
            // The comments field is hidden for pcap taxable accounts and shown for all other
            // accounts.
            visibility = if (viewData.isPcapTaxableAccount) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }

        val notesAlertView = PWAlertView(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                topMargin = getViewDoubleUnit()
                leftMargin = getViewDoubleUnit()
                rightMargin = getViewDoubleUnit()
            }
            bind(
                AlertModel(
                    AlertModel.AlertStyle.INFO,
                    null,
                    TextFormatter.getString(ResourceIds.upload_documents_notes_content)
                )
            )
        }

        val emailCheckBoxView = FormEditPromptView(context, mViewModel.emailCheckboxFormField).apply {
            val checkBox = checkBox
            checkBox.label.setMediumTextSize()
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            // The checkbox appears only when the view model allows it. Its starting state is read
            // from the view model, and each toggle writes back to it.
            visibility = if (mViewModel.shouldShowEmailCheckbox) {
                View.VISIBLE
            } else {
                View.GONE
            }
            checkBox.isChecked = mViewModel.isEmailButtonChecked
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                mViewModel.isEmailButtonChecked = isChecked
            }
        }

        // Starts hidden. Only the isUploadErrorLiveData observer makes it visible.
        uploadError = PWAlertView(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                topMargin = getViewTripleUnit()
                leftMargin = getViewDoubleUnit()
                rightMargin = getViewDoubleUnit()
            }
            visibility = View.GONE
            bind(
                AlertModel(
                    AlertModel.AlertStyle.ERROR,
                    null,
                    TextFormatter.getString(ResourceIds.error_unknown_participant_services)
                )
            )
        }

        uploadButton = ButtonUtils.createStyledButton(
            context,
            TextFormatter.getString(ResourceIds.upload_documents_entry_point_button_upload),
            ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE,
            true,
        ).apply {
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                topMargin = Dimens.getFivefoldUnitAlt(context)
                leftMargin = getViewDoubleUnit()
                rightMargin = getViewDoubleUnit()
            }
            // The tap only delegates to the view model. Loading and error feedback come back
            // through the observers set up in setupObservers.
            setOnClickListener {
                mViewModel.upload()
            }
        }

        cancelButton = ButtonUtils.createStyledButton(
            context,
            TextFormatter.getString(ResourceIds.upload_documents_entry_point_button_cancel),
            ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT,
            true,
        ).apply {
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                topMargin = getViewDoubleUnit()
                leftMargin = getViewDoubleUnit()
                rightMargin = getViewDoubleUnit()
            }
            setOnClickListener {
                // Cancel goes through the same confirmation dialog as the back press, so both ways
                // out behave alike.
                unsavedDocuments()
            }
        }

        // Added to rootView after the scroll view, so it comes later in child order than the
        // content it covers while loading.
        loadingView = PCLoaderView(requireContext()).apply {
            layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        }

        val buttonLayout = LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            orientation = LinearLayout.VERTICAL
            addView(commentsPromptView)
            addView(notesAlertView)
            addView(emailCheckBoxView)
            addView(uploadError)
            addView(uploadButton)
            addView(cancelButton)
        }

        contentLayout.apply {
            addView(categoryTextView)
            addView(topDividerView)
            addView(documentsRecyclerView)
            addView(bottomDividerView)
            addView(buttonLayout)
        }

        rootView.apply {
            // All content sits in one NestedScrollView. The WRAP_CONTENT RecyclerView therefore
            // lays out every row, and the list scrolls together with the form below it.
            val scrollView = NestedScrollView(requireContext()).apply {
                layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
                    bottomMargin = getViewUnit()
                }
                addView(contentLayout)
            }
            addView(scrollView)
            addView(loadingView)
        }

        return rootView
    }

    /**
     * Observers and the menu are registered before start(), so the values start() produces reach
     * the views and the plus item.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupObservers()
        setupMenuButton()
        mViewModel.start()
    }

    /**
     * Does nothing because every back press is routed to interceptBackPress.
     */
    override fun bypassBackPress() {
        /* no-op */
    }

    /**
     * Shows the unsaved-changes dialog instead of navigating, so leaving requires the Exit button.
     */
    override fun interceptBackPress() {
        unsavedDocuments()
    }

    /**
     * Always true, so every back press on this screen goes through interceptBackPress.
     */
    override fun shouldInterceptBackPress(): Boolean = true

    override fun willInterceptFollowingBackPress(): Boolean = false

    override fun shouldInterceptSetTitle(): Boolean = false

    /**
     * Returns true, marking this screen as a root for the navigation code that reads this flag.
     */
    override fun isRoot(): Boolean = true

    override fun navigationCodeForScreen(): NavigationCode =
        NavigationCode.AppNavigationScreenUploadDocumentsVerification
}
