package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import app.core.ViewUtils2;
import app.core.DrawableHelper;

import app.resources2.DrawableIds;
import com.bridezo.pcapandroid.R;

import app.helpers.Dimens;
import app.helpers.EditTextFactory;
import app.helpers.TextFormatter;
import app.helpers.BrandingHelper;
import app.helpers.ColorPalette;
import app.helpers.ResourceIds;

public class PCSpinner extends AppCompatSpinner {
    public static final int SPINNER_HEIGHT = 45;
    private PCSpinnerAdapter mAdapter;
    private List<String> mDropdownIds;

    public PCSpinner(Context context) { this(context, new ArrayList<>(), null, false); }
    public PCSpinner(Context context, List<? extends CharSequence> values) { this(context, values, null, false); }
    public PCSpinner(Context context, List<? extends CharSequence> values, @StringRes int hintRes) {
        this(context, values, TextFormatter.getString(hintRes), false);
    }
    public PCSpinner(Context context, List<? extends CharSequence> values, @StringRes int hintRes, boolean displayHint) {
        this(context, values, TextFormatter.getString(hintRes), displayHint);
    }
    /**
     * setTheme changes the given context itself, so other views inflated from that context also
     * pick up PCSpinnerStyle.
     */
    public PCSpinner(Context context, List<? extends CharSequence> values, String hint, boolean displayHint) {
        super(context);
        this.setId(View.generateViewId());
        context.setTheme(R.style.PCSpinnerStyle);
        setAdapter(context, values, hint, displayHint);
        this.setBackground(DrawableHelper.createStateDrawable(new PCSpinnerBackground(context), new ColorDrawable(Color.TRANSPARENT)));
        this.setPopupBackgroundDrawable(new ColorDrawable(ColorPalette.getBackgroundColor()));
        this.setMinimumHeight(ViewUtils2.dpToPxInt(context, SPINNER_HEIGHT));
    }

    private void setAdapter(Context context, List<? extends CharSequence> values, String hint, boolean displayHint) {
        mAdapter = new PCSpinnerAdapter(context, values, hint, this, displayHint);
        setAdapter(mAdapter);
    }

    /**
     * Returns "" when ids aren't set, the position is out of range, or the hint is showing.
     */
    public String getIdAtPosition(int position) {
        String returnVal = "";
        if (null != mDropdownIds && position >= 0 && position < mDropdownIds.size() && isSelectingValidIndex()) {
            returnVal = mDropdownIds.get(position);
        }
        return returnVal;
    }

    public List<String> getDropdownIds() {
        return mDropdownIds;
    }

    /**
     * Returns "" when there are no ids or the hint is showing.
     */
    public String getSelectedId() {
        if (null != mDropdownIds && !mDropdownIds.isEmpty() && isSelectingValidIndex()) {
            return mDropdownIds.get(getSelectedItemPosition());
        }
        return "";
    }

    /**
     * While the hint is showing, these overrides report no selection: a null item and view,
     * INVALID_POSITION, and Long.MIN_VALUE as the id.
     */
    @Override
    public Object getSelectedItem() {
        return isSelectingValidIndex() ? super.getSelectedItem() : null;
    }

    @Override
    public long getSelectedItemId() {
        return isSelectingValidIndex() ? super.getSelectedItemId() : Long.MIN_VALUE;
    }

    @Override
    public int getSelectedItemPosition() {
        return isSelectingValidIndex() ? super.getSelectedItemPosition() : AdapterView.INVALID_POSITION;
    }

    @Override
    public View getSelectedView() {
        return isSelectingValidIndex() ? super.getSelectedView() : null;
    }

    public List<? extends CharSequence> getValues() {
        return mAdapter.getListData();
    }

    /**
     * A real item counts as selected unless the adapter has a hint and is displaying it.
     */
    public boolean isSelectingValidIndex() {
        return !mAdapter.hasHint() || !mAdapter.isDisplayHint();
    }

    public void setDisplayHint(boolean displayHint) {
        mAdapter.setDisplayHint(displayHint);
    }

    @Override
    public void setSelection(int position) {
        // Captured before super.setSelection so that a change from hint to item can be detected
        // below.
        boolean hasSelection = isSelectingValidIndex();
        super.setSelection(position);

        // INVALID_POSITION (-1) switches the spinner to showing its hint. Any other position hides
        // the hint.
        boolean displayHint = position == AdapterView.INVALID_POSITION;
        setDisplayHint(displayHint);
        // we went from no valid selection to a real selection
        if (!hasSelection && !displayHint && null != getOnItemSelectedListener()) {
            getOnItemSelectedListener().onItemSelected(this, null, position, getSelectedItemId());
        }
    }

    @Override
    public void setSelection(int position, boolean animated) {
        // Unlike setSelection(int), this never calls the listener when leaving the hint.
        super.setSelection(position, animated);
        setDisplayHint(position == AdapterView.INVALID_POSITION);
    }

    public void setDropdownIds(List<String> ids) {
        mDropdownIds = ids;
    }

    @Override
    public PCSpinnerAdapter getAdapter() {
        return mAdapter;
    }

    public void setHint(String hint) {
        mAdapter.setHint(hint);
    }

    public void setValues(List<? extends CharSequence> values) {
        mAdapter.setListData(values);
    }

    /**
     * Draws the tinted brand background, then a chevron icon rotated 90 degrees near the right
     * edge.
     */
    public static class PCSpinnerBackground extends LayerDrawable {
        Drawable dropDownArrow;
        int arrowPadding;
        int textHeight;

        public PCSpinnerBackground(Context context) {
            super(new Drawable[]{DrawableHelper.applyTint(ContextCompat.getDrawable(context,
                    BrandingHelper.isClassicBrand() ?
                            DrawableIds.ic_spinner_background : DrawableIds.ic_spinner_background_empower),
                    ColorPalette.getTitleColor())});
            TextView textView = EditTextFactory.createEditText(context, 0, "");
            // "Wg" has both a tall letter and a descender, so the measured height spans the full
            // line.
            textHeight = TextFormatter.measureTextHeight("Wg", textView.getTypeface(), textView.getTextSize(), Integer.MAX_VALUE);
            dropDownArrow = DrawableHelper.applyTint(ContextCompat.getDrawable(context, ResourceIds.identity(DrawableIds.ic_chevron_right)),
                    ColorPalette.getTitleColor());
            arrowPadding = Dimens.Companion.getEdgePadding(context);
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            float drawableSize = dropDownArrow.getIntrinsicWidth();
            // Example: textHeight 40 and arrowPadding 16 give iconHeight 28 and top 23. The icon
            // is a square of its intrinsic width, placed size + 16 in from the right edge.
            float iconHeight = 0.7f * textHeight;

            float left = getBounds().width() - drawableSize - arrowPadding;
            float top = arrowPadding + iconHeight / 4;

            dropDownArrow.setBounds((int) left, (int) top, (int) (left + drawableSize), (int) (top + drawableSize));
            canvas.save();
            // Positive rotation is clockwise, turning the right-pointing chevron downward. save
            // and restore keep the rotation off anything drawn later.
            canvas.rotate(90f, left + drawableSize / 2f, top + iconHeight / 2);
            dropDownArrow.draw(canvas);
            canvas.restore();
        }
    }
}
