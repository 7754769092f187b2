/*
 * Keeps an editable copy of a list of form prompts beside the baseline list it was given, and
 * reports edits through LiveData. setPrompts must run first: it stores the baseline and clones
 * each prompt into the edit list, which all later reads and changes use. After a part's value
 * changes, notifyFormFieldChanged copies option lists back to the baseline, then drops or inserts
 * dependent prompts in the edit list. It then posts whether a refresh is needed and whether
 * anything differs from the baseline. validatePrompts runs FormValidator over either the changed
 * prompts or all of them.
 */
package com.bridezo.pcapandroid.core.ui.forms;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.helpers.FormValidator;

public class PCFormFieldListViewModel extends ViewModel {
    private String mId = null;
    private int mGroupId = -1;
    private boolean mIsEditable = false;
    private boolean mIsSubList = false;
    private boolean mShowHeader;
    private boolean mShowFooter;
    /**
     * When true, validatePrompts checks only edit prompts that have no equal in the baseline; when
     * false it checks every editable prompt.
     */
    private boolean isValidateModifiedOnly = true;

    /**
     * Working copy: the clones made by setPrompts, later reshaped by updateDependentPrompts as
     * dependent prompts are removed or inserted.
     */
    protected List<FormField> editPrompts;
    /**
     * Baseline list as passed to setPrompts, not copied; getModifiedPrompts and the size check in
     * notifyFormFieldChanged compare against it.
     */
    protected List<FormField> originalPrompts;

    private final MutableLiveData<Boolean> mIsModifiedLiveData = new MutableLiveData<>();
    /**
     * Carries the view model itself rather than a flag, so an observer can read isEditable and the
     * prompts from the posted value.
     */
    protected final MutableLiveData<PCFormFieldListViewModel> mIsEditableLiveData = new MutableLiveData<>();
    protected final MutableLiveData<Boolean> mNeedsRefreshLiveData = new MutableLiveData<>();

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public int getGroupId() {
        return mGroupId;
    }

    public void setGroupId(int groupId) {
        this.mGroupId = groupId;
    }

    /**
     * @return - Whether or not the model is in edit mode.
     */
    public boolean isEditable() {
        if (!isSubList()) {
            // Always allow editing for the top level model.
            return true;
        }
        return mIsEditable;
    }

    /**
     * Toggles edit mode and enables or disables all prompt parts accordingly.
     */
    public void toggleIsEditable() {
        // Every part gets the new flag, including parts that setPrompts left disabled because they
        // came in disabled. Only the edit list is touched.
        mIsEditable = !mIsEditable;
        for (FormField prompt : getPrompts()) {
            for (FormFieldPart part : prompt.parts) {
                part.isEnabled = mIsEditable;
            }
        }
        // postValue delivers on the main thread later, so observers see the change after this
        // returns; several posts before delivery reach observers as only the last one.
        mIsEditableLiveData.postValue(this);
    }

    public boolean isSubList() {
        return mIsSubList;
    }

    public void setIsSubList(boolean isSubList) {
        this.mIsSubList = isSubList;
    }

    public boolean isValidateModifiedOnly() {
        return isValidateModifiedOnly;
    }

    public void setValidateModifiedOnly(boolean validateModifiedOnly) {
        isValidateModifiedOnly = validateModifiedOnly;
    }

    @Nullable
    public String getFooterTitle() {
        return null;
    }

    @Nullable
    public String getHeaderTitle() {
        return null;
    }

    public LiveData<PCFormFieldListViewModel> getIsEditableLiveData() {
        return mIsEditableLiveData;
    }

    public LiveData<Boolean> getNeedsRefreshLiveData() {
        return mNeedsRefreshLiveData;
    }

    public LiveData<Boolean> getIsModifiedLiveData() {
        return mIsModifiedLiveData;
    }

