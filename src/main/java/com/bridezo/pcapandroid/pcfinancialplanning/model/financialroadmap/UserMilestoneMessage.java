package com.bridezo.pcapandroid.pcfinancialplanning.model.financialroadmap;

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.model.NavigationAction;

import java.io.Serializable;
import java.util.List;

import app.helpers.ReflectionUtils;

public class UserMilestoneMessage implements Serializable {
    private static final long serialVersionUID = 3737254817753903255L;

    public List<String> titles;
    public List<String> headers;
    public List<String> summaries;
    public List<String> footers;
    public List<String> notes;
    public List<String> takeaways;
    public String viewTemplate;
    public String effectiveTimeStamp;
    public List<NavigationAction> actions;

    /**
     * Equality is left entirely to ReflectionUtils.areEqual. obj is passed on unchecked, so
     * null and objects of other types are handled there.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        boolean isEqual = ReflectionUtils.areEqual(this, obj);
        return isEqual;
    }
}
