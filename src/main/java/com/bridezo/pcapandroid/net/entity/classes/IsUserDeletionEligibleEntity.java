package com.bridezo.pcapandroid.net.entity.classes;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.model.profile.UserDeletionEligibility;

/**
 * Wraps the API response for checking if user is eligible for deletion.
 */
public class IsUserDeletionEligibleEntity extends BaseWebEntity {

    private static final long serialVersionUID = 112020780705659215L;
    /**
     * Has no default; check for null before reading eligibility or reason.
     */
    public UserDeletionEligibility spData;
}
