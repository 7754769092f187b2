package com.bridezo.pcapandroid.core.ui.transactiondetails;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListAdapter;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListView;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldOptionsFragment;
import com.bridezo.pcapandroid.core.ui.widget.CheckboxListItem;

import app.core.DrawableHelper;

import app.resources2.DrawableIds;
import app.resources7.StringResources;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.ButtonUtils;
import app.helpers.ViewHelper;
import app.helpers.ResourceIds;
import app.helpers.ThemeColors;

/**
 * Tag picker for a transaction. In normal mode rows toggle selection; in manage mode rows open the
 * tag editor or show an info button.
 */
public class PCTransactionTagsFragment extends PCTransactionOptionsFragment {

    private PCTransactionTagsViewModel mTagsViewModel;

    //region Overrides
    @Override
    public int getSearchHintRes() {
        return TextFormatter.resolveStringRes(StringResources.transaction_tags_search_bar_place_holder);
    }

    @Override
    public int navigationItemStringResId() {
        return TextFormatter.resolveStringRes(StringResources.btn_done);
    }

    @Override
    public int getDefaultManageButtonTitleRes() {
        return TextFormatter.resolveStringRes(StringResources.manage_tags);
    }

    @Override
    public int getManagingManageButtonTitleRes() {
        return TextFormatter.resolveStringRes(StringResources.create_tag);
    }

    @Override
    public PCFormFieldListView createListView(PCFormFieldListViewModel viewModel) {
        // This reads mTagsViewModel, which is only assigned in createOptionsViewModel. If this
        // runs first, the adapter gets a null tags view model and binding fails.
        final PCTransactionTagsListView listView = new PCTransactionTagsListView(requireActivity());
        listView.setViewModel(viewModel);
        listView.setTagsViewModels(mTagsViewModel, controllerViewModel);
        return listView;
    }

    @Override
    public View createSearchHeader() {
        final LinearLayout searchHeader = (LinearLayout) super.createSearchHeader();

        // Move the divider to the top of the header
        final View divider = ViewHelper.addDefaultDivider(searchHeader);
        // Re-adding the divider at index 0 places it above the search field instead of below it.
        searchHeader.removeView(divider);
        searchHeader.addView(divider, 0);

        return searchHeader;
    }

    @Override
    public PCTransactionOptionsViewModel createOptionsViewModel() {
        mTagsViewModel = new ViewModelProvider(this).get(PCTransactionTagsViewModel.class);
        return mTagsViewModel;
    }

    @Override
    public void filterOptions() {
        // The filter gets trimmed text, so leading or trailing spaces never change which tags
        // match.
        mTagsViewModel.filterTransactionTags(searchField.getText().toString().trim());
    }

    @Override
    public void onClickCreate() {
        // -1 means "new tag", the same id the view model gives the synthetic create row. The name
        // is the raw search text, untrimmed.
        controllerViewModel.setEditTagId(-1L);
        controllerViewModel.setEditTagName(searchField.getText().toString());
        controllerViewModel.updateScreenForAction(TextFormatter.resolveStringRes(StringResources.edit_tag));
    }
    //endregion

    public static class PCTransactionTagsListView extends PCFormFieldOptionsFragment.PCFormFieldMultiOptionsListView {

        public PCTransactionTagsListView(Context context) {
            super(context);
        }

        @Override
        public PCFormFieldListAdapter createRecyclerViewAdapter() {
            return new PCTransactionTagsListAdapter();
        }

        @Override
        public @Nullable
        String getEmptyViewTitle() {
            return TextFormatter.getString(StringResources.transaction_tags_empty_search_message);
        }

        /**
         * The cast holds because createRecyclerViewAdapter always returns a
         * PCTransactionTagsListAdapter.
         */
        public void setTagsViewModels(PCTransactionTagsViewModel tagsViewModel, PCTransactionDetailsControllerViewModel controllerViewModel) {
            ((PCTransactionTagsListAdapter) recyclerViewAdapter).setTagsViewModels(tagsViewModel, controllerViewModel);
        }
    }

    /**
     * Row with a checkbox, a "create tag" button and a chevron. The button and chevron share
     * identical right-aligned, centered params. bind shows at most one of them, so they never
     * overlap.
     */
    public static class PCTransactionTagsCheckBoxListItemView extends CheckboxListItem {
        private final Button mCreateTagButton;
        private final ImageView mAccessoryIndicator;

        public PCTransactionTagsCheckBoxListItemView(Context context) {
            super(context);

            final int spacingLarge = Dimens.Companion.getSpacing(context);

            // Allow the title to wrap onto multiple lines
            titleLabel.setSingleLine(false);

            mCreateTagButton = ButtonUtils.createStyledButton(
                    context,
                    TextFormatter.resolveStringRes(StringResources.create_tag),
                    ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT,
                    false);
            mCreateTagButton.setId(ViewHelper.generateId());
            final RelativeLayout.LayoutParams mCreateTagButtonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mCreateTagButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
            mCreateTagButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mCreateTagButtonParams.setMargins(spacingLarge, spacingLarge, spacingLarge, spacingLarge);
            mCreateTagButton.setLayoutParams(mCreateTagButtonParams);

            mAccessoryIndicator = new ImageView(context);
            mAccessoryIndicator.setId(ViewHelper.generateId());
            mAccessoryIndicator.setImageDrawable(DrawableHelper.getTintedDrawable(context, ResourceIds.resolveDrawableRes(DrawableIds.ic_chevron_right), ThemeColors.getHeaderTint()));
            // The params are copied, not shared, so the chevron gets the same rules and margins as
            // the button.
            mAccessoryIndicator.setLayoutParams(new RelativeLayout.LayoutParams(mCreateTagButtonParams));

            addView(mCreateTagButton);
            addView(mAccessoryIndicator);
        }

