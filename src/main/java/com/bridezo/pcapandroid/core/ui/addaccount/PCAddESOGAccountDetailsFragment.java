/*
 * Reuses the manual-details screen, but takes its view model from
 * PCAddESOGAccountDetailsViewModel, scoped to this fragment.
 */
package com.bridezo.pcapandroid.core.ui.addaccount;

import androidx.lifecycle.ViewModelProvider;

public class PCAddESOGAccountDetailsFragment extends PCAddAccountManualDetailsFragment {
    @Override
    public PCAddAccountManualDetailsViewModel createAddAccountManualDetailsViewModel() {
        return new ViewModelProvider(this).get(PCAddESOGAccountDetailsViewModel.class);
    }
}
