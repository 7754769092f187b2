package com.talrador.pwuser.ots.ui;

import com.bridezo.pcapandroid.core.ui.PCEmpowerOTSNavigationDelegate;

import java.util.HashMap;
import java.util.Map;

import app.model.ContactDetails;
import app.resources8.BaseViewModel;

/**
 * The state of the OTS (open account, identity proofing) flow that its screens share through the
 * activity: the values entered so far, the registration answer and the host's delegate.
 */
public class IdProofFoundState extends BaseViewModel {

    /** The flow's screens; their ordinals are what pushScreen and PWOTSActivity pass. */
    public enum Screen {
        OPEN_ACCOUNT,
        CREATE_ACCOUNT_PERSONAL_INFO,
        CREATE_ACCOUNT_SSN,
        ID_PROOF_PHONE,
        ID_PROOF_CODE,
        ID_PROOF_QUESTIONS,
        ID_PROOF_FOUND,
        ID_PROOF_ERROR,
        LOGIN_FOUND,
        OTS_COMPLETE
    }

    private final Map<String, String> formFieldValues = new HashMap<>();
    private ContactDetails registrationInfo = new ContactDetails();
    private String userEmail;
    private PCEmpowerOTSNavigationDelegate otsNavigationDelegate;

    @Override
    public void initializeModel() {
        // OPEN_ACCOUNT (the empty stack's screen) is the fragment the launch names, with the host's delegate.
    }

    /** Form values by part id ("name.firstName", "phone", ...), shared by every screen. */
    public Map<String, String> getFormFieldValues() {
        return formFieldValues;
    }

    /** The registration answer; contactPhone holds the state that authentication returned. */
    public ContactDetails getRegistrationInfo() {
        return registrationInfo;
    }

    /** The answer of the account creation; a state already known is kept when it has none. */
    public void setContactDetails(ContactDetails details) {
        if (details.contactPhone == null) {
            details.contactPhone = registrationInfo.contactPhone;
        }
        registrationInfo = details;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public PCEmpowerOTSNavigationDelegate getOtsNavigationDelegate() {
        return otsNavigationDelegate;
    }

    public void setOtsNavigationDelegate(PCEmpowerOTSNavigationDelegate otsNavigationDelegate) {
        this.otsNavigationDelegate = otsNavigationDelegate;
    }

    /** The flow ended: the host hears the registered user's id and the secret that came with it. */
    public void complete() {
        if (otsNavigationDelegate != null) {
            otsNavigationDelegate.otsComplete(registrationInfo.contactAddress, registrationInfo.contactNotes);
        }
    }
}
