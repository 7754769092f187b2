/*
 * Keeps an in-memory cache of the household's Person records, keyed by id. It fetches and saves
 * those records through asynchronous web requests, and it builds and reads back the FormField
 * prompts used to edit them. getPersons fills peopleById through updatePersonWithPersonObject,
 * which also records the self person's id in mainPersonId and broadcasts REFRESH. The save path
 * compares a cached person with an edited copy, posts the differences to a create or update
 * endpoint, and may re-fetch everyone when needsPersonRefresh is set. getUpdatePeople validates
 * answered prompts and writes them into editable Person copies, which updatePeople then saves one
 * at a time, current person last. Broadcast observers trigger re-fetches; userSessionDidEnd
 * unregisters two of them and trims the cache.
 */
package com.bridezo.pcapandroid.core.manager;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.google.gson.Gson;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.SelectedManagementStyle;
import com.bridezo.pcapandroid.core.model.person.Address;
import com.bridezo.pcapandroid.core.model.person.DateInfo;
import com.bridezo.pcapandroid.core.model.person.EmpowerContextProfile;
import com.bridezo.pcapandroid.core.model.person.InternationalPhone;
import com.bridezo.pcapandroid.core.model.person.NameInfo;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.model.person.PersonAccount;
import com.bridezo.pcapandroid.core.model.person.PersonFlavorUtils;
import com.bridezo.pcapandroid.core.model.person.SocialSecurityNumber;
import com.bridezo.pcapandroid.core.model.person.TaxId;
import com.bridezo.pcapandroid.core.model.person.calculatedOrUserValue.AnnualSavingCalculatedOrUserValue;
import com.bridezo.pcapandroid.core.model.person.calculatedOrUserValue.InvestableAssetsInfoCalculatedOrUserValue;
import com.bridezo.pcapandroid.core.model.person.calculatedOrUserValue.NetworthCalculatedOrUserValue;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;
import com.bridezo.pcapandroid.core.net.ServerTaskId;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.core.net.entity.UpdateUserContextProfileEntity;
import com.bridezo.pcapandroid.core.net.entity.classes.GetPersonAccountsEntity;
import com.bridezo.pcapandroid.core.net.entity.classes.GetPersonEntity;
import com.bridezo.pcapandroid.core.net.entity.classes.GetPersonsEntity;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import app.core.AppContext;
import app.core.EmailValidator;
import app.core.NumberFormatUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.resources7.StringResources;

import app.helpers.TextFormatter;
import app.helpers.BrandingHelper;
import app.helpers.AppLauncher;
import app.helpers.DateUtils2;
import app.helpers.DemoMode;

/**
 * Process-wide manager reached through getInstance. The currentPersonId and isDelegate fields it
 * reads and resets are not declared here, so they come from BasePersonManager.
 */
public class PersonManager extends BasePersonManager {
    /**
     * Created lazily by getInstance on first use and reused after that; static helpers such as
     * buildOwnershipFields also go through it.
     */
    public static PersonManager instance;

    /**
     * Intent action broadcast after every person stored by updatePersonWithPersonObject and once
     * more after a full getPersons response has been merged.
     */
    public static final String REFRESH = "PERSON_REFRESH";

    /**
     * Holds the same path that saveUpdatedPerson writes out literally when the update map carries
     * a personId.
     */
    public static final String API_UPDATE_PERSON = "api/person/updatePerson";

    /**
     * Set only when a stored person reports isSelf(), and cleared on a full session reset.
     * getMainPerson returns null while it is null, so prompt builders that call methods on the
     * main person need a fetched self record first.
     */
    public Long mainPersonId = null;
    /**
     * Cache of every person the server has returned, keyed by id. Entries are added or replaced by
     * updatePersonWithPersonObject and removed by deletePerson or userSessionDidEnd, but a
     * getPersons response never drops ids it does not list.
     */
    public ConcurrentHashMap<Long, Person> peopleById = new ConcurrentHashMap<>();
    /**
     * Guards getPersons against overlapping fetches. It is set just before the request and cleared
     * by a person-list result, by a request error, or at session end.
     */
    public boolean loadingPersons = false;
    /**
     * Set after a successful save whose parameters included personRole, and cleared by a
     * successful getPersons. While it is set, saves that ask for a refresh re-fetch the whole list
     * before calling back.
     */
    public boolean needsPersonRefresh;

    /**
     * Becomes true after the first person-list response is merged, and false again only on a full
     * session reset. initialPersonQueried exposes it.
     */
    public boolean initialPersonLoaded = false;

    /* Constructor */

    public PersonManager() {
        // Field initializers run before this constructor body, so sessionStartListener already
        // exists when it is registered here. The other two listeners wait for a session to start.
        BroadcastManager.observeForever("USER_SESSION_DID_START", sessionStartListener);
    }

    /**
     * Lazily creates the single shared manager; every later call returns the same object.
     */
    public static PersonManager getInstance() {
        if (instance == null) {
            instance = new PersonManager();
        }
        return instance;
    }

    /* Setter/Getter */
    public Long getMainPersonId() {
        return mainPersonId;
    }

    /**
     * Reports initialPersonLoaded, meaning a person list has been merged at least once since the
     * last full reset.
     */
    public boolean initialPersonQueried() {
        return initialPersonLoaded;
    }

    /* BroadcastObserver section */

