package com.bridezo.pcapandroid.core.ui.uploaddocuments

import app.analytics2.EventTracker
import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.MenuItemCompat
import androidx.core.view.MenuProvider
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.model.FormFieldPart
import com.bridezo.pcapandroid.core.model.NavigationCode
import com.bridezo.pcapandroid.core.model.PCDocumentType
import com.bridezo.pcapandroid.core.ui.PCDividerView
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.core.ui.tooltip.ModalToolTip
import com.bridezo.pcapandroid.core.ui.widget.PCLoaderView
import app.helpers.BrandingHelper
import app.helpers.ButtonUtils
import app.helpers.DialogHelper
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ViewHelper
import app.helpers.getViewDoubleUnit
import app.helpers.getViewUnit
import app.resources2.DimenIds
import app.resources2.DrawableIds
import app.resources.ResourceIds
import app.core.UriUtils

class UploadDocumentsTypeSelectionFragment : BaseFragment() {

    /**
     * Scoped to the activity, so it is shared with other fragments of the same activity. The view
     * model below is scoped to this fragment.
     */
    private val mControllerViewModel: UploadDocumentsControllerViewModel by activityViewModels()
    private val mViewModel: UploadDocumentsTypeSelectionViewModel by viewModels()

    private lateinit var loadingView: PCLoaderView
    private lateinit var containerView: LinearLayout
    private lateinit var selectDocumentsHelper: SelectDocumentsHelper
    private var documentTypeSpinner: FormEditPromptView? = null
    private var documentTypeFormField: FormField? = null
    private lateinit var menuItemProvider: MenuProvider
    /**
     * Assigned only in onCreateMenu; reading it before the menu is created throws.
     */
    lateinit var plusButtonMenuItem: MenuItem

