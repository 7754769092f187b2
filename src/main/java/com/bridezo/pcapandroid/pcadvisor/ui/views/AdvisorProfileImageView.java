/*
 * Shows the advisor photo, at least 120 dp in each direction. The image is scaled to fit and
 * pinned to the start corner.
 */
package com.bridezo.pcapandroid.pcadvisor.ui.views;

import android.content.Context;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import app.core.ViewUtils2;

public class AdvisorProfileImageView extends AppCompatImageView {
    public AdvisorProfileImageView(Context context) {
        super(context);
        setScaleType(ImageView.ScaleType.FIT_START);
        setMinimumHeight(ViewUtils2.dpToPxInt(getContext(), 120));
        setMinimumWidth(ViewUtils2.dpToPxInt(getContext(), 120));
    }
}
