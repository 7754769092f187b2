/*
 * Serializable record of an enrollment confirmation number and user account id, with a listener
 * that receives the updated status list or an error code, message and errors.
 */
package com.bridezo.pcapandroid.model;

import com.bridezo.pcapandroid.core.model.PCError;

import java.io.Serializable;
import java.util.List;

public class EnrollmentStatus implements Serializable, Cloneable {
    private static final long serialVersionUID = 782101916464983775L;

    public String confirmationNumber = "";
    public long userAccountId = -1;

    @Override
    public Object clone() {
        EnrollmentStatus status = new EnrollmentStatus();
        // clone builds a new object instead of calling super.clone; confirmationNumber must not be
        // null here.
        status.confirmationNumber = new String(this.confirmationNumber);
        status.userAccountId = this.userAccountId;
        return status;
    }

    public interface OnUpdateEnrollmentStatusListener {
        void onUpdateEnrollmentStatusComplete(List<EnrollmentStatus> enrollmentStatusList);
        void onUpdateEnrollmentStatusError(int errorCode, String errorMessage, List<PCError> errors);
    }
}