    /**
     * Must run after setPrompts, since iterating a null originalPrompts throws.
     */
    public void notifyFormFieldChanged() {
        // Sync original field info with updated field info in editable field.
        for (FormField originalPrompt : originalPrompts) {
            // Pairs are matched by equal depends (two nulls count as equal) and equal part id.
            // Only the option lists are copied, so the baseline's values stay as first given and
            // the modified check still sees edits.
            for (FormFieldPart originalPart : originalPrompt.parts) {
                for (FormField editablePrompt : getPrompts()) {
                    for (FormFieldPart editablePart : editablePrompt.parts) {
                        if (Objects.equals(originalPrompt.depends, editablePrompt.depends) && editablePart.id.equals(originalPart.id)) {
                            originalPart.validIds = editablePart.validIds;
                            originalPart.validValues = editablePart.validValues;
                            originalPart.validDescriptions = editablePart.validDescriptions;
                        }
                    }
                }
            }
        }
        // Refresh is posted only when prompts were removed or added; a false result posts nothing,
        // so an earlier true stays until clearNeedsRefresh.
        if (updateDependentPrompts()) {
            mNeedsRefreshLiveData.postValue(true);
        }
        // Checks both the size and content of items.
        boolean isModified = !getModifiedPrompts().isEmpty() || originalPrompts.size() != editPrompts.size();
        mIsModifiedLiveData.postValue(isModified);
    }

    @Nullable
    public FormFieldPart findFormFieldPartWith(String id) {
        // Returns the first part with this id in edit-list order, or null; part ids must be
        // non-null because equals is called on them.
        for (FormField prompt : getPrompts()) {
            for (FormFieldPart part : prompt.parts) {
                if (part.id.equals(id)) {
                    return part;
                }
            }
        }
        return null;
    }

    public List<FormField> getModifiedPrompts() {
        List<FormField> result = new ArrayList<>();
        // Matching uses FormField.equals, so a prompt counts as modified when no baseline prompt
        // equals it; baseline prompts missing from the edit list are not reported.
        for (FormField prompt : editPrompts) {
            boolean noMatchingPrompt = true;
            for (FormField originalPrompt : originalPrompts) {
                if (prompt.equals(originalPrompt)) {
                    noMatchingPrompt = false;
                    break;
                }
            }
            if (noMatchingPrompt) {
                result.add(prompt);
            }
        }
        return result;
    }

    /**
     * Posting false tells refresh observers the last request was handled; refresh posts true
     * without any prompt change.
     */
    public void clearNeedsRefresh() {
        mNeedsRefreshLiveData.postValue(false);
    }

    public void refresh() {
        mNeedsRefreshLiveData.postValue(true);
    }

    public boolean showHeader() {
        return mShowHeader;
    }

    public void setShowHeader(boolean showHeader) {
        this.mShowHeader = showHeader;
    }

    public boolean showFooter() {
        return mShowFooter;
    }

    public void setShowFooter(boolean showFooter) {
        this.mShowFooter = showFooter;
    }

    public List<FormField> getPrompts() {
        return editPrompts;
    }

    public void setPrompts(List<FormField> prompts) {
        setPrompts(prompts, false);
    }

    public void setPrompts(List<FormField> prompts, boolean isOriginalChange) {
        // The baseline is set once, on the first call, and replaced later only when
        // isOriginalChange is true. Other calls rebuild the edit list from the given prompts but
        // keep comparing against the old baseline.
        if (originalPrompts == null || isOriginalChange) {
            this.originalPrompts = prompts;
        }
        this.editPrompts = new ArrayList<>(prompts.size());
        for (FormField prompt : prompts) {
            // Cloning keeps edits off the baseline objects, which getModifiedPrompts relies on to
            // find changes.
            FormField editablePrompt = (FormField) prompt.clone();
            editPrompts.add(editablePrompt);
            for (FormFieldPart part : editablePrompt.parts) {
                // Disabled parts stay disabled; enabled parts follow isEditable, which is always
                // true for a top-level model and the toggled flag for a sub-list.
                if (part.isEnabled) {
                    part.isEnabled = isEditable();
                }
            }
        }
    }

    @Nullable
    public String validatePrompts() {
        String errMsg = null;
        // Returns the first non-empty error from FormValidator in list order, or null when every
        // checked prompt passes or the list is empty.
        List<FormField> validationPrompts = isValidateModifiedOnly ? getModifiedPrompts() : getPrompts();
        for (FormField prompt : validationPrompts) {
            errMsg = FormValidator.validateField(prompt);
            if (!TextUtils.isEmpty(errMsg)) {
                return errMsg;
            }
        }
        return null;
    }

