/*
 * A card container that builds one MilestoneContentView with the given loader delegate at
 * construction and exposes it, so callers set milestone data and actions through getContentView().
 */
package com.bridezo.pcapandroid.ui.financialroadmap;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.bridezo.pcapandroid.core.ui.widget.LoaderDelegate;

public class MilestoneCardView extends CardView {
    private MilestoneContentView contentView;

    public MilestoneCardView(@NonNull Context context, @Nullable LoaderDelegate loaderDelegate) {
        super(context);

        contentView = new MilestoneContentView(context, loaderDelegate);
        addView(contentView);
    }

    public MilestoneContentView getContentView() {
        return contentView;
    }
}
