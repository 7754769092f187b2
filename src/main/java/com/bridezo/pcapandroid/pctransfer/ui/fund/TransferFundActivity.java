/*
 * Runs the transfer-funds flow. onCreate reads the launch extras into fields, and init then uses
 * those fields to pick one root fragment: a new transfer setup, the recurring transfers list, or
 * an edit of one recurring transfer. readArguments takes account ids, message texts, a preset
 * frequency and amount, a transfer-type filter and an instruction id from three places: a
 * navigation delegate, a deep-link query map with its path stack, and plain intent extras. The
 * open methods copy those fields into a Bundle, mostly through a serializable TransferInfo.
 * Account-transfer state monitoring is turned on in onCreate and off in onDestroy.
 */
package com.bridezo.pcapandroid.pctransfer.ui.fund;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.bridezo.pcapandroid.core.ui.PCEmpowerAccountNavigationDelegate;
import com.bridezo.pcapandroid.core.ui.PCEmpowerNavigationDelegate;
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;
import com.bridezo.pcapandroid.pctransfer.manager.TransferManager;
import com.bridezo.pcapandroid.pctransfer.model.TransferInfo;
import com.bridezo.pcapandroid.pctransfer.model.TransferInstruction;
import com.bridezo.pcapandroid.pctransfer.ui.recurringtransfer.RecurringTransfersFragment;

import java.util.ArrayList;
import java.util.Map;

import app.core.NumberFormatUtils;
import app.helpers.AppLauncher;
import app.helpers.DeepLinkRouter;
import app.helpers.TextFormatter;
import resources.TransferStrings;
import app.analytics2.AnalyticsTracker;

public class TransferFundActivity extends TimeoutToolbarActivity {

    /**
     * -1 means no source account. It changes only through the from query value or the from intent
     * extra, and it is passed unchanged to TransferInfo and the fragments.
     */
    private long mFromUserAccountId = -1;
    /**
     * The target can come from the navigation delegate, the to query value or the to extra. The
     * extra is read only while this is still -1, so an id from the delegate survives the
     * plain-extra path.
     */
    private long mToUserAccountId = -1;
    private String mScreenTitle = "";
    private String mMessageTitle = "";
    private String mMessageResource = "";
    private String mMessageSummary = "";
    private TransferInfo.TransferTypeFilter transferTypeFilter = TransferInfo.TransferTypeFilter.NONE;
    private String presetFrequency = null;
    private String presetAmount = null;
    /**
     * Set only when the last deep-link path component is recurring. Together with id, it decides
     * which fragment init opens.
     */
    private Boolean isRecurringTransfer = false;
    /**
     * Filled only from a non-empty id query value. Left empty, it sends a recurring launch to the
     * list instead of the edit screen.
     */
    private String id = "";
    public PCEmpowerNavigationDelegate transactionDelegate;
    public PCEmpowerAccountNavigationDelegate empowerNavigationDelegate;

    @Override
    public void finish() {
        // Records the flow exit with the launch source on every finish, whichever fragment is
        // showing.
        AnalyticsTracker.trackTransferFlowExit(source);
        super.finish();
    }

