/*
 * Records one dated snapshot of grant value: a snapshot price, an aggregate value and a what-if
 * value, plus balances keyed by long ids and serialized by hand.
 */
package com.bridezo.pcapandroid.core.model;

import android.util.LongSparseArray;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

public class GrantHistory implements Serializable {
  private static final long serialVersionUID = 3278682515966346114L;

  public static final String DATE = "date";
  public static final String AGGREGATE_VALUE = "aggregateValue";
  public static final String SNAPSHOT_PRICE = "snapshotPrice";
  public static final String WHAT_IF_VALUE = "whatIfValue";

  public double aggregateValue = 0;
  public double snapshotPrice = 0;
  public double whatIfValue = 0;
  public Date date;
  public transient LongSparseArray<Double> balances = new LongSparseArray<>();

  /**
   * balances is transient, so it is written after the default fields: first a count, with -1
   * standing for a null map, then each key followed by its boxed value.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    out.defaultWriteObject();
    int size = balances == null ? -1 : balances.size();
    out.writeInt(size);
    for (int i = 0; i < size; i++) {
      out.writeLong(balances.keyAt(i));
      out.writeObject(balances.valueAt(i));
    }
  }

  /**
   * Reads back in exactly the write order. A negative count restores null and zero restores an
   * empty map, so null and empty both survive a round trip.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    int size = in.readInt();
    balances = size < 0 ? null : new LongSparseArray<Double>();
    for (int i = 0; i < size; i++) {
      balances.put(in.readLong(), (Double) in.readObject());
    }
  }
}
