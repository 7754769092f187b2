/*
 * Runs a step-by-step risk tolerance questionnaire. It loads the user's saved answers from the
 * data source, then moves through the experience, range and loss-recovery screens as each screen's
 * action id reaches updateScreenForAction. Screens are named by the ordinal of
 * RiskAssessmentScreen, so pushScreen and getRiskAssessmentScreen depend on the enum order. The
 * public string fields hold the current answers; they are sent off to compute a recommendation
 * only when they differ from the loaded input. A recommendation is saved only when it is a newly
 * computed object, and the title, explanation, summary and buttons all follow from the current
 * screen.
 */
package com.bridezo.pcapandroid.ui.riskassessment;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.AppContext;
import app.core.NumberFormatUtils;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.UserStage;
import com.bridezo.pcapandroid.core.model.person.RiskToleranceInput;
import com.bridezo.pcapandroid.core.ui.contentview.PCContentViewModel;

import java.util.Collections;
import java.util.List;

import app.helpers.ColorPalette;
import app.helpers.TextFormatter;

public class RiskAssessmentViewModel extends PCContentViewModel {
    /**
     * Each constant's ordinal is the integer screen id passed to pushScreen and read back by
     * getRiskAssessmentScreen, so reordering constants changes which screen an id shows; NONE is
     * the empty screen used on errors.
     */
    public enum RiskAssessmentScreen
    {
        NONE,
        EXPERIENCE,
        RANGE,
        LOSSRECOVERY,
        ASSESSMENT,
        ADVISOR,
        FINISH
    }

    /**
     * Answers as loaded from the data source; the edited fields are compared against it to decide
     * whether a new recommendation is needed.
     */
    private RiskToleranceInput mRiskToleranceInput = null;
    /**
     * Recommendation shown on ASSESSMENT: the same object as mRiskToleranceInput when no answer
     * changed, a new object after recomputing, or null when recomputing failed.
     */
    private RiskToleranceInput mRiskToleranceRec = null;

    public String mErrorMessage = null;
    public String mExperienceLevel = null;
    public String mToleranceRange = null;
    public String mTolerancePortfolio = null;

    @Override
    public void initializeModel() {
        // Seeds the editable answers from the loaded input. Experience stays null when unset, but
        // an unset range or portfolio falls back to the first listed option, so those lists must
        // be non-empty in that case.
        RiskAssessmentUtils.getDataSource().getRiskToleranceInput(new RiskToleranceInput.RiskToleranceInputListener() {
            @Override
            public void onRequestComplete(@NonNull RiskToleranceInput riskToleranceInput) {
                mRiskToleranceInput = riskToleranceInput;
                mExperienceLevel = mRiskToleranceInput.investmentExperience != null ? new String(mRiskToleranceInput.investmentExperience) : null;
                mToleranceRange = mRiskToleranceInput.riskToleranceRange != null ? new String(mRiskToleranceInput.riskToleranceRange) : new String(mRiskToleranceInput.riskToleranceRanges.get(0).name);
                mTolerancePortfolio = mRiskToleranceInput.riskTolerancePortfolio != null ? new String(mRiskToleranceInput.riskTolerancePortfolio) : new String(mRiskToleranceInput.riskTolerancePortfolios.get(0).name);
                pushScreen(RiskAssessmentScreen.EXPERIENCE.ordinal(), true);
            }

            @Override
            public void onRequestError(int errorCode, @NonNull String errorString, @NonNull List<PCError> errors) {
                // The error text is kept and the empty NONE screen replaces the questionnaire.
                mErrorMessage = errorString;
                pushScreen(RiskAssessmentScreen.NONE.ordinal(), true);
            }
        });
    }

