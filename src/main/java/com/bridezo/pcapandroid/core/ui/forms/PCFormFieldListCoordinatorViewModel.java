/*
 * Coordinates several form-list view models shown on one screen, treating lists that share a group
 * id as sub-lists of one group. setListViewModels must run first: it stores the lists and attaches
 * forever-observers to each list's modified and editable LiveData, and the other methods that walk
 * mListViewModels rely on it. Changes to any list's modified flag are combined into one
 * screen-wide modified LiveData. When a list becomes editable, any other editable list in the same
 * group is switched off, so each group has at most one active sub-list. submit validates every
 * list in order before calling the onSubmit hook.
 */
package com.bridezo.pcapandroid.core.ui.forms;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PCFormFieldListCoordinatorViewModel extends ViewModel {

    public static final String FORM_FIELD_POSITION_KEY = "FormFieldPosition";
    public static final String NEXT_PART_ID_KEY = "NextPartId";
    public static final String VIEW_MODEL_POSITION_KEY = "ViewModelPosition";

    /**
     * Currently editable sub-list for each group id; updated only by onActiveSubListChanged.
     */
    private final Map<Integer, PCFormFieldListViewModel> mActiveSubLists = new HashMap<>();
    private List<PCFormFieldListViewModel> mListViewModels;
    private final MutableLiveData<Boolean> mIsModifiedLiveData = new MutableLiveData<>();

    /**
     * Public and mutable, so subclasses and callers can post loading state directly; the getter
     * exposes it read-only.
     */
    public final MutableLiveData<Boolean> isLoadingLiveData = new MutableLiveData<>();

    protected final MutableLiveData<String> errorMessageLiveData = new MutableLiveData<>();
    protected final MutableLiveData<Boolean> groupListChangedLiveData = new MutableLiveData<>();

    /**
     * Any list's modified change triggers a recomputation across all lists, not just the one that
     * fired.
     */
    private final Observer<Boolean> mListModifiedObserver = new Observer<Boolean>() {

        @Override
        public void onChanged(@Nullable Boolean isModified) {
            onListModified();
        }
    };

    /**
     * A null value is ignored, so clearing a list's editable LiveData never changes the active
     * sub-list map.
     */
    private final Observer<PCFormFieldListViewModel> mListEditingObserver = new Observer<PCFormFieldListViewModel>() {

        @Override
        public void onChanged(@Nullable PCFormFieldListViewModel viewModel) {
            if (viewModel != null)
                onActiveSubListChanged(viewModel);
        }
    };

    /**
     * Returns the adapter position of the first text part that follows the given part, or null if
     * an enabled input part comes first or nothing follows. The match flag carries across prompts
     * and across lists, so the next part may be in a later list. Disabled non-text parts are
     * skipped over.
     */
    public Map<String, String> findNextFocusablePart(FormField formField, String partId) {
        boolean isNext = false;
        for (int i = 0; i < mListViewModels.size(); i++) {
            PCFormFieldListViewModel listViewModel = mListViewModels.get(i);
            // Starting at -1 without a header makes the first prompt position 0; with a header the
            // first prompt is position 1, matching the adapter's header row.
            int promptIndex = listViewModel.showHeader() ? 0 : -1;
            for (FormField prompt : listViewModel.getPrompts()) {
                promptIndex++;

                for (FormFieldPart part : prompt.parts) {
                    if (isNext) {
                        boolean nextIsInput = !part.isText() && part.isEnabled;
                        if (nextIsInput)
                            return null;

                        if (part.isText()) {
                            Map<String, String> nextFocusData = new HashMap<>();
                            nextFocusData.put(VIEW_MODEL_POSITION_KEY, String.valueOf(i));
                            nextFocusData.put(FORM_FIELD_POSITION_KEY, String.valueOf(promptIndex));
                            nextFocusData.put(NEXT_PART_ID_KEY, part.id);
                            return nextFocusData;
                        }
                    }

                    // Checked after the isNext block, so the matched part itself is never
                    // returned; only parts after it are.
                    if (formField.equals(prompt) && partId.equals(part.id)) {
                        isNext = true;
                    }
                }
            }
        }
        return null;
    }

    public List<PCFormFieldListViewModel> getListViewModels() {
        return mListViewModels;
    }

    /**
     * True as soon as any single list reports modified; an empty list of lists gives false.
     */
    public boolean isListModified() {
        for (PCFormFieldListViewModel listViewModel : mListViewModels) {
            if (isListModified(listViewModel))
                return true;
        }
        return false;
    }

    public void notifyFormFieldChanged() {
        for (PCFormFieldListViewModel viewModel : mListViewModels)
            viewModel.notifyFormFieldChanged();
    }

    /**
     * Only a list turning editable is handled; a list turning read-only leaves the map unchanged.
     */
    public void onActiveSubListChanged(PCFormFieldListViewModel viewModel) {
        if (viewModel.isEditable()) {
            PCFormFieldListViewModel activeSubListViewModel = mActiveSubLists.get(viewModel.getGroupId());
            // Toggling the previous list fires its editable LiveData, which re-enters this method;
            // it is then read-only, so that nested call does nothing.
            if (activeSubListViewModel != null && activeSubListViewModel != viewModel) {
                activeSubListViewModel.toggleIsEditable();
                activeSubListViewModel.setShowFooter(activeSubListViewModel.isEditable());
            }
            mActiveSubLists.put(viewModel.getGroupId(), viewModel);
            // The footer shows only when the group has more lists than its minimum; with the
            // default minimum of 1, a group of 2 shows it and a group of 1 hides it.
            viewModel.setShowFooter(getListViewModels(viewModel.getGroupId()).size() > getMinSubLists(viewModel.getGroupId()));
        }
    }

    public void setListViewModels(List<PCFormFieldListViewModel> listViewModels) {
        // Detaches from the previous lists first so they stop driving this coordinator.
        removeListObservers();
        mListViewModels = listViewModels;

        for (int i = 0; i < mListViewModels.size(); i++) {
            PCFormFieldListViewModel viewModel = mListViewModels.get(i);
            // Removing before adding keeps a list that appears twice from being observed twice.
            viewModel.getIsModifiedLiveData().removeObserver(mListModifiedObserver);
            viewModel.getIsModifiedLiveData().observeForever(mListModifiedObserver);

            viewModel.getIsEditableLiveData().removeObserver(mListEditingObserver);
            viewModel.getIsEditableLiveData().observeForever(mListEditingObserver);

            if(viewModel.isSubList() && viewModel.isEditable()) {
                viewModel.setShowFooter(getListViewModels(viewModel.getGroupId()).size() > getMinSubLists(viewModel.getGroupId()));
            }
        }

        // postValue delivers on the main thread later, so observers see the change after this
        // method returns.
        groupListChangedLiveData.postValue(true);
    }

    public void submit() {
        for (PCFormFieldListViewModel viewModel : mListViewModels) {
            // Stops at the first list that returns a non-empty message; later lists are not
            // validated and onSubmit is not called.
            String validationMessage = viewModel.validatePrompts();
            if (!TextUtils.isEmpty(validationMessage)) {
                this.errorMessageLiveData.postValue(validationMessage);
                return;
            }
        }
        onSubmit();
    }

    public List<PCFormFieldListViewModel> getListViewModels(int groupId) {
        List<PCFormFieldListViewModel> result = new ArrayList<>();
        for (PCFormFieldListViewModel viewModel : mListViewModels) {
            if (viewModel.getGroupId() == groupId)
                result.add(viewModel);
        }
        return result;
    }

    public boolean isListModified(PCFormFieldListViewModel viewModel) {
        Boolean isModified = viewModel.getIsModifiedLiveData().getValue();
        // A modified LiveData that has never been set counts as unmodified.
        return isModified != null ? isModified : false;
    }

    public void clearErrorMessage() {
        // Posting null tells observers there is no error to show.
        this.errorMessageLiveData.postValue(null);
    }

    public LiveData<String> getErrorMessageLiveData() {
        return this.errorMessageLiveData;
    }

    public LiveData<Boolean> getGroupListChangedLiveData() {
        return groupListChangedLiveData;
    }

    public LiveData<Boolean> getIsLoadingLiveData() {
        return this.isLoadingLiveData;
    }

    public LiveData<Boolean> getIsModifiedLiveData() {
        return mIsModifiedLiveData;
    }

    @Nullable
    public String getGroupListFooterDisclaimerText() {
        return null;
    }

    @Nullable
    public String getGroupListFooterPrimaryTitle() {
        return null;
    }

    @Nullable
    public String getGroupListFooterSecondaryTitle() {
        return null;
    }

    /**
     * Recomputed from every list rather than copied from the one that changed.
     */
    public void onListModified() {
        mIsModifiedLiveData.postValue(isListModified());
    }

    public int getMaxSubLists(int groupId) {
        return -1;
    }

    public int getMinSubLists(int groupId) {
        return 1;
    }

    public BigDecimal getRemainingAmount(int groupId) {
        return BigDecimal.ZERO;
    }

    public String getRemainingAmountMessage(int groupId) {
        return null;
    }

    public void onSubmit() {
    }

    @Nullable
    public String getTitle() {
        return null;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // observeForever registrations are not tied to a lifecycle, so they must be removed here
        // or the lists keep calling into this cleared view model.
        removeListObservers();
    }

    private void removeListObservers() {
        if (mListViewModels == null)
            return;
        for (PCFormFieldListViewModel viewModel : mListViewModels) {
            viewModel.getIsModifiedLiveData().removeObserver(mListModifiedObserver);
            viewModel.getIsEditableLiveData().removeObserver(mListEditingObserver);
        }
    }

}
