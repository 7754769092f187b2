/*
 * Account group header that shows the product type's name beside a total.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;

import com.bridezo.pcapandroid.core.model.ProductType;

import app.helpers.AppLauncher;

public class PCAccountHeaderListItem extends PCSectionHeaderListItem {
    boolean collapsed;

    public PCAccountHeaderListItem(Context context) {
        super(context);
    }

    public void setData(ProductType productType, String total) {
        this.setData(productType.toString(), total);

        // Outside the main build, both setLabelStyle flags are turned on.
        if(!AppLauncher.isMainBuild()) {
            setLabelStyle(true, true);
        }
    }

}
