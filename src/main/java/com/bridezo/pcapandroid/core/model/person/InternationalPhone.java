/*
 * Holds a phone number with its country code and calling code, all empty by default, with value
 * equality and a flat JSON form.
 */
package com.bridezo.pcapandroid.core.model.person;

import androidx.annotation.NonNull;

import java.util.Objects;

public class InternationalPhone {

    public static final String INTERNATIONAL_PHONE_NUMBER = "phoneNumber";
    public static final String INTERNATIONAL_COUNTRY_CODE = "countryCode";
    public static final String INTERNATIONAL_CALLING_CODE = "callingCode";

    public String countryCode = "";
    public String callingCode = "";
    public String phoneNumber = "";

    @NonNull
    @Override
    public Object clone() {
        // Strings are immutable, so copying the references gives an independent copy.
        InternationalPhone internationalPhone = new InternationalPhone();
        internationalPhone.countryCode = countryCode;
        internationalPhone.callingCode = callingCode;
        internationalPhone.phoneNumber = phoneNumber;
        return internationalPhone;
    }

    public String getJsonString() {
        // Values are placed between quotes as they are, with no escaping, in the order country
        // code, calling code, phone number.
        return String.format("{\"%s\":\"%s\", \"%s\":\"%s\", \"%s\":\"%s\"}", INTERNATIONAL_COUNTRY_CODE, countryCode, INTERNATIONAL_CALLING_CODE, callingCode, INTERNATIONAL_PHONE_NUMBER, phoneNumber);
    }

    @Override
    public boolean equals(Object obj) {
        // The class must match exactly, so a subclass instance is never equal to a plain one.
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        InternationalPhone that = (InternationalPhone) obj;
        return Objects.equals(countryCode, that.countryCode) && Objects.equals(callingCode, that.callingCode) && Objects.equals(phoneNumber, that.phoneNumber);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields equals compares, so equal phones hash alike.
        return Objects.hash(countryCode, callingCode, phoneNumber);
    }

    @Override
    public String toString() {
        return "InternationalPhone{" +
                "countryCode='" + countryCode + '\'' +
                ", callingCode='" + callingCode + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                '}';
    }
}
