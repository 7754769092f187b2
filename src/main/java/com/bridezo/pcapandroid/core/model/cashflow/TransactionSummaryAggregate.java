/*
 * Holds one point of a summary's time series, with its amount, running total and the transactions
 * behind it, and can clone itself with its own copies of those transactions.
 */
package com.bridezo.pcapandroid.core.model.cashflow;

import androidx.annotation.NonNull;

import com.bridezo.pcapandroid.core.model.Transaction;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.helpers.ReflectionUtils;

public class TransactionSummaryAggregate implements Cloneable {
    public Date date= null;
    public double amount = 0.0;
    public double cumulativeAmount = 0.0;
    public List<Transaction> transactions;

    @NonNull
    @Override
    public TransactionSummaryAggregate clone() {
        TransactionSummaryAggregate item = new TransactionSummaryAggregate();

        // The callback runs per declared field and sets a value only for the field holding this
        // object's transactions list, replacing it with a new list of cloned Transaction objects.
        ReflectionUtils.copyFields(this, item, getClass().getDeclaredFields(), new ReflectionUtils.FieldCopyCallback() {
            @Override
            public void onCopyField(Object source, Object target, Field field) {
                try {
                    Object value = field.get(source);
                    if (value != null) {

                        // Identity comparison against the source's own list picks out the
                        // transactions field; a null list never reaches here.
                        if (value == transactions) {
                            // list of objects must copy each object individually
                            List<Transaction> newList = new ArrayList<>();
                            for (Transaction contact : transactions) {
                                newList.add(contact.clone());
                            }
                            field.set(target, newList);
                        }

                    }
                } catch (IllegalAccessException e) {
                    // Access failures are printed and swallowed, leaving that field as the copy
                    // already had it.
                    e.printStackTrace();
                }

            }
        });

        return item;
    }

}
