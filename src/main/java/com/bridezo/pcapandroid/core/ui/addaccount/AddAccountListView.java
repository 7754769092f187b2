/*
 * Provides the grid for the add-account list, which switches between a two-column grid and a
 * single-column list, plus a nested empty-state view with a bold title and three bulleted hint
 * lines. Every constructor runs initialize, which ends in setGridMode(true), so the view starts as
 * a grid. In single-column mode, onMeasure lets GridView measure first and then re-measures by
 * building and measuring each adapter item itself, so the height follows the content. In grid mode
 * it is measured against a very large AT_MOST height instead. setGridMode also passes the mode to
 * the adapter when it is the fragment's AddAccountListAdapter.
 */
package com.bridezo.pcapandroid.core.ui.addaccount;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.style.BulletSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.resources.ResourceIds;

import app.helpers.BrandingHelper;
import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.ViewHelper;

public class AddAccountListView extends GridView
{
    public AddAccountListEmptyView emptyView;

    /**
     * Its id is set to android.R.id.empty, the framework's standard id for a list's empty view.
     */
    public static class AddAccountListEmptyView extends LinearLayout {
        public AddAccountListEmptyView(Context context) {
            super(context);

            ViewHelper.setDefaultBackground(this);
            setId(android.R.id.empty);

            Resources resources = context.getResources();
            int padding = Dimens.Companion.getPadding(context);
            setPadding(padding, padding, padding, padding);

            setOrientation(LinearLayout.VERTICAL);

            DefaultTextView tv0 = new DefaultTextView(context);
            tv0.setListLabelTextSize();
            tv0.setPadding(0, 0, 0, padding);
            tv0.setBold(true);
            tv0.setText(TextFormatter.resolveStringRes(ResourceIds.addaccount_empty_search_message0));
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            addView(tv0, llp);

            DefaultTextView tv1 = new DefaultTextView(context);
            tv1.setListLabelTextSize();
            tv1.setPadding(0, 0, 0, padding);
            // resources.getText returns the styled text for the resolved resource id, and it is
            // wrapped in a Spannable so the bullet span can be attached to it.
            Spannable spannable = Spannable.Factory.getInstance().newSpannable(resources.getText(TextFormatter.resolveStringRes(ResourceIds.addaccount_empty_search_message1)));
            // The bullet spans the whole text with a gap of padding. INCLUSIVE_INCLUSIVE means text
            // inserted at either end also falls under the bullet.
            spannable.setSpan(new BulletSpan(padding, BrandingHelper.getAccentColorRes()), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tv1.setText(spannable);
            llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            addView(tv1, llp);

            // tv2 and tv3 repeat tv1's bulleted pattern, each with its own message resource.
            DefaultTextView tv2 = new DefaultTextView(context);
            tv2.setListLabelTextSize();
            tv2.setPadding(0, 0, 0, padding);
            spannable = Spannable.Factory.getInstance().newSpannable(resources.getText(TextFormatter.resolveStringRes(ResourceIds.addaccount_empty_search_message2)));
            spannable.setSpan(new BulletSpan(padding, BrandingHelper.getAccentColorRes()), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tv2.setText(spannable);
            llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            addView(tv2, llp);

            DefaultTextView tv3 = new DefaultTextView(context);
            tv3.setListLabelTextSize();
            tv3.setPadding(0, 0, 0, padding);
            spannable = Spannable.Factory.getInstance().newSpannable(resources.getText(TextFormatter.resolveStringRes(ResourceIds.addaccount_empty_search_message3)));
            spannable.setSpan(new BulletSpan(padding, BrandingHelper.getAccentColorRes()), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tv3.setText(spannable);
            llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            addView(tv3, llp);
        }
    }

    public AddAccountListView(Context context) {
        super(context);
        initialize(context);
    }

    /**
     * Public, so it can be run again; each call resets the id to android.R.id.list and forces grid
     * mode back on.
     */
    public void initialize(Context context) {
        setId(android.R.id.list);
        setDrawSelectorOnTop(true);
        // The white cache color hint and the persisted drawing caches are set only here;
        // setGridMode does not change them.
        setCacheColorHint(Color.WHITE);
        setPersistentDrawingCache(PERSISTENT_ALL_CACHES);
        setGridMode(true);
        ViewHelper.setDefaultBackground(this);
    }

    @Override
    public void layoutChildren()
    {
        // Any Exception thrown while laying out children is caught and not rethrown, so this call
        // always returns normally.
        try {
            super.layoutChildren();
        } catch(Exception e) {
            String message = "layoutChildren: " + e.toString();
            Throwable t = e.getCause();
        }
    }

    /**
     * Re-measures every adapter item in turn and sums their heights. getView is called with a null
     * convertView and a null parent, so each item view is built fresh just for measuring. Each
     * child gets an exact width equal to the available width and an unspecified height, limited
     * only by its own layout params. Every item adds one vertical spacing, the last one included;
     * for example, three items of 100px with 16px spacing sum to 348px before padding.
     */
    public void measureSingleColumn(int widthMeasureSpec, int heightMeasureSpec )
    {
        // The branches below act on the mode of the height spec.
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        int widthAllowance = MeasureSpec.getSize(widthMeasureSpec);
        int totalMeasuredHeight = 0;
        int combinedChildState = 0;

        // Requires an adapter to be set; the item count is read again on every pass of the loop.
        for( int childIndex = 0; childIndex < getAdapter().getCount(); childIndex++ )
        {
            View child = getAdapter().getView(childIndex, null, null);
            // fall back to default layout params to prevent an NPE
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = (LayoutParams) generateDefaultLayoutParams();
                child.setLayoutParams(layoutParams);
            }

            int height = MeasureSpec.getSize(heightMeasureSpec);
            int unspecifiedHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED);
            int childHeightSpec = getChildMeasureSpec(unspecifiedHeightSpec, 0, layoutParams.height);

            int exactWidthSpec = MeasureSpec.makeMeasureSpec(widthAllowance, MeasureSpec.EXACTLY);
            int childWidthSpec = getChildMeasureSpec( exactWidthSpec, 0, layoutParams.width);
            child.measure(childWidthSpec, childHeightSpec);
            //measuring the LinearLayout with width specification equal to available width and UNSPECIFIED for height.
            int childHeight = child.getMeasuredHeight();
            combinedChildState = combineMeasuredStates(combinedChildState, child.getMeasuredState());
            totalMeasuredHeight = totalMeasuredHeight + childHeight + getVerticalSpacing();
        }
        // UNSPECIFIED means the parent sets no limit, so the height becomes content plus padding
        // plus room for a fading edge at top and bottom. Example: 348px of content, 16px padding
        // on each side and a 10px fade length give 348 + 32 + 20 = 400px.
        if( heightMode == MeasureSpec.UNSPECIFIED ) {
            totalMeasuredHeight += getPaddingTop() + getPaddingBottom();
            measuredHeight = totalMeasuredHeight + getVerticalFadingEdgeLength() * 2;
        }
        // AT_MOST uses content plus padding only when that is smaller than the offered size;
        // otherwise the offered size stays. For EXACTLY neither branch runs, and the spec size is
        // kept as it is.
        if( heightMode == MeasureSpec.AT_MOST ) {
            totalMeasuredHeight = totalMeasuredHeight + getPaddingTop() + getPaddingBottom(); // we add padding since our ListView alone, does not contain it
            if( totalMeasuredHeight < measuredHeight ) {
                measuredHeight = totalMeasuredHeight;
            }
        }

        // The width is always the full allowance from the width spec, whatever the children
        // measured.
        setMeasuredDimension(widthAllowance, measuredHeight);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With more than one column, the height limit is replaced by AT_MOST 1000000, far beyond
        // any screen, so the parent's height does not cap the grid. The single-column path instead
        // lets measureSingleColumn set the final size over the one super just set.
        if (getNumColumns()>1) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(1000000, MeasureSpec.AT_MOST));
        }
        else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            measureSingleColumn(widthMeasureSpec, heightMeasureSpec);

        }
    }

    public void setGridMode(boolean grid)
    {
        Context context = getContext();
        int spacing = Dimens.Companion.getSpacing(context);
        // Grid mode gives 2 columns with spacing between items and at the sides. List mode gives 1
        // column with no side padding or spacing, and keeps spacing as the top and bottom padding.
        int gridSpacing = (grid ? spacing : 0);

        // Example with a spacing of 16: grid mode gives 2 columns, 16px horizontal and vertical
        // spacing and 16px padding on every side. List mode gives 1 column, 0 spacing and padding
        // of 0, 16, 0, 16.
        setNumColumns((grid?2:1));
        setHorizontalSpacing(gridSpacing);
        setVerticalSpacing(gridSpacing);
        setPadding(gridSpacing, spacing, gridSpacing, spacing);
        // Only an adapter of the fragment's AddAccountListAdapter type is told the mode; any other
        // adapter is left alone.
        if (getAdapter() instanceof AddAccountListFragment.AddAccountListAdapter) {
            ((AddAccountListFragment.AddAccountListAdapter) getAdapter()).setGridMode(grid);
        }

        // Changing the column count and padding needs a new measure pass, and the single-column
        // path resizes its height in that pass.
        requestLayout();
    }

    public AddAccountListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public AddAccountListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }
}
