/*
 * Typed request for a withdrawals summary that includes loans, sending groupId as the gaId query
 * parameter and individualId as indId.
 */
package com.bridezo.pcapandroid.core.net.request

import com.talrador.pwcore.net.PWWebRequest

class WithdrawalsSummaryWithLoansRequest(
        individualId: String,
        groupId: String
): PWWebRequest<WithdrawalsSummaryWithLoansResponse>(
        "/participant-web-services/rest/distribution/distRequestInfoWithLoans?gaId=${groupId}&indId=${individualId}",
        WithdrawalsSummaryWithLoansResponse::class.java
)
