/*
 * A search screen for choosing a cryptocurrency coin, built on the shared options-search fragment.
 * createViewModel links the coins view model to the activity-scoped controller view model, so the
 * coin picked here can be written back to the details screen's prompt. Each search calls
 * filterOptions, which passes the trimmed text to the coins view model to rebuild the option list.
 * The list is stretched to screen height and shows a no-currencies message when nothing matches.
 */
package com.bridezo.pcapandroid.core.ui.invest;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListView;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldOptionsFragment;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldOptionsSearchFragment;

import app.core.DeviceUtils;
import app.helpers.TextFormatter;
import app.resources.ResourceIds;

public class PCEditCryptoCurrencyCoinsFragment extends PCFormFieldOptionsSearchFragment {

  private PCEditCryptoCurrencyCoinsViewModel mCoinsVm;

  @Override
  public PCFormFieldListView createListView(PCFormFieldListViewModel listViewModel) {
    PCFormFieldOptionsFragment.PCFormFieldOptionsListView listView = new PCEditCryptoCurrencyCoinsListView(requireActivity());
    listView.setViewModel(listViewModel);
    return listView;
  }

  @Override
  public PCFormFieldListCoordinatorViewModel createViewModel() {
    // Scoped to the activity, so it is the same controller instance the details fragment uses; the
    // coins view model below is scoped to this fragment.
    PCEditCryptoCurrencyControllerViewModel controllerVm = new ViewModelProvider(requireActivity()).get(PCEditCryptoCurrencyControllerViewModel.class);
    mCoinsVm = new ViewModelProvider(this).get(PCEditCryptoCurrencyCoinsViewModel.class);
    mCoinsVm.setControllerViewModel(controllerVm);
    // Assigned to the inherited optionsViewModel field as well as kept typed in mCoinsVm for
    // filterCoins.
    optionsViewModel = mCoinsVm;
    return mCoinsVm;
  }

  @Override
  public void filterOptions() {
    // filterOptions depends on mCoinsVm, so createViewModel must have run first; spaces around the
    // search text are trimmed.
    String searchTerm = searchField.getText().toString().trim();
    mCoinsVm.filterCoins(searchTerm);
  }

  @Override
  public int getSearchHintRes() {
    return TextFormatter.resolveStringRes(ResourceIds.symbol);
  }

  public static class PCEditCryptoCurrencyCoinsListView extends PCFormFieldOptionsFragment.PCFormFieldOptionsListView  {

    public PCEditCryptoCurrencyCoinsListView(Context context) {
      super(context);
    }

    @Override
    public RecyclerView createRecyclerView() {
      RecyclerView recyclerView = super.createRecyclerView();
      ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
      // The height is set to the full screen height in place of whatever the base class gave.
      layoutParams.height = DeviceUtils.getScreenHeight(getContext());
      return recyclerView;
    }

    @Override
    @Nullable
    public String getEmptyViewTitle() {
      return TextFormatter.getString(ResourceIds.no_currencies_found_message);
    }
  }
}
