/*
 * Response wrapper whose spData holds a list of PlanningHistory entries.
 */
package com.bridezo.pcapandroid.pwfinancialroadmap.net.entity;

import androidx.annotation.NonNull;

import com.google.gson.GsonBuilder;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pwfinancialroadmap.model.PlanningHistory;
import com.bridezo.pcapandroid.pwfinancialroadmap.model.PlanningHistoryDeserializer;

import java.util.List;

public class FPPlanningHistoryEntity extends BaseWebEntity {

    /**
     * Must be applied to the GsonBuilder before it is built, so each PlanningHistory element is
     * parsed by PlanningHistoryDeserializer instead of by Gson's default field mapping.
     */
    public static void registerTypeAdapter(@NonNull GsonBuilder gsonBuilder) {
        gsonBuilder.registerTypeAdapter(PlanningHistory.class, new PlanningHistoryDeserializer());
    }

    private static final long serialVersionUID = -6617488495065946936L;

    public List<PlanningHistory> spData;

}
