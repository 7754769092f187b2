/*
 * Serializable instruction for a transfer: frequency, schedule, start and next dates as strings,
 * source and target account ids, and requested and transfer amounts. Static constants and helpers
 * build field keys, with start-date parts written as "startDate.<part>". clone copies non-empty
 * strings and every number, and equals compares reflectively.
 */
package com.bridezo.pcapandroid.pctransfer.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.Serializable;

import app.helpers.ReflectionUtils;

public class TransferInstruction implements Serializable, Cloneable {
    private static final long serialVersionUID = -5637857331929751203L;

    public static final String AMOUNT = "amount";
    public static final String FREQUENCY = "frequency";
    public static final String ID = "id";
    public static final String SCHEDULE = "schedule";
    public static final String START_DATE = "startDate";

    public String transferType;
    public String frequency;
    public String startDate;
    public String schedule;
    public String nextScheduleDate;
    public String nextTransferDate;
    public String id;
    public long sourceAccountId;
    public long targetAccountId;
    public double requestedAmount;
    public double transferAmount;

    public static String buildStartDateId(String dateType) {
        // Joins START_DATE and the part with a dot. For example, "month" gives "startDate.month".
        return String.format("%s.%s", START_DATE, dateType);
    }

    public static String getStartDateDayId() {
        // The day, month and year helpers differ only in the part passed to buildStartDateId.
        return buildStartDateId("day");
    }

    public static String getStartDateMonthId() {
        return buildStartDateId("month");
    }

    public static String getStartDateYearId() {
        return buildStartDateId("year");
    }

    @Override
    public Object clone() {
        TransferInstruction transferInstructionClone = new TransferInstruction();
        // Empty strings become null in the clone. id is copied as-is below, so an empty id stays
        // empty.
        if (!TextUtils.isEmpty(this.transferType)) {
            transferInstructionClone.transferType = this.transferType;
        }
        if (!TextUtils.isEmpty(this.frequency)) {
            transferInstructionClone.frequency = this.frequency;
        }
        if (!TextUtils.isEmpty(this.startDate)) {
            transferInstructionClone.startDate = this.startDate;
        }
        if (!TextUtils.isEmpty(this.schedule)) {
            transferInstructionClone.schedule = this.schedule;
        }
        if (!TextUtils.isEmpty(this.nextScheduleDate)) {
            transferInstructionClone.nextScheduleDate = this.nextScheduleDate;
        }
        if (!TextUtils.isEmpty(this.nextTransferDate)) {
            transferInstructionClone.nextTransferDate = this.nextTransferDate;
        }
        transferInstructionClone.id = this.id;
        // Primitive ids and amounts are copied directly, including their defaults of 0.
        transferInstructionClone.sourceAccountId = this.sourceAccountId;
        transferInstructionClone.targetAccountId = this.targetAccountId;
        transferInstructionClone.requestedAmount = this.requestedAmount;
        transferInstructionClone.transferAmount = this.transferAmount;
        return transferInstructionClone;
    }

    @Override
    public boolean equals(@Nullable Object transferInstructionDetail) {
        return ReflectionUtils.areEqual(this, transferInstructionDetail);
    }
}
