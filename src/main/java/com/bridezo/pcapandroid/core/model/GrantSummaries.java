/*
 * Totals across grants, together with a current price and a market-priced flag.
 */
package com.bridezo.pcapandroid.core.model;

import java.io.Serializable;

import app.core.NumberFormatUtils;

public class GrantSummaries implements Serializable {
  private static final long serialVersionUID = -7468601449479938752L;

  public double totalUnvestedShares = 0;
  public double totalVestedShares = 0;
  public double totalVestedValue = 0;
  public double currentPrice = 0;
  public double totalValue = 0;
  public double totalUnvestedValue = 0;
  public boolean isMarketPriced;

  /**
   * Both getters pass the same formatter arguments as the value getters in Grant.
   */
  public String getFormattedTotalValue() {
    return NumberFormatUtils.formatCurrency(totalValue, true, false, 2);
  }

  public String getFormattedTotalVestedValue() {
    return NumberFormatUtils.formatCurrency(totalVestedValue, true, false, 2);
  }
}
