/*
 * Serializable consent text: a consent id and title, plus a list of scopes.
 */
package com.bridezo.pcapandroid.core.model;

import java.io.Serializable;
import java.util.List;

public class Consent implements Serializable {
    private static final long serialVersionUID = -5223876517624842526L;

    public long consentId;
    public String title;
    public String titleBody;
    public List<Scope> scope;

    /**
     * Each scope pairs a title with several body paragraphs.
     */
    public static class Scope implements Serializable {
        private static final long serialVersionUID = 4036997650405653093L;
        public String title;
        public List<String> titleBody;
    }
}
