/*
 * Runs a multi-step enrollment flow inside one screen by swapping child fragments into a container
 * it builds at runtime. Its arguments are handed to an activity-scoped enrollment view model, and
 * three of that model's event streams drive the screen: step changes swap the child fragment and
 * toolbar icon, dismiss closes the activity, and completion routes on according to the calling
 * feature. Back presses are also intercepted and handled per step. The view model must be
 * initialised and the container added to rootView before any step event arrives, which is why
 * onCreateView does these first.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.firstusequestions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import app.resources3.IdResources
import com.bridezo.pcapandroid.core.net.entity.InvestmentAdviceRequest
import com.bridezo.pcapandroid.core.ui.showToolbarBackArrow
import com.bridezo.pcapandroid.core.ui.showToolbarCloseArrow
import com.bridezo.pcapandroid.core.ui.contentview.PCViewModel
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.pcfinancialplanning.manager.ForecastManager
import com.bridezo.pcapandroid.pcfinancialplanning.ui.PCEmpowerICNavigationViewModel
import com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner.ForecastEditPromptsControllerViewModel

open class PCEmpowerMTREnrollmentFragment : BaseFragment() {
    private lateinit var viewModel: PCEmpowerMTREnrollmentViewModel
    /**
     * Read from arguments on every access, so a missing bundle or key yields false.
     */
    private val isOnlineAdvice: Boolean
        get() = arguments?.getBoolean(ARG_IS_ONLINE_ADVICE) ?: false
    /**
     * getFragmentArguments never puts this key, so instances made through getInstance read false
     * here.
     */
    private val fromAccountOpening: Boolean
        get() = arguments?.getBoolean(ARG_FROM_ACCOUNT_OPENING, false) ?: false
    /**
     * The safe cast gives null when the entry is absent or holds another type.
     */
    private val investmentAdviceRequest: InvestmentAdviceRequest?
        get() = arguments?.getSerializable(ARG_INVESTMENT_ADVICE_REQUEST) as? InvestmentAdviceRequest
    /**
     * With no argument, toString gives "null", which valueOf rejects with
     * IllegalArgumentException. A present value must exactly match MTR, IC or RP.
     */
    val callingFeature: String
        get() = CallingFeature.valueOf(arguments?.getString(ARG_CALLING_FEATURE).toString()).name

    private lateinit var navigationViewModel: PCViewModel

    /**
     * Open so subclasses can supply another navigation model. The default is scoped to the
     * activity, so it is shared with other fragments of that activity.
     */
    open fun getNavigationViewModel(): PCViewModel {
        return ViewModelProvider(requireActivity()).get(PCEmpowerICNavigationViewModel::class.java)
    }

    companion object {
        enum class CallingFeature {
            MTR,
            IC,
            RP
        }

        const val ARG_CALLING_FEATURE = "ARG_CALLING_FEATURE"
        private const val ARG_FROM_ACCOUNT_OPENING = "fromAccountOpening"
        private const val ARG_INVESTMENT_ADVICE_REQUEST = "ARG_INVESTMENT_ADVICE_REQUEST"
        private const val ARG_IS_ONLINE_ADVICE = "ARG_IS_ONLINE_ADVICE"

        @JvmStatic
        fun getFragmentArguments(
            isOnlineAdvice: Boolean,
            callingFeature: String,
        ): Bundle {
            return Bundle().apply {
                putBoolean(ARG_IS_ONLINE_ADVICE, isOnlineAdvice)
                putString(ARG_CALLING_FEATURE, callingFeature)
            }
        }

        @JvmStatic
        fun getInstance(
            isOnlineAdvice: Boolean,
            callingFeature: String,
        ): PCEmpowerMTREnrollmentFragment {
            val fragment = PCEmpowerMTREnrollmentFragment()
            fragment.arguments = getFragmentArguments(isOnlineAdvice, callingFeature)
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        navigationViewModel = getNavigationViewModel()

        // Activity scope keeps the flow state across view recreation, and init runs again on each
        // onCreateView.
        viewModel =
            ViewModelProvider(requireActivity()).get(PCEmpowerMTREnrollmentViewModel::class.java)
        viewModel.init(isOnlineAdvice, callingFeature, fromAccountOpening, investmentAdviceRequest)

        // Add fragment container
        val container = FrameLayout(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            id = IdResources.fragment_container
        }
        // updateFragment replaces into this container by id, so it must be attached before the
        // first step is observed.
        rootView.addView(container)

        // take() yields null once an event is consumed, so a LiveData replay after view recreation
        // does not repeat the transaction.
        viewModel.currentStep.observe(viewLifecycleOwner) { data ->
            val (nextStep, reason) = data.take() ?: return@observe
            updateFragment(nextStep, reason)
            updateActionBarButton(nextStep)
        }

        viewModel.dismiss.observe(viewLifecycleOwner) { event ->
            event.take() ?: return@observe
            activity?.finish()
        }

        viewModel.enrollmentCompleted.observe(viewLifecycleOwner) { event ->
            event.take() ?: return@observe

            // The first-time forecast experience is switched off before routing on.
            ForecastManager.getInstance().setShowfirstTimeForecastExperience(false)
            // MTR pushes screen index 2, IC pushes the FIRST_USE_FINISH ordinal, and RP notifies
            // the activity only if it implements ScreenChangeListener.
            when (callingFeature) {
                CallingFeature.MTR.name -> {
                    navigationViewModel.pushScreen(2, true)
                }
                CallingFeature.RP.name -> {
                    (activity as? PCViewModel.ScreenChangeListener)?.screenChanged(ForecastEditPromptsControllerViewModel.ForecastEditPromptsScreen.FIRST_USE_FINISH.ordinal)
                }
                CallingFeature.IC.name -> {
                    navigationViewModel.pushScreen(ForecastEditPromptsControllerViewModel.ForecastEditPromptsScreen.FIRST_USE_FINISH.ordinal, true)
                }
            }
            onEnrollmentCompleted()
        }

        // Bound to viewLifecycleOwner, so the callback is removed when this view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // PERSONAL_INFO and RPP_TAYLOR_STRATEGY are the entry steps, where back leaves
                    // the flow rather than stepping inside it.
                    when {
                        (
                                viewModel.currentStep.value?.value?.first == EnrollmentStep.PERSONAL_INFO ||
                                        viewModel.currentStep.value?.value?.first == EnrollmentStep.RPP_TAYLOR_STRATEGY
                                ) -> {
                            if (callingFeature == CallingFeature.RP.name) {
                                // Leave the flow from its first step
                                activity?.finish()
                            } else {
                                fragmentManager?.popBackStack()
                            }
                        }
                        (viewModel.currentStep.value?.value?.first == EnrollmentStep.CONFIRMATION) -> {
                            // The subclass hook runs before the model steps back from
                            // CONFIRMATION.
                            onEnrollmentCompleted()
                            viewModel.goBackToPreviousStep()
                        }
                        (viewModel.currentStep.value?.value?.first == EnrollmentStep.ALLOCATION) -> {
                            // Only the RP flow fires the completion hook when leaving ALLOCATION;
                            // every flow then steps back.
                            if (callingFeature == CallingFeature.RP.name) {
                                onEnrollmentCompleted()
                            }
                            viewModel.goBackToPreviousStep()
                        }
                        else -> viewModel.goBackToPreviousStep()
                    }
                }
            },
        )

        return rootView
    }

    /**
     * Only four steps have a fragment. Others, such as CONFIRMATION, return null, so
     * updateFragment changes nothing for them while the toolbar icon still updates.
     */
    private fun getFragment(step: EnrollmentStep): BaseEnrollmentFormFragment? {
        return when (step) {
            EnrollmentStep.PERSONAL_INFO -> PCEmpowerMTREnrollProfileFragment()
            EnrollmentStep.SPOUSE_INFO -> PCEmpowerMTREnrollSpouseInfoFragment()
            EnrollmentStep.SAVING_SPENDING -> PCEmpowerMTREnrollSavingSpendingFragment()
            EnrollmentStep.INCOME_SOURCES -> PCEmpowerIncomeSourcesFragment()
            else -> null
        }
    }

    open fun updateFragment(
        step: EnrollmentStep,
        source: String?,
    ) {
        val fragment = getFragment(step) ?: return
        // Pass the calling feature on to the step's fragment
        if (viewModel.callingFeatureIsICOrRP()) {
            fragment.arguments = Bundle().apply {
                putString(ARG_CALLING_FEATURE, callingFeature)
            }
        }

        // A null source adds nothing, so the income step's tag becomes
        // "PCEmpowerIncomeSourcesFragment". The same tag also names the back stack entry.
        val tag = (fragment.javaClass.simpleName + (source.orEmpty()))
        childFragmentManager
            .beginTransaction()
            .replace(
                IdResources.fragment_container,
                fragment,
                tag,
            ).addToBackStack(tag)
            .commit()
    }

    /**
     * Only CONFIRMATION gets a close icon. Every other step shows the back arrow.
     */
    private fun updateActionBarButton(nextStep: EnrollmentStep) {
        when (nextStep) {
            EnrollmentStep.CONFIRMATION -> {
                showToolbarCloseArrow()
            }

            else -> {
                showToolbarBackArrow()
            }
        }
    }

    // override in child fragment class
    open fun onEnrollmentCompleted() {}
}
