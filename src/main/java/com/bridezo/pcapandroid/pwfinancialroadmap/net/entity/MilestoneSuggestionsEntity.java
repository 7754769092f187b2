/*
 * Response wrapper whose spData.suggestions list is read into UserMilestoneSuggestion objects,
 * which serve as roadmap content.
 */
package com.bridezo.pcapandroid.pwfinancialroadmap.net.entity;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pwfinancialroadmap.model.UserMilestoneSuggestion;

import java.util.ArrayList;

public class MilestoneSuggestionsEntity extends BaseWebEntity {

    private static final long serialVersionUID = 3371723389938271634L;

    public SpData spData;

    public static class SpData {
        public ArrayList<UserMilestoneSuggestion> suggestions;
    }

}
