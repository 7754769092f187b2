/*
 * Models an enrollment: an id, a status string, a map from person id to role, consent and tax
 * flags, and a nested usage intent. Each status predicate compares status against the constants
 * below, and null or empty never matches. The primary, secondary and ownership-type answers all
 * derive from scanning personRoles. copy gives an independent instance, and getUpdateParams
 * flattens the current state into string parameters, sending the intent and the roles as JSON
 * text.
 */
package com.bridezo.pcapandroid.pwcash.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;

import app.resource.drawable.StringResources;

import app.helpers.TextFormatter;
import app.helpers.ReflectionUtils;

public class PCBEnrollment implements Serializable {
    private static final long serialVersionUID = 1766379210825002157L;

    public String id = null;
    public String status = null;

    public long userAccountId = -1;

    /**
     * Keys are person ids as decimal strings and values are role names such as PRIMARY or
     * SECONDARY; findPersonIdByRole parses the key with Long.valueOf.
     */
    public HashMap<String, String> personRoles = null;

    public PCBEnrollmentAccountUsageIntent accountUsageIntent = new PCBEnrollmentAccountUsageIntent();
    /**
     * Tri-state: null means unanswered and is left out of getUpdateParams, while true or false is
     * sent as text.
     */
    public Boolean isAccountUmbConsented = null;
    public Boolean isSubjectToBackupWithholding = null;
    public Boolean isW9Certified = null;

	public static final String STATUS_IN_REVIEW = "IN_REVIEW";
	public static final String STATUS_PRE_SUBMITTED = "PRE_SUBMITTED";
	public static final String STATUS_FAILED = "FAILED";
	public static final String STATUS_FAILED_KBA = "FAILED_KBA";
	public static final String STATUS_BLOCKED = "BLOCKED";
	public static final String STATUS_AML_HOLD = "AML_HOLD";
    public static final String STATUS_OPENED = "OPENED";
	public static final String STATUS_SUBMITTED = "SUBMITTED";
	public static final String STATUS_READY = "READY";

    public static final String ENROLLMENT_ID = "id";
    public static final String IS_ACCOUNT_UMB_CONSENTED = "isAccountUmbConsented";
    public static final String IS_SUBJECT_TO_BACKUP_WITHHOLDING = "isSubjectToBackupWithholding";
    public static final String IS_W9_CERTIFIED = "isW9Certified";
    public static final String IS_JOINT_OWNERSHIP_CONSENTED = "isJointOwnershipConsented";
    public static final String OWNERSHIP_TYPE = "OWNERSHIP_TYPE";
    public static final String ACCOUNT_USAGE_INTENT = "accountUsageIntent";

	/**
	 * Returns the id of a person whose role equals role exactly, or null when the map is null or
	 * nothing matches. HashMap order is unspecified, so if two persons share a role either may be
	 * returned. A key that is not a decimal number makes Long.valueOf throw NumberFormatException.
	 */
	public final Long findPersonIdByRole(String role) {
		if (personRoles != null) {
			for (String id : personRoles.keySet()) {
				String personRole = personRoles.get(id);
				if (!TextUtils.isEmpty(personRole) && personRole.equals(role)) {
					return Long.valueOf(id);
				}
			}
		}
		return null;
	}

    /**
     * Empty strings are not copied, so an id or status of "" becomes null in the copy. The roles
     * map is a shallow HashMap clone, enough because its entries are immutable strings. A null
     * intent leaves the copy with its default new intent rather than null.
     */
    public PCBEnrollment copy() {
        PCBEnrollment enrollment = new PCBEnrollment();
        if (!TextUtils.isEmpty(id)) enrollment.id = new String(id);
        if (!TextUtils.isEmpty(status)) enrollment.status = new String(status);

        if (personRoles != null) {
            enrollment.personRoles = (HashMap<String, String>) personRoles.clone();
        }

        if (accountUsageIntent != null) enrollment.accountUsageIntent = accountUsageIntent.copy();
        if (isAccountUmbConsented != null) enrollment.isAccountUmbConsented = isAccountUmbConsented;
        if (isSubjectToBackupWithholding != null)
            enrollment.isSubjectToBackupWithholding = isSubjectToBackupWithholding;
        if (isW9Certified != null) enrollment.isW9Certified = isW9Certified;
        enrollment.userAccountId = userAccountId;

        return enrollment;
    }

    /**
     * id is always put, even when null. Each Boolean flag is added only when set; for example
     * isW9Certified TRUE with the others null yields keys id, isW9Certified and
     * accountUsageIntent. Roles go in only when non-empty, as a Gson JSON object such as
     * {"12":"PRIMARY"}.
     */
    public HashMap<String, String> getUpdateParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put(ENROLLMENT_ID, id);
        if (isAccountUmbConsented != null)
            params.put(IS_ACCOUNT_UMB_CONSENTED, isAccountUmbConsented ? "true" : "false");
        if (isSubjectToBackupWithholding != null)
            params.put(IS_SUBJECT_TO_BACKUP_WITHHOLDING, isSubjectToBackupWithholding ? "true" : "false");
        if (isW9Certified != null)
            params.put(IS_W9_CERTIFIED, isW9Certified ? "true" : "false");
        if (accountUsageIntent != null) {
            params.put(ACCOUNT_USAGE_INTENT, accountUsageIntent.getJsonString());
        }

