/*
 * Hosts the transaction details flow, reading the transaction id, origin flag and optional date
 * range from the launching intent into a retained view model and turning each screen id that model
 * reports into a fragment, an advisor contact activity or a back press. The view model holds the
 * screen state, and the activity registers itself as its listener. Back presses go to the options
 * fragment first, then the view model, then the default handling.
 */
package com.bridezo.pcapandroid.core.ui.transactiondetails;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;
import com.bridezo.pcapandroid.core.ui.contentview.PCViewModel;
import com.bridezo.pcapandroid.core.ui.forms.contactform.ContactFormActivity;
import com.bridezo.pcapandroid.core.ui.forms.contactform.ContactFormActivityDialog;

import app.core.DeviceUtils;

public class PCTransactionDetailsActivity extends TimeoutToolbarActivity implements PCViewModel.ScreenChangeListener {
    private PCTransactionDetailsControllerViewModel mControllerViewModel;

    private void startFeature() {
        // A missing extra gives -1; when no transaction matches the id, screenChanged finishes the
        // activity.
        long transactionId = getIntent().getLongExtra("userTransactionId", -1L);
        boolean isFromPcb = getIntent().getBooleanExtra("isFromPCB", false);
        DateRangeType dateRangeType = (DateRangeType) getIntent().getSerializableExtra(DateRangeType.class.getName());
        mControllerViewModel = new ViewModelProvider(this).get(PCTransactionDetailsControllerViewModel.class);
        mControllerViewModel.setTransactionId(transactionId);
        mControllerViewModel.setIsFromPcb(isFromPcb);
        if (dateRangeType != null) { // callers without the extra keep the view model's DEFAULT
            mControllerViewModel.setDateRangeType(dateRangeType);
        }
        mControllerViewModel.setScreenChangeListener(this);
        mControllerViewModel.initializeModel();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int entryCount = fragmentManager.getBackStackEntryCount();
        // CATEGORY and CUSTOM_TAG fragments are added under this tag; when one of them is the only
        // back stack entry and its onBackPressed returns true, neither the view model nor the
        // default handling runs.
        Fragment parentFragment = fragmentManager.findFragmentByTag(PCTransactionOptionsFragment.class.getSimpleName());
        if (entryCount == 1 && parentFragment != null && ((PCTransactionOptionsFragment) parentFragment).onBackPressed()) {
            return;
        }
        // Otherwise the view model hears of the press before the default handling pops a fragment
        // or finishes the activity.
        mControllerViewModel.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initialize runs before the content view is created, which lets the dialog subclass size
        // its window first.
        initialize();
        getWindow().setSoftInputMode(softInputMode(false));
        createContentView();
        setBarBackgroundColor(false);
        readArguments();
        startFeature();
    }

    @Override
    public void screenChanged(final Integer screenId) {
        // No matching transaction was found, so there is nothing to show.
        if (mControllerViewModel.getTransaction() == null) {
            finish();
            return;
        }
        PCTransactionDetailsControllerViewModel.TransactionDetailsScreen tdsScreen = PCTransactionDetailsControllerViewModel.getTransactionDetailsScreen(screenId);
        Bundle args = new Bundle();
        switch (tdsScreen) {
            case DETAILS:
                addRootFragment(new PCTransactionDetailsFragment(), args);
                break;
            case CATEGORY:
                addFragment(new PCTransactionCategoriesFragment(), args, true, PCTransactionOptionsFragment.class.getSimpleName());
                break;
            case EDIT_CATEGORY:
                addFragment(new PCTransactionCategoryFragment(), args);
                break;
            case CUSTOM_TAG:
                addFragment(new PCTransactionTagsFragment(), args, true, PCTransactionOptionsFragment.class.getSimpleName());
                break;
            case EDIT_TAG:
                addFragment(new PCTransactionEditTagFragment(), args);
                break;
            case CONTACT_ADVISOR:
                // Tablets get the dialog-styled contact form; the view model then gets a back
                // press, because this screen adds no fragment to step back from.
                Class<?> cls = DeviceUtils.isTablet(this) ? ContactFormActivityDialog.class : ContactFormActivity.class;
                Intent intent = new Intent(this, cls);
                intent.putExtra("extra_recipient", "ADVISOR_SERVICE");
                startActivity(intent);
                mControllerViewModel.onBackPressed();
                break;
            case DISMISS:
                // Goes through this activity's own onBackPressed so the options fragment check
                // above still applies.
                onBackPressed();
                break;
        }
    }
}
