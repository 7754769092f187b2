/*
 * Runs a step-by-step risk tolerance questionnaire. initializeModel fetches the user's saved
 * answers, copies them into three editable string fields and opens the experience screen.
 * updateScreenForAction then moves through range, loss recovery, assessment and finish based on
 * the action id. It asks for a new recommendation only when the answers differ from the loaded
 * ones, and saves that recommendation before finishing. Every text and button getter turns the
 * current screen ordinal back into the enum and picks its content. mRiskToleranceInput must be
 * loaded before RANGE text or a screen action is requested.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui.riskassessment;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.UserStage;
import com.bridezo.pcapandroid.core.model.person.RiskToleranceInput;
import com.bridezo.pcapandroid.core.ui.contentview.PCContentViewModel;

import app.resources2.StringResourceIds;

import java.util.Collections;
import java.util.List;

import app.core.AppContext;
import app.core.NumberFormatUtils;

import app.helpers.TextFormatter;
import app.helpers.ThemeColors;

public class RiskAssessmentViewModel extends PCContentViewModel {
    /**
     * The base class stores screens as integers (pushScreen, getScreen, emptyScreen) using these
     * ordinals, so reordering the constants changes which screen each stored number means.
     */
    public enum RiskAssessmentScreen {
        NONE,
        EXPERIENCE,
        RANGE,
        LOSSRECOVERY,
        ASSESSMENT,
        ADVISOR,
        FINISH
    }

    /**
     * The answers as fetched. They are compared with the edited fields to decide whether a new
     * recommendation request is needed.
     */
    private RiskToleranceInput mRiskToleranceInput = null;
    /**
     * Recommendation shown on ASSESSMENT. It is the same instance as mRiskToleranceInput when the
     * answers were unchanged, and null before the loss recovery step or after a failed
     * recommendation request.
     */
    private RiskToleranceInput mRiskToleranceRec = null;
    /**
     * Set when loading or saving fails; both of those paths then push NONE.
     */
    public String mErrorMessage = null;
    /**
     * These three answer fields are seeded in initializeModel and passed to both the
     * recommendation and save requests.
     */
    public String mExperienceLevel = null;
    public String mToleranceRange = null;
    public String mTolerancePortfolio = null;
    @Override
    @NonNull
    public String getTitle() {
        return getTitle(getRiskAssessmentScreen(getScreen()));
    }
    @NonNull
    public static String getTitle(RiskAssessmentScreen screen) {
        // NONE, ASSESSMENT, ADVISOR and FINISH all fall through to the general risk tolerance
        // question title.
        if (screen == RiskAssessmentScreen.EXPERIENCE) {
            return TextFormatter.getString(StringResourceIds.form_title_risk_assessment_experience_level);
        } else if (screen == RiskAssessmentScreen.RANGE) {
            return TextFormatter.getString(StringResourceIds.form_title_risk_assessment_portfolio_range);
        } else if (screen == RiskAssessmentScreen.LOSSRECOVERY) {
            return TextFormatter.getString(StringResourceIds.form_title_risk_assessment_loss_recovery);
        } else {
            return TextFormatter.getString(StringResourceIds.form_question_risktolerance);
        }
    }
    @Override
    @Nullable
    public CharSequence getContentExplanation() {
        return getContentExplanation(getRiskAssessmentScreen(getScreen()));
    }
    @Nullable
    public CharSequence getContentExplanation(RiskAssessmentScreen screen) {
        if (screen == RiskAssessmentScreen.EXPERIENCE) {
            return TextFormatter.getString(StringResourceIds.form_info_risk_assessment_experience_level);
        } else if (screen == RiskAssessmentScreen.RANGE) {
            // Reads the loaded input, which is only available after initializeModel's request has
            // completed.
            String strInvestableAsset = NumberFormatUtils.formatCurrency(mRiskToleranceInput.investibleAsset, true, false, true, 0);
            return TextFormatter.getFormattedString(StringResourceIds.form_info_risk_assessment_portfolio_range, strInvestableAsset);
        } else if (screen == RiskAssessmentScreen.LOSSRECOVERY) {
            return TextFormatter.getString(StringResourceIds.form_info_risk_assessment_loss_recovery);
        } else if (screen == RiskAssessmentScreen.ASSESSMENT) {
            // A null recommendation here means runRiskToleranceRec failed, so the failure text is
            // shown instead.
            if (mRiskToleranceRec != null) {
                return TextFormatter.getString(StringResourceIds.risk_assessment_personal_willingness_to_take_risk);
            } else {
                return TextFormatter.getString(StringResourceIds.form_info_risk_assessment_results_failed);
            }
        }
        return null;
    }
    @Override
    @Nullable
    public CharSequence getContentSummary() {
        return getContentSummary(getRiskAssessmentScreen(getScreen()));
    }
    @Nullable
    public CharSequence getContentSummary(RiskAssessmentScreen screen) {
        if (screen == RiskAssessmentScreen.RANGE) {
            // Looks up the range by the selected name. If no range matches, the screen shows no
            // summary.
            RiskToleranceInput.RiskToleranceRange riskToleranceRange = mRiskToleranceInput.getRiskToleranceRange(mToleranceRange);
            if (riskToleranceRange == null) {
                return null;
            }
            String portfolioLowAmount = NumberFormatUtils.formatCurrency(riskToleranceRange.portfolioLowAmount, true, false, true, 0);
            String portfolioHighAmount = NumberFormatUtils.formatCurrency(riskToleranceRange.portfolioHighAmount, true, false, true, 0);
            // Math.abs drops any sign from percentageLow, so a value of -20 is inserted as 20.
            String summary = TextFormatter.getFormattedString(StringResourceIds.form_summary_risk_assessment_portfolio_range,
                    Math.abs(riskToleranceRange.percentageLow),
                    portfolioLowAmount,
                    riskToleranceRange.percentageHigh,
                    portfolioHighAmount);
            SpannableStringBuilder sb = new SpannableStringBuilder(summary);
            final int PORTFOLIO_AMOUNT_FLAGS = Spannable.SPAN_INCLUSIVE_INCLUSIVE;
            // Each style is placed at the first occurrence of the formatted amount in the finished
            // summary. If both amounts format to the same text, both sets of spans cover the same
            // characters.
            int portfolioLowIndex = summary.indexOf(portfolioLowAmount);
            int portfolioHighIndex = summary.indexOf(portfolioHighAmount);
            // The low amount is bold in the subtle surface color, and the high amount is bold in
            // primary blue.
            sb.setSpan(new StyleSpan(Typeface.BOLD), portfolioLowIndex, portfolioLowIndex+portfolioLowAmount.length(), PORTFOLIO_AMOUNT_FLAGS);
            sb.setSpan(new ForegroundColorSpan(ThemeColors.getSubtleSurface()), portfolioLowIndex, portfolioLowIndex+portfolioLowAmount.length(), PORTFOLIO_AMOUNT_FLAGS);
            sb.setSpan(new StyleSpan(Typeface.BOLD), portfolioHighIndex, portfolioHighIndex+portfolioHighAmount.length(), PORTFOLIO_AMOUNT_FLAGS);
            sb.setSpan(new ForegroundColorSpan(ThemeColors.getPrimaryBlueGlow()), portfolioHighIndex, portfolioHighIndex+portfolioHighAmount.length(), PORTFOLIO_AMOUNT_FLAGS);
            return sb;
        } else if (screen == RiskAssessmentScreen.ASSESSMENT) {
            if (mRiskToleranceRec != null) {
                // Resolves an app string by name: the prefix plus the lowercased recommendation.
                // For example, "Moderate" gives description_risktolerance_moderate.
                StringBuilder summary = new StringBuilder(TextFormatter.getAppStringByName("description_risktolerance_", mRiskToleranceRec.recommended.toLowerCase()));
                // Only clients get the extra results text, matching the schedule-a-call button in
                // getContentButtonTitles.
                if (UserStage.userIsClient(AppContext.getAppContext())) {
                    summary.append(TextFormatter.getString(StringResourceIds.form_summary_risk_assessment_results));
                }
                return summary.toString();
            }
        }
        return null;
    }
    public static RiskAssessmentScreen getRiskAssessmentScreen(Integer screen) {
        // A null Integer throws on unboxing, and an ordinal outside 0 to 6 throws
        // ArrayIndexOutOfBoundsException.
        return RiskAssessmentScreen.values()[screen];
    }
    @Override
    public @NonNull Integer emptyScreen() {
        return RiskAssessmentScreen.NONE.ordinal();
    }
    public RiskToleranceInput getRiskToleranceInput() {
        return mRiskToleranceInput;
    }
    public RiskToleranceInput getRiskToleranceRec() {
        return mRiskToleranceRec;
    }
    /**
     * Builds one required field holding the model's experience prompt part, pre-filled with the
     * current selection.
     */
    public List<FormField> getInvestmentExperiencePrompts() {
        FormField field = new FormField();
        field.isRequired = true;
        FormFieldPart investmentExperiencePromptPart = mRiskToleranceInput.getInvestmentExperiencePromptPart();
        investmentExperiencePromptPart.value = mExperienceLevel;
        field.parts.add(investmentExperiencePromptPart);
        return Collections.singletonList(field);
    }
    @Override
    public void initializeModel() {
        // Asynchronous: no screen is pushed until one of the callbacks runs.
        RiskAssessmentUtils.getDataSource().getRiskToleranceInput(new RiskToleranceInput.RiskToleranceInputListener() {
            @Override
            public void onRequestComplete(RiskToleranceInput value) {
                mRiskToleranceInput = value;
                // Experience stays null when it was never answered. Range and portfolio fall back
                // to the first offered option, which requires those lists to be non-empty.
                mExperienceLevel = mRiskToleranceInput.investmentExperience != null ? new String(mRiskToleranceInput.investmentExperience) : null;
                mToleranceRange = mRiskToleranceInput.riskToleranceRange != null ? new String(mRiskToleranceInput.riskToleranceRange) : new String(mRiskToleranceInput.riskToleranceRanges.get(0).name);
                mTolerancePortfolio = mRiskToleranceInput.riskTolerancePortfolio != null ? new String(mRiskToleranceInput.riskTolerancePortfolio) : new String(mRiskToleranceInput.riskTolerancePortfolios.get(0).name);
                pushScreen(RiskAssessmentScreen.EXPERIENCE.ordinal(), true);
            }

            @Override
            public void onRequestError(int operationId, String message, List<PCError> errors) {
                // On a load failure the message is kept and the empty screen is shown.
                mErrorMessage = message;
                pushScreen(RiskAssessmentScreen.NONE.ordinal(), true);
            }
        });
    }
    @Override
    public void updateScreenForAction(Integer action) {
        // Action ids are the resource ids of the screen titles, so finishing one screen's action
        // opens the next. action is unboxed for the comparison, so a null action throws.
        if (action == TextFormatter.resolveStringRes(StringResourceIds.form_title_risk_assessment_experience_level)) {
            pushScreen(RiskAssessmentScreen.RANGE.ordinal(), false);
        } else if (action == TextFormatter.resolveStringRes(StringResourceIds.form_title_risk_assessment_portfolio_range)) {
            pushScreen(RiskAssessmentScreen.LOSSRECOVERY.ordinal(), false);
        } else if (action == TextFormatter.resolveStringRes(StringResourceIds.form_title_risk_assessment_loss_recovery)) {
            // If all three answers still equal the loaded values, the loaded input doubles as the
            // recommendation and no request is made.
            if (TextFormatter.compareNullableFirst(mExperienceLevel, mRiskToleranceInput.investmentExperience) == 0 &&
                    TextFormatter.compareNullableFirst(mToleranceRange, mRiskToleranceInput.riskToleranceRange) == 0 &&
                    TextFormatter.compareNullableFirst(mTolerancePortfolio, mRiskToleranceInput.riskTolerancePortfolio) == 0) {
                // Sharing this instance makes the two references equal, which later lets the
                // finish step skip saving.
                mRiskToleranceRec = mRiskToleranceInput;
                pushScreen(RiskAssessmentScreen.ASSESSMENT.ordinal(), false);
            } else {
                RiskAssessmentUtils.getDataSource().runRiskToleranceRec(new RiskToleranceInput.RiskToleranceInputListener() {
                    @Override
                    public void onRequestComplete(RiskToleranceInput value) {
                        mRiskToleranceRec = value;
                        pushScreen(RiskAssessmentScreen.ASSESSMENT.ordinal(), false);
                    }

                    @Override
                    public void onRequestError(int operationId, String message, List<PCError> errors) {
                        // A failed request still advances to ASSESSMENT, where the null
                        // recommendation selects the failure text and suppresses both the summary
                        // and the schedule button.
                        mRiskToleranceRec = null;
                        pushScreen(RiskAssessmentScreen.ASSESSMENT.ordinal(), false);
                    }
                }, mExperienceLevel, mToleranceRange, mTolerancePortfolio);
            }
        } else if (action == TextFormatter.resolveStringRes(StringResourceIds.form_question_risktolerance)) {
            // Saves only a newly fetched recommendation. Unchanged answers or a failed
            // recommendation go straight to FINISH.
            if (mRiskToleranceRec != mRiskToleranceInput && mRiskToleranceRec != null) {
                RiskAssessmentUtils.getDataSource().saveRiskToleranceRec(new RiskToleranceInput.RiskToleranceInputListener() {
                    @Override
                    public void onRequestComplete(RiskToleranceInput value) {
                        pushScreen(RiskAssessmentScreen.FINISH.ordinal(), false);
                    }
                    @Override
                    public void onRequestError(int operationId, String message, List<PCError> errors) {
                        // A save failure does not finish: it keeps the message and shows the empty
                        // screen.
                        mErrorMessage = message;
                        pushScreen(RiskAssessmentScreen.NONE.ordinal(), true);
                    }
                }, mExperienceLevel, mToleranceRange, mTolerancePortfolio, mRiskToleranceRec.recommended);
            } else {
                pushScreen(RiskAssessmentScreen.FINISH.ordinal(), false);
            }
        } else if (action == TextFormatter.resolveStringRes(StringResourceIds.schedule_a_call)) {
            // Reached through the schedule-a-call button offered on the assessment screen.
            pushScreen(RiskAssessmentScreen.ADVISOR.ordinal(), false);
        }
    }
    @Nullable
    @Override
    public List<Integer> getContentButtonTitles() {
        RiskAssessmentScreen screen = getRiskAssessmentScreen(getScreen());
        // Offered only to clients who have a recommendation on the assessment screen. Its id is
        // the action handled in updateScreenForAction.
        if (screen == RiskAssessmentScreen.ASSESSMENT && UserStage.userIsClient(AppContext.getAppContext()) && mRiskToleranceRec != null) {
            return Collections.singletonList(TextFormatter.resolveStringRes(StringResourceIds.schedule_a_call));
        }
        return super.getContentButtonTitles();
    }
}
