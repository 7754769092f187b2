/*
 * Builds the registration screen shown once an ID proof is found: a title and description block, a
 * contact form, a password form and a register button, stacked vertically inside a scroll view.
 * The fragment-scoped view model receives the activity-scoped state in onCreate before init()
 * runs. The view is then built in onCreateView, and error messages are observed in onViewCreated.
 * The keyboard's next action walks focus from emailAddress to phone, then username, password and
 * confirm_password, where the keyboard is hidden. Pressing the button calls submit(), and each
 * non-null error is shown in a dialog whose dismissal calls clearErrorMessage().
 */
package app.registration.idproof

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.core.ViewUtils2
import app.helpers.Dimens
import app.helpers.DialogHelper
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.resources8.StringResources
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListView
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.talrador.pwuser.ots.ui.IdProofFoundState
import com.talrador.pwuser.ots.ui.IdentityVerificationFoundViewModel

class IdProofFoundFragment
    : BaseFragment(),
    FormEditPromptView.FormEditPromptViewDelegate {
    // Shared with the activity, so every fragment of the flow sees the same instance. The
    // viewModel below is scoped to this fragment alone.
    private val stateViewModel : IdProofFoundState by activityViewModels()
    private val viewModel: IdentityVerificationFoundViewModel by viewModels()
    // Must be created before buildContentView runs, because that method adds it to the layout.
    lateinit var continueButton : Button
    lateinit var passwordView: PCFormFieldListView
    lateinit var contactView: PCFormFieldListView

    //FormEditPromptViewDelegate
    override fun didPressNext(formEditPromptView: FormEditPromptView, promptPartId: String): Boolean {
        // The focus chain crosses between the two form views. Phone hands over to the first part
        // of passwordView, and confirm_password closes the keyboard instead of moving on. Ids not
        // listed here do nothing.
        when (promptPartId) {
            "emailAddress" -> {
                //Email focused
                contactView.requestFocusOnPart(1, "phone")
            }

            "username" -> {
                passwordView.requestFocusOnPart(1, "password")
            }

            "phone" -> {
                passwordView.requestFocusOnPart(0, "username")
            }

            "confirm_password" -> {
                ViewUtils2.hideKeyboardFromView(context, passwordView)
            }

            "password" -> {
                passwordView.requestFocusOnPart(2, "confirm_password")
            }
        }
        // Returns true for every id, including those no branch handles.
        return true
    }

    // The remaining delegate callbacks are empty. This screen only reacts to the next key.
    override fun didChangeCharacters(formEditPromptView: FormEditPromptView, promptPartId: String, text: String?) {}

    override fun didEndEditing(formEditPromptView: FormEditPromptView, promptPartId: String) {}

    override fun didClickMultiOption(formEditPromptView: FormEditPromptView, promptPartId: String) {}

    override fun didClickButtonOption(formEditPromptView: FormEditPromptView, promptPartId: String) {}

    override fun didClickFooterInfo(formEditPromptView: FormEditPromptView, promptPartId: String) {}

    // Reads continueButton, so it may only be called after onCreateView has assigned it.
    private fun buildContentView(): View {
        val id_proof_found = LayoutBuilder.createLabeledBlock(requireContext(), TextFormatter.getString(
            StringResources.ots_id_proof_found_title), TextFormatter.getString(StringResources.ots_id_proof_found_description))

        // Margins are taken from each form view's own context
        contactView = PCFormFieldListView(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                MATCH_PARENT,
                WRAP_CONTENT
            ).apply {
                leftMargin = LayoutBuilder.getContentWidth(context)
                rightMargin = LayoutBuilder.getContentWidth(context)
            }
            // Each form view is bound to its own form on the view model, and both report key
            // events back to this fragment.
            setViewModel(this@IdProofFoundFragment.viewModel.contactForm)
            setDelegate(this@IdProofFoundFragment)
        }

        passwordView = PCFormFieldListView(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                leftMargin = LayoutBuilder.getContentWidth(context)
                rightMargin = LayoutBuilder.getContentWidth(context)
                // Only the password form gets a bottom margin, which separates it from the button
                // that follows.
                bottomMargin = Dimens.getDoubleUnit(context)
            }
            setViewModel(this@IdProofFoundFragment.viewModel.passwordForm)
            setDelegate(this@IdProofFoundFragment)
        }

        val layout = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RelativeLayout.LayoutParams(
                MATCH_PARENT,
                MATCH_PARENT
            )
        }

        // The order of addView calls sets the on-screen order: intro block, contact title and
        // form, password title and form, then the button.
        layout.addView(id_proof_found)
        layout.addView(createSectionTitle(StringResources.ots_id_proof_found_contact_section_title))
        layout.addView(contactView)
        layout.addView(createSectionTitle(StringResources.ots_id_proof_found_password_section_title))
        layout.addView(passwordView)
        layout.addView(continueButton)

        return layout
    }

    // Takes a string resource id resolved through TextFormatter. It sets left and right margins of
    // five units and no top or bottom margin.
    private fun createSectionTitle(title: Int): DefaultTextView {
        return DefaultTextView(requireContext()).apply {
            TextStyles.applySectionTitleStyle(this)
            text = TextFormatter.getString(title)
            layoutParams = LinearLayout.LayoutParams(
                MATCH_PARENT, WRAP_CONTENT
            ).apply {
                setMargins(
                    Dimens.getFivefoldUnit(context),
                    0,
                    Dimens.getFivefoldUnit(context),
                    0
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Handed over before init() so the view model has the shared flow state from the start.
        viewModel.flowState = stateViewModel
        viewModel.init()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState:
        Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        //Initial setup
        val context = requireContext()

        // Assigned before buildContentView is called at the next step, which reads this lateinit
        // field.
        continueButton = LayoutBuilder.createButton(context, StringResources.ots_btn_register) { viewModel.submit() }

        val contentView = NestedScrollView(requireContext()).apply {
            layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            // Stretches the content to the scroll view's height when the content is shorter than
            // the screen.
            isFillViewport = true
            addView(buildContentView())
        }

        val rootLayout = rootView
        // The root view comes from BaseFragment. It receives the tint and the scroll view as its
        // child.
        rootLayout.setBackgroundColor(ThemeColors.getSubtleTint())
        rootLayout.addView(contentView)
        return rootLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to viewLifecycleOwner, so the observer is dropped when the view is destroyed rather
        // than when the fragment is. Null values show nothing.
        viewModel.errorMessageLiveData.observe(viewLifecycleOwner) { errorMessage ->
            if (errorMessage != null)
                DialogHelper.showMessageDialog(requireActivity(), null,
                    errorMessage) { _, _ -> viewModel.clearErrorMessage() }
        }
    }
}
