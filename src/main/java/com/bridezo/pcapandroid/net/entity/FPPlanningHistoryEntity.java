/*
 * Web response whose spData holds a list of planning history items, with a hook that installs
 * their custom Gson deserializer.
 */
package com.bridezo.pcapandroid.net.entity;

import androidx.annotation.NonNull;

import com.google.gson.GsonBuilder;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.model.financialplanning.PlanningHistory;
import com.bridezo.pcapandroid.model.financialplanning.PlanningHistoryDeserializer;

import java.util.List;

public class FPPlanningHistoryEntity extends BaseWebEntity {
    private static final long serialVersionUID = -6617488495065946936L;

    public List<PlanningHistory> spData;

    /**
     * Call this on the GsonBuilder before it builds the Gson for this response, or PlanningHistory
     * items skip PlanningHistoryDeserializer.
     */
    public static void registerTypeAdapter(@NonNull GsonBuilder gsonBuilder) {
        gsonBuilder.registerTypeAdapter(PlanningHistory.class, new PlanningHistoryDeserializer());
    }
}
