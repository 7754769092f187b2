package com.bridezo.pcapandroid.core.model;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * Serializable plan attributes for an account, which can be cloned field by field and tested for
 * retail or TRS pension-goal types.
 */
public class EmpowerAccountAttributes implements Serializable, Cloneable {
    private static final long serialVersionUID = 8136389170832103530L;

    public String contextId;
    public String planId;
    public String pensionIncomeGoalKey;
    public String type;

    @NonNull
    @Override
    public Object clone() {
        EmpowerAccountAttributes clonedObject = new EmpowerAccountAttributes();

        if (contextId != null) {
            // Strings are immutable, so sharing the references gives an independent copy, and null
            // fields simply stay null.
            clonedObject.contextId = contextId;
        }
        if (planId != null) {
            clonedObject.planId = planId;
        }
        if (pensionIncomeGoalKey != null) {
            clonedObject.pensionIncomeGoalKey = pensionIncomeGoalKey;
        }
        if (type != null) {
            clonedObject.type = type;
        }

        return clonedObject;
    }

    public boolean isRetail() {
        // A case-sensitive check that is false when type is null.
        return "RETAIL".equals(type);
    }
    public boolean isTRSPensionGoal(String pensionGoalKey) {
        // The type test ignores case, but the goal key must match exactly; a null type or key
        // gives false.
        return (type != null && pensionIncomeGoalKey != null && type.equalsIgnoreCase("TRS") && pensionIncomeGoalKey.equals(pensionGoalKey));
    }
}
