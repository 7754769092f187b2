/*
 * Calls the three strategy risk tolerance endpoints. Each public method picks a ServerTaskId and
 * an API path. The run and save methods also build a whatIf JSON parameter from the user's
 * answers. fetchRiskToleranceInput sends the request on the shared thread pool and passes the
 * parsed whatIf data, or the error, to the listener. Saving adds one step: when the returned
 * recommendation differs from the main person's stored tolerance, the persons are fetched again
 * with getPersons(true, ...) before the caller hears of success.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui.riskassessment;

import android.os.AsyncTask;

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.person.RiskToleranceInput;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;
import com.bridezo.pcapandroid.core.net.ServerTaskId;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.pwpersonalstrategy.net.entity.RiskToleranceInputEntity;

import java.util.HashMap;
import java.util.List;

import app.core.AppContext;

import app.helpers.TextFormatter;

public class RiskAssessmentDataSource extends BaseRiskAssessmentDataSource {

    /**
     * Relative API paths. Each public method below pairs one of them with its ServerTaskId.
     */
    private static final String API_GET_RISK_TOLERANCE_INPUT = "api/strategy/getRiskToleranceInput";

    private static final String API_RUN_RISK_TOLERANCE_REC = "api/strategy/runRiskToleranceRec";

    private static final String API_SAVE_RISK_TOLERANCE_REC = "api/strategy/saveRiskToleranceRec";

    // The "recommended" entry is only added when a recommendation is given.
    private String createWhatIfJson(String experienceLevel,
                                    String timeframe,
                                    String needToSpend,
                                    @Nullable String userRecommended) {
        // Example: ("A", "B", "C", null) gives
        // {"investmentExperience":"A","riskToleranceRange":"B","riskTolerancePortfolio":"C"}. With
        // "D" as the last argument, ,"recommended":"D" is inserted before the closing brace. The
        // values are placed into the text exactly as they are passed.
        return String.format("{\"investmentExperience\":\"%s\","+
                                    "\"riskToleranceRange\":\"%s\","+
                                    "\"riskTolerancePortfolio\":\"%s\"%s}",
                experienceLevel,
                timeframe,
                needToSpend,
                userRecommended == null ? "" : String.format(",\"recommended\":\"%s\"", userRecommended));
    }

    private void fetchRiskToleranceInput(final RiskToleranceInput.RiskToleranceInputListener listener,
                                         final ServerTaskId serverTaskId,
                                         final String apiCall,
                                         final HashMap<String, String> parameterMap) {
        // The request id is the ordinal of the task id, and the response is parsed into a
        // RiskToleranceInputEntity.
        WebRequest wr = new WebRequest(serverTaskId.ordinal(), apiCall, RiskToleranceInputEntity.class);
        // A null map, as getRiskToleranceInput passes, leaves whatever parameterMap the new
        // WebRequest already has.
        if (parameterMap != null) {
            wr.parameterMap = parameterMap;
        }
        // The task runs on the thread-pool executor rather than AsyncTask's default serial
        // executor, so it does not wait behind other AsyncTasks.
        new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object response) {
                // A response of any other type is dropped without calling the listener, so the
                // caller gets neither a completion nor an error.
                if (response instanceof RiskToleranceInputEntity) {
                    RiskToleranceInputEntity riskToleranceInputEntity = (RiskToleranceInputEntity) response;
                    if (listener != null) {
                        // Only the nested whatIf object reaches the listener. The rest of the
                        // entity is not passed on.
                        listener.onRequestComplete(riskToleranceInputEntity.spData.whatIf);
                    }
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> errorList) {
                // The listener may be null. In that case the error is simply dropped.
                if (listener != null) {
                    listener.onRequestError(errorCode, errorMessage, errorList);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, wr);
    }

    @Override
    public void runRiskToleranceRec(RiskToleranceInput.RiskToleranceInputListener listener,
                                    String experienceLevel,
                                    String timeframe,
                                    String needToSpend) {
        HashMap<String, String> paramMap = new HashMap<>();
        // Passing null means no recommended field is sent, because this call only computes a
        // recommendation.
        paramMap.put("whatIf", createWhatIfJson(experienceLevel, timeframe, needToSpend, null));
        fetchRiskToleranceInput(listener,
                ServerTaskId.RUN_RISK_TOLERANCE_REC,
                API_RUN_RISK_TOLERANCE_REC,
                paramMap);
    }

    @Override
    public void saveRiskToleranceRec(final RiskToleranceInput.RiskToleranceInputListener listener,
                                     String experienceLevel,
                                     String timeframe,
                                     String needToSpend,
                                     String userRecommended) {
        HashMap<String, String> paramMap = new HashMap<>();
        // The user's chosen tolerance goes into the JSON as recommended.
        paramMap.put("whatIf", createWhatIfJson(experienceLevel, timeframe, needToSpend, userRecommended));
        // Wraps the caller's listener so that a success can trigger a reload of the persons first.
        // Errors from the save request pass straight through.
        fetchRiskToleranceInput(new RiskToleranceInput.RiskToleranceInputListener() {
                                    @Override
                                    public void onRequestComplete(final RiskToleranceInput riskToleranceInput) {
                                        // A non-zero comparison means the stored tolerance and the
                                        // returned recommended value differ. Example: if the
                                        // stored value is "X" and the returned value is "Y", the
                                        // persons are refetched. If both are "X", the result is
                                        // reported at once.
                                        if (TextFormatter.compareNullableFirst(PersonManager.getInstance().getMainPerson().userRiskTolerance, riskToleranceInput.recommended) != 0) {
                                            PersonManager.getInstance().getPersons(true, new PersonManager.GetPersonsListener() {
                                                @Override
                                                public void onGetPersonsComplete() {
                                                    if (listener != null) {
                                                        // The save result is forwarded only after the reload
                                                        // finishes.
                                                        listener.onRequestComplete(riskToleranceInput);
                                                    }
                                                }

                                                @Override
                                                public void onGetPersonsError(int errorCode, String errorMessage, List<PCError> errorList) {
                                                    if (listener != null) {
                                                        // A failed reload is reported as a failure of the
                                                        // whole save, even though the save request itself
                                                        // succeeded.
                                                        listener.onRequestError(errorCode, errorMessage, errorList);
                                                    }
                                                }
                                            });
                                        } else if (listener != null) {
                                            // The values match, so no reload is needed.
                                            listener.onRequestComplete(riskToleranceInput);
                                        }
                                    }

                                    @Override
                                    public void onRequestError(int errorCode,
                                                               String errorMessage,
                                                               List<PCError> errorList) {
                                        if (listener != null) {
                                            listener.onRequestError(errorCode, errorMessage, errorList);
                                        }
                                    }
                                },
                ServerTaskId.SAVE_RISK_TOLERANCE_REC,
                API_SAVE_RISK_TOLERANCE_REC,
                paramMap);
    }

    @Override
    public void getRiskToleranceInput(RiskToleranceInput.RiskToleranceInputListener listener) {
        // No parameters are passed, so this plain fetch sends no whatIf value.
        fetchRiskToleranceInput(listener,
                ServerTaskId.GET_RISK_TOLERANCE_INPUT,
                API_GET_RISK_TOLERANCE_INPUT,
                null);
    }
}
