/*
 * Returns the header shown above the first step's field list, read from form_header_welcome_ig0
 * through the Kotlin getString extension with this view model as receiver.
 */
package com.bridezo.pcapandroid.ui.forms.welcomeigform;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.ui.KotlinExtensionsKt;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel;

/**
 * View model for the first WelcomeIG form's field list
 */
public final class WelcomeIGFirstFormFieldListViewModel extends PCFormFieldListViewModel {

    @Override
    public String getHeaderTitle() {
        return KotlinExtensionsKt.getString(
                WelcomeIGFirstFormFieldListViewModel.this,
                R.string.form_header_welcome_ig0);
    }
}
