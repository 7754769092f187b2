/*
 * Lists account edit prompts and rebuilds the type-dependent ones when the user finishes editing a
 * meta field such as product type, account type, ownership or joint type. The rebuild gathers
 * current values from all prompts and drops the type-dependent prompts. It then asks
 * Account.getAccountTypeFormPrompts for a new set, which goes where the account type group prompt
 * was. Edits to any other field are handled by the parent adapter. getView hides prompts that are
 * not required or whose first part is disabled.
 */
package com.bridezo.pcapandroid.core.ui.forms.account;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.AccountTrustAttributes;
import com.bridezo.pcapandroid.core.model.AccountType;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.ui.forms.EditPromptListAdapter;
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import app.core.AppContext;

public class EditAccountListAdapter extends EditPromptListAdapter {

    /**
     * Product type set by the fragment before prompts load; the rebuild uses it for the
     * loan/mortgage move flag, while the account type lookup uses the edited value.
     */
    protected String productType;

    public EditAccountListAdapter(Context context) {
        super(context);
    }

    public void setProductType(String mProductType) {
        productType = mProductType;
    }

    @Override
    public void didEndEditing(FormEditPromptView view, String fieldId) {
        // Get the FormFieldPart by id.
        FormField prompt = view.prompt;
        FormFieldPart part = null;
        for (int i = 0; i < prompt.parts.size(); i++) {
            part = prompt.parts.get(i);
            if (part.id.equals(fieldId)) {
                break;
            }
        }
        // A prompt with no parts leaves part null, and the edit is ignored.
        if (part == null) {
            return;
        }

        if (fieldId.equalsIgnoreCase("productType") ||
                fieldId.equalsIgnoreCase("accountTypeGroup") ||
                fieldId.equalsIgnoreCase("accountTypeNew") ||
                fieldId.equalsIgnoreCase("accountTypeSubtype") ||
                fieldId.equalsIgnoreCase("ownershipType") ||
                fieldId.equalsIgnoreCase("jointAccountType")
                ) {
            // This is a meta prompt, we need to re-construct the prompt list with the new
            // account type's fields. We attempt to inflate them from previous prompt values.
            List<Object> prompts = new ArrayList<>(items);
            // pType starts as the stored product type and is replaced by the productType part's
            // value when the list contains one.
            String pType = productType;
            HashMap<String, String> currentValuesMap = new HashMap<>();

            // PRIMARY and SECONDARY prompts.
            List<FormField> primaryPrompts = new ArrayList<>();

            // Ownership, joint account and trust values of the current prompts.
            String ownershipType = null;
            String jointAccountType = null;
            String kindOfTrustPrimary = null;
            String kindOfTrustSecondary = null;

            // Indices of the prompts to rebuild.
            HashSet<Integer> removeSet = new HashSet<>();

            int accountTypeGroupIndex = -1;
            for (int i = 0; i < prompts.size(); i++) {
                prompt = (FormField) prompts.get(i);
                for (int j = 0; j < prompt.parts.size(); j++) {
                    FormFieldPart promptPart = prompt.parts.get(j);
                    if (promptPart.id.equalsIgnoreCase(fieldId)) {
                        // The edited part replaces its list entry here, so the new value is the
                        // one recorded.
                        promptPart = part;
                    }

                    if (promptPart.id.equalsIgnoreCase("productType")) {
                        pType = promptPart.value;
                    } else if (promptPart.id.equalsIgnoreCase("accountTypeGroup")) {
                        // Each prompt holding a type, ownership, joint or trust part is marked for
                        // removal; the productType prompt itself stays.
                        removeSet.add(i);
                        accountTypeGroupIndex = i;
                    } else if (promptPart.id.equalsIgnoreCase("accountTypeNew")) {
                        removeSet.add(i);
                    } else if (promptPart.id.equalsIgnoreCase("accountTypeSubtype")) {
                        removeSet.add(i);
                    } else if (promptPart.id.equalsIgnoreCase("ownershipType")) {
                        removeSet.add(i);
                        ownershipType = promptPart.value;
                    } else if (promptPart.id.equalsIgnoreCase("jointAccountType")) {
                        removeSet.add(i);
                        jointAccountType = promptPart.value;
                    } else if (promptPart.id.equalsIgnoreCase("kindOfTrust")) {
                        removeSet.add(i);
                        kindOfTrustPrimary = promptPart.value;
                    } else if (promptPart.id.equalsIgnoreCase("kindOfTrustSecondary")) {
                        removeSet.add(i);
                        kindOfTrustSecondary = promptPart.value;
                    } else if (promptPart.id.equalsIgnoreCase("PRIMARY")) {
                        // PRIMARY and SECONDARY prompts are passed whole to the regeneration;
                        // break skips their remaining parts, so none of their values reach the
                        // map.
                        removeSet.add(i);
                        primaryPrompts.add(prompt);
                        break;
                    } else if (promptPart.id.equalsIgnoreCase("SECONDARY")) {
                        removeSet.add(i);
                        primaryPrompts.add(prompt);
                        break;
                    }
                    // Values are keyed by part id, so a later part with the same id overwrites an
                    // earlier one.
                    currentValuesMap.put(promptPart.id, promptPart.value);
                }
            }

            // Add the current part value to the params map.
            currentValuesMap.put(fieldId, part.value);

            // Sort to remove from the back of the array.
            List<Integer> toSort = new ArrayList<>(removeSet);
            // Descending order keeps the remaining indices valid: removing 2 then 5 in ascending
            // order would first shift the prompt at 5 down to 4.
            Collections.sort(toSort, Collections.reverseOrder());
            for (Integer i : toSort) {
                // The (int) cast selects remove-by-index; passing the Integer would call
                // remove(Object) instead.
                prompts.remove((int)i);
            }

            // Regenerate the account type form prompts and insert them into the prompts list.
            AccountType accountType = AccountManager.getInstance(AppContext.getAppContext()).getUserAccountType(pType);
            // Nothing is inserted when the type is unknown or the group prompt was not found at an
            // index above zero, so the list then only loses the removed prompts.
            if (accountType != null && accountTypeGroupIndex > 0) {
                List<FormField> accountTypePrompts;
                boolean isMortgageSplitEnabled = AccountManager.getInstance(AppContext.getAppContext()).isMoveLoanMortgageEnabled();
                // This reads the stored productType, not the edited pType; the flag is on only
                // when the feature is enabled and that type is MORTGAGE or LOAN.
                boolean isMoveLoanMortgage = isMortgageSplitEnabled && (productType.equalsIgnoreCase("MORTGAGE") || productType.equalsIgnoreCase("LOAN"));

                AccountTrustAttributes trustAttributes = new AccountTrustAttributes();
                // Trust attributes are passed only when both primary and secondary kinds were
                // found; otherwise null is passed.
                if (kindOfTrustPrimary == null || kindOfTrustSecondary == null) {
                    trustAttributes = null;
                }
                if (trustAttributes != null) {
                    trustAttributes.kindOfTrust = kindOfTrustPrimary;
                    trustAttributes.kindOfTrustSecondary = kindOfTrustSecondary;
                }
                accountTypePrompts = Account.getAccountTypeFormPrompts(accountType, currentValuesMap, isMoveLoanMortgage, ownershipType, jointAccountType, trustAttributes, primaryPrompts);

                for (int i = 0; i < accountTypePrompts.size(); i++) {
                    // New prompts go in their returned order, starting at the group prompt's index
                    // from before the removal.
                    prompts.add(accountTypeGroupIndex + i, accountTypePrompts.get(i));
                }
            }
            // The header and footer stay the same; setListData swaps in the new list and notifies
            // the view.
            setListData(prompts, headerView, footerView);
        } else {
            super.didEndEditing(view, fieldId);
        }
    }