    @Override
    public void updateScreenForAction(Integer action) {
        // The action is the string id of the title of the screen just finished, or of the
        // schedule-a-call button, and it picks the next screen.
        if (action == TextFormatter.getStringId(R.string.form_title_risk_assessment_experience_level)) {
            pushScreen(RiskAssessmentScreen.RANGE.ordinal(),  false);
        } else if (action == TextFormatter.getStringId(R.string.form_title_risk_assessment_portfolio_range)) {
            pushScreen(RiskAssessmentScreen.LOSSRECOVERY.ordinal(), false);
        } else if (action == TextFormatter.getStringId(R.string.form_title_risk_assessment_loss_recovery)) {
            // A new recommendation is requested only if at least one of the three answers differs
            // from the loaded value, which is a non-zero compareStrings result.
            if ((TextFormatter.compareStrings(mExperienceLevel, mRiskToleranceInput.investmentExperience) != 0) ||
                    (TextFormatter.compareStrings(mToleranceRange, mRiskToleranceInput.riskToleranceRange) != 0) ||
                    (TextFormatter.compareStrings(mTolerancePortfolio, mRiskToleranceInput.riskTolerancePortfolio) != 0)) {
                RiskAssessmentUtils.getDataSource().runRiskToleranceRec(new RiskToleranceInput.RiskToleranceInputListener() {
                    @Override
                    public void onRequestComplete(@NonNull RiskToleranceInput riskToleranceInput) {
                        mRiskToleranceRec = riskToleranceInput;
                        pushScreen(RiskAssessmentScreen.ASSESSMENT.ordinal(), false);
                    }

                    @Override
                    public void onRequestError(int errorCode, @NonNull String errorString, @NonNull List<PCError> errors) {
                        // A null recommendation makes ASSESSMENT show the failure text and hides
                        // the schedule button.
                        mRiskToleranceRec = null;
                        pushScreen(RiskAssessmentScreen.ASSESSMENT.ordinal(), false);
                    }
                }, mExperienceLevel, mToleranceRange, mTolerancePortfolio);
            } else {
                // Reusing the loaded object marks the result as unchanged, and the save step
                // detects this by reference identity.
                mRiskToleranceRec = mRiskToleranceInput;
                pushScreen(RiskAssessmentScreen.ASSESSMENT.ordinal(), false);
            }
        } else if (action == TextFormatter.getStringId(R.string.form_question_risktolerance)) {
            // Only a newly computed recommendation is saved. If it is the loaded object, nothing
            // changed; if it is null, computing it failed. Both cases go straight to FINISH.
            if ((mRiskToleranceRec != mRiskToleranceInput) && (mRiskToleranceRec != null)) {
                RiskAssessmentUtils.getDataSource().saveRiskToleranceRec(new RiskToleranceInput.RiskToleranceInputListener() {
                    @Override
                    public void onRequestComplete(@NonNull RiskToleranceInput riskToleranceInput) {
                        pushScreen(RiskAssessmentScreen.FINISH.ordinal(), false);
                    }

                    @Override
                    public void onRequestError(int errorCode, @NonNull String errorString, @NonNull List<PCError> errors) {
                        // A failed save shows the NONE screen with the error, not FINISH.
                        mErrorMessage = errorString;
                        pushScreen(RiskAssessmentScreen.NONE.ordinal(), true);
                    }
                }, mExperienceLevel, mToleranceRange, mTolerancePortfolio, mRiskToleranceRec.recommended);
            } else {
                pushScreen(RiskAssessmentScreen.FINISH.ordinal(), false);
            }
        } else if (action == TextFormatter.getStringId(R.string.schedule_a_call)) {
            pushScreen(RiskAssessmentScreen.ADVISOR.ordinal(), false);
        }
    }

    @NonNull
    public static String getTitle(@NonNull RiskAssessmentScreen screen) {
        // Any screen not matched here, including ASSESSMENT, ADVISOR, FINISH and NONE, gets the
        // risk tolerance question as its title.
        if (screen == RiskAssessmentScreen.EXPERIENCE) {
            return TextFormatter.getString(R.string.form_title_risk_assessment_experience_level);
        } else if (screen == RiskAssessmentScreen.RANGE) {
            return TextFormatter.getString(R.string.form_title_risk_assessment_portfolio_range);
        } else if (screen == RiskAssessmentScreen.LOSSRECOVERY) {
            return TextFormatter.getString(R.string.form_title_risk_assessment_loss_recovery);
        } else {
            return TextFormatter.getString(R.string.form_question_risktolerance);
        }
    }

    @NonNull
    @Override
    public String getTitle() {
        return getTitle(getRiskAssessmentScreen(getScreen()));
    }

    @Nullable
    public CharSequence getContentExplanation(@NonNull RiskAssessmentScreen screen) {
        if (screen == RiskAssessmentScreen.EXPERIENCE) {
            return TextFormatter.getString(R.string.form_info_risk_assessment_experience_level);
        } else if (screen == RiskAssessmentScreen.RANGE) {
            // The range explanation embeds the investible asset amount, formatted as currency with
            // no decimal places.
            return TextFormatter.getFormattedString(R.string.form_info_risk_assessment_portfolio_range, NumberFormatUtils.formatCurrency(mRiskToleranceInput.investibleAsset, true, false, true, 0));
        } else if (screen == RiskAssessmentScreen.LOSSRECOVERY) {
            return TextFormatter.getString(R.string.form_info_risk_assessment_loss_recovery);
        } else if (screen == RiskAssessmentScreen.ASSESSMENT) {
            if (mRiskToleranceRec != null) {
                return TextFormatter.getString(R.string.risk_assessment_personal_willingness_to_take_risk);
            } else {
                return TextFormatter.getString(R.string.form_info_risk_assessment_results_failed);
            }
        }

        // Screens after ASSESSMENT, and NONE, have no explanation.
        return null;
    }

