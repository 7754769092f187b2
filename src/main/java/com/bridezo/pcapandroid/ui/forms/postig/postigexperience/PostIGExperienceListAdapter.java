/*
 * List adapter for the management-style form. Each finished edit is passed to the base adapter
 * first. If a delegate is set, it then finds the edited part by id across all FormField items and
 * reports that field's checkbox description and whether the part's value is "1". Rows that are
 * FormEditPromptView get zero top and bottom padding, keeping their left and right padding.
 */
package com.bridezo.pcapandroid.ui.forms.postig.postigexperience;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.ui.forms.EditPromptListAdapter;
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView;

public class PostIGExperienceListAdapter extends EditPromptListAdapter {
    /**
     * When null, edits still reach the base adapter but nothing is reported.
     */
    protected PostIGExperienceListDelegate delegate;

    public PostIGExperienceListAdapter(Context context) {
        super(context);
    }

    @Override
    public void didEndEditing(FormEditPromptView sender, String partId) {
        super.didEndEditing(sender, partId);
        if (null != this.delegate) {
            boolean isPartFound = false;

            // Both loops stop at the first part whose id matches, so only one callback fires even
            // if ids repeat.
            for (int i = 0; i < this.items.size() && !isPartFound; ++i) {
                FormField promptAttribute = (FormField) this.items.get(i);

                for (int j = 0; j < promptAttribute.parts.size() && !isPartFound; ++j) {
                    FormFieldPart part = promptAttribute.parts.get(j);
                    if (part.id.equals(partId)) {
                        // Any value other than "1" is reported as unchecked.
                        boolean isChecked = part.value.equals("1");
                        this.delegate.updateSelectedManagementStyle(promptAttribute.checkboxDescription, isChecked);
                        isPartFound = true;
                    }
                }
            }

        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Zero vertical padding packs the rows tightly. Views of other types keep whatever padding
        // the base adapter gave them.
        int vPadding = 0;
        if (view instanceof FormEditPromptView) {
            view.setPadding(view.getPaddingLeft(), vPadding, view.getPaddingRight(), vPadding);
        }

        return view;
    }


    /**
     * Receives one call per finished checkbox edit, with the field's checkbox description and its
     * new checked state.
     */
    public interface PostIGExperienceListDelegate {
        void updateSelectedManagementStyle(String checkboxDescription, boolean isSelected);
    }
}
