/*
 * Turns a PCFormFieldListViewModel's prompts into RecyclerView rows in this order: an optional
 * header, an optional empty view, one row per visible prompt, then an optional footer. Hidden
 * prompts are skipped both when rows are counted and when a position is mapped back to a prompt.
 * Each visible prompt's index is also its view type, so onCreateViewHolder and onBindViewHolder
 * both find the same prompt. Events from each row's FormEditPromptView come back here and go on to
 * an optional outer delegate.
 */
package com.bridezo.pcapandroid.core.ui.forms;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultRecyclerViewAdapter;

import java.util.List;

import app.helpers.Dimens;

public class PCFormFieldListAdapter extends DefaultRecyclerViewAdapter implements FormEditPromptView.FormEditPromptViewDelegate {
    /**
     * Fixed rows use negative view types, so they never clash with prompt indices, which start at
     * 0. The values -1 (no view model) and -2 (empty view) are written out literally below.
     */
    protected static final int FOOTER = -3;
    protected static final int HEADER = -4;

    protected PCFormFieldListViewModel viewModel = null;
	protected View mHeaderView = null;
	protected View mFooterView = null;
	private FormEditPromptView.FormEditPromptViewDelegate mDelegate;

	public void setViewModel(PCFormFieldListViewModel viewModel) {
        this.viewModel = viewModel;
        notifyDataSetChanged();
    }

	public void setHeaderView(View headerView) {
		mHeaderView = headerView;
		notifyDataSetChanged();
	}

	public void setFooterView(View footerView) {
		mFooterView = footerView;
		notifyDataSetChanged();
	}

	/**
	 * Turns an adapter position into a visible-prompt index by taking away the header and
	 * empty-view rows in front of it. For example, with only a header shown, position 3 gives
	 * index 2.
	 */
	public int getListItemViewType(int position) {
		int index = position;
		if(viewModel.showHeader()) {
			index--;
		}
		if(emptyView != null && shouldShowEmptyView()) {
			index--;
		}
		return index;
	}

	/**
	 * Counts only the prompts that promptIsVisible accepts, and returns 0 when no view model is
	 * set.
	 */
	public int getListCount() {
		if(viewModel == null) {
			return 0;
		}
		List<FormField> prompts = viewModel.getPrompts();
		int visibleCount = 0;
		for(FormField prompt : prompts) {
			if(promptIsVisible(prompt)) {
				visibleCount++;
			}
		}
		return visibleCount;
	}

	// 这个判断一下 编辑是否可见
	public boolean promptIsVisible(FormField prompt) {
		// A prompt is shown when the list is editable, when the prompt is required, or when it
		// already holds a value, so read-only lists hide optional empty fields.
		return viewModel.isEditable() || prompt.isRequired || !prompt.hasEmptyValues();
	}

	@Override
	public int getItemCount() {
		if(viewModel == null) {
			return 0;
		}
		int itemCount = getListCount();
		if(emptyView != null && shouldShowEmptyView()) {
			itemCount++;
		}
		if(viewModel.showHeader()) {
			itemCount++;
		}
		if(viewModel.showFooter()) {
			itemCount++;
		}
		return itemCount;
	}

	@Override
	public int getItemViewType(int position) {
		if(viewModel == null) {
			return -1;
		}
		// The header takes position 0 first, then the footer takes the last position, then the
		// empty view takes the slot right after the header. Any other position is a prompt row.
		if(position == 0 && viewModel.showHeader()) {
			return HEADER;
		} else if(position == getItemCount() - 1 && viewModel.showFooter()) {
			return FOOTER;
		} else if(position == (viewModel.showHeader() ? 1 : 0) && emptyView != null && shouldShowEmptyView()) {
			return -2;
		}
		return getListItemViewType(position);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		int viewType = getItemViewType(position);
		if(viewType == HEADER) {
			if(mHeaderView instanceof TextView) {
				((TextView) mHeaderView).setText(viewModel.getHeaderTitle());
			}
		} else if (!(holder instanceof FormFieldViewHolder)) {
			return;
		} else {
			int index = getListItemViewType(position);
			FormField prompt = null;
			for(FormField item : viewModel.getPrompts()) {
				// The post-decrement counts down over visible prompts only, so index 1 matches the
				// second visible one. If nothing matches, prompt stays null and is still passed to
				// bind.
				if(promptIsVisible(item) && index-- == 0) {
					prompt = item;
					break;
				}
			}
			((FormFieldViewHolder) holder).bind(prompt);
		}
	}

