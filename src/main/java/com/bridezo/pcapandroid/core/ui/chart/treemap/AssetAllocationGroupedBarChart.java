/*
 * Lays out one child AssetAllocationItemView per Classification as a grouped bar chart. The items
 * and the layout mode come from the owning AssetAllocationChart, and colours and labels come from
 * a data-source callback. reloadData() rebuilds the children to match the item list. relayout()
 * runs on changed layouts, label toggles and reloads, and walks the items in order. Each ungrouped
 * item, and each run of consecutive items with the same grouping index, gets one slot along the
 * main axis sized by percentOfParent, while the members of a run split the cross axis by value.
 * render() places and styles each child, and touches are not consumed.
 */
package com.bridezo.pcapandroid.core.ui.chart.treemap;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.bridezo.pcapandroid.core.model.Classification;

import java.util.ArrayList;
import java.util.List;

import app.core.ViewUtils2;

import app.helpers.ViewHelper;

public class AssetAllocationGroupedBarChart extends ViewGroup {
    /**
     * Values returned by getItemLayout(): in Vertical, slots are columns placed left to right and
     * group members stack top to bottom; in Horizontal, slots are rows placed top to bottom and
     * group members sit left to right.
     */
    public static final int GroupedBarChartTopItemsLayout_Vertical = 0;
    public static final int GroupedBarChartTopItemsLayout_Horizontal = 1;
    public static final int GroupedBarChartTopItemsLayout_Mixed = 2;

    public static final int BarChartLayoutSubviewsOptionsNone = 0;
    /**
     * Bit flags for the options argument; render() tests bit 1 (SetHeight) to decide whether a
     * child gets any height, and relayout() passes 3, which sets both bits.
     */
    public static final int BarChartLayoutSubviewsOptionsSetHeight = 1 << 0;
    public static final int BarChartLayoutSubviewsOptionsSetItemsForRenderer = 1 << 1;

    protected boolean displayLabels;
    protected AssetAllocationChart assetAllocationChart;
    protected AssetAllocationGroupedBarChartDataSource dataSource;
    /**
     * Minimum size in pixels of each row and column, set to 31 dp in the constructor; the space
     * left after these minimums is shared out by ratio.
     */
    protected int minRowHeight;
    protected int minColumnWidth;
    /**
     * Margins are subtracted from each child's size in render(), and the top and left ones are
     * also the starting offsets for group members and ungrouped cells.
     */
    protected int rendererMarginTop = 0;
    protected int rendererMarginBottom = 0;
    protected int rendererMarginLeft = 0;
    protected int rendererMarginRight = 0;

    public AssetAllocationGroupedBarChart(Context context, AssetAllocationChart underlyingAssetAllocationChart, AssetAllocationGroupedBarChartDataSource passedDataSource) {
        super(context);

        this.displayLabels = false;
        this.setId(ViewHelper.generateId());
        this.setBackgroundColor(Color.WHITE);

        this.minColumnWidth = this.minRowHeight = ViewUtils2.dpToPxInt(context, 31);

        this.assetAllocationChart = underlyingAssetAllocationChart;
        this.dataSource = passedDataSource;
    }

    /**
     * Expects exactly one child per item, in item order, as reloadData() builds them; children are
     * taken by a running index, so a shorter child list would make getChildAt return null.
     */
    public void doLayoutSubviews(int options, int l, int t, int r, int b)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("doLayoutSubviews: ").append(l);
        sb.append(" ").append(t);
        sb.append(" ").append(r);
        sb.append(" ").append(b);

        // Nothing to place before reloadData() has created children.
        if (this.getChildCount() == 0) {
            return;
        }

        int width = r - l;
        int height = b - t;

        List<Classification> items = this.getItems();
        if (items == null || items.size() == 0) {
            return;
        }

        int layout = this.getItemLayout();
        sb.append("doLayoutSubviews:").append(layout);

        int itemsCount = items.size();
        // count slots: each ungrouped item and each run of a grouping index takes one
        int markerItemsCount = 0;
        // Reset to -1 after each ungrouped item, so grouping indices [none, 1, 1, none, 1] count
        // as 4 slots: the two runs of index 1 are separated by an ungrouped item and count
        // separately.
        int groupingIndex = -1;
        for( int i = 0; i < itemsCount; i++) {
            Classification classification = items.get(i);
                if (!classification.hasGrouping()) {
                    markerItemsCount++;
                    groupingIndex = -1;
                } else {
                    int position = classification.groupingIndex;
                    if (groupingIndex != position) {
                        markerItemsCount++;
                        groupingIndex = position;
                    }
                }
            }
            int extraRendererWidth = 0;
            int extraRendererHeight = 0;

