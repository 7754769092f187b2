/*
 * Shows one form list view model as a RecyclerView of prompt rows, with an edit icon pinned to the
 * top right. The create methods are factory hooks that subclasses may override to supply the
 * adapter, empty view, container, edit button, header, footer and RecyclerView. While the list is
 * not editable the view intercepts all touches, so a tap reaches its own click listener and
 * toggles editing instead of reaching the rows. setViewModel registers observers on the editable
 * and refresh LiveData. These observers reset the adapter to rebuild every row. They are removed
 * on detach and added again on attach.
 */
package com.bridezo.pcapandroid.core.ui.forms;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.core.DrawableHelper;

import app.resources2.DrawableIds;
import app.resources7.IdRes2;

import app.helpers.BrandingHelper;
import app.helpers.Dimens;
import app.helpers.ResourceIds;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;

public class PCFormFieldListView extends RelativeLayout {

    protected final ImageView mEditButton;
    protected final RecyclerView mRecyclerView;
    protected final PCFormFieldListAdapter recyclerViewAdapter;
    protected PCFormFieldListViewModel viewModel;
    private Observer<PCFormFieldListViewModel> isEditableObserver;
    private Observer<Boolean> needsRefreshObserver;

    public PCFormFieldListView(Context context) {
        this(context, null);
    }

