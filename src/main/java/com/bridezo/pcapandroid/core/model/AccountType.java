/*
 * Models a tree of account type options and turns a path through that tree into a chain of
 * required option form fields. Each node has a value id, a display label, child nodes and optional
 * ownership choices. addFormField moves down one level per key in an ordered key list. At each
 * level it adds one OPTIONS field and descends into the child whose value matches the map entry
 * for that key. A separate factory builds the fixed loan/mortgage product type field, and clone
 * copies the whole tree deeply.
 */
package com.bridezo.pcapandroid.core.model;

import android.text.TextUtils;

import app.helpers.TextFormatter;

import app.resources.ResourceIds;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AccountType implements Serializable, Cloneable {
    private static final long serialVersionUID = -843656917234692193L;

    public static final String VALUE = "value";
    public static final String LABEL = "label";
    public static final String CHILDREN = "children";
    public static final String ATTRIBUTES = "attributes";
    public static final String AVAILABLE_OWNERSHIPS = "availableOwnerships";

    public static final String ACCOUNT_TYPE_GROUP_INVESTMENT = "INVESTMENT";
    public static final String ACCOUNT_TYPE_GROUP_RETIREMENT = "RETIREMENT";

    public static final String ACCOUNT_TYPE_RETIREMENT = "RETIREMENT";
    public static final String ACCOUNT_TYPE_INVESTMENT = "INVESTMENT";
    public static final String ACCOUNT_TYPE_EMPOWER = "EMPOWER";
    public static final String ACCOUNT_TYPE_BANK = "BANK";
    public static final String ACCOUNT_TYPE_TRUST = "TRUST";
    public static final String ACCOUNT_TYPE_ESTATE = "ESTATE";
    public static final String ACCOUNT_TYPE_GUARDIANSHIP = "GUARDIANSHIP";
    public static final String ACCOUNT_TYPE_CONSERVATORSHIP = "CONSERVATORSHIP";
    public static final String ACCOUNT_TYPE_CUSTODIAL = "CUSTODIAL";
    public static final String ACCOUNT_TYPE_HSA = "HSA";
    public static final String ACCOUNT_TYPE_401K = "401K";
    public static final String ACCOUNT_TYPE_NEW_IRA = "IRA";

    public static final String ACCOUNT_SUBTYPE_TRADITIONAL = "TRADITIONAL";
    public static final String ACCOUNT_SUBTYPE_ROTH = "ROTH";
    public static final String ACCOUNT_SUBTYPE_ROLLOVER = "ROLLOVER";

    /**
     * Form part ids: PRODUCT_TYPE names the product type part, and ACCOUNT_TYPE_GROUP is the key
     * whose level gets the account type title in addFormField.
     */
    public static final String PRODUCT_TYPE = "productType";
    public static final String ACCOUNT_TYPE_GROUP = "accountTypeGroup";
    public static final String ACCOUNT_TYPE_SUBTYPE = "accountTypeSubtype";
    public static final String ACCOUNT_TYPE_NEW = "accountTypeNew";

    public String value = null;
    public String label = null;
    public List<AccountType> children = null;
    public List<AccountType> availableOwnerships = null;

    public AccountType(){
    }

    public AccountType(String _value, String _label) {
        super();
        // Both arguments must be non-null, because new String(null) throws NullPointerException.
        value = new String(_value);
        label = new String(_label);
    }

    /**
     * Recursive, and it takes keys off the front of orderedFormFieldKeys, so the caller's list is
     * changed. It returns the deepest node reached: the first node with no keys left, no children,
     * or no selected child.
     */
    public static AccountType addFormField(List<FormField> parentFormFields, AccountType parentAccountType, List<String> orderedFormFieldKeys, Map<String, String> formFieldKeyMap, boolean skipAddingAccountTypeTitle) {
        if (orderedFormFieldKeys == null || orderedFormFieldKeys.isEmpty()){
            return parentAccountType;
        }

        String currentKeyName = orderedFormFieldKeys.get(0);
        // Null when the map has no entry for this key. In that case nothing is preselected unless
        // the node has a single child.
        String accountTypeValue = formFieldKeyMap.get(currentKeyName);
        // A leaf ends the walk before any field is added, even if keys remain.
        if (parentAccountType.children == null || parentAccountType.children.isEmpty()) {
            return parentAccountType;
        }

        FormField accountTypeFormField = new FormField();
        // Only the accountTypeGroup level gets the account type title, and only when titles are
        // not skipped.
        if (!skipAddingAccountTypeTitle && currentKeyName.equals(ACCOUNT_TYPE_GROUP)) {
            accountTypeFormField.label = TextFormatter.getString(ResourceIds.form_title_account_type);
        }
        accountTypeFormField.isRequired = true;
        FormFieldPart part = new FormFieldPart();
        part.id = currentKeyName;
        part.type = "OPTIONS";
        List<String> validValues = new ArrayList<>(parentAccountType.children.size());
        List<String> validIds = new ArrayList<>(parentAccountType.children.size());
        // This indexes children, not validIds. Children with an empty value are left out of the
        // lists, so after a skipped child the two indexes no longer line up.
        int selectedIndex = -1;
        for (int i = 0; i < parentAccountType.children.size(); i++) {
            AccountType accountType = parentAccountType.children.get(i);
            if (!TextUtils.isEmpty(accountType.value)) {
                String accountTypeLabel = accountType.label != null ? accountType.label : accountType.value;
                validValues.add(accountTypeLabel);
                validIds.add(accountType.value);
                if (accountTypeValue != null && accountTypeValue.equals(accountType.value)) {
                    selectedIndex = i;
                }
            }

        }
        part.validIds = validIds;
        part.validValues = validValues;
        // A node with a single child gets a disabled part. The count includes children whose value
        // is empty.
        part.isEnabled = parentAccountType.children.size() > 1;
        // With several children and no match, value stays unset and selectedIndex stays -1, so the
        // walk stops at this level.
        if (selectedIndex != -1) {
            part.value = accountTypeValue;
        } else if (!part.isEnabled){
            //set default value to the first one
            part.value = parentAccountType.children.get(0).value;
            selectedIndex = 0;
        }
        accountTypeFormField.parts.add(part);
        parentFormFields.add(accountTypeFormField);

        if (selectedIndex != -1 && selectedIndex < parentAccountType.children.size()) {
            // The key is removed only when descending. When the walk stops early, the current key
            // and all later keys stay in the caller's list.
            orderedFormFieldKeys.remove(0);
            return addFormField(parentFormFields, parentAccountType.children.get(selectedIndex), orderedFormFieldKeys, formFieldKeyMap, skipAddingAccountTypeTitle);
        }

        return parentAccountType;
    }

    /**
     * Builds one required OPTIONS field with the fixed ids LOAN and MORTGAGE and their localized
     * labels in the same order. The given value is stored as is, including null.
     */
    public static FormField getAccountTypeProductType(String value) {
        FormField productTypeFormField = new FormField();
        productTypeFormField.isRequired = true;
        productTypeFormField.label = TextFormatter.getString(ResourceIds.form_title_account_type);

        FormFieldPart productTypePart = new FormFieldPart();
        productTypePart.id = AccountType.PRODUCT_TYPE;
        productTypePart.type = "OPTIONS";
        productTypePart.placeholderValue = TextFormatter.getString(ResourceIds.select_type);
        // Arrays.asList returns fixed-size lists, so adding an option to them later throws
        // UnsupportedOperationException.
        productTypePart.validIds = Arrays.asList(
                "LOAN",
                "MORTGAGE"
        );
        productTypePart.validValues = Arrays.asList(
                TextFormatter.getString(ResourceIds.loan),
                TextFormatter.getString(ResourceIds.mortgage)
        );
        productTypePart.value = value;
        productTypeFormField.parts = new ArrayList<>();
        productTypeFormField.parts.add(productTypePart);

        return productTypeFormField;
    }

    @Override
    public Object clone() {
        // A deep copy: every child and ownership node is cloned recursively, so editing the copy's
        // tree leaves the original untouched. Lists that are null stay null.
        AccountType clone = new AccountType();
        if (value != null) {
            clone.value = new String(value);
        }

        if (label != null) {
            clone.label = new String(label);
        }

        if (children != null) {
            ArrayList<AccountType> clonedChildren = new ArrayList<>();
            for (int i = 0; i < children.size(); i++) {
                AccountType item = children.get(i);
                clonedChildren.add((AccountType) item.clone());
            }
            clone.children = clonedChildren;
        }

        if (availableOwnerships != null) {
            ArrayList<AccountType> clonedAvailableOwnerships = new ArrayList<>();
            for (int i = 0; i < availableOwnerships.size(); i++) {
                AccountType item = availableOwnerships.get(i);
                clonedAvailableOwnerships.add((AccountType) item.clone());
            }
            clone.availableOwnerships = clonedAvailableOwnerships;
        }
        return clone;
    }

}