            if (layout == GroupedBarChartTopItemsLayout_Vertical) {
                // Main-axis space left after every slot gets its minimum; for example, width 400,
                // minColumnWidth 31 and 4 slots leave 400 - 124 = 276.
                extraRendererWidth = width - this.minColumnWidth * markerItemsCount;
            } else if (layout == GroupedBarChartTopItemsLayout_Horizontal) {
                extraRendererHeight = height - this.minRowHeight * markerItemsCount;
            }

            int rendererWidth = 0;
            int rendererHeight = 0;
            int currentItem = 0;
            int j = 0;
            int rendererX = 0;
            int rendererY = 0;
            while (j < itemsCount) {
                Classification classification = items.get(j);
                if (classification.hasGrouping()) {
                    // collect the consecutive items sharing this grouping index
                    int classificationGroupingIdx = classification.groupingIndex;
                    // The capacity is only a sizing hint; the list holds just this run.
                    ArrayList<Classification> classifications = new ArrayList<>(itemsCount - 1);
                    classifications.add(classification);

                    // The value sum splits the cross axis among the members, and the
                    // percentOfParent sum sizes the whole group along the main axis.
                    double sumItemValue = classification.value;
                    double sumItemRatio = classification.percentOfParent;

                    j++;
                    while (j < itemsCount) {
                        Classification candidate = items.get(j);
                        if (!candidate.hasGrouping() || candidate.groupingIndex != classificationGroupingIdx)
                            break;
                        classifications.add(candidate);
                        sumItemValue += candidate.value;
                        sumItemRatio += candidate.percentOfParent;
                        j++;
                    }

                    if (layout == GroupedBarChartTopItemsLayout_Vertical) {
                        rendererY = this.rendererMarginTop;
                        // Cross-axis space left after each group member gets its minimum; it is
                        // recomputed per group because group sizes differ.
                        extraRendererHeight = height - classifications.size() * this.minRowHeight;
                    } else if (layout == GroupedBarChartTopItemsLayout_Horizontal) {
                        rendererX = this.rendererMarginLeft;
                        extraRendererWidth = width - classifications.size() * this.minColumnWidth;
                    }

                    for (Classification newClassification : classifications) {
                        if (sumItemValue != 0) {
                            if (layout == GroupedBarChartTopItemsLayout_Vertical) {
                                // For example, height 200, minRowHeight 31 and members with values
                                // 30 and 10 give extra 138, so the heights are (int)(31 + 103.5) =
                                // 134 and (int)(31 + 34.5) = 65.
                                rendererHeight = (int) (this.minRowHeight + extraRendererHeight * newClassification.value / sumItemValue);
                            } else if (layout == GroupedBarChartTopItemsLayout_Horizontal) {
                                rendererWidth = (int) ( this.minColumnWidth + extraRendererWidth * newClassification.value / sumItemValue );
                            }
                        } else {
                            if (layout == GroupedBarChartTopItemsLayout_Vertical) {
                                // With a zero value sum there is no ratio to use, so the members
                                // get equal shares, each the full size divided by the member
                                // count.
                                rendererHeight = height / classifications.size();
                            } else if (layout == GroupedBarChartTopItemsLayout_Horizontal) {
                                rendererWidth = width / classifications.size();
                            }
                        }

                        if (layout == GroupedBarChartTopItemsLayout_Vertical) {
                            rendererWidth = this.minColumnWidth;
                            // Every member gets the same group width from the summed ratio; for
                            // example, extra 276 and a ratio sum of 25 give 31 + 69 = 100, and the
                            // width is never below the minimum.
                            rendererWidth += extraRendererWidth * sumItemRatio / 100;
                            rendererWidth = rendererWidth < this.minColumnWidth ? this.minColumnWidth : rendererWidth;
                        } else if (layout == GroupedBarChartTopItemsLayout_Horizontal) {
                            rendererHeight = this.minRowHeight;
                            rendererHeight += extraRendererHeight * sumItemRatio / 100;

                            rendererHeight = rendererHeight < this.minRowHeight ? this.minRowHeight : rendererHeight;
                        }
                        // Children are consumed in item order, one per classification.
                        AssetAllocationItemView itemView = (AssetAllocationItemView) this.getChildAt(currentItem);
                        currentItem++;
                        this.render(itemView, newClassification, rendererX, rendererY, rendererWidth, rendererHeight, options);

                        if (layout == GroupedBarChartTopItemsLayout_Vertical) {
                            // Members are stacked along the cross axis inside their slot.
                            rendererY += rendererHeight;
                        } else if (layout == GroupedBarChartTopItemsLayout_Horizontal) {
                            rendererX += rendererWidth;
                        }
                    }
                } else {
                    if (layout == GroupedBarChartTopItemsLayout_Vertical) {
                        // An ungrouped item fills the whole cross axis and takes a main-axis share
                        // from its own percentOfParent.
                        rendererHeight = height;
                        rendererY = this.rendererMarginTop;

                        rendererWidth = this.minColumnWidth;
                        rendererWidth += extraRendererWidth * classification.percentOfParent / 100;
                        rendererWidth = rendererWidth < this.minColumnWidth ? this.minColumnWidth : rendererWidth;
                    } else if (layout == GroupedBarChartTopItemsLayout_Horizontal) {
                        rendererX = this.rendererMarginLeft;
                        rendererWidth = width;

                        rendererHeight = this.minRowHeight;
                        rendererHeight += extraRendererHeight * classification.percentOfParent / 100;
                        rendererHeight = rendererHeight < this.minRowHeight ? this.minRowHeight : rendererHeight;
                    }

                    AssetAllocationItemView itemView = (AssetAllocationItemView) this.getChildAt(currentItem);
                    currentItem++;
                    this.render(itemView, classification, rendererX, rendererY, rendererWidth, rendererHeight, options);

                    j++;
                }

               // Moves to the next slot by the last size set; for a group, every member shares
               // that size.
               if (layout == GroupedBarChartTopItemsLayout_Vertical) {
                    rendererX += rendererWidth;
                } else if (layout == GroupedBarChartTopItemsLayout_Horizontal) {
                    rendererY += rendererHeight;
                }
            }
    }

    /**
     * Recreates one empty item view per item, then lays them out; if getItems() returns null, the
     * chart is left with no children.
     */
    public void reloadData() {
        this.removeAllViews();
        List<Classification> items = this.getItems();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                AssetAllocationItemView itemView = new AssetAllocationItemView(getContext());
                this.addView(itemView);
            }
        }
        this.relayout();
    }

    public void render(AssetAllocationItemView itemView, Classification classification, int x, int y, int width, int height, int layoutEnabledMask) {
        // Without the SetHeight bit the child gets zero height; the width always comes from the
        // slot size less the left and right margins.
        int rendererHeight = (layoutEnabledMask & 1) != 0 ? height - this.rendererMarginTop - this.rendererMarginBottom : 0;
        int rendererWidth = width - this.rendererMarginLeft - this.rendererMarginRight;
        // Layout must come before setText(), which measures the text against the view's new width
        // and height.
        itemView.layout(x, y, rendererWidth + x, y + rendererHeight);

        if (this.displayLabels) {
            itemView.setText(this.getItemLabel(classification));
        } else {
            itemView.setText("");
        }

        int bgColor = this.getItemColor(classification);
        int textColor = this.getItemTextColor(classification);
        itemView.setColor(bgColor, textColor);
    }

    public void setDisplayLabels(boolean displayLabels) {
        // Relayout happens only on a real change, because every relayout restyles all children.
        if (this.displayLabels != displayLabels) {
            this.displayLabels = displayLabels;
            this.relayout();
        }
    }

    private void relayout() {
        // Uses the view's current size and both option bits (3 = SetHeight | SetItemsForRenderer).
        this.doLayoutSubviews(3, 0, 0, this.getWidth(), this.getHeight());
    }

    public boolean getDisplayLabels() {
        return this.displayLabels;
    }

    /**
     * Colour and label lookups go to the data source each time a child is rendered, so a
     * data-source change shows on the next relayout.
     */
    public int getItemColor(Classification classification) {
        return this.dataSource.colorForGroupedBarChartItem(this, classification);
    }

    public String getItemLabel(Classification classification) {
        return this.dataSource.labelForGroupedBarChartItem(classification);
    }

    /**
     * Layout mode and items come from the owning chart, which receives this instance so it can
     * tell which bar chart is asking.
     */
    public int getItemLayout() {
        return this.assetAllocationChart.getGroupedBarChartTopItemsLayout(this);
    }

    public int getItemTextColor(Classification classification) {
        return this.dataSource.textColorForGroupedBarChartItem(this, classification);
    }

    public List<Classification> getItems() {
        return this.assetAllocationChart.getGroupedBarChartTopItems(this);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Skips unchanged layouts; the passed bounds are not used, because relayout() reads
        // getWidth() and getHeight(), which match r - l and b - t once layout has run.
        if (!changed) {
            return;
        }
        this.relayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false from both touch handlers lets touches pass through to the children and
        // parents.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Supplies the text, fill colour and text colour for each item at render time.
     */
    public interface AssetAllocationGroupedBarChartDataSource {
        String labelForGroupedBarChartItem(Classification item);
        int colorForGroupedBarChartItem(AssetAllocationGroupedBarChart barChart, Classification item);
        int textColorForGroupedBarChartItem(AssetAllocationGroupedBarChart barChart, Classification item);
    }
}
