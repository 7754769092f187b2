/*
 * Asset allocation screen fixed to the US stock sector style, which is set when the fragment is
 * created.
 */
package com.bridezo.pcapandroid.core.ui.invest;

import android.os.Bundle;

public class USSectorFragment extends AssetAllocationFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAllocationStyle("usStockSector");
    }
}