	@Override
	@NonNull
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Types -1 and -2 go to the base adapter. Header and footer rows wrap the views given to
		// setHeaderView and setFooterView.
		if (viewType == -1 || viewType == -2) {
			return super.onCreateViewHolder(parent, viewType);
		} else if (viewType == HEADER) {
			return new DefaultRecyclerViewAdapter.ViewHolder(mHeaderView);
		} else if (viewType == FOOTER) {
			return new DefaultRecyclerViewAdapter.ViewHolder(mFooterView);
		} else {
			return createListViewHolder(parent, viewType);
		}
	}

	@NonNull
	public RecyclerView.ViewHolder createListViewHolder(@NonNull ViewGroup parent, int viewType) {
		// 表单项 位置
		FormField prompt = null;
		int promptIndex = -1;
		// This is the same visible-prompt walk as in onBindViewHolder, starting at -1 so the first
		// visible prompt gets 0. The view is built for the prompt whose index equals viewType.
		for(FormField item : viewModel.getPrompts()) {
            if(!promptIsVisible(item)) {
                continue;
            }
			promptIndex++;
			if(promptIndex == viewType) {
				prompt = item;
				break;
			}
		}

		// 间距
		int spacing = Dimens.Companion.getSpacing(parent.getContext());

		FormEditPromptView promptView = getPromptView(parent, prompt);
		// The horizontal padding is cleared and replaced by one spacing unit of margin on each
		// side. The vertical padding is kept.
		promptView.setPadding(0, promptView.getPaddingTop(), 0, promptView.getPaddingBottom());

		ViewGroup.MarginLayoutParams layoutParams = new RecyclerView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(spacing, 0, spacing, 0);
		promptView.setLayoutParams(layoutParams);
		promptView.setDelegate(this);
		return new FormFieldViewHolder(promptView);
	}

	@NonNull
	public FormEditPromptView getPromptView(ViewGroup parent, FormField prompt) {
		return new FormEditPromptView(parent.getContext(), prompt);
	}

	// 更新字符
	@Override
	public void didChangeCharacters(@NonNull FormEditPromptView promptView, @NonNull String text, @Nullable String formatted) {
		// A text change and the end of editing both mark the view model changed before they are
		// forwarded. The click callbacks below only forward.
		viewModel.notifyFormFieldChanged();
        if (mDelegate != null) {
            mDelegate.didChangeCharacters(promptView, text, formatted);
        }
	}

	// 点击多选
	@Override
	public void didClickMultiOption(@NonNull FormEditPromptView promptView, @NonNull String text) {
		if(mDelegate != null) {
			mDelegate.didClickMultiOption(promptView, text);
		}
	}

	// 点击按钮
	@Override
	public void didClickButtonOption(@NonNull FormEditPromptView promptView, @NonNull String text) {
		if(mDelegate != null) {
			mDelegate.didClickButtonOption(promptView, text);
		}
	}

	// 点击信息图标按钮
	@Override
	public void didClickFooterInfo(@NonNull FormEditPromptView promptView, @NonNull String text) {
		if(mDelegate != null) {
			mDelegate.didClickFooterInfo(promptView, text);
		}
	}

	// 结束编辑
	@Override
	public void didEndEditing(@NonNull FormEditPromptView promptView, @NonNull String text) {
		viewModel.notifyFormFieldChanged();
		if(mDelegate != null) {
			mDelegate.didEndEditing(promptView, text);
		}
	}

	// 点击下一步
	@Override
	public boolean didPressNext(@NonNull FormEditPromptView promptView, @NonNull String text) {
		// With no outer delegate, the press is reported as not handled.
		return mDelegate != null && mDelegate.didPressNext(promptView, text);
	}

	public void setDelegate(FormEditPromptView.FormEditPromptViewDelegate delegate) {
        mDelegate = delegate;
    }

	public static class FormFieldViewHolder extends RecyclerView.ViewHolder {
		@NonNull
		public final FormEditPromptView promptView;

		public FormFieldViewHolder(@NonNull FormEditPromptView promptView) {
			super(promptView);
			this.promptView = promptView;
		}

		public void bind(FormField prompt) {
			promptView.refreshPromptParts(prompt);
		}
	}
}
