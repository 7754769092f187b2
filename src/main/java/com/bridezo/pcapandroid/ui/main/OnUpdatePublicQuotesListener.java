/*
 * Callback that receives one refresh of public market data: a timestamp, a portfolio percent,
 * quotes keyed by ticker, and gainer and loser lists.
 */
package com.bridezo.pcapandroid.ui.main;

import com.bridezo.pcapandroid.model.Quote;

import java.util.HashMap;
import java.util.List;

public interface OnUpdatePublicQuotesListener {
    void onUpdatePublicQuotes(long date, double portfolioPercent, HashMap<String, Quote> quotes, List<Quote> gainers, List<Quote> losers);
}
