/*
 * Backs an income-sources edit screen: it builds a radio list with one option per Empower context
 * profile of the main person, plus a final "other" option, and an optional spouse salary field.
 * Each option carries its own editable form fields. init must run first, because building the list
 * reads viewType. shouldEnableButton compares the edited values with the stored ones. onSubmit
 * validates, gathers the changed profiles and people, and sends profile updates before person
 * updates. Progress, errors and success are reported through the three LiveData pairs, with errors
 * and success wrapped in SingleUseValue.
 */
package com.bridezo.pcapandroid.core.ui.account

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import app.core.NumberFormatUtils
import app.core.NumberUtils
import app.core.SingleUseValue
import app.helpers.AppLauncher
import app.helpers.PersonManagerOverride
import app.helpers.TextFormatter
import app.resources.ResourceIds

import com.bridezo.pcapandroid.core.manager.PersonManager
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.model.FormFieldPart
import com.bridezo.pcapandroid.core.model.PCError
import com.bridezo.pcapandroid.core.model.person.EmpowerContextProfile
import com.bridezo.pcapandroid.core.model.person.Person
import com.bridezo.pcapandroid.core.model.person.PersonFlavorUtils
import com.bridezo.pcapandroid.core.net.RemoteCallListener
import com.bridezo.pcapandroid.core.net.entity.UpdateUserContextProfileEntity
import com.bridezo.pcapandroid.core.ui.account.IncomeSourceViewType.TYPE_FUI
import com.bridezo.pcapandroid.core.ui.account.IncomeSourceViewType.TYPE_OTHER
import com.bridezo.pcapandroid.core.ui.account.IncomeSourceViewType.TYPE_PROFILE
import com.bridezo.pcapandroid.core.ui.asLiveData

import com.bridezo.pcapandroid.core.ui.component.data.OptionsModel

class PCEmpowerIncomeSourcesViewModel : ViewModel() {

	/**
	 * Set only by init; reading it earlier, for example through radioButtonListData or
	 * shouldEnableButton, throws UninitializedPropertyAccessException.
	 */
	lateinit var viewType: IncomeSourceViewType

	private val _loading = MutableLiveData<Boolean?>()
	val loading: LiveData<Boolean?> = _loading.asLiveData()

	private val _errorMessage = MutableLiveData<SingleUseValue<String>?>()
	val errorMessage = _errorMessage.asLiveData()

	private val _successLiveData = MutableLiveData<SingleUseValue<Boolean>?>()
	val successLiveData = _successLiveData.asLiveData()

	/**
	 * Resolved once on first access and then kept, so later changes to the manager's main person
	 * are not seen here; updateEmpowerContextSalary reads the manager directly instead.
	 */
	val mainPerson: Person? by lazy {
		PersonManager.getInstance().mainPerson
	}

	val spouse by lazy {
		PersonManager.getInstance().getSpousePerson(true)
	}

	/**
	 * Null when there is no spouse; otherwise one salary prompt seeded from the spouse's current
	 * salary, which enableUpdateButton and getContextProfileParams compare against later.
	 */
	val spousalFormField by lazy {
		var field: FormField? = null
		spouse?.let { spouse ->
			field = PersonFlavorUtils.getSalaryPrompt(spouse.income?.salary, String.format("", "SPOUSE", "income", "salary"))
		}
		field
	}

	/**
	 * Built lazily, after construction has already set originalSelection to -1;
	 * createSalaryPlansList then overwrites originalSelection before getOrNull reads it, so the
	 * initially selected option matches the stored current income.
	 */
	val radioButtonListData: OptionsModel by lazy {
		val list = createSalaryPlansList()
		val originalData = list.getOrNull(originalSelection)
		OptionsModel(list, originalData)
	}

	/**
	 * Index in the option list of the stored current-income option. Example: profiles A (not
	 * current) and B (current) give 1; with no current profile it points at "other", index 2.
	 */
	private var originalSelection = -1

