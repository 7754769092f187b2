/*
 * Holds the coin options for the search screen and passes the chosen coin back to the controller.
 * setControllerViewModel must be called first: it keeps the controller and works on a clone of the
 * controller's select-coin prompt. filterCoins replaces the options of that clone's first part
 * with search results. onSubmit copies the chosen value into the controller's own prompt and sends
 * the add_currency action.
 */
package com.bridezo.pcapandroid.core.ui.invest;

import com.bridezo.pcapandroid.core.manager.HoldingsManager;
import com.bridezo.pcapandroid.core.model.Cryptocurrency;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldOptionsViewModel;

import java.util.ArrayList;

import app.core.AppContext;
import app.helpers.TextFormatter;
import app.resources.ResourceIds;

public class PCEditCryptoCurrencyCoinsViewModel extends PCFormFieldOptionsViewModel {

  PCEditCryptoCurrencyControllerViewModel mControllerViewModel;

  public void filterCoins(String searchTerm) {
    // Replace the coin field's options with the matching coins
    PCFormFieldListViewModel listVm = getListViewModels().get(0);
    FormField prompt = listVm.getPrompts().get(0);
    FormFieldPart coinFormFieldPart = prompt.parts.get(0);

    HoldingsManager manager = HoldingsManager.getInstance(AppContext.getAppContext());
    ArrayList<Cryptocurrency> coins = manager.searchCryptocurrency(searchTerm);

    // Ids and display values are both the coin's currency code, one entry per result in result
    // order; no results leave both lists empty.
    coinFormFieldPart.validIds = new ArrayList<>(coins.size());
    coinFormFieldPart.validValues = new ArrayList<>(coins.size());
    for (Cryptocurrency coin : coins) {
      coinFormFieldPart.validIds.add(coin.currency);
      coinFormFieldPart.validValues.add(coin.currency);
    }
    notifyFormFieldChanged();
  }

  @Override
  public void onListModified() {
    super.onListModified();
    // Submits as soon as a value is picked, with no separate confirm step.
    if (isListModified()) {
      onSubmit();
    }
  }

  @Override
  public void onSubmit() {
    PCFormFieldListViewModel listVm = getListViewModels().get(0);
    FormField prompt = listVm.getPrompts().get(0);
    FormFieldPart coinFormFieldPart = prompt.parts.get(0);

    FormField selectCoinPrompt = mControllerViewModel.getSelectCoinPrompt();
    FormFieldPart selectCoinFormFieldPart = selectCoinPrompt.parts.get(0);

    // Only the value is copied; the controller prompt's own valid ids and values stay as they
    // were.
    selectCoinFormFieldPart.value = coinFormFieldPart.value;
    // For add_currency the controller pops the current screen and pushes DISMISS.
    mControllerViewModel.updateScreenForAction(TextFormatter.resolveStringRes(ResourceIds.add_currency));
  }

  @Override
  public String getTitle() {
    return TextFormatter.getString(ResourceIds.search_currencies);
  }

  public void setControllerViewModel(PCEditCryptoCurrencyControllerViewModel controllerViewModel) {
    mControllerViewModel = controllerViewModel;
    setPrompt((FormField) controllerViewModel.getSelectCoinPrompt().clone());
  }
}
