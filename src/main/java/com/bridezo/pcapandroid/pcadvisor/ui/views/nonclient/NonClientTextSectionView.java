/*
 * Subclasses pass an array of string resource ids. The constructor builds one padded vertical
 * layout, adds it through WeightedLayout's addViewToLayout, and fills it with one styled text view
 * per id, with the text resolved through TextFormatter.
 */
package com.bridezo.pcapandroid.pcadvisor.ui.views.nonclient;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.widget.WeightedLayout;

import app.core.DeviceUtils;
import app.helpers.TextFormatter;
import app.helpers.TextStyles;
import app.helpers.ViewHelper;

/**
 * A section of the non-client advisor page made of paragraphs, laid out with the same weights and
 * padding as OurFeesView so the sections line up.
 */
class NonClientTextSectionView extends WeightedLayout {

    NonClientTextSectionView(Context context, int[] paragraphs) {
        super(context);
        int padding = ViewHelper.getPaddingSize(context);
        ViewHelper.setDefaultBackground(this);

        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setBackgroundColor(Color.TRANSPARENT);
        mainLayout.setPadding(padding, padding, padding, padding);
        // Tablets get the 4, 3, 4, 3 weights, while phones use none.
        if (DeviceUtils.isTablet(context)) {
            setWeights(4, 3, 4, 3);
        } else {
            setNoWeights();
        }
        // The layout is added before it is filled; the paragraphs go into mainLayout, not into
        // this view directly.
        addViewToLayout(mainLayout);

        for (int paragraph : paragraphs) {
            DefaultTextView text = new DefaultTextView(context);
            TextStyles.styleBodyAccent(text);
            text.setDefaultTextColor();
            // Paragraphs have no top padding: each one's bottom padding spaces it from the next,
            // and mainLayout's own padding gives the top edge.
            text.setPadding(padding, 0, padding, padding);
            text.setText(TextFormatter.getString(paragraph));
            mainLayout.addView(text, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }
}