	/**
	 * Returns an empty list when there is no main person, in which case originalSelection stays -1
	 * and nothing starts selected.
	 */
	private fun createSalaryPlansList(): List<IncomeSourcesSelectorData> {
		val list: MutableList<IncomeSourcesSelectorData> = mutableListOf()
		if (mainPerson != null) {
			var currentSalary = false
			mainPerson?.empowerContextProfiles?.forEachIndexed { index, contextProfile ->
				val data =
						IncomeSourcesSelectorData(
								viewType.ordinal,
								contextProfile.sponsorName,
								contextProfile.isCurrentIncome,
								getFormFieldByType(viewType, contextProfile),
								contextProfile)
				// If several profiles are flagged current, the last one wins.
				if (contextProfile.isCurrentIncome) {
					currentSalary = true
					originalSelection = index
				}
				list.add(data)
			}
			// The "other" option is always appended last and starts checked only when no profile
			// is current.
			list.add(
					IncomeSourcesSelectorData(
							TYPE_OTHER.ordinal,
							TextFormatter.getString(ResourceIds.income_sources_salary_other),
							!currentSalary,
							getFormFieldByType(TYPE_OTHER, null)))
			if (!currentSalary) {
				originalSelection = list.size - 1
			}
		}
		return list
	}

	private fun getOriginalSelection() : IncomeSourcesSelectorData?{
		return radioButtonListData.options?.getOrNull(originalSelection) as? IncomeSourcesSelectorData
	}

	/**
	 * Returns false when nothing is selected; otherwise any one of the four checks below can set
	 * the result, and none can clear it.
	 */
	private fun enableUpdateButton(): Boolean {
		val data: IncomeSourcesSelectorData = radioButtonListData.selectedOption as? IncomeSourcesSelectorData
				?: return false
		var update = false

		// Check if selection changed
		if (data != getOriginalSelection()) {
			// Relies on equals between options, so the comparison is only as strict as
			// IncomeSourcesSelectorData defines it.
			update = true
		}

		// Check if the other income salary changed
		radioButtonListData.options?.firstOrNull {
			it is IncomeSourcesSelectorData && it.viewType == TYPE_OTHER.ordinal
		}.let { data1 ->
			(data1 as? IncomeSourcesSelectorData)?.sponsorPlansFormFields?.firstOrNull()?.parts?.firstOrNull()?.let {
				// Empty or unparsable input counts as 0.0, and a null stored salary never equals a
				// parsed Double, so a missing salary with an empty field still reports a change.
				val newRawValueSalary = NumberUtils.parseRoundedNumber(it.value, it.formatPrecision)?.toDouble() ?: 0.0
				val originalSalary = mainPerson?.income?.salary
				if (newRawValueSalary != originalSalary) {
					update = true
				}
			}
		}

		// Check if sponsor plans updated
		radioButtonListData.options?.filterIsInstance<IncomeSourcesSelectorData>()?.
			filter { it.viewType != TYPE_OTHER.ordinal }?.forEach { data: IncomeSourcesSelectorData ->
			data.sponsorPlansFormFields.filter { it.parts.isNullOrEmpty().not() }.forEach { field ->
				field.parts?.first()?.let {
					val newRawValue = NumberUtils.parseRoundedNumber(it.value, it.formatPrecision)?.toDouble() ?: 0.0
					// Only ids that split into exactly three pieces are compared; the third piece
					// selects whether salary or additionalCompensation of the option's profile is
					// checked.
					val parts = it.id.split(*charArrayOf())
					if (parts.size == 3) {
						val sponsor = parts[0]
						val type = parts[1]
						val rawString = parts[2]
						if (it.id.contains(sponsor + "." + type)) {
							if (rawString == "salary" && data.profile.salary != newRawValue) {
								update = true
							}
							if (rawString == "otherNonEmploymentIncome" && data.profile.additionalCompensation != newRawValue) {
								update = true
							}
						}
					}
				}
			}
		}

		// Check if Spouse salary updated
		spousalFormField?.parts?.firstOrNull()?.let {
			val newRawValueSpousalSalary = NumberUtils.parseRoundedNumber(it.value, it.formatPrecision)?.toDouble() ?: 0.0
			val spousalSalary = spouse?.income?.salary
			if (newRawValueSpousalSalary != spousalSalary) {
				update = true
			}
		}

		return update
	}

