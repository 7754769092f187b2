/*
 * Web response entity carrying a single transfer in spData. It also defines string constants for
 * the consent, instructions, mode and contribution-year names, plus the one-time and recurring
 * mode values.
 */
package com.bridezo.pcapandroid.pctransfer.net.entity;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pctransfer.model.Transfer;

public class TransferEntity extends BaseWebEntity {
    public static final String IS_CONSENTED = "isConsented";
    public static final String INSTRUCTIONS = "instructions";
    public static final String MODE = "mode";
    public static final String MODE_ONE_TIME = "ONE_TIME";
    public static final String MODE_RECURRING = "RECURRING";
    public static final String CONTRIBUTION_YEAR = "contributionYear";

    private static final long serialVersionUID = 4816389537439496388L;

    public Transfer spData;
}
