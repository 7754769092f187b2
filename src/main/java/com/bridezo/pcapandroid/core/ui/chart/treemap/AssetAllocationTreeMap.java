package com.bridezo.pcapandroid.core.ui.chart.treemap;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.bridezo.pcapandroid.core.model.Holding;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out one AssetAllocationItemView per holding by recursively splitting its frame in two by
 * value. It neither intercepts nor consumes touches.
 */
public class AssetAllocationTreeMap extends ViewGroup {
    public interface AssetAllocationTreeMapDataSource {
        List<? extends Object> valuesForTreeMap(AssetAllocationTreeMap treeMap);
        double valueForTreeMapNode(AssetAllocationTreeMapNode node);
        int colorForTreeMapNode(AssetAllocationTreeMapNode node);
        int textColorForTreeMapNode(AssetAllocationTreeMapNode node);
        String labelForTreeMapNode(AssetAllocationTreeMapNode node);
    }

    /**
     * May be null. Every layout and data call then does nothing.
     */
    protected AssetAllocationTreeMapDataSource dataSource;
    /**
     * False until the first relayout or reload. That first pass creates child views, and later passes
     * update the existing children by node index.
     */
    protected boolean initialized = false;
    protected boolean displayLabels = false;

    public AssetAllocationTreeMap(Context context) {
        this(context, null);
    }

    public AssetAllocationTreeMap(Context context, AssetAllocationTreeMapDataSource dataSource) {
        super(context);
        setBackgroundColor(Color.WHITE);
        this.dataSource = dataSource;
    }

    public AssetAllocationTreeMapDataSource getDataSource() {
        return dataSource;
    }

