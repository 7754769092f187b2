/*
 * A drill-down allocation chart built as a stack of child views. The first child is the root
 * grouped bar chart, and each later child is a deeper level (a bar chart or a tree map) whose view
 * id is the index of the item it expands in the chart just below it. The ids from child 1 upward
 * form a breadcrumb trail that is passed to HoldingsManager to fetch the classification or
 * flattened items for that depth. A tap on the top bar chart pushes a level with a zoom animation.
 * Pinch gestures grow a provisional level out of an item, or shrink the top level away, and end by
 * pushing, popping or reverting. depthChangeCompleted then refreshes the depth name and
 * asset-level flag and reports the new items to the delegate, while the chart also acts as the
 * default data source for colours, labels and values.
 */
package com.bridezo.pcapandroid.core.ui.chart.treemap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.bridezo.pcapandroid.core.manager.HoldingsManager;
import com.bridezo.pcapandroid.core.model.Classification;
import com.bridezo.pcapandroid.core.model.Holding;

import java.util.ArrayList;
import java.util.List;

import app.core.AppContext;

import app.helpers.ChartUtils;
import app.helpers.ColorPalette;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;

public class AssetAllocationChart extends ViewGroup
        implements AssetAllocationTreeMap.AssetAllocationTreeMapDataSource,
        AssetAllocationGroupedBarChart.AssetAllocationGroupedBarChartDataSource {

    /**
     * Callbacks used by touch, pinch and depth changes. onAssetAllocationChartClassNameForPosition
     * decides whether and how an item can be expanded, so taps and pinches do nothing useful
     * without a delegate.
     */
    public static interface AssetAllocationChartDelegate {
        public void onAssetAllocationChartAssetBreakdownsDidChange(AssetAllocationChart sender, List<?> items, int updateDirection);
        public String onAssetAllocationChartClassNameForPosition (int position); // "AssetAllocationGroupedBarChart" for a bar chart, empty for none, anything else for a tree map.
        public void onPushDepth();
        public void onScale(UIGestureRecognizerState gestureStatus, boolean isRootView);
    }

    /**
     * The pinch listener maps onScaleBegin, onScale and onScaleEnd to Began, Changed and Ended,
     * and passes them to the delegate's onScale.
     */
    public static enum UIGestureRecognizerState {
        UIGestureRecognizerStateBegan,
        UIGestureRecognizerStateChanged,
        UIGestureRecognizerStateEnded
    }

    protected Context context = null;
    protected Resources res;
    /**
     * Singleton obtained from the application context; every breadcrumb query goes through it.
     */
    protected HoldingsManager holdingsManager;
    /**
     * Display name of the current depth: the style's root name at the root, otherwise the type
     * name of the classification at the end of the trail. depthChangeCompleted rewrites it.
     */
    protected String nameForDepth;
    public AssetAllocationChartDelegate delegate;

    /**
     * Sent to the delegate with each breakdown change to say whether the user moved deeper, moved
     * back, or neither.
     */
    public static final int kAssetAllocationUpdateDirectionNone = 0;
    public static final int kAssetAllocationUpdateDirectionPop = -1;
    public static final int kAssetAllocationUpdateDirectionPush = 1;

    /**
     * Starts as None and keeps whatever pushDepth or popDepth last set; pinch-driven pushes leave
     * it unchanged.
     */
    protected int updateDirection = kAssetAllocationUpdateDirectionNone;
    /**
     * Style key handed to every HoldingsManager and Classification call; it picks the root name,
     * the palette and the text-colour table.
     */
    protected String allocationStyle = null;
    /**
     * Both data sources fall back to this chart when the constructor receives null.
     */
    protected AssetAllocationTreeMap.AssetAllocationTreeMapDataSource treeMapDataSource;
    protected AssetAllocationGroupedBarChart.AssetAllocationGroupedBarChartDataSource barChartDataSource;

    /**
     * Label setting that is restored after animations and pinches that hide labels.
     */
    protected boolean displayLabels = true;
    protected boolean interactive = true;

    /**
     * True while a pinch has added a provisional chart on top that is neither committed nor
     * removed. A tap release is ignored while it is set.
     */
    protected boolean pinchViewAdded = false;
    /**
     * The pinch listener declares its own field with the same name, so code inside the listener
     * reads and writes that one, not this one.
     */
    protected boolean pinchLabelsHidden = false;
    /**
     * Index of the item under the touch in the top chart, or -1 for none. It is shared by tap
     * handling and the pinch listener, which also reuses it for the id of the provisional chart.
     */
    protected int pinchViewIndex = -1;

    /**
     * Written on ACTION_DOWN and overwritten by the pinch listener with the gesture's focus point.
     */
    private int touchStartX = 0;
    private int touchStartY = 0;
    /**
     * Set by a second pointer so that lifting the fingers after a multi-touch is not treated as a
     * tap.
     */
    private boolean isDragging = false;
    /**
     * Refreshed by loadAssetAllocation; while true, getGroupedBarChartTopItems returns placeholder
     * classifications instead of querying.
     */
    private boolean emptyChart;

    /**
     * While either flag is set, onTouchEvent swallows events without feeding the scale detector,
     * so no new gesture can start mid-animation.
     */
    private boolean poppingAnimation = false;
    private boolean pushingAnimation = false;
    private ScaleGestureDetector scaleGesture = null;

    /**
     * Passed to every HoldingsManager query, so changing it only affects data fetched afterwards.
     */
    protected boolean isFiltered = false;
    /**
     * True when the current level's classification has no sub-classifications.
     */
    protected boolean isAssetLevel = false;

    /**
     * Base duration in milliseconds and also the lower bound that getScaleDuration returns.
     */
    public static final int maxAnimationDuration = 500;

    /**
     * Uses the "allocationSevenBox" style and is non-interactive.
     */
    public AssetAllocationChart(Context context) {
        this(context, "allocationSevenBox");
    }

    public AssetAllocationChart(Context context, String allocationStyle) {
        this(context, allocationStyle, false);
    }

    public AssetAllocationChart(Context context, boolean interactive) {
        this(context, "allocationSevenBox", interactive);
    }

    public AssetAllocationChart(Context context, String allocationStyle, boolean interactive) {
        this(context, allocationStyle, interactive, null, null);
    }

    /**
     * Builds the root level. Any other level is added later by pushDepth or by a pinch.
     */
    public AssetAllocationChart(Context context, String allocationStyle, boolean interactive, AssetAllocationGroupedBarChart.AssetAllocationGroupedBarChartDataSource barChartDataSource, AssetAllocationTreeMap.AssetAllocationTreeMapDataSource treeMapDataSource) {
        super(context);
        this.allocationStyle = allocationStyle;

        setId(ViewHelper.generateId());

        this.context = context;
        this.res = context.getResources();
        // HoldingsManager is fetched from the application context, not from the given context.
        this.holdingsManager = HoldingsManager.getInstance(AppContext.getAppContext());
        this.nameForDepth = TextFormatter.getString(Classification.rootNameForClassificationStyle(this.allocationStyle));
        this.interactive = interactive;

        if (barChartDataSource == null) {
            this.barChartDataSource = this;
        }
        else {
            this.barChartDataSource = barChartDataSource;
        }

        if (treeMapDataSource == null) {
            this.treeMapDataSource = this;
        }
        else {
            this.treeMapDataSource = treeMapDataSource;
        }

        // The detector is fed only from onTouchEvent and drives PinchGestureListener.
        scaleGesture = new ScaleGestureDetector(context, new PinchGestureListener(this));

        AssetAllocationGroupedBarChart groupedBarChart = new AssetAllocationGroupedBarChart(context, this, this.barChartDataSource);
        // Id 0 marks the root.
        groupedBarChart.setId(0);
        groupedBarChart.setDisplayLabels(this.displayLabels);
        addView(groupedBarChart);
        // getWidth and getHeight are still 0 before the first layout pass; onLayout later gives
        // every child the full bounds.
        groupedBarChart.layout(0, 0, getWidth(), getHeight());
        // With only the root present, this is clickable exactly when holdings have already been
        // queried. The delegate is still null here, so no breakdown is reported yet.
        this.setClickable(loadAssetAllocation());
    }

    /**
     * Scales the base duration by a tenth of the zoom ratio, never going below the base. For
     * example, a ratio of 20 gives 500*0.1*20 = 1000 ms, while a ratio of 4 gives 200, which is
     * raised to 500. A ratio of zero or less returns 500 directly.
     */
    private int getScaleDuration(float scaleFactor) {
        if (scaleFactor <= 0) {
            return maxAnimationDuration;
        }
        return Math.max(maxAnimationDuration, Math.round(maxAnimationDuration * (float) 0.1 * scaleFactor));
    }

    /**
     * Zooms newItemView from a starting rectangle up to parentChart's full size. The start comes
     * from pinchedView for a tap push, or from newItemView's own pinch-sized layout otherwise.
     * isPush decides whether the end commits the depth change or only restores labels, which
     * happens when a pinch is released near scale 1.
     */
    private void doPushAnimation(final View newItemView, View pinchedView, final View parentChart, boolean sourceIsPinchedView, final boolean isPush) {
        final float endWidth = parentChart.getWidth();
        final float endHeight = parentChart.getHeight();
        // Start geometry is captured before the relayout below, which would otherwise overwrite
        // newItemView's size and position.
        final float startWidth = sourceIsPinchedView ? pinchedView.getWidth() : newItemView.getWidth();
        final float startHeight = sourceIsPinchedView ? pinchedView.getHeight() : newItemView.getHeight();
        final float startX0 = sourceIsPinchedView ? pinchedView.getLeft() : newItemView.getLeft();
        final float startY0 = sourceIsPinchedView ? pinchedView.getTop() : newItemView.getTop();
        int scaleDuration;

        // The pinch-sized view is laid out at full size and then animated from its old rectangle
        // back up, so it ends where the layout already is.
        if (!sourceIsPinchedView) {
            newItemView.layout(
                    parentChart.getLeft(),
                    parentChart.getTop(),
                    parentChart.getRight(),
                    parentChart.getBottom());
        }

        // Calculate max duration considering the scale of the final view.
        scaleDuration = getScaleDuration(endWidth/startWidth);
        new StringBuilder().append("scaleDuration=").append(scaleDuration);

        // The scale grows from the start/end ratio to 1 about the view's centre; for example, 100
        // of 400 wide starts at 0.25.
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                startWidth/endWidth, 1, startHeight/endHeight, 1,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        // The offset moves the full-size centre onto the start rectangle's centre. For example,
        // startX0 50, startWidth 100 and endWidth 400 give 50 + (100-400)/2 = -100, which shifts
        // the centre from 200 to 100, the item's centre.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, startX0 + (startWidth - endWidth)/2, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, startY0 + (startHeight - endHeight)/2, Animation.ABSOLUTE, 0);

        AnimationSet animationSet = new AnimationSet(false);
        // The set's duration is applied to both the scale and the translation so they finish
        // together.
        animationSet.setDuration(scaleDuration);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                newItemView.clearAnimation();

                // The end handler acts only if the flag is still set, so popToRootView or
                // depthChangeCompleted clearing it first prevents a second completion.
                if (pushingAnimation) {
                    pushingAnimation = false;
                    if (isPush) {
                        depthChangeCompleted();
                    }
                    else {
                        pinchLabelsHidden = false;
                        displayChartLabels(displayLabels);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {
                // A pinch-driven push does not set the flag beforehand, so setting it here is what
                // blocks touches during that animation.
                pushingAnimation = true;
            }
        });
        newItemView.startAnimation(animationSet);
    }

    @Override
    public int colorForGroupedBarChartItem(AssetAllocationGroupedBarChart barChart, Classification classification) {
        // && binds before ||, so the top-level palette is used when only the root exists or the
        // chart is the root (the first child).
        if (this.getChildCount() == 1 || barChart != null && barChart == getChildAt(0)) {
            return Classification.colorForTopLevelClassification(allocationStyle, classification);
        }
        else {
            // Every chart above the root, and a null barChart once deeper levels exist, uses the
            // child palette.
            return Classification.colorForChildClassification(classification);
        }
    }

    @Override
    public int colorForTreeMapNode(AssetAllocationTreeMapNode node) {
        Holding holding = node.holding;
        return ChartUtils.getHoldingColor(holding);
    }

    /**
     * Called when a push or pop of depth has finished
     */
    public void depthChangeCompleted() {
        pushingAnimation = false;
        poppingAnimation = false;

        // The trail lists the ids of children 1 to n-1 in stacking order. For example, a root plus
        // charts with ids 3 and 1 gives [3, 1], meaning item 3 at the top level and then item 1
        // within it.
        ArrayList<Integer> breadCrumbTrail = new ArrayList<>();
        int totalViews = this.getChildCount();

        if (totalViews > 1) {
            for (int breadCrumbCounter = 1; breadCrumbCounter < totalViews; breadCrumbCounter++) {
                breadCrumbTrail.add(getChildAt(breadCrumbCounter).getId());
            }
        }

        // This clears the outer label flag and reapplies the label setting to the new top chart,
        // which pop and pinch paths had hidden.
        pinchLabelsHidden = false;
        displayChartLabels(displayLabels);

        if (isRootView()) {
            nameForDepth = TextFormatter.getString(Classification.rootNameForClassificationStyle(allocationStyle));
            isAssetLevel = false;
        }
        else {
            // A non-root trail is resolved to its classification, whose type name becomes the
            // depth name. A level with no sub-classifications is an asset level.
            Classification classification = holdingsManager.getClassificationForStyleWithBreadcrumbs(allocationStyle, breadCrumbTrail, isFiltered);
            nameForDepth = classification.classificationTypeName;
            isAssetLevel = (classification.classifications == null);
        }

        if (delegate != null) {
            // The delegate receives the flattened items for the new trail along with the direction
            // last set by push or pop.
            List<?> items = holdingsManager.getFlattenedItemsForStyleWithBreadcrumbs(allocationStyle, breadCrumbTrail, isFiltered);
            delegate.onAssetAllocationChartAssetBreakdownsDidChange(this, items, updateDirection);
        }
        // Push and pop turn clicking off, and this restores it once the depth is settled.
        this.setClickable(true);
    }

    /**
     * Only the top child is updated. ViewGroup.getChildAt returns null when there are no children,
     * and null fails both instanceof checks, so nothing happens in that case.
     */
    public void displayChartLabels(boolean displayLabels) {
        final View childView = this.getChildAt(this.getChildCount() - 1);
        if (childView instanceof AssetAllocationGroupedBarChart) {
            ((AssetAllocationGroupedBarChart) childView).setDisplayLabels(displayLabels);
        }
        else if (childView instanceof AssetAllocationTreeMap) {
            ((AssetAllocationTreeMap) childView).setDisplayLabels(displayLabels);
        }
    }

    /**
     * The trail stops at the requested chart, so a chart below the top still resolves its own
     * level; the root chart (the first child) uses an empty trail. An empty style or a zero-value
     * classification returns placeholder classifications, and an unresolved classification returns
     * null.
     */
    public List<Classification> getGroupedBarChartTopItems(AssetAllocationGroupedBarChart barChart) {
        if (emptyChart) {
            return Classification.emptyClassificationsForStyle(context, allocationStyle, true);
        }
        ArrayList<Integer> breadCrumbTrail = new ArrayList<Integer>();
        int totalViews = this.getChildCount();
        // For a deeper chart, ids are collected from child 1 up to and including that chart. A
        // chart not found among the children gets the trail of every level.
        if (barChart != getChildAt(0)) {
            for (int i = 1; i < totalViews; i++) {
                View childView = getChildAt(i);
                breadCrumbTrail.add(childView.getId());
                if (barChart == childView) {
                    break;
                }
            }
        }
        // Top level will have 1 view, handle that case
        Classification classification = holdingsManager.getClassificationForStyleWithBreadcrumbs(allocationStyle, breadCrumbTrail, isFiltered);
        if (classification != null) {
            if (classification.value == 0) {
                return Classification.emptyClassificationsForStyle(context, allocationStyle, true);
            } else {
                return classification.classifications;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns 0 for the root or when only the root exists. Otherwise it builds the trail up to
     * this chart and returns 2 when the last flattened item is not a Classification. When it is,
     * the result alternates with the child count: 2 children give 1 and 3 give 0. The flattened
     * list is expected to be non-empty.
     */
    public int getGroupedBarChartTopItemsLayout(AssetAllocationGroupedBarChart barChart) {
        ArrayList<Integer> breadCrumbTrail = new ArrayList<Integer>();
        int totalViews = this.getChildCount();
        if (totalViews == 1 || barChart == getChildAt(0)) {
            return 0;
        }
        for (int i = 1; i < totalViews; i++) {
            View childView = getChildAt(i);
            breadCrumbTrail.add(childView.getId());
            if (barChart == childView) {
                break;
            }
        }

        List<?> items = holdingsManager.getFlattenedItemsForStyleWithBreadcrumbs(allocationStyle, breadCrumbTrail, isFiltered);
        if (items.get(items.size() - 1) instanceof Classification) {
            return (totalViews % 2 == 1) ? 0 : 1;
        }
        return 2;
    }

    @Override
    public String labelForGroupedBarChartItem(Classification classification) {
        if (classification == null) {
            return "";
        }
        return classification.classificationTypeName;
    }

    @Override
    public String labelForTreeMapNode(AssetAllocationTreeMapNode node) {
        Holding holding = node.holding;
        if (holding.isCrypto()) {
            return holding.getCryptocurrency();
        }
        return (holding.ticker != null && !holding.ticker.isEmpty()) ? holding.ticker : holding.description;
    }

    public boolean loadAssetAllocation() {
        // The emptiness flag is refreshed before the checks below, so it is updated even when the
        // method returns false.
        emptyChart = holdingsManager.isClassificationForStyleEmpty(allocationStyle, isFiltered);

        int childViews = this.getChildCount();

        // Cannot load more data while popping or pushing (if we're transitioning, we're not at root yet so this shouldn't happen)
        if (childViews != 1) {
            return false;
        }

        // Don't allow tapping if initial data isn't loaded
        if (!holdingsManager.holdingsQueried()) {
            return false;
        }

        this.setClickable(true);
        AssetAllocationGroupedBarChart barChart = (AssetAllocationGroupedBarChart) getChildAt(childViews -1);
        barChart.reloadData();


        // An empty trail addresses the root level.
        ArrayList<Integer> breadCrumbTrail = new ArrayList<Integer>();

        if (delegate != null) {
            List<?> items = holdingsManager.getFlattenedItemsForStyleWithBreadcrumbs(allocationStyle, breadCrumbTrail, isFiltered);
            delegate.onAssetAllocationChartAssetBreakdownsDidChange(this, items, updateDirection);
        }
        return true;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            final int count = this.getChildCount();
            for (int i = 0; i < count; i++) {
                final View child = this.getChildAt(i);
                child.layout(l, t, r, b);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int totalViews;

        // Don't allow tapping if initial data isn't loaded
        if (!holdingsManager.holdingsQueried()) {
            return true;
        }

        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        totalViews = this.getChildCount();
        // The last child is the chart for the current depth, and it is the one hit-tested for
        // taps.
        final ViewGroup parentChart = (ViewGroup) this.getChildAt(totalViews - 1);
        final boolean isBarChart = parentChart instanceof AssetAllocationGroupedBarChart;
        // Without a delegate, or during an animation, the event is consumed before the scale
        // detector sees it.
        if (this.delegate == null || pushingAnimation || poppingAnimation) {
            return true;
        }

        final int touchStartX = (int) event.getX();
        final int touchStartY = (int) event.getY();

        if (MotionEvent.ACTION_DOWN == action) {
            pinchViewAdded = false;
            isDragging = false;
            this.touchStartX = touchStartX;
            this.touchStartY = touchStartY;
            // The tapped item is fixed at ACTION_DOWN; the release position is not tested again.
            this.pinchViewIndex = subviewIndexForTouch(touchStartX, touchStartY, parentChart);
        }

        if (MotionEvent.ACTION_POINTER_DOWN == action) {
            isDragging = true;
        }

        // Every event that passes the guards goes to the detector, which may call the pinch
        // listener before the ACTION_UP check below.
        scaleGesture.onTouchEvent(event);

        if (MotionEvent.ACTION_UP == action) {
            // A tap is a release on a bar chart with one pointer only and no provisional pinch
            // chart. It pushes the class the delegate names for the item touched at ACTION_DOWN.
            if (isBarChart && !pinchViewAdded && !isDragging) {
                if (pinchViewIndex == -1) {
                    pinchViewAdded = false;
                    return true;
                }
                String newDepthClass = delegate.onAssetAllocationChartClassNameForPosition(pinchViewIndex);
                if (!newDepthClass.isEmpty()) {
                    pushDepth(pinchViewIndex, newDepthClass, false);
                }
            }

            // Tap and pinch state is reset on every release, whether or not a push happened.
            pinchViewAdded = false;
            pinchViewIndex = -1;
            isDragging = false;
            // consume the event so that it does not propagate
            return true;
        }

        // consume the event so that it does not propagate
        return true;
    }

    /**
     * Only the root chart is present (or no child at all).
     */
    public boolean isRootView() {
        return this.getChildCount() < 2;
    }

    /**
     * Exactly one level is stacked above the root.
     */
    public boolean isFirstChildView() {
        return this.getChildCount() == 2;
    }

    public boolean isAnimating() {
        return isPushingAnimation() || isPoppingAnimation();
    }

    /**
     * The pinch form removes the last child immediately, with no animation, whenever at least one
     * child exists, and then completes. The animated form shrinks the top chart into the item of
     * the chart below whose index equals the top chart's id, removing it when the animation ends.
     */
    public void popDepth(boolean matchParentSize, boolean pinch) {
        int totalViews = this.getChildCount();

        if (pinch) {
            if (totalViews < 1) return;
            this.removeViewAt(getChildCount() -1);
            depthChangeCompleted();
        }
        else {
            // Cannot pop the root view
            if (totalViews < 2) {
                return;
            }

            poppingAnimation = true;
            this.setClickable(false);
            updateDirection = kAssetAllocationUpdateDirectionPop;

            final ViewGroup parentChart = (ViewGroup) this.getChildAt(totalViews - 2);
            final View poppingChart = this.getChildAt(totalViews - 1);
            // matchParentSize starts the shrink from the parent chart's size instead of the
            // popping chart's own, possibly pinch-resized, size.
            final int cw0 = matchParentSize ? parentChart.getWidth() : poppingChart.getWidth();
            final int ch0 = matchParentSize ? parentChart.getHeight() : poppingChart.getHeight();
            final View itemToPopTo = parentChart.getChildAt(poppingChart.getId());
            // The target size is floored at 30 px so the end scale never collapses to zero for a
            // tiny or empty item.
            float cw1 = Math.max(itemToPopTo.getWidth(), 30);
            float ch1 = Math.max(itemToPopTo.getHeight(), 30);
            final int cl0 = poppingChart.getLeft();
            final int ct0 = poppingChart.getTop();
            // The end offset moves the chart's centre onto the item's centre. For example, with
            // matchParentSize, cw0 400, item left 100 and width 50 give 100 + (50-400)/2 = -75,
            // moving centre 200 to 125, the item's centre.
            final int cl1 = (int) ((matchParentSize ? itemToPopTo.getLeft() : itemToPopTo.getLeft() - cl0) + (cw1 - cw0) / 2); // need to be relative to center of cw0
            final int ct1 = (int) ((matchParentSize ? itemToPopTo.getTop() : itemToPopTo.getTop() - ct0) + (ch1 - ch0) / 2); // need to be relative to center of ch0

            // cw0/cw1 is int over float, so the ratio keeps its fraction; 400/50 = 8 gives 400 ms,
            // which is raised to 500.
            int scaleDuration = getScaleDuration(cw0/cw1);

            // Labels are hidden during the shrink and are reapplied in depthChangeCompleted.
            displayChartLabels(false);

            new StringBuilder().append("scaleDuration:").append(scaleDuration).append(" parentChartWidth:")
                            .append(cw0).append(" parentChartHeight:").append(ch0).append("width:").append(cw1).append(" height:").append(ch1)
                            .append(" l0:").append(cl0).append(" t0:").append(ct0).append(" l1:").append(cl1).append(" t1:").append(ct1);

            ScaleAnimation scaleAnimation = new ScaleAnimation(1, cw1/cw0, 1, ch1/ch0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, cl1,
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, ct1);

            AnimationSet animationSet = new AnimationSet(false);
            animationSet.setDuration(scaleDuration);
            animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(translateAnimation);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    poppingChart.clearAnimation();

                    // Removal happens only if the pop is still pending, so a popToRootView during
                    // the animation prevents a second removal.
                    if (poppingAnimation) {
                        AssetAllocationChart.this.removeViewAt(getChildCount() - 1);
                        poppingAnimation = false;
                        depthChangeCompleted();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {
                    poppingAnimation = true;
                }
            });
            poppingChart.startAnimation(animationSet);
        }
    }

    /**
     * Removes every level above the root and clears both animation flags, so pending animation end
     * handlers skip their work. It then reloads the root and returns whether that reload happened.
     */
    public boolean popToRootView() {
        this.removeViews(1, getChildCount() - 1);
        pushingAnimation = false;
        poppingAnimation = false;
        return loadAssetAllocation();
    }

    /**
     * Adds a level whose id is the expanded item's index, laid over the parent chart's bounds. The
     * delegate must be set, since onPushDepth is called unconditionally. A pinch completes at
     * once; otherwise the new view zooms out of the item's rectangle.
     */
    public void pushDepth(int index, String className, boolean isPinch) {
        pushingAnimation = true;
        this.setClickable(false);

        final ViewGroup parentChart = (ViewGroup) this.getChildAt(this.getChildCount() - 1);
        final View pinchedView = parentChart.getChildAt(index);
        updateDirection = kAssetAllocationUpdateDirectionPush;
        View newView;
        if (className.equals("AssetAllocationGroupedBarChart")) {
            AssetAllocationGroupedBarChart groupedBarChart = new AssetAllocationGroupedBarChart(this.context, this, this.barChartDataSource);
            groupedBarChart.setId(index);
            this.addView(groupedBarChart);
            groupedBarChart.layout(
                    parentChart.getLeft(),
                    parentChart.getTop(),
                    parentChart.getRight(),
                    parentChart.getBottom());
            // Only the bar chart is reloaded at this point; the tree map branch only adds and lays
            // out the view.
            groupedBarChart.reloadData();
            newView = groupedBarChart;
        }
        else {
            AssetAllocationTreeMap treeMap = new AssetAllocationTreeMap(this.context, this.treeMapDataSource);
            treeMap.setId(index);
            this.addView(treeMap);
            treeMap.layout(
                    parentChart.getLeft(),
                    parentChart.getTop(),
                    parentChart.getRight(),
                    parentChart.getBottom());
            newView = treeMap;
        }
        delegate.onPushDepth();

        // Do animation
        if (isPinch) {
            depthChangeCompleted();
        }
        else {
            doPushAnimation(newView, pinchedView, parentChart, true, true);
        }
    }

    /**
     * Returns the first child of parentChart whose hit rectangle contains the point, or -1 when
     * none does. The point is compared directly with rectangles in parentChart's coordinate space.
     */
    public int subviewIndexForTouch(int x, int y, ViewGroup parentChart) {
        int totalViews = parentChart.getChildCount();
        Rect rect = new Rect();
        for (int i = 0; i < totalViews; i++) {
            View child = parentChart.getChildAt(i);
            child.getHitRect(rect);
            if (rect.contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    public class PinchGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
        protected AssetAllocationChart assetAllocationChart;

        boolean pinchLabelsHidden = false;
        int direction = kAssetAllocationUpdateDirectionNone;

        /**
         * Span at gesture begin. Dividing the current span by it gives the cumulative scale; for
         * example, 300 over 200 is 1.5.
         */
        float startSpan = -1;

        public PinchGestureListener (AssetAllocationChart assetAllocationChart) {
            this.assetAllocationChart = assetAllocationChart;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            onScale(detector, UIGestureRecognizerState.UIGestureRecognizerStateChanged);
            // The view is invalidated after each step so the resized provisional chart is redrawn.
            AssetAllocationChart.this.invalidate();
            return true;
        }

        /**
         * One handler serves all three states. Began records the start span. A first zoom-in on a
         * bar chart adds a provisional level at the item's bounds. Zooming out removes that
         * provisional level or hides labels. Later Changed events resize the top level, and Ended
         * commits a push, a pop, or a revert.
         */
        private void onScale(ScaleGestureDetector detector, AssetAllocationChart.UIGestureRecognizerState gestureStatus) {
            boolean skipPinchSub = false;
            boolean isRoot = false;

            if (delegate == null) return;

            // The gesture's focus point, not the ACTION_DOWN point, picks the item to expand.
            touchStartX = (int) detector.getFocusX();
            touchStartY = (int) detector.getFocusY();
            final ViewGroup parentChart = (ViewGroup) assetAllocationChart.getChildAt(getChildCount() - 1);
            final boolean isBarChart = parentChart instanceof AssetAllocationGroupedBarChart;
            if (gestureStatus == UIGestureRecognizerState.UIGestureRecognizerStateBegan) {
                // A provisional chart left over from an earlier gesture makes a new Began a no-op.
                if (pinchViewAdded) {
                    return;
                }
                pinchViewAdded = false;
                pinchLabelsHidden = false;
                startSpan = detector.getCurrentSpan();

                if (delegate != null) {
                    delegate.onScale(gestureStatus, false);
                }
            }

            float gestureScale = detector.getCurrentSpan()/startSpan;

            boolean isZoomedOut = gestureScale < 1;
            boolean isZoomedIn = gestureScale > 1;

            // A zoom-in can add a level only once per gesture and only on a bar chart; an empty
            // class name means the item has no deeper level.
            if (isZoomedIn && !pinchViewAdded) {
                if (isBarChart) {
                    pinchViewIndex = subviewIndexForTouch(touchStartX, touchStartY, parentChart);
                    if (pinchViewIndex == -1) {
                        return;
                    }
                    String newDepthClass = delegate.onAssetAllocationChartClassNameForPosition(pinchViewIndex);
                    if (newDepthClass.isEmpty()) {
                        pinchViewIndex = -1;
                        return;
                    }

                    pinchViewAdded = true;

                    View addingItem = parentChart.getChildAt(pinchViewIndex);

                    int l = addingItem.getLeft();
                    int t = addingItem.getTop();
                    int r = addingItem.getRight();
                    int b = addingItem.getBottom();

                    new StringBuilder().append("adding new item ").append(pinchViewIndex).append(": ").append(l).append(" ")
                            .append(t).append(" ").append(r).append(" ").append(b);

                    // The new chart takes the item's exact bounds and the method returns, so
                    // resizing starts with the next scale event.
                    if (newDepthClass.equals("AssetAllocationGroupedBarChart")) {
                        AssetAllocationGroupedBarChart groupedBarChart = new AssetAllocationGroupedBarChart(context, assetAllocationChart, barChartDataSource);
                        groupedBarChart.setId(pinchViewIndex);
                        addView(groupedBarChart);
                        groupedBarChart.layout(l, t, r, b);
                        groupedBarChart.reloadData();
                    }
                    else {
                        AssetAllocationTreeMap treeMap = new AssetAllocationTreeMap(context, treeMapDataSource);
                        treeMap.setId(pinchViewIndex);
                        addView(treeMap);
                        treeMap.layout(l, t, r, b);
                        treeMap.reloadData();
                    }
                    return;
                }
                else {
                    // Zooming in on a tree map adds nothing and skips resizing, but the
                    // end-of-gesture handling still runs.
                    skipPinchSub = true;
                }
            }

            // On zoom-out, parentChart was captured as the top child, so a provisional chart is
            // removed outright. An established level only has its labels hidden, once per gesture.
            if (isZoomedOut && assetAllocationChart.getChildCount() > 1) {
                if (pinchViewAdded) {
                    // we have a view, scaling on top so remove it
                    pinchViewAdded = false;
                    assetAllocationChart.removeView(parentChart);
                    return;
                }
                else if (!pinchLabelsHidden) {
                    displayChartLabels(false);
                    pinchLabelsHidden = true;
                }
            }

            // With only the root left there is nothing to resize; on Ended the delegate is told
            // whether the chart is at the root.
            if (assetAllocationChart.getChildCount() == 1) {
                if (gestureStatus == UIGestureRecognizerState.UIGestureRecognizerStateEnded) {
                    delegate.onScale(gestureStatus, isRootView());
                }
                return;
            }

            // The top child's id gives the index of the item it expands in the chart below, which
            // is used as the size floor and the centring anchor.
            View newItem = assetAllocationChart.getChildAt(getChildCount() - 1);
            pinchViewIndex = newItem.getId();
            new StringBuilder().append("pinchViewIndex: ").append(pinchViewIndex);

            final ViewGroup sourceChart = (ViewGroup) assetAllocationChart.getChildAt(getChildCount() - 2);
            View groupedBarItem = sourceChart.getChildAt(pinchViewIndex);

            // Ended decides by cumulative scale. With a start span of 200, an end of 215 (1.075)
            // commits a push, 190 (0.95) pops with animation, and 205 (1.025) reverts. A revert
            // removes a provisional chart, or zooms an established level back to full size.
            if (gestureStatus == UIGestureRecognizerState.UIGestureRecognizerStateEnded) {
                new StringBuilder().append("gestureScale=").append(gestureScale);

                if (gestureScale > 1.05) {
                    setClickable(false);
                    doPushAnimation(newItem, groupedBarItem, sourceChart, false, true);
                }
                else if (gestureScale <= 0.95) {
                    setClickable(false);
                    popDepth(false, false);
                }
                else {
                    if (pinchViewAdded) {
                        removeViewAt(getChildCount() - 1);
                        pinchLabelsHidden = false;
                        displayChartLabels(displayLabels);
                        isRoot = isRootView();
                    }
                    else {
                        doPushAnimation(newItem, groupedBarItem, sourceChart, false, false);
                    }
                }
                pinchViewIndex = -1;
                if (delegate != null) {
                    // isRoot is true only when the revert path removed a provisional chart and
                    // left just the root.
                    delegate.onScale(gestureStatus, isRoot);
                }
                return;
            }

            int w0, h0;
            float scaleFactor = detector.getScaleFactor();

            // getScaleFactor is the change since the previous event, so 1 means no change.
            if (scaleFactor == 1 || skipPinchSub) {
                return;
            }

            // The top level is grown by the incremental factor, capped at the source chart's size,
            // and never smaller than the item. For example, 100x80 with a factor of 1.2 gives
            // 120x96; inside a 400x300 chart with a 60x40 item, it stays 120x96.
            w0 = Math.round(newItem.getWidth() * scaleFactor);
            h0 = Math.round(newItem.getHeight() * scaleFactor);

            int l0 = sourceChart.getLeft();
            int t0 = sourceChart.getTop();
            int r0 = sourceChart.getRight();
            int b0 = sourceChart.getBottom();

            w0 = Math.min(r0 - l0, w0);
            h0 = Math.min(b0 - t0, h0);

            int w1 = groupedBarItem.getWidth();
            int h1 = groupedBarItem.getHeight();

            w1 = Math.max(w1, w0);
            h1 = Math.max(h1, h0);

            // center on the pinched item at its own size
            int xCenter = groupedBarItem.getLeft() + (groupedBarItem.getWidth() / 2);
            int yCenter = groupedBarItem.getTop() + (groupedBarItem.getHeight() / 2);
            int l1 = (xCenter - (w1 / 2));
            int t1 = (yCenter - (h1 / 2));
            int r1 = (xCenter + (w1 / 2));
            int b1 = (yCenter + (h1 / 2));

            // Clamping shifts the rectangle back inside the source chart while keeping its size;
            // for example, xCenter 30 with w1 120 gives l1 -30, which becomes 0 with r1 120.
            if (l1 < l0) {
                l1 = l0;
                r1 = l1 + w1;
            }
            if (r1 > r0) {
                r1 = r0;
                l1 = r1 - w1;
            }
            if (t1 < t0) {
                t1 = t0;
                b1 = t1 + h1;
            }
            if (b1 > b0) {
                b1 = b0;
                t1 = b1 - h1;
            }

            new StringBuilder().append("scaling new item ").append(pinchViewIndex).append(": ").append(l1).append(" ")
                    .append(t1).append(" ").append(r1).append(" ").append(b1);

            newItem.layout(l1, t1, r1, b1);
            return;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            onScale(detector, UIGestureRecognizerState.UIGestureRecognizerStateBegan);
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            onScale(detector, UIGestureRecognizerState.UIGestureRecognizerStateEnded);
        }
    }

    // color based on allocation style

    private int textColorAllocation(long color) {
        boolean dark = (color == 1 || color == 2 || color == 6 || color == 3 || color == 4);
        return ThemeColors.getTextForMode(!dark);
    }

    /**
     * Indices 0, 3, 4, 5, 6, 8 and 10 get getTextForMode(false); every other index gets
     * getTextForMode(true).
     */
    private int textColorSectors(long color) {
        boolean dark = (color == 0 || color == 10 || color == 3 || color == 4 || color == 5 || color == 6 || color == 8);
        return ThemeColors.getTextForMode(!dark);
    }

    @Override
    public int textColorForGroupedBarChartItem(AssetAllocationGroupedBarChart barChart, Classification items) {
        int color;
        if (this.getChildCount() == 1 || barChart != null && barChart == getChildAt(0)) {
            List<Holding> assets = items.assets;
            if (assets == null || assets.isEmpty()) {
                if (items.value == 0) {
                    return ThemeColors.getTextForMode(true);
                }
            }

            if (allocationStyle.equalsIgnoreCase("usStockSector")) {
                color = textColorSectors(items.index);
            } else {
                color = textColorAllocation(items.index);
            }
            return color;
        } else {
            return ColorPalette.getTextColorForValue(items.value, items.oneDayPercentChange, items.oneDayValueChange);
        }
    }

    @Override
    public int textColorForTreeMapNode(AssetAllocationTreeMapNode node) {
        Holding holding = node.holding;
        return ColorPalette.getTextColorForValue(holding.value, holding.oneDayPercentChange, holding.oneDayValueChange);
    }

    /**
     * Returns the percent-of-total share for a Classification or a Holding, and 0 for any other
     * object, including null, since instanceof is false for null.
     */
    public double valueForItem(Object item) {
        if (item instanceof Classification) {
            return ((Classification) item).percentOfTMV;
        }

        if (item instanceof Holding) {
            return ((Holding) item).percentOfTMV;
        }

        return 0;
    }

    @Override
    public double valueForTreeMapNode(AssetAllocationTreeMapNode node) {
        return node.holding.value;
    }

    @Override
    public List<?> valuesForTreeMap(AssetAllocationTreeMap treeMap) {
        ArrayList<Integer> breadCrumbTrail = new ArrayList<Integer>();
        int totalViews = this.getChildCount();
        for (int i = 1; i < totalViews; i++) {
            View childView = getChildAt(i);
            breadCrumbTrail.add(childView.getId());
            if (treeMap == childView) {
                break;
            }
        }
        return holdingsManager.getFlattenedItemsForStyleWithBreadcrumbs(allocationStyle, breadCrumbTrail, isFiltered);
    }

    public boolean isPushingAnimation() {
        return pushingAnimation;
    }

    public boolean isPoppingAnimation() {
        return poppingAnimation;
    }

    public String getNameForDepth() {
        return nameForDepth;
    }

    public boolean isAssetLevel() {
        return isAssetLevel;
    }

    /**
     * The new value is only stored; it applies to the next query, such as a reload or a depth
     * change.
     */
    public void setIsFiltered(boolean isFiltered) {
        this.isFiltered = isFiltered;
    }
}
