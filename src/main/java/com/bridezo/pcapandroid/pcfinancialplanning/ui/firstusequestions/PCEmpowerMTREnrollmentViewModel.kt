/*
 * Runs a multi-step enrollment wizard whose screens all use this one model. Screens observe the
 * current step as a one-shot event: the step to show, plus the sponsor key of the plan being
 * allocated on allocation steps. Other one-shot events signal dismissal, completion and errors.
 * Screens call init first to pick the mode and starting step. After that, goToNextStep and
 * goBackToPreviousStep read the last delivered step and post the next one, visiting allocation
 * screens in the order of sponsorKeysOfSelectedPlans. Enrollment status per sponsor is fetched
 * from the MTR manager into a map, with its own loading and error streams.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.firstusequestions

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.SingleUseValue
import app.helpers.ManagerOverrides
import com.bridezo.pcapandroid.core.manager.BaseProfileManager
import com.bridezo.pcapandroid.core.model.FunnelAttributes
import com.bridezo.pcapandroid.core.model.PCError
import com.bridezo.pcapandroid.core.net.RemoteCallListener
import com.bridezo.pcapandroid.core.net.entity.InvestmentAdviceRequest
import com.bridezo.pcapandroid.pcfinancialplanning.manager.PCMTRManager
import com.bridezo.pcapandroid.pcfinancialplanning.net.entity.EnrollmentStatusBySponsorEntity

class PCEmpowerMTREnrollmentViewModel : ViewModel() {
    /**
     * Set by init; only the values "IC" and "RP" change behaviour here, through
     * callingFeatureIsICOrRP.
     */
    private var callingFeature: String = ""
    /**
     * Picks the completing step: with online advice the wizard completes after AGREEMENT,
     * otherwise after CONFIRMATION; it changes only through init.
     */
    var isOnlineAdvice: Boolean = false
        private set
    /**
     * When true, finishing ALLOCATION completes enrollment at once instead of moving through
     * further plans or the agreement.
     */
    private var fromAccountOpening: Boolean = false
    private var investmentAdviceRequest: InvestmentAdviceRequest? = null

    /**
     * The pair is the step to show and, for ALLOCATION, the sponsor key of the plan; other steps
     * carry null. Updates go through postValue, so currentStep.value changes only after the main
     * thread handles the post, and navigation calls read the last delivered step.
     */
    private val _currentStep = MutableLiveData<SingleUseValue<Pair<EnrollmentStep, String?>>>()
    internal val currentStep: LiveData<SingleUseValue<Pair<EnrollmentStep, String?>>>
        get() = _currentStep

    private val _dismiss = MutableLiveData<SingleUseValue<Unit>>()
    internal val dismiss: LiveData<SingleUseValue<Unit>>
        get() = _dismiss

    private val _enrollmentCompleted = MutableLiveData<SingleUseValue<Unit>>()
    internal val enrollmentCompleted: LiveData<SingleUseValue<Unit>>
        get() = _enrollmentCompleted

    /**
     * Holds the spData map of a successful fetch; it is not touched on error.
     */
    private val _enrollmentStatus =
        MutableLiveData<Map<String, List<EnrollmentStatusBySponsorEntity.UserAccountEnrollment>>>()
    val enrollmentStatus: LiveData<Map<String, List<EnrollmentStatusBySponsorEntity.UserAccountEnrollment>>>
        get() = _enrollmentStatus

    /**
     * Shared by the status fetch and by the UI preference update in goToNextStep; it carries the
     * server description, which may be null.
     */
    private val _enrollmentStatusError = MutableLiveData<SingleUseValue<String?>>()
    val enrollmentStatusError: LiveData<SingleUseValue<String?>>
        get() = _enrollmentStatusError

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean>
        get() = _loading

    /**
     * Cleared by init whenever the advice mode changes, so selections made in one mode are not
     * reused in the other.
     */
    var selectedAccountIds = listOf<Long>()

    /**
     * Order matters: ALLOCATION screens visit these keys first to last going forward and last to
     * first going back.
     */
    var sponsorKeysOfSelectedPlans = listOf<String>()

    fun callingFeatureIsICOrRP() = callingFeature == "IC" || callingFeature == "RP"

    /**
     * sponsorKeysToForce is passed straight to the manager; loading is raised before the request
     * and lowered on both success and error.
     */
    fun getEnrollmentStatusBySponsor(sponsorKeysToForce: List<Long>? = null) {
        _loading.postValue(true)
        PCMTRManager.getInstance().getEnrollmentStatusBySponsor(
            sponsorKeysToForce,
            object : RemoteCallListener {
                override fun onRemoteCallComplete(entity: Any?) {
                    _loading.postValue(false)
                    // Any other entity type leaves enrollmentStatus unchanged, so observers see no
                    // update.
                    if (entity is EnrollmentStatusBySponsorEntity) {
                        _enrollmentStatus.setValue(entity.spData)
                    } else {
                        IllegalStateException("getEnrollmentStatusBySponsor returns an invalid entity!")
                            .toString()
                    }
                }

                override fun onRemoteCallError(
                    code: Int,
                    description: String?,
                    errors: MutableList<PCError>?
                ) {
                    _loading.postValue(false)
                    _enrollmentStatusError.setValue(SingleUseValue(description))
                }
            }
        )
    }

    /**
     * Moves one step back from the last delivered step, and does nothing while no step has been
     * delivered.
     */
    fun goBackToPreviousStep() {
        currentStep.value?.value?.run {
            val (step, sponsorKey) = this
            when (step) {
                EnrollmentStep.PERSONAL_INFO -> {
                    //nothing happens since it's the first step
                }

                EnrollmentStep.CONFIRMATION -> {
                    //dismiss
                    _dismiss.postValue(SingleUseValue(Unit))
                }

                else -> {
                    // True for every step except the first enum constant, so the fallback branch
                    // below can index ordinal - 1 without going out of range.
                    if ((step.ordinal - 1) in 0..EnrollmentStep.values().lastIndex) {
                        when (step) {
                            EnrollmentStep.AGREEMENT -> {
                                // Returns to the allocation of the last selected plan; with no
                                // selected plans the key is null.
                                _currentStep.postValue(
                                    SingleUseValue(
                                        EnrollmentStep.ALLOCATION to sponsorKeysOfSelectedPlans.lastOrNull()
                                    )
                                )
                            }

                            EnrollmentStep.ALLOCATION -> {
                                // A null key arrives when ALLOCATION was entered from
                                // RPP_TAYLOR_STRATEGY or from an empty plan list.
                                if (sponsorKey == null) {
                                    _currentStep.postValue(
                                        SingleUseValue(
                                            EnrollmentStep.PLAN_SELECTOR to null
                                        )
                                    )
                                } else {
                                    // go to the allocation of the previous selected plan, or back to plan selection
                                    sponsorKeysOfSelectedPlans.indexOf(sponsorKey).minus(1)
                                        .let { index ->
                                            if (index in 0..sponsorKeysOfSelectedPlans.lastIndex) {
                                                // Example: with keys [A, B, C] and current B,
                                                // indexOf gives 1 and minus 1 gives 0, so ALLOCATION
                                                // for A follows. From A the index is -1, and a key
                                                // missing from the list gives -2; both fall to plan
                                                // selection.
                                                _currentStep.postValue(
                                                    SingleUseValue(
                                                        EnrollmentStep.ALLOCATION to sponsorKeysOfSelectedPlans[index]
                                                    )
                                                )
                                            } else {
                                                _currentStep.postValue(
                                                    SingleUseValue(
                                                        EnrollmentStep.PLAN_SELECTOR to null
                                                    )
                                                )
                                            }
                                        }
                                }
                            }

                            EnrollmentStep.SAVING_SPENDING -> {
                                // Mirrors the forward branch from PERSONAL_INFO: married users
                                // pass through SPOUSE_INFO and others skip it.
                                if (ManagerOverrides.getPersonManager().mainPerson.isMarried) {
                                    _currentStep.postValue(
                                        SingleUseValue(
                                            EnrollmentStep.SPOUSE_INFO to null
                                        )
                                    )
                                } else {
                                    _currentStep.postValue(
                                        SingleUseValue(
                                            EnrollmentStep.PERSONAL_INFO to null
                                        )
                                    )
                                }

                            }

                            else -> {
                                // Every other step falls back to the previous enum constant, so
                                // the declaration order of EnrollmentStep defines this path.
                                _currentStep.postValue(
                                    SingleUseValue(
                                        EnrollmentStep.values()[step.ordinal - 1] to null
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Advances from the last delivered step. The completion checks come first, so the final step
     * of each mode posts enrollmentCompleted instead of another step.
     */
    fun goToNextStep() {
        currentStep.value?.value?.run {
            val (step, sponsorKey) = this

            if ((isOnlineAdvice &&
                        step == EnrollmentStep.AGREEMENT) || (!isOnlineAdvice &&
                        step == EnrollmentStep.CONFIRMATION)
            ) {
                // enrollment is completed
                _enrollmentCompleted.postValue(SingleUseValue(Unit))
            } else if (step == EnrollmentStep.RPP_TAYLOR_STRATEGY) {
                // The account-opening path starts at RPP_TAYLOR_STRATEGY and enters allocation
                // with a null key. The ALLOCATION branch treats that null key as the first
                // selected plan.
                _currentStep.postValue(
                    SingleUseValue(
                        EnrollmentStep.ALLOCATION to null
                    )
                )
            } else if ((step.ordinal + 1) in 0..EnrollmentStep.values().lastIndex) {
                // Reached only when a later enum constant exists, so the last constant is never
                // advanced past here.
                when (step) {
                    EnrollmentStep.PERSONAL_INFO -> {
                        // Only married users see SPOUSE_INFO; the rest go straight to
                        // SAVING_SPENDING.
                        if (ManagerOverrides.getPersonManager().mainPerson.isMarried) {
                            _currentStep.postValue(
                                SingleUseValue(
                                    EnrollmentStep.SPOUSE_INFO to null
                                )
                            )
                        } else {
                            _currentStep.postValue(
                                SingleUseValue(
                                    EnrollmentStep.SAVING_SPENDING to null
                                )
                            )
                        }
                    }

                    EnrollmentStep.PLAN_SELECTOR -> {
                        // Starts allocation with the first selected plan; with no plans the key is
                        // null.
                        _currentStep.postValue(
                            SingleUseValue(
                                EnrollmentStep.ALLOCATION to sponsorKeysOfSelectedPlans.firstOrNull()
                            )
                        )

                    }

                    EnrollmentStep.ALLOCATION -> {
                        // In account opening a single allocation finishes the flow. Because run is
                        // inline, the return leaves goToNextStep itself.
                        if (fromAccountOpening) {
                            _enrollmentCompleted.postValue(SingleUseValue(Unit))
                            return
                        }
                        // go to the allocation of the next selected plan, or to the agreement after the last one
                        val current = sponsorKey ?: sponsorKeysOfSelectedPlans.firstOrNull()
                        // Example: with keys [A, B, C] and current B, indexOf gives 1 and next is
                        // 2, so ALLOCATION for C follows. From C next is 3 and AGREEMENT follows.
                        // With no keys, current is null, indexOf gives -1, and next 0 lies outside
                        // 0..-1, so AGREEMENT follows.
                        sponsorKeysOfSelectedPlans.indexOf(current)
                            .plus(1)
                            .let { next ->
                                if (next in 0..sponsorKeysOfSelectedPlans.lastIndex) {
                                    _currentStep.postValue(
                                        SingleUseValue(
                                            EnrollmentStep.ALLOCATION to sponsorKeysOfSelectedPlans[next]
                                        )
                                    )
                                } else {
                                    _currentStep.postValue(
                                        SingleUseValue(
                                            EnrollmentStep.AGREEMENT to null
                                        )
                                    )
                                }
                            }

                    }

                    EnrollmentStep.INCOME_SOURCES -> {
                        // Evaluated before the preference update is sent, so the callback acts on
                        // the value read beforehand.
                        val triggerEnrollmentCompletedCallback =
                            callingFeatureIsICOrRP() || BaseProfileManager.getInstance()
                                .displayFirstTimeMTRExperience()

                        // The step changes only once the preference update reports success. On
                        // error the step stays put and the error stream receives the description.
                        BaseProfileManager.getInstance().updateUIPreference(
                            "firstTimeForecastExperience",
                            false,
                            object :
                                BaseProfileManager.UIPreferenceRequestListener {
                                override fun onUIPreferenceRequestComplete() {

                                    if (triggerEnrollmentCompletedCallback) {
                                        _enrollmentCompleted.postValue(SingleUseValue(Unit))
                                    } else {
                                        // step is captured from the enclosing run, so the step
                                        // after INCOME_SOURCES is posted even if another step was
                                        // delivered meanwhile.
                                        _currentStep.postValue(
                                            SingleUseValue(
                                                EnrollmentStep.values()[step.ordinal + 1] to null
                                            )
                                        )
                                    }
                                }

                                override fun onUIPreferenceRequestError(
                                    code: Int,
                                    description: String?,
                                    errors: MutableList<PCError>?
                                ) {
                                    _enrollmentStatusError.postValue(SingleUseValue(description))

                                }
                            })
                    }

                    else -> {
                        // Plain steps advance to the next enum constant with no sponsor key.
                        _currentStep.postValue(
                            SingleUseValue(
                                EnrollmentStep.values()[step.ordinal + 1] to null
                            )
                        )
                    }


                }
            }

        }
    }


    /**
     * Must run before navigation, because goToNextStep and goBackToPreviousStep do nothing until a
     * step has been delivered.
     */
    fun init(
        onlineAdvice: Boolean,
        callingFeature: String,
        openingAnAccount: Boolean,
        enrollmentRequest: InvestmentAdviceRequest?
    ) {
        fromAccountOpening = openingAnAccount
        investmentAdviceRequest = enrollmentRequest
        // Selections persist across init calls in the same mode and are cleared only on a mode
        // switch. Example: isOnlineAdvice starts false, so a first init(false, ...) keeps both
        // lists and init(true, ...) clears them.
        if (onlineAdvice != isOnlineAdvice) {
            selectedAccountIds = listOf()
            sponsorKeysOfSelectedPlans = listOf()
            isOnlineAdvice = onlineAdvice
        }
        this.callingFeature = callingFeature
        fromAccountOpening = openingAnAccount
        // Account opening takes priority and starts at RPP_TAYLOR_STRATEGY. Otherwise, users not
        // shown the first-time experience start at PLAN_SELECTOR and everyone else at
        // PERSONAL_INFO.
        _currentStep.postValue(
            SingleUseValue(
                when {
                    openingAnAccount -> FIRST_STEP_ACCOUNT_OPENING
                    !BaseProfileManager.getInstance().displayFirstTimeMTRExperience() -> FIRST_STEP_SKIP_FUI
                    else -> FIRST_STEP
                }
            )
        )
    }

    /**
     * Returns "oa" for IC or RP callers and "ma" for every other caller.
     */
    fun getAnalyticsPrefix() = if (callingFeatureIsICOrRP()) "oa" else "ma"

    /**
     * Uses the parameter rather than the stored mode, so callers can ask for either program name;
     * getTitle passes the current mode.
     */
    fun getMTRProgramName(isOnlineAdvice: Boolean): String =
        PCMTRManager.getInstance().getEmpowerMTRProgramName(
            if (isOnlineAdvice) FunnelAttributes.EmpowerMTREnrollmentStatus.EMPOWER_MTR_ENROLLMENT_STATUS_ONLINE_ADVICE
            else FunnelAttributes.EmpowerMTREnrollmentStatus.EMPOWER_MTR_ENROLLMENT_STATUS_MTR
        )

    fun getTitle() =
        getMTRProgramName(isOnlineAdvice)

    companion object {
        const val STATUS_PENDING = "PENDING"

        // In online advice mode an account qualifies when online advice is offered, its fund
        // line-up is not pending, and its status is empty or "UNENROLL". Otherwise it qualifies
        // when MTR is offered and its status is anything but "MTR", including none.
        // TextUtils.isEmpty treats null and "" alike.
        fun isEnrollableAccount(
            onlineAdvice: Boolean,
            account: EnrollmentStatusBySponsorEntity.UserAccountEnrollment
        ): Boolean {
            return if (onlineAdvice) {
                account.run {
                    offerOnlineAdvice && fundLineUpStatus != STATUS_PENDING &&
                            (TextUtils.isEmpty(enrollmentStatus) || enrollmentStatus == "UNENROLL")
                }
            } else {
                account.run {
                    offerMtr &&
                            (TextUtils.isEmpty(enrollmentStatus) || enrollmentStatus != "MTR")
                }
            }
        }

        // None of the starting pairs carries a sponsor key.
        private val FIRST_STEP = EnrollmentStep.PERSONAL_INFO to null
        private val FIRST_STEP_SKIP_FUI = EnrollmentStep.PLAN_SELECTOR to null
        private val FIRST_STEP_ACCOUNT_OPENING =
            EnrollmentStep.RPP_TAYLOR_STRATEGY to null
    }
}