	/**
	 * Returns nothing despite its name: it collects every edit and starts the matching network
	 * work. It stops silently when either the original or the current selection cannot be
	 * resolved.
	 */
	private fun getContextProfileParams() {
		val originalSelectionData: IncomeSourcesSelectorData? = getOriginalSelection()
		if (originalSelectionData == null) {
            return
        }

		val updatedSelectionData: IncomeSourcesSelectorData? = radioButtonListData.selectedOption as? IncomeSourcesSelectorData
		if (updatedSelectionData == null) {
            return
        }

		// Keyed by profile, in option order; only profiles with something to send are added.
		val incomeDataList: MutableMap<EmpowerContextProfile, IncomeData> = LinkedHashMap()
		val updatedPeopleList: MutableList<Person> = ArrayList()
		radioButtonListData.options?.filterIsInstance<IncomeSourcesSelectorData>()?.let { optionsList ->
			for (data: IncomeSourcesSelectorData in optionsList) {
				val incomeData = IncomeData()
				if (data.viewType == TYPE_OTHER.ordinal) {
					// A missing part here returns from the whole method, so no LiveData is posted
					// at all.
					val part = data.sponsorPlansFormFields.firstOrNull()?.parts?.firstOrNull() ?: return
					val newRawSalary = NumberUtils.parseRoundedNumber(part.value, part.formatPrecision)?.toDouble() ?: 0.0
					val currentSalary = mainPerson?.income?.salary
					if (newRawSalary != currentSalary) {
						// The new salary is written to the clone(), and that object is queued for
						// updatePeople.
						val updatedPerson = mainPerson?.clone() as? Person
						updatedPerson?.let {
							it.income?.salary = newRawSalary
							updatedPeopleList.add(it)
						}
					}
					continue
				}
				// Every sent entry states explicitly whether the profile is the current income.
				incomeData.isCurrentIncome = data == updatedSelectionData
				// True when the option is exactly one of the old and new selections. Moving from A
				// to B flags both A and B; an unchanged selection flags neither, so only edited
				// values cause an entry.
				var updateIncomeData = (data == originalSelectionData) != (data == updatedSelectionData)
				data.sponsorPlansFormFields.filter { it.parts.isNullOrEmpty().not() }.forEach { field ->
					field.parts?.first()?.let {
						val parts = it.id.split(*charArrayOf())
						// Disabled parts are skipped, so their values are never sent even if they
						// differ.
						if (it.isEnabled && parts.size == 3) {
							val rawString = parts[2]
							val newValue = NumberUtils.parseRoundedNumber(it.value, it.formatPrecision)?.toDouble() ?: 0.0
							if (rawString == "salary" && data.profile.salary != newValue) {
								incomeData.salary = newValue
								updateIncomeData = true
							}
							if (rawString == "otherNonEmploymentIncome" && data.profile.additionalCompensation != newValue) {
								incomeData.additionalCompensation = newValue
								updateIncomeData = true
							}
						}
					}
				}
				if (updateIncomeData) {
					incomeDataList[data.profile] = incomeData
				}
			}
		}

		// Handle Spouse Person
		spousalFormField?.parts?.firstOrNull()?.let {
			val spouseRawSalary = NumberUtils.parseRoundedNumber(it.value, it.formatPrecision)?.toDouble() ?: 0.0
			val currentSpouseSalary = spouse?.income?.salary
			if (spouseRawSalary != currentSpouseSalary) {
				val updatedSpouseClone = spouse?.clone() as? Person
				updatedSpouseClone?.let {
					it.income?.salary = spouseRawSalary
					updatedPeopleList.add(it)
				}
			}
		}

		when {
			// Profile updates go first and chain into updatePeople on success; people alone go
			// straight to updatePeople; with no changes at all, success is posted without showing
			// loading.
			incomeDataList.isNotEmpty() -> {
				_loading.postValue(true)
				updateEmpowerContextSalary(incomeDataList, updatedPeopleList)
			} updatedPeopleList.isNotEmpty() -> {
			_loading.postValue(true)
			updatePeople(updatedPeopleList)
		} else -> {
			_successLiveData.postValue(SingleUseValue(true))
		}
		}
	}