    public boolean getDisplayLabels() {
        return displayLabels;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        relayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * The first call passes true, unless reloadData ran before it, so a child view is added for
     * every node. After that, children are updated in place.
     */
    private void relayout() {
        resizeNodes(!initialized);
        initialized = true;
    }

    /**
     * Precondition: orderedNodes is non-empty, since a single-node call reads get(0). Nodes with
     * non-positive values count as zero. Example: values 50, 30, 20 give a half total of 50, so
     * A=[50,30] and B=[20] (80%/20%). On a 300x200 frame, A is 240 wide and B is 60.
     */
    public void calcNodePositions(Rect frame, List<AssetAllocationTreeMapNode> orderedNodes, int width, int height, int level, boolean reuseViews) {
        if (dataSource == null) {
            return;
        }
        if (orderedNodes.size() <= 1) {
            Rect rect = frame;

            // Resolve the node and use its layout to set the view's position.
            AssetAllocationTreeMapNode node = orderedNodes.get(0);
            String label = dataSource.labelForTreeMapNode(node);
            // node.index is the node's position in getData(), so children must stay in that order.
            // A new view is added when reuseViews is true or the index is past the last child.
            if (reuseViews || node.index >= getChildCount()) {
                AssetAllocationItemView view = new AssetAllocationItemView(getContext());
                view.layout(rect.left, rect.top, rect.right, rect.bottom);
                view.setIndex(node.index);
                view.setUniqueId(node.holding.sourceAssetId);
                view.setColor(dataSource.colorForTreeMapNode(node), dataSource.textColorForTreeMapNode(node));
                if (displayLabels) {
                    view.setText(label);
                } else {
                    // Clears any label left on a reused view when labels are turned off.
                    view.setText("");
                }
                addView(view);
            } else {
                AssetAllocationItemView view = (AssetAllocationItemView)getChildAt(node.index);
                view.layout(rect.left, rect.top, rect.right, rect.bottom);
                view.setColor(dataSource.colorForTreeMapNode(node), dataSource.textColorForTreeMapNode(node));
                if (displayLabels) {
                    view.setText(label);
                } else {
                    view.setText("");
                }
            }

            // Exit.
            return;
        }

        // We have two or more nodes.  Sum up their values.
        double totalValue = 0;
        for (AssetAllocationTreeMapNode node : orderedNodes) {
            double value = dataSource.valueForTreeMapNode(node);
            if (value > 0) {
                totalValue += value;
            }
        }
        // Half of the positive total. It is exactly 0 only when no node has a positive value.
        totalValue /= 2.0;

        // Go through the nodes, one by one, until the combined value of all nodes should be pulled off (i.e. half the total value).
        int divNode = orderedNodes.size() - 1;
        double sumValue = 0.0;
        for (int ii=0; ii<orderedNodes.size(); ii++) {
            // Strict '>' puts a node that reaches exactly half into A. Because sumValue starts at
            // 0, divNode is never 0 here, so both halves stay non-empty.
            if (sumValue > totalValue) {
                // We've exceeded, so end right at the index before.
                divNode = ii;
                break;
            } else {
                // So far, so good.  Increase the sum.
                AssetAllocationTreeMapNode node = orderedNodes.get(ii);
                double value = dataSource.valueForTreeMapNode(node);
                if (value > 0) {
                    sumValue += value;
                }
            }
        }
        if (divNode < 1) {
            divNode = 1;
        }

        // If we don't have at least two nodes, then an infinite loop will occur because the subset of one or zero nodes will be
        // calculated on the same frame every time.
        List<AssetAllocationTreeMapNode> orderedNodesA = orderedNodes.subList(0, divNode);
        List<AssetAllocationTreeMapNode> orderedNodesB = orderedNodes.subList(divNode, orderedNodes.size());

        // Calculate the total size of each of these two nodes.
        double sizeA = 0;
        double sizeB = 0;
        for (AssetAllocationTreeMapNode node : orderedNodesA) {
            double value = dataSource.valueForTreeMapNode(node);
            if (value > 0) {
                sizeA += value;
            }
        }
        for (AssetAllocationTreeMapNode node : orderedNodesB) {
            double value = dataSource.valueForTreeMapNode(node);
            if (value > 0) {
                sizeB += value;
            }
        }

        // Based on these weights, divide the frame into two parts.
        double percentageA;
        double totalSize = sizeA + sizeB;
        if (totalSize > 0) {
            percentageA = sizeA / (sizeA + sizeB);
        } else {
            percentageA = 0.5;
        }

        // Depending on which orientation we currently have, subdivide vertically or horizontally.
        int rectAWidth;
        int rectAHeight;
        int rectBWidth;
        int rectBHeight;
        Rect rectA;
        Rect rectB;
        // Split side by side when wider than tall, otherwise stacked. A square frame stacks.
        if (width > height) {
            // Calculate widths.
            rectAWidth = (int) (width * percentageA);
            rectBWidth = width - rectAWidth;
            rectAHeight = height;
            rectBHeight = height;

            // Carve out the subrectangles.
            rectA = new Rect(frame.left, frame.top, frame.left + rectAWidth, frame.top + rectAHeight);
            rectB = new Rect(rectA.right, frame.top, rectA.right + rectBWidth, frame.top + rectBHeight);
        } else {
            // If all values are zero, collapse both subrectangles to an empty size.
            if (totalValue == 0) {
                // Calculate widths.
                rectAWidth = 0;
                rectBWidth = 0;
                rectAHeight = 0;
                rectBHeight = 0;

                // Carve out the subrectangles.
                rectA = new Rect(frame.left, frame.top, frame.left, frame.top);
                rectB = new Rect(frame.left, frame.top, frame.left, frame.top);
            } else {
                // Calculate heights.
                rectAWidth = width;
                rectBWidth = width;
                rectAHeight = (int) (height * percentageA);
                rectBHeight = height - rectAHeight;

                // Carve out the subrectangles.
                rectA = new Rect(frame.left, frame.top, frame.left + rectAWidth, frame.top + rectAHeight);
                rectB = new Rect(frame.left, rectA.bottom, frame.left + rectBWidth, rectA.bottom + rectBHeight);
            }
        }

        // Now that we've subdivided, run this algorithm on the two subsets.
        calcNodePositions(rectA, orderedNodesA, rectAWidth, rectAHeight, level + 1, reuseViews);
        calcNodePositions(rectB, orderedNodesB, rectBWidth, rectBHeight, level + 1, reuseViews);
    }

    /**
     * Returns null without a data source. Each item must be a Holding, or the cast throws. Nodes
     * hold clones, indexed by list position.
     */
    public List<AssetAllocationTreeMapNode> getData() {
        if (dataSource == null) {
            return null;
        }
        List<? extends Object> dataItems = dataSource.valuesForTreeMap(this);
        List<AssetAllocationTreeMapNode> list = new ArrayList<AssetAllocationTreeMapNode>();

        // Resolve the data objects into nodes.
        for (Object obj : dataItems) {
            Holding holding = ((Holding) ((Holding) obj).clone());
            AssetAllocationTreeMapNode node = new AssetAllocationTreeMapNode(holding, list.size());
            list.add(node);
        }
        return list;
    }

    /**
     * Updates existing children, adding views only for indices beyond the current child count and
     * removing those past the last node.
     */
    public void reloadData() {
        resizeNodes(false);
        initialized = true;
        invalidate();
    }

    /**
     * Uses the current view size, which is 0x0 before the first layout, giving empty rects. A null
     * or empty node list lays out nothing. Children past the last node, left from a longer list,
     * are removed.
     */
    public void resizeNodes(boolean reuseViews) {
        // Retrieve the current nodes.
        List<AssetAllocationTreeMapNode> orderedNodes = getData();
        int width = getWidth();
        int height = getHeight();

        // Get started!
        if (orderedNodes != null && !orderedNodes.isEmpty()) {
            Rect frame = new Rect(0, 0, width, height);
            calcNodePositions(frame, orderedNodes, width, height, 0, reuseViews);
        }
        if (orderedNodes != null && getChildCount() > orderedNodes.size()) {
            removeViews(orderedNodes.size(), getChildCount() - orderedNodes.size());
        }
    }

    public void setDataSource(AssetAllocationTreeMapDataSource dataSource) {
        this.dataSource = dataSource;
        reloadData();
    }

    /**
     * Relayout happens only when the value actually changes.
     */
    public void setDisplayLabels(boolean displayLabels) {
        if (this.displayLabels != displayLabels) {
            this.displayLabels = displayLabels;
            relayout();
        }
    }
}
