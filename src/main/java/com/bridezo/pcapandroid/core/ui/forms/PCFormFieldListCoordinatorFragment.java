/*
 * Builds a scrolling form from the list view models held by a PCFormFieldListCoordinatorViewModel:
 * an optional header, one PCFormFieldListView per list model with optional group headers and
 * dividers, per-group remaining-amount text, and a shared group footer. The coordinator's LiveData
 * drive the rest: loading disables the UI and shows the loader, the modified flag toggles the save
 * item, an error opens a dialog, and a group-list change rebuilds the whole container. Each list
 * view is tagged with its position so the Next key can move focus across lists, and saving calls
 * submit on the view model.
 */
package com.bridezo.pcapandroid.core.ui.forms;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.core.ui.widget.PCLoaderView;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import app.resources7.IdRes2;
import app.resources7.StringResources;

import app.helpers.Dimens;
import app.helpers.DemoMode;
import app.helpers.DialogHelper;
import app.helpers.TextFormatter;
import app.helpers.TextStyles;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;
import app.helpers.ViewTags;

public class PCFormFieldListCoordinatorFragment extends BaseFragment implements FormEditPromptView
        .FormEditPromptViewDelegate, PCFormFieldListGroupFooterView.PCFormFieldListGroupFooterViewDelegate {

    protected PCFormFieldListCoordinatorViewModel viewModel;
    /**
     * Maps each group id to its remaining-amount text view. Entries are made in
     * createContainerView and placed by showAmountRemainingFooterViews. A rebuild replaces the
     * entry for each group id it meets, without clearing the others.
     */
    protected Map<Integer, DefaultTextView> amountRemainingFooterViews = new HashMap<>();
    protected PCLoaderView mLoadingView;
    protected NestedScrollView scrollView;
    protected LinearLayout containerView;
    /**
     * The shared group footer. Each rebuild detaches and empties the old one before it makes a new
     * instance.
     */
    protected PCFormFieldListGroupFooterView footerView;

    @Override
	public void onCreate(Bundle savedInstanceState) {
        // The view model is assigned before super.onCreate runs, so it is already set during the
        // base class's onCreate.
        viewModel = createViewModel();
        super.onCreate(savedInstanceState);

        // Invalidating the menu re-runs onCreateOptionsMenu, so the save item appears or goes away
        // as isListModified changes.
        viewModel.getIsModifiedLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                PCFormFieldListCoordinatorFragment.this.onLiveDataChanged();
            }
        });

        // LiveData delivers values only once the fragment is started, which is after onCreateView
        // has made mLoadingView. A null value counts as not loading.
        viewModel.getIsLoadingLiveData().observe(PCFormFieldListCoordinatorFragment.this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean loading) {
                enableUI(loading == null || !loading);
                mLoadingView.displayLoader(loading != null ? loading : false);
            }
        });

        viewModel.getErrorMessageLiveData().observe(PCFormFieldListCoordinatorFragment.this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String errorMessage) {
                // A null message, such as the one left after clearErrorMessage, opens no dialog.
                if(errorMessage == null) {
                    return;
                }
                onShowErrorMessage(errorMessage);
            }
        });

        viewModel.getGroupListChangedLiveData().observe(PCFormFieldListCoordinatorFragment.this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean result) {
                if(result == null) {
                    return;
                }
                onGroupListChanged();
            }
        });
    }

    /**
     * A value of -1 means no header title; createHeaderView returns null for any value of -1 or
     * below.
     */
    public int promptsViewHeaderTitleId() {
        return -1;
    }

    public PCFormFieldListCoordinatorViewModel createViewModel() {
        return new ViewModelProvider(this).get(PCFormFieldListCoordinatorViewModel.class);
    }

    private void enableUI(boolean enable) {
        // Turning off the options menu while loading hides the save item for that time.
        setHasOptionsMenu(enable);
        Activity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
        rootView.setEnabled(enable);
    }

    public void onGroupListChanged() {
        // The new container must be assigned before showAmountRemainingFooterViews runs, because
        // that method scans containerView for each group's list views.
        scrollView.removeView(containerView);
        containerView = createContainerView();
        showAmountRemainingFooterViews();
        scrollView.addView(containerView);
        // The toolbar and background colours depend on the number and kind of list models, which
        // may have changed.
        setToolbarColorToMatchFormBackgroundColor();
        scrollView.setBackgroundColor(getScrollViewBackgroundColor());
        viewModel.notifyFormFieldChanged();
        updateGroupListFooterData();
    }

    public LinearLayout createContainerView() {
        int spacing = Dimens.Companion.getSpacing(getContext());

        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(LinearLayout.VERTICAL);

        View headerView = createHeaderView();
        if(headerView != null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.addView(headerView, layoutParams);
        }

        // lastGroupId stays -1 until the first sub-list is met. With sub-lists in groups 1, 1, 2,
        // the first adds only a header, the second adds nothing, and the third adds a divider and
        // a header.
        int lastGroupId = -1;
        for(int i = 0; i < viewModel.getListViewModels().size(); i++) {
            PCFormFieldListViewModel listViewModel = viewModel.getListViewModels().get(i);
            // Removing the observer first keeps a shared observer from being added twice to a list
            // model that survives a rebuild. Observing with the view lifecycle owner drops it when
            // the view is destroyed.
            listViewModel.getIsEditableLiveData().removeObserver(mIsEditableObserver);
            listViewModel.getIsEditableLiveData().observe(getViewLifecycleOwner(), mIsEditableObserver);

            listViewModel.getIsModifiedLiveData().removeObserver(mIsModifiedObserver);
            listViewModel.getIsModifiedLiveData().observe(getViewLifecycleOwner(), mIsModifiedObserver);

            if(listViewModel.getGroupId() != lastGroupId) {
                // Only sub-lists start a group, and lastGroupId is not updated for other lists. In
                // this class both factory methods return null, so no header, divider or
                // remaining-amount view is made unless they are overridden.
                if(listViewModel.isSubList()) {
                    View subListHeaderView = createSubListHeaderView(listViewModel);
                    View groupDividerView = createGroupDividerView(listViewModel);
                    if(lastGroupId != -1) {	// !first
                        if(groupDividerView != null) {
                            view.addView(groupDividerView);
                        }
                    }
                    lastGroupId = listViewModel.getGroupId();
                    if(subListHeaderView != null) {
                        if (subListHeaderView.getLayoutParams() == null) {
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(spacing, spacing, 0, 0);
                            subListHeaderView.setLayoutParams(layoutParams);
                        }
                        view.addView(subListHeaderView);
                        // The remaining-amount view is only made and stored here;
                        // showAmountRemainingFooterViews inserts it into the container later.
                        DefaultTextView footerView = createAmountRemainingFooterView(lastGroupId);
                        amountRemainingFooterViews.put(lastGroupId, footerView);
                    }
                }
            }
            // 表单小节视图
            PCFormFieldListView formFieldListView = createListView(listViewModel);
            formFieldListView.setDelegate(this);
            // The tag is the class name plus the index in the list-model list. didPressNext looks
            // up this same string with findViewWithTag.
            ViewTags.setTag(PCFormFieldListView.class.getSimpleName() + i, formFieldListView);
            view.addView(formFieldListView);
        }

        // 底部 导航提交 按钮
        View footer = footerView;
        // The old footer is detached and emptied before a new one is made.
        if(footer != null) {
            ViewGroup parent = (ViewGroup)footer.getParent();
            parent.removeView(footerView);
            footerView.removeAllViews();
        }
        boolean showGroupListFooter = !TextFormatter.isNullOrEmpty(viewModel.getGroupListFooterPrimaryTitle()) ||
                !TextFormatter.isNullOrEmpty(viewModel.getGroupListFooterSecondaryTitle());
        // Passing null asks for the divider above the group footer. It is added only when the
        // footer has a primary or secondary title.
        View dividerView = this.createGroupDividerView(null);
        if(showGroupListFooter && dividerView != null) {
            view.addView(dividerView);
        }

        // 创建底部视图 分开
        footerView = createFooterView();
        footerView.setDelegate(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, Dimens.Companion.getTripleUnit(getContext()), 0, 0);
        view.addView(footerView, layoutParams);

        // This runs after footerView holds the new instance, because it writes into footerView.
        updateGroupListFooterData();

        // 布局动画 LayoutTransition 容器布局变化时的动画
        // LayoutTransition.CHANGING 容器中view布局变化(非添加或删除引起)时动画
        // LayoutTransition.APPEARING 新添加的view添加动画
        // LayoutTransition.DISAPPEARING 删除时动画
        // LayoutTransition.CHANGE_APPEARING 新添加view对其他view的影响动画
        // LayoutTransition.CHANGE_DISAPPEARING 删除后对其他view的影响动画
        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
        view.setLayoutTransition(layoutTransition);
        return view;
    }

    @Nullable
    public View createHeaderView() {
        Context context = getContext();
        if(context == null || promptsViewHeaderTitleId() <= -1) {
            return null;
        }
        return ViewHelper.createPaddedText(context, TextFormatter.getString(promptsViewHeaderTitleId()));
    }

    @Nullable
    public View createGroupDividerView(@Nullable PCFormFieldListViewModel listViewModel) {
        return null;
    }

    public PCFormFieldListGroupFooterView createFooterView() {
        return new PCFormFieldListGroupFooterView(requireActivity());
    }

    public PCFormFieldListView createListView(PCFormFieldListViewModel listViewModel) {
        PCFormFieldListView view = new PCFormFieldListView(requireActivity());
        view.setViewModel(listViewModel);
        return view;
    }

    @Nullable
    public View createSubListHeaderView(PCFormFieldListViewModel listViewModel) {
        return null;
    }

    @ColorInt
    public int getScrollViewBackgroundColor() {
        // More than one list model gives the inverse surface colour; otherwise the subtle tint is
        // used.
        if(viewModel.getListViewModels().size() > 1) {
            return ThemeColors.getInverseSurface();
        } else {
            return ThemeColors.getSubtleTint();
        }
    }

    public void setToolbarColorToMatchFormBackgroundColor() {
        if (getActivity() instanceof BaseToolbarActivity) {
            BaseToolbarActivity activity = (BaseToolbarActivity) getActivity();
            setToolbarColorToMatchFormBackgroundColor(activity);
        }
    }

    public void setToolbarColorToMatchFormBackgroundColor(BaseToolbarActivity activity) {
        // The toolbar matches the form background only when the first list is a sub-list. An empty
        // list gets the default badge colour.
        if(!viewModel.getListViewModels().isEmpty() && viewModel.getListViewModels().get(0).isSubList()) {
            activity.setBarBackgroundColor(getScrollViewBackgroundColor());
        } else {
            activity.setBarBackgroundColor(ThemeColors.getDefaultBadge());
        }
    }

    public DefaultTextView createAmountRemainingFooterView(int groupId) {
        int spacing = Dimens.Companion.getSpacing(getContext());

        DefaultTextView textView = new DefaultTextView(requireActivity());
        TextStyles.applyFooterStyle(textView);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(spacing, spacing, spacing, 0);
        textView.setLayoutParams(layoutParams);
        // Every remaining-amount view gets the same tag, whatever its group.
        ViewTags.setTag("amountRemaining", textView);
        return textView;
    }

    /**
     * Re-places each group's remaining-amount text. It refreshes the message, detaches the view
     * and finds where it belongs. It then adds the view back only if the group has an editable
     * list or a non-zero remaining amount.
     */
    public void showAmountRemainingFooterViews() {
        for(Map.Entry<Integer, DefaultTextView> entry : amountRemainingFooterViews.entrySet()) {
            int groupId = entry.getKey();
            DefaultTextView amountRemainingFooterView = entry.getValue();

            amountRemainingFooterView.setText(viewModel.getRemainingAmountMessage(groupId));
            // Detaching first keeps the view from being added twice, and keeps it out of the child
            // indices scanned below.
            if(amountRemainingFooterView.getParent() != null) {
                ViewGroup parent = (ViewGroup) amountRemainingFooterView.getParent();
                parent.removeView(amountRemainingFooterView);
            }

            boolean canEdit = false;
            int lastViewLocationForGroup = 0;
            for(int i = 0; i < this.containerView.getChildCount(); i++) {
                if(!(this.containerView.getChildAt(i) instanceof PCFormFieldListView)) {
                    continue;
                }
                PCFormFieldListViewModel lvm = ((PCFormFieldListView)this.containerView.getChildAt(i)).viewModel;
                if(lvm.getGroupId() != groupId) {
                    continue;
                }
                // The position ends up just after the group's first editable list, or after its
                // last list if none is editable. For example, children [header, list g1, list g1,
                // list g2] with no editable g1 list give 3, so the text sits before the g2 list. A
                // group with no list keeps 0 and goes at the top.
                lastViewLocationForGroup = i + 1;
                if(lvm.isEditable()) {
                    canEdit = true;
                    break;
                }
            }
            BigDecimal remainingAmount = viewModel.getRemainingAmount(groupId);
            // compareTo ignores scale, so a remaining amount of 0.00 counts as zero here.
            if(canEdit || remainingAmount.compareTo(BigDecimal.ZERO) != 0) {
                // An index equal to the child count means the group ends the container, so the
                // view is appended.
                if(lastViewLocationForGroup < this.containerView.getChildCount()) {
                    this.containerView.addView(amountRemainingFooterView, lastViewLocationForGroup);
                } else {
                    this.containerView.addView(amountRemainingFooterView);
                }
            }
        }
    }

    public void onLiveDataChanged() {
        requireActivity().invalidateOptionsMenu();
    }

    /**
     * Dismissing the dialog clears the error so the observer does not show it again.
     */
    public void onShowErrorMessage(String errorMessage) {
        DialogHelper.showMessageDialog(requireActivity(), null, errorMessage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                viewModel.clearErrorMessage();
            }
        });
    }

    public int navigationItemStringResId() {
        return TextFormatter.resolveStringRes(StringResources.btn_save);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class's return value is not used; rootView is filled and returned instead.
        super.onCreateView(inflater, container, savedInstanceState);

        setTitle(viewModel.getTitle());

        scrollView = createScrollView();
        containerView = createContainerView();
        // Placing the footers before the container goes into the scroll view works, because
        // placement looks only at containerView's children.
        showAmountRemainingFooterViews();
        scrollView.addView(containerView);
        rootView.addView(scrollView);

        mLoadingView = new PCLoaderView(requireActivity(), false);
        mLoadingView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // The loader is added after the scroll view, so the full-size loader is drawn over the
        // form.
        rootView.addView(mLoadingView);

        return rootView;
    }

    public NestedScrollView createScrollView() {
        NestedScrollView scrollView = new NestedScrollView(requireActivity());
        scrollView.setBackgroundColor(getScrollViewBackgroundColor());
        scrollView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        return scrollView;
    }

    public void forceRefresh() {
        for(int i = 0; i < containerView.getChildCount(); i++) {
            View childView = containerView.getChildAt(i);
            if(childView instanceof PCFormFieldListView) {
                ((PCFormFieldListView)childView).forceRefresh();
            }
        }
    }

    /**
     * Both observers re-place the remaining-amount text, because editability and edits change
     * where it goes and whether it shows.
     */
    private final Observer<PCFormFieldListViewModel> mIsEditableObserver = new Observer<PCFormFieldListViewModel>() {
        @Override
        public void onChanged(PCFormFieldListViewModel value) {
            showAmountRemainingFooterViews();
        }
    };

    private final Observer<Boolean> mIsModifiedObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean value) {
            showAmountRemainingFooterViews();
        }
    };

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // The save item exists only while the list is modified, and it is always shown in the bar.
        if (viewModel.isListModified()) {
            MenuItem menuItem = menu.add(Menu.NONE, IdRes2.menu_accept, Menu.CATEGORY_CONTAINER, navigationItemStringResId());
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == IdRes2.menu_accept) {
            // In demo mode the tap is consumed without submitting.
            if (DemoMode.Companion.blockIfDemoMode(requireContext())) {
                return true;
            }
            onSubmit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onSubmit() {
        // Any analytics event is posted before submit is called.
        if(shouldPostAnalyticsEvents()) {
            postSubmitAnalyticsEvent();
        }
        viewModel.submit();
    }

    @Override
	public void onResume() {
    	super.onResume();
    	// Notifies the view model on each resume, as onGroupListChanged does after a rebuild.
    	viewModel.notifyFormFieldChanged();
    }

    /* FormEditPromptViewDelegate */
    public void didChangeCharacters(@NonNull FormEditPromptView promptView, @NonNull String partId, @Nullable String visibleText) { }
    /**
     * These delegate callbacks do nothing here; only didPressNext acts.
     */
    public void didEndEditing(@NonNull FormEditPromptView promptView, @NonNull String partId) { }
    public void didClickMultiOption(@NonNull FormEditPromptView promptView, @NonNull String partId) { }
    public void didClickButtonOption(@NonNull FormEditPromptView promptView, @NonNull String partId) { }
    public void didClickFooterInfo(@NonNull FormEditPromptView promptView, @NonNull String partId) { }
    @Override
    public boolean didPressNext(@NonNull FormEditPromptView promptView, @NonNull String partId) {
		// The returned map carries the list position, the field position and the next part id, all
		// as strings.
		Map<String, String> focusableInfo = viewModel.findNextFocusablePart(promptView.prompt, partId);
		if(focusableInfo == null || focusableInfo.isEmpty()) {
			return false;
		}
		try {
			// For example, ViewModelPosition "1" and FormFieldPosition "3" find the view tagged
			// with the class name plus 1. Focus then goes to field 3 there, at the part named by
			// NextPartId.
			int listViewModelPosition = Integer.parseInt(focusableInfo.get("ViewModelPosition"));
			int formFieldListPosition = Integer.parseInt(focusableInfo.get("FormFieldPosition"));
			String nextNeedsFocusPartId = focusableInfo.get("NextPartId");

			String tag = PCFormFieldListView.class.getSimpleName() + listViewModelPosition;
			PCFormFieldListView formFieldListView = containerView.findViewWithTag(tag);
			return formFieldListView.requestFocusOnPart(formFieldListPosition, nextNeedsFocusPartId);
		} catch(Exception e) {
			// A missing or non-numeric position makes parseInt throw, and a missing view fails on
			// the call. Either way the press is reported as not handled.
			return false;
		}
	}

    /* PCFormFieldListGroupFooterViewDelegate */
    public void didClickPromptListGroupFooterViewButton(int buttonTag) { }

    public void updateGroupListFooterData() {
        String primaryTitle = viewModel.getGroupListFooterPrimaryTitle();
        String secondaryTitle = viewModel.getGroupListFooterSecondaryTitle();
        String disclaimerText = viewModel.getGroupListFooterDisclaimerText();

        // The two flags say whether each title is null or empty.
        footerView.updateButtonState(TextUtils.isEmpty(primaryTitle), TextUtils.isEmpty(secondaryTitle));
        footerView.updateData(primaryTitle, secondaryTitle, disclaimerText);
    }
}
