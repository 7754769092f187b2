/*
 * Serializable transfer-readiness status for one user account. It holds a list of details, each
 * naming a type, an action and a state as raw strings. The nested enums map those strings to
 * constants, matching case-insensitively and falling back to an UNKNOWN value. Callers find a
 * detail by type or by account. setAction and setState write an enum's string into the first
 * matching detail and do nothing when none matches. clone makes independent copies of the details.
 */
package com.bridezo.pcapandroid.pctransfer.model;

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.model.Account;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.helpers.ReflectionUtils;

public class AccountTransferStatus implements Serializable, Cloneable {

	private static final long serialVersionUID = -7849530347317908373L;

	public static final String INITIATED = "INITIATED";
	public static final String VERIFY_MICRO_DEPOSIT = "VERIFY_MICRO_DEPOSIT";
	public static final String VERIFIED = "VERIFIED";
	public static final String ACCOUNT_TRANSFER_STATE_DEFAULT = "ACCOUNT_TRANSFER_STATE_DEFAULT";

	/**
	 * -1 means no account has been set.
	 */
	public long userAccountId = -1L;
	public List<AccountTransferStatusDetail> details = new ArrayList<>();

	@Override
	public Object clone() {
		AccountTransferStatus status = new AccountTransferStatus();
		status.userAccountId = this.userAccountId;
		// The clone gets its own copies of the details, so setAction or setState on one does not
		// change the other.
		if (this.details != null) {
			for (AccountTransferStatusDetail detail : this.details) {
				AccountTransferStatusDetail copy = new AccountTransferStatusDetail();
				copy.type = detail.type;
				copy.action = detail.action;
				copy.state = detail.state;
				status.details.add(copy);
			}
		} else {
			// A null list stays null in the clone instead of becoming empty.
			status.details = null;
		}

		return status;
	}

	@Nullable public AccountTransferStatusDetail getStatusDetail(AccountTransferStatusType type) {
		// Returns the first detail whose type matches. A detail with an unrecognised type string
		// matches UNKNOWN. The loop needs details to be non-null.
		for (AccountTransferStatusDetail detail : details) {
			if (detail.getType() == type) {
				return detail;
			}
		}

		return null;
	}

	public void setAction(AccountTransferStatusType type, AccountTransferStatusAction action) {
		AccountTransferStatusDetail detail = getStatusDetail(type);
		if (detail != null) {
			detail.action = action.getValue();
		}
	}

	public void setState(AccountTransferStatusType type, AccountTransferStatusState state) {
		AccountTransferStatusDetail detail = getStatusDetail(type);
		if (detail != null) {
			detail.state = state.getValue();
		}
	}

	/**
	 * isOnUsBank is checked before isOnUs, so an account with both flags maps to PCB. An account
	 * with neither flag, or a null account, yields null.
	 */
	@Nullable public AccountTransferStatusDetail getStatusDetail(@Nullable Account account) {
		if (account != null) {
			if (account.isOnUsBank) {
				return getStatusDetail(AccountTransferStatusType.PCB);
			} else if (account.isOnUs) {
				return getStatusDetail(AccountTransferStatusType.PERSHING);
			}
		}

		return null;
	}

	public enum AccountTransferStatusType {
		/**
		 * UNKNOWN has an empty value, so an empty type string also resolves to UNKNOWN.
		 */
		PCB("PCB"), PERSHING("PERSHING"), UNKNOWN("");

		public String value;

		AccountTransferStatusType(String type) {
			this.value = type;
		}

		public String getValue() {
			return value;
		}
	}

	public enum AccountTransferStatusAction {
		kAccountTransferStatusActionIAVInitiate("INITIATE_IAV"),
		kAccountTransferStatusActionIAVWait("WAIT_IAV"),
		kAccountTransferStatusActionRequireAccountNumber("REQUIRE_ACCOUNT_NUMBER"),
		kAccountTransferStatusActionMicroDepositInitiate("INITIATE_MICRO_DEPOSIT"),
		kAccountTransferStatusActionMicroDepositVerify("VERIFY_MICRO_DEPOSIT"),
		kAccountTransferStatusActionAggregationErrorFix("FIX_AGGREGATION_ERROR"),
		kAccountTransferStatusActionAggregationErrorWait("AGGREGATION_IN_PROGRESS"),
		kAccountTransferStatusActionEDocsConsentRequired("EDOCS_CONSENT_REQUIRED"),
		kAccountTransferStatusActionManualReviewRequired("MANUAL_REVIEW_REQUIRED"),
		kAccountTransferStatusActionAggregateAccount("AGGREGATE_ACCOUNT"),
		kAccountTransferStatusActionUnknown("");

		public String value;

		AccountTransferStatusAction(String action) {
			this.value = action;
		}

		public String getValue() {
			return value;
		}
	}

	public enum AccountTransferStatusState {
		VERIFIED("VERIFIED"), PENDING("PENDING"), BLOCKED("BLOCKED"), UNKNOWN("");

		public String value;

		AccountTransferStatusState(String state) {
			this.value = state;
		}

		public String getValue() {
			return value;
		}
	}

	public static class AccountTransferStatusDetail implements Serializable {
		public String type;
		public String action;
		public String state;

		public AccountTransferStatusType getType() {
			for (AccountTransferStatusType t : AccountTransferStatusType.values()) {
				// equalsIgnoreCase returns false for a null argument, so a null type falls through
				// to UNKNOWN. "pcb" matches PCB.
				if (t.getValue().equalsIgnoreCase(type)) {
					return t;
				}
			}

			return AccountTransferStatusType.UNKNOWN;
		}

		public AccountTransferStatusAction getAction() {
			// Unmatched or null action strings resolve to kAccountTransferStatusActionUnknown.
			for (AccountTransferStatusAction a : AccountTransferStatusAction.values()) {
				if (a.getValue().equalsIgnoreCase(action)) {
					return a;
				}
			}

			return AccountTransferStatusAction.kAccountTransferStatusActionUnknown;
		}

		public AccountTransferStatusState getState() {
			// Unmatched or null state strings resolve to UNKNOWN.
			for (AccountTransferStatusState s : AccountTransferStatusState.values()) {
				if (s.getValue().equalsIgnoreCase(state)) {
					return s;
				}
			}

			return AccountTransferStatusState.UNKNOWN;
		}
	}

	@Override
	public boolean equals(@Nullable Object account) {
		return ReflectionUtils.areEqual(this, account);
	}
}
