/*
 * Shows the identity-proof code entry screen by adjusting the form layout that
 * OtsViewModelFragment builds. The scroll view fills the viewport and the footer takes the
 * leftover height, so the footer content sits at the bottom with a tappable link placed above it.
 * The link opens a non-cancelable dialog whose continue choice navigates back. Form state and
 * submission go through a fragment-scoped IdentityVerificationCodeViewModel, which receives the
 * flow model in onCreate before init.
 */
package app.registration.idproof

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import app.helpers.DialogHelper
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.resources8.StringResources
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListGroupFooterView
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListView
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel
import com.talrador.pwuser.ots.ui.IdentityVerificationCodeViewModel

class IdProofCodeFragment : OtsViewModelFragment() {
    override fun createContainerView(): LinearLayout {
        return super.createContainerView().apply {
            // Zero height with weight 1 lets the footer absorb the vertical space the list leaves.
            // This only has visible effect because createScrollView sets isFillViewport; otherwise
            // the content would just wrap.
            footerView.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f)
            footerView.gravity = Gravity.BOTTOM or Gravity.CENTER
        }
    }

    override fun createFooterView(): PCFormFieldListGroupFooterView {
        return super.createFooterView().apply {
            val codeLinkWrapper = LinearLayout(this@IdProofCodeFragment.context).apply {
                gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                // With zero height and weight 1, the wrapper fills the spare footer space, and its
                // TOP gravity keeps the link at the top of that space.
                val params = LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f)
                params.topMargin = Dimens.getFivefoldUnitAlt(context)
                layoutParams = params

                val codeLink = DefaultTextView(context).apply {
                    text = TextFormatter.getResourceString(StringResources.ots_id_proof_code_link)
                    TextStyles.stylePrimaryBody(this)
                    setPadding(Dimens.getFivefoldUnit(context), 0, Dimens.getFivefoldUnit(context), 0)
                    layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
                    setOnClickListener {
                        showNoCodeAlert()
                    }
                }
                addView(codeLink)
            }

            // Index 0 puts the link ahead of the views the base footer already holds.
            addView(codeLinkWrapper, 0)
        }
    }

    override fun createListView(model: PCFormFieldListViewModel): PCFormFieldListView {
        val view = super.createListView(model)

        val params = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        // Both side margins use LayoutBuilder.getContentWidth, so the list is inset by that value
        // on each side.
        params.leftMargin = LayoutBuilder.getContentWidth(view.context)
        params.rightMargin = LayoutBuilder.getContentWidth(view.context)
        view.layoutParams = params

        return view
    }

    override fun createScrollView(): NestedScrollView {
        val sv = super.createScrollView()
        sv.isFillViewport = true
        return sv
    }

    /**
     * Scoped to this fragment through viewModels(), not to the activity.
     */
    private val codeViewModel: IdentityVerificationCodeViewModel by viewModels()

    fun showNoCodeAlert() {
        // The continue button calls goBack(), while the cancel button runs an empty listener.
        DialogHelper.showNonCancelableDialog(
            requireContext(),
            TextFormatter.getResourceString(StringResources.ots_id_proof_no_code_alert_title),
            TextFormatter.getResourceString(StringResources.ots_id_proof_no_code_alert_message),
            TextFormatter.getResourceString(StringResources.btn_continue),
            TextFormatter.getResourceString(StringResources.btn_cancel),
            { _, _ ->
                goBack()
            },
            { _, _ -> /* do nothing */ }
        )
    }

    override fun createViewModel(): PCFormFieldListCoordinatorViewModel {
        // Hands the fragment-scoped code view model to the base class as its coordinator model.
        return codeViewModel
    }

    override fun getHeaderTitle(): CharSequence = TextFormatter.getResourceString(StringResources.ots_id_proof_code_title)
    override fun getHeaderText(): CharSequence = TextFormatter.getResourceString(StringResources.ots_id_proof_code_description)

    override fun didClickPromptListGroupFooterViewButton(selectedButton: Int) {
        // selectedButton is ignored, so every footer button submits through the base class's
        // viewModel.
        viewModel.submit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // flowState is assigned from the base class's model after super.onCreate and before
        // init(), so init runs with the flow state already in place.
        codeViewModel.flowState = model
        codeViewModel.init()
    }
}
