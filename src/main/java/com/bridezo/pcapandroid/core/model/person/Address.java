/*
 * Holds one postal address as six string fields that Gson turns into JSON, and builds the option
 * lists for address prompts. Each pair of list methods (ids and values) walks the same source in
 * the same order, so index i of the ids list matches index i of the values list. The country lists
 * are rebuilt from Locale on every call, the state and province lists come from the fixed tables
 * below, and the calling codes come from libphonenumber. Equality, hashing and cloning cover the
 * same six fields.
 */
package com.bridezo.pcapandroid.core.model.person;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * A person's postal address as the server sends it (field names are the JSON keys, and PersonManager
 * sets them by name), with the option lists of the address prompts: countries (ISO codes and their
 * English names), US states, Canadian provinces and calling codes.
 */
public class Address implements Serializable, Cloneable {

    /** Which countries a country prompt offers. */
    public enum CountryPromptOption {
        US_ONLY,
        US_CA_ONLY,
        US_AND_OTHER_EXCEPT_CA,
        OTHER
    }

    /**
     * Every field starts as an empty string rather than null, so a fresh Address fails
     * isValidAddress.
     */
    public String address1 = "";
    public String address2 = "";
    public String city = "";
    public String state = "";
    public String postalCode = "";
    public String country = "";

    /**
     * Code and name per row: the 50 states plus DC, 51 rows in order of name.
     */
    private static final String[][] STATES = {
            {"AL", "Alabama"}, {"AK", "Alaska"}, {"AZ", "Arizona"}, {"AR", "Arkansas"}, {"CA", "California"},
            {"CO", "Colorado"}, {"CT", "Connecticut"}, {"DE", "Delaware"}, {"DC", "District of Columbia"},
            {"FL", "Florida"}, {"GA", "Georgia"}, {"HI", "Hawaii"}, {"ID", "Idaho"}, {"IL", "Illinois"},
            {"IN", "Indiana"}, {"IA", "Iowa"}, {"KS", "Kansas"}, {"KY", "Kentucky"}, {"LA", "Louisiana"},
            {"ME", "Maine"}, {"MD", "Maryland"}, {"MA", "Massachusetts"}, {"MI", "Michigan"}, {"MN", "Minnesota"},
            {"MS", "Mississippi"}, {"MO", "Missouri"}, {"MT", "Montana"}, {"NE", "Nebraska"}, {"NV", "Nevada"},
            {"NH", "New Hampshire"}, {"NJ", "New Jersey"}, {"NM", "New Mexico"}, {"NY", "New York"},
            {"NC", "North Carolina"}, {"ND", "North Dakota"}, {"OH", "Ohio"}, {"OK", "Oklahoma"}, {"OR", "Oregon"},
            {"PA", "Pennsylvania"}, {"RI", "Rhode Island"}, {"SC", "South Carolina"}, {"SD", "South Dakota"},
            {"TN", "Tennessee"}, {"TX", "Texas"}, {"UT", "Utah"}, {"VT", "Vermont"}, {"VA", "Virginia"},
            {"WA", "Washington"}, {"WV", "West Virginia"}, {"WI", "Wisconsin"}, {"WY", "Wyoming"}};
    /**
     * Appended after STATES only by the statesIncludingOutlyingAreas lists.
     */
    private static final String[][] OUTLYING_AREAS = {
            {"AS", "American Samoa"}, {"GU", "Guam"}, {"MP", "Northern Mariana Islands"}, {"PR", "Puerto Rico"},
            {"VI", "U.S. Virgin Islands"}, {"AA", "Armed Forces Americas"}, {"AE", "Armed Forces Europe"},
            {"AP", "Armed Forces Pacific"}};
    private static final String[][] PROVINCES = {
            {"AB", "Alberta"}, {"BC", "British Columbia"}, {"MB", "Manitoba"}, {"NB", "New Brunswick"},
            {"NL", "Newfoundland and Labrador"}, {"NS", "Nova Scotia"}, {"NT", "Northwest Territories"},
            {"NU", "Nunavut"}, {"ON", "Ontario"}, {"PE", "Prince Edward Island"}, {"QC", "Quebec"},
            {"SK", "Saskatchewan"}, {"YT", "Yukon"}};

    /** True when the street, city and country are given, and for the US and Canada the state and postal code. */
    public boolean isValidAddress() {
        if (TextUtils.isEmpty(address1) || TextUtils.isEmpty(city) || TextUtils.isEmpty(country)) {
            return false;
        }
        // Only US and CA also need a state and postal code: country "FR" with an empty state is
        // valid, while "US" with postalCode "" is not.
        return !("US".equals(country) || "CA".equals(country)) || (!TextUtils.isEmpty(state) && !TextUtils.isEmpty(postalCode));
    }

