/*
 * Groups start page definitions: a map of pages keyed by string, a list of welcome pages, and
 * lists of sign-in or join pages keyed by string in insertion order.
 */
package com.bridezo.pcapandroid.model.loginregistration;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class StartPages implements Serializable {

    private static final long serialVersionUID = -2108423354263176580L;
    public HashMap<String, StartPage> pagesConfig;
    public List<StartPage> pagesWelcome;
    public LinkedHashMap<String, List<StartPage>> pagesSignInJoin;

}
