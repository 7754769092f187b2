package com.bridezo.pcapandroid.net.entity.classes;

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.model.profile.UserDeletionMessage;

/**
 * API response returned when user initiates user data deletion.
 */
public class DeleteUserEntity extends BaseWebEntity {

    /**
     * spData starts null and may stay so; check it before reading the confirmation message.
     */
    private static final long serialVersionUID = -6348096988059112741L;
    /** Payload holding the deletion confirmation message */
    @Nullable
    public UserDeletionMessage spData = null;

}
