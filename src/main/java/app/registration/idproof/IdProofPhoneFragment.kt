/*
 * Shows the phone identity-verification step as a form screen driven by a per-fragment
 * IdentityVerificationPhoneViewModel. onCreate hands that view model the shared `model` flow state
 * and initializes it, and the same instance is returned to the base class as the form's
 * coordinator. Pressing the footer button submits the form. A disclaimer text is placed at the top
 * of the base footer view.
 */
package app.registration.idproof

import android.os.Bundle
import androidx.fragment.app.viewModels
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.resources8.StringResources
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListGroupFooterView
import com.talrador.pwuser.ots.ui.IdentityVerificationPhoneViewModel

class IdProofPhoneFragment : OtsViewModelFragment() {

    val idProofViewModel: IdentityVerificationPhoneViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The flow state is assigned before init() is called, so it is already set by the time
        // init() runs.
        idProofViewModel.flowState = model
        idProofViewModel.init()
    }

    override fun createViewModel(): PCFormFieldListCoordinatorViewModel = idProofViewModel

    /**
     * The button index is ignored, so any footer button submits.
     */
    override fun didClickPromptListGroupFooterViewButton(index: Int) {
        viewModel.submit()
    }

    override fun createFooterView(): PCFormFieldListGroupFooterView {
        return super.createFooterView().apply {
            val disclaimerTextView = DefaultTextView(this@IdProofPhoneFragment.context).apply {
                text = TextFormatter.getResourceString(StringResources.ots_id_proof_phone_disclaimer)
                TextStyles.styleCaptionOrBody(this)
                // Five units of padding on both sides, none on top and two units below separate
                // the disclaimer from the footer's other content.
                setPadding(
                    Dimens.getFivefoldUnit(context),
                    0,
                    Dimens.getFivefoldUnit(context),
                    Dimens.getDoubleUnit(context)
                )
            }
            // Index 0 puts the disclaimer before any views the base footer already holds.
            addView(disclaimerTextView, 0)
        }
    }

    override fun getHeaderText(): CharSequence =
        TextFormatter.getResourceString(StringResources.ots_id_proof_phone_description)

    override fun getHeaderTitle(): CharSequence =
        TextFormatter.getResourceString(StringResources.ots_id_proof_phone_title)
}
