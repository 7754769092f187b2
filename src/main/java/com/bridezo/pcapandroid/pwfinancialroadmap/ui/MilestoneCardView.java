/*
 * Wraps a MilestoneContentView, built from the given context and loader delegate, in a card.
 * Callers reach the content through getContentView and fill it directly.
 */
package com.bridezo.pcapandroid.pwfinancialroadmap.ui;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.bridezo.pcapandroid.core.ui.widget.LoaderDelegate;

public class MilestoneCardView extends CardView {

    private MilestoneContentView contentView;

    public MilestoneCardView(@NonNull Context context, @Nullable LoaderDelegate delegate) {
        super(context);
        contentView = new MilestoneContentView(context, delegate);
        addView(contentView);
    }

    public MilestoneContentView getContentView() {
        return contentView;
    }

}