    /**
     * A prompt is shown only when it is required and its first part is enabled; with no parts,
     * only the required flag counts.
     */
    public boolean shouldShowField(FormField prompt) {
        boolean isEnabled = true;
        if (isEnabled && prompt.parts != null && prompt.parts.size() > 0) {
            isEnabled = prompt.parts.get(0).isEnabled;
        }
        return prompt.isRequired && isEnabled;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        if (item instanceof View) {
            return (View) item;
        }
        if (item instanceof FormField) {
            FormField prompt = (FormField) item;
            boolean showField = shouldShowField(prompt);
            // Reuse view if we can.
            if (convertView instanceof FormEditPromptView) {
                // A recycled row is reused only when its tag equals this prompt's label; otherwise
                // a new view is built.
                if (convertView.getTag().equals(prompt.label)) {
                    FormEditPromptView promptView = (FormEditPromptView) convertView;
                    promptView.refreshPromptParts(prompt);
                    convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                            showField ? AbsListView.LayoutParams.WRAP_CONTENT : 1));
                    convertView.setVisibility(showField ? View.VISIBLE : View.GONE);
                    return convertView;
                }
            }

            FormEditPromptView v = new FormEditPromptView(context, prompt);
            v.setDelegate(this);
            v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    showField ? AbsListView.LayoutParams.WRAP_CONTENT : 1));
            v.setVisibility(showField ? View.VISIBLE : View.GONE);
            return v;
        }
        // Items that are neither Views nor FormFields get an empty placeholder view.
        return new View(context);
    }

    @Override
    public void setListData(List<? extends Object> objects, View headerView, View footerView) {
        // A null list is replaced by an empty one, so numPrompts becomes 0.
        if (objects == null) {
            objects = new ArrayList();
        }
        this.items = objects;

        this.headerView = headerView;
        this.footerView = footerView;

        // numPrompts counts every object in the list, including any View items.
        numPrompts = objects.size();
        notifyDataSetChanged();
    }
}
