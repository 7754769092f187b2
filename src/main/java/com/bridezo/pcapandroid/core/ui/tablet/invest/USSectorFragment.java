/*
 * Asset allocation screen set to the usStockSector allocation style when it is created.
 */
package com.bridezo.pcapandroid.core.ui.tablet.invest;

import android.os.Bundle;

public class USSectorFragment extends AssetAllocationFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setAllocationStyle("usStockSector");
    }
}
