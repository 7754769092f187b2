/*
 * Base response holding a status string and an error object. PWNQLockHeedEligibilityResponse and
 * PWNQMetrixAccountsResponse extend it with a data field.
 */
package com.talrador.pwcore.model;

import com.talrador.pwcore.net.PWErrorEntity;

import java.io.Serializable;

public class PWStatusResponse implements Serializable {
    private static final long serialVersionUID = 8528050388508858908L;
    public String status;
    public PWErrorEntity.PWError error;
}
