/*
 * Base payload for a polled challenge result: it holds a description and maps the response to a
 * ChallengeAuthResult.
 */
package com.bridezo.pcapandroid.net.entity;

import java.io.Serializable;

public class ChallengeAuthData implements Serializable {

    public enum ChallengeAuthResult {
        PENDING,
        VERIFIED,
        FAILED,
        EXPIRED,
    }

    private static final long serialVersionUID = -8301481792467268624L;
    public String pullResultDesc;

    /**
     * This default always reports VERIFIED; subclasses override it to derive the state from their
     * own fields.
     */
    public ChallengeAuthResult getAuthResult() {
        return ChallengeAuthResult.VERIFIED;
    }
}