    public String getJsonString() {
        // Gson skips static fields, so the JSON carries only the six address keys, not the tables.
        return new Gson().toJson(this);
    }

    @Override
    public Object clone() {
        try {
            // The class is Cloneable, so super.clone cannot throw here; the copy shares the
            // immutable String values, and assigning a field on one address leaves the other
            // unchanged.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Address)) return false;
        Address that = (Address) obj;
        return Objects.equals(address1, that.address1) && Objects.equals(address2, that.address2)
                && Objects.equals(city, that.city) && Objects.equals(state, that.state)
                && Objects.equals(postalCode, that.postalCode) && Objects.equals(country, that.country);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal addresses get equal hash codes, as HashMap and
        // HashSet require.
        return Objects.hash(address1, address2, city, state, postalCode, country);
    }

    /** ISO country code to English name, ordered by name. */
    private static Map<String, String> countries() {
        // Keyed by English display name so the TreeMap sorts by name; two codes with the same name
        // would keep only the later code.
        TreeMap<String, String> byName = new TreeMap<>();
        for (String code : Locale.getISOCountries()) {
            byName.put(new Locale("", code).getDisplayCountry(Locale.US), code);
        }
        // The swap back to code and name keeps the name order because LinkedHashMap keeps
        // insertion order.
        Map<String, String> countries = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : byName.entrySet()) {
            countries.put(entry.getValue(), entry.getKey());
        }
        return countries;
    }

    public static List<String> getCountryIds() {
        return new ArrayList<>(countries().keySet());
    }

    public static List<String> getCountryValues() {
        return new ArrayList<>(countries().values());
    }

    public static List<String> getAllCountryIdsExceptCanada() {
        // getCountryIds returns a new list, so removing the "CA" string changes no other list.
        List<String> ids = getCountryIds();
        ids.remove("CA");
        return ids;
    }

    public static List<String> getAllCountryValuesExceptCanada() {
        Map<String, String> countries = countries();
        // Removes by the key "CA", leaving the names in step with getAllCountryIdsExceptCanada.
        countries.remove("CA");
        return new ArrayList<>(countries.values());
    }

    /**
     * Concatenates one column of each table in argument order, column 0 being the code and column
     * 1 the name: column(0, STATES, OUTLYING_AREAS) gives 59 codes, AL first and AP last.
     */
    private static List<String> column(int column, String[][]... tables) {
        List<String> values = new ArrayList<>();
        for (String[][] table : tables) {
            for (String[] row : table) {
                values.add(row[column]);
            }
        }
        return values;
    }

    public static List<String> stateIds() {
        return column(0, STATES);
    }

    public static List<String> stateValues() {
        return column(1, STATES);
    }

    public static List<String> statesIncludingOutlyingAreasIds() {
        return column(0, STATES, OUTLYING_AREAS);
    }

    public static List<String> statesIncludingOutlyingAreasValues() {
        return column(1, STATES, OUTLYING_AREAS);
    }

    public static Map<String, String> getCanadianProvinces() {
        Map<String, String> provinces = new LinkedHashMap<>();
        for (String[] row : PROVINCES) {
            provinces.put(row[0], row[1]);
        }
        // Keeps table order; a caller's put throws UnsupportedOperationException.
        return Collections.unmodifiableMap(provinces);
    }

    /** The distinct country calling codes in numeric order, e.g. "1", "7", "20". */
    public static List<String> getCountryPhoneCodeIds() {
        // The set collapses regions that share a code, such as US and CA under 1, into one entry.
        TreeSet<Integer> codes = new TreeSet<>();
        for (String region : PhoneNumberUtil.getInstance().getSupportedRegions()) {
            codes.add(PhoneNumberUtil.getInstance().getCountryCodeForRegion(region));
        }
        List<String> ids = new ArrayList<>();
        for (Integer code : codes) {
            ids.add(String.valueOf(code));
        }
        return ids;
    }

    /** The calling codes as shown, e.g. "+1". */
    public static List<String> getCountryPhoneCodeValues() {
        List<String> values = new ArrayList<>();
        // Built from getCountryPhoneCodeIds, so both lists line up index by index.
        for (String id : getCountryPhoneCodeIds()) {
            values.add("+" + id);
        }
        return values;
    }
}
