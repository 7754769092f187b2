/*
 * Shows one account's details as a fixed list of read-only rows and opens follow-up fragments from
 * the tappable rows. onCreate builds the adapter from a clone of the locally cached Account and
 * requests the AccountInfo; the success callback stores it and refreshes the list, which then
 * prefers its routing and account numbers over the cached account's. Row positions come from
 * chained methods, so a hidden row shifts every later one up. Ownership fragments report back
 * through the enrollment listener, which re-queries the info and calls goBack.
 */
package com.bridezo.pcapandroid.pwcash.ui.account;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.AccountInfo;
import com.bridezo.pcapandroid.core.model.AccountOwner;
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;
import com.bridezo.pcapandroid.core.ui.PCEmpowerNavigationDelegate;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultListView;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.core.ui.widget.InfoListItemView;
import com.bridezo.pcapandroid.core.ui.widget.ListItemView;
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar;
import com.bridezo.pcapandroid.pwcash.model.PCBEnrollment;
import com.bridezo.pcapandroid.pwcash.ui.close.PCBCashCloseAccountCheckFragment;
import com.bridezo.pcapandroid.pwcash.ui.enrollment.PCBAdditionalAccountFragment;

import java.util.HashMap;

import app.analytics2.EventTracker;
import app.analytics2.LocaleResources;
import app.core.AppContext;
import app.core.DrawableHelper;
import app.helpers.DialogHelper;
import app.helpers.ResourceIds;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;
import app.pcb.forms.PcbCashManager;
import app.resource.drawable.StringResources;
import app.resources2.DrawableIds;

import links.LinkTextProvider;

public class PCBAccountSummaryFragment extends BaseFragment implements PcbCashManager.EnrollmentListener {
    /**
     * Created in onCreate, before onCreateView attaches it to the list.
     */
    protected PCBAccountSummaryListAdapter listAdapter;
    /**
     * Set by readArguments, and -1 when the argument is missing; only positive values are
     * forwarded to the ownership fragments.
     */
    protected long userAccountId;
    /**
     * Null until onCreateView runs, which is why every use checks it first.
     */
    protected PCProgressBar loadingView;
    /**
     * Null until the account-info request succeeds; getView falls back to the cached account or
     * placeholder text while it is null.
     */
    protected AccountInfo accountInfo;

    /**
     * Pushes PCBOwnershipTypeFragment with both owners under the "PRIMARY" and "SECONDARY" keys.
     * Registering this fragment as the listener routes completion to onGetEnrollmentComplete.
     */
    private void displayJointOwnership(AccountOwner primaryAccountOwner, AccountOwner secondaryAccountOwner) {
        BaseToolbarActivity parent = (BaseToolbarActivity) getActivity();
        Bundle options = new Bundle();
        PCBOwnershipTypeFragment ownershipTypeFragment = new PCBOwnershipTypeFragment();
        // An id that is not positive, such as -1 from a missing argument, is left out of the
        // bundle.
        if (userAccountId > 0) {
            options.putLong("userAccountId", userAccountId);
        }
        options.putSerializable("PRIMARY", primaryAccountOwner);
        options.putSerializable("SECONDARY", secondaryAccountOwner);
        if (!TextUtils.isEmpty(mSource)) {
            options.putString("source", mSource);
        }
        ownershipTypeFragment.setOnRequestFinishListener(this);
        parent.addFragment(ownershipTypeFragment, options);
    }

