/*
 * Holds the signed-in user's appointments in memory, keyed by appointment id, and sends the
 * appointment requests as WebServiceTasks on AsyncTask's thread pool, passing each result to a
 * per-call listener. Five requests (get appointments, availabilities, create, update, cancel) set
 * their loading flag to true before sending and back to false in both callbacks. Each change fires
 * a PropertyChangeSupport event, so screens can watch by ServerTaskId or by property name. Writes
 * to the shared table, lookups by advisor and the cancel step run under one ReentrantLock, and a
 * session-end broadcast empties the table and clears the flags. openAppointmentFlow sends the user
 * either to an external page through a leave-app dialog or to the native scheduling screen.
 */
package com.bridezo.pcapandroid.pcadvisor.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;
import com.bridezo.pcapandroid.core.net.ServerTaskId;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.core.ui.ActivityRequestCode;
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;
import com.bridezo.pcapandroid.pcadvisor.model.AdvisorInfo;
import com.bridezo.pcapandroid.pcadvisor.model.Appointment;
import com.bridezo.pcapandroid.pcadvisor.model.AppointmentType;
import com.bridezo.pcapandroid.pcadvisor.net.entity.AppointmentEntity;
import com.bridezo.pcapandroid.pcadvisor.net.entity.CancelAppointmentEntity;
import com.bridezo.pcapandroid.pcadvisor.net.entity.EligibleMeetingEntity;
import com.bridezo.pcapandroid.pcadvisor.net.entity.GetAdvisorAvailabilitiesEntity;
import com.bridezo.pcapandroid.pcadvisor.ui.appointment.AppointmentSchedulingActivity;
import com.bridezo.pcapandroid.pcadvisor.ui.appointment.AppointmentSchedulingActivityDialog;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import appointments.AppointmentUtils;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.locks.ReentrantLock;

import app.core.AppContext;
import app.core.DeviceUtils;
import app.core.UriUtils;

import app.analytics2.AnalyticsTracker2;

import app.helpers.UrlOpener;

public class AppointmentManager {
    /**
     * Keys are appointmentId values. Hashtable locks each single call, but steps that read and
     * then write (clear then put, check then remove) also take the lock below. Hashtable rejects
     * null keys.
     */
    public Hashtable<String, Appointment> appointments = new Hashtable<>();
    /**
     * Guards multi-step access to appointments in setAppointments, getAppointmentsByAdvisorId and
     * the cancel callback. hasAppointment and reset do not take it.
     */
    public final ReentrantLock lock = new ReentrantLock();

    /**
     * Event source is this manager. Event names are the *_LOADING constants, so a listener added
     * for one name hears only that flag.
     */
    public PropertyChangeSupport changeSupport;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static AppointmentManager instance;

    /**
     * Each constant names one loading flag below and is mapped from one ServerTaskId in
     * addPropertyChangeListener and removePropertyChangeListener.
     */
    public static final String APPOINTMENTS_LOADING = "appointmentsLoading";
    public static final String APPOINTMENT_AVALIABILITIES_LOADING = "appointmentAvailabilitiesLoading";
    public static final String CREATE_APPOINTMENT_LOADING = "createAppointmentLoading";
    public static final String UPDATE_APPOINTMENT_LOADING = "updateAppointmentLoading";
    public static final String CANCEL_APPOINTMENT_LOADING = "cancelAppointmentLoading";

    /**
     * True while the matching request is in flight. appointmentsLoading has no getter here and is
     * read only through the events it fires.
     */
    public boolean availabilitiesLoading;
    public boolean appointmentsLoading;
    public boolean createLoading;
    public boolean updateLoading;
    public boolean cancelLoading;

    /**
     * Kept in a field so finalize can unregister the same instance that the constructor
     * registered.
     */
    public BroadcastObserver<Intent> sessionEndListener;

    public interface GetAppointmentsListener {
        /**
         * durationMin is the meetingDuration the caller passed to getAvailabilities, echoed back,
         * not a value read from the response.
         */
        void onGetAppointmentsComplete(List<Appointment> appointments, int durationMin);

