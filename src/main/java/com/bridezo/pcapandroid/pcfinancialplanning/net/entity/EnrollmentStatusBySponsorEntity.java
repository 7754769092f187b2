/*
 * Models a web response whose spData maps string keys to lists of per-account enrollment records.
 * UserAccountEnrollment is Serializable, so a single record can be written out on its own. It
 * defines content equality over its flags, program names, disclosure text, ids and enrollment
 * status. hashCode is built from the same fields, so the two stay consistent.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.net.entity;

import androidx.annotation.NonNull;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class EnrollmentStatusBySponsorEntity extends BaseWebEntity {

    private static final long serialVersionUID = -2431896389890727692L;

    /**
     * Each key maps to a list, so one key can hold several account records; get on an absent key
     * returns null rather than an empty list.
     */
    public Map<String, List<UserAccountEnrollment>> spData;

    public static class UserAccountEnrollment implements Serializable {

        private static final long serialVersionUID = -7410737871381899892L;

        public String sponsorName;
        /**
         * The four boolean flags are primitives, so a flag that is never assigned stays false
         * rather than null.
         */
        public boolean maEnrollmentEligibility;
        public boolean offerMtr;
        public boolean offerOnlineAdvice;
        public String mtrProgramName;
        public String onlineAdviceProgramName;
        public boolean offerDOLAdvice;
        public String disclosureText;

        /**
         * Ids are boxed Long and may be null; equals checks them with Objects.equals, so two nulls
         * match, but null never matches a number.
         */
        public Long pcapUserAccountId;
        public Long pcapUserId;

        public String enrollmentStatus;

        public String fundLineUpStatus;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            UserAccountEnrollment that = (UserAccountEnrollment) o;
            // The primitive flags are compared first with ==, a cheap check that can end the
            // comparison before any string is examined.
            return  maEnrollmentEligibility == that.maEnrollmentEligibility &&
                    offerMtr == that.offerMtr &&
                    offerOnlineAdvice == that.offerOnlineAdvice &&
                    offerDOLAdvice == that.offerDOLAdvice &&
                    Objects.equals(sponsorName, that.sponsorName) &&
                    Objects.equals(mtrProgramName, that.mtrProgramName) &&
                    Objects.equals(onlineAdviceProgramName, that.onlineAdviceProgramName) &&
                    Objects.equals(disclosureText, that.disclosureText) &&
                    Objects.equals(pcapUserAccountId, that.pcapUserAccountId) &&
                    Objects.equals(pcapUserId, that.pcapUserId) &&
                    Objects.equals(enrollmentStatus, that.enrollmentStatus);
        }

        @Override
        public int hashCode() {
            // Hashes the same eleven fields that equals compares, so records that are equal always
            // give equal hashes.
            return Objects.hash(sponsorName, maEnrollmentEligibility, offerMtr,
                    offerOnlineAdvice, mtrProgramName, onlineAdviceProgramName,
                    offerDOLAdvice, disclosureText, pcapUserAccountId, pcapUserId, enrollmentStatus);
        }

        @NonNull
        @Override
        public String toString() {
            // String fields are wrapped in single quotes, so a missing value prints as 'null',
            // while ids and flags print bare.
            return "UserAccountEnrollment{" +
                    "sponsorName='" + sponsorName + '\'' +
                    ", maEnrollmentEligibility=" + maEnrollmentEligibility +
                    ", offerMtr=" + offerMtr +
                    ", offerOnlineAdvice=" + offerOnlineAdvice +
                    ", mtrProgramName='" + mtrProgramName + '\'' +
                    ", onlineAdviceProgramName='" + onlineAdviceProgramName + '\'' +
                    ", offerDOLAdvice=" + offerDOLAdvice +
                    ", disclosureText='" + disclosureText + '\'' +
                    ", pcapUserAccountId=" + pcapUserAccountId +
                    ", pcapUserId=" + pcapUserId +
                    ", enrollmentStatus='" + enrollmentStatus + '\'' +
                    '}';
        }
    }
}
