/*
 * Builds an income sources form entirely in code and drives it from
 * PCEmpowerIncomeSourcesViewModel. onCreateView reads the profile-flow flag, initialises the view
 * model with the matching view type, and stacks several views in a vertical layout inside a scroll
 * view, with a loader on top: a disclaimer alert, the main person's name, a salary plan selector,
 * optional spouse fields and an update button. Edits and radio choices ask the view model whether
 * the button may be enabled. Pressing the button submits through the view model, whose LiveData
 * then drive the loader, error dialogs and the success step.
 */
package com.bridezo.pcapandroid.core.ui.account

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.fragment.app.viewModels
import app.helpers.ButtonUtils
import app.helpers.Dimens
import app.helpers.DialogHelper
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.ui.component.PWAlertView
import com.bridezo.pcapandroid.core.ui.component.PWRadioButtonListAdapter
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.core.ui.widget.PCLoaderView
import com.bridezo.pcapandroid.core.ui.component.data.AlertModel

open class PCEmpowerIncomeSourceFragment : BaseFragment() {
    /**
     * The view model is scoped to this fragment through viewModels(), so it is tied to this
     * fragment instance.
     */
    private val viewModel: PCEmpowerIncomeSourcesViewModel by viewModels()
    /**
     * Readable from outside but only assigned in onCreateView; the loading observer uses it, so it
     * must be set before initObservers runs.
     */
    lateinit var loadingView: PCLoaderView
        private set
    private lateinit var salaryPlans: IncomeSourcesSelectorView
    /**
     * Nullable because the edit and radio callbacks are created before the button exists; their
     * safe calls do nothing until it is assigned.
     */
    private var updateButton: Button? = null

    /**
     *  Init and setup observers
     */
    private fun initObservers() {
        // Each LiveData is observed with viewLifecycleOwner, so observers stop with the view
        // rather than the fragment.
        viewModel.errorMessage.observe(viewLifecycleOwner) {
            // A dialog opens only when take() yields a non-null, non-empty message; a null or
            // empty result shows nothing.
            it?.take()?.let { message ->
                if (message.isNotEmpty()) {
                    DialogHelper.showMessageDialog(
                        requireActivity(),
                        null,
                        message,
                        DialogInterface.OnClickListener { _, _ -> }
                    )
                }
            }
        }
        viewModel.loading.observe(viewLifecycleOwner) {
            // Comparing with true turns a null loading value into hiding the loader.
            this.loadingView.displayLoader(it == true)
        }
        viewModel.successLiveData.observe(viewLifecycleOwner) {
            // Success only acts when take() returns non-null, then hands off to onSubmitSuccess.
            it?.take()?.let {
                onSubmitSuccess()
            }
        }
    }

