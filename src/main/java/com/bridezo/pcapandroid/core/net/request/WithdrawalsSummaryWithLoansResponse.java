/*
 * Response holding a summary list of withdrawal entries, with no logic of its own.
 */
package com.bridezo.pcapandroid.core.net.request;

import java.util.List;

public class WithdrawalsSummaryWithLoansResponse {

    public List<Withdrawal> summaryInfo;
}
