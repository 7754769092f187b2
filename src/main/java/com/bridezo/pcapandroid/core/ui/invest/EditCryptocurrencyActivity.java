/*
 * Hosts the cryptocurrency edit flow, where a view model decides which screen is shown instead of
 * the activity adding one fixed fragment. onCreate runs the base setup, which calls the empty
 * addFragment. It then gets the view model, registers this activity as its screen-change listener
 * and initializes the model. Each screenChanged callback maps the model's current screen to a root
 * details fragment, a pushed coins fragment, or closing the activity.
 */
package com.bridezo.pcapandroid.core.ui.invest;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.bridezo.pcapandroid.core.ui.contentview.PCViewModel;

public class EditCryptocurrencyActivity extends EditHoldingActivity implements PCViewModel.ScreenChangeListener {

    private PCEditCryptoCurrencyControllerViewModel mControllerViewModel;

    @Override
    public void onBackPressed() {
        // The view model is told before the base back handling runs.
        mControllerViewModel.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mControllerViewModel = new ViewModelProvider(this).get(PCEditCryptoCurrencyControllerViewModel.class);
        mControllerViewModel.setScreenChangeListener(this);
        mControllerViewModel.initializeModel();
    }

    /**
     * Left empty because the base onCreate calls addFragment, and here the first fragment comes
     * from screenChanged instead.
     */
    @Override
    public void addFragment() {
        // no-op
    }

    @Override
    public void screenChanged(Integer updatedValue) {

        // These are the same extras the base activity passes: the "ua" long (-1 when absent) and
        // the "holding" extra.
        Bundle extras = new Bundle();
        extras.putLong("ua", getIntent().getLongExtra("ua", -1));
        extras.putSerializable("holding", getIntent().getSerializableExtra("holding"));

        // updatedValue is ignored; the screen is read back from the view model.
        PCEditCryptoCurrencyControllerViewModel.EditCryptoCurrencyScreen screen = mControllerViewModel.getEditCryptoCurrencyScreen(mControllerViewModel.getScreen());

        switch (screen) {
            case DETAILS:
                PCEditCryptoCurrencyFragment editCryptoCurrencyFragment = new PCEditCryptoCurrencyFragment();
                addRootFragment(editCryptoCurrencyFragment, extras);
                break;

            case COINS:
                PCEditCryptoCurrencyCoinsFragment coinsFragment = new PCEditCryptoCurrencyCoinsFragment();
                addFragment(coinsFragment, extras);
                break;

            case DISMISS:
                // Dismissal goes through onBackPressed, so the view model is also notified before
                // the activity closes.
                onBackPressed();
                break;

            default:
                break;
        }
    }
}
