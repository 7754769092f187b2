/*
 * Shows the personal info registration form and swaps it for a full-width error alert when the
 * form view model reports a fatal error. A fragment-scoped PersonalInfoViewModel is linked to the
 * activity-scoped PWRegistrationViewModel, so every registration step shares one flow. The
 * lifecycle sets the order of the work: onCreate links the view models, onCreateView adds the
 * hidden alert, onViewCreated watches for error messages, and onStart starts the form view model.
 * Submitting happens through the footer button of the list group.
 */
package app.registration.forms

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.bridezo.pcapandroid.core.ui.component.data.AlertModel
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.resources8.FormListFragment
import app.resources8.StringResources
import com.bridezo.pcapandroid.core.ui.PCEmpowerRegistrationNavigationDelegate
import com.bridezo.pcapandroid.core.ui.component.PWAlertView
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel
import com.talrador.pwuser.registration.ui.PWRegistrationViewModel
import com.talrador.pwuser.registration.ui.PersonalInfoViewModel

class RegistrationPersonalInfoFragment: FormListFragment() {

    private val registrationViewModel: PWRegistrationViewModel by activityViewModels()

    private val formViewModel: PersonalInfoViewModel by viewModels()

    private lateinit var fatalErrorAlertView: PWAlertView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is done in onCreate so the flow is set before onStart calls start().
        formViewModel.flow = registrationViewModel
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base class builds the layout, and the alert is then added to the end of its
        // rootView.
        val rootView = super.onCreateView(inflater, container, savedInstanceState)

        // create alert view to show fatal errors
        this.fatalErrorAlertView = PWAlertView(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply {
                topMargin = Dimens.getDoubleUnit(context)
                leftMargin = Dimens.getDoubleUnit(context)
                rightMargin = Dimens.getDoubleUnit(context)
            }
            // Stays hidden until showFatalError gets a non-empty message.
            visibility = View.GONE
        }

        // add to root view
        this.rootView.addView(this.fatalErrorAlertView)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is tied to viewLifecycleOwner, so updates stop once the view is destroyed.
        this.formViewModel.errorMessageView.observe(viewLifecycleOwner) { errorNotification ->
            showFatalError(errorNotification!!)
        }
    }

    override fun onStart() {
        super.onStart()
        // This runs again on every onStart, including when the fragment comes back to the
        // foreground.
        formViewModel.start()
    }

    override fun readArguments(args: Bundle) {
        super.readArguments(args)
        // With the safe cast, a null delegate or one of another type leaves the registration view
        // model's delegate unchanged.
        val navigationDelegate = empowerNavigationDelegate as? PCEmpowerRegistrationNavigationDelegate
        navigationDelegate?.let {
            registrationViewModel.setNavigationDelegate(navigationDelegate)
        }
    }

    private fun showFatalError(errorNotification: String) {
        // An empty message works as the clear signal and brings the form back.
        if (errorNotification.isNotEmpty()) {

            fatalErrorAlertView.bind(
                AlertModel(
                    alertStyle = AlertModel.AlertStyle.ERROR,
                    message = errorNotification
                )
            )

            fatalErrorAlertView.visibility = View.VISIBLE
            // The form container is hidden so that only the error is visible.
            containerView.visibility = View.GONE
        } else {
            fatalErrorAlertView.visibility = View.GONE
            containerView.visibility = View.VISIBLE
        }
    }

    /**
     * The base class gets its view model here; this returns the same instance whose flow was set
     * in onCreate.
     */
    override fun createViewModel(): PCFormFieldListCoordinatorViewModel {
        return this.formViewModel
    }

    override fun getHeaderText(): CharSequence {
        return TextFormatter.getResourceString(StringResources.reg_personal_info_header_text)
    }

    override fun getHeaderTitle(): CharSequence {
        return TextFormatter.getResourceString(StringResources.reg_personal_info_header_title)
    }

    override fun didClickPromptListGroupFooterViewButton(index: Int) {
        // The index is ignored, so any footer button submits.
        viewModel.submit()
    }

}
