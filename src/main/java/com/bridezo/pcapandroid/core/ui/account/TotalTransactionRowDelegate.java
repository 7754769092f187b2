/*
 * Callback through which an implementer receives a total transaction amount.
 */
package com.bridezo.pcapandroid.core.ui.account;

public interface TotalTransactionRowDelegate
{
	public void setTotalTransactionAmount(double totalTransactionAmount);
}
