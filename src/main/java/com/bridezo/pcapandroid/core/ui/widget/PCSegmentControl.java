package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import app.core.ViewUtils2;

import app.helpers.TextStyles;
import app.helpers.ViewHelper;
import app.helpers.ColorPalette;
import app.helpers.ViewTags;

/**
 * Custom widget that contains a row of tabs that allow users to select a corresponding content subset.
 */
public class PCSegmentControl extends FrameLayout {

    // Invoked when a tab of a PCSegmentControl is selected
    public interface TabSelectedListener {

        // Called when a tab in a PCSegmentControl has been selected
        void onTabSelected(@NonNull PCSegmentControl segmentControl, int tabIndex);
    }

    // Height of the tab row in dp
    private static final int TAB_HEIGHT = 30;

    // Default font size for the tab text
    private static final int TAB_TEXT_SIZE = 17;

    // The height of the colored selection stripe
    private final int STRIPE_HEIGHT = ViewUtils2.dpToPxInt(getContext(), 2);

    // Contains the row of tab buttons
    protected TabLayout tabLayout;

    // Contains the tab layout and divider
    protected ViewGroup tabsContainer;

    // Invoked when a tab of a PCSegmentControl is selected
    private TabSelectedListener tabSelectedListener;

    private boolean isCentered = true;

