/*
 * Card-style form list whose recycler adapter is TransferCardsFormFieldListAdapter, so every row
 * it shows is built as a TransferCardsFormEditPromptView.
 */
package com.bridezo.pcapandroid.pctransfer.ui.fund

import android.annotation.SuppressLint
import android.content.Context
import com.bridezo.pcapandroid.core.ui.forms.CardsFormFieldListView
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListAdapter

@SuppressLint("ViewConstructor")
internal class TransferCardsFormFieldListView(context: Context) :
    CardsFormFieldListView(context) {

    override fun createRecyclerViewAdapter(): PCFormFieldListAdapter {
        return TransferCardsFormFieldListAdapter()
    }
}