        if (personRoles != null && !personRoles.isEmpty()) {
            Gson gson = new Gson();
            params.put("personRoles", gson.toJson(personRoles));
        }

        return params;
    }

    public static String getBrideZoPrivacyPolicyUrl() {
        return "https://www.bank.example/hpc/privacy-policy";
    }

    public static String getProgramAgreementUrl() {
        return "https://docs.bank.example/PDF/p/compliance-legal/CashTerms.pdf";
    }

    public static String getUmbPrivacyPolicyUrl() {
        return "https://docs.bank.example/PDF/p/cash/UMB_privacy_policy.pdf";
    }

    public static String getAdditionalConsentUrl() {
        return "https://docs.bank.example/PDF/p/cash/Additional-Consent.pdf";
    }

    public static String getConsentToElectronicRecordsUrl() {
        return "https://docs.bank.example/PDF/p/compliance-legal/Electronic-Records-Consent.pdf";
    }

    public static String getProgramBankListUrl() {
        return "https://docs.bank.example/PDF/p/cash/program-banks.pdf";
    }

    public boolean isPresubmitted() {
        return isPresubmitted(status);
    }

	/**
	 * True when no PRIMARY role exists or it belongs to personId; the Long unboxes for the
	 * comparison. For example roles {"5":"PRIMARY"} give true for 5 and false for 7.
	 */
	public boolean isPrimaryEnrollment(long personId) {
        Long primaryPersonId = getPrimaryPersonId();
        return primaryPersonId == null || primaryPersonId == personId;
    }

	public enum OwnershipType {
		INDIVIDUAL, JOINT;

		public static String getId(OwnershipType type) {
			return (type == INDIVIDUAL ? "INDIVIDUAL" : "JOINT");
		}

		/**
		 * Matches JOINT case-insensitively; null and any other value fall back to INDIVIDUAL, so
		 * "joint" gives JOINT and "" gives INDIVIDUAL.
		 */
		public static OwnershipType getOwnershipType(String id) {
			if (id != null && id.equalsIgnoreCase(getId(JOINT))) return JOINT;
			return INDIVIDUAL;
		}

		public static String getValue(OwnershipType type) {
			return TextFormatter.getString(type == INDIVIDUAL ?
					StringResources.form_option_ownership_type_individual :
					StringResources.form_option_ownership_type_joint);
		}
	}

    public boolean isFailed() {
        return !TextUtils.isEmpty(status) && status.equals(STATUS_FAILED);
    }

    public boolean isFailedKBA() {
        return !TextUtils.isEmpty(status) && status.equals(STATUS_FAILED_KBA);
    }

    public boolean isSubmitted() {
        return !TextUtils.isEmpty(status) && status.equals(STATUS_SUBMITTED);
    }

    /**
     * AML_HOLD counts as in review too, so callers see both statuses the same way.
     */
    public boolean isInReview() {
        return !TextUtils.isEmpty(status) && (status.equals(STATUS_IN_REVIEW) || status.equals(STATUS_AML_HOLD));
    }

    public boolean isBlocked() {
        return !TextUtils.isEmpty(status) && status.equals(STATUS_BLOCKED);
    }

    public boolean isOpened() {
        return !TextUtils.isEmpty(status) && status.equals(STATUS_OPENED);
    }

    @Override
    public boolean equals(@Nullable Object o) {
        return ReflectionUtils.isEqual(this, o);
    }

	/**
	 * Static so a raw status can be checked without an instance; READY counts as presubmitted
	 * alongside PRE_SUBMITTED.
	 */
	public static boolean isPresubmitted(String status) {
		return !TextUtils.isEmpty(status) && (status.equals(STATUS_PRE_SUBMITTED) || status.equals(STATUS_READY));
	}

	public void setPersonRoles(HashMap<String, String> personRoles) {
		this.personRoles = personRoles;
	}

	public Long getPrimaryPersonId() {
		return findPersonIdByRole("PRIMARY");
	}

	public Long getSecondaryPersonId() {
		return findPersonIdByRole("SECONDARY");
	}

	/**
	 * JOINT exactly when some person holds the SECONDARY role; only a PRIMARY, or a null map,
	 * gives INDIVIDUAL.
	 */
	public OwnershipType getOwnershipType() {
		return getSecondaryPersonId() == null ? OwnershipType.INDIVIDUAL : OwnershipType.JOINT;
	}
}
