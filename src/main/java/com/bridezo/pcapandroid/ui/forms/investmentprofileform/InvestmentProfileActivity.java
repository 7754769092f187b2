/*
 * Opens the investment profile form. It copies two Intent extras into the root fragment's argument
 * bundle under the same keys, each key being a class's simple name. The edit type defaults to the
 * ordinal of ForecastEditType.NONE, and the update source defaults to -1.
 */
package com.bridezo.pcapandroid.ui.forms.investmentprofileform;

import android.os.Bundle;
import android.view.WindowManager;

import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;
import com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner.ForecastEditType;

public class InvestmentProfileActivity extends TimeoutToolbarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initialize();
        // The window pans rather than resizing when the keyboard appears, and the keyboard starts
        // hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        createContentView();
        setBarBackgroundColor(false);

        InvestmentProfileFragment fragment = new InvestmentProfileFragment();
        Bundle bundle = new Bundle();
        int forecastEditType = getIntent().getIntExtra(ForecastEditType.class.getSimpleName(), ForecastEditType.NONE.ordinal());
        bundle.putInt(ForecastEditType.class.getSimpleName(), forecastEditType);
        // -1 stands for "no source given" when the caller set no extra.
        int updateSource = getIntent().getIntExtra(Person.PersonUpdateSource.class.getSimpleName(), -1);
        bundle.putInt(Person.PersonUpdateSource.class.getSimpleName(), updateSource);
        // Removed once copied, so later reads of this activity's Intent return the -1 default.
        getIntent().removeExtra(Person.PersonUpdateSource.class.getSimpleName());
        addRootFragment(fragment, bundle);
    }
}
