/*
 * Builds a horizontal row with two halves of equal width. The left half is a column with a rate
 * view above a bold "no minimum balance" line, and the right half is a fixed piggy-bank icon. The
 * left column stays hidden, so only the icon shows, until setMarketingNumbers receives a non-null
 * value. That call writes the trimmed rate into the rate view and reveals the column.
 */
package com.bridezo.pcapandroid.pwcash.ui.enrollment;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.bridezo.pcapandroid.core.model.PCBMarketingNumbers;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.core.ViewUtils2;

import app.resource.drawable.DrawableIds;
import app.resource.drawable.StringResources;

import app.helpers.Dimens;
import app.helpers.ResourceIds;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;

public class PCBSplashResourceView extends LinearLayout {
    private PCBAPYView apyView;
    private LinearLayout leftView;

    public PCBSplashResourceView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        int spacing = Dimens.Companion.getSpacing(context);
        // Zero width with weight 1 makes the left column share the row width with the icon, which
        // uses the same kind of params.
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        layoutParams.leftMargin = spacing;
        layoutParams.rightMargin = spacing;

        leftView = new LinearLayout(context);
        leftView.setOrientation(LinearLayout.VERTICAL);

        apyView = new PCBAPYView(context);
        leftView.addView(apyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        DefaultTextView feeView = new DefaultTextView(context);
        feeView.setTextSize(ViewUtils2.scaleFont(context, 15.0f));
        feeView.setBold(true);
        feeView.setTextColor(ThemeColors.getIconColor());
        feeView.setText(TextFormatter.resolveStringRes(StringResources.no_minimum_balance_required));
        leftView.addView(feeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        addView(leftView, layoutParams);
        // The column starts GONE so nothing half-filled shows before marketing numbers arrive.
        leftView.setVisibility(GONE);

        // Configure image view
        LayoutParams iconLayoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        ImageView iconImageView = new ImageView(context);
        iconImageView.setLayoutParams(iconLayoutParams);
        iconImageView.setImageDrawable(ContextCompat.getDrawable(context,
                ResourceIds.identity(DrawableIds.ic_pcb_splash_piggy)));
        addView(iconImageView, iconLayoutParams);
    }

    /**
     * A null argument changes nothing, so the column stays hidden and any earlier value stays.
     */
    public void setMarketingNumbers(PCBMarketingNumbers marketingNumber) {
        if (marketingNumber != null) {
            String apyFormatted = marketingNumber.apy.formatted;
            // Drops the last character of the formatted rate; for example "4.50%" becomes "4.50"
            // before it reaches the rate view.
            String trimmedApy = apyFormatted.substring(0, apyFormatted.length()-1);
            apyView.setValue(trimmedApy);
            leftView.setVisibility(VISIBLE);
        }
    }
}
