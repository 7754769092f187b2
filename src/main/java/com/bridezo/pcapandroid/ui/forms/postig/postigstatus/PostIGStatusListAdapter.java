/*
 * Extends the prompt list adapter so that when editing ends, the values of two savings fields are
 * sent to a delegate before the base handling runs.
 */
package com.bridezo.pcapandroid.ui.forms.postig.postigstatus;

import android.content.Context;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.ui.forms.EditPromptListAdapter;
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView;

import java.util.List;

public class PostIGStatusListAdapter extends EditPromptListAdapter {

	public interface PostIGStatusDelegate {
		void updatePromptPersonCurrentSavings(String currentSavings);

		void updatePromptPersonAnnualSavings(String annualSavings);
	}

	/**
	 * Set directly by PostIGStatusFragment; when null, the savings values are not forwarded, but
	 * base editing still runs.
	 */
	protected PostIGStatusDelegate postIGStatusDelegate;

	public PostIGStatusListAdapter(Context context) {
		super(context);
	}

	@Override
	public void didEndEditing(FormEditPromptView promptView, String partId) {
		Object promptObject;
		List listData = this.getListData();

		// Checks every part of every prompt, with no early exit, so duplicate ids each trigger a
		// callback; every list item must be a FormField or the cast throws.
		for (int index = 0; index < listData.size(); index++) {
			promptObject = listData.get(index);
			FormField prompt = ((FormField) promptObject);
			for (int partIndex = 0; partIndex < prompt.parts.size(); partIndex++) {
				FormFieldPart promptPart = prompt.parts.get(partIndex);
				String promptPartId = promptPart.id;
				if (postIGStatusDelegate != null) {
					// The formatted id is "annualSavings.USER_INPUT"; for example, ending an edit
					// on that part sends its current text to updatePromptPersonAnnualSavings.
					if (promptPartId.equals(partId) && promptPartId.equals(String.format("%s.%s", "annualSavings", "USER_INPUT"))) {
						postIGStatusDelegate.updatePromptPersonAnnualSavings(promptPart.value);
					} else if (promptPartId.equals(partId) && promptPartId.equals(String.format("%s.%s", "investableAssets", "USER_INPUT"))) {
						postIGStatusDelegate.updatePromptPersonCurrentSavings(promptPart.value);
					}
				}
			}
		}

		// Runs after forwarding, so the delegate has updated promptPerson before the base adapter
		// handles the edit.
		super.didEndEditing(promptView, partId);
	}
}
