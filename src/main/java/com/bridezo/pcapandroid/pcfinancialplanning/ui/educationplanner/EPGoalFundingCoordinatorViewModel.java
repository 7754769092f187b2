/*
 * Builds the funding step of an education goal editor as a list of form-field groups: a
 * description, an account selection, either an amount saved or one row per selected account, and
 * the annual amount to cover. Higher-education goals also get a table of state average tuitions.
 * init builds the groups and, when editing a non-legacy goal, starts loading the person's
 * accounts, which rebuilds the groups when they arrive. setPersonAccounts refreshes the two shared
 * sublist view models in place. onSubmit writes every group's prompts back into the goal, runs a
 * college planner preview and passes the result to the controller before moving to the
 * contribution step.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.educationplanner;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.person.PersonAccount;
import com.bridezo.pcapandroid.core.ui.forms.PCEditableFormFieldListViewModel;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel;
import com.bridezo.pcapandroid.pcfinancialplanning.manager.EducationPlannerManager;
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlanner;
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlannerProfile;
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.StateAverageTuitions;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeGoal;

import app.resources.ResourceIds;

import app.core.NumberFormatUtils;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import app.helpers.PersonManagerOverride;
import app.helpers.TextFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Form coordinator whose shared state (goal, selected accounts and summed balance) is read by
 * every prompt builder, so builders must run after setEducationGoal.
 */
public class EPGoalFundingCoordinatorViewModel extends PCFormFieldListCoordinatorViewModel {
    /**
     * Receives the preview result and drives the screen change after a successful submit, so it
     * must be set before onSubmit runs.
     */
    private EducationGoalDetailControllerViewModel controllerViewModel;

    private MyLifeGoal educationGoal;
    private String editedGoalKey;

    private List<PersonAccount> personAccounts = new ArrayList<>();
    /**
     * Sum of each selected account's percentage share of its balance, recomputed whenever the
     * per-account rows are built; passed into the goal on submit and shown in the footer.
     */
    private double remainingBalance;
    /**
     * Starts true and turns false once the account request completes, so a later init does not
     * reload accounts.
     */
    private boolean isDataLoaded = true;

    /**
     * Three view models kept as fields so later refreshes can replace their prompts in place
     * instead of rebuilding the whole group list; they use group ids 2, 0 and 1.
     */
    PCFormFieldListViewModel averageCollegeCostsVm = new PCFormFieldListViewModel();
    PCFormFieldListViewModel accountSelectionSubListVm = new PCEditableFormFieldListViewModel();
    PCFormFieldListViewModel amountSavedSubListVm = new PCEditableFormFieldListViewModel();

    private boolean isLegacy = false;

    public void init() {
        // Groups are set before any account load so later builders can find already modified
        // prompts through getListViewModels.
        setListViewModels(initializePrompts());
        // Accounts are loaded only when editing an existing, non-legacy goal whose data has not
        // been loaded yet.
        if (!TextUtils.isEmpty(getEditedGoalKey()) && !isLegacy() && isDataLoaded) {
            loadPersonAccounts();
        }
    }


    /**
     * Group order is description, account selection, amount saved or account rows, amount to
     * cover, then optional average costs; the tuition group starts with placeholder values and is
     * filled in by an async fetch.
     */
    public List<PCFormFieldListViewModel> initializePrompts() {
        List<PCFormFieldListViewModel> prompts = new ArrayList<>();
        prompts.add(getDescriptionPromptList());
        prompts.add(getAccountSelectionPromptList());
        prompts.add(getAmountSavedOrSelectedAccountsPromptList());
        prompts.add(getAmountPlannedToCoverPromptList());
        if (educationGoal != null && educationGoal.additionalAttributes.educationType.equals("HIGHER_EDUCATION")) {
            prompts.add(getAverageCollegeCostsPromptList(null));
            fetchAverageCollegeCosts();
        }
        return prompts;
    }

    @Nullable
    @Override
    public String getTitle() {
        // The create title is used only for a new, non-legacy goal; editing or legacy goals get
        // the edit title.
        if (TextUtils.isEmpty(getEditedGoalKey()) && !isLegacy()) {
            return TextFormatter.getString(ResourceIds.education_plan_goal_funding_title);
        }
        return TextFormatter.getString(ResourceIds.education_plan_goal_funding_edit_title);
    }