    /**
     * The create hooks run inside this constructor, before any subclass fields are initialized, so
     * overrides must not depend on subclass state.
     */
    public PCFormFieldListView(Context context, @Nullable PCFormFieldListAdapter recyclerViewAdapter) {
        super(context);
        if (recyclerViewAdapter == null)
            recyclerViewAdapter = createRecyclerViewAdapter();
        this.recyclerViewAdapter = recyclerViewAdapter;
        View emptyView = createEmptyView();
        if (emptyView != null)
            recyclerViewAdapter.setEmptyView(emptyView);

        mRecyclerView = createRecyclerView();
        mRecyclerView.setAdapter(recyclerViewAdapter);

        mEditButton = createEditButton();

        // Assumes setViewModel has already run; the listener reads viewModel directly.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                viewModel.toggleIsEditable();
            }
        });

        ViewGroup containerView = createContainerView();
        ViewGroup relativeLayout = new RelativeLayout(context);
        relativeLayout.setClipToPadding(false);

        // With a subclass container, the inner layout is nested inside it; without one, the inner
        // layout is added to this view directly.
        if (containerView != null) {
            containerView.addView(relativeLayout);
        }

        relativeLayout.addView(mRecyclerView);
        relativeLayout.addView(mEditButton);

        addView(containerView != null ? containerView : relativeLayout);
    }

    public ViewGroup createContainerView() {
        return null;
    }

    @Nullable
    public View createEmptyView() {
        return null;
    }

    public ImageView createEditButton() {
        ImageView editButton = new ImageView(getContext());
        editButton.setBackgroundColor(Color.TRANSPARENT);
        editButton.setId(IdRes2.budgeting_chart_set_target_button);
        editButton.setImageDrawable(DrawableHelper.applyTint(ContextCompat.getDrawable(getContext(), ResourceIds.identity(DrawableIds.ic_action_edit)), BrandingHelper.getLogoRes()));
        editButton.setScaleType(ImageView.ScaleType.CENTER);
        final int margin = Dimens.Companion.getMargin(getContext());
        // With a margin of 16 px, the quarter is 4, giving the icon a 20 px top margin and a 16 px
        // right margin.
        final int marginEdit = margin / 4;
        RelativeLayout.LayoutParams editButtonParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        editButtonParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        editButtonParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        editButtonParam.setMargins(0, margin + marginEdit, margin, 0);
        editButton.setLayoutParams(editButtonParam);
        return editButton;
    }

    public PCFormFieldListAdapter createRecyclerViewAdapter() {
        return new PCFormFieldListAdapter();
    }

    /**
     * Called from setViewModel, so viewModel is set; a null footer title means the adapter gets no
     * footer view.
     */
    @Nullable
    public View createFooterView() {
        if (viewModel.getFooterTitle() == null)
            return null;
        Context context = getContext();
        int margin = Dimens.Companion.getMargin(context);
        int paddingMedium = ViewHelper.getPaddingSize(context);
        DefaultTextView textView = new DefaultTextView(context);
        textView.setBackgroundColor(ThemeColors.getSubtleTint());
        textView.setInputFormFooterTextSize();
        textView.setText(viewModel.getFooterTitle());
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        textView.setPadding(margin, paddingMedium, margin, paddingMedium);
        AbsListView.LayoutParams textParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        textView.setLayoutParams(textParams);

        return textView;
    }

    @Nullable
    public View createHeaderView() {
        // Like the footer, returns null when there is no header title, and the adapter then has no
        // header row.
        if (viewModel.getHeaderTitle() == null)
            return null;
        final View headerView = ViewHelper.createPaddedText(getContext(), viewModel.getHeaderTitle());
        headerView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        return headerView;
    }

    public RecyclerView createRecyclerView() {
        RecyclerView recyclerView = new RecyclerView(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        recyclerView.setLayoutParams(layoutParams);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setFocusableInTouchMode(true);
        // The RecyclerView takes focus before its children, so a row's input does not grab focus
        // when the list is laid out.
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        return recyclerView;
    }

    public void forceRefresh() {
        // Posting defers the notify until after any layout pass in progress, because RecyclerView
        // rejects data-change notifications while computing a layout.
        mRecyclerView.post(new Runnable() {
            public void run() {
                recyclerViewAdapter.notifyDataSetChanged();
            }
        });

    }

    public int getSublistBottomPadding() {
        return 0;
    }

    public int getSublistTopPadding() {
        return Dimens.Companion.getSpacing(getContext());
    }

    public boolean isComputingLayout() {
        return mRecyclerView.isComputingLayout();
    }

    public void notifyItemChanged(int position) {
        recyclerViewAdapter.notifyItemChanged(position);
    }

    public void notifyItemRangeChanged(int positionStart, int itemCount) {
        recyclerViewAdapter.notifyItemRangeChanged(positionStart, itemCount);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns true whenever the list is read-only, so child rows get no touch events and the
        // tap goes to this view's click listener.
        return !viewModel.isEditable();
    }

    public boolean requestFocusOnPart(int formFieldPosition, String nextPartId) {
        // Scrolling alone may not bind the row at once, so the holder lookup can return null.
        mRecyclerView.scrollToPosition(formFieldPosition);
        try {
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(formFieldPosition);
            View itemView = viewHolder.itemView;
            if (itemView != null && itemView instanceof FormEditPromptView) {
                // Only rows that are FormEditPromptView can take focus on a part; any other row
                // yields false.
                return ((FormEditPromptView) itemView).requestFocusOnPart(nextPartId);
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
    public void setDelegate(FormEditPromptView.FormEditPromptViewDelegate delegate) {
        recyclerViewAdapter.setDelegate(delegate);
    }

    public PCFormFieldListViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(PCFormFieldListViewModel viewModel) {
        // Drops observers on the previous view model before replacing it.
        removeViewModelObservers();
        this.viewModel = viewModel;
        // Sub-lists get a different background and extra top padding to set them apart within a
        // group.
        setBackgroundColor(this.viewModel.isSubList() ? ThemeColors.getInverseSurface() : ThemeColors.getSubtleTint());
        setPadding(
                0,
                this.viewModel.isSubList() ? getSublistTopPadding() : 0,
                0,
                getSublistBottomPadding()
        );
        // Header and footer are rebuilt for the new view model before the adapter receives it.
        recyclerViewAdapter.setHeaderView(createHeaderView());
        recyclerViewAdapter.setFooterView(createFooterView());
        recyclerViewAdapter.setViewModel(this.viewModel);
        mEditButton.setVisibility(this.viewModel.isEditable() ? View.GONE : View.VISIBLE);
        isEditableObserver = new Observer<PCFormFieldListViewModel>() {
            @Override
            public void onChanged(PCFormFieldListViewModel pcFormFieldListViewModel) {
                mEditButton.setVisibility(PCFormFieldListView.this.viewModel.isEditable() ? View.GONE : View.VISIBLE);
                // Setting the same adapter again makes RecyclerView discard its rows and bind them
                // afresh, redrawing each prompt for the new editable state.
                mRecyclerView.setAdapter(recyclerViewAdapter);
            }
        };
        this.viewModel.getIsEditableLiveData().observeForever(isEditableObserver);
        needsRefreshObserver = needsRefresh -> {
            if (needsRefresh) {
                mRecyclerView.setAdapter(recyclerViewAdapter);
                // Clearing the flag after the rebuild keeps the same request from being handled
                // again.
                this.viewModel.clearNeedsRefresh();
            }
        };
        this.viewModel.getNeedsRefreshLiveData().observeForever(needsRefreshObserver);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers the observers removed on detach; this needs setViewModel to have created
        // them.
        if (viewModel != null && isEditableObserver != null && needsRefreshObserver != null) {
            viewModel.getIsEditableLiveData().observeForever(isEditableObserver);
            viewModel.getNeedsRefreshLiveData().observeForever(needsRefreshObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // observeForever registrations outlive the window, so removing them here stops a detached
        // view from being updated.
        removeViewModelObservers();
    }

    private void removeViewModelObservers() {
        if (viewModel == null)
            return;
        if (isEditableObserver != null)
            viewModel.getIsEditableLiveData().removeObserver(isEditableObserver);
        if (needsRefreshObserver != null)
            viewModel.getNeedsRefreshLiveData().removeObserver(needsRefreshObserver);
    }


}
