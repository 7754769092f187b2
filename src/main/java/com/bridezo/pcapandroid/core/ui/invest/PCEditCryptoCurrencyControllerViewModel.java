/*
 * Tracks which screen of the edit-cryptocurrency flow is showing and holds the coin prompt shared
 * between screens. Screens are pushed by enum ordinal, starting with DETAILS. The symbol action
 * pushes COINS, and the add_currency action pops the current screen and pushes DISMISS; any other
 * value does nothing.
 */
package com.bridezo.pcapandroid.core.ui.invest;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.ui.contentview.PCViewModel;

import app.helpers.TextFormatter;
import app.resources.ResourceIds;

public class PCEditCryptoCurrencyControllerViewModel extends PCViewModel {

  public enum EditCryptoCurrencyScreen {
    DETAILS,
    COINS,
    DISMISS,
  }

  private FormField mSelectCoinPrompt;

  @Override
  public void initializeModel() {
    pushScreen(EditCryptoCurrencyScreen.DETAILS.ordinal(), true);
  }

  public void updateScreenForAction(Integer res) {
    if (res == TextFormatter.resolveStringRes(ResourceIds.symbol)) {
      pushScreen(EditCryptoCurrencyScreen.COINS.ordinal(), false);
    } else if (res == TextFormatter.resolveStringRes(ResourceIds.add_currency)){
      popScreen();
      pushScreen(EditCryptoCurrencyScreen.DISMISS.ordinal(), false);
    }
  }

  public EditCryptoCurrencyScreen getEditCryptoCurrencyScreen(int id) {
    // Screen ids are the enum ordinals, so values()[id] maps them back; an id out of range throws
    // ArrayIndexOutOfBoundsException.
    return EditCryptoCurrencyScreen.values()[id];
  }

  public void setSelectCoinPrompt(FormField selectCoinPrompt) {
    mSelectCoinPrompt = selectCoinPrompt;
  }

  public FormField getSelectCoinPrompt() {
    return mSelectCoinPrompt;
  }
}