    /**
     * Returns true when any prompt was removed from or added to the edit list. It works in three
     * passes. First it removes dependents whose parent value no longer matches or whose parent is
     * being removed. Next it re-adds missing baseline dependents whose parent value now matches.
     * Last it places each added prompt after its parent.
     */
    private boolean updateDependentPrompts() {
        List<FormField> promptsToRemove = new ArrayList<>();
        boolean needsRefresh = false;
        for (FormField prompt : editPrompts) {
            if (!prompt.hasDependency()) {
                // No dependency no work.
                continue;
            }
            // Remove dependent field if its dependency value no longer matches or its parent is removed.
            for (FormField editablePrompt : editPrompts) {
                for (FormFieldPart editablePart : editablePrompt.parts) {
                    if (prompt.hasDependencyOnPromptPart(editablePart)) {
                        if (prompt.hasDependencyOnPromptPartValue(editablePart)) {
                            // A parent already queued for removal does not keep its child. This
                            // cascades only when the parent comes earlier in the edit list,
                            // because the queue is filled in list order.
                            if (!promptsToRemove.contains(editablePrompt)) {
                                // dependency exists so skip.
                                continue;
                            }
                        }
                        promptsToRemove.add(prompt);
                        needsRefresh = true;
                    }
                }
            }
        }
        for (FormField prompt : promptsToRemove) {
            editPrompts.remove(prompt);
        }
        // Check for dependency changes and add dependent fields if the id exists in any of the editable prompts.
        List<FormField> promptsToAdd = new ArrayList<>();
        for (FormField originalPrompt : originalPrompts) {
            if (!originalPrompt.hasDependency()) {
                // No dependency no work.
                continue;
            }
            // Add dependent field if its dependency value matches an edited part and it is not present yet.
            for (FormField editablePrompt : editPrompts) {
                for (FormFieldPart editablePart : editablePrompt.parts) {
                    if (originalPrompt.hasDependencyOnPromptPartValue(editablePart)) {
                        boolean isContained = false;
                        for (FormField editablePromptForAdd : editPrompts) {
                            // A prompt counts as present when some edit prompt has equal depends
                            // and the same part ids in the same order; values are not compared.
                            if (originalPrompt.depends.equals(editablePromptForAdd.depends) && originalPrompt.parts.size() == editablePromptForAdd.parts.size()) {
                                boolean matchingIds = true;
                                // Finally check ids of parts.
                                for (int i = 0; i < originalPrompt.parts.size(); i++) {
                                    FormFieldPart originalPartForAdd = originalPrompt.parts.get(i);
                                    FormFieldPart editablePartForAdd = editablePromptForAdd.parts.get(i);
                                    if (!originalPartForAdd.id.equals(editablePartForAdd.id)) {
                                        matchingIds = false;
                                        break;
                                    }
                                }
                                if (matchingIds) {
                                    isContained = true;
                                    break;
                                }
                            }
                        }
                        if (!isContained) {
                            promptsToAdd.add((FormField) originalPrompt.clone());
                            needsRefresh = true;
                        }
                    }
                }
            }
        }
        // The prompts inserted here are clones of the originals, so edits leave the baseline as it was.
        for (FormField promptToAdd : promptsToAdd) {
            FormFieldPart parentPart = null;
            int indexOfParent = -1;
            // The parent is the first edit prompt, in list order, holding a part this prompt
            // depends on.
            for (int i = 0; i < editPrompts.size(); i++) {
                FormField editablePrompt = editPrompts.get(i);
                for (FormFieldPart editablePart : editablePrompt.parts) {
                    if (promptToAdd.hasDependencyOnPromptPart(editablePart)) {
                        // We'll use the first one we find.
                        parentPart = editablePart;
                        indexOfParent = i;
                        break;
                    }
                }
                if (indexOfParent >= 0) {
                    break;
                }
            }
            // If no parent is found the prompt is not inserted, though needsRefresh is already
            // true.
            if (indexOfParent >= 0) {
                // Example: edit list [A, B, C] with B depending on A's part, adding D that also
                // depends on it. The parent index is 0, indexToAdd moves from 1 to 2 past B and
                // stops at C, giving [A, B, D, C].
                int indexToAdd = indexOfParent + 1;
                // Skip siblings depending on the same parent so the new field is added after them.
                while (indexToAdd < editPrompts.size() && editPrompts.get(indexToAdd).hasDependencyOnPromptPart(parentPart)) {
                    indexToAdd++;
                }
                if (indexToAdd < editPrompts.size()) {
                    editPrompts.add(indexToAdd, promptToAdd);
                } else {
                    editPrompts.add(promptToAdd);
                }
            }
        }
        return needsRefresh;
    }
}