    @Override
    public void onSubmit() {
        super.onSubmit();
        // Each group's prompts are applied to the goal in order, and the first non-null error is
        // posted and stops the submit before any network call.
        for (PCFormFieldListViewModel vm : getListViewModels()) {
            // The main person's retired flag, the selected accounts and remainingBalance go along
            // with the prompts so the goal can be updated from whichever fields are present.
            String goalError = educationGoal.updateValuesWithPrompts(vm.getPrompts(), PersonManagerOverride.getPersonManager().getMainPerson().isRetired, personAccounts, remainingBalance);
            if (goalError != null) {
                this.errorMessageLiveData.postValue(goalError);
                return;
            }
        }

        // Loading stays shown until one of the callbacks runs. On error the loading state is
        // cleared and the error message is posted.
        this.isLoadingLiveData.postValue(true);
        // The preview runs on the updated goal; success and error both clear loading.
        EducationPlannerManager.getInstance().runCollegePlannerPreview(new EducationPlannerManager.RunCollegePlannerListener() {
            @Override
            public void onRunCollegePlannerComplete(CollegePlanner planner) {
                // The planner is stored under "collegePlanner" before the screen switch so the
                // contribution step can read it from the shared arguments.
                controllerViewModel.getSharedArguments().putSerializable("collegePlanner", planner);
                isLoadingLiveData.postValue(false);
                controllerViewModel.updateScreenForAction(EducationGoalDetailType.GOAL_CONTRIBUTION);

            }

            @Override
            public void onRunCollegePlannerError(int errorCode, String errorMsg, List<PCError> errorLog) {
                isLoadingLiveData.postValue(false);
                errorMessageLiveData.postValue(errorMsg);
            }
        }, educationGoal);
    }

    private PCFormFieldListViewModel getDescriptionPromptList() {
        PCFormFieldListViewModel vm = new PCFormFieldListViewModel();
        List<FormField> prompts = new ArrayList<>();

        FormField field = new FormField();
        field.label = TextFormatter.getString(ResourceIds.description);

        FormFieldPart part = new FormFieldPart();
        part.id = "description";
        part.type = FormFieldPart.Type.TEXT;
        part.isOptional = false;
        // An empty description or the generic goal spending label is replaced by a generated description
        if (this.educationGoal != null) {
            // For example, an empty description is shown as the generated text built from the
            // person's first name and the display value of the goal's education type.
            if (TextUtils.isEmpty(educationGoal.goalDescription) || educationGoal.goalDescription.equals(TextFormatter.getString(ResourceIds.goal_spending_education))) {
                part.value = TextFormatter.getFormattedString(ResourceIds.education_plan_description, educationGoal.getPerson().name.firstName, CollegePlannerProfile.educationTypeDisplayValue(educationGoal.additionalAttributes.educationType));
            } else {
                part.value = educationGoal.goalDescription;
            }
        }

        field.parts.add(part);
        prompts.add(field);

        vm.setIsSubList(false);
        vm.setShowHeader(false);
        vm.setPrompts(prompts);

        return vm;
    }

    /**
     * Shows one summary option for the whole selection rather than one option per account; with no
     * accounts only the placeholder is shown.
     */
    private PCFormFieldListViewModel getAccountSelectionPromptList() {
        List<FormField> prompts = new ArrayList<>();

        FormField field = new FormField();
        field.label = TextFormatter.getString(ResourceIds.education_plan_account_selection_label);

        FormFieldPart part = new FormFieldPart();
        part.id = "accountSelection";
        part.type = FormFieldPart.Type.MULTI_OPTIONS;
        part.placeholderValue = TextFormatter.getString(ResourceIds.select_accounts);
        part.dropDownStyle = FormFieldPart.FormDropDownStyle.NEXT;
        part.isOptional = false;

        if (personAccounts != null && !personAccounts.isEmpty()) {
            // With three selected accounts, the single option SELECTED_ACCOUNTS is preselected and
            // labelled with the plural text formatted with 3; exactly one account uses the
            // singular text.
            part.validIds = Collections.singletonList("SELECTED_ACCOUNTS");
            part.validValues = Collections.singletonList(TextFormatter.getFormattedString(personAccounts.size() == 1 ? ResourceIds.education_plan_selected_accounts_value_singular : ResourceIds.education_plan_selected_accounts_value,
                    personAccounts.size()));
            part.valueArray = Collections.singletonList("SELECTED_ACCOUNTS");
        }

        field.parts.add(part);
        prompts.add(field);

        this.accountSelectionSubListVm.setGroupId(0);
        this.accountSelectionSubListVm.setIsSubList(true);
        this.accountSelectionSubListVm.setShowHeader(false);
        this.accountSelectionSubListVm.setShowFooter(false);
        this.accountSelectionSubListVm.setPrompts(prompts, true);

        // The shared sublist field is returned so the same instance stays in the group list across
        // refreshes.
        return this.accountSelectionSubListVm;
    }

