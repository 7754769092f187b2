/*
 * Tracks an identity verification exchange: a raw status string and ids, a derived Status enum,
 * and a list of question prompts. updateProperties must run after status and prompts are filled so
 * that verificationStatus reflects status and dropdown prompts get the NEXT style; getStatus only
 * returns the derived value. copy yields an independent instance with cloned prompts.
 */
package com.bridezo.pcapandroid.pwcash.model;

import android.text.TextUtils;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PCBIdentityVerificationState implements Serializable {

    private static final long serialVersionUID = -5060250406021110634L;

    /**
     * Derived by updateProperties; stays NOT_VERIFIED until then.
     */
    public Status verificationStatus = Status.NOT_VERIFIED;

    public String status = null;
    public String questionSetId = null;
    public String conversationId = null;
    public String verificationType = null;

    public ArrayList<FormField> prompts = new ArrayList<>();

    public static final String ENROLLMENT_ID = "enrollmentId";
    public static final String QUESTION_SET_ID = "questionSetId";
    public static final String CONVERSATION_ID = "conversationId";
    public static final String PROMPTS = "prompts";
    public static final String ANSWERS = "answers";

	public enum Status {
        NOT_VERIFIED, VERIFIED, INDIVIDUAL_NOT_FOUND, FAILED;
    }

    /**
     * Empty strings become null in the copy, and a null or empty prompt list yields a fresh empty
     * list, never null. Each prompt is duplicated with FormField.clone.
     */
    public PCBIdentityVerificationState copy() {
        PCBIdentityVerificationState state = new PCBIdentityVerificationState();
        if (!TextUtils.isEmpty(status)) state.status = new String(status);

        state.verificationStatus = verificationStatus;
        if (!TextUtils.isEmpty(questionSetId)) state.questionSetId = new String(questionSetId);
        if (!TextUtils.isEmpty(conversationId)) state.conversationId = new String(conversationId);
        if (!TextUtils.isEmpty(verificationType)) state.verificationType = new String(verificationType);

        if (prompts != null && !prompts.isEmpty()) {
            state.prompts = new ArrayList<>(prompts.size());
            for (FormField prompt : prompts) {
                state.prompts.add((FormField) prompt.clone());
            }
        }
        return state;
    }

	/**
	 * LOCKED maps to FAILED; otherwise status is matched case-insensitively against the enum
	 * names, so "verified" gives VERIFIED, and an unknown or empty status leaves
	 * verificationStatus unchanged.
	 */
	public void updateProperties() {
        if (!TextUtils.isEmpty(status)) {
			if (status.equalsIgnoreCase("LOCKED")) {
                this.verificationStatus = Status.FAILED;
            } else {
                final Status[] statuses = Status.values();
                for (Status st : statuses) {
                    if (status.equalsIgnoreCase(st.name())) {
                        this.verificationStatus = st;
                    }
                }
            }
        }

        if (prompts != null) {
            for (FormField prompt : prompts) {
                List<FormFieldPart> parts = prompt.parts;
                if (parts != null) {
                    for (FormFieldPart part : parts) {
                        // Every dropdown part is switched to the NEXT style; other parts are left
                        // as they are.
                        if (part.isDropDown()) {
                            part.dropDownStyle = FormFieldPart.FormDropDownStyle.NEXT;
                        }
                    }
                }
            }
        }
    }

    public Status getStatus() {
        return verificationStatus;
    }
}
