/*
 * Holds extra account settings: trust details, joint ownership type, several flag strings and
 * contribution types. They can be deep-copied, written by hand into a JSON object string, and
 * offered to the user as a form for picking the joint type. The form part built by
 * getJointAccountPrompt uses JOINT_ACCOUNT_TYPE as its id, the same key getJsonString writes for
 * jointAccountType. Flag fields default to the empty string and are left out of the JSON while
 * empty. jointAccountType, contributionType and trust default to null and are left out while null.
 */
package com.bridezo.pcapandroid.core.model;

import android.content.Context;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.AppContext;

import app.resources.ResourceIds;

import app.helpers.TextFormatter;

public class AccountAdditionalAttributes implements Serializable, Cloneable {

    /**
     * Fixed serialization id; changing it makes instances serialized before the change unreadable.
     */
    private static final long serialVersionUID = 3031120969488142647L;
    public AccountTrustAttributes trust = null;
    public String jointAccountType = null;
    /**
     * The empty string means unset: getJsonString skips a flag field while it equals "".
     */
    public String isCurrentEmployer = "";
    public String isInvestmentAccount = "";
    public String isSavingsAccount = "";
    public String is401KAccount = "";
    /**
     * Null means unset; once non-null it is written as a JSON array, even when the list is empty.
     */
    public List<String> contributionType;

    // Contribution Type
    public static final String CONTRIBUTION_TYPE = "contributionType";
    public static final String CONTRIBUTION_PRETAX = "PRETAX";
    public static final String CONTRIBUTION_ROTH = "ROTH";
    public static final String CONTRIBUTION_AFTERTAX = "AFTERTAX";

    // Current Employer
    public static final String IS_CURRENT_EMPLOYER = "isCurrentEmployer";

    // Investment account type
    public static final String IS_INVESTMENT_ACCOUNT = "isInvestmentAccount";

    // Savings account type
    public static final String IS_SAVINGS_ACCOUNT = "isSavingsAccount";

    // 401K account type
    public static final String IS_401K_ACCOUNT = "is401KAccount";

    // Joint account type
    public static final String JOINT_ACCOUNT_TYPE = "jointAccountType";
    /**
     * Builds a required form field with a single OPTIONS part for choosing the joint account type;
     * a non-null value preselects that option, and null leaves the part's own default value.
     */
    public static FormField getJointAccountPrompt(String value) {
        FormField prompt = new FormField();
        prompt.isRequired = true;
        prompt.label = TextFormatter.getString(ResourceIds.form_title_joint_type);
        FormFieldPart part = new FormFieldPart();
        part.id = AccountAdditionalAttributes.JOINT_ACCOUNT_TYPE;
        part.type = "OPTIONS";
        // validIds and validValues are parallel lists: the display text at index i belongs to the
        // id at index i.
        part.validIds = new ArrayList<>(
                Arrays.asList("JOINT_TENANTS_WITH_RIGHT_OF_SURVIVORSHIP", "TENANTS_IN_COMMON",
                        "COMMUNITY_PROPERTY", "COMMUNITY_PROPERTY_WITH_RIGHT_OF_SURVIVORSHIP",
                        "TENANTS_BY_ENTIRETY", "USUFRUCT", "NOT_SURE"));
        List<String> validValues = new ArrayList<String>();
        Context context = AppContext.getAppContext();
        // Each label comes from a string resource named after its id, e.g. TENANTS_IN_COMMON looks
        // up "form_value_joint_type_TENANTS_IN_COMMON" in the app package, so each new id needs a
        // string resource with that name.
        for (int i = 0; i < part.validIds.size(); i++) {
            validValues.add(TextFormatter.getString(context.getResources().getIdentifier(
                    String.format("form_value_joint_type_%s",part.validIds.get(i)), "string", context.getPackageName())));
        }
        part.validValues = validValues;
        if (value != null) {
            part.value = value;
        }
        prompt.parts.add(part);
        return prompt;
    }

    // Clone
    @Override
    public Object clone() {
        // Builds the copy field by field and only copies non-null values, so a null flag in the
        // source comes out as "" in the copy, because the new instance keeps its defaults.
        AccountAdditionalAttributes newAdditionalAttrs = new AccountAdditionalAttributes();
        if (trust != null) {
            // trust is cloned rather than shared between the two objects.
            newAdditionalAttrs.trust = (AccountTrustAttributes) trust.clone();
        }
        if (jointAccountType != null) {
            newAdditionalAttrs.jointAccountType = new String(this.jointAccountType);
        }
        if (this.isCurrentEmployer != null) {
            newAdditionalAttrs.isCurrentEmployer = new String(this.isCurrentEmployer);
        }
        if (this.isInvestmentAccount != null) {
            newAdditionalAttrs.isInvestmentAccount = this.isInvestmentAccount;
        }
        if (this.isSavingsAccount != null) {
            newAdditionalAttrs.isSavingsAccount = this.isSavingsAccount;
        }
        if (this.is401KAccount != null) {
            newAdditionalAttrs.is401KAccount = this.is401KAccount;
        }
        if (this.contributionType != null) {
            // A new list, so adding to or removing from the copy's contributionType leaves the
            // original unchanged; the string elements themselves are shared.
            newAdditionalAttrs.contributionType = new ArrayList<String>(this.contributionType);
        }
        return newAdditionalAttrs;
    }

    /**
     * Writes each set attribute as one JSON object, adding a comma before an entry only once an
     * earlier entry was written (tracked by anyAttribute). Example: jointAccountType "USUFRUCT"
     * and isSavingsAccount "true", with the rest unset, give
     * {"jointAccountType":"USUFRUCT","isSavingsAccount":"true"}; nothing set gives {}.
     */
    public String getJsonString() {
        StringBuilder out = new StringBuilder("{");
        boolean anyAttribute = false;
        if (jointAccountType != null) {
            out.append(String.format("\"%s\":\"%s\"", JOINT_ACCOUNT_TYPE, jointAccountType));
            anyAttribute = true;
        }
        if (!isCurrentEmployer.equals("")) {
            if (anyAttribute) {
                out.append(",");
            }
            out.append(String.format("\"%s\":\"%s\"", IS_CURRENT_EMPLOYER, isCurrentEmployer));
            anyAttribute = true;
        }
        if (!isInvestmentAccount.equals("")) {
            if (anyAttribute) {
                out.append(",");
            }
            out.append(String.format("\"%s\":\"%s\"", IS_INVESTMENT_ACCOUNT, isInvestmentAccount));
            anyAttribute = true;
        }
        if (!isSavingsAccount.equals("")) {
            if (anyAttribute) {
                out.append(",");
            }
            out.append(String.format("\"%s\":\"%s\"", IS_SAVINGS_ACCOUNT, isSavingsAccount));
            anyAttribute = true;
        }
        if (contributionType != null) {
            if (anyAttribute) {
                out.append(",");
            }
            Gson gson = new Gson();
            // Gson writes the list as a bare JSON array, not a quoted string, e.g.
            // "contributionType":["PRETAX","ROTH"].
            out.append(String.format("\"%s\":%s", CONTRIBUTION_TYPE, gson.toJson(this.contributionType)));
            anyAttribute = true;
        }
        if (trust != null) {
            if (anyAttribute) {
                out.append(",");
            }
            // The trust text from AccountTrustAttributes.getJsonString is appended directly,
            // inside this object's braces, after any earlier entries.
            out.append(AccountTrustAttributes.getJsonString(trust));
        }
        out.append("}");
        return out.toString();
    }
}
