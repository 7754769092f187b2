/*
 * Models a user's college planning profile: a state, a user id and a list of goals, each joining a
 * goal detail with an account summary. Callers look up goals by their goal key and can sort them
 * with SORT by years left until college starts. They can also check for non-legacy goals through
 * EducationPlannerManager and turn education type ids into display text drawn from app resources.
 * The profile and its parts serialize to JSON through Gson, and the PlanningHistoryContent methods
 * report whether any goals exist and whether more than one does.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner;

import com.google.gson.Gson;
import com.bridezo.pcapandroid.core.model.person.DateInfo;
import com.bridezo.pcapandroid.pcfinancialplanning.manager.EducationPlannerManager;
import com.bridezo.pcapandroid.pwfinancialroadmap.model.PlanningHistoryContent;

import app.resources.ResourceIds;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import app.helpers.TextFormatter;

public class CollegePlannerProfile implements Serializable, PlanningHistoryContent {
    private static final long serialVersionUID = 864919863407549559L;

    public static final String EDUCATIONTYPE_PRE_COLLEGE = "PRE_COLLEGE";
    public static final String EDUCATIONTYPE_HIGHER_EDUCATION = "HIGHER_EDUCATION";
    /**
     * Order matters here: educationTypeDisplayValue maps an id's index in this list to the same
     * index in educationTypeValues.
     */
    public static final List<String> EDUCATIONTYPE_IDS = Arrays.asList(
            EDUCATIONTYPE_PRE_COLLEGE,
            EDUCATIONTYPE_HIGHER_EDUCATION
    );

    public String state;
    public long userId;
    public List<CollegePlannerGoal> collegeGoals;

    /**
     * A linear scan that returns the first goal whose detail has an equal mylifeGoalKey, or null
     * if none matches. collegeGoals, key and each goal's collegeGoal must all be non-null, because
     * each is dereferenced.
     */
    public CollegePlannerGoal getCollegeGoalByKey(String key) {
        CollegePlannerGoal result = null;
        for(CollegePlannerGoal item : collegeGoals) {
            if(key.equals(item.collegeGoal.mylifeGoalKey)) {
                result = item;
                break;
            }
        }
        return result;
    }

    /**
     * Gson serializes the whole profile, nested goals included, into one JSON string.
     */
    public String getJsonString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Stops at the first goal that EducationPlannerManager does not treat as legacy. An empty list
     * yields false, and a null list cannot be iterated.
     */
    public boolean hasNonLegacyGoals() {
        boolean result = false;
        for(CollegePlannerGoal item : collegeGoals) {
            if (!EducationPlannerManager.isLegacyGoal(item)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public static String educationTypeDisplayValue(String educationTypeId) {
        // An unknown or null id gives index -1 and falls through to the empty string. For example,
        // HIGHER_EDUCATION is at index 1 and returns the second resource string.
        int educationTypeIndex = EDUCATIONTYPE_IDS.indexOf(educationTypeId);
        List<String> educationTypeValues = educationTypeValues();
        if(educationTypeIndex >= 0 && educationTypeIndex < educationTypeValues.size()) {
            return educationTypeValues.get(educationTypeIndex);
        } else {
            return "";
        }
    }

    /**
     * Rebuilt from resources on every call, in the same order as EDUCATIONTYPE_IDS.
     */
    public static List<String> educationTypeValues() {
        return Arrays.asList(
                TextFormatter.getString(ResourceIds.educationtype_pre_college),
                TextFormatter.getString(ResourceIds.educationtype_higher_education)
        );
    }

    @Override
    public boolean hasContentDetail() {
        return collegeGoals != null && !collegeGoals.isEmpty();
    }

    @Override
    public boolean showMultipleItemsListView() {
        // Only two or more goals call for a list of several items.
        return collegeGoals != null && collegeGoals.size() > 1;
    }

    /**
     * Sorts goals in ascending order of years until college starts. For example, a goal with start
     * age 18 and age 10 has 8 years left, and one with start age 18 and age 15 has 3. Comparing
     * them gives 8 − 3 = 5, so the second goal sorts first. Both goal details must be non-null.
     */
    public static Comparator<CollegePlannerGoal> SORT = new Comparator<CollegePlannerGoal>() {
        @Override
        public int compare(CollegePlannerGoal o1, CollegePlannerGoal o2) {
            return ( (o1.collegeGoal.collegeStartAge - o1.collegeGoal.age) -
                     (o2.collegeGoal.collegeStartAge - o2.collegeGoal.age) );
        }
    };

    public class CollegePlannerGoal implements Serializable {
        private static final long serialVersionUID = -2201774570067250946L;

        public CollegePlannerGoalDetail collegeGoal;
        public CollegePlannerAccountSummary accountSummary;

        /**
         * A plain value with a getter and a setter; nothing in this class assigns it.
         */
        public int goalListPosition;
        public int getGoalListPosition() {
            return goalListPosition;
        }
        public void setGoalListPosition(int value) {
            goalListPosition = value;
        }

        public boolean isPreCollege() {
            // Compares against the same text as EDUCATIONTYPE_PRE_COLLEGE; a null detail counts as
            // not pre-college.
            return collegeGoal != null && "PRE_COLLEGE".equals(collegeGoal.educationType);
        }
    }

    public class CollegePlannerGoalDetail implements Serializable {
        private static final long serialVersionUID = 2398632782806230365L;

        public long userId;
        public long mylifePlanId;
        public long mylifeGoalId;
        public long personId;
        public int birthYear;
        public String mylifeGoalKey;
        public String mylifeGoalDescription;
        public double annualCostToBeCovered;
        public String annualCostGrowthRate;
        public String educationType;
        public String collegeName;
        public String collegeState;
        public String collegeAnnualCost;
        public int collegeDuration;
        public int collegeStartAge;
        public String personName;
        public int age;
        public DateInfo birthday;
        public String inState;

        /**
         * Adds the start age to the birth year, so a start age of 18 puts the start year 18 years
         * after birthYear.
         */
        public int getStartYear() {
            return birthYear + collegeStartAge;
        }

        public String getJsonString() {
            Gson context = new Gson();
            return context.toJson(this);
        }
    }

    public static class CollegePlannerAccountSummary implements Serializable {
        private static final long serialVersionUID = 7062975958796046729L;

        public long userId;
        public long mylifeGoalId;
        public double annualReturn;
        public double inflation;
        public double weightStock;
        public double weightBond;
        public String contributionFrequency;
        public List<String> notes;
        public AnnualCollegeSavings annualCollegeSavings;
        public AnnualCollegeSavings currentAccountValues;

        public String getJsonString() {
            Gson context = new Gson();
            return context.toJson(this);
        }
    }

    public static class AnnualCollegeSavings implements Serializable {
        private static final long serialVersionUID = -1983214526290699636L;

        public boolean empty;
        public double userInputValue;
        public double calculatedValue;
        public String calculatedValuePreference;
    }
}