        public ImageView getAccessoryIndicator() {
            return mAccessoryIndicator;
        }

        public Button getCreateTagButton() {
            return mCreateTagButton;
        }

        public DefaultTextView getTitleView() {
            return titleLabel;
        }
    }

    public static class PCTransactionTagsValueViewHolder extends PCFormFieldOptionsFragment.PCFormFieldMultiOptionsListAdapter.PCFormFieldMultiOptionsValueViewHolder {

        private final PCTransactionTagsCheckBoxListItemView mCheckboxItemView;

        public PCTransactionTagsValueViewHolder(PCTransactionTagsCheckBoxListItemView itemView) {
            super(itemView);
            mCheckboxItemView = itemView;
        }

        /**
         * Visibility rules. A create row shows a bold quoted title (Travel becomes "Travel") and
         * only the create button. In manage mode, a tag with an info text (a system tag) shows the
         * info button, and a custom tag shows the chevron. Outside manage mode only the checkbox
         * shows.
         */
        public void bind(String title, @Nullable String subtitle, @Nullable String info, boolean checked, boolean manageMode, boolean createTag) {

            super.bind(createTag ? String.format("\"%s\"", title) : title, subtitle, info, checked);

            mCheckboxItemView.getInfoButton().setVisibility(manageMode && !TextUtils.isEmpty(info) ? View.VISIBLE : View.GONE);
            mCheckboxItemView.getCreateTagButton().setVisibility(createTag ? View.VISIBLE : View.GONE);
            mCheckboxItemView.getCheckBox().setVisibility(!manageMode && !createTag ? View.VISIBLE : View.GONE);
            mCheckboxItemView.getAccessoryIndicator().setVisibility(manageMode && !createTag && TextUtils.isEmpty(info) ? View.VISIBLE : View.GONE);
            mCheckboxItemView.getTitleView().setBold(createTag);
        }
    }

    public static class PCTransactionTagsListAdapter extends PCFormFieldOptionsFragment.PCFormFieldMultiOptionsListAdapter {

        //region Members
        private PCTransactionTagsViewModel mTagsViewModel;
        private PCTransactionDetailsControllerViewModel mControllerViewModel;
        //endregion

        //region RecyclerView.Adapter Overrides
        @Override
        public RecyclerView.ViewHolder createListViewHolder(@NonNull ViewGroup parent, int viewType) {
            final PCTransactionTagsCheckBoxListItemView itemView = new PCTransactionTagsCheckBoxListItemView(parent.getContext());
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new PCTransactionTagsValueViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof PCTransactionTagsValueViewHolder) {
                // The item view type is used as an index into the parallel validIds, validValues
                // and validDescriptions lists. These are always filled together, so one index
                // addresses the same tag in all three.
                final int index = getListItemViewType(position);
                final FormField field = viewModel.getPrompts().get(0);
                final FormFieldPart part = field.parts.get(0);
                final String id = part.validIds.get(index);
                final String title = part.validValues.get(index);
                @Nullable final String subtitle = null;
                final String info = part.validDescriptions.get(index);
                // The synthetic create row carries id "-1".
                final boolean createTag = id.equals(String.valueOf(-1L));
                final boolean checked = part.valueArray.contains(id);
                ((PCTransactionTagsValueViewHolder) holder).bind(title, subtitle, info, checked, mTagsViewModel.isManageMode(), createTag);

                // The create row and system tags in manage mode get no row click. The create row
                // acts only through its button, and system tags cannot be edited.
                holder.itemView.setOnClickListener(createTag || (mTagsViewModel.isManageMode() && !TextUtils.isEmpty(info)) ? null : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickValue(id);
                    }
                });

                ((PCTransactionTagsValueViewHolder) holder).mCheckboxItemView.getCreateTagButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mControllerViewModel.setEditTagId(Long.parseLong(id));
                        mControllerViewModel.setEditTagName(title);
                        mControllerViewModel.updateScreenForAction(TextFormatter.resolveStringRes(StringResources.edit_tag));
                    }
                });
            } else {
                super.onBindViewHolder(holder, position);
            }
        }
        //endregion

        public void setTagsViewModels(PCTransactionTagsViewModel tagsViewModel, PCTransactionDetailsControllerViewModel controllerViewModel) {
            mTagsViewModel = tagsViewModel;
            mControllerViewModel = controllerViewModel;
        }

        @Override
        public void onClickValue(String id) {
            // The parse happens before the mode check, so a non-numeric id throws in either mode.
            final long tagId = Long.parseLong(id);
            if (!mTagsViewModel.isManageMode()) {
                super.onClickValue(id);
            } else {
                final FormField field = viewModel.getPrompts().get(0);
                final FormFieldPart part = field.parts.get(0);
                // Expects id to be present in validIds. A missing id gives index -1, and the
                // following get throws.
                final int index = part.validIds.indexOf(id);
                mControllerViewModel.setEditTagId(tagId);
                mControllerViewModel.setEditTagName(part.validValues.get(index));
                mControllerViewModel.updateScreenForAction(TextFormatter.resolveStringRes(StringResources.edit_tag));
            }
        }
    }
}