    public void init() {
        // Relies on readArguments having run. Example: a recurring route with id=abc opens the
        // edit screen, a recurring route without id opens the list, and anything else opens a new
        // transfer setup.
        if (isRecurringTransfer && !id.equals("")) {
            openEditRecurringTransferFragment();
        } else if (isRecurringTransfer) {
            openRecurringTransferFragment();
        } else {
            openTransferFundSetupFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
        // Keeps the soft keyboard hidden when the screen opens, even if a field in the first
        // fragment takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        createContentView();
        setBarBackgroundColor(false);

        // Must run before init, which only reads the fields this fills.
        readArguments();

        init();
        // Paired with the false call in onDestroy, so monitoring lasts only while this activity
        // exists.
        TransferManager.getInstance().startMonitorAccountTransferStates(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        TransferManager.getInstance().startMonitorAccountTransferStates(false);
    }

    public void openEditRecurringTransferFragment() {
        Bundle args = new Bundle();
        // The title wording depends on AppLauncher.isBrideZoBuild, then passes through
        // resolveStringRes.
        int screenTitleResId = AppLauncher.isBrideZoBuild() ? TransferStrings.edit_recurring_transfer : TransferStrings.edit_recurring_request;
        screenTitleResId = TextFormatter.resolveStringRes(screenTitleResId);
        args.putString("screen_title", getString(screenTitleResId));
        // The edit screen reuses TransferFundSetupFragment, and these flags hide the recurring
        // button and show a cancel button.
        args.putBoolean("SHOW_RECURRING_TRANSFER_BUTTON", false);
        args.putBoolean("SHOW_CANCEL_BUTTON", true);
        args.putBoolean("IS_RECURRING_TRANSFER", true);
        args.putString("source", source);
        // The instruction mirrors the preset values so the setup screen starts from the existing
        // recurring transfer. The amount is parsed to a double here, while TransferInfo keeps the
        // raw string.
        TransferInstruction transferInstruction = new TransferInstruction();
        transferInstruction.id = id;
        transferInstruction.frequency = presetFrequency;
        transferInstruction.transferAmount = NumberFormatUtils.parseDouble(presetAmount);
        transferInstruction.sourceAccountId = mFromUserAccountId;
        transferInstruction.targetAccountId = mToUserAccountId;
        args.putSerializable(TransferInstruction.class.getSimpleName(), transferInstruction);

        TransferInfo transferInfo = new TransferInfo();
        transferInfo.transferTypeFilter = transferTypeFilter;
        transferInfo.presetFrequency = presetFrequency;
        transferInfo.presetAmount = presetAmount;
        // Set here explicitly; openTransferFundSetupFragment does not set this field.
        transferInfo.isRecurringTransfer = true;
        transferInfo.setSourceUserAccountId(mFromUserAccountId);
        transferInfo.setTargetUserAccountId(mToUserAccountId);
        args.putSerializable(TransferInfo.class.getSimpleName(), transferInfo);
        addRootFragment(new TransferFundSetupFragment(), args);
    }

    public void openRecurringTransferFragment() {
        Bundle args = new Bundle();
        args.putString("source", source);
        // Only the source account is forwarded; the list screen gets no target, amount or
        // frequency.
        args.putLong("from", mFromUserAccountId);
        addRootFragment(new RecurringTransfersFragment(), args);
    }

    public void openTransferFundSetupFragment() {
        Bundle args = new Bundle();
        args.putString("title", mMessageTitle);
        args.putString("resource", mMessageResource);
        args.putString("summary", mMessageSummary);
        args.putString("source", source);
        args.putString("screen_title", mScreenTitle);
        TransferInfo transferInfo = new TransferInfo();
        transferInfo.transferTypeFilter = transferTypeFilter;
        transferInfo.presetFrequency = presetFrequency;
        transferInfo.presetAmount = presetAmount;
        transferInfo.setSourceUserAccountId(mFromUserAccountId);
        transferInfo.setTargetUserAccountId(mToUserAccountId);
        args.putSerializable(TransferInfo.class.getSimpleName(), transferInfo);
        addRootFragment(new TransferFundSetupFragment(), args);
    }

    @Override
    public void readArguments() {
        Bundle args = getIntent().getExtras();
        if (args != null) {
            // The delegate is stored under PCEmpowerNavigationDelegate's simple name. The account
            // subtype is checked first so its user account id can preset the target; any other
            // delegate is kept only as transactionDelegate.
            if (args.getSerializable(PCEmpowerNavigationDelegate.class.getSimpleName()) != null && args.getSerializable(PCEmpowerNavigationDelegate.class.getSimpleName()) instanceof PCEmpowerAccountNavigationDelegate) {
                empowerNavigationDelegate = (PCEmpowerAccountNavigationDelegate) args.getSerializable(PCEmpowerNavigationDelegate.class.getSimpleName());
                if (empowerNavigationDelegate != null) {
                    Long userAccountId = empowerNavigationDelegate.userAccountId();
                    // Only a positive id counts; null or zero leaves the target at -1.
                    if (userAccountId != null && userAccountId > 0) {
                        mToUserAccountId = userAccountId;
                    }
                }
            } else if (args.getSerializable(PCEmpowerNavigationDelegate.class.getSimpleName()) != null) {
                transactionDelegate = (PCEmpowerNavigationDelegate) args.getSerializable(PCEmpowerNavigationDelegate.class.getSimpleName());
            }

            Map<String, String> uriQuery = (Map<String, String>) args.getSerializable("NAVIGATION_URI_QUERY");
            if (args.containsKey("NAVIGATION_REMAINING_PATH_COMPONENT_STACK")) {
                ArrayList<String> remainingPathComponentStack = args.getStringArrayList("NAVIGATION_REMAINING_PATH_COMPONENT_STACK");
                if (remainingPathComponentStack != null && !remainingPathComponentStack.isEmpty()) {
                    // The top of the stack is its last element. Only an exact recurring match
                    // switches to a recurring launch.
                    String route = remainingPathComponentStack.get(remainingPathComponentStack.size()-1);
                    if (route.equals("recurring")) {
                        isRecurringTransfer = true;
                    }
                }
            }
            // Any query map, even an empty one, skips the plain-extra branch below, so an empty
            // map leaves both ids at their earlier values.
            if (uriQuery != null) {
                if (!uriQuery.isEmpty()) {
                    if (uriQuery.containsKey("from")) {
                        String fromUserAccountIdStr = uriQuery.get("from");
                        if (!TextUtils.isEmpty(fromUserAccountIdStr)) {
                            // An empty value keeps -1. A non-numeric value such as from=abc makes
                            // Long.parseLong throw NumberFormatException.
                            mFromUserAccountId = Long.parseLong(fromUserAccountIdStr);
                        }
                    }
                    // readArguments assigns source only here, and only when the query map is
                    // non-empty.
                    source = DeepLinkRouter.getSourceFromBundle(args);
                    if (uriQuery.containsKey("to")) {
                        String toUserAccountIdStr = uriQuery.get("to");
                        if (!TextUtils.isEmpty(toUserAccountIdStr)) {
                            // Replaces any target set from the navigation delegate above.
                            mToUserAccountId = Long.parseLong(toUserAccountIdStr);
                        }
                    }
                    if (uriQuery.containsKey("screen_title")) {
                        mScreenTitle = uriQuery.get("screen_title");
                    }
                    if (uriQuery.containsKey("title")) {
                        mMessageTitle = uriQuery.get("title");
                    }
                    if (uriQuery.containsKey("resource")) {
                        mMessageResource = uriQuery.get("resource");
                    }
                    if (uriQuery.containsKey("summary")) {
                        mMessageSummary = uriQuery.get("summary");
                    }
                    if (uriQuery.containsKey("frequency")) {
                        presetFrequency = uriQuery.get("frequency");
                    }
                    if (uriQuery.containsKey("amount")) {
                        presetAmount = uriQuery.get("amount");
                    }
                    // Codes 1, 2 and 3 map to TO_PC, WITHIN_PC and FROM_PC. Any other code leaves
                    // the filter at NONE.
                    if (uriQuery.containsKey("transferType")) {

                        String transferTypeStr = uriQuery.get("transferType");
                        if (transferTypeStr.equals("1")) {
                            transferTypeFilter = TransferInfo.TransferTypeFilter.TO_PC;
                        } else if (transferTypeStr.equals("2")) {
                            transferTypeFilter = TransferInfo.TransferTypeFilter.WITHIN_PC;
                        } else if (transferTypeStr.equals("3")) {
                            transferTypeFilter = TransferInfo.TransferTypeFilter.FROM_PC;
                        }
                    }
                    if (uriQuery.containsKey("id")) {
                        String instructionId = uriQuery.get("id");
                        if (!TextUtils.isEmpty(instructionId)) {
                            id = instructionId;
                        }
                    }
                }

            } else {
                // Without a query map the ids come from long extras. from always overwrites the
                // field and defaults to -1, while to is read only if the delegate set no target.
                mFromUserAccountId = getIntent().getLongExtra("from", -1);
                if (mToUserAccountId == -1) {
                    mToUserAccountId = getIntent().getLongExtra("to", -1);
                }
            }

        }
    }
}
