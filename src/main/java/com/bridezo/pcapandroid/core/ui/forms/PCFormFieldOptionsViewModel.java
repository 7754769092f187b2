/*
 * Wraps a single prompt in one top-level list view model without header or footer. The options
 * adapters then find the choices at prompt 0, part 0, and every enabled part stays enabled.
 */
package com.bridezo.pcapandroid.core.ui.forms;

import com.bridezo.pcapandroid.core.model.FormField;

import java.util.Collections;

public class PCFormFieldOptionsViewModel extends PCFormFieldListCoordinatorViewModel {
    public void setPrompt(FormField prompt) {
        PCFormFieldListViewModel listViewModel = new PCFormFieldListViewModel();
        listViewModel.setShowHeader(false);
        listViewModel.setShowFooter(false);
        listViewModel.setGroupId(0);
        listViewModel.setIsSubList(false);
        listViewModel.setPrompts(Collections.singletonList(prompt));
        setListViewModels(Collections.singletonList(listViewModel));
    }
}