	/**
	 * Used for TYPE_FUI options: a single salary prompt seeded from the profile's salary.
	 */
	private fun getFUIFormFields(contextProfile: EmpowerContextProfile): List<FormField> {
		val list: MutableList<FormField> = ArrayList()
		val field = PersonFlavorUtils.getSalaryPrompt(contextProfile.salary, String.format("", contextProfile.getSponsorAndContextKey(), "salary"))
		list.add(field)
		return list
	}

	/**
	 * The when is exhaustive over the enum; profile-based types yield an empty list when no
	 * profile is given.
	 */
	private fun getFormFieldByType(type: IncomeSourceViewType, contextProfile: EmpowerContextProfile?): List<FormField> {
		return when (type) {
			TYPE_PROFILE -> {
				contextProfile?.let { getProfileFormFields(it) } ?: listOf()
			}
			TYPE_FUI -> {
				contextProfile?.let { getFUIFormFields(it) } ?: listOf()
			}
			TYPE_OTHER -> {
				getOtherFormField()
			}
		}
	}

	/**
	 * Whole-dollar field, precision 0, range 0 to 999999999, seeded from the main person's salary
	 * or 0.0.
	 */
	private fun getOtherFormField(): List<FormField> {
		val list: MutableList<FormField> = ArrayList()
		val formField = FormField()
		val part = FormFieldPart()
		part.id = String.format("", OTHER, "income", "salary")
		part.formatSymbol = "$"
		part.type = "TEXT"
		part.characterSet = "NUMERIC"
		part.formatPrecision = 0
		part.minValue = 0.0
		part.maxValue = 999999999.0
		part.displayComma = true
		part.displayPlusSign = false
		part.setNumericValue(mainPerson?.income?.salary ?: 0.0)
		formField.parts = listOf(part)
		list.add(formField)
		return list
	}

	/**
	 * Two fields per profile, the salary prompt and additional compensation; the second allows two
	 * decimals, and its help text depends on AppLauncher.isLegacyBrand.
	 */
	private fun getProfileFormFields(contextProfile: EmpowerContextProfile): List<FormField> {
		val list: MutableList<FormField> = ArrayList()
		val salaryPlanField = PersonFlavorUtils.getSalaryPrompt(contextProfile.salary, String.format("", contextProfile.getSponsorAndContextKey(), "salary"))
		list.add(salaryPlanField)
		val otherPlanField = FormField()
		otherPlanField.label = TextFormatter.getString(ResourceIds.income_sources_additional_compensation)
		val part = FormFieldPart()
		part.id = String.format("", contextProfile.getSponsorAndContextKey(), "otherNonEmploymentIncome")
		part.formatSymbol = "$"
		part.type = "TEXT"
		part.informationalText = TextFormatter.getString(
				if (AppLauncher.isLegacyBrand()) ResourceIds.form_info_income_other_nonemployment_income
				else ResourceIds.empower_form_info_additional_compensation)
		part.characterSet = "NUMERIC"
		part.formatPrecision = 2
		part.minValue = 0.0
		part.maxValue = 999999999.0
		part.displayComma = true
		part.displayPlusSign = false
		part.setNumericValue(contextProfile.additionalCompensation)
		otherPlanField.parts = listOf(part)
		list.add(otherPlanField)
		return list
	}

