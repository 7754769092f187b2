/*
 * Supplies default person and household behaviour that does nothing: lookups return null, list and
 * prompt builders return new empty lists or a blank FormField, and update and delete methods
 * return without calling their listeners. The only real state is the delegate flag, the current
 * person id and the sponsor code, each kept by a plain setter and getter.
 */
package com.bridezo.pcapandroid.core.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.person.Person;

import java.util.ArrayList;
import java.util.List;

public class BasePersonManager {
    protected boolean isDelegate = false;
    /**
     * Null until setCurrentPersonId runs; that setter takes a primitive long, so it cannot set the
     * id back to null.
     */
    protected Long currentPersonId = null;
    protected String sponsorAccuCode = null;

    public void setIsDelegate(boolean isDelegate) {
        this.isDelegate = isDelegate;
    }

    public boolean isDelegate() {
        return isDelegate;
    }

    public void setCurrentPersonId(long personId) {
        this.currentPersonId = personId;
    }

    public Person getMainPerson() {
        return null;
    }

    public List<Person> getHouseholdPersons() { return new ArrayList<>(); }

    public List<FormField> getNewSpouseIncomeSourcePrompts(Person.PersonUpdateSource source) {
        return new ArrayList<>();
    }

    /**
     * Does nothing and never calls the listener, so a caller waiting on it gets no callback from
     * this class.
     */
    public void updatePersonWithPerson(Person personParams, String actionType, boolean syncToServer, final PersonManager.UpdatePersonListener listener) {

    }

    public List<FormField> getHouseholdProfilePrompts(Person person, Person.PersonUpdateSource source) {
        return new ArrayList<>();
    }

    /**
     * Returns null for any input.
     */
    public String getUpdatePeople(@NonNull List<Person> personList, List<FormField> formFields, Person.PersonUpdateSource updateSource) {
        return null;
    }

    public void updatePeople(List<Person> personsToUpdate, String actionType, final PersonManager.GetPersonsListener listener) {

    }

    /**
     * Each call returns a new empty list, so callers may add to it without affecting later calls.
     */
    @NonNull
    public List<FormField> getYearlyContributionsPrompts() {
        return new ArrayList<>();
    }

    @NonNull
    public List<FormField> getSavingsPrompts(Person.PersonUpdateSource behavior) {
        return new ArrayList<>();
    }

    @Nullable
    public FormField getAnnualSavingPrompt(Person.PersonUpdateSource behavior) {
        return null;
    }

    public Person getSpousePerson(boolean wantPendingPerson) {
        return null;
    }

    /**
     * Returns a new blank FormField on each call and never null, as the annotation states.
     */
    @NonNull
    public FormField getMonthlySpendingGoalPrompt(Person.PersonUpdateSource behavior) {
        return new FormField();
    }

    public Person getPeoplePersonWithId(long personId) {
        return null;
    }

    public List<Person> getPeopleWithRelationship(List<String> relationshipFilter) {
        return new ArrayList<>();
    }

    public void deletePerson(long personId, String actionType, final PersonManager.GetPersonsListener listener) {

    }

    @NonNull
    public FormField getRelationshipPrompt(Person currentPerson, Person relatedPerson) {
        return new FormField();
    }

    public void setSponsorAccuCode(String sponsorAccuCode){
        this.sponsorAccuCode = sponsorAccuCode;
    }

    @Nullable
    public String getSponsorAccuCode(){
        return sponsorAccuCode;
    }
}
