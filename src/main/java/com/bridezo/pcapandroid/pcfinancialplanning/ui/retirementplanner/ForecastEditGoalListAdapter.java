/*
 * Reacts when the user finishes editing a part of a goal form and updates the other prompts in the
 * same item list to match. didEndEditing finds the edited part, then branches on its id. A
 * duration drop-down sets the COLA prompt's display status and rewrites the age prompt's start-age
 * duration. Start-age edits rebuild a relative-year footer and may fill in amounts from benefit
 * choices or Social Security data. A spending decrease rate decides whether the minimum spending
 * prompt is required, and retirement spending amounts get yearly footers and limits. goal and age
 * must be set first, any real change calls notifyDataSetChanged, and getView draws start-age
 * prompts with ForecastAgePromptView.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormField.StartAgeDuration;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.ui.forms.EditPromptListAdapter;
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView;
import com.bridezo.pcapandroid.core.ui.widget.PCSpinner;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeGoal;
import com.bridezo.pcapandroid.pcfinancialplanning.model.retirementplanner.BenefitChoices;

import app.resources.ResourceIds;

import java.util.Iterator;

import app.core.NumberFormatUtils;

import app.helpers.TextFormatter;
import app.helpers.DateUtils2;

public class ForecastEditGoalListAdapter extends EditPromptListAdapter {
    /**
     * Goal being edited; set it through setGoal before any edit ends, because its category checks
     * and attributes are read in every branch except the plain start-age, decrease-rate and
     * fallback paths.
     */
    private MyLifeGoal goal;
    /**
     * User's current age; start ages become year offsets against it, e.g. age 40 with start age 45
     * gives an offset of 5.
     */
    private int age;

    public ForecastEditGoalListAdapter(Context context) {
        super(context);
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setGoal(MyLifeGoal g) {
        goal = g;
    }

    /**
     * Called when a part loses focus or its selection is confirmed; some branches hand off to the
     * base adapter afterwards, while the duration, tax-related, decrease-rate and retirement
     * spending paths do not.
     */
    @Override
    public void didEndEditing(FormEditPromptView promptView, String editedPartID) {
        FormField editedPrompt = promptView.prompt;
        FormFieldPart editedPart = null;

        for (int i = 0; i < editedPrompt.parts.size(); i++) {
            editedPart = editedPrompt.parts.get(i);
            if (editedPart.id.equals(editedPartID)) {
                break;
            }
        }

        // editedPart is only null here when the prompt has no parts at all.
        if (editedPart == null) {
            return;
        }

        if (editedPartID.equals("duration")) {
            // only a drop-down duration prompt updates the COLA prompt
            FormEditPromptView dropDownPromptView = promptView;
            if (!promptView.prompt.isDropDown()) {
                dropDownPromptView = null;
            }

            FormField colaPrompt = null;
            // The COLA prompt is the last field holding an isCOLA or isNotCOLA part; the inner
            // break only leaves the part loop, so later fields are still checked.
            if (goal.isCOLARelatedGoal()) {
                for (int i = 0; i < items.size(); i++) {
                    FormField field = (FormField) items.get(i);
                    for (int j = 0; j < field.parts.size(); j++) {
                        FormFieldPart part = field.parts.get(j);
                        if (part.id.equals("isCOLA") || part.id.equals("isNotCOLA")) {
                            colaPrompt = field;
                            break;
                        }
                    }
                }
            }


            boolean promptsChanged = false;
            if (colaPrompt != null && dropDownPromptView != null) {
                for (int j = 0; j < dropDownPromptView.prompt.parts.size(); j++) {
                    FormFieldPart editedPromptPart = dropDownPromptView.prompt.parts.get(j);
                    if (editedPromptPart.id.equals("duration")) {
                        // Duration "1" (mapped to ONCE below) marks COLA as irrelevant; the
                        // literal string "null" (FOR_LIFE) and any other value mark it valid.
                        // promptsChanged is set only when the status actually flips.
                        if (editedPromptPart.value.equals("1")) {
                            if (colaPrompt.colaDisplayStatus == FormField.COLADisplayStatus.VALID){
                                promptsChanged = true;
                            }
                            colaPrompt.setColaDisplayStatus(FormField.COLADisplayStatus.IRRELEVANT);
                            break;
                        } else if (editedPromptPart.value.equals("null")) {
                            if (colaPrompt.colaDisplayStatus == FormField.COLADisplayStatus.IRRELEVANT) {
                                promptsChanged = true;
                            }
                            colaPrompt.setColaDisplayStatus(FormField.COLADisplayStatus.VALID);
                            break;
                        } else {
                            if (colaPrompt.colaDisplayStatus == FormField.COLADisplayStatus.IRRELEVANT) {
                                promptsChanged = true;
                            }
                            colaPrompt.setColaDisplayStatus(FormField.COLADisplayStatus.VALID);
                        }
                    }
                }
            }

            if (editedPart.isDropDown()) {
                // The value used from here on is the spinner's current selected id, not the value
                // the part held before.
                View viewById = promptView.findViewWithTag(editedPartID);
                if (viewById != null && viewById instanceof PCSpinner) {
                    PCSpinner pcSpinner = (PCSpinner) viewById;
                    editedPart.value = pcSpinner.getSelectedId();
                }

                StartAgeDuration newStartAgeDuration;
                // An empty id selects a set number of years, "1" maps to ONCE and "null" to
                // FOR_LIFE; any other id keeps the prompt's current duration.
                boolean isForSetNumberOfYearsSelected = editedPart.value.isEmpty();

                for (int i = 0; i < items.size(); i++) {
                    FormField prompt = (FormField) items.get(i);
                    if (prompt.startAgeDuration != StartAgeDuration.NONE) {
                        newStartAgeDuration = prompt.startAgeDuration;
                        if (isForSetNumberOfYearsSelected) {
                            newStartAgeDuration = StartAgeDuration.FOR_SET_NUMBER_OF_YEARS;
                        } else if (editedPart.value.equals("1")) {
                            newStartAgeDuration = StartAgeDuration.ONCE;
                        } else if (editedPart.value.equals("null")) {
                            newStartAgeDuration = StartAgeDuration.FOR_LIFE;
                        }

                        if (prompt.startAgeDuration != newStartAgeDuration) {
                            prompt.startAgeDuration = newStartAgeDuration;
                            promptsChanged = true;
                        }

                        // Only the first prompt whose startAgeDuration is not NONE is updated.
                        break;
                    }
                }
            }
            // The list is redrawn only if the COLA status or the duration actually changed.
            if (promptsChanged) {
                this.notifyDataSetChanged();
            }
        } else {
            // For tax-related goals, the amount footer is recomputed whenever the start age or
            // either COLA flag changes.
            if (goal.isTaxRelatedGoal() && (editedPartID.equals("startAge") || editedPartID.equals("isCOLA") || editedPartID.equals("isNotCOLA"))) {
                FormFieldPart amountPart = null;
                boolean startsInFuture = false;
                boolean dollarOffsetInflation = false;

                // Scans every part of every prompt; when several prompts share a part id, the last
                // one wins. Example: age 60 and start age 67 set startsInFuture, and isCOLA "0" or
                // "false", or isNotCOLA "1" or "true", set dollarOffsetInflation.
                for (int i = 0; i < items.size(); i++) {
                    FormField prompt = (FormField) items.get(i);
                    for (int j = 0; j < prompt.parts.size(); j++) {
                        FormFieldPart part = prompt.parts.get(j);
                        if (part.id.equals("annualAmount")) {
                            amountPart = part;
                        } else if (part.id.equals("startAge")) {
                            if (!TextUtils.isEmpty(part.value)) {
                                // Integer.valueOf throws NumberFormatException on a non-numeric
                                // start age.
                                startsInFuture = Integer.valueOf(part.value) > this.age;
                            } else {
                                startsInFuture = false;
                            }
                        } else if (part.id.equals("isCOLA")) {
                            if (part.value.equals("0") || part.value.equals("false")) {
                                dollarOffsetInflation = true;
                            } else {
                                dollarOffsetInflation = false;
                            }
                        } else if (part.id.equals("isNotCOLA")) {
                            if (part.value.equals("1") || part.value.equals("true")) {
                                dollarOffsetInflation = true;
                            } else {
                                dollarOffsetInflation = false;
                            }
                        }
                    }
                }

                boolean promptsChanged = false;
                String annualDollarsLabel = "";
                if (amountPart != null) {
                    // For linked TRS account goals, the first benefit choice whose non-empty start
                    // age equals the new start age and whose amount is non-empty supplies the
                    // annual amount.
                    if (editedPart.id.equals("startAge") && goal.isLinkedTRSAccountGoal()) {
                        if (goal.additionalAttributes != null && goal.additionalAttributes.benefitChoices != null) {
                            if (goal.getBenefitChoices().size() > 0) {
                                Iterator<BenefitChoices> iterator = goal.getBenefitChoices().iterator();

                                while (iterator.hasNext()) {
                                    BenefitChoices benefit = iterator.next();
                                    if (!benefit.startAge.equals("") && editedPart.value.equals(benefit.startAge) && !benefit.annualAmount.equals("")) {
                                        amountPart.value = benefit.annualAmount;
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // The label is future dollars only when startsInFuture and
                    // dollarOffsetInflation both hold, otherwise today's dollars; the footer is
                    // rewritten only when its text differs.
                    if (goal.isCOLARelatedGoal() && goal.isTaxRelatedGoal()) {
                        if (startsInFuture && dollarOffsetInflation) {
                            annualDollarsLabel = TextFormatter.getString(ResourceIds.in_future_dollars);
                        } else {
                            annualDollarsLabel = TextFormatter.getString(ResourceIds.in_todays_dollars);
                        }
                        if (TextUtils.isEmpty(amountPart.footer) || !amountPart.footer.equals(annualDollarsLabel)) {
                            amountPart.footer = annualDollarsLabel;
                            promptsChanged = true;
                        }
                    }
                }
                // The offset from the current age picks the wording. Example: age 40 and start 38
                // give -2, which becomes "2 years ago in" the calendar year value minus 2. Offsets
                // of -1 and +1 use singular strings, and 0 leaves the description empty.
                if (editedPartID.equals("startAge") && !TextUtils.isEmpty(editedPart.value)) {
                    int startAge = Integer.valueOf(editedPart.value) - this.age;
                    String startAgeDescription = "";
                    if (startAge < 0) {
                        if (startAge == -1) {
                            startAgeDescription = TextFormatter.getFormattedString(ResourceIds.one_year_ago_in_x, DateUtils2.getCalendar(false).get(1) + startAge);
                        } else {
                            startAgeDescription = TextFormatter.getFormattedString(ResourceIds.x_years_ago_in_x, Math.abs(startAge), DateUtils2.getCalendar(false).get(1) + startAge);
                        }
                    } else if (startAge > 0) {
                        if (startAge == 1) {
                            startAgeDescription = TextFormatter.getFormattedString(ResourceIds.one_year_from_now_in_x, DateUtils2.getCalendar(false).get(1) + startAge);
                        } else {
                            startAgeDescription = TextFormatter.getFormattedString(ResourceIds.x_years_from_now_in_x, startAge, DateUtils2.getCalendar(false).get(1) + startAge);
                        }
                    }
                    // The footer is replaced, and a redraw requested, only when its text actually
                    // changes.
                    if ((TextUtils.isEmpty(editedPart.footer) && !startAgeDescription.isEmpty()) || (!TextUtils.isEmpty(editedPart.footer) && startAgeDescription.isEmpty()) || (!editedPart.footer.equals(startAgeDescription))) {
                        editedPart.footer = startAgeDescription;
                        promptsChanged = true;
                    }
                }
                if (promptsChanged) {
                    this.notifyDataSetChanged();
                }
            } else if (editedPartID.equals("startAge")) {
                if (!TextUtils.isEmpty(editedPart.value)) {
                    int startAge = Integer.valueOf(editedPart.value) - this.age;
                    String startAgeDescription = "";
                    if (startAge < 0) {
                        if (startAge == -1) {
                            startAgeDescription = TextFormatter.getFormattedString(ResourceIds.one_year_ago_in_x, DateUtils2.getCalendar(false).get(1) + startAge);
                        } else {
                            startAgeDescription = TextFormatter.getFormattedString(ResourceIds.x_years_ago_in_x, Math.abs(startAge), DateUtils2.getCalendar(false).get(1) + startAge);
                        }
                    } else if (startAge > 0) {
                        if (startAge == 1) {
                            startAgeDescription = TextFormatter.getFormattedString(ResourceIds.one_year_from_now_in_x, DateUtils2.getCalendar(false).get(1) + startAge);
                        } else {
                            startAgeDescription = TextFormatter.getFormattedString(ResourceIds.x_years_from_now_in_x, startAge, DateUtils2.getCalendar(false).get(1) + startAge);
                        }
                    }
                    if (MyLifeGoal.isSocialSecurityGoal(goal.goalCategoryKey) && goal.additionalAttributes != null && goal.additionalAttributes.ssBenefitByStartAge != null) {
                        FormFieldPart annualAmntPart = null;
                        FormField formField = null;
                        int fieldIndex = 0;
                        // The search covers only the first numPrompts items and stops at the first
                        // annualAmount part; when one is found, formField is the field that holds
                        // it.
                        while (fieldIndex < this.numPrompts && annualAmntPart == null) {
                            formField = (FormField) items.get(fieldIndex);
                            for (int partIndex = 0; partIndex < formField.parts.size() && annualAmntPart == null; partIndex++) {
                                FormFieldPart part = formField.parts.get(partIndex);
                                if (part.id.equals("annualAmount")) {
                                    annualAmntPart = part;
                                }
                            }
                            fieldIndex++;
                        }
                        // Only dashboard-displayed fields are updated; a looked-up benefit of zero
                        // or less leaves the earlier dashboardValue in place.
                        if (formField != null && annualAmntPart != null && formField.displayUseDashboard) {
                            double annualBenefitByStartAge = goal.getSSBenefitByStartAge(Integer.valueOf(editedPart.value));
                            if (annualBenefitByStartAge > 0.0) {
                                formField.dashboardValue = annualBenefitByStartAge;
                            }
                        }
                    }
                    if (((TextUtils.isEmpty(editedPart.footer) && !startAgeDescription.isEmpty()) || (!TextUtils.isEmpty(editedPart.footer) && startAgeDescription.isEmpty()) || (!editedPart.footer.equals(startAgeDescription)))) {
                        editedPart.footer = startAgeDescription;
                        this.notifyDataSetChanged();
                    }
                }
                // Base handling runs for every non-tax start-age edit, including one with an empty
                // value.
                super.didEndEditing(promptView, editedPartID);
            } else if (editedPartID.equals("additionalAttributes.spendingDecreaseRate")) {
                // A positive rate such as "2.5" makes the minimum annual spending prompt required;
                // an empty or zero rate makes it optional. A non-numeric value would make
                // Float.valueOf throw.
                boolean decreasingRateEntered = !TextUtils.isEmpty(editedPart.value) && Float.valueOf(editedPart.value) > 0.0F;
                boolean promptsChanged = false;

                // Stops after the first prompt whose required flag is flipped.
                for (int i = 0; !promptsChanged && i < items.size(); i++) {
                    FormField prompt = (FormField) items.get(i);
                    for (int j = 0; j < prompt.parts.size(); j++) {
                        FormFieldPart part = prompt.parts.get(j);
                        if (part.id.equals("additionalAttributes.minAnnualSpendingAmount")) {
                            if (prompt.isRequired != decreasingRateEntered) {
                                prompt.isRequired = decreasingRateEntered;
                                promptsChanged = true;
                            }
                            break;
                        }
                    }
                }

                if (promptsChanged) {
                    // numPrompts is rebuilt as the count of required prompts, e.g. 4 required out
                    // of 6 items gives 4; the Social Security search above is bounded by this
                    // count.
                    this.numPrompts = 0;
                    for (int i = 0; i < items.size(); i++) {
                        if (((FormField) items.get(i)).isRequired) {
                            this.numPrompts++;
                        }
                    }

                    this.notifyDataSetChanged();
                }

            } else if (MyLifeGoal.isSpendingType(MyLifeGoal.MyLifeGoalSpending.RETIREMENT_SPENDING, goal.goalCategoryKey) && (editedPartID.equals("annualAmount") || editedPartID.equals("annualAmountPreference"))) {
                double annualAmount = 0.0;
                String label = "";
                boolean promptsChanged = false;
                FormFieldPart amountPart = null;

                // The annualAmount part must be seen before the other parts; until then
                // annualAmount stays 0, so the minimum spending limit would be set to 0.
                for (int i = 0; i < items.size(); i++) {
                    FormField prompt = (FormField) items.get(i);
                    for (int j = 0; j < prompt.parts.size(); j++) {
                        FormFieldPart part = prompt.parts.get(j);
                        if (part.id.equals("annualAmount")) {
                            amountPart = part;
                            annualAmount = NumberFormatUtils.parseDouble(part.value);
                            label = TextFormatter.getFormattedString(ResourceIds.equals_x_per_year, NumberFormatUtils.formatCurrency((double) 12 * annualAmount, true, false, 0));
                            if (TextUtils.isEmpty(part.footer) || !part.footer.equals(label)) {
                                part.footer = label;
                                promptsChanged = true;
                            }
                        } else if (amountPart == null || !prompt.displayUseDashboard || !part.id.equals("annualAmountPreference")) {
                            if (part.id.equals("additionalAttributes.minAnnualSpendingAmount")) {
                                if (part.maxValue != (double) 12 * annualAmount) {
                                    part.maxValue = (double) 12 * annualAmount;
                                    promptsChanged = true;
                                }
                                break;
                            }
                        } else if (part.value.equals("CALCULATED")) {
                            annualAmount = prompt.dashboardValue;
                            label = TextFormatter.getFormattedString(ResourceIds.equals_x_per_year, NumberFormatUtils.formatCurrency((double) 12 * annualAmount, true, false, 0));
                            if (TextUtils.isEmpty(amountPart.footer) || !amountPart.footer.equals(label)) {
                                amountPart.footer = label;
                                promptsChanged = true;
                            }
                        }
                    }
                }

                if (promptsChanged) {
                    this.notifyDataSetChanged();
                }

            } else {
                // All other part ids get the base adapter's default handling.
                super.didEndEditing(promptView, editedPartID);
            }
        }
    }

    /**
     * Items that are already Views are returned as they are; prompts with no start-age duration
     * use the base view, and all other prompts get a ForecastAgePromptView.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;


        Object item = getItem(position);
        if (item instanceof View) {
            view = (View) item;
        } else if (item instanceof FormField) {
            FormField prompt = (FormField) item;

            if (prompt.startAgeDuration == StartAgeDuration.NONE) {
                view = super.getView(position, convertView, parent);
            } else {

                if (convertView instanceof ForecastAgePromptView) {
                    // A recycled age view is reused only when its tag equals this prompt's label,
                    // after its parts are refreshed; otherwise a new view is built with this
                    // adapter as its delegate.
                    if (convertView.getTag().equals(prompt.label)) {
                        ((ForecastAgePromptView) convertView).refreshPromptParts(prompt);
                        view = convertView;
                    }
                }

                if (view == null) {
                    ForecastAgePromptView promptView = new ForecastAgePromptView(context, prompt);
                    promptView.setDelegate(this);
                    view = promptView;
                }
            }
        }

        // Any other item type, or null, is drawn as an empty View, so the list never receives
        // null.
        if (view == null) {
            view = new View(context);
        }
        return view;
    }
}
