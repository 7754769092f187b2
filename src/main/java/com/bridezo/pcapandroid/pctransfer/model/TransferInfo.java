package com.bridezo.pcapandroid.pctransfer.model;

import android.text.TextUtils;

import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.FormField;

import java.util.ArrayList;
import java.util.List;

import app.core.AppContext;

import app.transfer.TransferPromptBuilder;

public class TransferInfo extends TransferAdditionalInfo {
    private final static long serialVersionUID = -2578068207861822887L;

    public String presetFrequency = null;
    public String presetAmount = null;
    public Boolean isRecurringTransfer = false;
    public List<AccountContributionLimits> accountContributionLimits = new ArrayList<AccountContributionLimits>();
    public TransferTypeFilter transferTypeFilter = TransferTypeFilter.NONE;

    @Override
    public Object clone() {
        // The base clone is a TransferInfo; this class copies its own presets, recurring flag,
        // limits and type filter.
        TransferInfo transferInfoClone = (TransferInfo) super.clone();
        transferInfoClone.presetFrequency = this.presetFrequency;
        transferInfoClone.presetAmount = this.presetAmount;
        transferInfoClone.isRecurringTransfer = this.isRecurringTransfer;
        transferInfoClone.accountContributionLimits = this.accountContributionLimits != null
                ? new ArrayList<AccountContributionLimits>(this.accountContributionLimits) : null;
        transferInfoClone.transferTypeFilter = this.transferTypeFilter;
        return transferInfoClone;
    }

    public enum TransferTypeFilter {
        NONE,
        TO_PC,
        WITHIN_PC,
        FROM_PC,
        CLOSE_CASH
    }

    /**
     * After this call, prompts is never null.
     */
    public final void updatePrompts() {
        // This only matters for the first branch, because the else branch replaces the list
        // anyway.
        if (this.prompts == null) {
            this.prompts = new ArrayList<FormField>();
        }
        if (getSourceAccount() != null && getTargetAccount() != null) {
            TransferPromptBuilder.populatePrompts(AppContext.getAppContext(), BaseProfileManager.getInstance().isTransferFundsRecurringEnabled(), this);
        } else {
            // The list is reset to empty before any preset-driven population, so stale prompts
            // never survive.
            this.prompts = new ArrayList<FormField>();
            // Without both accounts, prompts are only populated for a preset amount or frequency.
            if (!TextUtils.isEmpty(presetAmount) || !TextUtils.isEmpty(presetFrequency)) {
                TransferPromptBuilder.populatePrompts(AppContext.getAppContext(), BaseProfileManager.getInstance().isTransferFundsRecurringEnabled(), this);
            }
        }
    }


    /**
     * Step order matters. First release the user account if it was the old source, then assign. An
     * off-us source becomes the user account, the target is cleared when both sides are off-us,
     * and the target is cleared when it equals the source.
     */
    @Override public void setSourceUserAccountId(long sourceUserAccountId) {
        if (this.sourceUserAccountId != sourceUserAccountId) {
            // This compares against the old source id, so it must run before the assignment.
            if (this.userAccountId == this.sourceUserAccountId) {
                this.userAccountId = DEFAULT_ACCOUNT_ID;
            }
            this.sourceUserAccountId = sourceUserAccountId;
            // If the source account is off-us, it becomes the user account.
            if (this.isSourceAccountSet()) {
                Account sourceAccount = getSourceAccount();
                // If the account can't be resolved, userAccountId keeps its current value, which
                // may be -1.
                if (sourceAccount != null) {
                    if (!(sourceAccount.isOnUs || sourceAccount.isOnUsBank)) {
                        this.userAccountId = this.sourceUserAccountId;
                    }
                }
            }
            // We're setting the source account so let's clear out target if both accounts are off-us.
            if (this.isTargetAccountSet()) {
                Account sourceAccount = getSourceAccount();
                Account targetAccount = getTargetAccount();
                if (sourceAccount != null && targetAccount != null) {
                    if (!(sourceAccount.isOnUs || sourceAccount.isOnUsBank) && !(targetAccount.isOnUs || targetAccount.isOnUsBank)) {
                        // neither account is on-us, wipe out the targetUserAccountId
                        this.targetUserAccountId = DEFAULT_ACCOUNT_ID;
                    }
                }
            }

            // make sure source is not target
            if (this.sourceUserAccountId == this.targetUserAccountId) {
                // For example, source 5 and target 5 leaves source 5 and sets target to -1.
                this.targetUserAccountId = DEFAULT_ACCOUNT_ID;
            }
        }

        // Runs even when the id is unchanged, so passing the same id still rebuilds prompts.
        updatePrompts();
    }

    /**
     * Mirrors setSourceUserAccountId with source and target swapped.
     */
    @Override public void setTargetUserAccountId(long targetUserAccountId) {
        if (this.targetUserAccountId != targetUserAccountId) {
            // This compares against the old target id, so it must run before the assignment.
            if (this.userAccountId == this.targetUserAccountId) {
                this.userAccountId = DEFAULT_ACCOUNT_ID;
            }
            this.targetUserAccountId = targetUserAccountId;
            // If the target account is off-us, it becomes the user account.
            if (this.isTargetAccountSet()) {
                Account targetAccount = getTargetAccount();
                if (targetAccount != null) {
                    if (!(targetAccount.isOnUs || targetAccount.isOnUsBank)) {
                        this.userAccountId = this.targetUserAccountId;
                    }
                }
            }

            // we're setting the target account so let's clear out the source if both accounts are off-us
            if (this.isSourceAccountSet()) {
                Account sourceAccount = getSourceAccount();
                Account targetAccount = getTargetAccount();
                if (sourceAccount != null && targetAccount != null) {
                    if (!(sourceAccount.isOnUs || sourceAccount.isOnUsBank) && !(targetAccount.isOnUs || targetAccount.isOnUsBank)) {
                        // neither account is on-us, wipe out the sourceUserAccountId
                        this.sourceUserAccountId = DEFAULT_ACCOUNT_ID;
                    }
                }
            }

            // make sure target is not source
            if (this.targetUserAccountId == this.sourceUserAccountId) {
                // For example, target 7 and source 7 leaves target 7 and sets source to -1.
                this.sourceUserAccountId = DEFAULT_ACCOUNT_ID;
            }
        }

        // Runs even when the id is unchanged, so passing the same id still rebuilds prompts.
        updatePrompts();
    }

}
