/*
 * Drives the last step of linking an account. It shows either a completion screen with add-more
 * and done buttons, or a retrieving message while it polls until the new account stops
 * aggregating. onActivityCreated reads the account and site from the arguments, picks a state,
 * starts either a delayed poll through getAccounts or a single refreshAccount call, and then
 * builds the layout. Both paths feed their results into handleRefreshedAccount, which routes to
 * the more-info screen, shows a dialog, finishes, or queues the accounts and polls again. Polling
 * runs on a single-thread scheduled executor that onPause and onRemove shut down and onResume
 * restarts while accounts are still queued; every AccountManager callback returns early when
 * isActive is false.
 */
package com.bridezo.pcapandroid.core.ui.addaccount;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.Site;
import com.bridezo.pcapandroid.core.ui.widget.PCAccountHeaderView;
import com.bridezo.pcapandroid.core.ui.widget.PCLoadingMessageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.resources.ResourceIds;

import app.analytics2.EventTracker;

import app.helpers.ButtonUtils;
import app.helpers.Dimens;
import app.helpers.DialogHelper;
import app.helpers.TextFormatter;

public class AddAccountProgressFragment extends AccountCredentialsFragment implements View.OnClickListener{

	/**
	 * Current step: MORE_INFO while polling or waiting on details, FINISH once the flow is done.
	 */
	AddAccountState state;
	private Button btnFinish;
	private Button btnAddMore;

	protected Site site;
	protected Account account;

	/**
	 * Queue of accounts still to poll; a non-empty queue is what makes onResume start polling
	 * again. It is cleared before each refill so it holds only the latest batch.
	 */
	protected ArrayList<Account> accountsToRefresh = new ArrayList<Account>(1);
	/**
	 * Reset to true on each onActivityCreated, and set to false once an account asks for a refresh
	 * prompt.
	 */
	protected boolean initiateRefresh =true;

	/**
	 * Single-thread executor, created lazily in getAccounts and created again whenever a pause has
	 * shut it down.
	 */
	private ScheduledExecutorService scheduledProductRefreshService = null;

	public enum AddAccountState {
        DEFAULT,
        MORE_INFO,
        FINISH
	};

	/*** Refreshing Accounts ***/
	private void getAccounts(){
        // With nothing queued the flow ends at once; otherwise the session is queried and the
        // accounts are fetched again after a fixed 5-second delay.
        if( accountsToRefresh != null && !accountsToRefresh.isEmpty()) {

            state = AddAccountState.MORE_INFO;
            AccountManager.getInstance(getActivity()).querySession();
            if (scheduledProductRefreshService == null || scheduledProductRefreshService.isShutdown()) {
                scheduledProductRefreshService = Executors.newScheduledThreadPool(1);
            }
            scheduledProductRefreshService.schedule(new Runnable() {
                @Override
                public void run() {
					// getActivity is called on the executor thread once the delay ends, not at the
					// time the task is scheduled.
					AccountManager.getInstance(getActivity()).getUpdatedAccounts(accountsToRefresh,
                            false, new AccountManager.QueryUserAccountsListener() {
                                @Override
                                public void onQueryUserAccountsComplete(final List<Account> accts) {
                                    if (!isActive) return;
                                    // The queue is emptied before handling so that
                                    // handleRefreshedAccount can refill it when another round is
                                    // needed.
                                    accountsToRefresh.clear();
                                    handleRefreshedAccount(accts);
                                }

                                @Override
                                public void onQueryUserAccountsError(String errorMessage) {
                                    if (!isActive) return;
                                    dislayErrorMessageAndExit(errorMessage);
                                }
                            });
                }
            }, 5, TimeUnit.SECONDS);
        } else {
            finished();
        }
   }