    public BroadcastObserver<Intent> sessionStartListener = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent intent) {
            // Registers the two refresh listeners on each session start. userSessionDidEnd removes
            // them, so the next session has to add them again.
            BroadcastManager.observeForever("ACCOUNT_REFRESH", accountRefreshListener);
            BroadcastManager.observeForever("UPDATED_RETIREMENT_PLAN", retirementPlanListener);
        }
    };

    /**
     * Triggers an unconditional re-fetch of all persons, with no callback, whenever accounts are
     * refreshed.
     */
    public BroadcastObserver<Intent> accountRefreshListener = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent intent) {
            getPersons(true, null);
        }
    };

    /**
     * Triggers the same unconditional re-fetch after a retirement plan update is broadcast.
     */
    public final BroadcastObserver<Intent> retirementPlanListener = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent intent) {
            getPersons(true, null);
        }
    };

    @Override
    public void finalize() throws Throwable {
        // When the manager is garbage collected, all three observers are removed after the
        // superclass finalizer runs.
        super.finalize();

        BroadcastManager.removeObserver("USER_SESSION_DID_START", sessionStartListener);
        BroadcastManager.removeObserver("ACCOUNT_REFRESH", accountRefreshListener);
        BroadcastManager.removeObserver("UPDATED_RETIREMENT_PLAN", retirementPlanListener);
    }

    /* Work with Person classes */

    public void updatePersonWithPersonObject(Person person, @Nullable String strategyGeneratingMode) {
        // Null persons are ignored. Otherwise the person replaces any cached entry with the same
        // id, and a self person also becomes the main person.
        if (person != null) {
            if (person.isSelf()) {
                mainPersonId = person.id;
            }
            peopleById.put(person.id, person);

            // Broadcasts USERTRANSACTION_MARKED_DUPLICATE unless the mode matches the FORECAST
            // source parameter, ignoring case. Callers that pass null, such as getPersons,
            // therefore broadcast it once per stored person.
            if (strategyGeneratingMode == null || !strategyGeneratingMode.equalsIgnoreCase(Person.PersonUpdateSource.sourceParamForPersonUpdate(Person.PersonUpdateSource.FORECAST, -1))) {
                BroadcastManager.broadcastIntent(new Intent("USERTRANSACTION_MARKED_DUPLICATE"));
            }

            // REFRESH fires once for each stored person, so a list of three persons sends three of
            // these before getPersons sends its own.
            BroadcastManager.broadcastIntent(new Intent(REFRESH));
        }
    }

    @Override
    public Person getPeoplePersonWithId(long personId) {
        // The primitive id is boxed for the lookup; an id that is not cached yields null.
        return peopleById.get(personId);
    }

    @Override
    public List<Person> getPeopleWithRelationship(@Nullable List<String> relationshipIds) {
        // A null list, or a list that contains "OTHER", returns every cached person. Any other
        // list returns only persons whose non-empty relationship it contains. For example,
        // ["SPOUSE"] returns only the spouse, while ["SPOUSE","OTHER"] returns everyone. Order
        // follows the map's iteration order, not age or name.
        List<Person> people = new ArrayList<>();

        // getAll stays true for a null list, so relationshipIds is only dereferenced inside the
        // filter when it is non-null.
        boolean getAll = true;
        if (relationshipIds != null && !relationshipIds.contains("OTHER")) {
            getAll = false;
        }

        for (Long personId : peopleById.keySet()) {
            Person person = peopleById.get(personId);
            // && binds tighter than ||, so when getAll is true the person is added without the
            // relationship test.
            if (getAll || person != null && !TextUtils.isEmpty(person.relationship) && relationshipIds.contains(person.relationship)) {
                people.add(person);
            }
        }

        return people;
    }

    /**
     * Returns the user-entered or calculated annual savings as text, or "" when there is no value.
     * The person's annualSavings holder must not be null.
     */
    public String getYearlySavingsValue(Person person) {
        return person.annualSavings.hasValue() ? person.annualSavings.getValue().toString() : "";
    }

    /**
     * Unregisters the refresh listeners, then either fully resets the person state or keeps only
     * the current person, depending on how the session ended.
     */
    public void userSessionDidEnd(boolean wasDuringInitialization) {
        BroadcastManager.removeObserver("ACCOUNT_REFRESH", accountRefreshListener);
        BroadcastManager.removeObserver("UPDATED_RETIREMENT_PLAN", retirementPlanListener);

        // A session that ended during initialization, with an empty cache, or with no current
        // person gets a full reset: flags, ids, the delegate marker and the cache are all cleared.
        if (wasDuringInitialization || peopleById.isEmpty() || currentPersonId == null) {
            initialPersonLoaded = false;
            currentPersonId = null;
            mainPersonId = null;
            isDelegate = false;
            peopleById.clear();
        } else if (!DemoMode.Companion.isDemoModeEnabled()) {
            Person currentPerson = getPeoplePersonWithId(currentPersonId);
            peopleById.clear();
            if (currentPerson != null) {
                peopleById.put(currentPersonId, currentPerson);
            }
        }

        // Cleared in every branch, so a fetch still in flight at session end cannot block the next
        // session's getPersons.
        loadingPersons = false;
    }

    /**
     * Convenience overload that sends no source parameter.
     */
    public void getPersons(boolean forceRefresh, @Nullable final GetPersonsListener listener) {
        getPersons(forceRefresh, listener, null);
    }

    /**
     * Loads all persons from the server and merges them into the cache. The listener hears
     * completion or error, except when the call exits early because the user is not authenticated.
     */
    public void getPersons(boolean forceRefresh, @Nullable final GetPersonsListener listener, @Nullable String source) {
        // Without an authenticated login nothing is requested, no flag changes, and the listener
        // is not called.
        if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
            return;
        }

        // forceRefresh only adds this broadcast; the request itself is made whether or not it is
        // set.
        if (forceRefresh) {
            BroadcastManager.broadcastIntent(new Intent("USERTRANSACTION_MARKED_DUPLICATE"));
        }

        // A fetch already in progress makes this call complete at once, before that fetch's data
        // has arrived.
        if (loadingPersons) {
            if (listener != null) {
                listener.onGetPersonsComplete();
            }
            return;
        }

        // Set before the asynchronous task starts, so a second call made before the response
        // arrives takes the early-exit path above.
        loadingPersons = true;

        // The optional source travels with the request as its fourth argument; the response body
        // is parsed as GetPersonsEntity.
        WebRequest request = new WebRequest(ServerTaskId.GET_PERSONS.ordinal(), "api/person/getPersons", GetPersonsEntity.class, source);
        new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                // A session that ended while the request ran makes this drop the result without
                // notifying the listener.
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    return;
                }

                // Only a person-list result updates the cache and flags; any other result object
                // still reaches the listener below.
                if (result instanceof GetPersonsEntity) {
                    GetPersonsEntity getPersonsEntity = (GetPersonsEntity) result;
                    if (getPersonsEntity != null) {
                        List<Person> personsList = getPersonsEntity.spData;
                        if (personsList != null && personsList instanceof List) {
                            // Each person is stored individually, which sets mainPersonId for the
                            // self record and emits the per-person broadcasts.
                            for (Person person : personsList) {
                                updatePersonWithPersonObject(person, null);
                            }
                        }
                    }
                    // These flags change only after the whole list has been merged, followed by
                    // one final REFRESH for observers waiting on the full set.
                    initialPersonLoaded = true;
                    needsPersonRefresh = false;
                    loadingPersons = false;
                    BroadcastManager.broadcastIntent(new Intent(REFRESH));
                }

                if (listener != null) {
                    listener.onGetPersonsComplete();
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> errors) {
                // Clearing the flag on error lets the next getPersons call issue a new request.
                loadingPersons = false;
                if (listener != null) {
                    listener.onGetPersonsError(errorCode, errorMessage, errors);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /* Update Person section */

    @Override
    public void updatePeople(List<Person> people, String strategyGeneratingMode, final GetPersonsListener listener) {
        // Overload without extra request parameters.
        updatePeople(people, strategyGeneratingMode, null, listener);
    }

    /**
     * Saves several edited persons one after another, moving the current person to the end so that
     * only its save can trigger the final refresh.
     */
    public void updatePeople(List<Person> people, String strategyGeneratingMode, @Nullable Map<String, String> params, final GetPersonsListener listener) {
        // A null or empty list completes immediately without any request.
        if (people == null || people.size() <= 0) {
            if (listener != null) {
                listener.onGetPersonsComplete();
            }
            return;
        }

        // Sized to the input. For people [A(1), B(2), C(3)] with currentPersonId 2, the list
        // becomes [A, C, B].
        ArrayList<Person> personsArray = new ArrayList<>(people.size());
        Person currentPerson = null;

        if (currentPersonId != null) {
            for (Person person : people) {
                // Persons other than the current one keep their relative order; the matching
                // person is held back and appended afterwards.
                if (person.id == currentPersonId) {
                    currentPerson = person;
                } else {
                    personsArray.add(person);
                }
            }
            if (currentPerson != null) {
                personsArray.add(currentPerson);
            }
        } else {
            // Without a current person, the given persons are saved in their given order.
            personsArray.addAll(people);
        }

        // The chain consumes personsArray, which is a new list, so the caller's list is left
        // unchanged. The wrapper only adds null checks on the outer listener.
        updatePersonChain(personsArray, strategyGeneratingMode, params, new GetPersonsListener() {
            @Override
            public void onGetPersonsComplete() {
                if (listener != null) {
                    listener.onGetPersonsComplete();
                }
            }

            @Override
            public void onGetPersonsError(int errorCode, String errorMessage, List<PCError> errors) {
                if (listener != null) {
                    listener.onGetPersonsError(errorCode, errorMessage, errors);
                }
            }
        });
    }

    /**
     * Single Person update recursive chain, call back to person update when complete.
     */
    public final void updatePersonChain(final List<Person> persons, final String strategyGeneratingMode, final @Nullable Map<String, String> params, final GetPersonsListener listener) {

        // Removes the head of the list, so the list must be non-empty and is shortened on each
        // step. updatePeople always supplies at least one person.
        final Person person = persons.remove(0);
        // Passed on as refreshPeople, so only the final save may re-fetch the list or pass its
        // mode through to the duplicate-broadcast check.
        final boolean isLast = persons.isEmpty();

        updatePersonWithPerson(person, strategyGeneratingMode, isLast, params, new UpdatePersonListener() {

            @Override
            public void onUpdatePersonComplete(Person person) {
                // The last save completes the whole chain; the saved person itself is not handed
                // to the outer listener.
                if (isLast) {
                    if (listener != null) {
                        listener.onGetPersonsComplete();
                    }
                } else {
                    // The next save starts only after this one succeeds, so requests run strictly
                    // in sequence, in list order.
                    updatePersonChain(persons, strategyGeneratingMode, params, new GetPersonsListener() {
                        @Override
                        public void onGetPersonsComplete() {
                            if (listener != null) {
                                listener.onGetPersonsComplete();
                            }
                        }

                        @Override
                        public void onGetPersonsError(int errorCode, String errorMessage, List<PCError> errors) {
                            if (listener != null) {
                                listener.onGetPersonsError(errorCode, errorMessage, errors);
                            }
                        }
                    });
                }
            }

            @Override
            public void onUpdatePersonError(int errorCode, String errorMessage, List<PCError> errors) {
                // An error ends the chain: persons still in the list are not saved, and the outer
                // listener receives this error.
                if (listener != null) {
                    listener.onGetPersonsError(errorCode, errorMessage, errors);
                }
            }
        });
    }

    /**
     * Update person with a given person, without extra parameters.
     */
    @Override
    public void updatePersonWithPerson(Person person, String strategyGeneratingMode, boolean refreshPeople, final UpdatePersonListener listener) {
        // Overload without extra request parameters.
        updatePersonWithPerson(person, strategyGeneratingMode, refreshPeople, null, listener);
    }

    /**
     * Update person with a given person: builds the update parameters from the cached person and saves them.
     */
    public void updatePersonWithPerson(Person person, String strategyGeneratingMode, boolean refreshPeople, @Nullable Map<String, String> params, final UpdatePersonListener listener) {
        // collect the update parameters from the cached person and the given one
        Person before = getPeoplePersonWithId(Long.valueOf(person.id));
        // A person not cached, or one whose exists() is false, is compared against a blank Person,
        // so all of its filled fields become update parameters.
        if (before == null || !before.exists()) {
            before = new Person();
        }
        Person after = person;
        HashMap<String, String> updateParamsMap = new HashMap<>();
        // getUpdateParams on the cached version fills updateParamsMap from the edited person;
        // whether it contains personId later decides between create and update.
        before.getUpdateParams(after, updateParamsMap);

        // Extra parameters are copied last, so they overwrite computed entries that share a key.
        if (params != null && params.size() > 0) {
            updateParamsMap.putAll(params);
        }

        // The source is attached only when there is something to send, so an otherwise empty map
        // still takes the no-request path.
        if (!updateParamsMap.isEmpty() && !TextUtils.isEmpty(strategyGeneratingMode)) {
            updateParamsMap.put("source", strategyGeneratingMode);
            // request synchronous strategy generation for IC updates
            if (strategyGeneratingMode.contains(Person.PersonUpdateSource.sourceParamForPersonUpdate(Person.PersonUpdateSource.IC, -1))) {
                updateParamsMap.put("strategyGeneratingMode", "sync");
            }
        }

        // Sends whatever was collected; an empty map makes saveUpdatedPerson finish locally.
        saveUpdatedPerson(updateParamsMap, refreshPeople, listener);
    }

    /**
     * Posts one person's changes and calls the listener with the stored server person, or with
     * null when no request was needed or the result was not a person.
     */
    public final void saveUpdatedPerson(final HashMap<String, String> updateParamsMap, final boolean refreshPeople, final UpdatePersonListener listener) {
        // if nothing to update, exit early
        if (updateParamsMap.isEmpty()) {
            // With nothing to save, no request is made. The only remaining work is a pending full
            // refresh, when the caller asked for one and needsPersonRefresh is set.
            if (refreshPeople) {
                if (needsPersonRefresh) {
                    getPersons(true, new GetPersonsListener() {
                        @Override
                        public void onGetPersonsComplete() {
                            if (listener != null) {
                                listener.onUpdatePersonComplete(null);
                            }
                        }

                        @Override
                        public void onGetPersonsError(int errorCode, String errorMessage, List<PCError> errors) {
                            if (listener != null) {
                                listener.onUpdatePersonError(errorCode, errorMessage, errors);
                            }
                        }
                    });
                } else {
                    if (listener != null) {
                        listener.onUpdatePersonComplete(null);
                    }
                }
            } else {
                if (listener != null) {
                    listener.onUpdatePersonComplete(null);
                }
            }
            return;
        }

        // isTxUpdate is true when no personRole is being sent; isNewPerson is true when no
        // personId is present. For example, {personId:"5", firstName:"Ann"} is a plain update with
        // isTxUpdate true.
        final boolean isTxUpdate = updateParamsMap.get("personRole") == null;
        boolean isNewPerson = updateParamsMap.get("personId") == null;
        // A missing personId routes to createPerson and a present one to updatePerson; both
        // responses are parsed as GetPersonEntity.
        WebRequest request = new WebRequest((isNewPerson ? ServerTaskId.CREATE_PERSON : ServerTaskId.UPDATE_PERSON).ordinal(), isNewPerson ? "api/person/createPerson" : "api/person/updatePerson", GetPersonEntity.class);
        request.parameterMap.putAll(updateParamsMap);
        // Read back so the response handler can decide whether to suppress the duplicate broadcast
        // for this save.
        final String strategyGeneratingMode = updateParamsMap.get("source");

        WebServiceTask task = new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                // A session that ended mid-request makes this drop the response without telling
                // the listener.
                if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess())
                    return;

                // A saved role change marks the cache as needing a full re-fetch, which the
                // refresh branch below or a later refreshing save will perform.
                if (!isTxUpdate) {
                    needsPersonRefresh = true;
                }

                Person serverPerson = null;
                if (result instanceof GetPersonEntity) {
                    GetPersonEntity getPersonEntity = (GetPersonEntity) result;
                    serverPerson = getPersonEntity.spData;
                    // The mode is forwarded only for refreshing saves. Earlier saves in a chain
                    // pass null and so always broadcast USERTRANSACTION_MARKED_DUPLICATE.
                    updatePersonWithPersonObject(serverPerson, refreshPeople ? strategyGeneratingMode : null);
                    // The response header is handed to AccountManager to compare against the
                    // server's change markers.
                    AccountManager.getInstance(AppContext.getAppContext()).checkForServerChanges(getPersonEntity.spHeader, false);
                }

                if (refreshPeople) {
                    // A pending refresh re-fetches everyone before completing, and a fetch error
                    // is reported as an update error.
                    if (needsPersonRefresh) {
                        // Copied into a local variable so the anonymous listener can capture it;
                        // it may be null when the result was not a person entity.
                        Person finalServerPerson = serverPerson;
                        getPersons(true, new GetPersonsListener() {
                            @Override
                            public void onGetPersonsComplete() {
                                if (listener != null) {
                                    listener.onUpdatePersonComplete(finalServerPerson);
                                }
                            }

                            @Override
                            public void onGetPersonsError(int errorCode, String errorMessage, List<PCError> errors) {
                                if (listener != null) {
                                    listener.onUpdatePersonError(errorCode, errorMessage, errors);
                                }
                            }
                        });
                    } else {
                        // Plain field updates that need no re-fetch still announce the change with
                        // this broadcast before completing.
                        if (isTxUpdate) {
                            BroadcastManager.broadcastIntent(new Intent("USERTRANSACTION_MARKED_DUPLICATE"));
                        }
                        if (listener != null) {
                            listener.onUpdatePersonComplete(serverPerson);
                        }
                    }
                } else {
                    // Non-refreshing saves, such as intermediate links of a chain, complete
                    // without any re-fetch.
                    if (listener != null) {
                        listener.onUpdatePersonComplete(serverPerson);
                    }
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> errors) {
                if (listener != null) {
                    listener.onUpdatePersonError(errorCode, errorMessage, errors);
                }
            }
        });
        // Runs on the shared thread pool, so callbacks are not ordered relative to other requests.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    @Override
    public void deletePerson(final long personId, String source, final GetPersonsListener listener) {
        // Deletes a person on the server. On success the local entry is removed and the full list
        // is re-fetched before the listener hears back.
        WebRequest request = new WebRequest(ServerTaskId.DELETE_PERSON.ordinal(), "api/person/deletePerson", GetPersonEntity.class);
        request.setParameter("personId", Long.toString(personId));
        // The source parameter is sent only when it is non-empty.
        if (!TextUtils.isEmpty(source)) {
            request.setParameter("source", source);
        }

        new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                // The response content is not inspected. Any completed call evicts the id and then
                // relays the outcome of the forced getPersons to the listener.
                peopleById.remove(Long.valueOf(personId));
                getPersons(true, new GetPersonsListener() {
                    @Override
                    public void onGetPersonsComplete() {
                        if (listener != null) {
                            listener.onGetPersonsComplete();
                        }
                    }

                    @Override
                    public void onGetPersonsError(int errorCode, String errorMessage, List<PCError> errors) {
                        if (listener != null) {
                            listener.onGetPersonsError(errorCode, errorMessage, errors);
                        }
                    }
                });
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> errors) {
                if (listener != null) {
                    listener.onGetPersonsError(errorCode, errorMessage, errors);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Callback for operations that finish by fetching or saving the whole person list; neither
     * method receives data.
     */
    public interface GetPersonsListener {

        void onGetPersonsComplete();

        void onGetPersonsError(int errorCode, String errorMessage, List<PCError> errors);
    }

    /**
     * Callback for a single save; the person may be null when nothing was sent or the response was
     * not a person.
     */
    public interface UpdatePersonListener {

        /**
         * Receives the server's copy after it has already been stored in the cache.
         */
        void onUpdatePersonComplete(Person person);

        void onUpdatePersonError(int errorCode, String errorMessage, List<PCError> errors);
    }

    /* Person Prompt section */

    @Override
    @NonNull
    public FormField getRelationshipPrompt(Person mainPerson, Person currentPerson) {

        // Builds a required options prompt for choosing how currentPerson relates to mainPerson;
        // the label is formatted with the main person's first name.
        FormField prompt = new FormField();
        prompt.personId = currentPerson.id;
        prompt.isRequired = true;

        // The extra informational text appears only for a person not yet saved while the main
        // person is unmarried.
        if (!currentPerson.exists() && !mainPerson.isMarried()) {
            prompt.informationalText = TextFormatter.getString(StringResources.form_title_relationship_info);
        }

        prompt.label = TextFormatter.getFormattedString(StringResources.form_title_relationship, mainPerson.name.firstName);

        List<FormFieldPart> parts = new ArrayList<>(0);

        FormFieldPart part = new FormFieldPart();
        part.id = "relationship";
        part.type = "OPTIONS";
        part.placeholderValue = TextFormatter.getString(StringResources.select);

        // SELF and CHILD are never offered. SPOUSE is also removed in standalone builds or when a
        // spouse is already cached.
        List<String> validRelationships = Person.relationshipIds();
        validRelationships.remove("SELF");
        validRelationships.remove("CHILD");
        if (AppLauncher.isStandaloneBuild() || getSpousePerson(true) != null)
            validRelationships.remove("SPOUSE");
        part.validIds = validRelationships;
        part.validValues = Person.relationshipValues(validRelationships);

        // Preselects the stored relationship only when it is still offered. For example, a person
        // stored as "CHILD" opens with no selection, because CHILD was removed above.
        if (!TextUtils.isEmpty(currentPerson.relationship) && part.validIds.contains(currentPerson.relationship))
            part.value = currentPerson.relationship;

        parts.add(part);

        prompt.parts = parts;

        return prompt;
    }

    @Nullable
    @Override
    public FormField getAnnualSavingPrompt(Person.PersonUpdateSource source) {

        // Returns null when nobody in the couple still saves. The main person is read from the
        // cache, so it must already be loaded.
        Person mainPerson = getMainPerson();
        // The prompt is shown unless the main person is retired and any found spouse is too. For
        // example, a retired main person with a working spouse still gets the prompt, while a
        // retired unmarried one gets null.
        boolean promptAnnualSavings = !mainPerson.isRetired;
        if (!promptAnnualSavings && mainPerson.isMarried()) {
            Person spousePerson = getSpousePerson(true);
            if (spousePerson != null)
                promptAnnualSavings = !spousePerson.isRetired;
        }

        if (!promptAnnualSavings)
            return null;

        FormField prompt = new FormField();
        prompt.personId = mainPerson.id;
        // Required for every source except IG.
        prompt.isRequired = source != Person.PersonUpdateSource.IG;
        prompt.label = TextFormatter.getString(StringResources.form_question_annualsavings);
        prompt.checkboxDescription = TextFormatter.getString(StringResources.form_dashboard_annualsavings);

        // The dashboard option needs the default brand and a holder that reports its calculated
        // value can be used.
        boolean canaccessDashboardData = BrandingHelper.isDefaultBrand() && mainPerson.annualSavings != null && mainPerson.annualSavings.canUseDashboardData();
        prompt.setDisplayUseDashboard(canaccessDashboardData);
        // Falls back to 0 when there is no holder or calculated value, so the field never holds
        // null.
        prompt.dashboardValue = mainPerson.annualSavings != null && mainPerson.annualSavings.getCalculatedValue() != null ? mainPerson.annualSavings.getCalculatedValue().doubleValue() : 0;

        FormFieldPart part = new FormFieldPart();
        // getUpdatePeople splits this id at the dot and routes on "annualSavings", treating
        // parts.get(1) as the checkbox when the dashboard option is shown.
        part.id = "annualSavings.USER_INPUT";
        part.informationalText = TextFormatter.getString(StringResources.form_info_annualsavings);
        part.type = "TEXT";
        part.characterSet = "NUMERIC";
        part.minValue = 0;
        part.maxValue = 999999999;
        part.formatSymbol = "$";
        part.formatPrecision = 0;
        part.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
        part.value = getYearlySavingsValue(mainPerson);
        prompt.parts.add(part);

        // Added as the second part only when dashboard data is allowed, which matches the index
        // that getUpdatePeople reads for "CALCULATED".
        if (canaccessDashboardData) {
            FormFieldPart checkboxPart = new FormFieldPart();
            checkboxPart.id = "annualSavings.calculatedValuePreference";
            checkboxPart.type = "CHECKBOX";
            checkboxPart.value = mainPerson.annualSavings.calculatedValuePreference;
            prompt.parts.add(checkboxPart);
        }

        return prompt;
    }

    @NonNull
    public static String outsideContributionPartId() {
        return String.format("%s.%s", "userInputAnnualSavingsOutsideValue", "USER_INPUT");
    }

    @NonNull
    @Override
    public FormField getMonthlySpendingGoalPrompt(Person.PersonUpdateSource source) {
        // Builds the monthly spending goal prompt from the cached annual goal. Values shown here
        // are divided by 12, and getUpdatePeople multiplies them back.
        boolean isSelfRetired;
        Person mainPerson = getMainPerson();

        FormField prompt = new FormField();
        prompt.personId = mainPerson.id;
        prompt.isRequired = source != Person.PersonUpdateSource.IG;

        isSelfRetired = mainPerson.isRetired;
        // The retired wording is used when the main person is retired and is unmarried, has no
        // cached spouse, or has a retired spouse.
        if (isSelfRetired && mainPerson.isMarried()) {
            Person spousePerson = getSpousePerson(true);
            if (spousePerson != null) {
                isSelfRetired = spousePerson.isRetired;
            }
        }

        if (isSelfRetired) {
            prompt.label = TextFormatter.getString(StringResources.form_question_monthlyspendinggoalretired);
        } else {
            prompt.label = TextFormatter.getString(StringResources.form_question_monthlyspendinggoal);
        }

        prompt.checkboxDescription = TextFormatter.getString(StringResources.form_dashboard_monthlyspendinggoal);
        boolean canaccessDashboardData = BrandingHelper.isDefaultBrand() && mainPerson.annualSpendingGoal != null && mainPerson.annualSpendingGoal.canUseDashboardData();
        prompt.setDisplayUseDashboard(canaccessDashboardData);
        prompt.dashboardValue = mainPerson.annualSpendingGoal != null && mainPerson.annualSpendingGoal.getCalculatedValue() != null ? mainPerson.annualSpendingGoal.getCalculatedValue().doubleValue() : 0;
        // Converts the calculated annual figure to monthly; for example 60000 becomes 5000.
        prompt.dashboardValue = prompt.dashboardValue / 12;

        FormFieldPart part = new FormFieldPart();
        part.id = "annualSpendingGoal.USER_INPUT";
        part.informationalText = TextFormatter.getString(StringResources.form_info_monthlyspendinggoal);
        part.type = "TEXT";
        part.characterSet = "NUMERIC";
        Double annualSpendingGoal = mainPerson.annualSpendingGoal.getValue();
        part.formatPrecision = 0;
        if (BrandingHelper.isDefaultBrand()) {
            // In the default brand the footer shows the annual goal as whole currency, for example
            // 48000, with 0 when it is missing.
            String annualGoal = NumberFormatUtils.formatCurrency(annualSpendingGoal != null ? annualSpendingGoal : 0, true, false, part.formatPrecision);
            part.footer = TextFormatter.getFormattedString(StringResources.equals_x_per_year, annualGoal);
        } else {
            part.footer = TextFormatter.getString(StringResources.form_footer_monthlyspendinggoal_enrollment);
        }

        // Shown monthly: an annual goal of 48000 becomes 4000, and a missing goal leaves the field
        // without a value.
        part.setNumericValue(annualSpendingGoal != null ? annualSpendingGoal / 12 : null);
        // The monthly minimum is 0 in the default brand and 1 otherwise; the maximum is 99999 in
        // both.
        part.minValue = BrandingHelper.isDefaultBrand() ? 0 : 1;
        part.maxValue = 99999;
        part.formatSymbol = "$";
        part.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
        prompt.parts.add(part);

        if (canaccessDashboardData) {
            FormFieldPart checkboxPart = new FormFieldPart();
            checkboxPart.id = "annualSpendingGoal.calculatedValuePreference";
            checkboxPart.type = "CHECKBOX";
            checkboxPart.value = mainPerson.annualSpendingGoal.calculatedValuePreference;
            prompt.parts.add(checkboxPart);
        }

        return prompt;
    }

    @NonNull
    @Override
    public List<FormField> getYearlyContributionsPrompts() {

        // Builds up to three prompts: in-plan contributions, the outside contribution, and,
        // outside standalone builds for a person not retired, the combined totals.
        List<FormField> prompts = new ArrayList<>();

        double annualSavings = 0;
        double annualSavingOutside = 0;

        Person currentPerson = getMainPerson();
        AnnualSavingCalculatedOrUserValue annualSavingsWrapper = currentPerson.annualSavings;

        // A main person without an annualSavings holder gets an empty list.
        if (annualSavingsWrapper == null) {
            return prompts;
        }

        // Missing in-plan amounts count as 0 for both display and the totals below.
        Double inPlanEmployeeContribution = annualSavingsWrapper.inPlanEmployeeContribution;
        if (inPlanEmployeeContribution == null) {
            inPlanEmployeeContribution = 0.;
        }
        annualSavings = inPlanEmployeeContribution;
        Double inPlanEmployerMatch = annualSavingsWrapper.inPlanEmployerMatch;
        if (inPlanEmployerMatch == null) {
            inPlanEmployerMatch = 0.;
        }
        double employerContributions = inPlanEmployerMatch;

        FormField firstPrompt = new FormField();
        firstPrompt.personId = currentPerson.id;

        // Both in-plan parts are created disabled, so getUpdatePeople skips them and they are
        // display-only.
        FormFieldPart employeeNumericPart = createNumericPart(
                String.format("%s.%s", "annualSavings", "inPlanEmployeeContribution"),
                annualSavings, TextFormatter.resolveStringRes(StringResources.empower_form_in_plan_contributions), false);
        firstPrompt.parts.add(employeeNumericPart);

        FormFieldPart employerNumericPart = createNumericPart(
                String.format("%s.%s", "annualSavings", "inPlanEmployerMatch"),
                employerContributions, TextFormatter.resolveStringRes(StringResources.empower_form_employer_contributions), false);
        firstPrompt.parts.add(employerNumericPart);

        prompts.add(firstPrompt);

        FormField secondPrompt = new FormField();
        secondPrompt.personId = currentPerson.id;
        secondPrompt.label = TextFormatter.getString(StringResources.empower_form_outside_contributions);
        // The outside-contribution dashboard option needs the default brand and a holder that
        // allows it.
        boolean canAccessOutsideContributionValueDashboardData = BrandingHelper.isDefaultBrand() && currentPerson.annualSavings != null && currentPerson.annualSavings.canUseOutsideContributionValueDashboardData();
        secondPrompt.setDisplayUseDashboard(canAccessOutsideContributionValueDashboardData);
        Double aggregatedOutsideValue = currentPerson.annualSavings.aggregatedOutsideValue;
        secondPrompt.dashboardValue = aggregatedOutsideValue == null ? 0. : aggregatedOutsideValue;
        Double userAnnualSavingsOutsideValue = currentPerson.annualSavings.userInputAnnualSavingsOutsideValue;
        if (userAnnualSavingsOutsideValue != null) {
            annualSavingOutside = userAnnualSavingsOutsideValue;
        }
        // The only editable part across these prompts; its id routes to
        // userInputAnnualSavingsOutsideValue in getUpdatePeople.
        FormFieldPart outsideContributionNumericPart = createNumericPart(outsideContributionPartId(), annualSavingOutside, TextFormatter.resolveStringRes(StringResources.empower_form_outside_contributions), true);
        secondPrompt.parts.add(outsideContributionNumericPart);

        // The checkbox is added only in standalone builds, making it parts.get(1), which
        // getUpdatePeople checks for "CALCULATED".
        if (AppLauncher.isStandaloneBuild() && canAccessOutsideContributionValueDashboardData) {
            FormFieldPart checkboxPart = new FormFieldPart();
            checkboxPart.id = "userInputAnnualSavingsOutsideValue.calculatedValuePreference";
            checkboxPart.type = "CHECKBOX";
            checkboxPart.value = currentPerson.annualSavings.calculatedValuePreference;
            secondPrompt.parts.add(checkboxPart);
        }

        prompts.add(secondPrompt);

        // Totals are display-only. For example, in-plan 5000 plus outside 2000 shows 7000 for the
        // employee beside an employer total of 1500.
        if (!AppLauncher.isStandaloneBuild()) {
            // Uses the user-entered outside value, or 0, rather than the aggregated dashboard
            // value.
            double employeeTotalValue = annualSavings + annualSavingOutside;
            double employerTotalValue = employerContributions;
            if (!currentPerson.isRetired) {
                FormField thirdPrompt = new FormField();
                FormFieldPart employeeTotalNumericPart = createNumericPart("employeeTotalValue",
                        employeeTotalValue, TextFormatter.resolveStringRes(StringResources.empower_form_employee_total_contributions), false);
                thirdPrompt.parts.add(employeeTotalNumericPart);

                FormFieldPart employerTotalNumericPart = createNumericPart("employerTotalValue",
                        employerTotalValue, TextFormatter.resolveStringRes(StringResources.empower_form_employer_total_contributions), false);
                thirdPrompt.parts.add(employerTotalNumericPart);

                prompts.add(thirdPrompt);
            }
        }

        return prompts;
    }

    /**
     * Fetches the person-account links with the beneficiary and contingent beneficiary roles for
     * one account.
     */
    public void getBeneficiaries(long userAccountId, @NonNull final GetPersonAccountsListener listener) {
        getPersonAccounts(Arrays.asList("BENEFICIARY", "CONTINGENT_BENEFICIARY"), userAccountId, listener);
    }

    /**
     * Builds PRIMARY and SECONDARY owner pickers that list every cached person, preselecting the
     * current owners of userAccountId from personAccounts.
     */
    public static ArrayList<FormField> buildOwnershipFields(final long userAccountId, final List<PersonAccount> personAccounts) {
        List<Person> people = getInstance().getPeopleWithRelationship(null);

        if (!people.isEmpty()) {
            // Persons are ordered by comparing birthday values, so each person here needs a
            // non-null birthday.
            Collections.sort(people, new Comparator<Person>() {
                public int compare(Person one, Person two) {
                    return one.birthday.compareTo(two.birthday);
                }
            });
        }

        // Index i of validIds, holding the id as text, pairs with index i of validValues, holding
        // the display label.
        List<String> validIds = new ArrayList<>(people.size());
        List<String> validValues = new ArrayList<>(people.size());

        for (Person person : people) {
            validIds.add(person.id + "");

            // An empty or missing full name falls back to the relationship's display value.
            String personLabel = person.name != null ? person.name.fullName() : "";
            if (TextUtils.isEmpty(personLabel)) {
                personLabel = Person.relationshipValue(person.relationship);
            }
            validValues.add(personLabel);
        }

        // Create prompts
        ArrayList<FormField> prompts = new ArrayList<>(2);

        // Both owner pickers are optional and share the same id and label lists.
        FormField primaryPrompt = new FormField();
        primaryPrompt.isRequired = false;
        primaryPrompt.label = TextFormatter.getString(StringResources.form_title_ownership_PRIMARY);
        FormFieldPart part = new FormFieldPart();
        part.id = "PRIMARY";
        part.type = "OPTIONS";
        part.isOptional = true;
        part.validIds = validIds;
        part.validValues = validValues;
        primaryPrompt.parts.add(part);
        prompts.add(primaryPrompt);

        // Identical to the primary picker apart from its label, its informational text and the
        // SECONDARY part id.
        FormField secondaryPrompt = new FormField();
        secondaryPrompt.isRequired = false;
        secondaryPrompt.label = TextFormatter.getString(StringResources.form_title_ownership_SECONDARY);
        secondaryPrompt.informationalText = TextFormatter.getString(StringResources.form_info_add_in_household);
        part = new FormFieldPart();
        part.id = "SECONDARY";
        part.type = "OPTIONS";
        part.isOptional = true;
        part.validIds = validIds;
        part.validValues = validValues;
        secondaryPrompt.parts.add(part);
        prompts.add(secondaryPrompt);

        // Init values

        for (PersonAccount personAccount : personAccounts) {
            // Only links for this account with a role are used. The role must equal a part id, so
            // a link {role:"SECONDARY", personId:42} sets the second picker to "42"; a later link
            // with the same role overwrites it.
            if (personAccount.userAccountId == userAccountId && !TextUtils.isEmpty(personAccount.role)) {
                for (int i = 0; i < prompts.size(); i++) {
                    FormFieldPart formFieldPart = prompts.get(i).parts.get(0);
                    if (formFieldPart.id.equals(personAccount.role)) {
                        formFieldPart.value = String.valueOf(personAccount.personId);
                    }
                }
            }
        }

        return prompts;
    }

    /**
     * Loads the PRIMARY and SECONDARY links for the account and hands the built ownership fields
     * to the listener.
     */
    public void getPersonOwnershipPrompts(final long userAccountId, final FormField.GetFormFieldsListener listener) {
        getPersonAccounts(Arrays.asList("PRIMARY", "SECONDARY"), userAccountId, new GetPersonAccountsListener() {

            @Override
            public void onGetPersonAccountsComplete(List<PersonAccount> personAccounts) {
                // The success path calls the listener without a null check, so callers must supply
                // one.
                listener.onFormFieldListenerComplete(buildOwnershipFields(userAccountId, personAccounts));
            }

            @Override
            public void onGetPersonAccountsError(int errorCode, String errorMessage, List<PCError> errors) {
                if (listener != null) {
                    listener.onFormFieldListenerError(errorCode, errorMessage, errors);
                }
            }
        });
    }

    /**
     * Posts the requested roles, and the account id when it is positive, and reports the returned
     * links.
     */
    public void getPersonAccounts(@NonNull List<String> roles, final long userAccountId, final @Nullable GetPersonAccountsListener listener) {

        WebRequest request = new WebRequest(ServerTaskId.GET_PERSON_ACCOUNTS.ordinal(), "api/newaccount/getPersonAccounts", GetPersonAccountsEntity.class);
        // Roles are sent as one JSON array string, for example ["PRIMARY","SECONDARY"].
        request.setParameter("roles", new Gson().toJson(roles));
        // An id of 0 or less leaves the account filter out of the request.
        if (userAccountId > 0) {
            request.setParameter("userAccountId", String.valueOf(userAccountId));
        }

        new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object obj) {
                // Without a listener the response is ignored.
                if (listener == null)
                    return;

                if (obj instanceof GetPersonAccountsEntity) {
                    GetPersonAccountsEntity personAccountsEntity = (GetPersonAccountsEntity) obj;
                    if (personAccountsEntity.spData != null && personAccountsEntity.spData.result != null) {
                        listener.onGetPersonAccountsComplete(personAccountsEntity.spData.result);
                        return;
                    }
                }

                // A missing payload or result list is reported as an empty list rather than as an
                // error.
                listener.onGetPersonAccountsComplete(Collections.<PersonAccount>emptyList());
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> errors) {
                if (listener != null) {
                    listener.onGetPersonAccountsError(errorCode, errorMessage, errors);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Callback for getPersonAccounts; the success list can be empty but is not null.
     */
    public interface GetPersonAccountsListener {

        void onGetPersonAccountsComplete(List<PersonAccount> personAccounts);

        void onGetPersonAccountsError(int errorCode, String errorMessage, List<PCError> errors);
    }

    /**
     * Saves a single person-account link with a percentage of 100 and reports completion with a
     * null result.
     */
    public void savePersonAccount(String personId, long userAccountId, String role, final RemoteCallListener listener) {
        WebRequest request = new WebRequest(ServerTaskId.SAVE_PERSON_ACCOUNTS.ordinal(), "api/newaccount/savePersonAccounts", BaseWebEntity.class);
        request.setParameter("userAccountId", String.valueOf(userAccountId));
        request.setParameter("role", role);
        // personId is inserted unquoted as a JSON number. For "7", account 12 and role "PRIMARY"
        // this gives [{"personId":7,"userAccountId":12,"role":"PRIMARY","percentage":100}], and
        // Locale.US keeps the digits ASCII.
        request.setParameter("personAccounts", String.format(Locale.US, "[{\"personId\":%s,\"userAccountId\":%d,\"role\":\"%s\",\"percentage\":100}]", personId, userAccountId, role));

        new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object obj) {
                // The server's response object is not passed on, and the listener must be
                // non-null.
                listener.onRemoteCallComplete(null);
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> errors) {
                listener.onRemoteCallError(errorCode, errorMessage, errors);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Posts the given parameters to the updateUserContact endpoint and relays the raw result or
     * error to an optional listener; params itself must not be null.
     */
    public void updateEmpowerUserContactInfo(Map<String, String> params, @Nullable RemoteCallListener listener) {
        WebRequest getPersonsRequest = new WebRequest(ServerTaskId.EMPOWER_UPDATE_USER_CONTACT.ordinal(), "api/epcxs/updateUserContact", GetPersonEntity.class);
        // An empty map still sends the request, just without extra parameters.
        if (!params.isEmpty()) {
            getPersonsRequest.parameterMap.putAll(params);
        }
        WebServiceTask wst = new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object object) {
                if (listener != null) {
                    listener.onRemoteCallComplete(object);
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> errors) {
                if (listener != null) {
                    listener.onRemoteCallError(errorCode, errorMessage, errors);
                }
            }
        });
        wst.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getPersonsRequest);
    }

    /**
     * Sends only the context-profile fields that differ from userContextProfile, plus its three
     * identity ids; with no differences it completes at once without a request.
     */
    public void updateUserContextProfile(@Nullable Double salary, @Nullable Double compensation,
                                         @Nullable Address address, @Nullable Boolean isCurrentIncome,
                                         EmpowerContextProfile userContextProfile,
                                         @Nullable final RemoteCallListener listener) {
        // Values are kept as objects so the map can be serialized directly into a JSONObject
        // below.
        Map<String, Object> userContextProfileMap = new HashMap<>();

        if (salary != null) {
            // BigDecimal.valueOf goes through Double.toString, so equal doubles compare equal; for
            // example, 50000.0 against a stored 50000.0 leaves salary out.
            BigDecimal newSal = BigDecimal.valueOf(salary);
            BigDecimal existingSal = BigDecimal.valueOf(userContextProfile.salary);
            if (!newSal.equals(existingSal)) {
                userContextProfileMap.put("salary", salary);
            }
        }

        if (compensation != null) {
            BigDecimal newComp = BigDecimal.valueOf(compensation);
            BigDecimal existingComp = BigDecimal.valueOf(userContextProfile.additionalCompensation);
            if (!newComp.equals(existingComp)) {
                userContextProfileMap.put("additionalCompensation", compensation);
            }
        }


        // Only the first home-address entry is considered, and its key is reused for the
        // replacement.
        if (!userContextProfile.homeAddresses.isEmpty()) {
            Map.Entry existingHomeAddress = (Map.Entry) userContextProfile.homeAddresses.entrySet().iterator().next();
            // The comparison is by reference, so any Address object other than the stored one
            // counts as a change, even with equal contents.
            if (address != null && existingHomeAddress != null && address != existingHomeAddress.getValue()) {
                try {
                    // The address is sent as parsed JSON under its existing key rather than as a
                    // string.
                    userContextProfileMap.put("homeAddresses", Collections.singletonMap((String) existingHomeAddress.getKey(), new JSONObject(address.getJsonString())));
                } catch (JSONException e) {
                    // A parse failure sends nothing and reports error code 0 with no message or
                    // error list.
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onRemoteCallError(0, null, null);
                    }
                    return;
                }
            }
        }

        // Sent only when the flag differs from the stored one.
        if (isCurrentIncome != null && isCurrentIncome.booleanValue() != userContextProfile.isCurrentIncome) {
            userContextProfileMap.put("isCurrentIncome", isCurrentIncome);
        }

        // Identity ids are added only after a change is found, so they never by themselves trigger
        // a request.
        if (!userContextProfileMap.isEmpty()) {
            userContextProfileMap.put("empowerSponsorId", userContextProfile.empowerSponsorId);
            userContextProfileMap.put("empowerContextId", userContextProfile.empowerContextId);
            userContextProfileMap.put("empowerPersonId", userContextProfile.empowerPersonId);
            WebRequest getPersonsRequest = new WebRequest(ServerTaskId.EMPOWER_UPDATE_USER_CONTEXT_PROFILE.ordinal(), "api/epcxs/participantProfile/updateUserContextProfile", UpdateUserContextProfileEntity.class);
            // The whole map travels as one JSON string in the userContextProfile parameter.
            getPersonsRequest.parameterMap.putAll(Collections.singletonMap("userContextProfile", new JSONObject(userContextProfileMap).toString()));
            // The caller's listener, possibly null, receives the raw server result directly.
            WebServiceTask wst = new WebServiceTask(AppContext.getAppContext(), listener);
            wst.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getPersonsRequest);
        } else if (listener != null) {
            listener.onRemoteCallComplete(null);
        }
    }

    /**
     * Updates only the salary; the other fields are passed as null, so they are never compared or
     * sent.
     */
    public void updateEmpowerContextSalary(@Nullable Double salary, EmpowerContextProfile userContextProfile, @Nullable final RemoteCallListener listener) {
        updateUserContextProfile(salary, null, null, null, userContextProfile, listener);
    }

    /* Miscellaneous */
    @NonNull
    public final FormFieldPart createNumericPart(@SuppressWarnings("SameParameterValue") String id, Double value, @StringRes int label, boolean enabled) {
        // Creates a whole-currency numeric text part from 0 to 999999999 with thousands
        // separators; enabled decides whether getUpdatePeople reads it.
        FormFieldPart part = new FormFieldPart();
        part.id = id;
        part.name = TextFormatter.getString(label);
        part.type = "TEXT";
        part.characterSet = "NUMERIC";
        part.minValue = 0;
        part.maxValue = 999999999.0;
        part.formatSymbol = "$";
        part.formatPrecision = 0;
        part.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
        part.isEnabled = enabled;
        part.displayComma = true;
        part.setNumericValue(value);
        return part;
    }

    /**
     * Builds the FIRST_USE sequence: investable assets, annual savings when it applies, then risk
     * tolerance.
     */
    public ArrayList<FormField> getPostWelcomeIGAppointmentPrompts(Person person) {
        ArrayList<FormField> prompts = new ArrayList<>();
        Person.PersonUpdateSource source = Person.PersonUpdateSource.FIRST_USE;
        // The investable-assets prompt is built for the given person, whereas the annual-savings
        // prompt starts from the main person.
        FormField investmentProfilePrompt = PersonFlavorUtils.getInvestableAssetsPrompt(person, source);
        prompts.add(investmentProfilePrompt);

        FormField annualSavingPrompt = prepareAnnualSavingPrompt(person, source);
        if (annualSavingPrompt != null) {
            prompts.add(annualSavingPrompt);
        }
        FormField meFormField = person.getRiskTolerancePrompt(source);
        prompts.add(meFormField);
        return prompts;
    }

    @Nullable
    public final FormField prepareAnnualSavingPrompt(Person person, Person.PersonUpdateSource source) {
        // The prompt's eligibility and dashboard values come from the cached main person; only the
        // USER_INPUT value is then replaced with the given person's savings. It returns null when
        // no prompt applies.
        FormField annualSavingPrompt = PersonManager.getInstance().getAnnualSavingPrompt(source);
        if (annualSavingPrompt == null) {
            return null;
        }
        // populate field
        final String annualSavingPartId = "annualSavings.USER_INPUT";
        boolean found = false;
        // The loop stops at the first matching part, so a later duplicate id would keep the main
        // person's value.
        for (int i = 0; i < annualSavingPrompt.parts.size() && !found; i++) {
            FormFieldPart prompt = annualSavingPrompt.parts.get(i);
            if (prompt.id.equals(annualSavingPartId)) {
                prompt.setNumericValue(person.annualSavings.hasValue() ? person.annualSavings.getValue() : null);
                annualSavingPrompt.parts.set(i, prompt);
                found = true;
            }

        }
        return annualSavingPrompt;
    }

    /**
     * Builds one required checkbox prompt per management style, in this fixed order.
     */
    public ArrayList<FormField> getPostIGExperiencePrompts(Person person) {
        ArrayList<FormField> prompts = new ArrayList<>();
        prompts.add(createManagementStylePrompt(SelectedManagementStyle.FIRST_TIME, person));
        prompts.add(createManagementStylePrompt(SelectedManagementStyle.WORK_RETIREMENT, person));
        prompts.add(createManagementStylePrompt(SelectedManagementStyle.ROBO_ADVISOR, person));
        prompts.add(createManagementStylePrompt(SelectedManagementStyle.ADVISOR, person));
        prompts.add(createManagementStylePrompt(SelectedManagementStyle.CFP, person));
        prompts.add(createManagementStylePrompt(SelectedManagementStyle.INDEPENDENT, person));
        return prompts;
    }

    /**
     * Ticks the checkbox when the person's saved descriptions map back to this style.
     */
    public final FormField createManagementStylePrompt(SelectedManagementStyle selectedManagementStyle, Person person) {
        FormField prompt = new FormField();
        prompt.personId = person.id;
        prompt.isRequired = true;
        prompt.displayCheckbox = true;
        prompt.checkboxDescription = SelectedManagementStyle.getManagementStyleDescription(selectedManagementStyle);

        FormFieldPart part = new FormFieldPart();
        // For example, a description "X" gives the part id "notesForAdvisor.X". getUpdatePeople
        // has no branch for this prefix, so such parts go to the PersonFlavorUtils catch-all.
        part.id = String.format("%s.%s", "notesForAdvisor", prompt.checkboxDescription);
        part.type = "CHECKBOX";

        // Starts empty, so a person with no saved notes leaves every style unticked.
        EnumSet<SelectedManagementStyle> selectedValues = EnumSet.noneOf(SelectedManagementStyle.class);

        // Maps each saved description back to its style; a person who never answered has no notes.
        if (person.notesForAdvisor != null && person.notesForAdvisor.igFormInvestmentManagementStyle != null) {
            for (String value : person.notesForAdvisor.igFormInvestmentManagementStyle) {
                selectedValues.add(SelectedManagementStyle.getSelectedManagementStyleFromDescriptionValue(value));
            }
        }

        // Stored as "1" or "0" rather than a boolean.
        part.value = selectedValues.contains(selectedManagementStyle) ? "1" : "0";
        List<FormFieldPart> formFieldParts = new ArrayList<>();
        formFieldParts.add(part);
        prompt.parts = formFieldParts;

        return prompt;
    }

    @NonNull
    @Override
    public List<FormField> getSavingsPrompts(Person.PersonUpdateSource source) {
        // Investable-assets prompts come first; the annual-savings (when it applies) and net-worth
        // prompts are added only in the default brand.
        List<FormField> savingsPrompts = new ArrayList<>();
        Person mainPerson = getMainPerson();
        savingsPrompts.addAll(PersonFlavorUtils.getInvestableAssetsPrompts(mainPerson, source));

        // Other brands get only the investable-assets prompts.
        if (BrandingHelper.isDefaultBrand()) {
            FormField annualSavingPrompt = getAnnualSavingPrompt(source);
            if (annualSavingPrompt != null) {
                savingsPrompts.add(annualSavingPrompt);
            }
            savingsPrompts.add(mainPerson.getNetworthPrompt());
        }
        return savingsPrompts;
    }

    @Nullable
    @Override
    public Person getSpousePerson(boolean fromMainPerson) {
        // Starts from the main person or the current person and follows its spouseId into the
        // cache.
        Person person;
        if (fromMainPerson) {
            person = getMainPerson();
        } else {
            person = getCurrentPerson();
        }
        // A missing starting person or a spouseId of 0 or less means no spouse. A positive id may
        // still be absent from the cache and yield null.
        if (person == null || person.spouseId <= 0)
            return null;
        return getPeoplePersonWithId(Long.valueOf(person.spouseId));
    }

    /**
     * A null id, or one of 0 or less, returns null without touching the cache.
     */
    public Person getCurrentPerson() {
        if (currentPersonId == null || currentPersonId <= 0) {
            return null;
        }
        return getPeoplePersonWithId(currentPersonId);
    }

    /**
     * Collects every cached person whose isChild() is true, in map order.
     */
    public ArrayList<Person> getChildren() {
        ArrayList<Person> children = new ArrayList<>();
        for (Long personId : peopleById.keySet()) {
            Person person = peopleById.get(personId);
            if (person.isChild()) {
                children.add(person);
            }
        }
        return children;
    }

    @Override
    public Person getMainPerson() {
        // Returns null until a self person has been stored.
        if (mainPersonId != null) {
            return getPeoplePersonWithId(mainPersonId);
        }
        return null;
    }

    @Override
    public List<Person> getHouseholdPersons() {
        // Returns clones, so edits do not touch the cache. Order is the main person, then the
        // spouse if married and cached, then everyone else sorted by birthday.
        List<Person> matchingPersons = new ArrayList<>();
        List<Person> peopleWithRelationship;

        peopleWithRelationship = getInstance().getPeopleWithRelationship(null);
        Person mainPerson = getInstance().getMainPerson();
        if (mainPerson != null) {
            // The main person is added first and removed from the remaining list so it is not
            // listed twice.
            matchingPersons.add((Person) mainPerson.clone());
            // The list holds the cached objects themselves, so removal finds the same instance.
            peopleWithRelationship.remove(mainPerson);
            if (mainPerson.isMarried()) {
                Person spouse = getInstance().getSpousePerson(true);
                if (spouse != null) {
                    matchingPersons.add((Person) spouse.clone());
                    peopleWithRelationship.remove(spouse);
                }
            }
        }
        // Everyone left over needs a birthday for the sort below.
        if (peopleWithRelationship != null && !peopleWithRelationship.isEmpty()) {
            Object[] sortedPeople = peopleWithRelationship.toArray();
            Arrays.sort(sortedPeople, (p1, p2) -> ((Person) p1).birthday.compareTo(((Person) p2).birthday));
            Person result;
            for (int i = 0; i < sortedPeople.length; i++) {
                result = (Person) sortedPeople[i];
                // Spouse records still left, such as one kept while the main person is unmarried,
                // appear only outside standalone builds.
                if (!result.isSpouse()) {
                    matchingPersons.add((Person) result.clone());
                } else {
                    if (!AppLauncher.isStandaloneBuild()) {
                        matchingPersons.add((Person) result.clone());
                    }
                }
            }
        }
        return matchingPersons;
    }

    @Override
    public List<FormField> getHouseholdProfilePrompts(Person personProfile, Person.PersonUpdateSource source) {
        // Builds name, birth and role prompts for one household member; FORECAST editing of a
        // spouse gets a compact version.
        Person mainPerson = getMainPerson();

        List<FormField> prompts = new ArrayList<>(0);

        // The compact form merges the birth-year part into the required first-name prompt.
        if (source == Person.PersonUpdateSource.FORECAST && personProfile.isSpouse()) {
            FormField firstNamePrompt = Person.getFirstNamePrompt(personProfile, source);
            firstNamePrompt.label = TextFormatter.getFormattedString(StringResources.form_question_spouse_prefix, TextFormatter.getString(StringResources.form_question_firstname));
            FormFieldPart part = firstNamePrompt.parts.get(0);
            part.name = firstNamePrompt.label;
            firstNamePrompt.isRequired = true;

            // An unmarried main person means any stored spouse details are blanked rather than
            // prefilled.
            if (!mainPerson.isMarried()) {
                part.value = "";
            }

            FormField dobPrompt = personProfile.getBirthYearPrompt();
            FormFieldPart dobPart = dobPrompt.parts.get(0);
            if (!mainPerson.isMarried()) {
                dobPart.value = "";
            }
            firstNamePrompt.parts.add(dobPart);

            prompts.add(firstNamePrompt);
        } else {
            List<FormField> namePrompts = Person.getNamePrompts(personProfile, source);
            // Blanks every name part for a person not yet saved, or, in standalone builds, for a
            // leftover spouse of an unmarried main person.
            if (!personProfile.exists() || (personProfile.isSpouse() && !mainPerson.isMarried() && AppLauncher.isStandaloneBuild())) {
                for (FormField item : namePrompts) {
                    for (FormFieldPart part : item.parts) {
                        part.value = "";
                    }
                }
            }
            prompts.addAll(namePrompts);

            FormField dobPrompt = personProfile.getDOBPrompt();
            if (!personProfile.exists() || (personProfile.isSpouse() && !mainPerson.isMarried() && AppLauncher.isStandaloneBuild())) {
                for (FormFieldPart part : dobPrompt.parts) {
                    part.value = "";
                }
            }
            // Date of birth is required in the full form even when its values were blanked.
            dobPrompt.isRequired = true;
            prompts.add(dobPrompt);
        }

        // Self and spouse get the retirement age prompt; other members get the relationship picker
        // instead.
        if (personProfile.isSpouse() || personProfile.isSelf()) {
            FormField retAgePrompt = personProfile.getRetirementAgePrompt(source);
            if (personProfile.isSelf()) {
                FormField maritalStatusPrompt = personProfile.getMaritalStatusPrompt(source);
                // The marital status part is moved into the retirement age prompt. getUpdatePeople
                // routes by part id, so it is still applied to the right field.
                FormFieldPart maritalStatusPart = maritalStatusPrompt.parts.get(0);
                retAgePrompt.parts.add(maritalStatusPart);
            }
            prompts.add(retAgePrompt);
        } else {
            prompts.add(getRelationshipPrompt(mainPerson, personProfile));
        }

        return prompts;
    }

    /**
     * FORECAST gets a reduced set: social security prompts for a retired person, or the first
     * income prompt otherwise. Other sources get all income prompts.
     */
    public List<FormField> getIncomeSourcePrompts(Person person, Person.PersonUpdateSource source) {
        Person mainPerson = getMainPerson();

        ArrayList<FormField> prompts = new ArrayList<>();

        // Outside FORECAST no values are blanked or relabelled.
        if (source == Person.PersonUpdateSource.FORECAST) {
            if (person.isRetired) {
                // A feature flag from the profile preferences decides which estimate variant the
                // social security prompts use.
                prompts.addAll(person.getSocialSecurityPrompts(source, BaseProfileManager.getInstance().getUIPreferences().features.SOCIAL_SECURITY_ESTIMATE_SSA));
            } else {
                FormField incomePrompt = person.getIncomePrompts(source).get(0);
                if (person.name != null && !TextUtils.isEmpty(person.name.firstName)) {
                    incomePrompt.label = TextFormatter.getFormattedString(StringResources.form_question_income_with_person, person.name.firstName);
                }
                // Blanks the income values for a person not yet saved, or for a spouse of an
                // unmarried main person.
                if (!person.exists() || (person.isSpouse() && !mainPerson.isMarried())) {
                    for (FormFieldPart part : incomePrompt.parts) {
                        part.value = "";
                    }
                }
                prompts.add(incomePrompt);
            }
        } else {
            prompts.addAll(person.getIncomePrompts(source));
        }

        return prompts;
    }

    @Override
    public List<FormField> getNewSpouseIncomeSourcePrompts(Person.PersonUpdateSource source) {
        // Uses the cached spouse when there is one, otherwise a fresh spouse record, then clears
        // every value so the form starts empty.
        Person spouse = getSpousePerson(true);
        List<FormField> prompts = getIncomeSourcePrompts(spouse == null ? Person.newSpouse() : spouse, source);
        // Clearing happens after getIncomeSourcePrompts, so values that method kept are blanked
        // too.
        for (FormField prompt : prompts) {
            for (FormFieldPart part : prompt.parts) {
                part.value = "";
            }
        }
        return prompts;
    }

    /**
     * Currently only the monthly spending goal.
     */
    public List<FormField> getObjectivesPrompts(Person.PersonUpdateSource source) {
        ArrayList<FormField> prompts = new ArrayList<>();
        prompts.add(getMonthlySpendingGoalPrompt(source));
        return prompts;
    }

    /**
     * Builds investment-profile prompts for the main person. The order depends on whether the
     * source is STRATEGY, and risk tolerance is asked only when it is still missing.
     */
    public List<FormField> getInvestmentProfilePrompts(Person.PersonUpdateSource source, boolean hasRiskTolerance) {

        List<FormField> prompts = new ArrayList<>();

        Person person = getMainPerson();

        FormField basicsPrompt = person.getBirthYearPrompt();
        // The retirement age part is moved into the birth-year prompt so both appear on one
        // screen.
        FormFieldPart retAgePrompt = person.getRetirementAgePrompt(source).parts.get(0);
        basicsPrompt.parts.add(retAgePrompt);
        prompts.add(basicsPrompt);

        FormField annualSavingPrompt = getAnnualSavingPrompt(source);

        // STRATEGY asks savings and spending before risk and stops there. Other sources ask risk
        // first, then add investable assets and net worth.
        if (source == Person.PersonUpdateSource.STRATEGY) {
            if (annualSavingPrompt != null) {
                prompts.add(annualSavingPrompt);
            }
            prompts.add(getMonthlySpendingGoalPrompt(source));
            if (!hasRiskTolerance) {
                prompts.add(person.getRiskTolerancePrompt(source));
            }
        } else {
            if (!hasRiskTolerance) {
                prompts.add(person.getRiskTolerancePrompt(source));
            }
            if (annualSavingPrompt != null) {
                prompts.add(annualSavingPrompt);
            }
            prompts.add(getMonthlySpendingGoalPrompt(source));
            prompts.addAll(PersonFlavorUtils.getInvestableAssetsPrompts(person, source));

            prompts.add(person.getNetworthPrompt());
        }
        return prompts;
    }

    @Override
    @Nullable
    public String getUpdatePeople(@NonNull List<Person> targetPeople, List<FormField> prompts, Person.PersonUpdateSource source) {
        // Applies each enabled prompt part to a person in targetPeople, validating as it goes.
        // Returns the first error message, or null on success; changes made before an error stay
        // in the targets.
        String error = null;
        // Holds the ids whose birthday parts were written, checked as whole dates after all
        // prompts are applied.
        Set<Long> changedBirthdayIds = new HashSet<>();

        for (FormField prompt : prompts) {

            Person targetPerson = null;

            // Try to find a local person to update
            if (prompt.personId > 0) {
                // A person already in targetPeople with the prompt's id is reused, so several
                // prompts can edit the same copy.
                for (Person person : targetPeople) {
                    if (person.id == prompt.personId) {
                        targetPerson = person;
                        break;
                    }
                }

                // Otherwise the cached person is cloned and appended to targetPeople, leaving the
                // cache untouched until the caller saves the copy.
                if (targetPerson == null) {
                    targetPerson = getPeoplePersonWithId(Long.valueOf(prompt.personId));
                    if (targetPerson != null && !targetPeople.contains(targetPerson)) {
                        targetPerson = (Person) targetPerson.clone();
                        targetPeople.add(targetPerson);
                    }
                }
            } else {
                // Otherwise use the first person that does not exist yet
                for (Person person : targetPeople) {
                    // Prompts without a positive personId fill the first target that does not
                    // exist yet, such as a spouse being added.
                    if (!person.exists()) {
                        targetPerson = person;
                        break;
                    }
                }
            }

            // A prompt with no matching target is skipped without an error.
            if (targetPerson == null)
                continue;

            for (FormFieldPart part : prompt.parts) {

                // Disabled parts, such as the display-only contribution fields, are never
                // validated or written.
                if (!part.isEnabled) {
                    continue;
                }

                // Pattern.quote keeps the dot literal in the regular expression. "birthday.year"
                // splits into ["birthday","year"] and "ssn" into ["ssn"].
                String[] compoundId = part.id.split(Pattern.quote("."));
                String id = compoundId[0];

                // Each branch below handles one field family; branches that break ignore the
                // prompt's remaining parts.
                if (id.equals("maritalStatus")) {
                    if (prompt.isRequired && TextUtils.isEmpty(part.value))
                        return TextFormatter.getString(StringResources.form_error_maritalstatus);

                    targetPerson.maritalStatus = part.value;
                } else if (id.equals("name")) {
                    // Only required, non-optional name parts are trimmed, so surrounding spaces
                    // cannot satisfy the empty check.
                    if (prompt.isRequired && !part.isOptional) {
                        part.value = part.value.trim();
                    }

                    if (compoundId.length > 1) {
                        String key = compoundId[1];
                        // The first- and last-name keys get their own messages; any other key gets
                        // the generic name message.
                        String message = key.equals("firstName") ? TextFormatter.getString(StringResources.form_error_firstname) : key.equals("lastName") ? TextFormatter.getString(StringResources.form_error_lastname) : TextFormatter.getString(StringResources.form_error_name);
                        if (prompt.isRequired && !part.isOptional && TextUtils.isEmpty(part.value)) {
                            return message;
                        }

                        if (targetPerson.name == null)
                            targetPerson.name = new NameInfo();

                        NameInfo name = targetPerson.name;
                        // An existing longer middle name survives when its first letter matches
                        // the initial. For example, "James" with "J" stays, while "K" replaces it
                        // with "K".
                        if (key.equals("middleInitial")) {
                            if (name.middleName == null || name.middleName.length() <= 1 || !name.middleName.substring(0, 1).equals(part.value))
                                name.middleName = part.value;
                        } else {
                            try {
                                // Other name keys are written reflectively to the NameInfo field
                                // with that name; any failure is printed and the part is skipped.
                                Field field = NameInfo.class.getDeclaredField(key);
                                field.set(name, part.value);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (id.equals("age")) {
                    // Required and empty is an error; a value outside minValue..maxValue, for
                    // example 130 with a range of 18..120, is also an error.
                    if (prompt.isRequired && TextUtils.isEmpty(part.value))
                        return TextFormatter.getFormattedString(StringResources.form_error_age, (int) part.minValue, (int) part.maxValue);
                    if (!TextUtils.isEmpty(part.value)) {
                        int age = Integer.valueOf(part.value);
                        if (age < part.minValue || age > part.maxValue)
                            return TextFormatter.getFormattedString(StringResources.form_error_age, (int) part.minValue, (int) part.maxValue);
                        targetPerson.age = age;
                    }
                } else if (id.equals("birthday")) {
                    if (compoundId.length > 1) {
                        String key = compoundId[1];
                        // PCB sources always report the minimum-age message; other sources pick
                        // the day, month or year message with the part's range.
                        String message = source == Person.PersonUpdateSource.PCB ? TextFormatter.getString(StringResources.form_error_pcb_minimumage) : key.equals("day") ? TextFormatter.getFormattedString(StringResources.form_error_birthday, (int) part.minValue, (int) part.maxValue) : key.equals("month") ? TextFormatter.getFormattedString(StringResources.form_error_birthmonth, (int) part.minValue, (int) part.maxValue) : TextFormatter.getFormattedString(StringResources.form_error_birthyear, (int) part.minValue, (int) part.maxValue);
                        if (prompt.isRequired && TextUtils.isEmpty(part.value)) {
                            return message;
                        }
                        if (!TextUtils.isEmpty(part.value)) {
                            int value = Integer.valueOf(part.value);
                            if (value < part.minValue) {
                                return message;
                            }
                            // A maxValue of 0 or less means there is no upper bound.
                            if (part.maxValue > 0 && value > part.maxValue) {
                                return message;
                            }
                            if (targetPerson.birthday == null) {
                                targetPerson.birthday = new DateInfo();
                            }
                            try {
                                // The text value is written reflectively to the DateInfo field
                                // named by the key.
                                Field field = DateInfo.class.getDeclaredField(key);
                                field.set(targetPerson.birthday, part.value);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Recorded only after a value is actually written.
                            changedBirthdayIds.add(targetPerson.id);
                        }
                    }
                } else if (id.equals("retirementAge")) {
                    // Uses the same range rule as birthdays: below minValue fails, and above
                    // maxValue fails only when maxValue is positive.
                    String message = TextFormatter.getFormattedString(StringResources.form_error_retirementage, (int) part.minValue, (int) part.maxValue);
                    if (prompt.isRequired && TextUtils.isEmpty(part.value))
                        return message;
                    if (!TextUtils.isEmpty(part.value)) {
                        int age = Integer.valueOf(part.value);
                        if (age < part.minValue)
                            return message;
                        if (part.maxValue > 0 && age > part.maxValue)
                            return message;
                        targetPerson.retirementAge = age;
                    }
                } else if (id.equals("numOfDependents")) {
                    if (TextUtils.isEmpty(part.value)) {
                        // An optional, empty value is skipped and the remaining parts are still
                        // applied.
                        if (prompt.isRequired) {
                            return TextFormatter.getString(StringResources.form_error_numdependents);
                        }
                    } else {
                        targetPerson.numOfDependents = Integer.valueOf(part.value);
                    }
                } else if (id.equals("investableAssets")) {
                    // Creates the holder on demand so either mode below can write to it.
                    if (targetPerson.investableAssets == null) {
                        targetPerson.investableAssets = new InvestableAssetsInfoCalculatedOrUserValue();
                    }

                    // When the dashboard option is shown, parts.get(1) is the checkbox, and a
                    // "CALCULATED" value switches to the calculated figure without validating the
                    // typed amount.
                    if (prompt.displayUseDashboard && prompt.parts.get(1).value.equals("CALCULATED")) {
                        targetPerson.investableAssets.setCalculated(true);
                    } else {
                        // The range message uses the part's limits formatted as currency and is
                        // returned only by a failing check below.
                        error = TextFormatter.getFormattedString(StringResources.form_error_investableassets, NumberFormatUtils.formatCurrency(part.minValue, true, false, part.formatPrecision), NumberFormatUtils.formatCurrency(part.maxValue, true, false, part.formatPrecision));
                        if (prompt.isRequired && TextUtils.isEmpty(part.value)) {
                            return error;
                        }

                        if (!TextUtils.isEmpty(part.value)) {
                            double value = NumberFormatUtils.parseDouble(part.value);

                            if (value < part.minValue) {
                                return error;
                            }

                            if (part.maxValue > 0 && value > part.maxValue) {
                                return error;
                            }
                            targetPerson.investableAssets.updateUserInputValue(value);
                        }
                    }
                    // the remaining parts of this prompt are not processed
                    break;
                } else if (id.equals("userInputAnnualSavingsOutsideValue")) {
                    // Checking for the use dashboard flag
                    if (prompt.displayUseDashboard && prompt.parts.get(1).value.equals("CALCULATED")) {
                        // Choosing the calculated outside value also stops processing this
                        // prompt's parts.
                        targetPerson.annualSavings.setCalculated(true);
                        break;
                    } else {
                        error = TextFormatter.getFormattedString(StringResources.empower_form_error_annualsavings_outside_contributions, NumberFormatUtils.formatCurrency(part.minValue, true, false, part.formatPrecision), NumberFormatUtils.formatCurrency(part.maxValue, true, false, part.formatPrecision));
                        if (prompt.isRequired && TextUtils.isEmpty(part.value)) {
                            return error;
                        }
                        // Only non-default brands store a USER_INPUT value here. In the default
                        // brand nothing is written and the loop moves on to the next part.
                        if (!BrandingHelper.isDefaultBrand() && compoundId.length > 1 && compoundId[1].equals("USER_INPUT")) {
                            if (TextUtils.isEmpty(part.value)) {
                                break;
                            }
                            double value = NumberFormatUtils.parseDouble(part.value);
                            if (value < part.minValue) {
                                return error;
                            }

                            if (part.maxValue > 0 && value > part.maxValue) {
                                return error;
                            }
                            targetPerson.annualSavings.updateUserInputAnnualSavingsOutsideValue(value);
                            break;
                        }
                    }
                } else if (id.equals("annualSavings")) {
                    // Checking for the use dashboard flag
                    if (prompt.displayUseDashboard && prompt.parts.get(1).value.equals("CALCULATED")) {
                        // The annualSavings holder is assumed to exist, unlike investableAssets
                        // and networth.
                        targetPerson.annualSavings.setCalculated(true);
                    } else {
                        error = TextFormatter.getFormattedString(StringResources.form_error_annualsavings, NumberFormatUtils.formatCurrency(part.minValue, true, false, part.formatPrecision), NumberFormatUtils.formatCurrency(part.maxValue, true, false, part.formatPrecision));
                        if (prompt.isRequired && TextUtils.isEmpty(part.value)) {
                            return error;
                        }
                        if (!TextUtils.isEmpty(part.value)) {
                            double value = NumberFormatUtils.parseDouble(part.value);
                            if (value < part.minValue) {
                                return error;
                            }

                            if (part.maxValue > 0 && value > part.maxValue) {
                                return error;
                            }
                            targetPerson.annualSavings.updateUserInputValue(value);
                        }
                    }
                    // Breaks after the first part in both modes, so the checkbox part is never
                    // processed as a field of its own.
                    break;
                } else if (id.equals("annualSpendingGoal")) {
                    // Checking for the use dashboard flag
                    if (prompt.displayUseDashboard && prompt.parts.get(1).value.equals("CALCULATED")) {
                        // The dashboard check mirrors annual savings, using the same second-part
                        // index.
                        targetPerson.annualSpendingGoal.setCalculated(true);
                    } else {
                        error = TextFormatter.getFormattedString(StringResources.form_error_monthlyspendinggoal, NumberFormatUtils.formatCurrency(part.minValue, true, false, part.formatPrecision), NumberFormatUtils.formatCurrency(part.maxValue, true, false, part.formatPrecision));
                        if (prompt.isRequired && TextUtils.isEmpty(part.value))
                            return error;

                        if (!TextUtils.isEmpty(part.value)) {
                            double value = NumberFormatUtils.parseDouble(part.value);

                            if (value < part.minValue) {
                                return error;
                            }

                            if (part.maxValue > 0 && value > part.maxValue) {
                                return error;
                            }

                            // The form is monthly, so 4000 is stored as an annual goal of 48000.
                            targetPerson.annualSpendingGoal.updateUserInputValue(12 * value);
                        }
                    }
                    break;
                } else if (id.equals("annualSpending")) {
                    // Only the calculated choice breaks; a typed value lets the following parts be
                    // processed.
                    if (prompt.displayUseDashboard && prompt.parts.get(1).value.equals("CALCULATED")) {
                        targetPerson.annualSpending.setCalculated(true);
                        break;
                    } else {
                        if (prompt.isRequired && TextUtils.isEmpty(part.value))
                            return TextFormatter.getString(StringResources.form_error_annualspending);

                        if (!TextUtils.isEmpty(part.value)) {
                            // Parsed with Double.valueOf rather than the currency parser and
                            // stored without a range check.
                            double value = Double.valueOf(part.value);
                            targetPerson.annualSpending.updateUserInputValue(value);
                        }
                    }
                } else if (id.equals("socialSecurityIncome")) {
                    // Only the start age and amount keys are handled; other social security keys
                    // are ignored.
                    if (compoundId.length > 1) {
                        String key = compoundId[1];
                        if (key.equals("socialSecurityStartAge")) {
                            // Spouse targets get their own wording with the same numeric range.
                            String message = targetPerson.isSpouse() ? TextFormatter.getFormattedString(StringResources.form_error_spouse_socialsecuritystartage, (int) part.minValue, (int) part.maxValue) : TextFormatter.getFormattedString(StringResources.form_error_socialsecuritystartage, (int) part.minValue, (int) part.maxValue);
                            if (prompt.isRequired && !part.isOptional && TextUtils.isEmpty(part.value)) {
                                return message;
                            }
                            if (!TextUtils.isEmpty(part.value)) {
                                Integer age = Integer.valueOf(part.value);
                                if (age < part.minValue) {
                                    return message;
                                }

                                if (part.maxValue > 0 && age > part.maxValue) {
                                    return message;
                                }
                                targetPerson.socialSecurityIncome.socialSecurityStartAge = age;
                            }
                        } else if (key.equals("socialSecurityAmount")) {
                            error = TextFormatter.getFormattedString(StringResources.form_error_socialsecurityamount, NumberFormatUtils.formatCurrency(part.minValue, true, false, part.formatPrecision), NumberFormatUtils.formatCurrency(part.maxValue, true, false, part.formatPrecision));
                            if (prompt.isRequired && !part.isOptional && TextUtils.isEmpty(part.value)) {
                                return error;
                            }

                            if (!TextUtils.isEmpty(part.value)) {
                                double amount = NumberFormatUtils.parseDouble(part.value);

                                if (amount < part.minValue) {
                                    return error;
                                }

                                if (part.maxValue > 0 && amount > part.maxValue) {
                                    return error;
                                }
                                targetPerson.socialSecurityIncome.socialSecurityAmount = amount;
                            }
                        }
                    }
                } else if (id.equals("networth")) {
                    // Both modes create the net worth holder on demand before writing to it.
                    if (prompt.displayUseDashboard && prompt.parts.get(1).value.equals("CALCULATED")) {
                        if (targetPerson.networth == null) {
                            targetPerson.networth = new NetworthCalculatedOrUserValue();
                        }
                        targetPerson.networth.setCalculated(true);
                    } else {
                        if (prompt.isRequired && TextUtils.isEmpty(part.value)) {
                            return TextFormatter.getString(StringResources.form_error_networth);
                        }
                        if (!TextUtils.isEmpty(part.value)) {
                            double amount = NumberFormatUtils.parseDouble(part.value);
                            if (targetPerson.networth == null) {
                                targetPerson.networth = new NetworthCalculatedOrUserValue();
                            }
                            targetPerson.networth.updateUserInputValue(amount);
                        }
                    }
                    break;
                } else if (id.equals("userRiskTolerance")) {
                    // An empty value is still written when the prompt is optional.
                    if (prompt.isRequired && TextUtils.isEmpty(part.value))
                        return TextFormatter.getString(StringResources.form_error_risktolerance);

                    targetPerson.userRiskTolerance = part.value;
                } else if (id.equals("address")) {
                    if (compoundId.length > 1) {
                        String key = compoundId[1];
                        String message;
                        // Postal code rules depend on the part's lengths. Min -1 with max 10 is
                        // only a required check. Min -1 with max -1 skips the part entirely. Equal
                        // limits demand that exact length. Other limits accept either limit
                        // exactly; for 5 and 10, "12345" and "12345-6789" pass but "123456" fails.
                        if (key.equals("postalCode")) {
                            if (part.getMinLength() == -1) {
                                if (part.getMaxLength() == 10) {
                                    message = TextFormatter.getFormattedString(StringResources.form_error_addresszip_no_min, part.getMaxLength());
                                    if (prompt.isRequired && !part.isOptional && TextUtils.isEmpty(part.value)) {
                                        return message;
                                    }
                                } else if (part.getMaxLength() == -1) {
                                    // continue leaves the postal code unwritten, not just
                                    // unvalidated.
                                    continue;
                                }
                            } else if (part.getMinLength() == part.getMaxLength()) {
                                // With equal limits of 5, "1234" is rejected.
                                message = TextFormatter.getFormattedString(StringResources.form_error_addresszip, part.getMinLength());
                                if (prompt.isRequired && !part.isOptional && TextUtils.isEmpty(part.value)) {
                                    return message;
                                }
                                if (!TextUtils.isEmpty(part.value) && (part.value.length() != part.getMaxLength())) {
                                    return message;
                                }
                            } else {
                                // Lengths between the two limits are rejected; only the two exact
                                // lengths pass.
                                message = TextFormatter.getFormattedString(StringResources.form_error_addresszip_long, part.getMinLength(), part.getMaxLength());
                                if (prompt.isRequired && !part.isOptional && TextUtils.isEmpty(part.value)) {
                                    return message;
                                }
                                if (!TextUtils.isEmpty(part.value) && (part.value.length() != part.getMinLength() && part.value.length() != part.getMaxLength())) {
                                    return message;
                                }
                            }
                        } else {
                            // Other keys are only checked for presence; an unrecognized key yields
                            // a null message.
                            message = key.equals("address1") || key.equals("address2") ? TextFormatter.getString(StringResources.form_error_residentialaddressstreet) : key.equals("city") ? TextFormatter.getString(StringResources.form_error_addresscity) : key.equals("state") ? TextFormatter.getString(StringResources.form_error_addressstate) : key.equals("country") ? TextFormatter.getString(StringResources.form_error_addresscountry) : null;
                            if (prompt.isRequired && !part.isOptional && TextUtils.isEmpty(part.value)) {
                                return message;
                            }
                        }
                        if (targetPerson.address == null) {
                            targetPerson.address = new Address();
                        }
                        Address address = targetPerson.address;
                        // A country other than US or CA clears city, state and postal code before
                        // the country is written. A city part that came before the country in the
                        // same prompt is therefore lost.
                        if (key.equals("country")) {
                            boolean isUs = "US".equals(part.value);
                            boolean isCa = "CA".equals(part.value);

                            // for countries other than US and CA, clear city, state and postal code
                            if (!isUs && !isCa) {
                                address.city = "";
                                address.state = "";
                                address.postalCode = "";
                            }
                        }
                        try {
                            // The key must name an Address field; a reflection failure is printed
                            // and the value is skipped.
                            Field field = Address.class.getDeclaredField(key);
                            field.set(address, part.value);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (id.equals("mailingAddress")) {
                    // A bare "mailingAddress" part acts as a toggle. Empty or "0" removes the
                    // mailing address, and any other value leaves it as it is.
                    if (compoundId.length == 1) { // an empty or "0" value clears the mailing address
                        if (TextUtils.isEmpty(part.value) || part.value.equals("0")) {
                            targetPerson.mailingAddress = null;
                        }
                    } else if (compoundId.length > 1) {
                        String key = compoundId[1];
                        String message;
                        // Applies the same postal code rules as the residential address, with
                        // mailing-specific messages.
                        if (key.equals("postalCode")) {
                            if (part.getMinLength() == -1) {
                                if (part.getMaxLength() == 10) {
                                    message = TextFormatter.getFormattedString(StringResources.form_error_addresszip_no_min, part.getMaxLength());
                                    if (prompt.isRequired && !part.isOptional && TextUtils.isEmpty(part.value)) {
                                        return message;
                                    }
                                } else if (part.getMaxLength() == -1) {
                                    continue;
                                }
                            } else if (part.getMinLength() == part.getMaxLength()) {
                                message = TextFormatter.getFormattedString(StringResources.form_error_mailingaddresszip, part.getMinLength());
                                if (prompt.isRequired && !part.isOptional && TextUtils.isEmpty(part.value)) {
                                    return message;
                                }
                                if (!TextUtils.isEmpty(part.value) && (part.value.length() != part.getMaxLength())) {
                                    return message;
                                }
                            } else {
                                message = TextFormatter.getFormattedString(StringResources.form_error_mailingaddresszip_long, part.getMinLength(), part.getMaxLength());
                                if (prompt.isRequired && !part.isOptional && TextUtils.isEmpty(part.value)) {
                                    return message;
                                }
                                if (!TextUtils.isEmpty(part.value) && (part.value.length() != part.getMinLength() && part.value.length() != part.getMaxLength())) {
                                    return message;
                                }
                            }
                        } else {
                            message = key.equals("address1") || key.equals("address2") ? TextFormatter.getString(StringResources.form_error_mailingaddressstreet) : key.equals("city") ? TextFormatter.getString(StringResources.form_error_mailingaddresscity) : key.equals("state") ? TextFormatter.getString(StringResources.form_error_mailingaddressstate) : key.equals("country") ? TextFormatter.getString(StringResources.form_error_addresscountry) : null;
                            if (prompt.isRequired && !part.isOptional && TextUtils.isEmpty(part.value)) {
                                return message;
                            }
                        }
                        // The mailing address is created on demand, even if an earlier toggle part
                        // removed it.
                        if (targetPerson.mailingAddress == null) {
                            targetPerson.mailingAddress = new Address();
                        }
                        Address address = targetPerson.mailingAddress;
                        try {
                            Field field = Address.class.getDeclaredField(key);
                            field.set(address, part.value);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (id.equals("taxFilingStatus")) {
                    // These plain text fields are written as given once the required check passes.
                    if (prompt.isRequired && TextUtils.isEmpty(part.value))
                        return TextFormatter.getString(StringResources.form_error_taxfilingstatus);
                    targetPerson.taxFilingStatus = part.value;
                } else if (id.equals("legacy")) {
                    if (prompt.isRequired && TextUtils.isEmpty(part.value))
                        return TextFormatter.getFormattedString(StringResources.form_error_input_missing, "legacy");
                    targetPerson.legacy = part.value;
                } else if (id.equals("primaryPortfolioGoal")) {
                    if (TextUtils.isEmpty(part.value)) {
                        if (prompt.isRequired) {
                            return TextFormatter.getString(StringResources.form_error_primary_portfolio_goal);
                        }
                    } else {
                        targetPerson.primaryPortfolioGoal = part.value;
                    }
                } else if (id.equals("emailAddress")) {
                    if (TextUtils.isEmpty(part.value)) {
                        if (prompt.isRequired)
                            return TextFormatter.getString(StringResources.dialog_message_invalid_email_address);
                    } else {
                        // A non-empty value must pass the validator even when the prompt is
                        // optional.
                        EmailValidator v = new EmailValidator();
                        if (!v.isValidEmail(part.value)) {
                            return TextFormatter.getString(StringResources.dialog_message_invalid_email_address);
                        }
                        targetPerson.emailAddress = part.value;
                    }
                } else if (id.equals("phone")) {
                    if (TextUtils.isEmpty(part.value)) {
                        if (prompt.isRequired) {
                            return TextFormatter.getString(StringResources.invalid_phone_number_message);
                        }
                    } else {
                        // toTenDigitPhone only validates here; the value is stored as the user
                        // typed it.
                        String phone = TextFormatter.toTenDigitPhone(part.value);
                        if (phone == null) {
                            return TextFormatter.getString(StringResources.invalid_phone_number_message);
                        }
                        targetPerson.phone = part.value;
                    }
                } else if (id.equals("homePhone")) {
                    if (TextUtils.isEmpty(part.value)) {
                        if (prompt.isRequired && !part.isOptional) {
                            return TextFormatter.getString(StringResources.invalid_phone_number_message);
                        }
                    } else {
                        String phone = TextFormatter.toTenDigitPhone(part.value);
                        if (phone == null) {
                            return TextFormatter.getString(StringResources.invalid_phone_number_message);
                        }
                    }
                    // Written even when empty, so an optional blank clears the stored home phone.
                    targetPerson.homePhone = part.value;
                } else if (id.equals("internationalPhone")) {
                    // The holder is created before validation, so a failed check still leaves an
                    // empty phone object on the target.
                    if (targetPerson.internationalPhone == null) {
                        targetPerson.internationalPhone = new InternationalPhone();
                    }
                    if (TextUtils.isEmpty(part.value) && prompt.isRequired && !part.isOptional) {
                        return TextFormatter.getString(StringResources.invalid_international_phone_number_message);
                    }

                    // International phone ids must carry a key after the dot.
                    String key = compoundId[1];
                    if ("callingCode".equals(key)) {
                        // Letters become the country code and the rest the calling code. This
                        // assumes the letters come first: "GB+44" gives "GB" and "+44".
                        String countryCodeLetters = part.value.replaceAll("[^A-Za-z]+", "");
                        String callingCodeNumbers = part.value.substring(countryCodeLetters.length());

                        targetPerson.internationalPhone.countryCode = countryCodeLetters;
                        targetPerson.internationalPhone.callingCode = callingCodeNumbers;
                    } else if ("countryCode".equals(key)) {
                        // The display text of the selected option is taken as the calling code.
                        targetPerson.internationalPhone.countryCode = part.value;
                        targetPerson.internationalPhone.callingCode = part.displayValue();
                    } else if ("phoneNumber".equals(key)) {
                        targetPerson.internationalPhone.phoneNumber = part.value;
                    }
                } else if (id.equals("ssn")) {
                    if (prompt.isRequired && !part.isOptional) {
                        // Masked values skip validation
                        if (!SocialSecurityNumber.isMasked(part.value)) {
                            // Masked values are neither validated nor written, so the stored
                            // number stays unchanged.
                            boolean isValidatedSsn = SocialSecurityNumber.isValidSsn(part.value);
                            if (!isValidatedSsn) {
                                return TextFormatter.getString(StringResources.invalid_ssn_message);
                            }
                        }
                    }
                    // If value is not masked, update ssn
                    if (!SocialSecurityNumber.isMasked(part.value)) {
                        if (targetPerson.ssn == null)
                            targetPerson.ssn = new SocialSecurityNumber();
                        // A holder is created when missing and then translated from the raw text.
                        targetPerson.ssn.translateValue(part.value);
                    }
                } else if (id.equals("taxId")) {
                    if (prompt.isRequired && !part.isOptional) {
                        // Masked values skip validation
                        if (!TaxId.isMasked(part.value)) {

                            // Follows the same mask rule as the social security number.
                            boolean isValidatedTaxId = TaxId.isValidTaxId(part.value);
                            if (!isValidatedTaxId) {
                                return TextFormatter.getString(StringResources.invalid_tax_id_message);
                            }
                        }
                    }
                    // If value is not masked, update taxId
                    if (!TaxId.isMasked(part.value)) {
                        // The tax id is replaced with a new value built from the text.
                        targetPerson.taxId = TaxId.from(part.value);
                    }
                } else if (id.equals("countryOfCitizenship")) {
                    if (TextUtils.isEmpty(part.value)) {
                        if (prompt.isRequired && !part.isOptional) {
                            return TextFormatter.getString(StringResources.invalid_country_of_citizenship);
                        }
                    }
                    // These fields are written even when empty, clearing them on optional prompts.
                    targetPerson.countryOfCitizenship = part.value;
                } else if (id.equals("numberOfYearsEmployed")) {
                    if (TextUtils.isEmpty(part.value)) {
                        if (prompt.isRequired && !part.isOptional) {
                            return TextFormatter.getString(StringResources.form_error_number_of_years_employed);
                        }
                    }
                    targetPerson.numberOfYearsEmployed = part.value;
                } else if (id.equals("natureOfBusiness")) {
                    if (TextUtils.isEmpty(part.value)) {
                        if (prompt.isRequired && !part.isOptional) {
                            return TextFormatter.getString(StringResources.form_error_invalid_industry);
                        }
                    }
                    targetPerson.natureOfBusiness = part.value;
                } else if (id.equals("employmentStatus")) {
                    // An empty optional value leaves the stored status untouched, unlike the
                    // fields above.
                    if (TextUtils.isEmpty(part.value)) {
                        if (prompt.isRequired) {
                            return TextFormatter.getString(StringResources.form_error_employmentstatus);
                        }
                    } else {
                        targetPerson.setEmploymentStatus(part.value);
                    }
                } else if (id.equals("employerName")) {
                    if (TextUtils.isEmpty(part.value)) {
                        if (prompt.isRequired) {
                            return TextFormatter.getString(StringResources.form_error_employer);
                        }
                    } else {
                        targetPerson.employerName = part.value;
                    }
                } else if (id.equals("occupation")) {
                    if (TextUtils.isEmpty(part.value)) {
                        if (prompt.isRequired) {
                            return TextFormatter.getString(StringResources.form_error_occupation);
                        }
                    } else {
                        targetPerson.occupation = part.value;
                    }
                } else {
                    // catch-all for flavor-specific parts
                    String partError = PersonFlavorUtils.getUpdatePerson(targetPerson, prompt, part);
                    // Any non-empty message from the flavor handler stops processing and is
                    // returned.
                    if(!TextUtils.isEmpty(partError)) {
                        return partError;
                    }
                }
            }

        }

        // Runs after all prompts, so day, month and year from separate parts are checked as one
        // date.
        if (!changedBirthdayIds.isEmpty()) {
            for (Long birthdayId : changedBirthdayIds) {
                for (Person person : targetPeople) {
                    if (person.id == birthdayId) {
                        // An incomplete or invalid date is skipped without an error.
                        if (person.birthday == null || !person.birthday.isValidDateInfo()) {
                            break;
                        }
                        int year = person.birthday.year();
                        int month = person.birthday.month();
                        int day = person.birthday.day();
                        // The parts are joined without zero padding, for example year-3-7, and
                        // parsed with the yyyy-MM-dd pattern in the default time zone.
                        Date date = DateUtils2.parseDateWithFormat(String.format(Locale.US, "%d-%d-%d", year, month, day), "yyyy-MM-dd", DateUtils2.getDefaultTimeZoneId(), false);
                        if (date == null) {
                            return TextFormatter.getString(StringResources.form_error_dob);
                        } else {
                            // Full years between the birth date and the start of today.
                            int age = DateUtils2.getFullYearsBetween(date, DateUtils2.truncateToDay(DateUtils2.getCalendar(false)));
                            // PCB requires an age of at least 18, so a computed 17 returns the
                            // minimum-age message.
                            if (source == Person.PersonUpdateSource.PCB && age < 18) {
                                return TextFormatter.getString(StringResources.form_error_pcb_minimumage);
                            }
                        }
                        break;
                    }
                }
            }
        }

        // Reached only when every part passed; targetPeople now holds the edited copies ready for
        // updatePeople.
        return null;
    }

}
