/*
 * A form id with its list of FormField prompts, starting as an empty id and an empty, non-null
 * list.
 */
package com.bridezo.pcapandroid.core.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PCForm implements Serializable {
    private static final long serialVersionUID = 3708799780378363572L;

    public String formId;
    public ArrayList<FormField> prompts;

    public PCForm() {
        formId = "";
        prompts = new ArrayList<>();
    }
}
