/*
 * Builds and drives a one-list form for adding a grant to an account or editing an existing one,
 * then sends the result to GrantManager with itself as the listener. init must run first, since it
 * loads the account, records whether a grant was passed in and builds the form from
 * Grant.getPrompts. submit runs a duplicate-name check and a custom-schedule check before handing
 * off to the base class. onSubmit picks add or update from the same new-or-edit flag, and
 * removeGrant sends a delete. Every server call raises the loading flag, and the two callbacks
 * lower it and post either FINISH or the error text.
 */
package com.bridezo.pcapandroid.core.ui.account

import java.util.Collections as FormFieldConverter
import android.text.TextUtils
import app.core.AppContext
import app.core.NumberFormatUtils
import com.bridezo.pcapandroid.core.manager.AccountManager
import app.helpers.DateUtils2
import app.helpers.TextFormatter
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.manager.GrantManager
import com.bridezo.pcapandroid.core.model.Grant
import com.bridezo.pcapandroid.core.ui.addaccount.PCAddAccountDetailsViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel
import java.util.Date

class PCEditGrantViewModel : PCAddAccountDetailsViewModel(), GrantManager.QueryGrantListener {
    /**
     * Set in init from whether the grant is null; it decides the title, the footer button, which
     * fields are prefilled, and whether onSubmit adds or updates.
     */
    private var mIsCreatingNewGrant: Boolean = false
    private var mGrant: Grant? = null
    /**
     * Read only by the duplicate-name check; it stays empty when init receives null.
     */
    private var mAccountGrants: List<Grant> = emptyList()
    private var mIsMarketPriced = false
    /**
     * Defaults to the current date, so a new grant gets a default name and addGrant has a date
     * before the user picks one; updateVestingStartDate replaces it.
     */
    private var mVestingStartDate: Date? = DateUtils2.getCurrentDate()

    /**
     * The form is built last because grantPromptListViewModel reads mAccount, mIsCreatingNewGrant
     * and mIsMarketPriced.
     */
    fun init(accountUserAccountId: Long, grant: Grant?, accountGrants: List<Grant>?) {
        mAccount = AccountManager.getInstance().getAccountWithUserAccountId(accountUserAccountId)
        mGrant = grant
        mIsCreatingNewGrant = (grant == null)
        mIsMarketPriced = mAccount.isMarketPriced
        if (accountGrants != null) {
            mAccountGrants = accountGrants
        }
        listViewModels = FormFieldConverter.singletonList(grantPromptListViewModel())
    }

    /**
     * Parses the form's date as yyyy-MM-dd with the UTC flag off, then regenerates the grant name
     * from the account name and that date, overwriting whatever name the field held, and refreshes
     * the list.
     */
    fun updateVestingStartDate() {
        listViewModels.first().findFormFieldPartWith("vestingStartDate")?.let {
            mVestingStartDate = DateUtils2.parseDateWithUtcFlag(it.value, "yyyy-MM-dd", false)
        }

        listViewModels.first().findFormFieldPartWith("grantName")?.let {
            it.value = Grant.grantNameFromDate(mAccount.name, mVestingStartDate)
            listViewModels.first().refresh()
        }
    }

    /**
     * Any exception from add or update, such as toInt failing on a non-numeric custom month field,
     * becomes the generic invalid-fields message.
     */
    override fun onSubmit() {
        try {
            if (mIsCreatingNewGrant) {
                addGrant()
            } else {
                updateGrant()
            }
        } catch (e: Exception) {
            errorMessageLiveData.postValue(TextFormatter.getString(ResourceIds.grant_invalid_fields_message))
        }
    }

    override fun submit() {
        // The checks run in order and the first message wins, so a duplicate name hides a
        // custom-schedule problem.
        var errorMessage: String? = checkForDuplicateGrantNameError()

        if (errorMessage == null) {
            errorMessage = checkForCustomVestingScheduleError()
        }

        if (!errorMessage.isNullOrEmpty()) {
            errorMessageLiveData.postValue(errorMessage)
            return
        }

        super.submit()
    }

    /**
     * Only new grants get a prefilled name and current price; the price stays editable only when
     * the account is not market priced.
     */
    private fun grantPromptListViewModel(): PCFormFieldListViewModel {
        val grantPrompts = Grant.getPrompts(mGrant)
        grantPrompts.forEach { formField ->
            formField.parts.forEach { part ->
                if (part.id.equals("grantName") && mIsCreatingNewGrant) {
                    part.value = Grant.grantNameFromDate(mAccount.name, mVestingStartDate)
                } else if (part.id.equals("currentPrice") && mIsCreatingNewGrant) {
                    part.value = mAccount.getFormattedCurrentPrice(false)
                    part.isEnabled = !mIsMarketPriced
                }
            }
        }

        val viewModel = createAddAccountDetailsListViewModel()
        viewModel.setIsSubList(false)
        viewModel.setShowHeader(false)
        viewModel.setShowFooter(false)
        viewModel.setPrompts(grantPrompts)

        return viewModel
    }