    private PCFormFieldListViewModel getAmountSavedOrSelectedAccountsPromptList() {
        List<FormField> prompts = new ArrayList<>();
        // Summary is null when no goal is set, in which case nothing is prefilled.
        final CollegePlannerProfile.CollegePlannerAccountSummary accountSummary = educationGoal != null ? educationGoal.additionalAttributes.getAccountSummaryFromJsonString() : null;

        // With no selected accounts the group is one editable amount field; otherwise it is
        // read-only rows, one per account.
        if (personAccounts.isEmpty()) {
            // Get user input value from existing prompt, if set
            FormField amountSavedField = null;
            // An existing amountSaved field is reused so a value the user already typed survives
            // the rebuild done after accounts load.
            if (getListViewModels() != null) {
                for (PCFormFieldListViewModel vm : getListViewModels()) {
                    for (FormField field : vm.getModifiedPrompts()) {
                        for (FormFieldPart part : field.parts) {
                            if (part.id.equals("amountSaved")) {
                                amountSavedField = field;
                                break;
                            }
                        }
                    }
                }
            }

            if (amountSavedField == null) {
                amountSavedField = new FormField();
                amountSavedField.label = TextFormatter.getString(ResourceIds.education_plan_amount_saved_so_far);

                FormFieldPart amountSavedPart = new FormFieldPart();
                amountSavedPart.id = "amountSaved";
                amountSavedPart.type = FormFieldPart.Type.TEXT;
                amountSavedPart.characterSet = "NUMERIC";
                amountSavedPart.minValue = 0.0;
                // Amount saved may be 0 up to 99,999,999 whole dollars and may be left empty.
                amountSavedPart.maxValue = 99999999.0;
                amountSavedPart.formatSymbol = "$";
                amountSavedPart.formatPrecision = 0;
                amountSavedPart.isOptional = true;

                if (accountSummary != null) {
                    String valuePreference = accountSummary.currentAccountValues.calculatedValuePreference;
                    // Prefill only happens when the stored preference is USER_INPUT; the int cast
                    // drops cents, so 1234.9 becomes "1234".
                    if (valuePreference != null && valuePreference.equals("USER_INPUT")) {
                        double userValue = accountSummary.currentAccountValues.userInputValue;
                        amountSavedPart.value = String.valueOf((int) userValue);
                    }
                }



                amountSavedField.parts.add(amountSavedPart);
            }

            prompts.add(amountSavedField);
        } else {
            // Reset before summing so repeated refreshes do not add the same balances twice.
            remainingBalance = 0f;
            for (PersonAccount account : personAccounts) {
                Account act = AccountManager.getInstance().getAccountWithUserAccountId(account.userAccountId);
                // Accounts unknown to AccountManager get no row and add nothing to
                // remainingBalance.
                if (act == null) {
                    continue;
                }
                FormField field = new FormField();
                // For example, 25 percent of a 8,000 balance gives a 2,000 share, which is both
                // the row's right label and part of the sum.
                double balance = account.percentage / 100.0 * act.balance;
                remainingBalance += balance;
                field.additionalAttributes.put("PROMPT_ID_LEFT_TITLE_LABEL", TextFormatter.getFormattedString(ResourceIds.education_plan_selected_account_left_title, NumberFormatUtils.formatPercent(account.percentage, true, false, 2), act.firmName));
                field.additionalAttributes.put("PROMPT_ID_RIGHT_TITLE_LABEL", NumberFormatUtils.formatCurrency(balance, true, false, true, 2));
                field.additionalAttributes.put("PROMPT_ID_LEFT_SUBTITLE_LABEL", act.name);
                prompts.add(field);
            }
        }

        this.amountSavedSubListVm.setGroupId(1);
        this.amountSavedSubListVm.setIsSubList(true);
        this.amountSavedSubListVm.setShowHeader(false);
        this.amountSavedSubListVm.setShowFooter(false);
        this.amountSavedSubListVm.setPrompts(prompts, true);

        return this.amountSavedSubListVm;
    }

