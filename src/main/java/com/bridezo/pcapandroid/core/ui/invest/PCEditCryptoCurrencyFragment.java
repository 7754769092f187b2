/*
 * An edit screen for a cryptocurrency holding that reuses the shared edit-holding fragment with
 * its own list view and adapter. Its view model is linked to the activity-scoped controller.
 * Tapping a multi-option prompt stores that prompt on the controller and sends the symbol action,
 * which opens the coin search screen. The list has a footer whose message holds clickable link
 * text that opens its URL in a web view, and the adapter hides every non-currency prompt until the
 * first prompt has values.
 */
package com.bridezo.pcapandroid.core.ui.invest;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListAdapter;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListView;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.TextStyles;
import app.helpers.UrlOpener;
import app.resources.ResourceIds;

public class PCEditCryptoCurrencyFragment extends PCEditHoldingFragment {

  private PCEditCryptoCurrencyControllerViewModel mControllerVm;

  @Override
  public PCEditHoldingViewModel createEditHoldingViewModel() {
    // Activity scope gives this screen and the coin search screen one shared controller.
    mControllerVm = new ViewModelProvider(requireActivity()).get(PCEditCryptoCurrencyControllerViewModel.class);
    PCEditCryptoCurrencyViewModel viewModel = new ViewModelProvider(this).get(PCEditCryptoCurrencyViewModel.class);
    viewModel.setControllerViewModel(mControllerVm);
    return viewModel;
  }

  @Override
  public PCFormFieldListView createListView(PCFormFieldListViewModel listViewModel) {
    PCEditCryptoCurrencyListView listView = new PCEditCryptoCurrencyListView(requireActivity());
    listView.setViewModel(listViewModel);
    return listView;
  }

  @Override
  public void didClickMultiOption(@NonNull FormEditPromptView prompt, @NonNull String key) {
    // The prompt is stored before the action so that the coins view model, when set up on the
    // search screen, clones this prompt.
    mControllerVm.setSelectCoinPrompt(prompt.prompt);
    mControllerVm.updateScreenForAction(TextFormatter.resolveStringRes(ResourceIds.symbol));
  }

  @Override
  public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
    // Adds nothing beyond the base class menu.
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public int removeItemMessageStringId() {
    return TextFormatter.resolveStringRes(ResourceIds.dialog_message_confirm_remove_currency);
  }

  public static class PCEditCryptoCurrencyListView extends PCFormFieldListView {

    public PCEditCryptoCurrencyListView(Context context) {
      super(context);
    }

    @Override
    public PCFormFieldListAdapter createRecyclerViewAdapter() {
      return new PCEditCryptoCurrencyListAdapter();
    }

    @Override
    @Nullable
    public View createFooterView() {
      DefaultTextView footer = new DefaultTextView(getContext());
      // Horizontal padding is twice the base unit, with none at top or bottom.
      int padding = Dimens.INSTANCE.getBaseUnit(getContext()) * 2;
      footer.setPadding(padding, 0, padding, 0);
      footer.setInputHeaderTextSize();
      footer.setSubtitleTextColor();
      footer.setText(TextFormatter.resolveStringRes(ResourceIds.no_exchange_usd_value_cryptocurrency_message));

      // The link label and URL come from string resources; a tap opens the URL through
      // openWebViewLocked, using the label as the page title.
      TextStyles.highlightClickableSpanDefault(footer, TextFormatter.getString(ResourceIds.crypto_compare_text), TextFormatter.getString(ResourceIds.crypto_compare_url), (url, title) -> UrlOpener.openWebViewLocked(getContext(), title, url, null, false));

      return footer;
    }
  }

  public static class PCEditCryptoCurrencyListAdapter extends PCFormFieldListAdapter {

    /**
     * Checks if the prompt should be visible to the user
     *
     * @return true if visible
     */
    @Override
    public boolean promptIsVisible(FormField prompt) {
      // Prompts whose first part id is "currency" follow the base class visibility rule unchanged.
      if (prompt.parts.get(0).id.equals("currency")) {
        return super.promptIsVisible(prompt);
      }

      // Other prompts are shown only once the first prompt has values
      FormField currencyPrompt = viewModel.getPrompts().get(0);
      // The base visibility rule is not applied here; the prompt stays hidden while the first
      // prompt hasEmptyValues.
      return !currencyPrompt.hasEmptyValues();
    }
  }
}
