/*
 * Holds one employment context of a person: sponsor and context ids, pay figures, work contact
 * details, flags, and names and home addresses keyed in maps. clone copies each field by hand,
 * getSponsorAndContextKey joins the two ids into a lookup key, and equality is delegated to
 * ReflectionUtils.
 */
package com.bridezo.pcapandroid.core.model.person;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import app.helpers.ReflectionUtils;

public class EmpowerContextProfile implements Serializable, Cloneable {

    private static final long serialVersionUID = 524400699377713683L;
    /**
     * Key strings matching the names of fields below.
     */
    public static final String SALARY = "salary";
    public static final String ADDITIONAL_COMPENSATION = "additionalCompensation";
    public static final String IS_CURRENT_INCOME = "isCurrentIncome";
    public static final String SPONSOR_NAME = "sponsorName";
    public static final String HOME_ADDRESSES = "homeAddresses";
    public static final String WORK_PHONE = "workPhone";
    public static final String WORK_EMAIL = "workEmail";

    public Map<String, NameInfo> names;
    public double salary;
    public double additionalCompensation;
    public String sponsorName;
    public String empowerSponsorId;
    public String empowerPersonId;
    public String employmentStatus;
    public String workEmail;
    public String empowerContextId;
    public String workPhone;
    public String defaultContextAccuCode;
    public Map<String, Address> homeAddresses;
    public boolean pdiFlag;
    public boolean isDefault;
    public boolean isCurrentIncome;

    @Override
    public Object clone() {
        // Field-by-field copy; a new field needs a line here or clones will leave it at its
        // default.
        EmpowerContextProfile context = new EmpowerContextProfile();
        context.additionalCompensation = this.additionalCompensation;
        context.employmentStatus = this.employmentStatus;
        context.empowerContextId = this.empowerContextId;
        context.empowerSponsorId = this.empowerSponsorId;
        context.empowerPersonId = this.empowerPersonId;
        // New HashMaps, so adding or removing entries on the clone leaves the original's maps
        // alone; the NameInfo and Address values themselves are shared.
        context.homeAddresses = this.homeAddresses == null ? null : new HashMap<>(this.homeAddresses);
        context.isDefault = this.isDefault;
        context.names = this.names != null ? new HashMap<>(this.names) : null;
        context.pdiFlag = this.pdiFlag;
        context.salary = this.salary;
        context.sponsorName = this.sponsorName;
        context.workEmail = this.workEmail;
        context.workPhone = this.workPhone;
        context.defaultContextAccuCode = this.defaultContextAccuCode;
        context.isCurrentIncome = this.isCurrentIncome;

        return context;
    }

    @NonNull
    public String getSponsorAndContextKey() {
        return String.format("%s.%s",empowerSponsorId, empowerContextId);
    }

    @Override
    public boolean equals(@Nullable Object obj) {

        return ReflectionUtils.areEqual(this, obj);
    }
}
