/*
 * A cryptocurrency code with an optional current price, which can be deep-copied, formatted to six
 * decimals, or written in the form the API expects.
 */
package com.bridezo.pcapandroid.core.model;

import java.io.Serializable;

import app.core.NumberFormatUtils;

public class Cryptocurrency implements Serializable, Cloneable {

	private static final long serialVersionUID = 1353814667132392760L;

	public static final int CRYPTOCURRENCY_PRICE_PRECISION = 6;
	public static final int CRYPTOCURRENCY_QUANTITY_PRECISION = 8;
	public static final String CRYPTOCURRENCY_POSTFIX = "COIN";

	public String currency;
	public Double currentPrice;

	public Cryptocurrency() {
		this.currency = "";
		this.currentPrice = null;
	}

	@Override
	public Object clone() {
		Cryptocurrency clonedObject = new Cryptocurrency();
		if (this.currency != null) {
			// The clone gets its own String and Double, and a null price stays null.
			clonedObject.currency = new String(this.currency);
		}
		if (this.currentPrice != null) {
			clonedObject.currentPrice = new Double(this.currentPrice.doubleValue());
		}
		return clonedObject;
	}

	public String getFormattedPrice(boolean compact, boolean roundToWholeNumber) {
		String formattedPrice = "";
		if (this.currentPrice != null) {
			// A null price yields an empty string rather than a formatted zero.
			formattedPrice = NumberFormatUtils.formatCurrency(this.currentPrice, compact, false, roundToWholeNumber, Cryptocurrency.CRYPTOCURRENCY_PRICE_PRECISION);
		}
		return formattedPrice;
	}

	public String getAPIFormattedParam() {
		// For example, currency XYZ becomes XYZ.COIN.
		return this.currency + "." + Cryptocurrency.CRYPTOCURRENCY_POSTFIX;
	}
}