    @Nullable
    @Override
    public CharSequence getContentExplanation() {
        return getContentExplanation(getRiskAssessmentScreen(getScreen()));
    }

    @Nullable
    public CharSequence getContentSummary(@NonNull RiskAssessmentScreen screen) {
        if (screen == RiskAssessmentScreen.RANGE) {
            // Looks up the chosen range by its name; if no range has that name, the summary is
            // omitted.
            RiskToleranceInput.RiskToleranceRange range = mRiskToleranceInput.getRiskToleranceRange(mToleranceRange);
            if (range == null) {
                return null;
            }
            String lowRange = NumberFormatUtils.formatCurrency(range.portfolioLowAmount, true, false, true, 0);
            String highRange = NumberFormatUtils.formatCurrency(range.portfolioHighAmount, true, false, true, 0);
            // The low percentage is shown as an absolute value, so a low bound of -20 appears as
            // 20.
            String summaryString = TextFormatter.getFormattedString(R.string.form_summary_risk_assessment_portfolio_range, Math.abs(range.percentageLow), lowRange, range.percentageHigh, highRange);
            SpannableStringBuilder summaryText = new SpannableStringBuilder(summaryString);
            // The two formatted amounts are found in the final text so that only they get styled:
            // bold plus the accent color for the low amount, bold plus the secondary color for the
            // high amount.
            int lowLoc = summaryString.indexOf(lowRange);
            int highLoc = summaryString.indexOf(highRange);
            summaryText.setSpan(new StyleSpan(Typeface.BOLD), lowLoc, lowLoc + lowRange.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            summaryText.setSpan(new ForegroundColorSpan(ColorPalette.getAccentColor()), lowLoc, lowLoc + lowRange.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            summaryText.setSpan(new StyleSpan(Typeface.BOLD), highLoc, highLoc + highRange.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            summaryText.setSpan(new ForegroundColorSpan(ColorPalette.getSecondaryColor()), highLoc, highLoc + highRange.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            return summaryText;
        } else if (screen == RiskAssessmentScreen.ASSESSMENT) {
            if (mRiskToleranceRec != null) {
                // The description resource is looked up by a name made from a fixed prefix and the
                // lowercased recommended level; clients also get extra results text appended.
                StringBuilder summary  = new StringBuilder(TextFormatter.getAppStringByName("description_risktolerance_", mRiskToleranceRec.recommended.toLowerCase()));
                if (UserStage.userIsClient(AppContext.getContext())) {
                    summary.append(TextFormatter.getString(R.string.form_summary_risk_assessment_results));
                }
                return summary.toString();
            }
        }
        return null;
    }

    @Nullable
    @Override
    public CharSequence getContentSummary() {
        return getContentSummary(getRiskAssessmentScreen(getScreen()));
    }

    @Nullable
    @Override
    public List<Integer> getContentButtonTitles() {
        RiskAssessmentScreen screen = getRiskAssessmentScreen(getScreen());
        // The schedule button appears only on ASSESSMENT, for clients with a recommendation. Its
        // string id is the action that updateScreenForAction maps to ADVISOR.
        if (screen == RiskAssessmentScreen.ASSESSMENT && UserStage.userIsClient(AppContext.getContext()) && (mRiskToleranceRec != null))  {
            return Collections.singletonList(TextFormatter.getStringId(R.string.schedule_a_call));
        } else {
            return super.getContentButtonTitles();
        }
    }

    @NonNull
    @Override
    public Integer emptyScreen() {
        // NONE is ordinal 0, the screen shown when there is no content or an error occurred.
        return RiskAssessmentScreen.NONE.ordinal();
    }

    /**
     * Maps a screen id back to its enum constant by ordinal. An id outside the enum's range throws
     * ArrayIndexOutOfBoundsException, and a null id throws NullPointerException on unboxing.
     */
    public static RiskAssessmentScreen getRiskAssessmentScreen(Integer screen) {
        return RiskAssessmentScreen.values()[screen];
    }

    public RiskToleranceInput getRiskToleranceInput() {
        return mRiskToleranceInput;
    }

    public RiskToleranceInput getRiskToleranceRec() {
        return mRiskToleranceRec;
    }

    /**
     * Builds one required field. Its single part comes from the loaded input and is prefilled with
     * the current experience answer, so a form can edit it.
     */
    public List<FormField> getInvestmentExperiencePrompts() {
        FormField field = new FormField();
        field.isRequired = true;
        FormFieldPart part = mRiskToleranceInput.getInvestmentExperiencePromptPart();
        part.value = mExperienceLevel;
        field.parts.add(part);
        return Collections.singletonList(field);
    }
}
