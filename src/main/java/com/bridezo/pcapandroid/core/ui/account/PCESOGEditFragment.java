/*
 * Runs PCAccountEditFragment's edit screen with PCESOGEditViewModel, supplied by overriding
 * createEditAccountViewModel.
 */
package com.bridezo.pcapandroid.core.ui.account;

import androidx.lifecycle.ViewModelProvider;

public class PCESOGEditFragment extends PCAccountEditFragment {

    @Override
    public PCAccountEditViewModel createEditAccountViewModel() {
        return new ViewModelProvider(this).get(PCESOGEditViewModel.class);
    }
}
