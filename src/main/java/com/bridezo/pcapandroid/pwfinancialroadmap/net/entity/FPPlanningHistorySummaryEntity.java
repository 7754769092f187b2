/*
 * Response wrapper whose summaries list sits one level down, inside SpData.
 */
package com.bridezo.pcapandroid.pwfinancialroadmap.net.entity;

import androidx.annotation.NonNull;

import com.google.gson.GsonBuilder;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pwfinancialroadmap.model.PlanningHistoryDeserializer;
import com.bridezo.pcapandroid.pwfinancialroadmap.model.PlanningHistorySummary;

import java.util.List;

public class FPPlanningHistorySummaryEntity extends BaseWebEntity {

    /**
     * Routes PlanningHistorySummary parsing through PlanningHistoryDeserializer, the deserializer
     * also used for PlanningHistory; register it before building the Gson that reads this entity.
     */
    public static void registerTypeAdapter(@NonNull GsonBuilder gsonBuilder) {
        gsonBuilder.registerTypeAdapter(PlanningHistorySummary.class, new PlanningHistoryDeserializer());
    }

    private static final long serialVersionUID = -2423764681124323744L;

    public SpData spData;

    public static class SpData {
        public List<PlanningHistorySummary> summaries;
    }

}
