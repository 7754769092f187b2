/*
 * Builds a screen for marking an account closed, laid out in code: an account header when the
 * account is found, a description, a date picker limited to the span from the start of the
 * account's creation day to now, and a button. The button opens a confirmation dialog; confirming
 * calls AccountManager.closeAccount with closeAccountDate while showing a progress bar and
 * disabling the button. On success the host activity finishes; on error the button is re-enabled
 * and the error text is shown. closeAccountDate starts as the current time and follows the picker
 * through onDateSelectorInputChanged.
 */
package com.bridezo.pcapandroid.core.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.core.ui.widget.DateSelectorInputListItem;
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.helpers.ButtonUtils;
import app.helpers.DateUtils2;
import app.helpers.Dimens;
import app.helpers.DialogHelper;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;
import app.resources.ResourceIds;

public class CloseAccountFragment extends BaseFragment implements DateSelectorInputListItem.OnDateSelectorInputListItemListener, View.OnClickListener {

    /**
     * A non-null value is kept in onCreateView; otherwise it is read from the "ua" argument
     * string.
     */
    protected String accountId;
    protected AccountInfoHeaderView header;
    protected FormField formField;
    protected Button closeAccountButton;
    protected PCProgressBar loadingView;
    protected LinearLayout containerView;
    /**
     * The date sent to closeAccount and shown in the confirmation message; set in onCreateView and
     * replaced on each picker change.
     */
    protected Date closeAccountDate;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.setTitle(TextFormatter.getString(ResourceIds.mark_as_closed));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Activity activity = getActivity();
        activity.getResources();
        Dimens.Companion dimens = Dimens.Companion;
        int unit = dimens.getBaseUnit(activity);
        int doubleUnit = dimens.getDoubleUnit(activity);

        ScrollView scrollView = new ScrollView(activity);
        scrollView.setId(ViewHelper.generateId());
        scrollView.setBackgroundColor(ThemeColors.getSubtleTint());
        RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        scrollView.setLayoutParams(scrollViewParams);

        containerView = new LinearLayout(activity);
        containerView.setId(ViewHelper.generateId());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        containerView.setLayoutParams(layoutParams);
        containerView.setOrientation(LinearLayout.VERTICAL);
        containerView.setGravity(Gravity.CENTER_HORIZONTAL);
        containerView.setBackgroundColor(ThemeColors.getSubtleTint());

        int id;
        if (accountId == null) {
            // Assumes arguments were supplied; a missing "ua" string leaves accountId null before
            // the account lookup.
            accountId = getArguments().getString("ua");
        }
        Account account = AccountManager.getInstance(activity.getApplicationContext()).getAccountWithAccountId(accountId);
        // Stays null when no account is found, so the picker then gets no lower bound and no
        // header is added.
        Date minimumDate = null;
        if (account != null) {
            // Truncating to the start of the creation day lets the user pick the creation day
            // itself.
            minimumDate = DateUtils2.startOfDay(account.getCreatedDate());
            header = new AccountInfoHeaderView(activity);
            header.setPadding(doubleUnit, doubleUnit, doubleUnit, unit);
            LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            containerView.addView(header, headerParams);
            header.setAccount(account, true, true);
            id = ViewHelper.generateId();
            ViewHelper.addColoredDivider(containerView, id);
        }