    /**
     * Builds a fresh group each time but reuses an existing amountToCover field so user edits
     * survive rebuilds.
     */
    private PCFormFieldListViewModel getAmountPlannedToCoverPromptList() {
        PCFormFieldListViewModel vm = new PCFormFieldListViewModel();
        List<FormField> fields = new ArrayList<>();

        // Get user input value from existing prompt, if set
        FormField amountToCoverField = null;
        if (getListViewModels() != null) {
            for (PCFormFieldListViewModel tmpVm : getListViewModels()) {
                for (FormField field : tmpVm.getModifiedPrompts()) {
                    for (FormFieldPart part : field.parts) {
                        if (part.id.equals("amountToCover")) {
                            amountToCoverField = field;
                            break;
                        }
                    }
                }
            }
        }

        if (amountToCoverField == null) {
            amountToCoverField = new FormField();
            amountToCoverField.label = TextFormatter.getString(ResourceIds.education_plan_amount_to_cover_label);

            FormFieldPart amountToCoverPart = new FormFieldPart();
            amountToCoverPart.id = "amountToCover";
            amountToCoverPart.type = FormFieldPart.Type.TEXT;
            amountToCoverPart.characterSet = "NUMERIC";
            amountToCoverPart.minValue = 100.0;
            // Amount to cover is required and must be between 100 and 999,999 whole dollars.
            amountToCoverPart.maxValue = 999999.0;
            amountToCoverPart.formatSymbol = "$";
            amountToCoverPart.formatPrecision = 0;
            amountToCoverPart.isOptional = false;

            // The goal's annual amount is prefilled only when set and non-zero, truncated to whole
            // dollars, so 15000.75 shows as "15000".
            if (educationGoal != null && educationGoal.annualAmount != null && educationGoal.annualAmount != 0) {
                amountToCoverPart.value = String.valueOf(educationGoal.annualAmount.intValue());
            }

            amountToCoverField.parts.add(amountToCoverPart);
        }

        fields.add(amountToCoverField);

        vm.setIsSubList(false);
        vm.setShowHeader(false);
        vm.setPrompts(fields);
        return vm;
    }

    /**
     * Expects the goal's account summary to be present; only the CALCULATED preference loads
     * accounts, any other value just rebuilds the groups and clears loading.
     */
    private void loadPersonAccounts() {
        CollegePlannerProfile.CollegePlannerAccountSummary accountSummary = educationGoal.additionalAttributes.getAccountSummaryFromJsonString();
        if ("CALCULATED".equals(accountSummary.currentAccountValues.calculatedValuePreference)) {
            EducationPlannerManager.getInstance().getPersonAccounts(new PersonManager.GetPersonAccountsListener() {
                @Override
                public void onGetPersonAccountsError(int errorCode, String errorString, List<PCError> errorList) {

                }

                @Override
                public void onGetPersonAccountsComplete(List<PersonAccount> accounts) {
                    // Starts a new list so accounts from the stored JSON are replaced, not merged.
                    personAccounts = new ArrayList<>();
                    List validUserAccounts = AccountManager.getInstance().getValidUserAccountIds();

                    for (PersonAccount acct : accounts) {
                        // Keeps only accounts of the goal's person, compared as strings, with the
                        // goal's college role and an id AccountManager reports as valid.
                        if (String.valueOf(acct.personId).equals(educationGoal.personId) &&
                                acct.role.equals(educationGoal.additionalAttributes.getCollegeRoleString()) &&
                                validUserAccounts.contains(acct.userAccountId)) {
                            personAccounts.add(acct);
                        }
                    }
                    // All groups are rebuilt so the selection summary, account rows and
                    // remainingBalance reflect the filtered list.
                    setListViewModels(initializePrompts());
                    isDataLoaded = false;
                    EPGoalFundingCoordinatorViewModel.this.isLoadingLiveData.setValue(false);
                }
            });
            // The accounts stored as JSON on the goal are applied after the request is started;
            // when the listener completes it replaces them with its filtered list.
            if (!TextUtils.isEmpty(educationGoal.additionalAttributes.personAccounts)) {
                setPersonAccounts(PersonAccount.getPersonAccountsFromJsonString(educationGoal.additionalAttributes.personAccounts));
            }
        } else {
            setListViewModels(initializePrompts());
            isLoadingLiveData.setValue(false);
        }
    }

    /**
     * Stores the given list itself and refreshes both account-dependent groups.
     */
    public void setPersonAccounts(List<PersonAccount> personAccounts) {
        this.personAccounts = personAccounts;
        updateAccountSelectionPrompt();
    }

    public void updateAccountSelectionPrompt() {
        // Does nothing before init has set the group list; both shared sublists are refilled in
        // place, then listeners are told the fields and group list changed.
        if (this.getListViewModels() != null) {
            getAmountSavedOrSelectedAccountsPromptList();
            getAccountSelectionPromptList();
            notifyFormFieldChanged();
            this.groupListChangedLiveData.postValue(true);
        }
    }

