/*
 * Maps four fixed list positions for the W-9 prompts: 0 to the first item, 1 to the header view, 2
 * to the footer view and 3 to the last item. Positions 1 and 2 cannot be selected.
 */
package com.bridezo.pcapandroid.pwcash.ui.enrollment;

import android.content.Context;

public class PCBEnrollmentIRSW9ListAdapter extends PCBEnrollmentListAdapter {

    public PCBEnrollmentIRSW9ListAdapter(Context context) {
        super(context);
    }

    @Override
    public boolean isEnabled(int position) {
        // disable selection of header and footer
        return position != 1 && position != 2;
    }

    @Override
    public Object getItem(int position) {
        // A null header falls through to case 2, so position 1 returns the footer, or the last
        // item when both views are null; positions above 3 return null.
        switch (position) {
            case 0:
                return items.get(position);
            case 3:
                return items.get(items.size()-1);
            case 1:
                if (headerView != null) {
                    return headerView;
                }
            case 2:
                if (footerView != null) {
                    return footerView;
                }
                return items.get(items.size()-1);
            default:
                return null;
        }
    }
}
