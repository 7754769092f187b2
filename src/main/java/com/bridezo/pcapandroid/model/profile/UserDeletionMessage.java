/*
 * Holds the optional confirmation text for a user deletion and relies on ReflectionUtils for
 * copying and comparing it.
 */
package com.bridezo.pcapandroid.model.profile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

import app.helpers.ReflectionUtils;

/**
 * Confirmation message returned when user initiates user deletion.
 * See also {@link UserDeletionEligibility}.
 */
public class UserDeletionMessage implements Serializable, Cloneable {
    private static final long serialVersionUID = 3987370104820199880L;
    @Nullable
    public String confirmationMessage = null;

    // region Misc
    @Override
    @NonNull
    public Object clone() {
        UserDeletionMessage clone = new UserDeletionMessage();
        // ReflectionUtils copies the declared fields into the new instance, so a field added later
        // is included without changing this method.
        ReflectionUtils.copyFields(this, clone, UserDeletionMessage.class.getDeclaredFields(), null);
        return clone;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Equality is decided field by field in ReflectionUtils, not by object identity.
        return ReflectionUtils.areEqual(this, obj);
    }
    // endregion
}
