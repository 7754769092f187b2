/*
 * Lets the user pick accounts to fund an education goal and set each account's percentage share,
 * then checks those shares against what other persons already hold. loadData starts a
 * person-accounts fetch on the education planner manager. Its completion callback queries accounts
 * of three product types, fills the single options prompt, and publishes an EducationAccountData.
 * That data object builds one numeric percentage field per account, keeps untouched clones of them
 * and works out which accounts start checked. validatePercentage reads accountsData, so it gives
 * full messages and restores values only after a load has completed.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.educationplanner

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import app.core.AppContext
import app.helpers.TextFormatter
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.manager.AccountManager
import com.bridezo.pcapandroid.core.manager.PersonManager
import com.bridezo.pcapandroid.core.model.Account
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.model.FormFieldPart
import com.bridezo.pcapandroid.core.model.PCError
import com.bridezo.pcapandroid.core.model.ProductType
import com.bridezo.pcapandroid.core.model.person.PersonAccount
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldOptionsViewModel
import com.bridezo.pcapandroid.pcfinancialplanning.manager.EducationPlannerManager
import java.util.EnumSet

class PCEPAccountSelectionViewModel : PCFormFieldOptionsViewModel(), PersonManager.GetPersonAccountsListener {
    /**
     * Splits the current person's allocations from other persons' allocations in both validation
     * and EducationAccountData, so callers must set it before loadData.
     */
    var selectedPersonId: Long = 0
    /**
     * When non-null, published in place of the person accounts returned by the fetch.
     */
    var selectedPersonAccounts: List<PersonAccount>? = null
    val context: Context = AppContext.getAppContext()
    val isLoading = MutableLiveData(false)
    val validationError = MutableLiveData<PercentageError?>(null)
    private val accountsData = MutableLiveData<EducationAccountData>()
    var educationType: String = ""

    /**
     * Builds one required options prompt whose part starts with empty lists;
     * onGetPersonAccountsComplete later reaches that part through first() calls and fills it.
     */
    init {
        val formField = FormField().apply {
            isRequired = true
        }
        val formFieldPart = FormFieldPart().apply {
            type = "OPTIONS"
            dropDownStyle = FormFieldPart.FormDropDownStyle.NEXT
        }
        formField.parts = ArrayList()
        formFieldPart.validValues = arrayListOf()
        formFieldPart.validIds = arrayListOf()
        formField.parts.add(formFieldPart)
        setPrompt(formField)
    }

    fun loadData() {
        isLoading.value = true
        EducationPlannerManager.getInstance().getPersonAccounts(this)
    }

    data class PercentageError(val title: String, val message: String)

    /**
     * Publishes nothing when the account lookup returns null, but still clears isLoading in either
     * case.
     */
    override fun onGetPersonAccountsComplete(personAccounts: List<PersonAccount>?) {
        val productTypes = EnumSet.of(
            ProductType.Empower_Account,
            ProductType.Cash,
            ProductType.Investment
        )

        val accounts = AccountManager.getInstance().getAccountsByType(productTypes, false, true, null)

        accounts?.let { acc ->
            val formPart = getListViewModels().first().prompts.first().parts.first()
            // Ids and values both come from the map keys, so each entry is the name of a product
            // type and not an account id.
            formPart.validIds = ArrayList(acc.size)
            formPart.validValues = ArrayList(acc.size)
            acc.forEach {
                formPart.validIds.add(it.key.toString())
                formPart.validValues.add(it.key.toString())
            }
            notifyFormFieldChanged()

            // The local copy lets the null check smart-cast the mutable property.
            val selectedPersonAccounts = this.selectedPersonAccounts
            if (selectedPersonAccounts == null) {
                this.accountsData.value = EducationAccountData(
                    selectedPersonId = this.selectedPersonId,
                    accountsMap = acc,
                    personAccounts = personAccounts ?: emptyList(),
                    educationType = educationType
                )
            } else {
                this.accountsData.value = EducationAccountData(
                    selectedPersonId = this.selectedPersonId,
                    accountsMap = acc,
                    personAccounts = selectedPersonAccounts,
                    educationType = educationType
                )
            }
        }
        isLoading.value = false
    }

    /**
     * The error text is posted rather than set, while isLoading is set directly.
     */
    override fun onGetPersonAccountsError(i: Int, errorMessage: String?, list: MutableList<PCError>?) {
        isLoading.value = false
        errorMessageLiveData.postValue(errorMessage)
    }

    /**
     * Returns true only when the field is non-empty and not above its cap; otherwise it posts a
     * PercentageError and rewrites the field value before returning false.
     */
    fun validatePercentage(formField: FormField): Boolean {
        val formPart = formField.parts.first()
        var error: PercentageError

        if (TextUtils.isEmpty(formPart.value)) {
            val accountId = formPart.id.toLong()
            val matchingPersonAccounts = accountsData.value?.personAccounts?.filter { personAccount ->
                personAccount.personId != selectedPersonId && (personAccount.role == "COLLEGE_SAVING" || personAccount.role == "PRE_COLLEGE_SAVING")
                        && personAccount.userAccountId == accountId
            }
            // Searches the account lists of all product types for the edited id, joining firm and
            // account name, or falls back to a fixed label.
            val bankName = accountsData.value?.accountsMap?.values?.flatten()?.find { account ->
                account.userAccountId == accountId
            }?.let {
                "${it.firmName} ${it.name}"
            } ?: "Unspecified bank"

            error = PercentageError(
                TextFormatter.getString(ResourceIds.ep_account_selection_empty_error_message_title),
                TextFormatter.getFormattedString(
                    ResourceIds.ep_account_selection_empty_error_message, bankName, formPart.maxValue.toInt()
                )
            )

            // Restore the value the field had when the data was loaded
            formPart.value = accountsData.value?.personAccountsOriginalFormFields?.get(accountId)?.parts?.first()?.value

        } else if (formPart.value.toDouble() > formPart.maxValue) {
            // The part id holds the account id, because makeFormField stores it there as a string.
            val accountId = formPart.id.toLong()
            var message = ""
            accountsData.value?.let { accountData ->
                val matchingPersonAccounts = accountData.personAccounts.filter { personAccount ->
                    personAccount.personId != selectedPersonId && (personAccount.role == "COLLEGE_SAVING" || personAccount.role == "PRE_COLLEGE_SAVING")
                            && personAccount.userAccountId == accountId
                }

                // Adds one formatted sentence per other person sharing this account, with no
                // separator. For example, if another person holds 40 and the cap is 60, typing 75
                // yields a message citing 40 and that person.
                matchingPersonAccounts.forEach { personAccount ->
                    val bankName = accountsData.value?.accountsMap?.values?.flatten()?.find { account ->
                        account.userAccountId == accountId
                    }?.let {
                        "${it.firmName} ${it.name}"
                    } ?: "Unspecified bank"
                    message += TextFormatter.getFormattedString(
                        ResourceIds.ep_account_selection_error_message,
                        personAccount.percentage.toInt(),
                        bankName,
                        personAccount.personName.fullName()
                    )
                }
            }

            error = PercentageError(
                TextFormatter.getFormattedString(
                    ResourceIds.ep_account_selection_error_title, formPart.maxValue.toInt()
                ), message
            )
            // The cap is truncated before the value is written back, so a cap of 45.5 is written
            // as "45".
            formPart.value = formPart.maxValue.toInt().toString()
        } else {
            return true
        }

        // Reached only from the two failing branches; the valid branch returns early and leaves
        // the previous error untouched.
        validationError.value = error
        return false
    }


    /**
     * Built once per load; its init derives the form fields and checked set from the constructor
     * arguments, so later changes to accountsMap or personAccounts do not rebuild them.
     */
    class EducationAccountData(
        val selectedPersonId: Long,
        var accountsMap: Map<ProductType, List<Account>>,
        var personAccounts: List<PersonAccount>,
        val educationType: String
    ) {
        val context: Context = AppContext.getAppContext()
        var personAccountsFormFields: Map<Long, FormField>? = null
        val personAccountsOriginalFormFields: MutableMap<Long, FormField> = hashMapOf()
        var checkedAccounts = hashSetOf<Long>()

        init {
            personAccountsFormFields = makeFormFields()
            // The clones keep the values as loaded, so edits to the live fields do not alter the
            // values that the empty-field branch of validatePercentage restores.
            personAccountsFormFields!!.forEach { entry -> personAccountsOriginalFormFields[entry.key] = entry.value.clone() as FormField }

            val validAccounts = AccountManager.getInstance().validUserAccountIds
            // Only the selected person's accounts that are still in the manager's valid id set
            // start checked.
            checkedAccounts = personAccounts.filter { it.personId == selectedPersonId && validAccounts.contains(it.userAccountId) }.map { it.userAccountId }.toHashSet()
        }

        fun getCheckedPersonAccounts() : List<PersonAccount> {
            return checkedAccounts.map {
                PersonAccount().apply {
                    personId = selectedPersonId
                    userAccountId = it
                    // Reads the edited percentage from the live field, or uses 0.0 when the
                    // account has no field or value.
                    percentage = personAccountsFormFields?.get(it)?.parts?.first()?.value?.toDouble() ?: 0.0
                    // Any educationType other than "HIGHER_EDUCATION" maps to the pre-college
                    // role.
                    role = if (educationType == "HIGHER_EDUCATION") "COLLEGE_SAVING" else "PRE_COLLEGE_SAVING"
                }
            }
        }

        fun makeFormField(percentage: Double, maxValue: Double, id: Long): FormField {
            val formField = FormField()
            val formFieldPart = FormFieldPart()
            formFieldPart.type = "TEXT"
            formFieldPart.characterSet = "NUMERIC"
            formFieldPart.id = id.toString()
            // The percentage is truncated to an integer string, so 33.7 is shown as "33".
            formFieldPart.value = percentage.toInt().toString()
            formFieldPart.maxValue = maxValue
            formFieldPart.formatPrecision = 0
            formFieldPart.name = formFieldPart.id
            formField.label = TextFormatter.getString(ResourceIds.ep_account_selection_form_field_label)
            formField.parts = listOf(formFieldPart)
            return formField
        }

        fun makeFormFields(): MutableMap<Long, FormField> {
            val formFieldsMap = hashMapOf<Long, FormField>()
            // Percentage of each account already allocated to other persons
            val personAccountMap  = hashMapOf<Long, Double>()
            // Sums other persons' shares per account; shares of 30 and 25 on one account give 55.
            personAccounts.filter { it.personId != selectedPersonId }.forEach { personAccountMap[it.userAccountId] = (personAccountMap[it.userAccountId] ?: 0.0) + it.percentage }
            // If the selected person has duplicate entries for one account, associateBy keeps the
            // last.
            val currentPersonAccountMap = personAccounts.filter { it.personId == selectedPersonId }.associateBy { it.userAccountId }

            accountsMap.values.flatten().forEach {
                // With the 55 above, the cap is 45.
                val maxPercentage = 100.0 - (personAccountMap[it.userAccountId] ?: 0.0)
                // An account the selected person has not allocated starts at its full remaining
                // cap.
                val percentage = currentPersonAccountMap[it.userAccountId]?.percentage ?: maxPercentage
                val formField = makeFormField(percentage, maxPercentage, it.userAccountId)
                formFieldsMap[it.userAccountId] = formField
            }

            return formFieldsMap
        }
    }

    fun getAccountsData(): MutableLiveData<EducationAccountData> {
        return accountsData
    }

    /**
     * Only starts the same load as loadData.
     */
    fun startFeature() {
        loadData()
    }
}
