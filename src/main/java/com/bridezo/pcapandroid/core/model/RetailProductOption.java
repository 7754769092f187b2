/*
 * Data holder for one retail product option (name, phone number, id, self-serve flag), with a
 * callback interface for loading options and three product name strings.
 */
package com.bridezo.pcapandroid.core.model;

import java.util.List;

public class RetailProductOption {

    /**
     * A load reports either an error code with a message or the full list of options.
     */
    public interface GetRetailProductOptionsListener {
        void onGetRetailProductOptionsError(int errorCode, String errorMessage);
        void onGetRetailProductOptionsComplete(List<RetailProductOption> productOptions);
    }

    public static String EMPOWER_PREMIER = "EMPOWER_PREMIER";
    public static String EMPOWER_PERSONAL_STRATEGY = "EMPOWER_PERSONAL_STRATEGY";
    public static String EMPOWER_CASH = "EMPOWER_CASH";

    public String name;
    public String phoneNumber;
    public String id;
    public boolean isSelfServe = false;
}
