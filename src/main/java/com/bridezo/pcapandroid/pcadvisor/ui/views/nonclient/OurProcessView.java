package com.bridezo.pcapandroid.pcadvisor.ui.views.nonclient;

import android.content.Context;

import app.resources.ResourceIds;

/** Our process section of the non-client advisor page: its four steps, one paragraph each. */
public class OurProcessView extends NonClientTextSectionView {

    public OurProcessView(Context context) {
        super(context, new int[] {ResourceIds.advisor_non_client_our_process_1, ResourceIds.advisor_non_client_our_process_2,
                ResourceIds.advisor_non_client_our_process_3, ResourceIds.advisor_non_client_our_process_4});
    }
}
