/*
 * Serializable contact record holding a list of addresses plus mobile phone and personal email
 * fields. Each address can format itself as two display lines, and getPrimaryAddress picks the
 * entry flagged as primary residence.
 */
package com.talrador.pwcore.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

public class PWContactInformation implements Serializable {
    private static final long serialVersionUID = -6765369045544478728L;

    public static class PWAddressDTO implements Serializable {
        private static final long serialVersionUID = -3020196283712391984L;
        public String city;
        public String primaryResInd;
        public String firstLineMailing;
        public String scndLineMailing;
        public String defaultCode;
        public String zipCode;
        public String stateCode;
        @NonNull
        public String mailHoldDate = ""; // Mail Hold Date

        /**
         * Joins the two mailing lines with one space, leaving out any null one, then puts city,
         * state and zip on a second line. Lines A and B give "A B". A null city, state or zip
         * prints as the word null.
         */
        public String getFullAddress(){

            StringBuilder fullAddress = new StringBuilder("");

            if ( firstLineMailing != null ) {
                fullAddress.append(firstLineMailing);
            }

            if ( scndLineMailing != null ) {

                if ( !fullAddress.toString().isEmpty() ) {
                    fullAddress.append(" ");
                }

                fullAddress.append(scndLineMailing);
            }

            return String.format("%s\n%s %s %s", fullAddress, city, stateCode, zipCode);
        }

        /**
         * True only when stateCode equals FL, ignoring case. A null stateCode gives false.
         */
        public boolean isStampTaxApplicable(){
            if (this.stateCode != null && this.stateCode.equalsIgnoreCase("FL")){
                return true;
            }
            return false;
        }
    }
    public List<PWAddressDTO> addressDTOList;
    public String mobilePhoneNbr;
    public String personalEmail;
    public Integer mobilePhoneAreaCode;

    /**
     * Returns the first address whose primaryResInd is Y in any case, or null when no entry
     * matches.
     */
    @Nullable
    public PWAddressDTO getPrimaryAddress() {
        for(PWAddressDTO dto : addressDTOList) {
            if(dto.primaryResInd != null && dto.primaryResInd.equalsIgnoreCase("Y")) {
                return dto;
            }
        }
        return null;
    }
}