    /**
     * Used when the account has no secondary owner; passes a PCBEnrollment whose person-role map
     * goes from person id strings to role names.
     */
    private void displayOwnershipType() {
        BaseToolbarActivity parent = (BaseToolbarActivity) getActivity();
        Bundle options = new Bundle();
        PCBAdditionalAccountFragment ownershipTypeFragment = new PCBAdditionalAccountFragment();
        if (userAccountId > 0) {
            options.putLong("userAccountId", userAccountId);
        }
        if (!TextUtils.isEmpty(mSource)) {
            options.putString("source", mSource);
        }
        PCBEnrollment enrollment = new PCBEnrollment();
        enrollment.userAccountId = userAccountId;
        HashMap<String, String> personRoles = new HashMap<>();
        // Reached only from the ownership row's click listener, which is attached only after
        // accountInfo has loaded.
        personRoles.put(Long.toString(accountInfo.getOwner("PRIMARY").personId), "PRIMARY");
        AccountOwner secondaryOwner = accountInfo.getOwner("SECONDARY");
        // A secondary owner is added only with a positive person id, so an owner with id 0 leaves
        // the map with one entry.
        if (secondaryOwner != null && secondaryOwner.personId > 0) {
            personRoles.put(Long.toString(secondaryOwner.personId), "SECONDARY");
        }
        enrollment.setPersonRoles(personRoles);
        options.putSerializable(PCBEnrollment.class.getSimpleName(), enrollment);
        ownershipTypeFragment.setOnRequestFinishListener(this);
        parent.addFragment(ownershipTypeFragment, options);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.getInstance().trackPage(LocaleResources.getResourceKey(StringResources.account_information));
        // Normally a no-op, because the spinner is created later in onCreateView, which starts it
        // itself while accountInfo is null.
        if (loadingView != null) {
            loadingView.animate(true);
        }
        Account account = AccountManager.getInstance(AppContext.getAppContext()).getAccountWithUserAccountId(userAccountId);
        // A null account is allowed; the adapter then shows placeholder text or waits for
        // accountInfo.
        listAdapter = new PCBAccountSummaryListAdapter(account);
        // The result arrives through the listener in queryAccountInfo, which also stops the
        // spinner.
        queryAccountInfo();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setTitle(TextFormatter.resolveStringRes(StringResources.account_information));
        Context context = AppContext.getAppContext();
        FrameLayout content = new FrameLayout(context);
        content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        DefaultListView accountSummaryListView = new DefaultListView(context);
        accountSummaryListView.setId(android.R.id.list);
        // List-level selection is turned off; taps are handled by click listeners set on the
        // individual row views in getView.
        accountSummaryListView.setEnabled(false);
        accountSummaryListView.setClickable(false);
        accountSummaryListView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        accountSummaryListView.setAdapter(listAdapter);
        content.addView(accountSummaryListView);
        loadingView = new PCProgressBar(context);
        loadingView.animate(false);
        // A fixed 150 by 150 pixel spinner centered over the list.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(150, 150);
        params.gravity = Gravity.CENTER;
        content.addView(loadingView, params);
        // The spinner runs only while no info has loaded, so a view recreated after a successful
        // request starts without it.
        if (accountInfo == null){
            loadingView.animate(true);
        }
        return content;
    }

    @Override
    public void onGetEnrollmentComplete(PCBEnrollment enrollment) {
        // Re-querying refreshes the owner and ownership rows after an ownership change, then
        // goBack is called.
        queryAccountInfo();
        goBack();
    }

    @Override
    public void onGetEnrollmentError(String errorMessage) {
    }

    /**
     * Maps positions to rows. Example: with joint accounts enabled and an open account, owner 0,
     * ownership type 1, APY 2, balance 3, routing 4, account number 5, documents 6, close 7, count
     * 8. For a closed account both optional rows return -1: APY 1 through documents 5, count 6.
     */
    public class PCBAccountSummaryListAdapter extends BaseAdapter {

        private Account userAccount;

        /**
         * Keeps a clone taken at construction; a null account leaves userAccount null, and every
         * row handles that case.
         */
        public PCBAccountSummaryListAdapter(Account account) {
            if (account != null) {
                userAccount = (Account) account.clone();
            }
        }

        private int accountOwnerPosition() {
            return 0;
        }

        private int accountOwnershipTypePosition() {
            // -1 hides the row when joint accounts are disabled or the account is closed.
            if (!PcbCashManager.getInstance().isJointAccountEnabled() || (userAccount != null && userAccount.isClosed())) {
                return -1;
            } else {
                return accountOwnerPosition() + 1;
            }
        }

        private int apyPosition() {
            // APY follows whichever earlier row exists: position 2 with the ownership row, 1
            // without it.
            int prevRowPosition = accountOwnershipTypePosition();
            if (prevRowPosition == -1) {
                prevRowPosition = accountOwnerPosition();
            }
            return prevRowPosition + 1;
        }

        private int availableBalancePosition() {
            return apyPosition() + 1;
        }

        private int routingNumberPosition() {
            return availableBalancePosition() + 1;
        }

        private int accountNumberPosition() {
            return routingNumberPosition() + 1;
        }

        private int documentsPosition() {
            return accountNumberPosition() + 1;
        }

