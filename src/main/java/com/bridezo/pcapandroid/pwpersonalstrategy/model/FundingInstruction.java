/*
 * Holds one funding instruction as raw public fields and turns its frequency and type strings into
 * enums on each getter call. Both lookups compare names ignoring case and fall back to an
 * UNDEFINED constant, so an unknown or null string never throws. Each frequency carries a
 * multiplier and a display string resource for callers to use.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.model;

import androidx.annotation.StringRes;

import app.resources2.StringResourceIds;

import java.io.Serializable;

import app.helpers.TextFormatter;

public class FundingInstruction implements Serializable {
    private static final long serialVersionUID = -2025697733922683759L;

    public long id;
    public long enrollmentId;
    public long sourceAccountId;
    public long targetAccountId;

    public String frequency;
    public String type;
    public String amountType;

    public double amount;
    public double monthlyContributionAmount;

    /**
     * getFrequency matches these constants by name, in declaration order. Multipliers are 52 for
     * all five weekly days; 6, 12, 24, 4, 4, 2, 1 and 1 for the rest; and 0 for UNDEFINED, which
     * also has 0 as its display resource. Display resources are resolved once, when the enum class
     * initializes.
     */
    public enum eFundingFrequency {
        WEEKLY_ON_MON(52, TextFormatter.resolveStringRes(StringResourceIds.form_value_frequency_weekly)),
        WEEKLY_ON_TUE(52, TextFormatter.resolveStringRes(StringResourceIds.form_value_frequency_weekly)),
        WEEKLY_ON_WED(52, TextFormatter.resolveStringRes(StringResourceIds.form_value_frequency_weekly)),
        WEEKLY_ON_THUR(52, TextFormatter.resolveStringRes(StringResourceIds.form_value_frequency_weekly)),
        WEEKLY_ON_FRI(52, TextFormatter.resolveStringRes(StringResourceIds.form_value_frequency_weekly)),

        BI_MONTHLY(6, TextFormatter.resolveStringRes(StringResourceIds.form_value_frequency_bi_monthly)),
        MONTHLY(12, TextFormatter.resolveStringRes(StringResourceIds.form_value_frequency_monthly)),
        SEMI_MONTHLY(24, TextFormatter.resolveStringRes(StringResourceIds.form_value_frequency_semi_monthly)),
        /**
         * QUATERLY and QUARTERLY both exist with the same multiplier and resource, so either
         * spelling of the incoming string maps to a quarterly value.
         */
        QUATERLY(4, TextFormatter.resolveStringRes(StringResourceIds.form_value_frequency_quarterly)),
        QUARTERLY(4, TextFormatter.resolveStringRes(StringResourceIds.form_value_frequency_quarterly)),
        SEMI_ANNUALLY(2, TextFormatter.resolveStringRes(StringResourceIds.form_value_frequency_semi_annually)),
        ANNUALLY(1, TextFormatter.resolveStringRes(StringResourceIds.form_value_frequency_yearly)),
        UPON_RECEIPT(1, TextFormatter.resolveStringRes(StringResourceIds.form_value_frequency_upon_receipt)),
        UNDEFINED(0, 0);

        public int multiplier;
        public @StringRes int displayRes;

        private eFundingFrequency(int multiplier, @StringRes int displayRes) {
            this.multiplier = multiplier;
            this.displayRes = displayRes;
        }

        public int getDisplayRes() {
            return this.displayRes;
        }

        public int getMultiplier() {
            return multiplier;
        }
    }

    public enum eInstructionType {
        STANDING_INSTRUCTION,
        PERIODIC_INSTRUCTION,
        UNDEFINED_INSTRUCTION
    }

    public long getId() {
        return id;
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

    public eFundingFrequency getFrequency() {
        // For example, "monthly" matches MONTHLY and "weekly_on_fri" matches WEEKLY_ON_FRI, but a
        // plain "weekly" matches no constant and yields UNDEFINED. A null frequency also yields
        // UNDEFINED, because equalsIgnoreCase(null) is false.
        for (eFundingFrequency val : eFundingFrequency.values()) {
            if (val.name().equalsIgnoreCase(frequency)) {
                return val;
            }
        }

        return eFundingFrequency.UNDEFINED;
    }

    public eInstructionType getType() {
        // Uses the same case-insensitive rule as getFrequency but checks only two constants; null
        // or any other text gives UNDEFINED_INSTRUCTION.
        if (eInstructionType.STANDING_INSTRUCTION.name().equalsIgnoreCase(type)) {
            return eInstructionType.STANDING_INSTRUCTION;
        } else if (eInstructionType.PERIODIC_INSTRUCTION.name().equalsIgnoreCase(type)) {
            return eInstructionType.PERIODIC_INSTRUCTION;
        }
        return eInstructionType.UNDEFINED_INSTRUCTION;
    }

    public String getAmountType() {
        return amountType;
    }

    public double getAmount() {
        return amount;
    }

    public double getMonthlyContributionAmount() {
        return monthlyContributionAmount;
    }
}