    /**
     * On create the view
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val dUnit = Dimens.getDoubleUnit(requireContext())
        setTitle(ResourceIds.income_sources)

        // With no arguments or no flag the value is false, which selects TYPE_FUI.
        val isProfileFlow = this.arguments?.getBoolean(IS_PROFILE_FLOW, false) ?: false
        // init is called before the view model's person, list, form field and button-state members
        // are read below.
        viewModel.init(viewType = if (isProfileFlow) IncomeSourceViewType.TYPE_PROFILE else IncomeSourceViewType.TYPE_FUI)

        //*****************************************
        //Build using code
        //*****************************************
        val parentLayout = LinearLayout(requireContext())
        parentLayout.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        parentLayout.orientation = LinearLayout.VERTICAL

        //loader view
        loadingView = PCLoaderView(requireContext()).apply {
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
        }

        //*****************************
        //info text
        //*****************************
        //info view
        val infoView = PWAlertView(requireContext())
        val disclaimerMessage = TextFormatter.getString(ResourceIds.income_sources_disclaimer)
        val alertModel = AlertModel(
            alertStyle = AlertModel.AlertStyle.INFO,
            message = disclaimerMessage
        )
        infoView.bind(alertModel)
        infoView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(dUnit, dUnit, dUnit, 0)
        }

        //Main Person Name
        val mainPersonName = DefaultTextView(requireContext()).apply {
            // Shows an empty string when there is no main person; a missing first name leaves the
            // text null.
            text = if (viewModel.mainPerson != null) viewModel.mainPerson?.name?.firstName else ""
            TextStyles.styleSubtitleBoldOnly(this)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(Dimens.getDoubleUnit(context), Dimens.getTripleUnit(context), Dimens.getDoubleUnit(context), 0)
            }
        }

        //salary plan bank
        val prompterListener = object : FormEditPromptView.FormEditPromptViewDelegate {
            override fun didChangeCharacters(formEditPromptView: FormEditPromptView, promptPartId: String, changedString: String?) {}
            override fun didClickButtonOption(formEditPromptView: FormEditPromptView, promptPartId: String) {}
            override fun didClickFooterInfo(formEditPromptView: FormEditPromptView, promptPartId: String) {}
            override fun didClickMultiOption(formEditPromptView: FormEditPromptView, promptPartId: String) {}
            // The button state is recomputed only when editing ends, not on each keystroke,
            // because didChangeCharacters is empty.
            override fun didEndEditing(formEditPromptView: FormEditPromptView, promptPartId: String) {
                updateButton?.isEnabled = viewModel.shouldEnableButton()
            }
            // Returning false reports that the next key press was not handled here.
            override fun didPressNext(formEditPromptView: FormEditPromptView, promptPartId: String) = false
        }

        // Radio selection changes are routed to onAgencyChoiceChanged, and field edits to the
        // shared prompterListener.
        salaryPlans = IncomeSourcesSelectorView(requireContext()).apply {
            bind(
                radioButtonListData = viewModel.radioButtonListData,
                radioButtonListAdapterHolderToDataBind = this@PCEmpowerIncomeSourceFragment::onAgencyChoiceChanged,
                formFieldViewDelegate = prompterListener
            )
        }

        parentLayout.addView(infoView)
        parentLayout.addView(mainPersonName)
        parentLayout.addView(salaryPlans)

        //Check if we have spouse
        if (viewModel.spouse != null) {
            //spouse name
            val spouseName = DefaultTextView(requireContext()).apply {
                text = viewModel.spouse?.name?.firstName
                TextStyles.styleSubtitleBoldOnly(this)
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(Dimens.getDoubleUnit(context), Dimens.getTripleUnit(context), Dimens.getDoubleUnit(context), 0)
                }
            }

            parentLayout.addView(spouseName)

            //spousal support
            val spousalFormEditView =
                FormEditPromptView(context, viewModel.spousalFormField).apply {
                    // The spouse field shares the same delegate, so ending an edit there also
                    // refreshes the update button.
                    setDelegate(prompterListener)
                }
            parentLayout.addView(spousalFormEditView)
        }

        //update btn
        val updateBtnTxt = TextFormatter.getString(ResourceIds.btn_update)
        val clickableBtn = ButtonUtils.createStyledButton(
            requireContext(),
            updateBtnTxt,
            ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE,
            true
        ).apply {
            // Initial enabled state. The callbacks later keep it in step with the view model's
            // check.
            isEnabled = viewModel.shouldEnableButton()
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                val defaultMargin = Dimens.getDoubleUnit(context)
                setMargins(defaultMargin, defaultMargin, defaultMargin, defaultMargin)
            }
            setOnClickListener {
                // The result comes back asynchronously through the loading, errorMessage and
                // successLiveData observers, not from this call.
                viewModel.onSubmit()
            }
        }
        // Kept in a field so the callbacks defined above can toggle this button.
        updateButton = clickableBtn
        parentLayout.addView(clickableBtn)

        //make child view scrollable
        val scrollView = ScrollView(context).apply {
            val lp = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )

            layoutParams = lp
            // Stretches the form to the viewport height when its content is shorter than the
            // screen.
            isFillViewport = true
            addView(parentLayout)
        }

        // Observers are registered after loadingView is assigned, because the loading observer
        // uses it.
        initObservers()

        //attach content and loader to the root view
        rootView.apply {
            // The loader is added after the scroll view, so it is drawn above the form content.
            addView(scrollView)
            addView(loadingView)
        }

        return rootView
    }

    //----------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------
    /**
     *  Callbacks
     */

    private fun onAgencyChoiceChanged(adapter: PWRadioButtonListAdapter) {
        // The adapter argument is unused. Enablement comes entirely from the view model's check.
        updateButton?.isEnabled = viewModel.shouldEnableButton()
    }

    /**
     * Open so subclasses can replace the default of leaving the screen after a successful submit.
     */
    open fun onSubmitSuccess() {
        goBack()
    }


    //----------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------
    /**
     *  Companion object
     */

    companion object {
        /**
         * Argument key read in onCreateView. A true value selects the profile view type, and any
         * other case selects TYPE_FUI.
         */
        const val IS_PROFILE_FLOW = "IS_PROFILE_FLOW"
    }

}
