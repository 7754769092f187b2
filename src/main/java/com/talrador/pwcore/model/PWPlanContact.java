/*
 * Serializable plan contact with type, full and company names, email, phone, an error string and a
 * nested address. The address holds two mailing lines, city, state and zip code, and unlike
 * PWAddressDTO has no formatting helpers.
 */
package com.talrador.pwcore.model;

import java.io.Serializable;

public class PWPlanContact implements Serializable {

    private static final long serialVersionUID = -1134255390002795900L;

    public static class PWPlanAddress implements Serializable {
        private static final long serialVersionUID = -1134255390002595900L;
        public String firstLineMailing;
        public String secondLineMailing;
        public String city;
        public String state;
        public String zipCode;
    }

    public String contactType;
    public String fullName;
    public String companyName;
    public PWPlanAddress address;
    public String email;
    public String error;
    public String phoneNumber;
}
