/*
 * A value object that pairs a balance with an account type string. Equality, hashing, text form
 * and copying all use both fields.
 */
package com.bridezo.pcapandroid.core.model;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Objects;

public class BalancesByMoneyType implements Serializable, Cloneable {

    private static final long serialVersionUID = 4652417818005678386L;

    public double balance;
    public String accountType;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BalancesByMoneyType that = (BalancesByMoneyType) o;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // how the boxed Double behaves in hashCode.
        return Double.compare(that.balance, balance) == 0 &&
                Objects.equals(accountType, that.accountType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(balance, accountType);
    }

    @NonNull
    @Override
    public String toString() {
        return "BalancesByMoneyType{" +
                "balance=" + balance +
                ", accountType='" + accountType + '\'' +
                '}';
    }

    @NonNull
    @Override
    public Object clone() {
        BalancesByMoneyType clone = new BalancesByMoneyType();
        clone.balance = balance;
        // The String reference is shared; strings cannot change, so the copy still stays separate.
        clone.accountType = accountType;

        return clone;
    }
}