    /**
     * Registered as a property initializer because AndroidX only allows result launchers to be
     * registered before the fragment reaches STARTED. Every exit here is silent: no category
     * selected, a cancelled picker (null intent), or no URIs in the intent.
     */
    private val filePickerLauncher =
        registerForActivityResult(UriUtils.OpenDocumentContract(true)) { data ->
            val documentCategory = mViewModel.selectedDocumentCategoryLiveData.value ?: return@registerForActivityResult
            val dataIntent = data ?: return@registerForActivityResult
            val uris = mViewModel.documentValidator.getUrisFromIntent(dataIntent) ?: return@registerForActivityResult

            mViewModel.processDocumentsFromUris(uris, documentCategory)
        }

    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        selectDocumentsHelper.handlePermissionResult(requireContext(), isGranted)
    }

    /**
     * Only a RESULT_OK result is processed, and only when the helper holds the URI of the photo it
     * asked the camera to write.
     */
    private val cameraActivityResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == Activity.RESULT_OK) {
            selectDocumentsHelper.takenPhotoUri?.let { uri ->
                mViewModel.processDocumentFromUri(uri)
            }
        }
    }

    private fun addDocumentTypeData(documentTypes: List<PCDocumentType>) {
        // validIds and validValues come from the same list, so index i of one matches index i of
        // the other. If the form field is not built yet, nothing is stored, but the refresh still
        // runs.
        documentTypeFormField?.let { formField ->
            formField.parts.first().validIds = documentTypes.map { it.key }
            formField.parts.first().validValues = documentTypes.map { it.label }
        }
        documentTypeSpinner?.refreshPromptParts(this.documentTypeFormField)
    }

    private fun createDocumentTypesSpinner(): FormEditPromptView {
        val field = FormField()
        field.isRequired = true
        val part = FormFieldPart()
        part.name = field.label
        part.type = "OPTIONS"
        part.placeholderValue = TextFormatter.getResourceString(ResourceIds.select) ?: ""
        // Pre-selects a category that is already in the view model. The view model outlives the
        // view, so this applies when the view is rebuilt.
        mViewModel.selectedDocumentCategoryLiveData.value?.let { part.value = it.key }

        field.parts = arrayListOf(part)
        documentTypeFormField = field

        return FormEditPromptView(requireContext(), documentTypeFormField).apply {
            layoutParams =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setDelegate(object : FormEditPromptView.FormEditPromptViewDelegate {
                override fun didChangeCharacters(
                    formEditPromptView: FormEditPromptView,
                    promptPartId: String,
                    text: String?
                ) { }

                override fun didEndEditing(
                    formEditPromptView: FormEditPromptView,
                    promptPartId: String
                ) {
                    // The non-null assertion throws if the prompt part has no value when editing
                    // ends.
                    mViewModel.setCategorySelection(formEditPromptView.prompt.parts.first().value!!)
                }

                override fun didClickFooterInfo(
                    formEditPromptView: FormEditPromptView,
                    promptPartId: String
                ) { }

                override fun didClickButtonOption(
                    formEditPromptView: FormEditPromptView,
                    promptPartId: String
                ) { }

                override fun didClickMultiOption(
                    formEditPromptView: FormEditPromptView,
                    promptPartId: String
                ) { }

                override fun didPressNext(
                    formEditPromptView: FormEditPromptView,
                    promptPartId: String
                ): Boolean {
                    return false
                }
            })
        }
    }

    private fun setupMenuButton() {
        menuItemProvider = object: MenuProvider {

            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                // Removes anything already in the menu before the single add item is inserted.
                menu.clear()
                // The item has no title; its icon and content description are set in
                // onPrepareMenu.
                plusButtonMenuItem = menu.add("")
                plusButtonMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                // Matches by the exact item created in onCreateMenu.
                return if (menuItem == plusButtonMenuItem) {
                    selectDocumentsHelper.selectDocumentButtonOnClick(requireContext())
                    true
                } else false
            }

            override fun onPrepareMenu(menu: Menu) {
                super.onPrepareMenu(menu)
                // The add item works only once a category is chosen, the same rule as
                // selectFileButton.
                plusButtonMenuItem.isEnabled = mViewModel.selectedDocumentCategoryLiveData.value != null
                setMenuItemIcon(plusButtonMenuItem, DrawableIds.ic_action_add)

                MenuItemCompat.setContentDescription(
                    plusButtonMenuItem,
                    TextFormatter.getResourceString(ResourceIds.upload_documents_entry_point_button_upload_new_document)
                )

                mViewModel.selectedDocumentCategoryLiveData.observe(viewLifecycleOwner) {
                    if (it != null) plusButtonMenuItem.isEnabled = true
                }
            }
        }

        // Tied to the view lifecycle and RESUMED, so the item appears only while the view is
        // resumed and is removed when the view is destroyed.
        activity?.addMenuProvider(menuItemProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    override fun navigationCodeForScreen(): NavigationCode {
        return NavigationCode.AppNavigationScreenUploadDocumentsTypeSelection
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must be wired before mViewModel.start() runs in onViewCreated.
        mViewModel.controllerViewModel = mControllerViewModel

        // Built in onCreate so the helper receives launchers that were registered during
        // construction.
        selectDocumentsHelper = SelectDocumentsHelper(filePickerLauncher, requestPermissionLauncher, cameraActivityResultLauncher, null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        setTitle("")

        loadingView = PCLoaderView(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        }

        containerView = LinearLayout(context).apply {
            layoutParams = (LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )).apply {
                marginStart = getViewDoubleUnit()
                marginEnd = getViewDoubleUnit()
            }
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            // Stays hidden until the first category list arrives.
            visibility = View.GONE
        }

        val titleTextView = DefaultTextView(context).apply {

            TextStyles.styleDisplay(this)

            layoutParams = (LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )).apply {
                bottomMargin = Dimens.getQuadrupleUnit(context)
            }
            textAlignment = TextView.TEXT_ALIGNMENT_CENTER
            gravity = Gravity.CENTER_HORIZONTAL
            text = TextFormatter.getResourceString(ResourceIds.upload_documents_entry_point_label_header)
        }

        val subtitleTextView = DefaultTextView(context).apply {

            TextStyles.styleSecondaryCaption(this)

            layoutParams = (LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )).apply {
                bottomMargin = Dimens.getQuadrupleUnit(context)
            }
            textAlignment = TextView.TEXT_ALIGNMENT_CENTER
            gravity = Gravity.CENTER_HORIZONTAL
            text = TextFormatter.getResourceString(ResourceIds.upload_documents_entry_point_label_subheader)
        }

        documentTypeSpinner = createDocumentTypesSpinner()

        val selectFileButton: Button = ButtonUtils.createStyledTextButtonRes(
            context,
            ResourceIds.upload_documents_entry_point_button_upload_new_document,
            ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE,
            true
        ).apply {
            layoutParams = (LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )).apply {
                topMargin = Dimens.getQuadrupleUnit(context)
                bottomMargin = ViewHelper.getSpacing(context)
            }
            ButtonUtils.applyIconStyled(this, DrawableIds.ic_action_add, true, true)
            // Sets the initial state from the current selection. The observer below keeps it up to
            // date.
            isEnabled = mViewModel.selectedDocumentCategoryLiveData.value != null
        }

        mViewModel.selectedDocumentCategoryLiveData.observe(viewLifecycleOwner) {
            selectFileButton.isEnabled = it != null
        }

        selectFileButton.setOnClickListener {
            selectDocumentsHelper.selectDocumentButtonOnClick(requireContext())
        }

        val photoTipsTextView = DefaultTextView(context).apply {

            TextStyles.stylePrimaryBody(this)

            text = TextFormatter.getResourceString(ResourceIds.upload_documents_entry_point_button_photographing_tips)
            layoutParams = (LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ))
        }

        val dividerView = PCDividerView(requireContext()).apply {
            layoutParams = (ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ))
            setStyle(0, BrandingHelper.getLogoRes())
        }

        val photoTipsToolTip: ModalToolTip =
            object : ModalToolTip(context) {
                private val photoTipsText = listOf(
                    TextFormatter.getResourceString(ResourceIds.upload_documents_entry_point_photographing_tip_1),
                    TextFormatter.getResourceString(ResourceIds.upload_documents_entry_point_photographing_tip_2),
                    TextFormatter.getResourceString(ResourceIds.upload_documents_entry_point_photographing_tip_3),
                    TextFormatter.getResourceString(ResourceIds.upload_documents_entry_point_photographing_tip_4)
                )

                // Holds the last text view built in the loop. getHeight uses its typeface, size
                // and margins for every tip, which only holds while all tips share one style.
                // getHeight throws if it is called before init has run the loop.
                lateinit var textView: DefaultTextView

                init {
                    setOutsideTouchable(true)
                    // Tapping anywhere in the tooltip content dismisses it.
                    contentView.setOnClickListener { dismiss() }
                    width =
                        resources.getDimensionPixelSize(DimenIds.tutorial_tooltip_width)
                    val drawable =
                        ModalToolTipBackgroundDrawable(resources.getDimensionPixelSize(DimenIds.tooltip_corner_radius))
                    backgroundDrawable = drawable
                    setBackgroundDrawable(drawable)

                    val layout = LinearLayout(
                        context
                    ).apply {
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )

                        orientation = LinearLayout.VERTICAL
                        gravity = Gravity.CENTER_HORIZONTAL
                    }

                    photoTipsText.forEach {
                        textView = DefaultTextView(layout.context).apply {

                            TextStyles.styleBodyLight(this)

                            layoutParams = (LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )).apply {
                                bottomMargin = getViewUnit()
                            }

                            text = it
                        }
                        layout.addView(textView)
                    }
                    contentView.addView(layout)
                }

                // Adds the measured text height of every tip to the base height. Each tip is
                // measured at the content width minus horizontal padding. Vertical margins are
                // added once per tip. With four tips and a bottom margin of one unit, that adds 4
                // units on top of the text.
                override fun getHeight(): Int {
                    var height = super.getHeight()
                    photoTipsText.forEach {
                        height += TextFormatter.measureTextHeight(
                            it,
                            textView.typeface,
                            textView.textSize,
                            width - contentView.paddingLeft - contentView.paddingRight
                        )
                    }
                    val params = (textView.layoutParams as LinearLayout.LayoutParams)
                    height += (params.topMargin + params.bottomMargin) * photoTipsText.size
                    return height
                }
            }

        val photoTipsLayout = LinearLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            addView(photoTipsTextView)
            addView(dividerView)

            isClickable = true

            setOnClickListener {
                // The tap is tracked before the tooltip is shown.
                EventTracker.getInstance().trackButtonSelect("upload_documents_photo_tips", null)
                photoTipsToolTip.display(this, Gravity.TOP, true)
            }
        }

        containerView.run {
            addView(titleTextView)
            addView(subtitleTextView)
            addView(documentTypeSpinner)
            addView(selectFileButton)
            addView(photoTipsLayout)
        }

        rootView.run {
            addView(loadingView)
            addView(containerView)
        }

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mViewModel.isLoadingLiveData.observe(viewLifecycleOwner) {
            loadingView.displayLoader(it)
        }

        mViewModel.configLiveData.observe(viewLifecycleOwner) { builderConfig ->
            selectDocumentsHelper.setAllowedFileExtensions(builderConfig!!.extensionList)
        }

        mViewModel.documentCategoriesLiveData.observe(viewLifecycleOwner) { documentTypes ->
            addDocumentTypeData(documentTypes!!)
            // Shown only after categories have been loaded into the spinner.
            containerView.visibility = View.VISIBLE
        }

        mViewModel.selectedDocumentCategoryLiveData.observe(viewLifecycleOwner) { documentType ->
            if (documentType != null && documentType.key != documentTypeFormField?.parts?.firstOrNull()?.value) {
                documentTypeFormField?.parts?.firstOrNull()?.value = documentType.key
                documentTypeSpinner?.refreshPromptParts(documentTypeFormField)
            }
        }

        listenForErrors()

        setupMenuButton()

        // Called after every observer and the menu provider are attached.
        mViewModel.start()
    }

    private fun listenForErrors() {
        // Clearing the message when the dialog is dismissed stops LiveData from replaying the same
        // error to a new view after recreation.
        mViewModel.errorMessageLiveData.observe(viewLifecycleOwner) {
            it?.let {
                DialogHelper.showTitledDialog(
                    context,
                    TextFormatter.getResourceString(ResourceIds.upload_documents_entry_point_alert_file_warning_title),
                    it,
                ) { dialogInterface, _ ->
                    mViewModel.clearErrorMessage()
                    dialogInterface.dismiss()
                }
            }
        }
    }
}