        DefaultTextView labelTextView = new DefaultTextView(activity);
        labelTextView.setPadding(doubleUnit, unit, doubleUnit, unit);
        labelTextView.setBackgroundColor(ThemeColors.getSubtleTint());
        labelTextView.setListLabelTextSize();
        labelTextView.setText(TextFormatter.getString(ResourceIds.mark_as_closed_description));
        containerView.addView(labelTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        formField = new FormField();
        formField.isRequired = true;
        formField.label = TextFormatter.getString(ResourceIds.account_was_closed_on);

        FormFieldPart part = new FormFieldPart();
        part.id = "";
        part.type = "OPTIONS";
        // The displayed initial value is today's date in the same pattern, matching the
        // closeAccountDate set just below.
        part.value = DateUtils2.formatNow("M/d/yyyy", false);

        formField.parts = new ArrayList<>();
        formField.parts.add(part);

        DateSelectorInputListItem dateItem = new DateSelectorInputListItem(activity, formField, "", true);
        dateItem.setPadding(unit, unit, unit, unit);
        // One Date serves as both the initial selection and the picker's upper bound, so a close
        // date later than screen creation cannot be chosen.
        closeAccountDate = new Date();
        dateItem.setMaximumDate(closeAccountDate);
        dateItem.setMinimumDate(minimumDate);
        dateItem.setListener(this);
        containerView.addView(dateItem, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        closeAccountButton = ButtonUtils.createStyledTextButton(activity, TextFormatter.resolveStringRes(ResourceIds.mark_as_closed), ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT, true);
        closeAccountButton.setOnClickListener(this);
        ButtonUtils.applyDefaultMargins(closeAccountButton, true, true);
        containerView.addView(closeAccountButton);

        scrollView.addView(containerView);
        // The scroll view and the progress bar both go into rootView; the bar's RelativeLayout
        // params centre it over the content.
        rootView.addView(scrollView);

        loadingView = new PCProgressBar(activity);
        // Created stopped and hidden. Visibility changes only through updateLoadingView.
        loadingView.animate(false);
        RelativeLayout.LayoutParams pbParams = new RelativeLayout.LayoutParams(150, 150);
        pbParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootView.addView(loadingView, pbParams);

        return rootView;
    }

    /**
     * Starts or stops the animation and shows or removes the bar together; null-checked because
     * the bar exists only after onCreateView.
     */
    private void updateLoadingView(boolean progressState) {
        if (loadingView != null) {
            loadingView.animate(progressState);
            loadingView.setVisibility(progressState ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        displayMarkClosedPrompt(view.getContext());
    }

    private void closeAccount() {
        // Disabling the button while the request runs prevents sending a second close request.
        updateLoadingView(true);
        closeAccountButton.setEnabled(false);
        AccountManager manager = AccountManager.getInstance(getActivity().getApplicationContext());
        manager.closeAccount(accountId, closeAccountDate, null, new AccountManager.QueryUserAccountsListener() {
            @Override
            public void onQueryUserAccountsComplete(List<Account> result) {
                // If the fragment is no longer active, nothing is touched, including the progress
                // bar, since the views or activity may be gone.
                if (!isActive) return;
                updateLoadingView(false);
                closeAccountButton.setEnabled(true);
                getActivity().finish();
            }

            @Override
            public void onQueryUserAccountsError(String errorDesc) {
                // The bar is hidden even when inactive; the button and dialog are only used while
                // the fragment is active.
                updateLoadingView(false);
                if (isActive) {
                    closeAccountButton.setEnabled(true);
                    DialogHelper.showSignOutDialog(getActivity(), errorDesc, false);
                }
            }
        });
    }

    private void displayMarkClosedPrompt(final Context context) {
        // With no date there is nothing to confirm, so an error dialog is shown instead of the
        // prompt.
        if (closeAccountDate == null) {
            DialogHelper.showSignOutDialogRes(context, TextFormatter.resolveStringRes(ResourceIds.no_closed_date_error_message), false);
        } else {
            // The chosen date is inserted into the confirmation message so the user sees what will
            // be sent before closeAccount runs.
            String dateString = DateUtils2.formatLocalDate(closeAccountDate);
            new AlertDialog.Builder(context)
                    .setMessage(TextFormatter.getFormattedString(ResourceIds.mark_as_closed_verification, dateString))
                    .setPositiveButton(TextFormatter.resolveStringRes(ResourceIds.mark_as_closed), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            closeAccount();
                        }
                    })
                    .setNegativeButton(TextFormatter.resolveStringRes(ResourceIds.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        }
    }

    @Override
    public void onDateSelectorInputChanged(DateSelectorInputListItem listItem, Calendar date) {
        // Reads the date from the list item's calendar rather than the date argument.
        closeAccountDate = listItem.getSelectedCalendar().getTime();
    }
}
