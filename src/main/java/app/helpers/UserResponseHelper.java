/*
 * Sends the answers from a list of form fields to the server as one JSON parameter. The request
 * runs on AsyncTask's thread pool, and success or the error message is reported to an optional
 * listener.
 */
package app.helpers;

import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;
import com.bridezo.pcapandroid.core.net.ServerTaskId;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

import app.core.AppContext;

import java.util.List;

public class UserResponseHelper {

    public interface UserResponseListener {
        void onUserResponseSuccess();
        void onUserResponseError(String errorMessage);
    }

    public static void submitUserResponses(@NonNull List<FormField> formFields, @Nullable final UserResponseListener listener) {
        // An empty list reports success at once without any request, so callers get the same
        // callback either way.
        if (formFields.isEmpty()) {
            if (listener != null) {
                listener.onUserResponseSuccess();
            }
            return;
        }

        // The task id is the ordinal of ADD_USER_RESPONSE, so reordering that enum changes the id
        // given to the request.
        WebRequest request = new WebRequest(ServerTaskId.ADD_USER_RESPONSE.ordinal(), "api/userresponse/add", BaseWebEntity.class);
        request.setParameter("userResponse", FormValidator.toJson(formFields));

        // Each outcome calls the listener only when one was given. The error path passes on only
        // the message, not the code or the error list.
        WebServiceTask task = new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                if (listener != null) {
                    listener.onUserResponseSuccess();
                }
            }

            @Override
            public void onRemoteCallError(int code, String errorMessage, List<PCError> errors) {
                if (listener != null) {
                    listener.onUserResponseError(errorMessage);
                }
            }
        });
        // The thread-pool executor lets several submissions run in parallel rather than queue
        // behind other AsyncTasks.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    public static void submitResponses(@NonNull List<FormField> formFields, @Nullable final UserResponseListener listener) {
        submitUserResponses(formFields, listener);
    }
}
