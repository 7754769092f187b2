/*
 * Serializable transfer context: a channel, an account type, form prompts, and three account ids
 * for the user, source and target accounts. An id of -1 means unset. The account getters look up
 * their id through AccountManager on each call, so they reflect the manager's current data.
 * getOtherAccount uses the user account id to pick the opposite side of the transfer. The setters
 * here only store ids, and TransferInfo overrides them.
 */
package com.bridezo.pcapandroid.pctransfer.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.FormField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.core.AppContext;

import app.helpers.ReflectionUtils;

public class TransferAdditionalInfo implements Serializable, Cloneable {
    private final static long serialVersionUID = 1829991381173139088L;

    /**
     * Sentinel for an unset id. isSourceAccountSet and isTargetAccountSet treat any value of 0 or
     * more as set.
     */
    public final static long DEFAULT_ACCOUNT_ID = -1L;

    public String channel = null;
    public TransferAccountType accountType = new TransferAccountType();
    public List<FormField> prompts = null;
    public long userAccountId = DEFAULT_ACCOUNT_ID;
    /**
     * Protected so the TransferInfo subclass can change these ids directly.
     */
    protected long sourceUserAccountId = -1;
    protected long targetUserAccountId = -1;

    @Override
    public Object clone() {
        // The clone is always built as a TransferInfo. This lets TransferInfo.clone cast the
        // result of super.clone().
        TransferAdditionalInfo transferAdditionalInfoClone = new TransferInfo();
        if (!TextUtils.isEmpty(this.channel)) {
            transferAdditionalInfoClone.channel = this.channel;
        }
        if (this.accountType != null) {
            transferAdditionalInfoClone.accountType = (TransferAccountType)this.accountType.clone();
        }
        if (this.prompts != null) {
            // The prompts list is rebuilt by cloning each FormField; a null list stays null.
            transferAdditionalInfoClone.prompts = new ArrayList<FormField>();
            for (FormField fieldInfo : this.prompts) {
                transferAdditionalInfoClone.prompts.add((FormField)fieldInfo.clone());
            }
        }
        transferAdditionalInfoClone.userAccountId = this.userAccountId;
        transferAdditionalInfoClone.sourceUserAccountId = this.sourceUserAccountId;
        transferAdditionalInfoClone.targetUserAccountId = this.targetUserAccountId;
        return transferAdditionalInfoClone;
    }

    @Nullable
    public Account getOtherAccount() {
        Account otherTransferAccount = null;
        // Example: user 5, source 5, target 9 returns the target account, id 9. If the user id is
        // unset or matches neither side, the method returns null.
        if (userAccountId != DEFAULT_ACCOUNT_ID) {
            if (userAccountId == sourceUserAccountId) {
                otherTransferAccount = getTargetAccount();
            } else if (userAccountId == targetUserAccountId) {
                otherTransferAccount = getSourceAccount();
            }
        }
        // The result is also null if AccountManager finds no account for the chosen id.
        return otherTransferAccount;
    }

    @Override
    public boolean equals(@Nullable Object o) { return ReflectionUtils.areEqual(this, o); }

    public boolean isSourceAccountSet() {
        return (sourceUserAccountId > -1);
    }

    public boolean isTargetAccountSet() {
        return (targetUserAccountId > -1);
    }

    @Nullable
    public Account getUserAccount() {
        return AccountManager.getInstance(AppContext.getAppContext()).getAccountWithUserAccountId(userAccountId);
    }

    @Nullable
    public Account getSourceAccount() {
        return AccountManager.getInstance(AppContext.getAppContext()).getAccountWithUserAccountId(sourceUserAccountId);
    }

    public long getSourceUserAccountId() {
        return sourceUserAccountId;
    }

    public void setSourceUserAccountId(long userAccountId) {
        this.sourceUserAccountId = userAccountId;
    }

    @Nullable
    public Account getTargetAccount() {
        return AccountManager.getInstance(AppContext.getAppContext()).getAccountWithUserAccountId(targetUserAccountId);
    }

    public long getTargetUserAccountId() {
        return targetUserAccountId;
    }

    public void setTargetUserAccountId(long userAccountId) {
        this.targetUserAccountId = userAccountId;
    }
}