    /**
     * Does nothing when no existing grant was passed to init.
     */
    fun removeGrant() {
        val grant = mGrant ?: return

        isLoadingLiveData.postValue(true)
        GrantManager.getInstance(AppContext.getAppContext()).removeGrant(grant.grantId, this)
    }

    override fun getTitle() = if (mIsCreatingNewGrant) {
        TextFormatter.getString(ResourceIds.add_grant)
    } else {
        TextFormatter.getString(ResourceIds.edit_grant)
    }

    /**
     * A new grant gets null here, so the remove button is offered only when editing.
     */
    override fun getGroupListFooterPrimaryTitle(): String? =
        if (mIsCreatingNewGrant) null else TextFormatter.getString(ResourceIds.btn_remove)

    /**
     * Each preset label maps to total months, cliff months, interval months and cliff quantity,
     * for example four-year, one-year cliff, quarterly gives 48, 12, 3, 0. A custom schedule reads
     * the fields instead; only cliff quantity falls back to 0 when it cannot be parsed, while the
     * other fields throw up to onSubmit.
     */
    private fun addGrant() {
        val listViewModels = listViewModels.first()
        val grantName = listViewModels.findFormFieldPartWith("grantName")?.value
        val vestingSchedulePart = listViewModels.findFormFieldPartWith("vestingSchedule")
        val vestingTotalMonthPart = listViewModels.findFormFieldPartWith("vestingTotalMonth")
        val vestingCliffMonthPart = listViewModels.findFormFieldPartWith("vestingCliffMonth")
        val vestingCliffQuantityPart = listViewModels.findFormFieldPartWith("vestingCliffQuantity")
        val vestingIntervalMonthPart = listViewModels.findFormFieldPartWith("vestingIntervalMonth")

        val vestingSchedule = vestingSchedulePart?.value
        // Matching compares against localized strings, so the form value must equal the displayed
        // label exactly; an unmatched label yields all zeros and fails the month check below.
        val (vestingTotalMonth, vestingCliffMonth, vestingIntervalMonth, vestingCliffQuantity) = when (vestingSchedule) {
            TextFormatter.getString(ResourceIds.vesting_schedule_four_year_monthly) -> arrayOf(48, 0, 1, 0)
            TextFormatter.getString(ResourceIds.vesting_schedule_four_year_1_year_cliff_monthly) -> arrayOf(48, 12, 1, 0)
            TextFormatter.getString(ResourceIds.vesting_schedule_four_year_1_year_cliff_quarterly) -> arrayOf(48, 12, 3, 0)
            TextFormatter.getString(ResourceIds.vesting_schedule_five_year_monthly) -> arrayOf(60, 0, 1, 0)
            TextFormatter.getString(ResourceIds.vesting_schedule_five_year_1_year_cliff_monthly) -> arrayOf(60, 12, 1, 0)
            TextFormatter.getString(ResourceIds.vesting_schedule_one_year_monthly) -> arrayOf(12, 0, 1, 0)
            TextFormatter.getString(ResourceIds.vesting_schedule_custom) -> {
                var cliffQuantity = 0
                try {
                    cliffQuantity = vestingCliffQuantityPart?.value?.toInt() ?: 0
                } catch (e: Exception) {
                }

                arrayOf(vestingTotalMonthPart?.value?.toInt() ?: 0,
                        vestingCliffMonthPart?.value?.toInt() ?: 0,
                        vestingIntervalMonthPart?.value?.toInt() ?: 0,
                        cliffQuantity)
            }
            else -> arrayOf(0, 0, 0, 0)
        }

        val currentPrice = getDoubleFrom(listViewModels.findFormFieldPartWith("currentPrice")?.value)
        val totalShares = getDoubleFrom(listViewModels.findFormFieldPartWith("totalShares")?.value)
        val exercisePrice = getDoubleFrom(listViewModels.findFormFieldPartWith("exercisePrice")?.value)

        // A cliff of 0 months is allowed, but the total and the interval must be positive.
        if (vestingTotalMonth <= 0 || vestingIntervalMonth <= 0) {
            errorMessageLiveData.postValue(TextFormatter.getString(ResourceIds.grant_incomplete_custom_vesting_schedule_message))
            return
        }

        // An empty shares field becomes 0.0 in getDoubleFrom and is rejected here.
        if (totalShares == 0.0) {
            errorMessageLiveData.postValue(TextFormatter.getString(ResourceIds.grant_invalid_fields_message))
            return
        }

        // The loading flag is cleared only by onQueryGrantComplete or onQueryGrantError.
        isLoadingLiveData.postValue(true)
        GrantManager.getInstance(AppContext.getAppContext()).addGrant(mAccount.userAccountId, grantName,
                mVestingStartDate, vestingTotalMonth, vestingCliffMonth, vestingIntervalMonth, exercisePrice, currentPrice, totalShares, vestingCliffQuantity, this)
    }