        void onGetAppointmentsError(String errorMessage);
    }

    public interface GetEligibleMeetingsListener {
        void getEligibleMeetingsComplete(List<AppointmentType> appointmentTypes);

        void getEligibleMeetingsError(String errorMessage);
    }

    public interface OnAppointmentRequestListener {
        void onAppointmentRequestComplete(Appointment appointment);

        /**
         * errors is the server's error list and errorMessage is the text derived from the HTTP
         * status, both passed through unchanged.
         */
        void onAppointmentRequestError(List<PCError> errors, String errorMessage);
    }

    /**
     * Has no error callback. getAdvisorAvaliablities reports a failed call as an empty list
     * through this same method.
     */
    public interface GetAdvisorAvaliablities {
        void getAdvisorAvaliablitiesRequestComplete(List<AdvisorInfo> advisorInfoList);
    }

    /**
     * Sets the fields directly, with no firePropertyChange and no lock. A screen watching a flag
     * that was true gets no event when a session end clears it.
     */
    public final void reset() {
        appointments.clear();
        availabilitiesLoading = false;
        appointmentsLoading = false;
        createLoading = false;
        updateLoading = false;
        cancelLoading = false;
    }

    /**
     * No synchronization, so the single instance relies on callers reaching this from one thread
     * first.
     */
    public static AppointmentManager getInstance() {
        if (instance == null) {
            instance = new AppointmentManager();
        }
        return instance;
    }

    /**
     * Uses the application context for AccountManager and WebServiceTask, so requests that outlive
     * a screen hold no Activity.
     */
    public final Context getContext() {
        return AppContext.getAppContext();
    }