    /**
     * Field initializers such as STRIPE_HEIGHT run after super(context), so getContext() already
     * works for them and for createTabLayout.
     */
    public PCSegmentControl(@NonNull Context context) {
        super(context);

        // The layout is a row of uniform tabs selected by the user
        tabLayout = createTabLayout();
        // tabLayout must exist before createTabsContainer runs, because that method adds it to the
        // container.
        tabLayout.addOnTabSelectedListener(createTabSelectedListener());
        tabsContainer = createTabsContainer();
        // isCentered is still true at this point, so the container matches the parent width.
        addView(tabsContainer, getLayoutWidthParam(), ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewTags.setTag(getClass().getSimpleName(), this);
    }

    /**
     * Create a widget that represents one tab in the PCSegmentControl.
     *
     * @param index - The numeric index of the tab to create
     * @param title - The title of this tab
     */
    @NonNull
    public View createTab(final int index, @Nullable final String title) {
        TextView view = new DefaultTextView(getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextStyles.styleBodySecondaryColor(view);
        view.setTextSize(TAB_TEXT_SIZE);
        view.setText(title);
        view.setGravity(Gravity.CENTER | Gravity.START);
        return view;
    }

    public TabLayout createTabLayout() {
        int pixelHeight = ViewUtils2.dpToPxInt(getContext(), TAB_HEIGHT);
        TabLayout newTabLayout = new TabLayout(getContext());
        LinearLayout.MarginLayoutParams params = new LinearLayout.LayoutParams(getLayoutWidthParam(), pixelHeight);
        params.setMargins(0, ViewUtils2.dpToPxInt(getContext(),4), 0, 0);
        newTabLayout.setLayoutParams(params);

        // Disable scrolling because we fit the tabs to the container.
        newTabLayout.setTabIndicatorFullWidth(false);
        // A state list with one empty state set matches every state, so the ripple is always the
        // card color.
        newTabLayout.setTabRippleColor(new ColorStateList(
                new int[][]{new int[0]}, new int[]{ColorPalette.getCardColor()})
        );
        newTabLayout.setTabGravity(TabLayout.GRAVITY_START);
        newTabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Stylize the segment tabs and the selection indicator they share
        newTabLayout.setSelectedTabIndicatorColor(ColorPalette.getAccentColor());
        newTabLayout.setSelectedTabIndicatorHeight(STRIPE_HEIGHT);
        return newTabLayout;
    }

    public ViewGroup createTabsContainer() {
        LinearLayout container = new LinearLayout(getContext());
        container.setLayoutParams(
                new LinearLayout.LayoutParams(getLayoutWidthParam(), ViewGroup.LayoutParams.WRAP_CONTENT));
        container.setOrientation(LinearLayout.VERTICAL);
        container.addView(tabLayout);
        ViewHelper.addDefaultDivider(container);
        return container;
    }

    public int getIndexForTabTitle(@Nullable String tabTitle) {
        int tabCount = tabLayout.getTabCount();

        if (tabTitle == null) {
            // No reasonable implementation for index matching for a null tab title in a Segment Control
            return -1;
        }

        TabLayout.Tab tab;

        // For each tab found, compare tab to title. If they match, return index of tab
        for (int i = 0; i < tabCount; i++) {
            tab = tabLayout.getTabAt(i);
            // This cast requires createTab, including any override, to return a TextView. Any
            // other view type throws ClassCastException here and in the selection listener.
            TextView tabView = (TextView) tab.getCustomView();
            // contentEquals compares characters, so a styled CharSequence matches a String with
            // the same text. The first match wins.
            if (tabView != null && tabTitle.contentEquals(tabView.getText())) {
                return i;
            }
        }

        // If the tab index not found in segmented control, return -1
        return -1;
    }

    public void setMovableTabLayout() {
        isCentered = false;
        removeAllViews();
        tabLayout = createTabLayout();
        tabLayout.addOnTabSelectedListener(createTabSelectedListener());
        tabsContainer = createTabsContainer();
        addView(tabsContainer, getLayoutWidthParam(), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setupSegmentControl(@NonNull final List<String> tabTitles) {
        // Rebuilding removes all tabs first. Duplicate titles are allowed, and getIndexForTabTitle
        // then returns the first of them.
        tabLayout.removeAllTabs();
        // Add one tab for each of the selectable modes
        for (int i = 0; i < tabTitles.size(); i++) {
            // TabLayout selects the first tab added to an empty layout. onTabSelected then fires
            // before that tab's custom view is set, so styling is skipped and tabSelectedListener
            // receives index 0.
            tabLayout.addTab(tabLayout.newTab());
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(createTab(i, tabTitles.get(i)));
            }
        }

        // Style the first tab as selected
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        if (tab != null) {
            TextView tabView = (TextView) tab.getCustomView();
            if (tabView != null) {
                setTabSelectedStyle(tabView);
            }
        }
    }

    private TabLayout.OnTabSelectedListener createTabSelectedListener() {
        return new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView tabView = (TextView) tab.getCustomView();
                if (tabView != null) {
                    setTabSelectedStyle(tabView);
                }
                if (tabSelectedListener != null) {
                    tabSelectedListener.onTabSelected(PCSegmentControl.this, tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tabView = ((TextView) tab.getCustomView());
                if (tabView != null) {
                    setTabUnselectedStyle(tabView);
                }
            }

            // Reselecting the current tab neither restyles it nor notifies tabSelectedListener.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
    }

    private int getLayoutWidthParam() {
        return !isCentered ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT;
    }

    /**
     * Returns -1 when no tab is selected.
     */
    public int getIndexForSelection() {
        return tabLayout.getSelectedTabPosition();
    }

    public int getTabCount() {
        return tabLayout.getTabCount();
    }

    /**
     * Selecting the tab that is already selected goes to onTabReselected, so tabSelectedListener
     * is not called.
     */
    public void select(int index) {
        tabLayout.selectTab(tabLayout.getTabAt(index));
    }

    // Set an event listener to be invoked when a tab is selected
    public void setTabSelectedListener(@Nullable TabSelectedListener tabSelectedListener) {
        this.tabSelectedListener = tabSelectedListener;
    }

    // Override this to adjust styling of the segment control
    public void setTabSelectedStyle(@NonNull TextView view) {
        TextStyles.styleBoldTextSecondary(view);
    }

    // Override this to adjust styling of the segment control
    public void setTabUnselectedStyle(@NonNull TextView view) {
        TextStyles.styleNormalWeightDefault(view);
    }
}