    /**
     * Only the name and vested shares are editable; the account's current price is sent with them.
     * Vested shares may not exceed the grant's stored value: with 100 stored, entering 120 posts
     * an error showing the formatted quantity, while 100 or less is sent. An empty field counts as
     * 0.0.
     */
    private fun updateGrant() {
        val listViewModels = listViewModels.first()
        val grantName = listViewModels.findFormFieldPartWith("grantName")?.value
        val vestedShares = getDoubleFrom(listViewModels.findFormFieldPartWith("vestedShares")?.value)

        // Returns without any message when no grant exists.
        val grant = mGrant ?: return

        if (vestedShares > grant.vestedShares) {
            errorMessageLiveData.postValue(TextFormatter.getFormattedString(ResourceIds.dialog_message_vested_shares_equal_or_less, grant.formattedVestedQuantity))
        } else {
            isLoadingLiveData.postValue(true)
            GrantManager.getInstance(AppContext.getAppContext()).updateGrant(grant.grantId, grantName, vestedShares, mAccount.currentPrice, this)
        }
    }

    /**
     * A null or empty value gives 0.0 without calling the parser.
     */
    private fun getDoubleFrom(value: String?) = if (TextUtils.isEmpty(value)) 0.0 else NumberFormatUtils.parseDouble(value)

    /**
     * Add, update and remove all end here, so each success finishes the screen the same way.
     */
    override fun onQueryGrantComplete(grant: Grant) {
        isLoadingLiveData.postValue(false)
        mAddAccountDetailsScreenLiveData.postValue(PCAddAccountDetailsViewModel.AddAccountDetailsScreen.FINISH)
    }

    override fun onQueryGrantError(response: String) {
        isLoadingLiveData.postValue(false)
        errorMessageLiveData.postValue(response)
    }

    /**
     * Returns null when the form has no grantName field.
     */
    private fun checkForDuplicateGrantNameError(): String? {
        val grantName = listViewModels.first().findFormFieldPartWith("grantName")
                ?: return null

        for (grant in mAccountGrants) {
            // Skips the grant whose id matches the one being edited, so saving an edit with its
            // name unchanged does not count as a duplicate.
            if (grant.grantName.equals(grantName.value) && (mGrant == null
                            || mGrant!!.grantId != grant.grantId)) {
                return TextFormatter.getString(ResourceIds.grant_unique_grant_name_message)
            }
        }

        return null
    }

    /**
     * Applies only when the Custom schedule is chosen, and returns the message at the first empty
     * total, cliff or interval field; any field missing from the form is skipped. Cliff quantity
     * is not checked, which matches addGrant's fallback to 0.
     */
    private fun checkForCustomVestingScheduleError(): String? {
        val vestingSchedule = listViewModels.first().findFormFieldPartWith("vestingSchedule")
        val customVestingScheduleString = TextFormatter.getString(ResourceIds.vesting_schedule_custom)
        if (vestingSchedule != null && vestingSchedule.value.equals(customVestingScheduleString)) {
            val message = TextFormatter.getString(ResourceIds.grant_incomplete_custom_vesting_schedule_message)

            val vestingTotalMonth = listViewModels.first().findFormFieldPartWith("vestingTotalMonth")
            if (vestingTotalMonth != null && TextUtils.isEmpty(vestingTotalMonth.value)) {
                return message
            }

            val vestingCliffMonth = listViewModels.first().findFormFieldPartWith("vestingCliffMonth")
            if (vestingCliffMonth != null && TextUtils.isEmpty(vestingCliffMonth.value)) {
                return message
            }

            val vestingIntervalMonth = listViewModels.first().findFormFieldPartWith("vestingIntervalMonth")
            if (vestingIntervalMonth != null && TextUtils.isEmpty(vestingIntervalMonth.value)) {
                return message
            }
        }

        return null
    }
}
