/*
 * Drives the welcome form flow across its screens and assembles key-value maps about the main
 * person. updateScreenForAction turns each user action into a pushScreen call with the target
 * IGScreen ordinal, and initializeModel starts the flow at step one. The first-step coordinator
 * stores its submitted prompts in stepOnePrompts. getFormData compares such prompts with the
 * stored main person, while getProfileData reads only the stored person.
 */
package com.bridezo.pcapandroid.ui.forms.welcomeigform

import com.bridezo.pcapandroid.core.manager.PersonManager
import com.bridezo.pcapandroid.core.manager.RemoteConfigManager
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.ui.contentview.PCViewModel

class WelcomeIGControllerViewModel : PCViewModel() {
    /**
     * Screens are passed around by ordinal, so the constant order is part of the contract: NONE is
     * 0, IG_STEP_ONE is 1, IG_STEP_TWO is 2 and IG_COMPLETE is 3.
     */
    enum class IGScreen {
        NONE, IG_STEP_ONE, IG_STEP_TWO, IG_COMPLETE;

        companion object {
            fun fromIntValue(i: Int): IGScreen {
                // An int outside 0..3 throws ArrayIndexOutOfBoundsException.
                return values()[i]
            }
        }
    }

    enum class IGAction {
        START, SUBMIT_FIRST, SUBMIT_SECOND
    }

    var stepOnePrompts: List<FormField> = emptyList()

    /**
     * Values already stored on the main person go in under their profile keys. Each tracked form
     * part then adds a "preprompt_" key and a check against the stored value.
     */
    fun getFormData(prompts: List<FormField>): HashMap<String, Any> {
        val data: HashMap<String, Any> = hashMapOf()
        var changed = false

        val mainPerson = PersonManager.getInstance().mainPerson
        mainPerson.name?.let {
            if (!it.firstName.isNullOrEmpty()) {
                val nameMap = hashMapOf<String, Any>("firstName" to mainPerson.name.firstName)
                data["name"] = nameMap
            }
        }
        // Fields that fail these checks are left out of the map rather than sent empty.
        if (mainPerson.isValidCurrentAge(mainPerson.age)) {
            data["age"] = mainPerson.age.toString()
        }
        if (mainPerson.retirementAge > 0) {
            data["retirementAge"] = mainPerson.retirementAge.toString()
        }
        if (!mainPerson.investableAssetsRange.isNullOrEmpty()) {
            data["investableAssetsRange"] = mainPerson.investableAssetsRange
        }
        if (mainPerson.investableAssets != null && mainPerson.investableAssets.hasValue()) {
            val assetsMap = hashMapOf<String, Any>()
            // A calculated value sends only the preference; a user-entered value also sends the
            // entered amount as a string.
            if (mainPerson.investableAssets.isCalculated) {
                assetsMap["calculatedValuePreference"] = "CALCULATED"
            } else {
                assetsMap["calculatedValuePreference"] = "USER_INPUT"
                assetsMap["userInputInvestableAssets"] = mainPerson.investableAssets.userInputInvestableAssets.toString()
            }
            data["investableAssets"] = assetsMap
            data["q_investable_assets_amount"] = mainPerson.investableAssets.value
        }
        if (!mainPerson.maritalStatus.isNullOrEmpty()) {
            data["maritalStatus"] = mainPerson.maritalStatus
        }

        for (prompt in prompts) {
            for (part in prompt.parts) {
                if (part.id == "name.firstName") {
                    data["preprompt_firstName"] = part.value
                    // Once a difference is found, later parts are still recorded but no longer
                    // compared, so the flag means that any tracked part differs.
                    if (!changed) {
                        changed = part.value != mainPerson.name.firstName
                    }
                } else if (part.id == "age") {
                    data["preprompt_age"] = part.value
                    if (!changed) {
                        // For example, stored age 35 and part value "36" give 36 != 35, so changed
                        // becomes true. A null value also counts as changed, and a non-numeric one
                        // throws NumberFormatException.
                        changed = part.value?.toInt() != mainPerson.age
                    }
                } else if (part.id == "retirementAge") {
                    data["preprompt_retirementAge"] = part.value
                    if (!changed) {
                        changed = part.value?.toInt() != mainPerson.retirementAge
                    }
                } else if (part.id == "investableAssets.USER_INPUT") {
                    data["preprompt_q_investable_assets_amount"] = part.value
                    if (!changed) {
                        changed = part.value != mainPerson.investableAssets.value.toString()
                    }
                }
            }
        }
        data["preprompt_changed"] = changed
        return data
    }

    fun getProfileData(): HashMap<String, Any> {
        val data: HashMap<String, Any> = hashMapOf()
        val mainPerson = PersonManager.getInstance().mainPerson

        mainPerson.name?.let {
            if (!it.firstName.isNullOrEmpty()) {
                // The dollar sign is escaped, so the key is the literal text "$first_name".
                data["\$first_name"] = mainPerson.name.firstName
            }
        }
        if (mainPerson.isValidCurrentAge(mainPerson.age)) {
            data["q_reg_age"] = mainPerson.age.toString()
        }
        if (mainPerson.birthday != null && mainPerson.birthday.year() > 0) {
            data["q_birth_year"] = mainPerson.birthday.year().toString()
        }
        if (mainPerson.retirementAge > 0) {
            data["q_retirement_age"] = mainPerson.retirementAge.toString()
        }
        if (!mainPerson.investableAssetsRange.isNullOrEmpty()) {
            data["q_investable_assets_range"] = mainPerson.investableAssetsRange
        }
        if (mainPerson.investableAssets != null && mainPerson.investableAssets.hasValue()) {
            data["q_saved_amount"] = mainPerson.investableAssets.value.toString()
            // For example, a saved amount of 250000 against a configured threshold of 100000 gives
            // "True"; an amount equal to the threshold also gives "True".
            data["qq"] = if (mainPerson.investableAssets.value.toDouble() >= RemoteConfigManager.getInstance().welcomeQQAppointmentInvestableAssetsAmount) {
                "True"
            } else {
                "False"
            }
        }
        return data
    }

    fun updateScreenForAction(action: IGAction) {
        when (action) {
            IGAction.START -> {
                // Only the first screen passes true to pushScreen.
                pushScreen(IGScreen.IG_STEP_ONE.ordinal, true)
            }
            IGAction.SUBMIT_FIRST -> {
                pushScreen(IGScreen.IG_STEP_TWO.ordinal, false)
            }
            IGAction.SUBMIT_SECOND -> {
                pushScreen(IGScreen.IG_COMPLETE.ordinal, false)
            }
        }
    }

    override fun initializeModel() {
        // The flow opens at step one as soon as the model initializes.
        updateScreenForAction(IGAction.START)
    }
}
