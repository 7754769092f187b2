/*
 * Holds the state of the close-account screen: a loading flag, errors, close success, a
 * TransferInfo with source and target account ids, and view-loaded and checkbox flags that outlive
 * configuration changes because they live in a ViewModel. getReadiness checks readiness and, when
 * the check happens within business hours, goes straight on to closeAccount using the TransferInfo
 * ids, so those ids must be set on getTransferInfo() before getReadiness is called. Outcomes go to
 * separate streams: failures of the readiness request go to errorMessage wrapped in
 * SingleUseValue. Close failures and the out-of-hours notice go to closeError as plain strings,
 * and success goes to closeSuccess.
 */
package com.bridezo.pcapandroid.pwcash.ui.close;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.bridezo.pcapandroid.pctransfer.model.TransferInfo;
import com.bridezo.pcapandroid.pwcash.model.PCBCloseAccountReadiness;

import app.core.SingleUseValue;
import app.helpers.TextFormatter;
import app.pcb.forms.PcbCashManager;
import app.resource.drawable.StringResources;

public final class PCBCashCloseAccountSendInterestViewModel extends ViewModel {
    /**
     * Only stored here for the view; nothing in this class reads it.
     */
    private boolean viewDidLoad;
    private boolean isChecked;

    private final MutableLiveData<Boolean> _isLoading = new MutableLiveData<>();
    public final LiveData<Boolean> getIsLoading() {
        return _isLoading;
    }
    public final void setLoading(boolean loading) {
        // postValue can be called from any thread; if several values are posted before the main
        // thread runs, observers receive only the last one.
        _isLoading.postValue(loading);
    }

    private final MutableLiveData<SingleUseValue<String>> _errorMessage = new MutableLiveData<>();
    public final LiveData<SingleUseValue<String>> getErrorMessage() {
        return errorMessage;
    }
    /**
     * A read-only view of _errorMessage, so observers cannot post errors themselves.
     */
    private final LiveData<SingleUseValue<String>> errorMessage = _errorMessage;

    private final MutableLiveData<Boolean> _closeSuccess = new MutableLiveData<>();
    public final LiveData<Boolean> getCloseSuccess() {
        return _closeSuccess;
    }

    /**
     * Holds a plain string, so an observer that subscribes again is given the last error again.
     */
    private final MutableLiveData<String> _closeError = new MutableLiveData<>();
    public final LiveData<String> getCloseError() {
        return _closeError;
    }

    /**
     * Created once and changed by callers; getReadiness later reads its source and target ids for
     * the close call.
     */
    private final TransferInfo transferInfo = new TransferInfo();
    public final TransferInfo getTransferInfo() {
        return transferInfo;
    }

    public final boolean getViewDidLoad() {
        return viewDidLoad;
    }
    public final void setViewDidLoad(boolean didLoad) {
        viewDidLoad = didLoad;
    }

    public final boolean isChecked() {
        return isChecked;
    }
    public final void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Makes the close cash account API call
     */
    public final void closeAccount(long sourceUserAccountId, long targetUserAccountId) {
        // Start the loading view
        _isLoading.postValue(true);

        PcbCashManager manager = PcbCashManager.getInstance();

        // Start the close cash account API call
        manager.closeCashAccount(sourceUserAccountId, targetUserAccountId, new PcbCashManager.CloseCashAccountListener() {
            // The error text from the API is ignored; a fixed close-account error message is
            // posted instead.
            @Override
            public void onGetPCBCloseCashAccountError(String error) {
                // Hide the loading view
                _isLoading.postValue(false);

                // Post the error message
                _closeError.postValue(TextFormatter.getString(StringResources.close_account_api_error));
            }

            // On success the loader is hidden before closeSuccess becomes true.
            @Override
            public void onGetPCBCloseCashAccountSuccess() {
                // Hide the loading view
                _isLoading.postValue(false);

                // Post the success message
                _closeSuccess.postValue(true);
            }
        });
    }

    /**
     * Makes the close cash account readiness check
     */
    public final void getReadiness(long userAccountId) {
        // Start the loading view
        _isLoading.postValue(true);

        // The readiness check is the entry point; closeAccount is reached from here only when the
        // result allows it.
        final PcbCashManager manager = PcbCashManager.getInstance();

        // Start the readiness check
        manager.getCloseAccountReadiness(userAccountId, new PcbCashManager.CloseAccountReadinessListener() {
            @Override
            public void onGetCloseAccountReadinessSuccess(PCBCloseAccountReadiness accountReadiness) {
                // A null readiness is treated like a network failure: the loader is hidden and the
                // generic request-error message is posted on errorMessage.
                if (accountReadiness == null) {
                    _isLoading.postValue(false);
                    _errorMessage.postValue(new SingleUseValue<>(TextFormatter.getString(StringResources.dialog_message_network_request_error)));
                    return;
                }
                // Hide the loading view
                _isLoading.postValue(false);

                // Within business hours the flow moves on to closing, so the loading flag goes
                // false here and then true again inside closeAccount.
                if (!accountReadiness.isOutsideBusinessHours) {
                    // Both ids come from transferInfo, which the caller must have filled before
                    // calling getReadiness.
                    closeAccount(getTransferInfo().getSourceUserAccountId(), getTransferInfo().getTargetUserAccountId());
                }
                else {
                    // Post the error message
                    _closeError.postValue(TextFormatter.getString(StringResources.close_account_viable_times_disclosure));
                }
            }

            @Override
            public void onGetCloseAccountReadinessError(String error) {
                // Hide the loading view
                _isLoading.postValue(false);

                // Get the error message
                String message = error;

                // A null error from the API falls back to the generic network error message.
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
