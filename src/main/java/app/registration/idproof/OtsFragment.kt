/*
 * Shows a scrollable screen of id-proofing questions, with one radio-group row per question and a
 * submit button beneath. Two view models work together. A fragment-scoped one loads the questions
 * and takes submissions. An activity-scoped state object is handed to it in onCreate, before init
 * runs. Questions flow from its LiveData into the adapter, and on submit the adapter's current
 * items go back to the same view model. Error messages appear as a dialog, and dismissing the
 * dialog asks the view model to clear the message.
 */
package app.registration.idproof

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.talrador.pwuser.ots.ui.IdProofFoundState
import com.talrador.pwuser.ots.ui.PWOTSIdProofingQuestionsViewModel
import app.helpers.ButtonUtils
import app.helpers.DialogHelper
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.ThemeColors
import app.resources8.StringResources

class OtsFragment : BaseFragment() {

    /**
     * Built in onCreateView before createContent adds it to the layout; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var continueButton: Button
    /**
     * Both displays the questions and supplies the list that onContinueClick submits, so it must
     * be the same instance the RecyclerView uses.
     */
    var adapter: RadioGroupAdapter = RadioGroupAdapter()

    // Scoped to this fragment; the store owner is resolved on first use
    private val queriesViewModel: PWOTSIdProofingQuestionsViewModel by run {
        val owner = lazy<ViewModelStoreOwner>(LazyThreadSafetyMode.NONE) { this }
        // Extras and factory come from the owner when it provides defaults; otherwise empty extras
        // and the fragment's own default factory are used.
        createViewModelLazy(
            PWOTSIdProofingQuestionsViewModel::class,
            { owner.value.viewModelStore },
            {
                (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                    ?: CreationExtras.Empty
            },
            {
                (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: defaultViewModelProviderFactory
            }
        )
    }

    // Shared with the hosting activity
    private val proofViewModel: IdProofFoundState by createViewModelLazy(
        IdProofFoundState::class,
        { requireActivity().viewModelStore },
        { requireActivity().defaultViewModelCreationExtras },
        { requireActivity().defaultViewModelProviderFactory }
    )

    /**
     * Uses WRAP_CONTENT height so the whole list sits inside the NestedScrollView set up in
     * onCreateView.
     */
    private fun createQueriesList(): View {
        return RecyclerView(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                topMargin = Dimens.getTripleUnit(context)
                leftMargin = Dimens.getDoubleUnit(context)
                rightMargin = Dimens.getDoubleUnit(context)
            }
            layoutManager = LinearLayoutManager(context)
            // The label is needed because inside apply a bare adapter would mean the
            // RecyclerView's own property.
            adapter = this@OtsFragment.adapter
        }
    }

    /**
     * Stacks the title block, the question list and the continue button vertically; continueButton
     * must already exist.
     */
    private fun createContent(): View {
        val context = requireContext()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(LayoutBuilder.createLabeledBlock(context,
                    TextFormatter.getString(StringResources.ots_id_proof_queries_title),
                    TextFormatter.getString(StringResources.ots_id_proof_queries_description)))
            addView(createQueriesList())
            addView(continueButton)
        }
    }

    private fun onContinueClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // Submits the adapter's current item list; the clicked view is ignored.
        queriesViewModel.submit(adapter.getItems())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigns the shared state before init, so init runs with it in place.
        queriesViewModel.model = proofViewModel
        queriesViewModel.init()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // The view from super is discarded; the returned view is rootView, filled below.
        super.onCreateView(inflater, container, savedInstanceState)

        continueButton = ButtonUtils.createStyledButton(requireContext(),
                TextFormatter.getString(StringResources.btn_submit),
                ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE,
                true).apply {
            // Copies the button's existing params into LinearLayout params, because createContent
            // places it in a vertical LinearLayout where gravity centres it.
            layoutParams = LinearLayout.LayoutParams(layoutParams).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = Dimens.getBaseUnit(context)
                bottomMargin = Dimens.getBaseUnit(context)
                leftMargin = Dimens.getBaseUnit(context)
                rightMargin = Dimens.getBaseUnit(context)
            }
            setOnClickListener { view -> onContinueClick(view) }
        }

        return rootView.apply {
            setBackgroundColor(ThemeColors.getSubtleTint())
            addView(NestedScrollView(requireContext()).apply {
                layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT)
                // Stretches the content to the viewport height when it is shorter, so the layout
                // still fills the screen.
                isFillViewport = true
                addView(createContent())
            })
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, so returning to the screen calls start again, while init ran only
        // once in onCreate.
        queriesViewModel.start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each emission replaces the adapter's whole list; tying the observer to
        // viewLifecycleOwner drops it when the view is destroyed.
        queriesViewModel.questions.observe(viewLifecycleOwner, adapter::bind)
        queriesViewModel.errorMessageLiveData.observe(viewLifecycleOwner) {
            // Null messages are skipped, so no dialog appears once the error is cleared.
            it?.also {
                DialogHelper.showMessageDialog(requireActivity(), null,
                        it) { _, _ -> queriesViewModel.clearErrorMessage() }
            }
        }
    }
}
