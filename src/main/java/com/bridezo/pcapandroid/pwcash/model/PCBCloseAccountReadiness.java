/*
 * Bundles five independent boolean flags about an account's state, such as pending transfers or a
 * nonzero balance; each defaults to false.
 */
package com.bridezo.pcapandroid.pwcash.model;

import java.io.Serializable;

public class PCBCloseAccountReadiness implements Serializable {
    private static final long serialVersionUID = 5925235068088333368L;

    public boolean hasPendingInstruction;
    public boolean hasPendingTransfers;
    public boolean isOpenedToday;
    public boolean isOutsideBusinessHours;
    public boolean hasNonZeroBalance;
}
