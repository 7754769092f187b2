package com.bridezo.pcapandroid.core.ui.forms;

import java.util.Collections;

/**
 * A sub-list that shows only its header row and carries no prompts of its own.
 */
public final class CardsDividerFormFieldListViewModel extends PCFormFieldListViewModel {
    public CardsDividerFormFieldListViewModel(int groupId) {
        // Divider CFL does not have prompts. Only a header.
        setPrompts(Collections.emptyList());

        setGroupId(groupId);
        setIsSubList(true);
        setShowHeader(true);
    }
}
