/*
 * Fragment for the investment checkup's empty state, which builds the base fragment view and then
 * returns a zero-state view made from a checkup image and message.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.ui.zerostate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridezo.pcapandroid.core.ui.zerostate.ZeroDataFragment;

import app.resources2.DrawableIds;
import app.resources4.ResourceIds;

public class ICZeroDataFragment extends ZeroDataFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view this call returns is not used; only the view from getZeroStateView is handed
        // back to the system.
        super.onCreateView(inflater, container, savedInstanceState);
        View zeroStateView = getZeroStateView(DrawableIds.img_zero_investment_checkup, ResourceIds.zero_state_checkup_message);
        return zeroStateView;
    }
}
