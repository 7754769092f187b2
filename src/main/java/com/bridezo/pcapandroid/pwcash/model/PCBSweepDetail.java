/*
 * Holds a sweep's total balance, its per-bank breakdown, and a balance date kept as text and as a
 * lazily parsed Date.
 */
package com.bridezo.pcapandroid.pwcash.model;

import android.text.TextUtils;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

import java.util.Date;
import java.util.List;

import app.helpers.DateUtils2;

public class PCBSweepDetail extends BaseWebEntity {

    private static final long serialVersionUID = -7231635938675610238L;
    public double totalBalance;
    public String balanceDate;

    public List<PCBSweepBankDetail> banks;

    public Date parsedBalanceDate;

    /**
     * Parses balanceDate once and caches it, so later edits to balanceDate are ignored; an empty
     * balanceDate returns the cached value or null.
     */
    public Date date() {
        if (!TextUtils.isEmpty(balanceDate) && parsedBalanceDate == null) {
            parsedBalanceDate = DateUtils2.parseIsoDate(balanceDate);
        }

        return parsedBalanceDate;
    }
}
