/*
 * Serializable holder for one source asset id string.
 */
package com.bridezo.pcapandroid.model;

import java.io.Serializable;

public class HoldingSourceAssetId implements Serializable {
    private static final long serialVersionUID = 1051063878473058366L;

    public String sourceAssetId;
}
