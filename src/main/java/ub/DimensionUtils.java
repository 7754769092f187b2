package ub;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.DimenRes;

import app.core.ViewUtils2;
import app.helpers.Dimens;
import app.helpers.ViewHelper;

/**
 * The sizes of {@link ViewUtils2} and {@link Dimens} under the name that their callers import:
 * spacing is one unit, padding and margins two, large sizes three, small ones half a unit.
 */
public final class DimensionUtils extends ViewUtils2 {

    public static int getPixelSize(Context context, @DimenRes int resourceId) {
        return getDimensionPixels(context, resourceId);
    }

    public static int getDimension(Context context, @DimenRes int resourceId) {
        return getDimensionPixels(context, resourceId);
    }

    public static int getDimensionPixelSize(Context context, @DimenRes int resourceId) {
        return getDimensionPixels(context, resourceId);
    }

    public static int getScaledPixelSize(Context context, @DimenRes int resourceId) {
        return getDimensionPixels(context, resourceId);
    }

    // A text size in sp, in pixels.
    public static int getScaledTextSize(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static int smallSpacing(Context context) {
        return Dimens.Companion.getHalfUnit(context);
    }

    public static int getTopSpacing(Context context) {
        return Dimens.Companion.getBaseUnit(context);
    }

    public static int getStandardSpacing(Context context) {
        return Dimens.Companion.getBaseUnit(context);
    }

    public static int getItemSpacing(Context context) {
        return Dimens.Companion.getBaseUnit(context);
    }

    public static int getSectionSpacing(Context context) {
        return Dimens.Companion.getBaseUnit(context);
    }

    public static int getVerticalSpacing(Context context) {
        return Dimens.Companion.getBaseUnit(context);
    }

    public static int getDefaultPadding(Context context) {
        return Dimens.Companion.getDoubleUnit(context);
    }

    public static int getDefaultMargin(Context context) {
        return Dimens.Companion.getDoubleUnit(context);
    }

    public static int getButtonMargin(Context context) {
        return Dimens.Companion.getDoubleUnit(context);
    }

    public static int getContentPadding(Context context) {
        return Dimens.Companion.getDoubleUnit(context);
    }

    public static int getOuterPadding(Context context) {
        return Dimens.Companion.getDoubleUnit(context);
    }

    public static int getHeaderPadding(Context context) {
        return Dimens.Companion.getDoubleUnit(context);
    }

    public static int getSectionTopPadding(Context context) {
        return Dimens.Companion.getDoubleUnit(context);
    }

    public static int bottomPadding(Context context) {
        return Dimens.Companion.getDoubleUnit(context);
    }

    public static int largeSpacing(Context context) {
        return Dimens.Companion.getTripleUnit(context);
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    public static int getNavBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    // A size of the system's own resources, or 0 where the system has none of that name.
    private static int getSystemDimension(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static void hideKeyboard(Context context, View view) {
        hideKeyboardFromView(context, view);
    }

    public static void hideKeyboardFor(Activity activity) {
        hideKeyboard(activity);
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    // Lets the view take its parent's whole width.
    public static void fillWidth(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(params);
    }

    // Keeps the content at the default share of a wide screen's width.
    public static void adjustLayout(View view) {
        ViewHelper.bindDefaultWidth(view, 0.8f);
    }

    // The view inside a new full-width frame, which takes over its place in a layout.
    public static FrameLayout wrapInContainer(View view) {
        FrameLayout container = new FrameLayout(view.getContext());
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(view);
        return container;
    }

    public static View addSpacer(ViewGroup root) {
        return ViewHelper.addDefaultDivider(root);
    }

    public static View addDivider(ViewGroup root) {
        return ViewHelper.addDefaultDivider(root);
    }

    public static View addDividerView(ViewGroup root) {
        return ViewHelper.addDefaultDivider(root);
    }

    // An empty row of the default padding's height.
    public static View addSeparatorView(ViewGroup root) {
        View space = new View(root.getContext());
        root.addView(space, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getDefaultPadding(root.getContext())));
        return space;
    }
}
