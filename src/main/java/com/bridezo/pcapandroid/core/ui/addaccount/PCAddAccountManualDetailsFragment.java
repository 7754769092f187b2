/*
 * Shows the manual account-entry form, adding a switch for isZestimate prompts and, for home
 * accounts, a terms-of-use note in the list footer. The fragment gets its
 * PCAddAccountManualDetailsViewModel from an overridable factory and hands it to each list view,
 * whose adapter swaps in PCZestimateFormEditPromptView for isZestimate fields. That view keeps the
 * switch state in the field's first part, shows or hides the value input of the second part, and
 * reports each change to its delegate.
 */
package com.bridezo.pcapandroid.core.ui.addaccount;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultEditText;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListAdapter;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListView;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel;
import com.bridezo.pcapandroid.core.ui.widget.PCSwitch;

import app.resources2.DrawableIds;
import app.resources.ResourceIds;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.TextStyles;
import app.helpers.ViewTags;
import app.helpers.UrlOpener;

public class PCAddAccountManualDetailsFragment extends PCAddAccountDetailsFragment {
    /**
     * Set by createAddAccountDetailsViewModel and passed to each list view built in
     * createListView.
     */
    private PCAddAccountManualDetailsViewModel mAddAccountManualDetailsViewModel;

    public static class PCAddAccountManualDetailsListAdapter extends PCAddAccountDetailsListAdapter {
        @Override
        public FormEditPromptView getPromptView(ViewGroup viewGroup, FormField formField) {
            // isZestimate fields need at least two parts: index 0 holds the switch and index 1 the
            // value, whose placeholder becomes the required text.
            if (formField.isZestimate()) {
                formField.parts.get(1).placeholderValue = TextFormatter.getString(ResourceIds.required);
                formField.displayCheckbox = true;
                return createZestimatePromptView(viewGroup, formField);
            } else {
                return super.getPromptView(viewGroup, formField);
            }
        }

        public PCZestimateFormEditPromptView createZestimatePromptView(ViewGroup viewGroup, FormField formField) {
            // Always builds the non-edit variant, so here the input hides while the switch is on
            // and the provided-by text stays hidden.
            return new PCZestimateFormEditPromptView(viewGroup.getContext(), formField, false);
        }
    }

    public static class PCZestimateFormEditPromptView extends FormEditPromptView {
        private final boolean mIsEdit;
        private DefaultTextView mProvidedTextView;
        /**
         * The prompt's first part; its value holds the switch state as the string "true" or
         * "false".
         */
        private FormFieldPart switchPart;

        public PCZestimateFormEditPromptView(Context context, FormField prompt, boolean isEdit) {
            super(context, prompt);
            mIsEdit = isEdit;
        }

        /**
         * Left empty, so the base class's checkbox update does nothing for this view.
         */
        @Override
        public void updateCheckBox() {
        }

        @Override
        public void createPromptMiscView(Context context) {
            LinearLayout container = new LinearLayout(context);
            container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int padding = Dimens.INSTANCE.getSpacing(context);

            // The switch starts from part 0's stored state and calls onZestimateEnabled on every
            // toggle.
            switchPart = prompt.parts.get(0);
            PCSwitch pcswitch = new PCSwitch(context,
                    switchPart.isChecked(),
                    TextFormatter.getString(ResourceIds.zillow_zestimate_toggle_label),
                    (compoundButton, isChecked) -> onZestimateEnabled(isChecked));

            ViewTags.setTag("zestimateSwitch", pcswitch);

            pcswitch.setPadding(padding / 2, 0, padding / 2, 0);
            pcswitch.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            String zillow_zestimate = TextFormatter.getString(ResourceIds.zillow_zestimate);
            // Turns the matching resource text inside the switch label into a link opened through
            // UrlOpener.
            TextStyles.highlightClickableSpanDefault(pcswitch.getLabel(), zillow_zestimate, "https://www.zillow.com/zestimate/", (view, url) -> UrlOpener.openWebViewByResource(getContext(), url, ResourceIds.zillow_zestimate, null, false));

            mProvidedTextView = new DefaultTextView(context);
            TextStyles.styleSubtitleAccent(mProvidedTextView);
            mProvidedTextView.setText(TextFormatter.resolveStringRes(ResourceIds.zillow_zestimate_provided_api));
            mProvidedTextView.setPadding(padding, 0, padding, 0);
            mProvidedTextView.setVisibility(mIsEdit && switchPart.isChecked() ? View.VISIBLE : View.GONE);

            // Posting defers the first sync until this method has returned and the views below are
            // added, so the input and provided-by text match the stored switch state from the
            // start.
            post(() -> onZestimateEnabled(switchPart.isChecked()));

            container.addView(pcswitch);
            // Indexes 1 and 2 place the switch row and the note right after the view's first
            // child.
            addView(container, 1);
            addView(mProvidedTextView, 2);
        }

