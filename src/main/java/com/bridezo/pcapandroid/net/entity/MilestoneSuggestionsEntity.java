/*
 * Web response whose nested spData object holds the user milestone suggestions, declared as an
 * ArrayList rather than a plain List.
 */
package com.bridezo.pcapandroid.net.entity;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.model.financialplanning.UserMilestoneSuggestion;

import java.util.ArrayList;

public class MilestoneSuggestionsEntity extends BaseWebEntity {
    private static final long serialVersionUID = 3371723389938271634L;

    public static class SpData {
        public ArrayList<UserMilestoneSuggestion> suggestions;
    }

    public SpData spData;
}
