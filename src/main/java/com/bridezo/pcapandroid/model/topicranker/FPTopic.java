/*
 * Serializable planning topic with ranking, recommendation and status fields, which builds a
 * localized completion subtitle from its status date.
 */
package com.bridezo.pcapandroid.model.topicranker;

import com.bridezo.pcapandroid.R;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

import app.helpers.DateUtils2;
import app.helpers.TextFormatter;

public class FPTopic implements Serializable {

    private static final long serialVersionUID = 5329958725493469008L;

    public String         id;
    public String         fpTopicId;
    public String         name;
    public String         description;
    public String         status;
    public String         statusDate;
    public int            ranking;
    public boolean        isRecommended;
    public boolean        disabled;

    public String getSubtitle() {
        // statusDate must be in yyyy-MM-dd form; it is parsed in the default time zone and then
        // reformatted as a local date for display.
        Date date = DateUtils2.parseDateWithFormat(statusDate, "yyyy-MM-dd", DateUtils2.getDefaultTimeZoneId(), false);
        String formattedDate = DateUtils2.formatLocalDate(date);

        // The template text comes from string resources, and the formatted date is substituted
        // into it under Locale.US.
        return String.format(Locale.US, TextFormatter.getString(R.string.fp_topic_ranker_topics_completed_on), formattedDate);
    }

    /**
     * The comparison ignores case, so done or Done also count as completed, and a null status
     * gives false.
     */
    public boolean isCompleted() {
        return "DONE".equalsIgnoreCase(status);
    }
}
