package ub;

import android.view.View;

import app.helpers.Dimens;

/**
 * The margins and paddings of {@link Dimens} for a view's own context, under the name that their
 * callers import.
 */
public final class DimensionUtils2 {
    private DimensionUtils2() {
    }

    public static int defaultMargin(View view) {
        return Dimens.Companion.getDoubleUnit(view.getContext());
    }

    public static int getPadding(View view) {
        return Dimens.Companion.getDoubleUnit(view.getContext());
    }
}