    /**
     * Every flag starts false, so the first setX(true) call fires an event. The trailing reset is
     * a no-op on a fresh instance.
     */
    public AppointmentManager() {
        changeSupport = new PropertyChangeSupport(this);
        availabilitiesLoading = false;
        appointmentsLoading = false;
        createLoading = false;
        updateLoading = false;
        cancelLoading = false;
        sessionEndListener = new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent value) {
                reset();
            }
        };
        // After a USER_SESSION_DID_END broadcast, reset runs and the cached appointments of the
        // ended session are dropped.
        BroadcastManager.observeForever("USER_SESSION_DID_END", sessionEndListener);
        reset();
    }

    @Override
    public void finalize() {
        BroadcastManager.removeObserver("USER_SESSION_DID_END", sessionEndListener);
    }

    /**
     * Task ids with no branch, such as GET_ELIGIBLE_MEETINGS or GET_ADVISOR_AVAILABILITIES, are
     * ignored without error, because those requests fire no loading events.
     */
    public void addPropertyChangeListener(ServerTaskId taskId, PropertyChangeListener listener) {
        if (taskId == ServerTaskId.GET_APPOINTMENTS) {
            addPropertyChangeListener(APPOINTMENTS_LOADING, listener);
        } else if (taskId == ServerTaskId.GET_APPOINTMENT_AVAILABILITIES) {
            addPropertyChangeListener(APPOINTMENT_AVALIABILITIES_LOADING, listener);
        } else if (taskId == ServerTaskId.CREATE_APPOINTMENT) {
            addPropertyChangeListener(CREATE_APPOINTMENT_LOADING, listener);
        } else if (taskId == ServerTaskId.UPDATE_APPOINTMENT) {
            addPropertyChangeListener(UPDATE_APPOINTMENT_LOADING, listener);
        } else if (taskId == ServerTaskId.CANCEL_APPOINTMENT) {
            addPropertyChangeListener(CANCEL_APPOINTMENT_LOADING, listener);
        }
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(propertyName, listener);
    }

    /**
     * A listener must be removed with the same task id or property name it was added with, or it
     * keeps receiving events.
     */
    public void removePropertyChangeListener(ServerTaskId taskId, PropertyChangeListener listener) {
        if (taskId == ServerTaskId.GET_APPOINTMENTS) {
            removePropertyChangeListener(APPOINTMENTS_LOADING, listener);
        } else if (taskId == ServerTaskId.GET_APPOINTMENT_AVAILABILITIES) {
            removePropertyChangeListener(APPOINTMENT_AVALIABILITIES_LOADING, listener);
        } else if (taskId == ServerTaskId.CREATE_APPOINTMENT) {
            removePropertyChangeListener(CREATE_APPOINTMENT_LOADING, listener);
        } else if (taskId == ServerTaskId.UPDATE_APPOINTMENT) {
            removePropertyChangeListener(UPDATE_APPOINTMENT_LOADING, listener);
        } else if (taskId == ServerTaskId.CANCEL_APPOINTMENT) {
            removePropertyChangeListener(CANCEL_APPOINTMENT_LOADING, listener);
        }
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(propertyName, listener);
    }

    public boolean isAppointmentAvailabilitiesLoading() {
        return availabilitiesLoading;
    }

    public boolean isCancelAppointmentLoading() {
        return cancelLoading;
    }

    public boolean isCreateAppointmentLoading() {
        return createLoading;
    }

    public boolean isUpdateAppointmentLoading() {
        return updateLoading;
    }

    /**
     * Fires with the old and new values. PropertyChangeSupport skips events whose old and new
     * values are equal. With two overlapping availability requests, the second true call fires
     * nothing, and the first completion fires false while the second is still running.
     */
    public final void setAppointmentAvailabilitiesLoading(boolean isLoading) {
        boolean loading = availabilitiesLoading;
        availabilitiesLoading = isLoading;
        changeSupport.firePropertyChange(APPOINTMENT_AVALIABILITIES_LOADING, loading, availabilitiesLoading);
    }

    public final void setCancelAppointmentLoading(boolean isLoading) {
        boolean loading = cancelLoading;
        cancelLoading = isLoading;
        changeSupport.firePropertyChange(CANCEL_APPOINTMENT_LOADING, loading, cancelLoading);
    }

    public final void setCreateAppointmentLoading(boolean isLoading) {
        boolean loading = createLoading;
        createLoading = isLoading;
        changeSupport.firePropertyChange(CREATE_APPOINTMENT_LOADING, loading, createLoading);
    }

    public final void setUpdateAppointmentLoading(boolean isLoading) {
        boolean loading = updateLoading;
        updateLoading = isLoading;
        changeSupport.firePropertyChange(UPDATE_APPOINTMENT_LOADING, loading, updateLoading);
    }

    /**
     * Same old/new pattern as the setters above, for the appointments request. Called at the start
     * and end of getAppointments.
     */
    public void setGetAppointsmentQuerying(boolean isQuerying) {
        boolean loading = appointmentsLoading;
        appointmentsLoading = isQuerying;
        changeSupport.firePropertyChange(APPOINTMENTS_LOADING, loading, isQuerying);
    }

    /**
     * With updateId true the table is replaced by the list, a full refresh. With false the list is
     * merged, and entries with the same id are overwritten. A null list with updateId true leaves
     * the table empty. Exceptions are swallowed: a null appointmentId makes Hashtable.put throw,
     * and the entries put before it stay.
     */
    public void setAppointments(List<Appointment> appointments, boolean updateId) {
        lock.lock();
        try {
            if (updateId) {
                this.appointments.clear();
            }
            if (appointments != null) {
                for (Appointment appointment : appointments) {
                    this.appointments.put(appointment.appointmentId, appointment);
                }
            }
        } catch (Exception e) {
        } finally {
            lock.unlock();
        }
    }

    /**
     * Reads without the lock. Hashtable.isEmpty is synchronized on its own, so the result reflects
     * some complete put or clear.
     */
    public boolean hasAppointment() {
        return !appointments.isEmpty();
    }

    /**
     * Returns a copy of the first match, so callers cannot change the stored entry. Returns null
     * when nothing matches. Hashtable iteration order is unspecified, so if one advisor has
     * several appointments, which one is returned is not fixed.
     */
    public Appointment getAppointmentsByAdvisorId(String advisorId) {
        lock.lock();
        Appointment appointment = null;
        try {
            if (this.appointments.size() > 0) {
                for (Appointment candidate : this.appointments.values()) {
                    // A null advisorId on a stored appointment throws here. The catch below
                    // swallows it, and the method returns null unless a match was found earlier.
                    if (candidate.advisorId.equals(advisorId)) {
                        appointment = candidate.copy();
                        break;
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            lock.unlock();
        }
        return appointment;
    }

    /**
     * Picks appointment_url when useAppointmentUrl is true, otherwise serviceAppointmentUrl. A
     * null advisorInfo leaves the URL null, which routes to the native screen. The query map is
     * always passed, non-null, and holds source only when source is non-empty.
     */
    public void openAppointmentFlow(Context context, AdvisorInfo advisorInfo, boolean useAppointmentUrl, String source) {
        String appointmentUrl = null;
        if (advisorInfo != null) {
            if (useAppointmentUrl) {
                appointmentUrl = advisorInfo.appointment_url;
            } else {
                appointmentUrl = advisorInfo.serviceAppointmentUrl;
            }
        }

        Hashtable<String, String> qMap = new Hashtable<>();

        if (!TextUtils.isEmpty(source)) {
            qMap.put("source", source);
        }

        openAppointmentWithAppointmentUrl(context, appointmentUrl, qMap);
    }

    /**
     * Routes to an external page only when the URL is non-empty and UrlOpener.isSpecialUrl accepts
     * it. Otherwise it opens the native scheduling screen, which receives only the query map and
     * not the URL.
     */
    public void openAppointmentWithAppointmentUrl(Context context, String url, Hashtable<String, String> qMap) {
        if (!TextUtils.isEmpty(url) && UrlOpener.isSpecialUrl(url)) {
            // Existing query parameters in the URL are kept, and source is appended after them.
            Uri.Builder uriBuilder = UriUtils.parseUri(url).buildUpon();

            if (qMap != null && qMap.containsKey("source")) {
                uriBuilder.appendQueryParameter("source", qMap.get("source"));
            }

            Uri uri = uriBuilder.build();

            // Records the visit as an external website event under the advisor path before the
            // leave-app dialog opens.
            String path = AnalyticsTracker2.buildPath("advisor");
            AnalyticsTracker2.trackExternalWebsite(url, path, "advisor");

            UrlOpener.showLeaveAppDialog(context, uri.toString());
        } else {
            // Tablets get the dialog-styled activity, phones the full-screen one. Both receive the
            // same extras.
            Class<?> toClass = AppointmentSchedulingActivity.class;
            if (DeviceUtils.isTablet(context)) {
                toClass = AppointmentSchedulingActivityDialog.class;
            }

            Intent appointmentIntent = new Intent(context, toClass);
            appointmentIntent.putExtra("AppointmentSchedulingActivity.IS_SALES_ADVISOR", true);

            if (qMap != null) {
                // The Hashtable travels as a Serializable under NAVIGATION_URI_QUERY, so the
                // receiving screen reads it back with the same key.
                Bundle bundle = new Bundle();
                bundle.putSerializable("NAVIGATION_URI_QUERY", qMap);
                appointmentIntent.putExtras(bundle);
            }

            String className = context.getClass().getSimpleName();
            // Matches MainActivity by simple class name and then casts to BaseToolbarActivity, so
            // it works only if MainActivity extends that class. Only from there is the screen
            // started for a result, with request code NATIVE_APPOINTMENT.ordinal(). Other contexts
            // start it without a result.
            if (className.equals("MainActivity")) {
                ((BaseToolbarActivity) context).startActivityForResult(appointmentIntent, ActivityRequestCode.NATIVE_APPOINTMENT.ordinal());
            } else {
                context.startActivity(appointmentIntent);
            }
        }
    }

    /**
     * Fires no loading flag. The listener hears nothing if the response has no spData. The last
     * server change id is attached before sending, and the response header goes to
     * checkForServerChanges.
     */
    public void getAppointmentTypes(GetEligibleMeetingsListener listener) {
        WebRequest request = new WebRequest(ServerTaskId.GET_ELIGIBLE_MEETINGS.ordinal(), "api/appointment/getEligibleMeetings", EligibleMeetingEntity.class);
        AccountManager.getInstance(getContext()).appendLastServerChangeId(request);

        WebServiceTask serviceTask = new WebServiceTask(getContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object responseEntity) {
                EligibleMeetingEntity entity = (EligibleMeetingEntity) responseEntity;
                AccountManager.getInstance(getContext()).checkForServerChanges(entity.spHeader, false);

                EligibleMeetingEntity.SpData spData = entity.spData;
                if (spData != null) {
                    if (listener != null) {
                        listener.getEligibleMeetingsComplete(spData.appointmentTypes);
                    }
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessageFromHttpStatus, List<PCError> errors) {
                if (listener != null) {
                    listener.getEligibleMeetingsError(errorMessageFromHttpStatus);
                }
            }
        });
        serviceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Replaces the whole table with the returned list, then reports its first element, or null if
     * the list is empty. When spData is null, the listener is not called but the flag is still
     * reset.
     */
    public void getAppointments(OnAppointmentRequestListener listener) {
        setGetAppointsmentQuerying(true);
        WebRequest request = new WebRequest(ServerTaskId.GET_APPOINTMENTS.ordinal(), "api/appointment/getAppointments", AppointmentEntity.class);
        AccountManager.getInstance(getContext()).appendLastServerChangeId(request);

        WebServiceTask serviceTask = new WebServiceTask(getContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object responseEntity) {
                AppointmentEntity entity = (AppointmentEntity) responseEntity;
                AppointmentEntity.SpData spData = entity.spData;
                if (spData != null) {
                    setAppointments(spData.appointments, true);
                    if (listener != null) {
                        if (!spData.appointments.isEmpty()) {
                            listener.onAppointmentRequestComplete(spData.appointments.get(0));
                        } else {
                            listener.onAppointmentRequestComplete(null);
                        }
                    }
                }
                // Reset after the listener has run, so a listener that reads isX state sees the
                // request as still loading.
                setGetAppointsmentQuerying(false);
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessageFromHttpStatus, List<PCError> errors) {
                setGetAppointsmentQuerying(false);
                if (listener != null) {
                    listener.onAppointmentRequestError(errors, errorMessageFromHttpStatus);
                }
            }
        });
        serviceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Results go only to the listener, after AppointmentUtils.filterAvailable. The stored
     * appointments table is not changed.
     */
    public void getAvailabilities(
            String startDate,
            String endDate,
            String source,
            final int meetingDuration,
            String meetingType,
            boolean isReschedule,
            final GetAppointmentsListener listener
    ) {
        setAppointmentAvailabilitiesLoading(true);
        WebRequest request = new WebRequest(ServerTaskId.GET_APPOINTMENT_AVAILABILITIES.ordinal(), "api/appointment/getAvailabilities", AppointmentEntity.class);

        // Equal start and end strings, such as one day passed twice, are sent as a single
        // appointmentDate. Any other pair, including one null, is sent as startDate and endDate.
        if (startDate != null && endDate != null && startDate.equals(endDate)) {
            request.setParameter("appointmentDate", startDate);
        } else {
            request.setParameter("startDate", startDate);
            request.setParameter("endDate", endDate);
        }

        if (!TextUtils.isEmpty(meetingType)) {
            request.setParameter("type", meetingType);
        }

        if (isReschedule) {
            request.setParameter("isReschedule", "true");
        }

        // duration is sent in decimal, so 30 becomes "30". limit is fixed at 99 slots per
        // response.
        request.setParameter("duration", String.valueOf(meetingDuration));
        request.setParameter("limit", "99");
        request.setParameter("source", source);

        AccountManager.getInstance(getContext()).appendLastServerChangeId(request);

        WebServiceTask serviceTask = new WebServiceTask(getContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object responseEntity) {
                AppointmentEntity entity = (AppointmentEntity) responseEntity;
                AppointmentEntity.SpData spData = entity.spData;
                if (spData != null) {
                    if (listener != null) {
                        List<Appointment> appointments = AppointmentUtils.filterAvailable(spData.appointments);
                        listener.onGetAppointmentsComplete(appointments, meetingDuration);
                    }
                }
                setAppointmentAvailabilitiesLoading(false);
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessageFromHttpStatus, List<PCError> errors) {
                setAppointmentAvailabilitiesLoading(false);
                if (listener != null) {
                    listener.onGetAppointmentsError(errorMessageFromHttpStatus);
                }
            }
        });
        serviceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Sends the appointment's own appointmentId plus the user's contact fields. additionalInvitees
     * is always an empty string.
     */
    public void createAppointment(Appointment appointment, String source, final OnAppointmentRequestListener listener) {
        setCreateAppointmentLoading(true);
        WebRequest request = new WebRequest(ServerTaskId.CREATE_APPOINTMENT.ordinal(), "api/appointment/createAppointment", AppointmentEntity.class);
        request.setParameter("appointmentId", appointment.appointmentId);

        // TimeZone.getTimeZone returns GMT for an unknown id. findClosestTimeZone then maps the
        // zone, and only that zone's ID string is sent.
        request.setParameter("timezone", AppointmentUtils.findClosestTimeZone(TimeZone.getTimeZone(appointment.timezone)).getID());

        request.setParameter("phoneNumber", appointment.userPhoneNumber);
        request.setParameter("email", appointment.userEmail);
        request.setParameter("additionalInvitees", "");
        request.setParameter("firstName", appointment.firstName);
        request.setParameter("source", source);

        AccountManager.getInstance(getContext()).appendLastServerChangeId(request);

        WebServiceTask serviceTask = new WebServiceTask(getContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object responseEntity) {
                AppointmentEntity entity = (AppointmentEntity) responseEntity;

                AccountManager.getInstance(getContext()).checkForServerChanges(entity.spHeader, false);

                AppointmentEntity.SpData spData = entity.spData;
                if (spData != null) {
                    // Merges the result into the table without clearing it. An empty result list
                    // leaves the listener uncalled, with no error callback either.
                    setAppointments(spData.appointments, false);
                    if (listener != null) {
                        if (!spData.appointments.isEmpty()) {
                            listener.onAppointmentRequestComplete(spData.appointments.get(0));
                        }
                    }
                }
                setCreateAppointmentLoading(false);
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessageFromHttpStatus, List<PCError> errors) {
                setCreateAppointmentLoading(false);
                if (listener != null) {
                    listener.onAppointmentRequestError(errors, errorMessageFromHttpStatus);
                }
            }
        });
        serviceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * appointmentId is the booking being changed, and appointment.appointmentId is sent as
     * newAppointmentId. The other fields are built as in createAppointment.
     */
    public void updateAppointment(
            String appointmentId,
            Appointment appointment,
            String source,
            final OnAppointmentRequestListener listener
    ) {
        setUpdateAppointmentLoading(true);
        WebRequest request = new WebRequest(ServerTaskId.UPDATE_APPOINTMENT.ordinal(), "api/appointment/updateAppointment", AppointmentEntity.class);
        request.setParameter("appointmentId", appointmentId);

        request.setParameter("timezone", AppointmentUtils.findClosestTimeZone(TimeZone.getTimeZone(appointment.timezone)).getID());

        request.setParameter("phoneNumber", appointment.userPhoneNumber);
        request.setParameter("email", appointment.userEmail);
        request.setParameter("additionalInvitees", "");
        request.setParameter("firstName", appointment.firstName);
        request.setParameter("source", source);
        request.setParameter("newAppointmentId", appointment.appointmentId);

        AccountManager.getInstance(getContext()).appendLastServerChangeId(request);

        WebServiceTask serviceTask = new WebServiceTask(getContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object responseEntity) {
                AppointmentEntity entity = (AppointmentEntity) responseEntity;

                AccountManager.getInstance(getContext()).checkForServerChanges(entity.spHeader, false);

                AppointmentEntity.SpData spData = entity.spData;
                if (spData != null) {
                    // Merging adds the returned appointments under their ids but does not remove
                    // the entry stored under the old appointmentId.
                    setAppointments(spData.appointments, false);
                    if (listener != null) {
                        if (!spData.appointments.isEmpty()) {
                            listener.onAppointmentRequestComplete(spData.appointments.get(0));
                        }
                    }
                }
                setUpdateAppointmentLoading(false);
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessageFromHttpStatus, List<PCError> errors) {
                setUpdateAppointmentLoading(false);
                if (listener != null) {
                    listener.onAppointmentRequestError(errors, errorMessageFromHttpStatus);
                }
            }
        });
        serviceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * The flag is reset on both paths. The listener, however, hears success only when the
     * cancelled id is found in the table.
     */
    public void cancelAppointment(String appointmentId, String source, final OnAppointmentRequestListener listener) {
        setCancelAppointmentLoading(true);

        WebRequest request = new WebRequest(ServerTaskId.CANCEL_APPOINTMENT.ordinal(), "api/appointment/cancelAppointment", CancelAppointmentEntity.class);
        request.setParameter("appointmentId", appointmentId);
        request.setParameter("source", source);

        AccountManager.getInstance(getContext()).appendLastServerChangeId(request);

        WebServiceTask serviceTask = new WebServiceTask(getContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object responseEntity) {
                AccountManager.getInstance(getContext()).checkForServerChanges(((CancelAppointmentEntity) responseEntity).spHeader, false);

                CancelAppointmentEntity.SpData spData = ((CancelAppointmentEntity) responseEntity).spData;

                if (spData != null) {
                    // Uses the id from the response, not the argument, which this local shadows.
                    String appointmentId = spData.appointmentId;
                    // Check, copy and remove run under one lock, so no other locked access runs
                    // between them. The listener is called while the lock is held, before the
                    // entry is removed.
                    lock.lock();
                    try {
                        if (appointments.containsKey(appointmentId)) {
                            if (listener != null) {
                                Appointment appointment = appointments.get(appointmentId).copy();
                                listener.onAppointmentRequestComplete(appointment);
                            }
                            appointments.remove(appointmentId);
                        }
                    } catch (Exception e) {
                    } finally {
                        lock.unlock();
                    }
                }

                setCancelAppointmentLoading(false);
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessageFromHttpStatus, List<PCError> errors) {
                setCancelAppointmentLoading(false);
                if (listener != null) {
                    listener.onAppointmentRequestError(errors, errorMessageFromHttpStatus);
                }
            }
        });
        serviceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Fires no loading flag and attaches no server change id. When spData is null, the listener is
     * not called.
     */
    public void getAdvisorAvaliablities(String source, final GetAdvisorAvaliablities listener) {
        WebRequest webRequest = new WebRequest(
                ServerTaskId.GET_ADVISOR_AVAILABILITIES.ordinal(),
                "api/appointment/getAdvisorAvailabilities",
                GetAdvisorAvailabilitiesEntity.class
        );
        webRequest.setParameter("source", source);

        WebServiceTask webServiceTask = new WebServiceTask(getContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object responseEntity) {
                GetAdvisorAvailabilitiesEntity entity = (GetAdvisorAvailabilitiesEntity) responseEntity;
                if (entity.spData != null && listener != null) {
                    listener.getAdvisorAvaliablitiesRequestComplete(entity.spData.advisors);
                }
            }

            @Override
            public void onRemoteCallError(int i, String s, List<PCError> list) {
                // Reports a failure as an empty list, so callers see the same result as when no
                // advisors are returned.
                if (listener != null) {
                    listener.getAdvisorAvaliablitiesRequestComplete(new ArrayList<AdvisorInfo>());
                }
            }
        });
        webServiceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
    }
}