        /**
         * Stores the new state in part 0, then updates the UI: in edit mode the value field stays
         * visible but is disabled, loses its hint and shows a logo; otherwise the whole input is
         * hidden while the switch is on. The delegate then gets the switch part's id.
         */
        private void onZestimateEnabled(boolean isChecked) {
            switchPart.value = String.valueOf(isChecked);

            if (mIsEdit) {
                // The value input is found by using part 1's id as its view tag.
                DefaultEditText field = inputView.findViewWithTag(prompt.parts.get(1).id);

                field.setHint(isChecked ? "" : prompt.parts.get(1).placeholderValue);
                field.setEnabled(!isChecked);
                field.setCompoundDrawablesWithIntrinsicBounds(0, 0, isChecked ? DrawableIds.logo_zillow : 0, 0);
            } else {
                inputView.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }

            mProvidedTextView.setVisibility(mIsEdit && isChecked ? View.VISIBLE : View.GONE);

            if (delegate != null) {
                delegate.didEndEditing(this, switchPart.id);
            }
        }
    }

    public static class PCAddAccountManualDetailsListView extends PCAddAccountDetailsListView {
        private PCAddAccountManualDetailsViewModel mAddAccountManualDetailsViewModel;

        public PCAddAccountManualDetailsListView(Context context) {
            super(context);
        }

        @Override
        public PCFormFieldListAdapter createRecyclerViewAdapter() {
            return new PCAddAccountManualDetailsListAdapter();
        }

        /**
         * Reads mAddAccountManualDetailsViewModel, so setAddAccountManualDetailsViewModel must
         * have run first. The note is added only for home accounts and only when the base footer
         * is a LinearLayout, at index 0 so it sits above the base footer content.
         */
        @Nullable
        @Override
        public View createFooterView() {
            View footerView = super.createFooterView();

            if (mAddAccountManualDetailsViewModel.isHome()) {
                if (footerView instanceof LinearLayout) {
                    LinearLayout footerLayout = (LinearLayout) footerView;
                    int padding = Dimens.INSTANCE.getDoubleUnit(getContext());
                    DefaultTextView zillowTos = new DefaultTextView(getContext());

                    zillowTos.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    zillowTos.setPadding(padding, 0, padding, 0);
                    zillowTos.setInputFooterTextSize();
                    zillowTos.setText(getZillowTermsOfUse());

                    String terms_of_use = TextFormatter.getString(ResourceIds.terms_of_use);
                    TextStyles.highlightClickableSpanDefault(zillowTos, terms_of_use, "https://bridgedataoutput.com/zillowterms", (view, url) -> UrlOpener.openWebViewByResource(getContext(), url, ResourceIds.terms_of_use, null, false));

                    footerLayout.addView(zillowTos, 0);
                }
            }

            return footerView;
        }

        public String getZillowTermsOfUse() {
            return TextFormatter.getFormattedString(ResourceIds.zillow_terms_of_use, TextFormatter.getString(
                    ResourceIds.terms_of_use));
        }

        /**
         * Sets both the base class's view model and this typed copy, which createFooterView needs
         * for isHome.
         */
        public void setAddAccountManualDetailsViewModel(PCAddAccountManualDetailsViewModel addAccountManualDetailsViewModel) {
            setAddAccountDetailsViewModel(addAccountManualDetailsViewModel);
            mAddAccountManualDetailsViewModel = addAccountManualDetailsViewModel;
        }
    }

    @Override
    public PCFormFieldListView createListView(PCFormFieldListViewModel listViewModel) {
        // The manual view model is attached before setViewModel hands over the list model, because
        // createFooterView reads it.
        PCFormFieldListView formFieldListView = new PCAddAccountManualDetailsListView(requireActivity());
        ((PCAddAccountManualDetailsListView) formFieldListView).setAddAccountManualDetailsViewModel(mAddAccountManualDetailsViewModel);
        ((PCAddAccountManualDetailsListView) formFieldListView).setWebViewClientDelegate(this);
        formFieldListView.setViewModel(listViewModel);
        return formFieldListView;
    }

    @Override
    public PCAddAccountDetailsViewModel createAddAccountDetailsViewModel() {
        // Kept in a field so createListView can give the same instance to the list view.
        mAddAccountManualDetailsViewModel = createAddAccountManualDetailsViewModel();
        return mAddAccountManualDetailsViewModel;
    }

    public PCAddAccountManualDetailsViewModel createAddAccountManualDetailsViewModel() {
        // Scoped to this fragment through ViewModelProvider; subclasses override this to supply
        // another view model class.
        return new ViewModelProvider(this).get(PCAddAccountManualDetailsViewModel.class);
    }
}