	/**
	 * Starts one remote call per map entry. The callbacks share the counter and flags, and only
	 * the callback that brings the counter up to the map size acts. Example: with two calls where
	 * one fails, the second to finish sees anyCallFailed and posts the error instead of updating
	 * people.
	 */
	private fun updateEmpowerContextSalary(contactProfiles: Map<EmpowerContextProfile, IncomeData>, updatedPeopleList: List<Person>) {
		var remoteCallsCompleted = 0
		var anyCallFailed = false
		var callError: String? = null
		for ((key, value) in contactProfiles) {
			PersonManager.getInstance().updateUserContextProfile(value.salary, value.additionalCompensation, null, value.isCurrentIncome, key, object : RemoteCallListener {
				override fun onRemoteCallComplete(response: Any?) {
					remoteCallsCompleted++
					val entity = response as? UpdateUserContextProfileEntity
					entity?.spData?.let {
						val contactProfile = key
						val mainPerson = PersonManager.getInstance().mainPerson
						// The key must still be in the main person's profile list, found by
						// equals, so its slot can be replaced with the returned profile.
						mainPerson.empowerContextProfiles[mainPerson.empowerContextProfiles.indexOf(contactProfile)] = it
					}
					if (remoteCallsCompleted == contactProfiles.size) {
						if (anyCallFailed) {
							_loading.postValue(false)
							callError?.let { error -> _errorMessage.postValue(SingleUseValue(error)) }
						} else if (updatedPeopleList.isNotEmpty()) {
							updatePeople(updatedPeopleList)
						} else {
							_loading.postValue(false)
							_successLiveData.postValue(SingleUseValue(true))
						}
					}
				}

				override fun onRemoteCallError(errorCode: Int, errorResponse: String?, errors: MutableList<PCError>?) {
					remoteCallsCompleted++
					anyCallFailed = true
					// Keeps the most recent non-null error text; a null response leaves the
					// earlier one.
					callError = errorResponse ?: callError
					if (remoteCallsCompleted == contactProfiles.size) {
						_loading.postValue(false)
						callError?.let { error -> _errorMessage.postValue(SingleUseValue(error)) }
					}
				}
			})
		}
	}

	/**
	 * Posts loading false in both outcomes, then success or the error text.
	 */
	fun updatePeople(persons: List<Person?>?) {
		PersonManagerOverride.personManager.updatePeople(
				persons,
				"",
				object : PersonManager.GetPersonsListener {
					override fun onGetPersonsComplete() {
						_loading.postValue(false)
						_successLiveData.postValue(SingleUseValue(true))
					}

					override fun onGetPersonsError(errorCode: Int, errorResponse: String, errors: List<PCError>) {
						_loading.postValue(false)
						_errorMessage.postValue(SingleUseValue(errorResponse))
					}
				}
		)
	}

