/*
 * Coordinates editing of one retirement-planning goal: it builds grouped form prompts from the
 * goal, the main person and the what-if profile, copies edited values back into the goal and
 * profile, and requests a refreshed forecast preview. setGoal and setControllerViewModel must be
 * called before init, onSubmit or removeGoal, since those read mGoal and report their outcome
 * through the controller. Submitting and removing both change the shared what-if profile's goal
 * list in place, then wrap an asynchronous preview request in loading state. On success the
 * controller is told which screen action to show; on failure the error text goes to
 * errorMessageLiveData.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.model.person.calculatedOrUserValue.AnnualSavingCalculatedOrUserValue;
import com.bridezo.pcapandroid.core.model.person.calculatedOrUserValue.AnnualSpendingGoalCalculatedOrUserValue;
import com.bridezo.pcapandroid.core.model.person.calculatedOrUserValue.InvestableAssetsInfoCalculatedOrUserValue;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel;
import com.bridezo.pcapandroid.pcfinancialplanning.manager.BaseForecastManager;
import com.bridezo.pcapandroid.pcfinancialplanning.manager.ForecastManager;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLife;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeGoal;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeGoalAdditionalAttributes;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeProfile;

import app.resources.ResourceIds;

import app.planner.PlannerManagers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.helpers.TextFormatter;
import app.helpers.PersonManagerOverride;

public class ForecastEditGoalCoordinatorViewModel extends PCFormFieldListCoordinatorViewModel {
    /**
     * Receives the screen action once a preview request or removal finishes; set through
     * setControllerViewModel.
     */
    private ForecastEditPromptsControllerViewModel mControllerViewModel;
    /**
     * Only stored and returned here; stays NONE until setEditType is called.
     */
    private ForecastEditType mEditType = ForecastEditType.NONE;
    /**
     * The goal being edited; calculateYearlySavings, initializePrompts, onSubmit and removeGoal
     * all read or change it.
     */
    private MyLifeGoal mGoal;
    private boolean mIsNewGoal = false;
    /**
     * Read when the submit preview completes, to choose between the preview and save variants of
     * the update action.
     */
    private boolean mIsPreview;
    /**
     * When true, getGroupListFooterPrimaryTitle returns no preview title.
     */
    private boolean mShouldDisablePreview = false;

    /**
     * Calculates Savings Contribution Amount
     *
     * @return Total calculated value
     */
    public double calculateYearlySavings() {
        // Stays 0 when there are fewer than two groups, too few prompts in the second group, or a
        // parse failure.
        double ret = 0;

        List<PCFormFieldListViewModel> viewModels = getListViewModels();
        if (viewModels == null || viewModels.size() < 2)
            return ret;

        // Only the second group is used: two parts of its first field and the first part of its
        // second field are summed.
        PCFormFieldListViewModel viewModel = viewModels.get(1);
        List<FormField> formFields = viewModel.getPrompts();
        if (formFields.size() < 3) {
            return ret;
        } else {
            try {
                String base = formFields.get(0).parts.get(0).value;
                String bonus = formFields.get(0).parts.get(1).value;
                String raise = formFields.get(1).parts.get(0).value;

                // BigDecimal keeps the sum exact before converting. For example, "10000", "2000"
                // and "500" give 12500.0, which is also written into the goal's annualAmount.
                ret = new BigDecimal(base).add(new BigDecimal(bonus)).add(new BigDecimal(raise)).doubleValue();

                if (mGoal != null) {
                    mGoal.annualAmount = ret;
                }
            } catch (Exception e) {
                return 0;
            }
        }

        return ret;
    }

    /**
     * Builds the edit prompts for the goal.
     */
    public List<PCFormFieldListViewModel> initializePrompts() {

        // The what-if profile supplies retirement age, life expectancy and spouse ages for the
        // prompts.
        MyLifeProfile profile = PlannerManagers.getForecastManager().getMyLifeData().whatIf;
        Person primaryPerson = PersonManagerOverride.getPersonManager().getMainPerson();
        // These stay null without a main person, though in that case an empty list is returned
        // below anyway.
        InvestableAssetsInfoCalculatedOrUserValue investableAssets = primaryPerson != null ? primaryPerson.investableAssets : null;
        AnnualSavingCalculatedOrUserValue annualSavings = primaryPerson != null ? primaryPerson.annualSavings : null;
        AnnualSpendingGoalCalculatedOrUserValue annualSpendingGoal = primaryPerson != null ? primaryPerson.annualSpendingGoal : null;

        String spouseFirstName = null;
        int spouseAge = 0;
        int spouseRetirementAge = 0;

        // Spouse values are filled only for married profiles; otherwise a null name and ages of 0
        // are passed on.
        if (profile.isMarried()) {
            Person spousePerson = PersonManagerOverride.getPersonManager().getSpousePerson(true);
            if (spousePerson != null && spousePerson.name != null && !TextUtils.isEmpty(spousePerson.name.firstName)) {
                spouseFirstName = spousePerson.name.firstName;
            } else {
                // Falls back to the localized spouse label when the spouse is missing or has no
                // first name.
                spouseFirstName = TextFormatter.getString(ResourceIds.spouse);
            }
            spouseAge = profile.spouseAge;
            spouseRetirementAge = profile.spouseRetirementAge;
        }

        // Checked after the spouse lookup, so a missing main person yields no prompt groups at
        // all.
        if (primaryPerson == null) {
            return new ArrayList<>();
        }

        // The goal builds its own prompt groups; the feature flag and DC-customer status from the
        // profile manager are passed so the goal can shape them.
        List<PCFormFieldListViewModel> viewModels = mGoal.getEditPromptsWithCurrentAge(primaryPerson.id, primaryPerson.age,
                profile.retirementAge, profile.lifeExpectancy, investableAssets, annualSavings,
                annualSpendingGoal, spouseFirstName, spouseAge, spouseRetirementAge,
                BaseProfileManager.getInstance().getUIPreferences().features.SOCIAL_SECURITY_ESTIMATE_SSA,
                BaseProfileManager.getInstance().isDCCustomer());

        // For these three goal kinds only parts in the first group are locked; later groups stay
        // editable.
        if (mGoal.isLinkedTRSAccountGoal() || getGoal().isGLWBGoal() || getGoal().isRetirementGapGoal()) {

            for (FormField formField : viewModels.get(0).getPrompts())
            for (FormFieldPart formFieldPart : formField.parts) {
                    if (mGoal.isLinkedTRSAccountGoal()) {
                    // Linked TRS account goals keep start age and exclude from advice editable
                        if ((formFieldPart.id.equals("startAge") && formFieldPart.type.equals("OPTIONS")) ||
                                (formFieldPart.id.equals(String.format("%s.%s", "additionalAttributes", "excludeFromAdvice")) && formFieldPart.type.equals("CHECKBOX"))) {
                            // For linked TRS goals the start-age options part and the
                            // excludeFromAdvice checkbox are skipped, so they stay editable. For
                            // GLWB and retirement gap goals every part in the first group is
                            // disabled.
                            continue;
                        }
                    }
                    formFieldPart.isEnabled = false;
                }
        }

        return viewModels;
    }

    @Override
    public void onSubmit() {

        // Groups are applied in order. The first non-null error message stops submission before
        // the profile changes, although earlier groups have already updated the goal.
        for (PCFormFieldListViewModel viewModel : getListViewModels()) {
            String errorMessage = mGoal.updateValuesWithPrompts(viewModel.getPrompts(), PersonManagerOverride.getPersonManager().getMainPerson().isRetired);

            if (errorMessage != null) {
                errorMessageLiveData.postValue(errorMessage);
                return;
            }
        }

        MyLifeProfile profile = ForecastManager.getInstance().getMyLifeData().whatIf;

        // At most one branch applies, picked by the goal's category key; other categories only
        // reach the goal-list update below.
        if (MyLifeGoal.isIncomeType(MyLifeGoal.MyLifeGoalIncome.ANNUAL_SAVINGS, mGoal.goalCategoryKey)) {
            // A missing attribute or an empty amount sets the profile's investible asset to 0.
            profile.investibleAsset = mGoal.additionalAttributes != null && !TextUtils.isEmpty(mGoal.additionalAttributes.investibleAssetAmount) ? Double.valueOf(mGoal.additionalAttributes.investibleAssetAmount) : 0;

            // Update annual savings values
            int age = PersonManagerOverride.getPersonManager().getMainPerson().age;
            // Savings and their increase rate are copied only before retirement. With age 40 and
            // retirement age 65 they are copied; at 66 the profile keeps its old values.
            if (age < profile.retirementAge) {
                profile.annualSavings = mGoal.annualAmount;
                profile.savingsIncreaseRate = mGoal.additionalAttributes != null && !TextUtils.isEmpty(mGoal.additionalAttributes.savingsIncreaseRate) ? Float.valueOf(mGoal.additionalAttributes.savingsIncreaseRate) : 0;
            }
        } else if (MyLifeGoal.isSpendingType(MyLifeGoal.MyLifeGoalSpending.RETIREMENT_SPENDING, mGoal.goalCategoryKey)) {
            profile.retirementAge = mGoal.startAge;
            profile.annualRetirementSpending = mGoal.annualAmount;

            // Update Spouse Retirement Age
            if (profile.isMarried() && mGoal.additionalAttributes != null && !TextUtils.isEmpty(mGoal.additionalAttributes.spouseRetirementAge)) {
                // Zero or negative ages are ignored, leaving the profile's spouse retirement age
                // as it was.
                int age = Integer.valueOf(mGoal.additionalAttributes.spouseRetirementAge);

                if (age > 0) {
                    profile.spouseRetirementAge = age;
                }
            }

        } else if (MyLifeGoal.isSocialSecurityGoal(mGoal.goalCategoryKey)) {
            // Spouse social security goals write the spouse fields; every other social security
            // goal writes the primary person's.
            if (MyLifeGoal.isSpouseGoal(mGoal.goalCategoryKey)) {
                profile.spouseSocialSecurityStartAge = mGoal.startAge;
                profile.spouseSocialSecurityAmount = mGoal.annualAmount;
            } else {
                profile.socialSecurityStartAge = mGoal.startAge;
                profile.socialSecurityAmount = mGoal.annualAmount;
            }
        }

        /*
         * Check to find and replace within list. If not in list, add to the list.
         */
        boolean foundGoal = false;
        // Goals match by goalKey. A match is replaced at the same index so list order is kept; an
        // unmatched goal is appended at the end.
        for (int i = 0; i < profile.goals.size(); i++) {
            MyLifeGoal goal = profile.goals.get(i);
            if (mGoal.goalKey.equals(goal.goalKey)) {
                profile.goals.set(i, mGoal);
                foundGoal = true;
                break;
            }
        }

        if (!foundGoal) {
            profile.goals.add(mGoal);
        }

        // Set true here and cleared in both callbacks, so loading ends on success and on error
        // alike.
        isLoadingLiveData.postValue(true);
        ForecastManager.getInstance().getMyLifePreview(new ForecastManager.GetMyLifeListener() {
            @Override
            public void onGetMyLifeComplete(MyLife myLife) {
                isLoadingLiveData.postValue(false);
                // mIsPreview is read when the callback runs, so a change made after submitting
                // still takes effect.
                if (mIsPreview) {
                    mControllerViewModel.updateScreenForAction(ForecastEditType.GOAL_UPDATE_PREVIEW);
                } else {
                    mControllerViewModel.updateScreenForAction(ForecastEditType.GOAL_UPDATE_SAVE);
                }

            }

            @Override
            public void onGetMyLifeError(int requestId, String error, List<PCError> errors) {
                isLoadingLiveData.postValue(false);
                errorMessageLiveData.postValue(error);
            }
        });
    }

    /**
     * Works only on the groups already set; rebuilding them from the goal happens in init.
     */
    public void refreshPrompts() {
        for (PCFormFieldListViewModel viewModel : getListViewModels()) {
            viewModel.notifyFormFieldChanged();
        }
    }

    /**
     * Only the first goal whose goalKey matches is removed, and the preview request is made only
     * if something was removed.
     */
    public void removeGoal(final boolean isPreview) {
        BaseForecastManager forecastManager = PlannerManagers.getForecastManager();
        MyLifeProfile profile = forecastManager.getMyLifeData().whatIf;

        boolean removedGoal = false;
        for (int i = 0; i < profile.goals.size(); i++) {
            MyLifeGoal goal = profile.goals.get(i);
            if (goal.goalKey.equals(mGoal.goalKey)) {
                profile.goals.remove(i);
                removedGoal = true;
                break;
            }
        }

        if (removedGoal) {
            isLoadingLiveData.postValue(true);
            forecastManager.getMyLifePreview(new ForecastManager.GetMyLifeListener() {
                @Override
                public void onGetMyLifeComplete(MyLife myLife) {
                    isLoadingLiveData.postValue(false);
                    if (isPreview) {
                        mControllerViewModel.updateScreenForAction(ForecastEditType.GOAL_REMOVE_PREVIEW);
                    } else {
                        mControllerViewModel.updateScreenForAction(ForecastEditType.GOAL_REMOVE_SAVE);
                    }

                }

                @Override
                public void onGetMyLifeError(int requestId, String error, List<PCError> errors) {
                    isLoadingLiveData.postValue(false);
                    errorMessageLiveData.postValue(error);
                }
            });
        } else if (isPreview) {
            // With nothing removed, the controller gets the plain goal preview or save action at
            // once, with no loading state.
            mControllerViewModel.updateScreenForAction(ForecastEditType.GOAL_PREVIEW);
        } else {
            mControllerViewModel.updateScreenForAction(ForecastEditType.GOAL_SAVE);
        }
    }

    public ForecastEditType getEditType() {
        return mEditType;
    }

    public MyLifeGoal getGoal() {
        return mGoal;
    }

    @Nullable
    @Override
    public String getGroupListFooterPrimaryTitle() {
        // For the three locked goal kinds, or when preview is disabled, no preview title is
        // returned.
        if (mGoal.isLinkedTRSAccountGoal() || getGoal().isGLWBGoal() || getGoal().isRetirementGapGoal() || mShouldDisablePreview) {
            return null;
        }

        return TextFormatter.getString(ResourceIds.preview);
    }

    @Nullable
    @Override
    public String getGroupListFooterSecondaryTitle() {
        // A remove title is offered only for existing goals whose category is removable, outside
        // the three locked kinds.
        if (mGoal.isLinkedTRSAccountGoal() || getGoal().isGLWBGoal() || getGoal().isRetirementGapGoal() || isNewGoal() || !MyLifeGoal.isRemoveableGoal(getGoal().goalCategoryKey)) {
            return null;
        }

        return TextFormatter.getString(ResourceIds.btn_remove);
    }

    @Nullable
    @Override
    public String getTitle() {
        // Unlike the footer getters, this one handles a missing goal.
        if (getGoal() == null) {
            return null;
        }

        return getGoal().shortGoalDescription();
    }

    /**
     * Must follow setGoal, because initializePrompts reads mGoal.
     */
    public void init() {
        setListViewModels(initializePrompts());
    }

    public boolean isNewGoal() {
        return mIsNewGoal;
    }

    public boolean isPreview() {
        return mIsPreview;
    }

    public void setControllerViewModel(ForecastEditPromptsControllerViewModel controllerViewModel) {
        mControllerViewModel = controllerViewModel;
    }

    public void setEditType(ForecastEditType type) {
        mEditType = type;
    }

    public void setGoal(MyLifeGoal goal) {
        mGoal = goal;
    }

    public void setIsNewGoal(boolean isNewGoal) {
        mIsNewGoal = isNewGoal;
    }

    public void setIsPreview(boolean isPreview) {
        mIsPreview = isPreview;
    }

    public void setShouldDisablePreview(boolean shouldDisablePreview) {
        mShouldDisablePreview = shouldDisablePreview;
    }

    public boolean shouldDisablePreview() {
        return mShouldDisablePreview;
    }
}
