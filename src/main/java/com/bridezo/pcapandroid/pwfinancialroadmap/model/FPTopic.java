package com.bridezo.pcapandroid.pwfinancialroadmap.model;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

import app.helpers.DateUtils2;
import app.helpers.TextFormatter;

import app.resources.ResourceIds;

/**
 * Status of a financial-planning topic. isCompleted() is true only for a status of "DONE", in any
 * letter case.
 */
public class FPTopic implements Serializable {
    private static final long serialVersionUID = 5329958725493469008L;

    public boolean disabled;
    public String description;
    public String fpTopicId;
    public String id;
    public boolean isRecommended;
    public String name;
    public String status;
    public String statusDate;
    public int ranking;

    public String getSubtitle() {
        // statusDate must be in yyyy-MM-dd form and is read in the default time zone.
        Date date = DateUtils2.getDateWith(statusDate, "yyyy-MM-dd", DateUtils2.getDefaultTimeZone(), false);
        String formattedDate = DateUtils2.formatLocalDate(date);
        // Locale.US fixes only how the template is formatted; the date text itself comes from
        // formatLocalDate.
        return String.format(Locale.US, TextFormatter.getString(ResourceIds.fp_topic_ranker_topics_completed_on), formattedDate);
    }

    public boolean isCompleted() {
        return "DONE".equalsIgnoreCase(status);
    }
}
