/*
 * A ListView that applies theme styling and owns a PCEmptyListView placeholder, which it places
 * into its own parent as the list's empty view. The placeholder is built at construction, but it
 * can only be added once the list has a parent. For that reason addEmptyView runs on attach and
 * after every setter that changes the placeholder's text, loading state or layout. removeEmptyView
 * undoes this, and a later setter adds the placeholder back. Exceptions thrown during child layout
 * are logged, not propagated.
 */
package com.bridezo.pcapandroid.core.ui.defaults;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bridezo.pcapandroid.core.ui.widget.PCEmptyListView;

import app.resources2.DimenIds;

import app.helpers.ThemeColors;

public class DefaultListView extends ListView {

    /**
     * Created in initialize by every constructor. It is never null after construction, and the
     * setters rely on that.
     */
    public PCEmptyListView emptyView;

    public DefaultListView(Context context) {
        super(context);
        initialize(context);
    }

    public DefaultListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public DefaultListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * Adds the placeholder only if no empty view is registered, the list has a parent, and the
     * placeholder is not already inside some parent. Repeated calls are therefore harmless. The
     * parent must be a ViewGroup for the cast to succeed.
     */
    private void addEmptyView() {
        if (getEmptyView() == null) {
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                if (emptyView.getParent() == null) {
                    parent.addView(emptyView);
                    setEmptyView(emptyView);
                }
            }
        }
    }

    public void initialize(Context context) {
        // These are the platform's standard list and empty ids, so code that looks views up by
        // those ids finds this list and its placeholder.
        setId(android.R.id.list);
        setBackgroundColor(ThemeColors.getSubtleTint());
        setCacheColorHint(Color.WHITE);
        setPersistentDrawingCache(PERSISTENT_ALL_CACHES);

        setOverscrollFooter(null);
        // Zero alpha keeps the selector drawable but makes the pressed or selected highlight
        // invisible.
        getSelector().setAlpha(0);

        emptyView = new PCEmptyListView(context);
        emptyView.setId(android.R.id.empty);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        // These default params suit a view placed inside a list. setEmptyViewLayoutParams replaces
        // them when the parent needs its own type.
        emptyView.setLayoutParams(layoutParams);
        emptyView.setMinimumHeight(context.getResources().getDimensionPixelSize(DimenIds.STYLE_TABLE_ROW_HEIGHT));
    }

    @Override
    public void layoutChildren() {
        try {
            // Any exception from the standard layout pass is logged with its stack trace and
            // swallowed, so the list skips that layout instead of crashing.
            super.layoutChildren();
        }
        catch (Exception e) {
            Log.e("DefaultListView", new StringBuilder().append("layoutChildren: ").append(e.toString()).toString(), e);
            e.getCause();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Text set before the list had a parent takes effect here, once a parent exists.
        addEmptyView();
    }

    public void removeEmptyView() {
        // Clears the title and minimum height first, so a placeholder reused later starts with no
        // title and no height.
        emptyView.setTitleText(null);
        emptyView.setMinimumHeight(0);
        if (getEmptyView() != null) {
            ViewGroup parent = (ViewGroup) getParent();
            // The placeholder is detached only from this list's own parent. If it sits elsewhere,
            // it is left there.
            if (parent != null && emptyView.getParent() == parent) {
                parent.removeView(emptyView);
            }
        }
        // Always unregisters, so the list itself shows even when the placeholder could not be
        // detached.
        setEmptyView(null);
    }

    public void setEmptyLoadingIndicator(boolean loading) {
        emptyView.setLoading(loading);
        addEmptyView();
    }

    public void setEmptyLoadingText(int resId) {
        emptyView.setLoadingText(resId);
        addEmptyView();
    }

    public void setEmptyLoadingText(String text) {
        emptyView.setLoadingText(text);
        addEmptyView();
    }

    public void setEmptySubtitleText(int resId) {
        emptyView.setSubtitleText(resId);
        addEmptyView();
    }

    public void setEmptySubtitleText(String text) {
        emptyView.setSubtitleText(text);
        addEmptyView();
    }

    public void setEmptyText(int titleResId, int subtitleResId, int loadingTextResId) {
        // A value of zero or below skips that field. For example, (title, 0, 0) sets only the
        // title and leaves the subtitle and loading text as they were.
        if (titleResId > 0) {
            setEmptyTitleText(titleResId);
        }
        if (subtitleResId > 0) {
            setEmptySubtitleText(subtitleResId);
        }
        if (loadingTextResId > 0) {
            setEmptyLoadingText(loadingTextResId);
        }
    }

    public void setEmptyTitleText(int resId) {
        emptyView.setTitleText(resId);
        addEmptyView();
    }

    public void setEmptyTitleText(String text) {
        // Unlike the resource-id overload, a null or empty title removes the placeholder entirely
        // rather than showing it blank.
        if (!TextUtils.isEmpty(text)) {
            emptyView.setTitleText(text);
            addEmptyView();
        }
        else {
            removeEmptyView();
        }
    }

    public void setEmptyViewLayoutParams(RelativeLayout.LayoutParams layoutParams) {
        emptyView.setLayoutParams(layoutParams);
        addEmptyView();
    }

    public void setEmptyViewLayoutParams(ViewGroup.LayoutParams layoutParams) {
        emptyView.setLayoutParams(layoutParams);
        addEmptyView();
    }

    public int getVerticalScrollOffset() {
        // These make the protected AbsListView scroll metrics public. Their units are whatever
        // AbsListView computes, which need not be pixels.
        return computeVerticalScrollOffset();
    }

    public int getVerticalScrollRange() {
        return computeVerticalScrollRange();
    }

    public int getVerticalScrollThumbHeight() {
        return computeVerticalScrollExtent();
    }
}
