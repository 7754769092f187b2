/*
 * Web response whose nested spData object holds a list of planning history summaries, read through
 * the same deserializer class as full history.
 */
package com.bridezo.pcapandroid.net.entity;

import androidx.annotation.NonNull;

import com.google.gson.GsonBuilder;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.model.financialplanning.PlanningHistoryDeserializer;
import com.bridezo.pcapandroid.model.financialplanning.PlanningHistorySummary;

import java.util.List;

public class FPPlanningHistorySummaryEntity extends BaseWebEntity {
    private static final long serialVersionUID = -2423764681124323744L;

    public SpData spData;

    public static class SpData {
        public List<PlanningHistorySummary> summaries;
    }

    /**
     * Binds PlanningHistoryDeserializer to PlanningHistorySummary, which only affects Gson
     * instances built from this builder afterwards.
     */
    public static void registerTypeAdapter(@NonNull GsonBuilder gsonBuilder) {
        gsonBuilder.registerTypeAdapter(PlanningHistorySummary.class, new PlanningHistoryDeserializer());
    }

}
