/*
 * Edits one forecast goal as a form, for both new and existing goals, and keeps related prompts
 * consistent as the user edits. readArguments and onCreate dereference mEditGoalViewModel, so they
 * rely on createViewModel having run first. readArguments sets the goal on that view model, either
 * a clone of a matching goal from the whatIf profile, then from the base profile, or a newly built
 * goal. didEndEditing reacts to particular part ids by rewriting other prompts' display status,
 * footers, required flags, values or limits. It calls notifyFormFieldChanged and forceRefresh only
 * when something actually changed, and passes every unhandled id to the base class.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorFragment;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListGroupFooterView;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListView;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel;
import com.bridezo.pcapandroid.core.ui.widget.PCSpinner;
import com.bridezo.pcapandroid.pcfinancialplanning.manager.ForecastManager;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLife;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeGoal;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeProfile;
import com.bridezo.pcapandroid.pcfinancialplanning.model.retirementplanner.BenefitChoices;

import app.resources.ResourceIds;

import java.util.Calendar;
import java.util.List;

import app.core.AppContext;
import app.core.ViewUtils2;
import app.core.NumberFormatUtils;

import app.analytics2.AnalyticsTracker;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.TextStyles;
import app.helpers.DateUtils2;

public class ForecastEditGoalFragment extends PCFormFieldListCoordinatorFragment {
    /**
     * Fragment-scoped coordinator that holds the goal, edit type and preview flags used throughout
     * this class; assigned in createViewModel.
     */
    private ForecastEditGoalCoordinatorViewModel mEditGoalViewModel;
    /**
     * Activity-scoped, so other fragments in the same activity that ask the provider for this
     * class get the same instance.
     */
    private ForecastEditPromptsControllerViewModel mControllerViewModel;
    /**
     * Stays null until createSubListHeaderView runs with an attached context; onLiveDataChanged
     * checks for null before updating it.
     */
    private DefaultTextView sublistHeaderView = null;

    @Override
    public PCFormFieldListCoordinatorViewModel createViewModel() {
        mControllerViewModel = new ViewModelProvider(requireActivity()).get(ForecastEditPromptsControllerViewModel.class);
        mEditGoalViewModel = new ViewModelProvider(this).get(ForecastEditGoalCoordinatorViewModel.class);
        // The controller is attached before the coordinator is handed to the base class, so the
        // coordinator already has it when the base class first uses it.
        mEditGoalViewModel.setControllerViewModel(mControllerViewModel);
        return mEditGoalViewModel;
    }

    @Override
    public PCFormFieldListView createListView(PCFormFieldListViewModel viewModel) {
        PCFormFieldListView formFieldListView;
        // GLWB goals get their own list view, and their footer is shown only for income goals; for
        // example, a GLWB spending goal gets no footer.
        if (mEditGoalViewModel.getGoal().isGLWBGoal()) {
            formFieldListView = new ForecastEditGLWBGoalListView(requireActivity());
            viewModel.setShowFooter(mEditGoalViewModel.getGoal().isIncomeGoal());
        } else {
            formFieldListView = new ForecastEditGoalListView(requireActivity());
            if (mEditGoalViewModel.getGoal().isGLWBGoal()) {
                viewModel.setShowFooter(false);
            }
        }
        formFieldListView.setViewModel(viewModel);
        return formFieldListView;

    }

    @Nullable
    @Override
    public View createSubListHeaderView(PCFormFieldListViewModel viewModel) {
        // Returns null while the fragment has no context, so no header is built and the header
        // refresh in onLiveDataChanged is skipped.
        Context context = getContext();
        if (context == null) return null;
        sublistHeaderView = new DefaultTextView(getContext());
        // The same padding value is used on all four sides.
        int padding = Dimens.Companion.getPadding(context);
        sublistHeaderView.setPadding(padding, padding, padding, padding);
        TextStyles.styleSubtitleAccent(sublistHeaderView);
        sublistHeaderView.setBold(true);
        TextStyles.styleTextSecondary(sublistHeaderView);
        // The initial text is the formatted yearly savings; onLiveDataChanged replaces it whenever
        // the form's data changes.
        sublistHeaderView.setText(getHeaderText());
        return sublistHeaderView;
    }


    @Override
    public void readArguments(@NonNull Bundle args) {
        super.readArguments(args);
        // The edit type arrives as an enum ordinal keyed by the enum's simple class name,
        // defaulting to ADD_GOAL_INCOME when absent; an index at or above the value count is
        // ignored and the view model keeps its current edit type.
        int editTypeIndex = args.getInt(ForecastEditType.class.getSimpleName(), ForecastEditType.ADD_GOAL_INCOME.ordinal());
        if (editTypeIndex < ForecastEditType.values().length) {
            mEditGoalViewModel.setEditType(ForecastEditType.values()[editTypeIndex]);
        }

        // When set, the remove dialog offers no preview button.
        mEditGoalViewModel.setShouldDisablePreview(args.getBoolean("disablePreview", false));


        // Existing goals are looked up in the whatIf profile before the base profile, and new
        // goals take their ages from the whatIf profile.
        MyLife myLife = ForecastManager.getInstance().getMyLifeData();
        MyLifeProfile myLifeProfile = myLife.whatIf;

        // A non-empty goalKey means editing an existing goal; a null or empty key means creating a
        // new one.
        String goalKey = args.getString("goalKey");
        if (!TextUtils.isEmpty(goalKey)) {
            // First look in the whatIf
            for (MyLifeGoal goal : myLifeProfile.goals) {
                if (goalKey.equals(goal.goalKey)) {
                    // The first goal with a matching key wins, and the view model stores the
                    // clone() result rather than the list element itself.
                    mEditGoalViewModel.setGoal((MyLifeGoal) goal.clone());
                    break;
                }
            }
            // The base profile is searched only when the whatIf search set no goal.
            if (mEditGoalViewModel.getGoal() == null) {
                // Next look in the base
                for (MyLifeGoal goal : myLife.profile.goals) {
                    if (goalKey.equals(goal.goalKey)) {
                        mEditGoalViewModel.setGoal((MyLifeGoal) goal.clone());
                        break;
                    }
                }
            }

        } else {
            mEditGoalViewModel.setIsNewGoal(true);
            String goalCategoryKey = args.getString("goalCategoryKey");
            // The income flag is true only for ADD_GOAL_INCOME, which is also the result when no
            // edit type argument was passed.
            mEditGoalViewModel.setGoal(MyLifeGoal.createNewGoal(mEditGoalViewModel.getEditType() == ForecastEditType.ADD_GOAL_INCOME, goalCategoryKey, myLifeProfile.age, myLifeProfile.retirementAge));
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, and so after anything the base class does there.
        mEditGoalViewModel.init();
    }

    @Override
    public void onSubmit() {
        // The save click is logged with the goal type and category before the base submit runs.
        AnalyticsTracker.trackSaveGoalClick(AppContext.getAppContext(), mEditGoalViewModel.getGoal().goalType, mEditGoalViewModel.getGoal().goalCategoryKey);
        super.onSubmit();
    }

    private CharSequence getHeaderText() {
        // Fills the header resource with the view model's yearly savings, formatted as currency
        // with zero fraction digits.
        return TextFormatter.getFormattedString(ResourceIds.empower_form_yearly_savings_header, NumberFormatUtils.formatCurrency(mEditGoalViewModel.calculateYearlySavings(), true, false, true, 0));
    }

    @Override
    public void onLiveDataChanged() {
        super.onLiveDataChanged();
        // Keeps the yearly savings header in step with each data change, once the header exists.
        if (sublistHeaderView != null) {
            sublistHeaderView.setText(getHeaderText());
        }
    }

    @Override
    public void didClickPromptListGroupFooterViewButton(int buttonId) {
        // Footer buttons are identified by their enum ordinal. Primary means preview: the preview
        // flag is set before submit so the submission runs in preview mode.
        if (buttonId == PCFormFieldListGroupFooterView.PCFormFieldListGroupFooterViewButtons.PCFormFieldListGroupFooterViewButtonPrimary.ordinal()) {
            mEditGoalViewModel.setIsPreview(true);
            AnalyticsTracker.trackPreviewGoalClick(AppContext.getAppContext(), mEditGoalViewModel.getGoal().goalType, mEditGoalViewModel.getGoal().goalCategoryKey);
            mEditGoalViewModel.submit();
        } else if (buttonId == PCFormFieldListGroupFooterView.PCFormFieldListGroupFooterViewButtons.PCFormFieldListGroupFooterViewButtonSecondary.ordinal()) {

            // Secondary means remove: the click is logged and the keyboard hidden before the
            // confirmation dialog opens, and the message depends on whether the goal is income or
            // spending.
            AnalyticsTracker.trackRemoveGoalClick(getContext(), mEditGoalViewModel.getGoal().goalType, mEditGoalViewModel.getGoal().goalCategoryKey);

            ViewUtils2.hideKeyboardFromView(getContext(), containerView);
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());
            alertBuilder.setMessage(TextFormatter.resolveStringRes(mEditGoalViewModel.getGoal().isIncomeGoal() ? ResourceIds.goal_income_remove_confirmation_message : ResourceIds.goal_spending_remove_confirmation_message));
            // Back presses and outside touches cannot dismiss the dialog, so it closes only
            // through one of its buttons.
            alertBuilder.setCancelable(false);

            // The preview button removes the goal with preview set to true, and is offered only
            // when preview is not disabled.
            if (!mEditGoalViewModel.shouldDisablePreview()) {
                alertBuilder.setPositiveButton(TextFormatter.resolveStringRes(ResourceIds.goal_preview_change_message), (dialog, which) -> {
                    mEditGoalViewModel.setIsPreview(true);
                    mEditGoalViewModel.removeGoal(true);
                });
            }
            // The negative button carries the Remove label and removes the goal with preview set
            // to false.
            alertBuilder.setNegativeButton(TextFormatter.resolveStringRes(ResourceIds.btn_remove), (dialog, which) -> {
                mEditGoalViewModel.setIsPreview(false);
                mEditGoalViewModel.removeGoal(false);
            });

            // Cancel has no listener, so the dialog simply closes and the goal is left untouched.
            alertBuilder.setNeutralButton(TextFormatter.resolveStringRes(ResourceIds.btn_cancel), null);
            AlertDialog alert = alertBuilder.create();
            alert.show();
        }
    }

    @Override
    public void didEndEditing(@NonNull FormEditPromptView view, @NonNull String fieldIdXXXpartId) {
        // The id is compared as-is against part ids and against the field id strings in each
        // branch below.
        String fieldId = fieldIdXXXpartId;

        // Look for given part within the prompt
        FormField prompt = view.prompt;
        FormFieldPart part = null;
        for (int xi = 0; xi < prompt.parts.size(); xi++) {
            part = prompt.parts.get(xi);
            if (part.id.equals(fieldId)) {
                break;
            }
        }
        // part stays null only when the prompt has no parts, and in that case the edit is ignored.
        if (part == null) {
            return;
        }
        // Stays empty when the start age equals the person's current age, and in that case any
        // existing footer is replaced with empty text.
        String footerStr = "";


        // If value was changed check for + logic & re-display
        boolean changed = false;

        // Most branches inspect only the prompts of the first list view model.
        List<FormField> prompts = mEditGoalViewModel.getListViewModels().get(0).getPrompts();
        int promptsCount = prompts.size();
        // The main person's age is the reference for the years-ago and years-from-now footers and
        // for the future-date check.
        int nowAge = PersonManager.getInstance().getMainPerson().age;

        // Duration edits are handled fully here and never reach the base class.
        if (fieldId.equals("duration")) {
            // Only a drop-down prompt drives the COLA display status
            FormEditPromptView dropDownView = view;
            // Only a drop-down prompt can change the COLA display status; any other prompt skips
            // that step.
            if (!view.prompt.isDropDown()) {
                dropDownView = null;
            }

            FormField prompt_1 = null;
            // look for another prompt in the list that has a part with an Id of interest
            if (mEditGoalViewModel.getGoal().isCOLARelatedGoal()) {
                prompts = mEditGoalViewModel.getListViewModels().get(0).getPrompts();
                for (int xi = 0; xi < mEditGoalViewModel.getListViewModels().get(0).getPrompts().size(); xi++) {
                    FormField prt = prompts.get(xi);
                    for (int yi = 0; yi < prt.parts.size(); yi++) {
                        FormFieldPart sub_part = prt.parts.get(yi);
                        if (sub_part.id.equals("isCOLA") || sub_part.id.equals("isNotCOLA")) {
                            prompt_1 = prt;
                        }
                    }
                }
            }
            // A duration of "1" makes COLA IRRELEVANT, while "null" or any other value makes it
            // VALID. changed is set only when the status flips between VALID and IRRELEVANT, for
            // example from VALID to IRRELEVANT when "1" is picked.
            if (prompt_1 != null && dropDownView != null) {
                for (int xi = 0; xi < dropDownView.prompt.parts.size(); xi++) {
                    FormFieldPart sub_part = dropDownView.prompt.parts.get(xi);
                    if (!sub_part.id.equals("duration")) {
                        continue;
                    }
                    if (sub_part.value.equals("1")) {
                        if (prompt_1.colaDisplayStatus == FormField.COLADisplayStatus.VALID) {
                            changed = true;
                        }
                        prompt_1.setColaDisplayStatus(FormField.COLADisplayStatus.IRRELEVANT);
                        break;
                    } else if (sub_part.value.equals("null")) {
                        if (prompt_1.colaDisplayStatus == FormField.COLADisplayStatus.IRRELEVANT) {
                            changed = true;
                        }
                        prompt_1.setColaDisplayStatus(FormField.COLADisplayStatus.VALID);
                        break;
                    } else {
                        if (prompt_1.colaDisplayStatus == FormField.COLADisplayStatus.IRRELEVANT) {
                            changed = true;
                        }
                        prompt_1.setColaDisplayStatus(FormField.COLADisplayStatus.VALID);
                    }
                }
            }
            if (part.isDropDown()) {
                // Before mapping, the part value is replaced by the selected id of the spinner
                // tagged with the field id.
                View pview = view.findViewWithTag(fieldId);
                if (pview != null && pview instanceof PCSpinner) {
                    PCSpinner spinner = (PCSpinner) pview;
                    part.value = spinner.getSelectedId();
                }

                // An empty value maps to FOR_SET_NUMBER_OF_YEARS, "1" to ONCE and "null" to
                // FOR_LIFE, and any other value keeps the current setting. Only the first prompt
                // whose startAgeDuration is not NONE is updated.
                boolean isForTheRestOfMyLife = part.value.isEmpty();
                // Update the related immediate prompts start duration
                for (int xi = 0; xi < promptsCount; xi++) {
                    FormField formField = prompts.get(xi);
                    if (formField.startAgeDuration != FormField.StartAgeDuration.NONE) {
                        FormField.StartAgeDuration newVal = formField.startAgeDuration;

                        if (isForTheRestOfMyLife) {
                            newVal = FormField.StartAgeDuration.FOR_SET_NUMBER_OF_YEARS;
                        } else if (part.value.equals("1")) {
                            newVal = FormField.StartAgeDuration.ONCE;
                        } else if (part.value.equals("null")) {
                            newVal = FormField.StartAgeDuration.FOR_LIFE;
                        }
                        if (formField.startAgeDuration != newVal) {
                            formField.startAgeDuration = newVal;
                            changed = true;
                        }
                        break;
                    }
                }
            }

            // If some important field's value has changed re-load the view with new updates.
            if (changed) {
                // The view model is notified before the forced refresh, so the refresh shows the
                // updated prompts.
                mEditGoalViewModel.notifyFormFieldChanged();
                forceRefresh();
            }
            return;
        } else if (mEditGoalViewModel.getGoal().isTaxRelatedGoal() && (fieldId.equals("startAge") || fieldId.equals("isCOLA") || fieldId.equals("isNotCOLA"))) {

            FormFieldPart annualPart = null;
            boolean futureDate = false;
            boolean futureDollars = false;
            // Scans every prompt, and for each id the last matching part wins. Example: with
            // nowAge 60, startAge "65" and isCOLA "0", both futureDate and futureDollars become
            // true. startAge must be an integer string here.
            for (int xi = 0; xi < promptsCount; xi++) {
                FormField prt = prompts.get(xi);

                for (int yi = 0; yi < prt.parts.size(); yi++) {
                    FormFieldPart sub_part = prt.parts.get(yi);
                    if (sub_part.id.equals("annualAmount")) {
                        annualPart = sub_part;
                    } else if (sub_part.id.equals("startAge")) {
                        futureDate = !TextUtils.isEmpty(sub_part.value) && Integer.valueOf(sub_part.value) > nowAge;
                    } else if (sub_part.id.equals("isCOLA")) {
                        futureDollars = sub_part.value.equals("0") || sub_part.value.equals("false");
                    } else if (sub_part.id.equals("isNotCOLA")) {
                        futureDollars = sub_part.value.equals("1") || sub_part.value.equals("true");
                    }
                }
            }
            // For linked TRS goals take the annual amount from the benefit choice for the start age, then update the dollars footer.
            if (annualPart != null) {
                // For linked TRS goals with benefit choices, a start-age edit copies the annual
                // amount of the first choice whose start age equals the new value; choices with an
                // empty start age or amount are skipped.
                if (part.id.equals("startAge") && mEditGoalViewModel.getGoal().isLinkedTRSAccountGoal()
                        && mEditGoalViewModel.getGoal().additionalAttributes != null
                        && mEditGoalViewModel.getGoal().additionalAttributes.benefitChoices != null
                        && mEditGoalViewModel.getGoal().getBenefitChoices().size() > 0) {
                    for (BenefitChoices benefitChoice : mEditGoalViewModel.getGoal().getBenefitChoices()) {
                        if (!benefitChoice.startAge.equals("") && part.value.equals(benefitChoice.startAge)
                                && !benefitChoice.annualAmount.equals("")) {
                            annualPart.value = benefitChoice.annualAmount;
                            break;
                        }
                    }
                }
                // isTaxRelatedGoal already holds in this branch, so the footer depends only on the
                // goal being COLA-related; it reads "in future dollars" only when both flags are
                // true, and "in today's dollars" otherwise.
                if (mEditGoalViewModel.getGoal().isCOLARelatedGoal() && mEditGoalViewModel.getGoal().isTaxRelatedGoal()) {
                    String footer = TextFormatter.getString(futureDate && futureDollars
                            ? ResourceIds.in_future_dollars
                            : ResourceIds.in_todays_dollars);
                    // The footer is rewritten and a refresh requested only when the text differs
                    // from the current footer.
                    if (TextUtils.isEmpty(annualPart.footer) || !annualPart.footer.equals(footer)) {
                        annualPart.footer = footer;
                        changed = true;
                    }
                }
            }
            if (fieldId.equals("startAge") && !TextUtils.isEmpty(part.value)) {
                // Example: nowAge 60 and value "62" give yearsAway 2 and the years-from-now text
                // with 2 and the current year plus 2; "59" gives the one-year-ago text with the
                // current year minus 1.
                int yearsAway = Integer.valueOf(part.value) - nowAge;

                if (yearsAway < 0) {
                    int year = DateUtils2.getCalendar(false).get(Calendar.YEAR) + yearsAway;
                    if (yearsAway == -1) {
                        footerStr = TextFormatter.getFormattedString(ResourceIds.one_year_ago_in_x, year);
                    } else {
                        footerStr = TextFormatter.getFormattedString(ResourceIds.x_years_ago_in_x, Math.abs(yearsAway), year);
                    }
                } else if (yearsAway > 0) {
                    int year = DateUtils2.getCalendar(false).get(Calendar.YEAR) + yearsAway;
                    if (yearsAway == 1) {
                        footerStr = TextFormatter.getFormattedString(ResourceIds.one_year_from_now_in_x, year);
                    } else {
                        footerStr = TextFormatter.getFormattedString(ResourceIds.x_years_from_now_in_x, yearsAway, year);
                    }
                }
                // Assigns the new footer and flags a change only when the text differs from the
                // current footer.
                if ((TextUtils.isEmpty(part.footer) && !footerStr.isEmpty()) ||
                        ((!TextUtils.isEmpty(part.footer) && footerStr.isEmpty()) ||
                                !part.footer.equals(footerStr))) {
                    part.footer = footerStr;
                    changed = true;
                }
            }
            // If some important field's value has changed re-load the view with new updates.
            if (changed) {
                mEditGoalViewModel.notifyFormFieldChanged();
                forceRefresh();
            }
            return;

        } else if (fieldId.equals("startAge") && !TextUtils.isEmpty(part.value)) {
            int yearsAway = Integer.valueOf(part.value) - nowAge;

            if (yearsAway < 0) {
                int year = DateUtils2.getCalendar(false).get(Calendar.YEAR) + yearsAway;
                if (yearsAway == -1) {
                    footerStr = TextFormatter.getFormattedString(ResourceIds.one_year_ago_in_x, year);
                } else {
                    footerStr = TextFormatter.getFormattedString(ResourceIds.x_years_ago_in_x, Math.abs(yearsAway), year);
                }
            } else if (yearsAway > 0) {
                int year = DateUtils2.getCalendar(false).get(Calendar.YEAR) + yearsAway;
                if (yearsAway == 1) {
                    footerStr = TextFormatter.getFormattedString(ResourceIds.one_year_from_now_in_x, year);
                } else {
                    footerStr = TextFormatter.getFormattedString(ResourceIds.x_years_from_now_in_x, yearsAway, year);
                }
            }

            // Applies only to social security goals that carry a benefit-by-start-age table.
            if (MyLifeGoal.isSocialSecurityGoal(mEditGoalViewModel.getGoal().goalCategoryKey) &&
                    mEditGoalViewModel.getGoal().additionalAttributes != null &&
                    mEditGoalViewModel.getGoal().additionalAttributes.ssBenefitByStartAge != null) {

                FormFieldPart annualPart = null;
                FormField prompt_1 = null;

                // Both loops stop at the first annualAmount part, leaving prompt_1 as the prompt
                // that holds it.
                for (int xi = 0; xi < promptsCount && annualPart == null; xi++) {
                    prompt_1 = prompts.get(xi);
                    for (int yi = 0; yi < prompt_1.parts.size() && annualPart == null; yi++) {
                        FormFieldPart sub_part = prompt_1.parts.get(yi);

                        if (sub_part.id.equals("annualAmount")) {
                            annualPart = sub_part;
                        }
                    }
                }
                if (prompt_1 != null && annualPart != null) {
                    // If using the dashboard see if we have an recommended value for the given age & update form appropriately
                    if (prompt_1.displayUseDashboard) {
                        Double strategyAmt = mEditGoalViewModel.getGoal().getSSBenefitByStartAge(Integer.valueOf(part.value));
                        if (strategyAmt > 0) {
                            prompt_1.dashboardValue = strategyAmt;
                        }
                    }
                }
            }
            if ((TextUtils.isEmpty(part.footer) && !footerStr.isEmpty()) ||
                    ((!TextUtils.isEmpty(part.footer) && footerStr.isEmpty()) || !part.footer.equals(footerStr))
            ) {
                part.footer = footerStr;

                changed = true;
            }
            // If some important field's value has changed re-load the view with new updates.
            if (changed) {
                mEditGoalViewModel.notifyFormFieldChanged();
                forceRefresh();
            }
        }

        // A positive decrease rate, for example "0.5", makes the minimum annual spending prompt
        // required; an empty value or "0" makes it optional.
        if (fieldId.equals("additionalAttributes.spendingDecreaseRate")) {
            // Show/Hide if "Minimum Annual Spending is" based on value
            boolean show = false;
            if (!TextUtils.isEmpty(part.value) && Float.valueOf(part.value) > 0) {
                show = true;
            }
            // The outer loop stops after the first prompt whose required flag actually changed.
            for (int xi = 0; xi < promptsCount && !changed; xi++) {
                FormField formField = prompts.get(xi);
                for (int yi = 0; yi < formField.parts.size(); yi++) {
                    if (formField.parts.get(yi).id.equals("additionalAttributes.minAnnualSpendingAmount")
                            && formField.isRequired != show) {
                        formField.isRequired = show;

                        changed = true;
                        break;
                    }
                }
            }
            // If some important field's value has changed re-load the view with new updates.
            if (changed) {
                for (int xi = 0; xi < promptsCount; xi++) {
                    FormField formField = prompts.get(xi);
                    boolean required = formField.isRequired;
                }
                mEditGoalViewModel.notifyFormFieldChanged();
                forceRefresh();
            }
            return;
        }

        // Matches the id "Annual Savings.savingsOutsideValue", and needs a second list view model
        // that holds the employee total.
        if (fieldId.equals(String.format("%s.%s", "Annual Savings", "savingsOutsideValue"))) {
            // Savings outside the plan change the employee total value.
            List<PCFormFieldListViewModel> listViewModels = mEditGoalViewModel.getListViewModels();

            if (listViewModels.size() <= 1) {
                return;
            }
            PCFormFieldListViewModel listViewModel = listViewModels.get(1);

            for (FormField prompt1 : listViewModel.getPrompts()) {
                for (FormFieldPart parts_1 : prompt1.parts) {
                    // Employee total = in-plan employee contribution + outside savings, formatted
                    // with the edited part's precision; for example, 5000 and 1200 give 6200. The
                    // contribution must parse as a double, and an empty contribution leaves the
                    // total untouched.
                    if (parts_1.id.equals("employeeTotalValue")) {

                        MyLifeGoal myLifeGoal = mEditGoalViewModel.getGoal();
                        if (myLifeGoal != null && myLifeGoal.additionalAttributes != null) {
                            String savingsInPlanEmployeeContribution = myLifeGoal.additionalAttributes.savingsInPlanEmployeeContribution;
                            if (!TextUtils.isEmpty(savingsInPlanEmployeeContribution)) {
                                double employeeValue = Double.parseDouble(savingsInPlanEmployeeContribution);
                                employeeValue += NumberFormatUtils.parseDouble(part.value);
                                String currency = NumberFormatUtils.formatCurrency(employeeValue, false, false, false, part.formatPrecision);
                                if (!currency.equals(parts_1.value)) {
                                    parts_1.value = currency;
                                    changed = true;
                                }
                            }
                        }
                        // This break leaves only the parts loop, so the remaining prompts are
                        // still searched.
                        break;
                    }
                }
            }

            // If some important field's value has changed re-load the view with new updates.
            if (changed) {
                mEditGoalViewModel.notifyFormFieldChanged();
                forceRefresh();
            }
            return;
        }

        // Applies to retirement spending goals. Parts are processed in prompt order, and a
        // preference part is honored only after an annualAmount part has been seen.
        if (MyLifeGoal.isSpendingType(MyLifeGoal.MyLifeGoalSpending.RETIREMENT_SPENDING, mEditGoalViewModel.getGoal().goalCategoryKey)
                && (fieldId.equals("annualAmount") || fieldId.equals("annualAmountPreference"))) {
            // The monthly amount will be used to set the maximum allowable amount for Minimum Annual Spending Amount
            // when spending is reduced during downturns.
            double annualSpending = 0;
            FormFieldPart monthlyPart = null;

            for (int xi = 0; xi < promptsCount; xi++) {
                FormField formField = prompts.get(xi);
                for (int yi = 0; yi < formField.parts.size(); yi++) {
                    FormFieldPart sub_part = formField.parts.get(yi);
                    if (sub_part.id.equals("annualAmount")) {
                        annualSpending = NumberFormatUtils.parseDouble(sub_part.value);
                        monthlyPart = sub_part;
                        // The footer shows twelve times the entered value; for example, 4000 gives
                        // a footer for 48000 per year.
                        String footerAM = TextFormatter.getFormattedString(ResourceIds.equals_x_per_year, NumberFormatUtils.formatCurrency(annualSpending * 12, true, false, 0));
                        if (TextUtils.isEmpty(monthlyPart.footer) || !monthlyPart.footer.equals(footerAM)) {
                            monthlyPart.footer = footerAM;
                            changed = true;
                        }
                    } else if (monthlyPart != null && formField.displayUseDashboard && sub_part.id.equals("annualAmountPreference")) {
                        // With the CALCULATED preference on a dashboard prompt, the footer and
                        // later maximum are based on the prompt's dashboard value instead of the
                        // entered amount.
                        if (sub_part.value.equals("CALCULATED")) {
                            annualSpending = formField.dashboardValue;
                            String footer = TextFormatter.getFormattedString(ResourceIds.equals_x_per_year, NumberFormatUtils.formatCurrency(annualSpending * 12, true, false, 0));
                            if (TextUtils.isEmpty(monthlyPart.footer) || !monthlyPart.footer.equals(footer)) {
                                monthlyPart.footer = footer;
                                changed = true;
                            }
                        }
                    } else if (sub_part.id.equals("additionalAttributes.minAnnualSpendingAmount")) {
                        // The minimum spending amount may not exceed twelve times the current
                        // spending figure; for 4000 the maximum becomes 48000.
                        if (sub_part.maxValue != annualSpending * 12) {
                            sub_part.maxValue = annualSpending * 12;
                            changed = true;
                        }
                        break;
                    }

                }
            }

            // If some important field's value has changed re-load the view with new updates.
            if (changed) {
                mEditGoalViewModel.notifyFormFieldChanged();
                forceRefresh();
            }
            return;
        }

        // Let the base class handle all other fields.
        super.didEndEditing(view, fieldId);
    }
}
