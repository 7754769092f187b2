/*
 * Runs the close-account readiness check and publishes the result as one-shot values: the
 * readiness on accountReadiness, failures on errorMessage, and a loading flag around the request.
 * It makes no close call itself; observers decide what to do with the readiness. A null readiness
 * is sent through the error callback, so both kinds of failure share the generic-message fallback.
 */
package com.bridezo.pcapandroid.pwcash.ui.close.close;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.bridezo.pcapandroid.pwcash.model.PCBCloseAccountReadiness;

import app.core.SingleUseValue;
import app.helpers.TextFormatter;
import app.pcb.forms.PcbCashManager;
import app.resource.drawable.StringResources;

public final class PCBCashCloseAccountCheckViewModel extends ViewModel {
    private final MutableLiveData<Boolean> _isLoading = new MutableLiveData<>();
    public final LiveData<Boolean> getIsLoading() {
        return _isLoading;
    }

    private final MutableLiveData<SingleUseValue<String>> _errorMessage = new MutableLiveData<>();
    public final LiveData<SingleUseValue<String>> getErrorMessage() {
        return errorMessage;
    }
    /**
     * A read-only view of _errorMessage for observers; the field is assigned at construction, so
     * the getter never returns null.
     */
    private final LiveData<SingleUseValue<String>> errorMessage = _errorMessage;

    private final MutableLiveData<SingleUseValue<PCBCloseAccountReadiness>> _accountReadiness = new MutableLiveData<>();
    public final LiveData<SingleUseValue<PCBCloseAccountReadiness>> getAccountReadiness() {
        return accountReadiness;
    }
    /**
     * A read-only view of _accountReadiness, exposed the same way as errorMessage.
     */
    private final LiveData<SingleUseValue<PCBCloseAccountReadiness>> accountReadiness = _accountReadiness;

    /**
     * The id passed in is used as the account id for the readiness request.
     */
    public final void getReadiness(long linkedExternalAccountId) {
        // Start the loading view
        _isLoading.postValue(true);

        final PcbCashManager manager = PcbCashManager.getInstance();

        // Start the readiness check
        manager.getCloseAccountReadiness(linkedExternalAccountId, new PcbCashManager.CloseAccountReadinessListener() {
            @Override
            public void onGetCloseAccountReadinessSuccess(PCBCloseAccountReadiness accountReadiness) {
                if (accountReadiness == null) {
                    // Calling the error handler with null hides the loader and posts the generic
                    // network message, so no readiness value is published.
                    onGetCloseAccountReadinessError(null);
                    return;
                }
                // Hide the loading view
                _isLoading.postValue(false);

                // Post the readiness data
                final SingleUseValue<PCBCloseAccountReadiness> readinessValue = new SingleUseValue<>(accountReadiness);
                // Each readiness result is wrapped in its own SingleUseValue before it is posted.
                _accountReadiness.postValue(readinessValue);
            }

            @Override
            public void onGetCloseAccountReadinessError(String error) {
                // Hide the loading view
                _isLoading.postValue(false);

                // Get the error message
                String message = error;

                // A missing error text is replaced with the generic network error string before it
                // is posted.
                if (message == null) {
                    message = TextFormatter.getString(StringResources.dialog_message_network_request_error);
                }

                // Post the error message
                final SingleUseValue<String> errorValue = new SingleUseValue<>(message);
                _errorMessage.postValue(errorValue);
            }
        });
    }
}
