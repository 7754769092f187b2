/*
 * Extends PWStatusResponse, inheriting status and error, and adds data as a list of accounts, each
 * with an id and a display name.
 */
package com.talrador.pwcore.model;

import java.io.Serializable;
import java.util.List;

public class PWNQMetrixAccountsResponse extends PWStatusResponse {
    private static final long serialVersionUID = -2948630580732678362L;

    public static class PWNQMetrixAccountsData implements Serializable {
        private static final long serialVersionUID = 7572198771165186588L;
        public String id;
        public String displayName;
    }

    public List<PWNQMetrixAccountsData> data;
}
