/*
 * Serializable, cloneable description of a target account: funding type, balance, account group,
 * type, subtype, and a list of string maps holding options. Equality and hashing cover the same
 * six fields, so equal instances hash alike.
 */
package com.bridezo.pcapandroid.core.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import app.helpers.ReflectionUtils;

public class TargetAccountsData implements Serializable, Cloneable {
    private static final long serialVersionUID = 1447986571577442322L;

    @Nullable
    public String fundingType;
    public Double balance;
    public String accountGroup;
    public String accountTypeNew;
    public String accountTypeSubtype;
    public List<HashMap<String, String>> options;

    @NonNull
    @Override
    public Object clone()  {
        // The copy is built with the no-arg constructor, not super.clone, and field copying goes
        // to ReflectionUtils.copyFields. options is then set to the same list object, so edits to
        // that list show through both instances.
        TargetAccountsData accountToAdd = new TargetAccountsData();
        ReflectionUtils.copyFields(this, accountToAdd, TargetAccountsData.class.getDeclaredFields(), null);
        if (options != null) { accountToAdd.options = options; }
        return accountToAdd;
    }

    @NonNull
    @Override
    public String toString() {
        return "TargetAccountsData{" +
                "fundingType='" + fundingType + "'" +
                ", balance=" + balance +
                ", accountGroup=" + accountGroup +
                ", accountTypeNew='" + accountTypeNew + "'" +
                ", accountTypeSubtype='" + accountTypeSubtype + "'" +
                ", options='" + options + "'" +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TargetAccountsData that = (TargetAccountsData) o;
        // Objects.equals treats two null balances as equal, and the boxed Double compares by
        // value, so two balances of 1.0 match.
        return Objects.equals(that.balance, balance) &&
                Objects.equals(fundingType, that.fundingType) &&
                Objects.equals(accountGroup, that.accountGroup) &&
                Objects.equals(accountTypeNew, that.accountTypeNew) &&
                Objects.equals(accountTypeSubtype, that.accountTypeSubtype) &&
                Objects.equals(options, that.options);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fundingType, balance, accountGroup, accountTypeNew, accountTypeSubtype, options);
    }
}
