package com.bridezo.pcapandroid.core.ui.chart.treemap;

import com.bridezo.pcapandroid.core.model.Holding;

/**
 * A treemap node whose size is related to the value of its holding.
 */
public class AssetAllocationTreeMapNode {
    public Holding holding;   // The holding this node represents.
    /**
     * Position in the data list, also used as the child view index.
     */
    public int index;  // Index 0-n of this holding.

    public AssetAllocationTreeMapNode(Holding value, int index) {
        this.holding = value;
        this.index = index;
    }
}
