/*
 * Card form-field list model whose header title is the card title it holds, so setting the card
 * title also changes what getHeaderTitle reports; both may be null.
 */
package com.bridezo.pcapandroid.core.ui.forms;

import androidx.annotation.Nullable;

public class CardsFormFieldListViewModel extends PCFormFieldListViewModel {

    @Nullable
    private String cardTitle;

    // Method Overrides

    @Nullable
    @Override
    public String getHeaderTitle() {
        return cardTitle;
    }

    @Nullable
    public final String getCardTitle() {
        return cardTitle;
    }

    public final void setCardTitle(@Nullable String cardTitle) {
        this.cardTitle = cardTitle;
    }
}
