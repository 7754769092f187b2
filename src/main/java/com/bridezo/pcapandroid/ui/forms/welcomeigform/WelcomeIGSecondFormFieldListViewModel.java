/*
 * Returns the header shown above the second step's field list, read from form_header_welcome_ig1
 * through the Kotlin getString extension with this view model as receiver.
 */
package com.bridezo.pcapandroid.ui.forms.welcomeigform;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.ui.KotlinExtensionsKt;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel;

/**
 * View model for the second WelcomeIG form's field list
 */
public final class WelcomeIGSecondFormFieldListViewModel extends PCFormFieldListViewModel {
    @Override
    public String getHeaderTitle() {
        return KotlinExtensionsKt.getString(
                WelcomeIGSecondFormFieldListViewModel.this,
                R.string.form_header_welcome_ig1);
    }
}
