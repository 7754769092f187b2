/*
 * Groups two serializable gain records; the outer class only serves as a namespace for them.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.model;

import java.io.Serializable;

public class TaxableGains {
  public static class AccountGain implements Serializable {
    public int year;
    public double shortTerm;
    public double longTerm;
    public double unrealizedSinceInception;

    /**
     * Adds short-term and long-term gains; unrealizedSinceInception is not included.
     */
    public double getRealizedGains() {
      return shortTerm + longTerm;
    }

    private static final long serialVersionUID = -2526088899710157754L;

  }

  public static class MonthlyGain implements Serializable {
    public int year;
    /**
     * These fields are boxed Double and may be null, so unboxing them directly can throw.
     */
    public Double shortTerm;
    public Double longTerm;
    public String snapshotDate;

    private static final long serialVersionUID = 8119830536464599063L;

  }

}