	/**
	 * Returns the first error message found, or null if every enabled three-piece part is valid.
	 * An empty required value fails; a non-empty value fails below minValue or, when maxValue is
	 * positive, above it. Example: with max 999999999, an entry of 1000000000 fails.
	 */
	private fun validateIncomeSourcesPrompts() : String? {
		radioButtonListData.options?.forEach { obj ->
			val data = obj as IncomeSourcesSelectorData
			data.sponsorPlansFormFields.forEach { field ->
				field.parts?.forEach {
					val parts = it.id.split(*charArrayOf())
					val newSalary = NumberUtils.parseRoundedNumber(it.value, it.formatPrecision)?.toDouble() ?: 0.0
					if (it.isEnabled && parts.size == 3) {
						val sponsor = parts[0]
						val salaryIncomeType = parts[2]
						// Branch order matters: non-other salary is checked first, then additional
						// compensation for any sponsor, then any remaining "other" part.
						if (sponsor != OTHER && salaryIncomeType == "salary") {
							val salaryPromptErrorMessage = TextFormatter.getFormattedString(
								ResourceIds.form_error_income_salary,
								NumberFormatUtils.formatCurrency(
									it.minValue, true, false, true, 0),
								NumberFormatUtils.formatCurrency(
									it.maxValue, true, false, true, 0))
							if (field.isRequired && !it.isOptional && it.value.isNullOrEmpty()) {
								return salaryPromptErrorMessage
							}
							if (it.value.isNullOrEmpty().not()) {
								if (newSalary < it.minValue) {
									return salaryPromptErrorMessage
								} else if (it.maxValue > 0 && newSalary > it.maxValue) {
									return salaryPromptErrorMessage
								}
							}
						} else if (salaryIncomeType == "otherNonEmploymentIncome") {
							val otherNonEmploymentIncomeMessage = TextFormatter.getFormattedString(
								ResourceIds.form_error_income_other_nonemployment_income,
								NumberFormatUtils.formatCurrency(
									it.minValue, true, false, true, 0),
								NumberFormatUtils.formatCurrency(
									it.maxValue, true, false, true, 0))
							if (field.isRequired && !it.isOptional && it.value.isNullOrEmpty()) {
								return otherNonEmploymentIncomeMessage
							}
							if (it.value.isNullOrEmpty().not()) {
								if (newSalary < it.minValue) {
									return otherNonEmploymentIncomeMessage
								} else if (it.maxValue > 0 && newSalary > it.maxValue) {
									return otherNonEmploymentIncomeMessage
								}
							}
						} else if (sponsor == OTHER) {
							val otherIncomeMessage = TextFormatter.getFormattedString(
								ResourceIds.form_error_income_other_nonemployment_income,
								NumberFormatUtils.formatCurrency(it.minValue, true, false, true, 0),
								NumberFormatUtils.formatCurrency(
									it.maxValue, true, false, true, 0))
							if (field.isRequired && !it.isOptional && it.value.isNullOrEmpty()) {
								return otherIncomeMessage
							}
							if (it.value.isNullOrEmpty().not()) {
								if (newSalary < it.minValue) {
									return otherIncomeMessage
								} else if (it.maxValue > 0 && newSalary > it.maxValue) {
									return otherIncomeMessage
								}
							}
						}
					}
				}
			}
		}

		// Validate Spouse Income
		if (spouse != null) {
			spousalFormField?.let {
				val newSalary = NumberUtils.parseRoundedNumber(it.parts?.firstOrNull()?.value,
					it.parts?.firstOrNull()?.formatPrecision ?: 2)?.toDouble() ?: 0.0
				val firstName = spouse?.name?.firstName
				val spousalIncomeMessage = TextFormatter.getFormattedString(
					ResourceIds.form_error_income_salary_with_person,
					firstName,
					NumberFormatUtils.formatCurrency(
						it.parts!![0].minValue, true, false, true, 0),
					NumberFormatUtils.formatCurrency(
						it.parts!![0].maxValue, true, false, true, 0))
				// Assumes the spouse field has at least one part, as the !! uses above also do.
				val part = it.parts!![0]
				if (it.isRequired && !part.isOptional && part.value.isNullOrEmpty()) {
					return spousalIncomeMessage
				}
				if (part.value.isNullOrEmpty().not()) {
					if (newSalary < part.minValue) {
						return spousalIncomeMessage
					} else if (part.maxValue > 0 && newSalary > part.maxValue) {
						return spousalIncomeMessage
					}
				}
			}
		}
		return null
	}

	/**
	 * Must be called before anything reads radioButtonListData, because the options are built from
	 * viewType.
	 */
	fun init(viewType: IncomeSourceViewType){
		this.viewType = viewType
	}

	/**
	 * Validation errors are posted and nothing is sent; otherwise getContextProfileParams decides
	 * between a remote update and immediate success.
	 */
	fun onSubmit() {
		val errorMessage = validateIncomeSourcesPrompts()
        if (errorMessage == null) {
			getContextProfileParams()
		} else {
			_errorMessage.postValue(SingleUseValue(errorMessage))
		}
	}

	fun shouldEnableButton(): Boolean {
		// FUI screens keep the button enabled without comparing values.
		if (viewType == TYPE_FUI) {
			return true
		}
		return enableUpdateButton()
	}

	// Changes to send for one context profile; null fields are left unchanged
	internal data class IncomeData(
			var salary: Double? = null,
			var additionalCompensation: Double? = null,
			var isCurrentIncome: Boolean? = null)

	companion object {
		/**
		 * Compared with the first piece of a part id to tell the "other" income field apart from
		 * sponsor fields.
		 */
		const val OTHER = "other"
	}
}
