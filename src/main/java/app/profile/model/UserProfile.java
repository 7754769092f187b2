/*
 * Serializable user profile holding a name, tax id, phone and a nested address. The address's
 * setLocation fills different fields for the country "US" than for any other value.
 */
package app.profile.model;

import java.io.Serializable;

import app.core.NumberFormatUtils;

public class UserProfile implements Serializable {

	private static final long serialVersionUID = 8547830707535538311L;

	public String firstName;
	public String lastName;
	public String taxId;
	public String phone;
	public PhoneAddress address;
	
	public static class PhoneAddress implements Serializable {
		private static final long serialVersionUID = -5444313422878687060L;
		public String country;
        /**
         * These three phone fields start as empty strings, while country, state, city and zipCode
         * start as null.
         */
        public String phoneCountryCode = "";
        public String phoneNumber = "";
        public String phoneExtension = "";
        public String state;
        public String city;
        public String zipCode;
        
        public void setLocation(String country, String postalCode) {
            // Neither branch touches phoneExtension, state or city; a null country takes the else
            // branch.
            if ("US".equals(country)) {
                this.country = "US";
                phoneCountryCode = "";
                phoneNumber = "";
                // For "US", both phone fields are blanked and zipCode gets postalCode passed
                // through NumberFormatUtils.formatPhoneNumber.
                zipCode = NumberFormatUtils.formatPhoneNumber(postalCode);
            } else {
                this.country = "";
                // Any other country value is moved into phoneCountryCode, and both country and
                // zipCode are blanked.
                phoneCountryCode = country;
                zipCode = "";
                // Every non-digit character is stripped, so "12-34 5" becomes "12345"; a null
                // postalCode throws NullPointerException here.
                phoneNumber = postalCode.replaceAll("\\D", "");
            }
        }
	}
}
