package com.bridezo.pcapandroid.core.model;

import android.util.LongSparseArray;

import java.io.Serializable;
import java.util.Date;

/**
 * One dated snapshot of grant values. date starts null while the numeric fields start at zero.
 */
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
  /**
   * Keyed by long. Starts empty rather than null.
   */
  public LongSparseArray<Double> balances = new LongSparseArray<>();
}
