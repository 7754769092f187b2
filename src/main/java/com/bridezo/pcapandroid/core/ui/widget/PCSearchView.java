/*
 * A SearchView that tints everything it draws through a hardware-layer paint and shows or hides
 * the keyboard as its query field gains or loses focus. Under the classic brand it starts with no
 * background, switches to a thin outlined background on focus and clears it again in onClose. The
 * constructor registers the view as its own focus and close listener, and onClose forwards to the
 * single optional listener stored by addOnCloseListener. setIconified passes a call through only
 * when it would change the current state.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.ui.drawables.RectDrawable;

import app.core.ViewUtils2;

import app.helpers.BrandingHelper;
import app.helpers.ViewTags;
import app.helpers.ColorPalette;

/**
 * Overridden version of SearchView that has custom styling.
 */
public class PCSearchView extends SearchView implements View.OnFocusChangeListener, SearchView.OnCloseListener {

    // An optional listener used when onClose() is called
    private OnCloseListener onCloseListener;

    // Used instead of the default search view background
    private final Drawable expandedBackground;


    public PCSearchView(Context context) {
        super(context);
        // Registering itself here is what lets onFocusChange drive the keyboard and the expanded
        // background.
        setOnQueryTextFocusChangeListener(this);
        Paint iconPaint = new Paint();
        // The color filter on the layer paint tints the whole view, icons included, with the
        // subtitle color; setColorGrey later replaces this paint.
        iconPaint.setColorFilter(new PorterDuffColorFilter(ColorPalette.getSubtitleColor(), PorterDuff.Mode.SRC_ATOP));
        setLayerType(View.LAYER_TYPE_HARDWARE, iconPaint);
        ViewTags.setTag(getClass().getSimpleName(), this);
        // The field is final, so both branches assign it; outside the classic brand it stays null
        // and is never applied, because onFocusChange checks the brand again.
        if (BrandingHelper.isClassicBrand()) {
            expandedBackground = createExpandedBackground();
            styleSearchView();
            // The view starts with no background; the outline appears only once the query field
            // gains focus.
            setBackground(null);
        } else {
            expandedBackground = null;
        }
        // This view takes its own close-listener slot, so other code hooks closing through
        // addOnCloseListener, which onClose forwards to.
        setOnCloseListener(this);
    }

    @NonNull
    private Drawable createExpandedBackground() {
        // A 1dp stroke converted to pixels gives a transparent rectangle with a gray border.
        int strokeWidth = ViewUtils2.dpToPxInt(getContext(), 1);
        return new RectDrawable(Color.TRANSPARENT, ColorPalette.colorGrayPrimary, strokeWidth);
    }

    private void styleSearchView() {
        // The search plate is reached by child index rather than by id; every step checks the
        // child count or type, so a differently shaped hierarchy is left with its default styling.
        ViewGroup parent = (ViewGroup) getRootView();
        ViewGroup searchContainer = (ViewGroup) (parent).getChildAt(0);
        if (searchContainer.getChildCount() > 2) {
            View searchPlateContainer = searchContainer.getChildAt(2);
            if (searchPlateContainer instanceof LinearLayout) {
                LinearLayout searchPlate = (LinearLayout) searchPlateContainer;
                // Negative margins of -4dp on both sides widen the plate past its container's
                // edges.
                int searchIconMargin = ViewUtils2.dpToPxInt(getContext(), -4);
                if (searchPlate.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) searchPlate.getLayoutParams()).leftMargin = searchIconMargin;
                    ((LinearLayout.LayoutParams) searchPlate.getLayoutParams()).rightMargin = searchIconMargin;
                }
                if (searchPlate.getChildCount() > 1) {
                    View textContainer = searchPlate.getChildAt(1);
                    if (null != textContainer) {
                        // Clearing the text container's own background leaves the outer outline as
                        // the only frame.
                        textContainer.setBackground(null);
                    }
                }
            }
        }
    }

    @Override
    public boolean onClose() {
        if (BrandingHelper.isClassicBrand()) {
            // This undoes the outline that onFocusChange set when focus arrived.
            setBackground(null);
        }
        if (null != onCloseListener) {
            // The listener's result is returned to SearchView, which uses it to decide whether to
            // run its default close handling; false keeps that handling.
            return onCloseListener.onClose();
        }
        return false;
    }

    @Override
    public void onFocusChange(View view, boolean queryTextFocused) {
        if (queryTextFocused) {
            if (BrandingHelper.isClassicBrand()) {
                setBackground(expandedBackground);
            }
            ViewUtils2.showKeyboard(getContext(), this);
        } else {
            ViewUtils2.hideKeyboardFromView(getContext(), this);
        }
    }

    public void setColorGrey() {
        Paint iconPaint = new Paint();
        // A white filter replaces the subtitle-color paint set in the constructor.
        iconPaint.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
        setLayerType(View.LAYER_TYPE_HARDWARE, iconPaint);

    }

    @Override
    public void setIconified(boolean iconify) {
        // super runs only on a real state change, so a repeated call with the current value skips
        // SearchView's expand or collapse handling.
        if (iconify) {
            if (!isIconified()) {
                super.setIconified(iconify);
            }
        } else {
            if (isIconified()) {
                super.setIconified(iconify);
            }
        }
    }

    // Registers an onClose listener for this view.
    public void addOnCloseListener(@Nullable OnCloseListener listener) {
        // Only one listener is held: a new call replaces the previous one, and null removes it.
        this.onCloseListener = listener;
    }
}
