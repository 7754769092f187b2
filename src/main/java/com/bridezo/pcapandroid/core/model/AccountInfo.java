/*
 * Holds an account's identity numbers and its owners. getOwner returns the first owner whose role
 * matches, ignoring case. ownedByPerson reports whether any owner has the given person id.
 */
package com.bridezo.pcapandroid.core.model;

import java.io.Serializable;
import java.util.List;

public class AccountInfo implements Serializable {

    private static final long serialVersionUID = -7919767325462798629L;
    public long userAccountId;
    public List<AccountOwner> owners;
    public String accountNumber;
    public String routingNumber;

    public interface OnAccountInfoRequestListener {
        void onAccountInfoRequestError(String errorMessage);
        void onAccountInfoRequestSuccess(AccountInfo accountInfo);
    }

    // Owner
    public AccountOwner getOwner(String role) {
        // Expects owners to be non-null; returns null when no owner has the role. "secondary"
        // matches an owner whose role is SECONDARY.
        for (AccountOwner owner : owners) {
            if (owner.personRole.equalsIgnoreCase(role)) {
                return owner;
            }
        }
        return null;
    }

    // Ownership
    public boolean ownedByPerson(long userPersonId) {
        for (AccountOwner owner : owners) {
            if (owner.personId == userPersonId) {
                return true;
            }
        }
        return false;
    }
}