	/**
	 * Decides the next step from the first returned account only. If that account has finished
	 * aggregating: needing more info goes to the details screen, a refresh prompt shows a continue
	 * dialog, no error finishes the flow, and an error offers removal. If the list is empty or the
	 * first account is still aggregating, accounts are queued and polled again. Example: an empty
	 * list with a known account queues that one account again, while an empty list with no account
	 * finishes.
	 */
	private void handleRefreshedAccount( final List<Account> accts ) {
		boolean isEmpty = accts == null || accts.isEmpty();
		if (!isEmpty && !(accts.get(0)).aggregating()) {
			account = accts.get(0);
			if ( account.needsMoreInfo() ) {
				state = AddAccountState.MORE_INFO;
				goToAccountDetails();
			} else if (account.shouldInitiateRefresh()) {
                // Cleared both before the dialog and in its button handler, so the flag is false
                // whether or not the user taps continue.
                initiateRefresh = false;
                DialogHelper.showMessageWithButton(getActivity(), account.getErrorPopupMessage(),
                        TextFormatter.resolveStringRes(ResourceIds.btn_continue), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                initiateRefresh = false;
                                ((AddAccountActivity)getActivity()).onHasMoreInfo(account);
                            }
                        });
			} else if (!account.hasError()) {
				finished();
			} else {
                DialogHelper.showMessageWithButton(getActivity(), account.getErrorPopupMessage(),
                        TextFormatter.resolveStringRes(ResourceIds.btn_remove), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                removeAccount();
                            }
                        });
			}
		}  else {
			if (isEmpty) {
				if (account == null) {
					finished();
					return;
				} else {
					accountsToRefresh.clear();
					accountsToRefresh.add(account);
				}
			} else {
				// Still aggregating: all returned accounts, not just the first, become the next
				// poll batch.
				accountsToRefresh.clear();
				accountsToRefresh.addAll(accts);
			}
			getAccounts();
		}
	}



	/**** Layout ***/
	private void init(){
        // Runs after onActivityCreated has set site and account; the header uses the site when it
        // is present and the account otherwise.
        FragmentActivity ctx = getActivity();
        PCAccountHeaderView top = new PCAccountHeaderView(ctx);
		if (site != null) {
			top.setAccountInfo(site.name, site.logoPath, site.isManual, site.homeUrl);
		} else if (account != null) {
			top.setAccountInfo(account.firmName, account.logoPath, account.isManual, account.homeUrl);
		}
		fieldsView.addView(top, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));


		Resources r = getResources();

		// With no account, the finish message is shown with add-more and done buttons; otherwise
		// only an animated retrieving message is shown while polling runs. This branch reads
		// site.isManual, so it expects site to be set.
		if (account == null) {
			screenTitle = TextFormatter.getString(ResourceIds.title_addaccount_finish);
			getActivity().setTitle(screenTitle);

			String message = TextFormatter.getString( (site.isManual ? ResourceIds.addaccount_finish_manual : ResourceIds.addaccount_finish ));
			addTextToView(message, false);

			btnAddMore = ButtonUtils.createStyledButton(ctx, TextFormatter.resolveStringRes(ResourceIds.btn_addaccount_addmore), ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE, true);
			btnAddMore.setOnClickListener(this);
			ButtonUtils.applyDefaultMargins(btnAddMore, true, false);
			containerView.addView(btnAddMore);

			btnFinish = ButtonUtils.createStyledButton(ctx, TextFormatter.resolveStringRes(ResourceIds.btn_done), ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT, true);
			btnFinish.setOnClickListener(this);
			ButtonUtils.applyDefaultMargins(btnFinish, false, true);
			containerView.addView(btnFinish);

		} else {
			screenTitle = TextFormatter.getString( ResourceIds.title_addaccount_link);
			getActivity().setTitle(screenTitle);
			String loadingMsg = TextFormatter.getString(ResourceIds.addaccount_retrieving);
			addTextToView(loadingMsg, true);
		}

	}

	/**
	 * A single immediate refresh of the account by its id; the result goes through the same
	 * handler as polling, which may then start polling.
	 */
	private void refreshAccount(){
		if(account == null) finished();

        AccountManager.getInstance(getActivity()).refreshAccount(account.accountId, null,
                new AccountManager.QueryUserAccountsListener() {
                    @Override
                    public void onQueryUserAccountsComplete(List<Account> accts) {
                        if (!isActive) return;
                        handleRefreshedAccount(accts);
                    }

                    @Override
                    public void onQueryUserAccountsError(String errorMessage) {
                        if (!isActive) return;
                        dislayErrorMessageAndExit(errorMessage);
                    }
                });
	}

    /**
     * Each call appends another message view to fieldsView, with side margins equal to the
     * spacing; an empty or null message is still added but hidden with GONE.
     */
    public void addTextToView(String message, boolean animated) {
        Context ctx = requireContext();
        int padding = Dimens.Companion.getSpacing(ctx);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = padding;
        params.rightMargin = padding;
        PCLoadingMessageView tv_message = new PCLoadingMessageView(ctx);
        tv_message.setMessage(message);
        tv_message.animate(animated);
        tv_message.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);

        fieldsView.addView(tv_message, params);
    }

	public void finished(){
        // -1 is sent when there is no account, so the activity always receives a numeric id.
        Long id = account == null ? -1 : account.userAccountId;
        ((AddAccountActivity) getActivity()).finish(id);
    }

	public void goToAccountDetails(){
		((AddAccountActivity) getActivity()).onHasMoreInfo(account);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);

		// The arguments must be set, and the keys "ua" and "args.SITE" must match the ones used
		// when they were built.
		Account $account = (Account) getArguments().getSerializable("ua");
		Site $site = (Site) getArguments().getSerializable("args.SITE");

		// Fields are reset first so that nothing from an earlier call survives when an argument is
		// missing.
		account = null;
		site = null;
		initiateRefresh = true;

		if( $site != null ){

			site = $site;
			if($account != null) {
				account = $account;
				accountsToRefresh.clear(); // make sure it is empty
				accountsToRefresh.add(account);
			}
			// Only sites that hold for special MFA start polling here. Other sites go straight to
			// FINISH, and any queued account is polled later by onResume, which finds accounts
			// queued and no executor yet.
			if(site.shouldHoldForSpecialMFA()){
				state = AddAccountState.MORE_INFO;
				getAccounts();
			}else{
				state = AddAccountState.FINISH;
			}
		} else if($account != null){

            account = $account;

            // An account that needs no refresh returns before init, so no layout is built and the
            // activity is sent to details or finished at once.
            if (!account.shouldInitiateRefresh()) {
                if (account.needsMoreInfo()) {
                    state = AddAccountState.MORE_INFO;
                    goToAccountDetails();
                } else {
                    state = AddAccountState.FINISH;
                    finished();
                }
                return;
            }

			state = AddAccountState.MORE_INFO;
			refreshAccount();
		}

		init();
	}

	@Override
	public void onClick(View v) {
		// The buttons exist only when account was null at init; each tap logs an analytics event
		// before navigating.
		if(v == btnAddMore){
			EventTracker.getInstance().trackButtonSelect("link_account_link_another", null);
			((AddAccountActivity) getActivity()).onAddAnotherAccount();
		} else if (v == btnFinish){
			EventTracker.getInstance().trackButtonSelect("link_account_done", null);
			finished();
		}
	}

	@Override
	public void onPause() {
		if (scheduledProductRefreshService != null) {
			// shutdownNow cancels the pending delayed poll so no fetch runs while paused; onResume
			// schedules a new one if accounts are still queued.
			scheduledProductRefreshService.shutdownNow();
		}
		super.onPause();
	}

    // Convenience function to clear tasks before a fragment is removed
    public void onRemove() {
        // Does the same cancellation as onPause and then calls super.onPause, so the base class's
        // pause handling runs here too.
        if (scheduledProductRefreshService != null) {
            scheduledProductRefreshService.shutdownNow();
        }
        super.onPause();
    }



    @Override
	public void onResume() {
        super.onResume();
        // Restarts polling only when accounts are queued and no live executor exists, so resuming
        // while a poll is pending does not schedule a second one.
        if (!accountsToRefresh.isEmpty()
                && (scheduledProductRefreshService == null || scheduledProductRefreshService.isShutdown())) {
            getAccounts();
        }
    }

	/*** UTILS ***/

	private void removeAccount(){
        // On success the whole activity closes; on failure the error is shown in a dialog whose
        // button then closes it.
        AccountManager.getInstance(getActivity()).removeAccount(
		        account.accountId, new AccountManager.AccountRemoveListener() {
                    @Override
                    public void onAccountRemoveComplete() {
                        if (!isActive)
                            return;
                        getActivity().finish();
                    }

                    @Override
                    public void onAccountRemoveError(String errorMessage) {
                        if (!isActive)
                            return;
                        dislayErrorMessageAndExit(errorMessage);
                    }
                });
	}

	/**
	 * Shows the error in an OK dialog; the activity finishes only when the user presses that
	 * button.
	 */
	public void dislayErrorMessageAndExit(String error){
        DialogHelper.showOkDialog(getActivity(), error, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();

            }
        });
	}
}