    private PCFormFieldListViewModel getAverageCollegeCostsPromptList(StateAverageTuitions.AverageTuitions avgTuition) {
        // A null tuition set yields NaN for all three amounts, used for the placeholder rows shown
        // before the fetch completes.
        double inStateTuition = avgTuition == null ? Double.NaN : avgTuition.inStateTuition;
        double outOfStateTuition = avgTuition == null ? Double.NaN : avgTuition.outOfStateTuition;
        double privateTuition = avgTuition == null ? Double.NaN : avgTuition.privateTuition;

        List<FormField> prompts = new ArrayList<>();
        FormField inState = new FormField();
        // The in-state label is formatted with the main person's address state.
        inState.additionalAttributes.put("PROMPT_ID_LEFT_SUBTITLE_LABEL", TextFormatter.getFormattedString(ResourceIds.education_plan_average_college_costs_in_state_label, PersonManagerOverride.getPersonManager().getMainPerson().address.state));
        inState.additionalAttributes.put("PROMPT_ID_RIGHT_SUBTITLE_LABEL", NumberFormatUtils.formatCurrency(inStateTuition, true, false, 0));
        prompts.add(inState);

        FormField outOfState = new FormField();
        outOfState.additionalAttributes.put("PROMPT_ID_LEFT_SUBTITLE_LABEL", TextFormatter.getString(ResourceIds.education_plan_average_college_costs_out_of_state_label));
        outOfState.additionalAttributes.put("PROMPT_ID_RIGHT_SUBTITLE_LABEL", NumberFormatUtils.formatCurrency(outOfStateTuition, true, false, 0));
        prompts.add(outOfState);

        FormField privateSchool = new FormField();
        privateSchool.additionalAttributes.put("PROMPT_ID_LEFT_SUBTITLE_LABEL", TextFormatter.getString(ResourceIds.education_plan_average_college_costs_private_label));
        privateSchool.additionalAttributes.put("PROMPT_ID_RIGHT_SUBTITLE_LABEL", NumberFormatUtils.formatCurrency(privateTuition, true, false, 0));
        prompts.add(privateSchool);

        averageCollegeCostsVm.setGroupId(2);
        averageCollegeCostsVm.setIsSubList(false);
        // Unlike the other groups this one shows a header.
        averageCollegeCostsVm.setShowHeader(true);
        averageCollegeCostsVm.setPrompts(prompts);

        return averageCollegeCostsVm;
    }

    private void fetchAverageCollegeCosts() {
        // On success the same shared view model is refilled and a group change is posted; on error
        // the placeholder rows stay.
        EducationPlannerManager.getInstance().getStateAverageTuitions(new EducationPlannerManager.GetStateAverageTuitionListener() {
            @Override
            public void onGetStateAverageTuitionComplete(StateAverageTuitions.AverageTuitions avgTuition) {
                getAverageCollegeCostsPromptList(avgTuition);
                groupListChangedLiveData.postValue(true);
            }

            @Override
            public void onGetStateAverageTuitionError(int errorCode, String errorString, List<PCError> errorList) {

            }
        });
    }

    public EducationGoalDetailControllerViewModel getControllerViewModel() {
        return controllerViewModel;
    }
    public String getEditedGoalKey() {
        return editedGoalKey;
    }
    public MyLifeGoal getEducationGoal() {
        return educationGoal;
    }
    @Nullable
    @Override
    public String getGroupListFooterPrimaryTitle() {
        return TextFormatter.getString(ResourceIds.btn_next);
    }
    public List<PersonAccount> getPersonAccounts() {
        return personAccounts;
    }
    @Override
    public BigDecimal getRemainingAmount(int groupListIndex) {
        return BigDecimal.valueOf(this.remainingBalance);
    }
    @Override
    public String getRemainingAmountMessage(int groupListIndex) {
        // No footer message is given when no accounts are selected; otherwise the summed balance
        // is shown with two decimals.
        if (personAccounts.isEmpty()) {
            return null;
        }
        BigDecimal remainingAmount = this.getRemainingAmount(groupListIndex);
        return TextFormatter.getFormattedString(ResourceIds.education_plan_amount_saved_so_far_footer, NumberFormatUtils.formatCurrency(remainingAmount.doubleValue(), true, false, true, 2));
    }
    public boolean isLegacy() {
        return isLegacy;
    }
    public void setControllerViewModel(EducationGoalDetailControllerViewModel controllerViewModel) {
        this.controllerViewModel = controllerViewModel;
    }
    public void setEditedGoalKey(String editedGoalKey) {
        this.editedGoalKey = editedGoalKey;
    }
    public void setEducationGoal(MyLifeGoal educationGoal) {
        this.educationGoal = educationGoal;
    }
    public void setLegacy(boolean legacy) {
        isLegacy = legacy;
    }


}
