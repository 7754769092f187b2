/*
 * Plain data holder for a response header. It carries success and developer flags, status and
 * auth-level strings, the user's identity fields, errors, data-change entries, a csrf value,
 * account metadata and account summary flags. The string constants are never read inside the
 * class; callers compare header strings against them. It has no methods, so every check on these
 * values happens in the code that reads a header.
 */
package com.bridezo.pcapandroid.core.net.entity.classes;

import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.SPDataChange;

import java.util.List;

public class PCHeader {

    public static final String STATUS_ACTIVE = "ACTIVE";
    public static final String STATUS_INACTIVE = "INACTIVE";
    public static final String STATUS_LOCKED = "LOCKED";
    public static final String STATUS_REQUIRES_VERIFICATION = "REQUIRES_VERIFICATION";
    public static final String AUTHLEVEL_NONE = "NONE";
    public static final String AUTHLEVEL_SESSION_AUTHENTICATED = "SESSION_AUTHENTICATED";
    public static final String AUTHLEVEL_DEVICE_AUTHORIZED = "DEVICE_AUTHORIZED";
    public static final String AUTHLEVEL_USER_REMEMBERED = "USER_REMEMBERED";
    public static final String AUTHLEVEL_USER_IDENTIFIED = "USER_IDENTIFIED";
    public static final String AUTHLEVEL_MFA_REQUIRED = "MFA_REQUIRED";
    public static final String ACCOUNTS_META_DATA_HAS_ON_US = "ACCOUNTS_META_DATA_HAS_ON_US";

    public boolean success;
    public boolean developer;
    public String status;
    public String authLevel;
    public String username;
    public String deviceName;
    /**
     * Boxed Long, so an absent person id stays null instead of falling back to 0.
     */
    public Long personId = null;
    public String userGuid;
    public Boolean isDelegate;
    public List<PCError> errors;
    public List<SPDataChange> SP_DATA_CHANGES;
    public String csrf;
    public List<String> accountsMetaData;
    public PCAccountSummary accountsSummary;
    public String userStage;

    public String DEVICE_FSO;

    public ParticipantContext participantContext;

    /**
     * Static nested class, so it can be created without a PCHeader instance.
     */
    public static class ParticipantContext {
        public String participantRegistrationId;
        public String sponsorAcCuCode;
    }

    /**
     * Non-static inner class, so an instance can only be created through an enclosing PCHeader,
     * unlike ParticipantContext.
     */
    public class PCAccountSummary {
        public boolean hasInvestment;
        public boolean hasCredit;
        public boolean hasCash;
        public boolean hasOnUs;
        public boolean hasAggregated;
    }
}
