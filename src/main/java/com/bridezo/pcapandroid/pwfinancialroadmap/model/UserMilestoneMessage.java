/*
 * Holds a milestone message's text as string lists, along with its navigation actions.
 * UserMilestone reads the first title, the summaries and the actions from it, and equality is
 * delegated to ReflectionUtils.areEqual.
 */
package com.bridezo.pcapandroid.pwfinancialroadmap.model;

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.model.NavigationAction;

import java.io.Serializable;
import java.util.List;

import app.helpers.ReflectionUtils;

public class UserMilestoneMessage implements Serializable {

    private static final long serialVersionUID = 3737254817753903255L;

    public List<NavigationAction> actions;
    public String effectiveTimeStamp;
    public List<String> footers;
    public List<String> headers;
    public List<String> notes;
    public List<String> summaries;
    public List<String> takeaways;
    public List<String> titles;
    public String viewTemplate;

    @Override
    public boolean equals(@Nullable Object o) {
        return ReflectionUtils.areEqual(this, o);
    }
}
