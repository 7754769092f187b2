/*
 * Talks to three strategy endpoints for risk tolerance and turns each response into a
 * RiskToleranceInput for a listener. Run and save build a "whatIf" JSON parameter from the
 * answers. All three calls go through fetchRiskToleranceInput, which queues a WebServiceTask on
 * the thread pool and unwraps the entity's spData.whatIf. Save adds a step: when the returned
 * recommendation differs from the main person's stored tolerance, the person list is refreshed
 * before the caller's listener is told, so the rest of the app sees the new value.
 */
package com.bridezo.pcapandroid.ui.riskassessment;

import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.AppContext;

import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.person.RiskToleranceInput;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;
import com.bridezo.pcapandroid.core.net.ServerTaskId;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.net.entity.RiskToleranceInputEntity;

import java.util.HashMap;
import java.util.List;

import app.helpers.TextFormatter;

public class RiskAssessmentDataSource extends BaseRiskAssessmentDataSource {
    /**
     * Relative endpoint paths, paired in fetchRiskToleranceInput with a ServerTaskId whose ordinal
     * becomes the request id.
     */
    private final static String API_RUN_RISK_TOLERANCE_REC = "api/strategy/runRiskToleranceRec";
    private final static String API_SAVE_RISK_TOLERANCE_REC = "api/strategy/saveRiskToleranceRec";
    private final static String API_GET_RISK_TOLERANCE_INPUT = "api/strategy/getRiskToleranceInput";

    @Override
    public void runRiskToleranceRec(
            RiskToleranceInput.RiskToleranceInputListener listener,
            String investmentExperiance,
            String riskToleranceRange,
            String riskTolerancePortfolio
    ) {
        HashMap<String, String> map = new HashMap<>();
        // recommended is null here, so the JSON carries only the three answer fields.
        String whatIf = createWhatIfJson(investmentExperiance, riskToleranceRange, riskTolerancePortfolio, null);
        map.put("whatIf", whatIf);
        fetchRiskToleranceInput(listener, ServerTaskId.RUN_RISK_TOLERANCE_REC, API_RUN_RISK_TOLERANCE_REC, map);
    }

    @Override
    public void saveRiskToleranceRec(
            final RiskToleranceInput.RiskToleranceInputListener listener,
            String investmentExperiance,
            String riskToleranceRange,
            String riskTolerancePortfolio,
            String recommended
    ) {
        HashMap<String, String> map = new HashMap<>();
        String whatIf = createWhatIfJson(investmentExperiance, riskToleranceRange, riskTolerancePortfolio, recommended);
        map.put("whatIf", whatIf);
        // The caller's listener is wrapped so completion can wait for a person refresh; errors
        // pass straight through.
        fetchRiskToleranceInput(
                new RiskToleranceInput.RiskToleranceInputListener() {
                    @Override
                    public void onRequestComplete(final RiskToleranceInput riskToleranceInput) {
                        // Reload persons when the saved recommendation differs from the stored risk tolerance
                        if (TextFormatter.compareStrings(PersonManager.getInstance().getMainPerson().userRiskTolerance, riskToleranceInput.recommended) != 0) {
                            // Passing true asks the manager to fetch again rather than reuse
                            // cached persons; the caller learns of success only after that reload
                            // ends, and a reload failure is reported as the request's error.
                            PersonManager.getInstance().getPersons(true, new PersonManager.GetPersonsListener() {
                                @Override
                                public void onGetPersonsComplete() {
                                    if (listener != null) {
                                        listener.onRequestComplete(riskToleranceInput);
                                    }
                                }

                                @Override
                                public void onGetPersonsError(int errorCode, String description, List<PCError> errors) {
                                    if (listener != null) {
                                        listener.onRequestError(errorCode, description, errors);
                                    }
                                }
                            });
                        } else {
                            // Tolerance unchanged, so the result is delivered at once without a
                            // reload.
                            if (listener != null) {
                                listener.onRequestComplete(riskToleranceInput);
                            }
                        }
                    }

                    @Override
                    public void onRequestError(int errorCode, String description, List<PCError> errors) {
                        if (listener != null) {
                            listener.onRequestError(errorCode, description, errors);
                        }
                    }
                },
                ServerTaskId.SAVE_RISK_TOLERANCE_REC,
                API_SAVE_RISK_TOLERANCE_REC,
                map
        );
    }

    @Override
    public void getRiskToleranceInput(RiskToleranceInput.RiskToleranceInputListener listener) {
        // No parameters: a null map leaves the request's default parameter map in place.
        fetchRiskToleranceInput(listener, ServerTaskId.GET_RISK_TOLERANCE_INPUT, API_GET_RISK_TOLERANCE_INPUT, null);
    }

    /**
     * Builds the JSON by string formatting, with no escaping of values. For example,
     * ("A","B","C",null) gives
     * {"investmentExperience":"A","riskToleranceRange":"B","riskTolerancePortfolio":"C"}, and
     * recommended "D" appends ,"recommended":"D" before the closing brace. A null among the first
     * three arguments formats as the text null inside quotes.
     */
    private String createWhatIfJson(
            @Nullable String investmentExperiance,
            @Nullable String riskToleranceRange,
            @Nullable String riskTolerancePortfolio,
            @Nullable String recommended
    ) {
        String format = "{\"investmentExperience\":\"%s\",\"riskToleranceRange\":\"%s\",\"riskTolerancePortfolio\":\"%s\"%s}";
        String recommendedJson = recommended == null ? "" : String.format(",\"recommended\":\"%s\"", recommended);
        return String.format(format, investmentExperiance, riskToleranceRange, riskTolerancePortfolio, recommendedJson);
    }

    private void fetchRiskToleranceInput(
            final RiskToleranceInput.RiskToleranceInputListener listener,
            @NonNull ServerTaskId serverTaskId,
            @NonNull String apiURL,
            @Nullable HashMap<String, String> parameterMap
    ) {
        // The ordinal of the task id is the request's numeric id, and responses are parsed into
        // RiskToleranceInputEntity.
        WebRequest webRequest = new WebRequest(serverTaskId.ordinal(), apiURL, RiskToleranceInputEntity.class);
        if (parameterMap != null) {
            webRequest.parameterMap = parameterMap;
        }
        WebServiceTask task = new WebServiceTask(AppContext.getContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(final Object result) {
                // Results of any other type reach neither listener callback, so the caller gets
                // neither a completion nor an error.
                if (result instanceof RiskToleranceInputEntity) {
                    RiskToleranceInputEntity resultObject = (RiskToleranceInputEntity) result;
                    if (listener != null) {
                        // The listener receives the nested whatIf object, not the wrapping entity.
                        listener.onRequestComplete(resultObject.spData.whatIf);
                    }
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String description, List<PCError> errors) {
                if (listener != null) {
                    listener.onRequestError(errorCode, description, errors);
                }
            }
        });
        // The thread pool executor lets this request run alongside other AsyncTasks instead of
        // waiting in the serial queue.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
    }
}
