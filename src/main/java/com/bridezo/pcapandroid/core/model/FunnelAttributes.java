/*
 * Holds a user's funnel and enrollment attributes and answers simple questions from them.
 * maEnrollmentStatus is compared with the MTR and ONLINE_ADVICE constants to give an enrollment
 * enum, and the enrolled and non-enrolled checks build on that. Eligibility comes from the two
 * offer flags. The referral URL getters prefer the short form and add an https scheme when the
 * chosen text lacks one.
 */
package com.bridezo.pcapandroid.core.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class FunnelAttributes implements Serializable {

    private static final long serialVersionUID = -5115553448534777252L;
    public static final String MA_ENROLLMENT_STATUS = "maEnrollmentStatus";
    public static final String MA_MTR_ENROLLED = "MTR";
    public static final String MA_ONLINE_ADVICE_REGISTERED = "ONLINE_ADVICE";
    public static final String MTR_UNENROLLED = "UNENROLL";
    public static final String PCB_MARKETING_ID = "empowercash";

    public enum EmpowerMTREnrollmentStatus {
        EMPOWER_MTR_ENROLLMENT_STATUS_NONE,
        EMPOWER_MTR_ENROLLMENT_STATUS_MTR,
        EMPOWER_MTR_ENROLLMENT_STATUS_ONLINE_ADVICE
    }

    public long daysSinceAggregationQualified = -1L;
    public long daysSinceQuestionnaireQualified = -1L;
    public long daysSinceRegistration = -1L;
    public String referralCampaign;
    public String clientReferralUrl;
    public String clientReferralShortUrl;
    public String talkableReferralUrl;
    public String talkableReferralShortUrl;
    public boolean isClient = false;
    public String userType = "";
    public long lastLoginDate = -1L;
    public String salesType;
    public String enrollmentStatus;
    public String maEnrollmentStatus;
    public String marketingId;
    public boolean maEnrollmentEligibility;
    public boolean offerMtr;
    public boolean offerOnlineAdvice;
    public String disclosureText;
    public String mtrProgramName;
    public String onlineAdviceProgramName;

    /**
     * The match is exact and case-sensitive; null or any other status gives the NONE value, so
     * isNonEnrolledUser is true in those cases.
     */
    @NonNull
    public EmpowerMTREnrollmentStatus getEmpowerMTREnrollmentStatus() {
        if (maEnrollmentStatus != null) {
            if (maEnrollmentStatus.equals(MA_MTR_ENROLLED)) {
                return EmpowerMTREnrollmentStatus.EMPOWER_MTR_ENROLLMENT_STATUS_MTR;
            }
            if (maEnrollmentStatus.equals(MA_ONLINE_ADVICE_REGISTERED)) {
                return EmpowerMTREnrollmentStatus.EMPOWER_MTR_ENROLLMENT_STATUS_ONLINE_ADVICE;
            }
        }
        return EmpowerMTREnrollmentStatus.EMPOWER_MTR_ENROLLMENT_STATUS_NONE;
    }

    /**
     * True when either offer flag is set, whatever the current enrollment status.
     */
    public boolean isEligible() {
        return offerMtr || offerOnlineAdvice;
    }

    /**
     * True only for the exact string ENROLLED; null gives false.
     */
    public boolean isDCCustomer() {
        return "ENROLLED".equals(enrollmentStatus);
    }

    public boolean isNonEnrolledUser() {
        return EmpowerMTREnrollmentStatus.EMPOWER_MTR_ENROLLMENT_STATUS_NONE.equals(getEmpowerMTREnrollmentStatus());
    }

    public boolean isMTREnrolled() {
        return MA_MTR_ENROLLED.equals(maEnrollmentStatus);
    }

    public boolean isOnlineAdviceRegistered() {
        return MA_ONLINE_ADVICE_REGISTERED.equals(maEnrollmentStatus);
    }

    public String getClientReferralUrl() {
        String clientUrl = TextUtils.isEmpty(clientReferralShortUrl)? clientReferralUrl: clientReferralShortUrl;
        return clientUrl != null && !clientUrl.startsWith("http") ? "https://" + clientUrl : clientUrl;
    }

    /**
     * Uses the same short-first choice and scheme rule as getClientReferralUrl, applied to the
     * talkable pair.
     */
    public String getTalkableReferralUrl() {
        String talkableUrl = TextUtils.isEmpty(talkableReferralShortUrl)? talkableReferralUrl: talkableReferralShortUrl;
        return talkableUrl != null && !talkableUrl.startsWith("http") ? "https://" + talkableUrl : talkableUrl;
    }

    /**
     * Matches PCB_MARKETING_ID as a case-sensitive substring anywhere in marketingId; null gives
     * false.
     */
    public boolean isMarketingIDValidForPCB() {
        if (marketingId != null) {
            return marketingId.contains(PCB_MARKETING_ID);
        } else {
            return false;
        }
    }
}
