/*
 * Holds one funding instruction as a set of public fields and turns its free-text frequency and
 * type strings into enum values. Both lookups compare names without regard to case, and any string
 * that matches no name (null included) falls back to an undefined constant instead of failing. The
 * frequency enum pairs each schedule with a yearly count and a display string resource, so callers
 * can get both a number and a label from one parsed value.
 */
package com.bridezo.pcapandroid.model;

import androidx.annotation.StringRes;

import com.bridezo.pcapandroid.R;

import java.io.Serializable;

import app.helpers.TextFormatter;

public class FundingInstruction implements Serializable {
    private static final long serialVersionUID = -2025697733922683759L;

    /**
     * Raw schedule code, compared by getFrequency against the eFundingFrequency constant names,
     * for example "monthly" or "MONTHLY" both give MONTHLY.
     */
    public String frequency;
    public long enrollmentId;
    public double monthlyContributionAmount;
    public String amountType;
    public double amount;
    public long sourceAccountId;
    public long targetAccountId;
    public long id;
    /**
     * Raw instruction kind, parsed by getType; only the two named instruction types are
     * recognised.
     */
    public String type;



    /**
     * Walks the constants in declaration order and returns the first whose name equals frequency
     * ignoring case; since names are unique at most one can match, and equalsIgnoreCase(null) is
     * false, so a null frequency ends in UNDEFINED.
     */
    public eFundingFrequency getFrequency(){
        for(eFundingFrequency item : eFundingFrequency.values()){
            String code = item.name();
            if (code.equalsIgnoreCase(frequency)) {
                return item;
            }
        }
        return eFundingFrequency.UNDEFINED;
    }

    /**
     * Both QUATERLY and QUARTERLY are listed with multiplier 4 and the quarterly label, so either
     * spelling from the data parses to a usable value.
     */
    public enum eFundingFrequency {
        /**
         * For most constants the multiplier equals the number of occurrences in a year: each
         * WEEKLY_ON_* day is 52, SEMI_MONTHLY 24, MONTHLY 12, ANNUALLY 1.
         */
        WEEKLY_ON_MON(52, TextFormatter.resolveStringRes(R.string.form_value_frequency_weekly)),
        WEEKLY_ON_TUE(52, TextFormatter.resolveStringRes(R.string.form_value_frequency_weekly)),
        WEEKLY_ON_WED(52, TextFormatter.resolveStringRes(R.string.form_value_frequency_weekly)),
        WEEKLY_ON_THUR(52, TextFormatter.resolveStringRes(R.string.form_value_frequency_weekly)),
        WEEKLY_ON_FRI(52, TextFormatter.resolveStringRes(R.string.form_value_frequency_weekly)),
        BI_MONTHLY(6, TextFormatter.resolveStringRes(R.string.form_value_frequency_bi_monthly)),
        MONTHLY(12, TextFormatter.resolveStringRes(R.string.form_value_frequency_monthly)),
        SEMI_MONTHLY(24, TextFormatter.resolveStringRes(R.string.form_value_frequency_semi_monthly)),
        QUATERLY(4, TextFormatter.resolveStringRes(R.string.form_value_frequency_quarterly)),
        QUARTERLY(4, TextFormatter.resolveStringRes(R.string.form_value_frequency_quarterly)),
        SEMI_ANNUALLY(2, TextFormatter.resolveStringRes(R.string.form_value_frequency_semi_annually)),
        ANNUALLY(1, TextFormatter.resolveStringRes(R.string.form_value_frequency_yearly)),
        UPON_RECEIPT(1, TextFormatter.resolveStringRes(R.string.form_value_frequency_upon_receipt)),
        /**
         * UNDEFINED carries 0 for both the multiplier and the resource id; it is what unmatched
         * frequency strings resolve to.
         */
        UNDEFINED(0, 0);

        public int multiplier;
        @StringRes
        public int displayRes;

        eFundingFrequency(int multiplier, @StringRes int displayRes) {
            this.multiplier = multiplier;
            this.displayRes = displayRes;
        }

        public int getDisplayRes() {
            return displayRes;
        }

        public int getMultiplier() {
            return multiplier;
        }

    }

    public double getMonthlyContributionAmount() {
        return monthlyContributionAmount;
    }

    public String getAmountType() {
        return amountType;
    }

    public double getAmount() {
        return amount;
    }

    public long getEnrollmentId() {
        return enrollmentId;
    }

    public long getSourceAccountId() {
        return sourceAccountId;
    }

    public long getTargetAccountId() {
        return targetAccountId;
    }

    public long getId() {
        return id;
    }

    /**
     * Checks STANDING_INSTRUCTION before PERIODIC_INSTRUCTION ignoring case; a null or
     * unrecognised type returns UNDEFINED_INSTRUCTION rather than throwing.
     */
    public eInstructionType getType() {
        if(eInstructionType.STANDING_INSTRUCTION.name().equalsIgnoreCase(type)) {
            return eInstructionType.STANDING_INSTRUCTION;
        } else if(eInstructionType.PERIODIC_INSTRUCTION.name().equalsIgnoreCase(type)) {
            return eInstructionType.PERIODIC_INSTRUCTION;
        } else {
            return eInstructionType.UNDEFINED_INSTRUCTION;
        }
    }

    public enum eInstructionType {
        STANDING_INSTRUCTION, PERIODIC_INSTRUCTION, UNDEFINED_INSTRUCTION;
    }
}
