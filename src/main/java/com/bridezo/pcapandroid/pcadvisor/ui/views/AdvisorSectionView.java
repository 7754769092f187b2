/*
 * Builds a section header row on a plain surface: a toggle-styled caption takes the spare width,
 * and a chevron at the end starts pointing up. On tablets the row is added with weights 4, 3, 4,
 * 3; on phones it is added without weights. Both views are public fields, so callers can set the
 * caption text and change the chevron direction.
 */
package com.bridezo.pcapandroid.pcadvisor.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.helpers.Dimens;
import app.core.DeviceUtils;
import app.helpers.TextStyles;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.widget.ChevronView;
import com.bridezo.pcapandroid.core.ui.widget.WeightedLayout;

public class AdvisorSectionView extends WeightedLayout {
    public DefaultTextView headerTextView;
    public ChevronView toggleView;
    public LinearLayout textLayout;

    public AdvisorSectionView(Context context) {
        super(context);
        int margin = Dimens.Companion.getDoubleUnit(context);

        setBackgroundColor(ThemeColors.getPlainSurface());

        textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.HORIZONTAL);
        textLayout.setId(ViewHelper.generateId());
        textLayout.setBackgroundColor(Color.TRANSPARENT);
        // The weights are chosen before addViewToLayout, so the row is added under the tablet or
        // phone setting picked here.
        if (DeviceUtils.isTablet(context)) {
            setWeights(4, 3, 4, 3);
        } else {
            setNoWeights();
        }
        addViewToLayout(textLayout);

        headerTextView = new DefaultTextView(context);
        headerTextView.setId(ViewHelper.generateId());
        TextStyles.styleBodyToggle(headerTextView, true);
        // The double-unit padding on every side of both the header and the chevron sets the row's
        // height and its gaps.
        headerTextView.setPadding(margin, margin, margin, margin);
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Wrap width with weight 1 lets the header take all the width the chevron leaves, which
        // pushes the chevron to the row's end.
        headerParams.weight = 1;
        textLayout.addView(headerTextView, headerParams);

        toggleView = new ChevronView(context);
        toggleView.setPadding(margin, margin, margin, margin);
        toggleView.setDirection(ChevronView.Direction.UP);
        LinearLayout.LayoutParams toggleViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The chevron is centred vertically, so it stays level with the header even when the
        // header wraps to several lines.
        toggleViewParams.gravity = Gravity.CENTER_VERTICAL;
        textLayout.addView(toggleView, toggleViewParams);
    }
}