        private int closeAccountPosition() {
            // A closed account has no close row, so documents becomes the last row.
            if (userAccount != null && userAccount.isClosed()) {
                return -1;
            } else {
                return documentsPosition() + 1;
            }
        }

        @Override
        public int getCount() {
            // The count is the last shown row's index plus one, for example 7 + 1 = 8 when the
            // close row is present.
            int lastRowPosition = closeAccountPosition();
            if (lastRowPosition == -1) {
                lastRowPosition = documentsPosition();
            }
            return lastRowPosition + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View listItemView;
            // Only rows of the expected type are reused, because every branch below casts to
            // InfoListItemView. A row is reused only for the position it was built for, so click
            // listeners, chevrons and info text from another row never carry over.
            if (convertView != null && convertView instanceof InfoListItemView
                    && Integer.valueOf(position).equals(convertView.getTag())) {
                listItemView = convertView;
            } else {
                listItemView = new InfoListItemView(getActivity());
                ((InfoListItemView) listItemView).setStyle(ListItemView.ListItemViewStyle.VALUE1);
                listItemView.setTag(position);
            }
            Context context = listItemView.getContext();

            // A value left null here hides the subtitle after setData below.
            String valueText = null;
            String titleText = null;
            // Hidden rows report -1, which never equals a real position, so their branches are
            // skipped.
            if (position == accountOwnerPosition()) {
                titleText = TextFormatter.getString(StringResources.form_account_owner);
                AccountOwner owner = null;
                if (accountInfo != null) {
                    owner = accountInfo.getOwner("PRIMARY");
                }
                // With no info or no primary owner the value stays null and the subtitle is
                // hidden.
                if (owner != null) {
                    valueText = owner.name.fullName();
                }
            } else if (position == accountOwnershipTypePosition()) {
                titleText = TextFormatter.getString(StringResources.form_question_ownership_type);
                ((InfoListItemView) listItemView).getAccessoryIndicator().setVisibility(View.VISIBLE);
                ((InfoListItemView) listItemView).setAccessoryIndicator(DrawableHelper.getTintedDrawable(
                        context, ResourceIds.identity(DrawableIds.ic_chevron_right), ThemeColors.getHeaderTint()));
                // The listener is attached only once accountInfo exists; notifyDataSetChanged on
                // success re-runs getView, which makes the row tappable.
                if (accountInfo != null) {
                    listItemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AccountOwner secondaryOwner = accountInfo.getOwner("SECONDARY");
                            // A missing secondary owner starts the add-owner flow; otherwise both
                            // owners go to the joint ownership screen.
                            if (secondaryOwner == null) {
                                displayOwnershipType();
                            } else {
                                displayJointOwnership(accountInfo.getOwner("PRIMARY"), secondaryOwner);
                            }
                        }
                    });
                }
            } else if (position == apyPosition()) {
                titleText = TextFormatter.getString(StringResources.apy);
                if (userAccount != null) {
                    valueText = userAccount.getFormattedAPY();
                } else {
                    valueText = TextFormatter.getString(StringResources.data_not_available);
                }
                ((InfoListItemView) listItemView).setInfoText(TextFormatter.getString(StringResources.apy_pcb_info));
            } else if (position == availableBalancePosition()) {
                titleText = TextFormatter.getString(StringResources.available_balance);
                if (userAccount != null) {
                    valueText = userAccount.getFormattedAvailableBalance(true, 2);
                } else {
                    valueText = TextFormatter.getString(StringResources.data_not_available);
                }
                ((InfoListItemView) listItemView).setInfoText(TextFormatter.getString(StringResources.available_balance_pcb_info));
            } else if (position == routingNumberPosition()) {
                titleText = TextFormatter.getString(StringResources.routing_number);
                // The fetched info takes precedence over the cached account, and the placeholder
                // is used only when neither exists.
                if (accountInfo != null) {
                    valueText = accountInfo.routingNumber;
                } else if (userAccount != null) {
                    valueText = userAccount.routingNumber;
                } else {
                    valueText = TextFormatter.getString(StringResources.data_not_available);
                }
            } else if (position == accountNumberPosition()) {
                titleText = TextFormatter.getString(StringResources.account_number);
                if (accountInfo != null) {
                    valueText = accountInfo.accountNumber;
                } else if (userAccount != null) {
                    valueText = userAccount.accountNumber;
                } else {
                    valueText = TextFormatter.getString(StringResources.data_not_available);
                }
                // Explain the account number when it is missing or not made of digits only
                if (TextUtils.isEmpty(valueText) || TextFormatter.digitsOnly(valueText).length() != valueText.length()) {
                    ((InfoListItemView) listItemView).setInfoText(TextFormatter.getFormattedString(StringResources.account_number_pcb_info, LinkTextProvider.getLinkText()));
                }
            } else if (position == documentsPosition()) {
                titleText = TextFormatter.getString(StringResources.legal_documents);
                ((InfoListItemView) listItemView).getAccessoryIndicator().setVisibility(View.VISIBLE);
                ((InfoListItemView) listItemView).setAccessoryIndicator(DrawableHelper.getTintedDrawable(
                        context, ResourceIds.identity(DrawableIds.ic_chevron_right), ThemeColors.getHeaderTint()));
                // The analytics key joins the legal documents and account information resource
                // keys with an underscore.
                listItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventTracker.getInstance().trackButtonSelect(LocaleResources.getResourceKey(StringResources.legal_documents) + "_"
                                + LocaleResources.getResourceKey(StringResources.account_information), null);
                        BaseToolbarActivity parent = (BaseToolbarActivity) getActivity();
                        // The legal documents fragment is added without arguments.
                        Bundle options = null;
                        PCBLegalDocumentsFragment legalDocumentsFragment = new PCBLegalDocumentsFragment();
                        parent.addFragment(legalDocumentsFragment, options);
                    }
                });
            } else if (position == closeAccountPosition()) {
                titleText = TextFormatter.getString(StringResources.close_account);
                ((InfoListItemView) listItemView).getAccessoryIndicator().setVisibility(View.VISIBLE);
                ((InfoListItemView) listItemView).setAccessoryIndicator(DrawableHelper.getTintedDrawable(
                        context, ResourceIds.identity(DrawableIds.ic_chevron_right), ThemeColors.getHeaderTint()));
                // The close flow receives userAccountId as is, even -1, plus the navigation
                // delegate only when it is non-null.
                listItemView.setOnClickListener(button -> {
                    EventTracker.getInstance().trackButtonSelect(LocaleResources.getResourceKey(StringResources.close_account) + "_"
                            + LocaleResources.getResourceKey(StringResources.account_information), null);
                    BaseToolbarActivity toolbarActivity = (BaseToolbarActivity) getActivity();
                    PCBCashCloseAccountCheckFragment intro = new PCBCashCloseAccountCheckFragment();

                    Bundle bundle = new Bundle();
                    bundle.putLong("userAccountId", userAccountId);
                    if (empowerNavigationDelegate != null) {
                        bundle.putSerializable(PCEmpowerNavigationDelegate.class.getSimpleName(), empowerNavigationDelegate);
                    }
                    toolbarActivity.addFragment(intro, bundle);
                });
            }
            ((InfoListItemView) listItemView).setData(titleText, valueText);
            // INVISIBLE keeps the subtitle's space in the layout, so rows without a value keep the
            // same height.
            if (valueText == null) {
                ((InfoListItemView) listItemView).getSubtitleLabel().setVisibility(View.INVISIBLE);
            }
            return listItemView;
        }
    }

    @Override
    public void readArguments(@NonNull Bundle args) {
        super.readArguments(args);
        // -1 marks a missing id, and the id-forwarding checks in this class treat it as absent.
        userAccountId = args.getLong("userAccountId", -1);
    }

    /**
     * Both callbacks stop the spinner. An error shows a dialog only while isActive is set; a
     * success stores the info and refreshes every row.
     */
    private void queryAccountInfo() {
        PcbCashManager.getInstance().getAccountInfo(userAccountId, mSource, new AccountInfo.OnAccountInfoRequestListener() {
            @Override
            public void onAccountInfoRequestError(String message) {
                if (loadingView != null) {
                    loadingView.animate(false);
                }
                if (isActive) {
                    DialogHelper.showOkDialog(getActivity(), message, null);
                }
            }

            @Override
            public void onAccountInfoRequestSuccess(AccountInfo accountInfo) {
                if (loadingView != null) {
                    loadingView.animate(false);
                }
                // The qualified name is needed because the callback parameter has the same name as
                // the field.
                PCBAccountSummaryFragment.this.accountInfo = accountInfo;
                listAdapter.notifyDataSetChanged();
            }
        });
    }
}
