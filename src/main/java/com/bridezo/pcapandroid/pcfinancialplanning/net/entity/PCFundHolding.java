/*
 * Serializable pair of fund-holding item lists, recommended and current, used as the fund
 * allocation of PCInvestmentStrategy.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.net.entity;

import java.io.Serializable;
import java.util.List;

public class PCFundHolding  implements Serializable {

    private static final long serialVersionUID = 1296162161526496943L;
    public List<PCFundHoldingItem> recommended;
    public List<PCFundHoldingItem> current;

}
