/*
 * Builds one row of a three-column table (a title and two values) on a bordered rectangle
 * background. Each visible text view copies all four edges of an invisible "ghost" twin, so the
 * ghost's text, not the visible text, sets the column's width and height. The constructor chains
 * the ghosts left to right using placeholder text. setGhostData swaps in the widest expected
 * strings and re-anchors each ghost by its alignment. The setData overloads change only the
 * visible views and the border colour. Rows given the same ghost text and styling therefore get
 * matching column widths and line up.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.drawables.RectDrawable;

import app.resources.ResourceIds;

import app.core.ViewUtils2;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.ViewHelper;
import app.helpers.ThemeColors;

public class RecommendationTargetAllocationListItem extends RelativeLayout {

    /**
     * Kept as a field so setData can recolour the border after construction.
     */
    private RectDrawable backgroundDrawable;

    private DefaultTextView titleTextViewGhost;
    protected DefaultTextView titleTextView;
    private DefaultTextView value0TextViewGhost;
    protected DefaultTextView value0TextView;
    private DefaultTextView value1TextViewGhost;
    protected DefaultTextView value1TextView;


    public RecommendationTargetAllocationListItem(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);

        // Horizontal padding is the full value and vertical padding is half of it, so a padding of
        // 16 px gives 16 px at the sides and 8 px above and below.
        int padding = Dimens.companion.getPadding(context);
        int smallerPadding = padding / 2;

        // Both colours start as the subtle tint, and the last argument is 1 dp converted to
        // pixels; setData later replaces the stroke colour.
        backgroundDrawable = new RectDrawable(0.0F, ThemeColors.getSubtleTint(), ThemeColors.getSubtleTint(), ViewUtils2.dpToPxInt(context, 1));
        setBackgroundDrawable(backgroundDrawable);

        // Invisible "ghost" views size the columns; the visible views align to their bounds.
        titleTextViewGhost = new DefaultTextView(context);
        titleTextViewGhost.setId(ViewHelper.generateId());
        // A ghost needs the same padding, text size and boldness as its visible twin, or the width
        // it measures will not fit the visible text.
        titleTextViewGhost.setPadding(padding, smallerPadding, padding, smallerPadding);
        titleTextViewGhost.setLabelTextSize();
        titleTextViewGhost.setBold(true);
        // This placeholder sizes the title column until setGhostData supplies the real widest
        // name.
        titleTextViewGhost.setText(TextFormatter.resolveStringRes(ResourceIds.asset_allocation));
        // INVISIBLE still measures and lays out the view, so the visible twin has bounds to copy;
        // GONE would leave it nothing to align to.
        titleTextViewGhost.setVisibility(View.INVISIBLE);
        LayoutParams titleTextViewGhostLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleTextViewGhostLayoutParams.addRule(ALIGN_PARENT_LEFT);
        titleTextViewGhostLayoutParams.alignWithParent = true;
        titleTextViewGhost.setLayoutParams(titleTextViewGhostLayoutParams);
        addView(titleTextViewGhost);

        titleTextView = new DefaultTextView(context);
        titleTextView.setId(ViewHelper.generateId());
        titleTextView.setPadding(padding, smallerPadding, padding, smallerPadding);
        titleTextView.setLabelTextSize();
        titleTextView.setBold(true);
        LayoutParams titleTextViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Pinning left, right, top and bottom to the ghost fixes this view's size to the ghost's
        // size. Text wider than the ghost's gets no extra room.
        titleTextViewLayoutParams.addRule(ALIGN_LEFT, titleTextViewGhost.getId());
        titleTextViewLayoutParams.addRule(ALIGN_RIGHT, titleTextViewGhost.getId());
        titleTextViewLayoutParams.addRule(ALIGN_TOP, titleTextViewGhost.getId());
        titleTextViewLayoutParams.addRule(ALIGN_BOTTOM, titleTextViewGhost.getId());
        titleTextView.setLayoutParams(titleTextViewLayoutParams);
        addView(titleTextView);

        value0TextViewGhost = new DefaultTextView(context);
        value0TextViewGhost.setId(ViewHelper.generateId());
        value0TextViewGhost.setPadding(padding, smallerPadding, padding, smallerPadding);
        value0TextViewGhost.setLabelTextSize();
        value0TextViewGhost.setBold(true);
        value0TextViewGhost.setText(TextFormatter.resolveStringRes(ResourceIds.return_));
        value0TextViewGhost.setVisibility(View.INVISIBLE);
        LayoutParams value0TextViewGhostLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Each value ghost sits to the right of the previous one, giving the chain title, then
        // value0, then value1.
        value0TextViewGhostLayoutParams.addRule(RIGHT_OF, titleTextViewGhost.getId());
        value0TextViewGhost.setLayoutParams(value0TextViewGhostLayoutParams);
        addView(value0TextViewGhost);

        value0TextView = new DefaultTextView(context);
        value0TextView.setId(ViewHelper.generateId());
        value0TextView.setPadding(padding, smallerPadding, padding, smallerPadding);
        value0TextView.setLabelTextSize();
        value0TextView.setBold(true);
        LayoutParams value0TextViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        value0TextViewLayoutParams.addRule(ALIGN_LEFT, value0TextViewGhost.getId());
        value0TextViewLayoutParams.addRule(ALIGN_RIGHT, value0TextViewGhost.getId());
        value0TextViewLayoutParams.addRule(ALIGN_TOP, value0TextViewGhost.getId());
        value0TextViewLayoutParams.addRule(ALIGN_BOTTOM, value0TextViewGhost.getId());
        value0TextView.setLayoutParams(value0TextViewLayoutParams);
        addView(value0TextView);

        value1TextViewGhost = new DefaultTextView(context);
        value1TextViewGhost.setId(ViewHelper.generateId());
        value1TextViewGhost.setPadding(padding, smallerPadding, padding, smallerPadding);
        value1TextViewGhost.setLabelTextSize();
        value1TextViewGhost.setBold(true);
        // The second value column also starts from the "return" placeholder. Its width stays tied
        // to that string until setGhostData runs.
        value1TextViewGhost.setText(TextFormatter.resolveStringRes(ResourceIds.return_));
        value1TextViewGhost.setVisibility(View.INVISIBLE);
        LayoutParams value1TextViewGhostLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        value1TextViewGhostLayoutParams.addRule(RIGHT_OF, value0TextViewGhost.getId());
        value1TextViewGhost.setLayoutParams(value1TextViewGhostLayoutParams);
        addView(value1TextViewGhost);

        value1TextView = new DefaultTextView(context);
        value1TextView.setId(ViewHelper.generateId());
        value1TextView.setPadding(padding, smallerPadding, padding, smallerPadding);
        value1TextView.setLabelTextSize();
        value1TextView.setBold(true);
        LayoutParams value1TextViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        value1TextViewLayoutParams.addRule(ALIGN_LEFT, value1TextViewGhost.getId());
        value1TextViewLayoutParams.addRule(ALIGN_RIGHT, value1TextViewGhost.getId());
        value1TextViewLayoutParams.addRule(ALIGN_TOP, value1TextViewGhost.getId());
        value1TextViewLayoutParams.addRule(ALIGN_BOTTOM, value1TextViewGhost.getId());
        value1TextView.setLayoutParams(value1TextViewLayoutParams);
        addView(value1TextView);

    }

    /**
     * Updates only the visible views and the border, so the strings passed here never change
     * column widths. The colour goes to the stroke, not the fill.
     */
    public void setData(String assetName, String assetReturn, String assetRisk, boolean bold, int color) {
        titleTextView.setBold(bold);
        titleTextView.setText(assetName);
        value0TextView.setBold(bold);
        value0TextView.setText(assetReturn);
        value1TextView.setBold(bold);
        value1TextView.setText(assetRisk);
        backgroundDrawable.setStrokeColor(color);
    }

    /**
     * Each ghost gets a fresh LayoutParams, which drops every rule set earlier, including the
     * constructor's RIGHT_OF chain. Only an exact Gravity.RIGHT counts as right-aligned; a
     * combined value such as RIGHT|CENTER_VERTICAL takes the left-chained path. With all three set
     * to RIGHT, value1 pins to the parent's right edge, value0 sits left of value1, and the title
     * stretches from the parent's left edge to value0.
     */
    public void setGhostData(String assetNameMax, String assetReturnMax, String assetRiskMax, int titleAlignment, int value0Alignment, int value1Alignment, boolean bold) {
        titleTextViewGhost.setBold(bold);
        titleTextViewGhost.setGravity(titleAlignment);
        titleTextView.setGravity(titleAlignment);
        LayoutParams titleTextViewGhostLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleTextViewGhostLayoutParams.addRule(ALIGN_PARENT_LEFT);
        titleTextViewGhostLayoutParams.alignWithParent = true;
        // Anchoring both sides makes the title ghost fill the gap up to value0, so right gravity
        // has room to push the text over.
        if (titleAlignment == Gravity.RIGHT) {
            titleTextViewGhostLayoutParams.addRule(LEFT_OF, value0TextViewGhost.getId());
        }
        titleTextViewGhost.setLayoutParams(titleTextViewGhostLayoutParams);
        titleTextViewGhost.setText(assetNameMax);

        value0TextViewGhost.setBold(bold);
        value0TextViewGhost.setGravity(value0Alignment);
        value0TextView.setGravity(value0Alignment);
        LayoutParams value0TextViewGhostLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Right-aligned, value0 hangs off value1's left edge; otherwise it follows the title as in
        // the constructor.
        if (value0Alignment == Gravity.RIGHT) {
            value0TextViewGhostLayoutParams.addRule(LEFT_OF, value1TextViewGhost.getId());
        } else {
            value0TextViewGhostLayoutParams.addRule(RIGHT_OF, titleTextViewGhost.getId());
        }
        value0TextViewGhost.setLayoutParams(value0TextViewGhostLayoutParams);
        value0TextViewGhost.setText(assetReturnMax);

        value1TextViewGhost.setBold(bold);
        value1TextViewGhost.setGravity(value1Alignment);
        value1TextView.setGravity(value1Alignment);
        LayoutParams value1TextViewGhostLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Anchoring value1 to the parent's right edge is what moves the right-aligned columns to
        // the row's far side.
        if (value1Alignment == Gravity.RIGHT) {
            value1TextViewGhostLayoutParams.addRule(ALIGN_PARENT_RIGHT);
            value1TextViewGhostLayoutParams.alignWithParent = true;
        } else {
            value1TextViewGhostLayoutParams.addRule(RIGHT_OF, value0TextViewGhost.getId());
        }
        value1TextViewGhost.setLayoutParams(value1TextViewGhostLayoutParams);
        value1TextViewGhost.setText(assetRiskMax);
    }

    /**
     * Changes just the two value texts. The title, boldness and border colour stay as the last
     * call to the five-argument setData left them.
     */
    public void setData(String assetReturn, String assetRisk) {
        value0TextView.setText(assetReturn);
        value1TextView.setText(assetRisk);
    }

}
