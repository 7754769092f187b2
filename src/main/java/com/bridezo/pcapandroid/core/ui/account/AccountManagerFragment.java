/*
 * Shows the user's accounts grouped by product type in a list beside a net worth chart, and turns
 * taps on accounts into detail screens or dialogs offering fix, remove, visit-site, close or
 * report actions. Account data flows from AccountManager.getAccountsByType, filtered by the
 * selected default date range, into listAdapter.populate. The list refreshes on the
 * ACCOUNT_REFRESH and NETWORTHHISTORIES_REFRESH broadcasts and on property changes from the date
 * range and AccountHistoryManager; those property listeners are added in onResume and removed in
 * onPause. The list view must exist before onActivityCreated, and a "ua" deep-link query is stored
 * and then consumed on the next onResume.
 */
package com.bridezo.pcapandroid.core.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.bridezo.pcapandroid.core.manager.AccountHistoryManager;
import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.BaseAppRouterManager;
import com.bridezo.pcapandroid.core.manager.BaseLoginManager;
import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.ActionContext;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.model.NetworthHistory;
import com.bridezo.pcapandroid.core.model.NetworthType;
import com.bridezo.pcapandroid.core.model.ProductType;
import com.bridezo.pcapandroid.core.ui.ActivityRequestCode;
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;
import com.bridezo.pcapandroid.core.ui.addaccount.AddAccountActivity;
import com.bridezo.pcapandroid.core.ui.addaccount.AddAccountVisitSiteActivity;
import com.bridezo.pcapandroid.core.ui.banner.BannerFragmentNavigationCode;
import com.bridezo.pcapandroid.core.ui.chart.networth.NetworthChart;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.core.ui.phone.account.CloseAccountActivity;
import com.bridezo.pcapandroid.core.ui.widget.AnimatedDotIndicatorView;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import app.analytics2.AnalyticsTracker;
import app.analytics2.AnalyticsTracker2;
import app.analytics2.EventTracker;
import app.analytics2.LocaleResources;
import app.core.NumberFormatUtils;
import app.core.UriUtils;
import app.helpers.DateRange;
import app.helpers.DateUtils2;
import app.helpers.DeepLinkRouter;
import app.helpers.DemoMode;
import app.helpers.DialogHelper;
import app.helpers.TextFormatter;
import app.helpers.ViewHelper;
import app.referral.ReferralNavigator;
import app.registry.ServiceRegistry;
import app.resources7.StringResources;

public class AccountManagerFragment extends BaseFragment implements AdapterView.OnItemClickListener, PropertyChangeListener, BannerFragmentNavigationCode, View.OnClickListener {
	/**
	 * Selects the chart mode and title style in updateChart: NETWORTH gives a plain title, and any
	 * other type appends the net worth value at the start of the selected range.
	 */
	protected NetworthType networthType = NetworthType.NETWORTH;
	/**
	 * Parent layout that createListView adds the list into, so it must be assigned before
	 * createListView runs.
	 */
	protected LinearLayout containerView;
	/**
	 * May stay null; updateChart and displayChartLoader return early when it is.
	 */
	protected NetworthChart chartView;
	/**
	 * Used without a null check in onActivityCreated and onItemClick, so it must be created before
	 * the activity-created callback.
	 */
	protected AccountManagerListView list;
	/**
	 * Kept across view recreation: onActivityCreated builds it only once and afterwards
	 * repopulates the existing instance.
	 */
	protected AccountManagerListAdapter listAdapter;
	/**
	 * Pending user account id from a deep link; -1 means none. handleNavigationQuery sets it and
	 * onResume consumes and resets it.
	 */
	protected long deeplinkUserAccountId = -1;

	/**
	 * Empty hook that receives the view and does nothing here.
	 */
	public void init(View view) {
	}

	@Override
	public void handleNavigationQuery(@NonNull Map<String, String> query) {
		super.handleNavigationQuery(query);
		String accountArgValue = query.get("ua");

		if (accountArgValue != null) {
			Long uaArg;
			try {
				uaArg = Long.valueOf(accountArgValue);
			} catch (NumberFormatException e) {
				uaArg = -1L;
			}
			if (uaArg >= 0) {
				deeplinkUserAccountId = uaArg;
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (listAdapter == null) {
			createListAdapter(getActivity(), AnimatedDotIndicatorView.Companion.getDEFAULT_SIZE(), AnimatedDotIndicatorView.Companion.getDEFAULT_SIZE());
		} else {
			listAdapter.populate(getAccountMap(), DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.DEFAULT));
		}
		// The list view may be new after a view rebuild, so the adapter and click listener are
		// attached again on every call.
		list.setAdapter(listAdapter);
		list.setOnItemClickListener(this);
	}

	/**
	 * Shows a two-button confirmation dialog. Only the listener passed here acts: it tracks the
	 * tap and then calls removeAccount for the captured account.
	 */
	public void displayRemovePopup(final Account account) {
		final Resources resources = getActivity().getResources();
		DialogHelper.showTwoButtonDialog(getActivity(),
				TextFormatter.getString(StringResources.remove_account_confirmation_title),
				TextFormatter.getString(StringResources.remove_account_confirmation_message),
				android.R.string.cancel,
				StringResources.btn_remove,
				null,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						EventTracker.getInstance().trackButtonSelect("accounts_remove_account", null);
						removeAccount(account);
					}
				});
	}

	@Override
	public void onClick(View v) {
		if (!DemoMode.Companion.blockIfDemoMode(requireContext())) {
			DeepLinkRouter.buildDeeplink(NavigationCode.AppNavigationScreenTransferFunds, null);
			BaseAppRouterManager.getInstance().goToTransferFunds((BaseToolbarActivity) requireActivity(), null, -1);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BroadcastManager.observe(this, "ACCOUNT_REFRESH", new BroadcastObserver<Intent>() {
			@Override
			public void onChanged(Intent data) {
				populate();
			}
		});
		// Net worth history changes redraw the chart title and loader first, then refresh the
		// list.
		BroadcastManager.observe(this, "NETWORTHHISTORIES_REFRESH", new BroadcastObserver<Intent>() {
			@Override
			public void onChanged(Intent data) {
				updateChart();
				populate();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping a section header scrolls it to the top and never opens an account.
		if (listAdapter.isHeader(position)) {
			list.scrollPositionToTop(position);
			return;
		}

		Object item = parent.getAdapter().getItem(position);
		if (item instanceof Account) {
			final Account account = (Account) item;
			final String errorMsg = account.getErrorPopupMessage();
			final boolean showReportIssue = account.hasReportAction();
			// Manual non-investment accounts always return from this block. Zestimate accounts get
			// a dialog when they have a resolvable error or an empty homeUrl, and otherwise open
			// their details. Other editable ones open the editor, and non-editable ones do
			// nothing.
			if (account.isManual && !account.isInvestment()) {
				if (account.isZestimate()) {
					if (account.hasErrorClientCanResolve() || TextUtils.isEmpty(account.homeUrl)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setMessage(errorMsg);
						builder.setPositiveButton(TextFormatter.resolveStringRes(StringResources.fix_account), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Fix runs the update flow when the error is client-resolvable;
								// otherwise the dialog came from a missing home URL, so the editor
								// opens instead.
								if (account.hasErrorClientCanResolve()) {
									updateAccount(account);
								} else {
									EventTracker.getInstance().trackButtonSelect("accounts_edit_account", null);
									editAccount(account);
								}
							}
						});
						if (showReportIssue) {
							builder.setNegativeButton(TextFormatter.resolveStringRes(StringResources.report_issue), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									reportAccountIssue(account);
								}
							});
						}
						builder.setNeutralButton(TextFormatter.resolveStringRes(android.R.string.cancel), null);
						AlertDialog alert = builder.create();
						alert.show();
					} else {
						showAccountDetails(account.userAccountId, false);
					}
				} else if(account.isEditable()) {
					editAccount(account);
				}
				return;
			}
			// Sub-cases are tested in this order: visit-site error, closed-account suggestion,
			// finish-setup, pending or failed states, blocked, then the remaining fund,
			// never-aggregated and generic cases. The first match decides the buttons.
			if (account.hasErrorClientCanResolve()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(errorMsg);
				if (account.hasVisitSiteError()) {
					builder.setPositiveButton(TextFormatter.resolveStringRes(StringResources.visit_site), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							visitAccountSite(account);
						}
					});
					if (showReportIssue) {
						builder.setNegativeButton(TextFormatter.resolveStringRes(StringResources.report_issue), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								reportAccountIssue(account);
							}
						});
					}
					builder.setNeutralButton(TextFormatter.resolveStringRes(StringResources.view_account), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							showAccountDetails(account.userAccountId, false);
						}
					});
				} else if (account.hasClosedAccountSuggestion()) {
					builder.setPositiveButton(TextFormatter.resolveStringRes(StringResources.mark_as_closed), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							closeAccount(account);
						}
					});
					if (showReportIssue) {
						builder.setNegativeButton(TextFormatter.resolveStringRes(StringResources.report_issue), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								reportAccountIssue(account);
							}
						});
					}
					builder.setNeutralButton(TextFormatter.resolveStringRes(StringResources.view_account), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							showAccountDetails(account.userAccountId, false);
						}
					});
				} else if (account.isPCBFinishSetup()) {
					builder.setPositiveButton(TextFormatter.resolveStringRes(StringResources.finish_setup), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Uses the navigation delegate's deep link when one is set, and
							// otherwise the ReferralNavigator from the registry. If neither is
							// available, the tap does nothing.
							if (AccountManagerFragment.this.empowerNavigationDelegate != null) {
								// For user account id 42 the path is
								// "open-bank-account?ua=42&source=NET_WORTH_PAGE".
								String path = "open-bank-account?ua=" + account.userAccountId + "&source=NET_WORTH_PAGE";
								ActionContext actionContext = DeepLinkRouter.buildActionContext(UriUtils.parseUri(path));
								AccountManagerFragment.this.empowerNavigationDelegate.broadcastDeepLink(actionContext);
							} else {
								ReferralNavigator referralNavigator = ServiceRegistry.getShared().findComponent(ReferralNavigator.class);
								if (referralNavigator != null) {
									referralNavigator.goToPCBFinishSetup(account);
								}
							}
						}
					});
					builder.setNegativeButton(TextFormatter.resolveStringRes(StringResources.remove_account), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							EventTracker.getInstance().trackButtonSelect("accounts_remove_account", null);
							displayRemovePopup(account);
						}
					});
					builder.setNeutralButton(TextFormatter.resolveStringRes(android.R.string.cancel), null);
				} else if (account.isPCBSubmitted() || account.isPCBInReview() || account.isPCBInManualReview() || account.isPCBFailed()) {
					builder.setPositiveButton(TextFormatter.resolveStringRes(android.R.string.ok), null);
				} else if (account.isPCBBlocked()) {
					builder.setNegativeButton(TextFormatter.resolveStringRes(StringResources.remove_account), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							displayRemovePopup(account);
						}
					});
					builder.setPositiveButton(TextFormatter.resolveStringRes(android.R.string.ok), null);
				} else {
					if (account.isPCBFundAccount()) {
						builder.setPositiveButton(TextFormatter.resolveStringRes(StringResources.fund_account), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								if (AccountManagerFragment.this.empowerNavigationDelegate != null) {
									// The tracking label joins the resource keys of fund_account
									// and net_worth with an underscore.
									String trackLabel = LocaleResources.getResourceKey(StringResources.fund_account) + "_" + LocaleResources.getResourceKey(StringResources.net_worth);
									EventTracker.getInstance().trackButtonSelect(trackLabel, null);

									String path = "open-bank-account?ua=" + account.userAccountId + "&source=NET_WORTH_PAGE";
									ActionContext actionContext = DeepLinkRouter.buildActionContext(UriUtils.parseUri(path));
									AccountManagerFragment.this.empowerNavigationDelegate.broadcastDeepLink(actionContext);
								} else {
									ReferralNavigator referralNavigator = ServiceRegistry.getShared().findComponent(ReferralNavigator.class);
									if (referralNavigator != null) {
										referralNavigator.goToPCBFundAccount((BaseToolbarActivity)getActivity(), account, "NET_WORTH_PAGE");
									}
								}
							}
						});
						builder.setNeutralButton(TextFormatter.resolveStringRes(StringResources.view_account), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								showAccountDetails(account.userAccountId, false);
							}
						});
					} else if (account.neverAggregated()) {
						// Never-aggregated on-us bank accounts get fix and cancel only, with no
						// remove option; other banks also get remove.
						if (account.isOnUsBank) {
							builder.setPositiveButton(TextFormatter.resolveStringRes(StringResources.fix_account), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									updateAccount(account);
								}
							});
							builder.setNeutralButton(TextFormatter.resolveStringRes(android.R.string.cancel), null);
						} else {
							builder.setPositiveButton(TextFormatter.resolveStringRes(StringResources.fix_account), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									updateAccount(account);
								}
							});
							builder.setNegativeButton(TextFormatter.resolveStringRes(StringResources.remove_account), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									EventTracker.getInstance().trackButtonSelect("accounts_remove_account", null);
									displayRemovePopup(account);
								}
							});
							// This cancel is tracked separately because the dialog offered
							// removal.
							builder.setNeutralButton(TextFormatter.resolveStringRes(android.R.string.cancel), (dialog1, which) -> {
								EventTracker.getInstance().trackButtonSelect("accounts_remove_account_cancel", null);
							});
						}
					} else {
						builder.setPositiveButton(TextFormatter.resolveStringRes(StringResources.fix_account), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								updateAccount(account);
							}
						});
						if (showReportIssue) {
							builder.setNegativeButton(TextFormatter.resolveStringRes(StringResources.report_issue), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									reportAccountIssue(account);
								}
							});
						}
						builder.setNeutralButton(TextFormatter.resolveStringRes(StringResources.view_account), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								showAccountDetails(account.userAccountId, false);
							}
						});
					}
				}

				AlertDialog alert = builder.create();
				alert.show();

			} else if (account.isBlocked()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(errorMsg);
				if (account.neverAggregated()) {
					builder.setPositiveButton(TextFormatter.resolveStringRes(StringResources.remove_account), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							EventTracker.getInstance().trackButtonSelect("accounts_remove_account", null);
							displayRemovePopup(account);
						}
					});
					if (showReportIssue) {
						builder.setNegativeButton(TextFormatter.resolveStringRes(StringResources.report_issue), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								reportAccountIssue(account);
							}
						});
					}
					builder.setNeutralButton(TextFormatter.resolveStringRes(android.R.string.cancel), null);
				} else {
					if (showReportIssue) {
						builder.setNegativeButton(TextFormatter.resolveStringRes(StringResources.report_issue), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								reportAccountIssue(account);
							}
						});
					}
					builder.setNeutralButton(TextFormatter.resolveStringRes(StringResources.view_account), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							showAccountDetails(account.userAccountId, false);
						}
					});
				}

				AlertDialog alert = builder.create();
				alert.show();

			} else {
				// Accounts still in their first aggregation, or never aggregated, offer removal.
				if (account.initialAggregation() || account.neverAggregated()) {
					// Falls back to the account's status message when the popup message is null or
					// empty, so the dialog always has text to show.
					String refreshMsg = errorMsg==null || errorMsg.isEmpty() ? account.getErrorStatusMessage() : errorMsg;
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(refreshMsg);
					builder.setPositiveButton(TextFormatter.resolveStringRes(StringResources.remove_account), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							EventTracker.getInstance().trackButtonSelect("accounts_remove_account", null);
							displayRemovePopup(account);
						}
					});
					if (showReportIssue) {
						builder.setNegativeButton(TextFormatter.resolveStringRes(StringResources.report_issue), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								reportAccountIssue(account);
							}
						});
					}
					builder.setNeutralButton(TextFormatter.resolveStringRes(android.R.string.cancel), null);
					AlertDialog alert = builder.create();
					alert.show();
				} else if (showReportIssue) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(errorMsg);
					if (showReportIssue) {
						builder.setNegativeButton(TextFormatter.resolveStringRes(StringResources.report_issue), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								reportAccountIssue(account);
							}
						});
					}
					builder.setNeutralButton(TextFormatter.resolveStringRes(StringResources.view_account), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							showAccountDetails(account.userAccountId, false);
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					showAccountDetails(account.userAccountId, false);
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		DateRange dateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.DEFAULT);
		if (dateRange != null) {
			dateRange.removePropertyChangeListener("hasChanged", this);
		}
		AccountHistoryManager.getInstance().removePropertyChangeListener("manualNetworthHistoriesQuerying", this);
	}

	@Override
	public void onResume() {
		super.onResume();

		AccountHistoryManager.getInstance().addPropertyChangeListener("manualNetworthHistoriesQuerying", this);
		DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.DEFAULT).addPropertyChangeListener("hasChanged", this);

		populate();
		// Only ids above zero open details. The field is reset to -1 so a later resume does not
		// reopen the same account.
		if (this.deeplinkUserAccountId > 0) {
			showAccountDetails(this.deeplinkUserAccountId, false);
			this.deeplinkUserAccountId = -1;
		} else {
			Bundle args = getArguments();
			if (args != null) {
				// The stack is removed from the arguments before use, so the add flow runs at most
				// once. A stack of two or more entries whose second entry is "add", in any case,
				// starts add-account.
				ArrayList<String> remainingComponents = args.getStringArrayList("NAVIGATION_REMAINING_PATH_COMPONENT_STACK");
				args.remove("NAVIGATION_REMAINING_PATH_COMPONENT_STACK");
				if (remainingComponents != null && remainingComponents.size() > 1) {
					// The second path component selects the follow-up navigation.
					String navMode = remainingComponents.get(1);
					if (navMode != null && navMode.equalsIgnoreCase("add")) {
						startAddAccount();
					}
				}
			}
		}
	}

	/**
	 * Groups accounts by product type for the currently selected default date range, passing null,
	 * false and true through to AccountManager unchanged.
	 */
	public Map<ProductType, List<Account>> getAccountMap() {
		DateRange dateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.DEFAULT);
		return AccountManager.getInstance(getActivity().getApplicationContext()).getAccountsByType(null, false, true, dateRange);
	}

	/**
	 * Does nothing when the account count is zero or the adapter is not yet created, so in those
	 * cases the list keeps whatever it showed before.
	 */
	public void populate() {
		if (AccountManager.getInstance(getActivity()).numberOfAccounts() > 0) {
			if (listAdapter != null) {
				listAdapter.populate(getAccountMap(), DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.DEFAULT));
			}
		}
	}

	@Override
    public void propertyChange(PropertyChangeEvent event) {
		if (event.getPropertyName().equals("manualNetworthHistoriesQuerying")) {
			displayChartLoader();
		} else if (event.getPropertyName().equals("hasChanged")) {
			populate();
		}
	}

	/**
	 * Shows a progress dialog before the request. Completion dismisses it, while an error shows a
	 * sign-out dialog carrying the generic message. Removing a finish-setup account also logs a
	 * cancel-enrollment analytics event.
	 */
	public void removeAccount(final Account account) {
		DialogHelper.showProgressDialog(getActivity(), TextFormatter.getString(StringResources.removing_account_message));
        if(account.isPCBFinishSetup()) {
            AnalyticsTracker.getInstance();
            AnalyticsTracker.trackEventSimple(getActivity(), "Cancel Cash Enrollment","Open Cash Account",null,null);
        }
		AccountManager.getInstance(getActivity().getApplicationContext()).removeAccount(account.accountId, new AccountManager.AccountRemoveListener() {
			@Override
			public void onAccountRemoveComplete() {
				DialogHelper.dismissProgressDialog();
			}

			@Override
			public void onAccountRemoveError(String genericErrorMessage) {
				DialogHelper.showSignOutDialog(getActivity(), genericErrorMessage, false);
			}
		});
	}

	/**
	 * Opens account details with the flag set that jumps straight to issue reporting.
	 */
	public void reportAccountIssue(final Account account) {
		showAccountDetails(account.userAccountId, true);
    }

	/**
	 * Passes the account's accountId under the "ua" extra to the activity from
	 * getCloseAccountClass, which subclasses may override.
	 */
	public void closeAccount(final Account account) {
		Intent intent = new Intent(getActivity(), getCloseAccountClass());
		intent.putExtra("ua", account.accountId);
		startActivity(intent);
	}

	/**
	 * When a navigation delegate is set and the looked-up account is an Empower account that is
	 * not an on-us bank, the delegate selects it and the host activity finishes. In every other
	 * case, including a failed lookup, the router opens details.
	 */
	public void showAccountDetails(final long userAccountId, final boolean shouldJumpToReportingIssue) {
		if (empowerNavigationDelegate != null) {
			Account account = AccountManager.getInstance(getActivity().getApplicationContext()).getAccountWithUserAccountId(userAccountId);
			if (account != null && account.isEmpower && !account.isOnUsBank) {
                empowerNavigationDelegate.selectEmpowerAccount(account);
				getActivity().finish();
				return;
			}
		}
		BaseAppRouterManager.getInstance().goToAccountDetails((BaseToolbarActivity) getActivity(), userAccountId, false, shouldJumpToReportingIssue);
	}

	/**
	 * Tracks the tap before routing to the add-account activity from the overridable class getter.
	 */
	public void startAddAccount() {
		EventTracker.getInstance().trackButtonSelect("accounts_add_account", null);
		BaseAppRouterManager.getInstance().goToAddAccount((BaseToolbarActivity) getActivity(), getAddAccountActivityClass());
	}

	public void editAccount(Account account) {
        BaseAppRouterManager.getInstance().goToEditAccount((BaseToolbarActivity) getActivity(), account);
	}

	/**
	 * Sends the whole Account under "ua", unlike closeAccount and visitAccountSite, which send
	 * only accountId under that key.
	 */
	public void updateAccount(Account account) {
		Intent intent = new Intent(getActivity(), getAddAccountActivityClass());
		intent.putExtra("ua", account);
		startActivity(intent);
	}

	/**
	 * Opens the account's login URL with the firm name as title, the prompts flag, the accountId
	 * and a back-closes flag. The result returns to onActivityResult under the VISIT_SITE ordinal.
	 */
	public void visitAccountSite(final Account account) {
		Intent intent = new Intent(getActivity(), getVisitAccountSiteActivityClass());
		intent.setData(Uri.parse(account.loginUrl));
		intent.putExtra("android.intent.extra.TITLE", account.firmName);
		intent.putExtra("com.bridezo.pcapandroid.core.ui.addaccount.AddAccountVisitSiteActivity.intent.extra.HAS_PROMPTS", account.hasVisitSiteErrorPrompts());
		intent.putExtra("ua", account.accountId);
		intent.putExtra("com.bridezo.pcapandroid.core.ui.webview.WebViewActivity.intent.extra.BACK_BUTTON_CLOSES", true);
		startActivityForResult(intent, ActivityRequestCode.VISIT_SITE.ordinal());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode != Activity.RESULT_OK) return;

		if (requestCode == ActivityRequestCode.VISIT_SITE.ordinal()) {
			boolean hasPrompts = intent.getBooleanExtra("com.bridezo.pcapandroid.core.ui.addaccount.AddAccountVisitSiteActivity.intent.extra.HAS_PROMPTS", false);
			if (hasPrompts) {
				String accountLocalId = intent.getStringExtra("ua");
				if (accountLocalId != null && !accountLocalId.isEmpty()) {
					AccountManager accountManager = AccountManager.getInstance(getActivity().getApplicationContext());
					Account account = accountManager.getAccountWithAccountId(accountLocalId);
					if (account != null) {
						updateAccount(account);
					}
				}
			}
		} else {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	/**
	 * In non-NETWORTH mode the title becomes the net worth label, ": ", and the formatted value of
	 * the history found for the range start date. It falls back to the plain label when no history
	 * exists for that date.
	 */
	public void updateChart() {
		if (chartView == null) return;

		chartView.setNetWorthType(networthType);

		if (networthType == NetworthType.NETWORTH) {
			setTitle(TextFormatter.resolveStringRes(StringResources.net_worth));
		} else {
			Date start = DateUtils2.getRangeStart(DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.DEFAULT));

			NetworthHistory history = AccountHistoryManager.getInstance().getNetWorthHistoryForDate(start);
			if (history != null) {
				String networth = NumberFormatUtils.formatCurrency(history.networth, true, false, true, 0);
				setTitle(TextFormatter.getString(StringResources.net_worth) + ": " + networth);
			} else {
				setTitle(TextFormatter.resolveStringRes(StringResources.net_worth));
			}
		}

		// The loader state is refreshed after every chart update so it matches the current loading
		// flags.
		displayChartLoader();
	}

	/**
	 * Shows the loader while net worth histories have not loaded yet or a manual history query is
	 * still running.
	 */
	public void displayChartLoader() {
		if (chartView == null) return;
		chartView.displayLoader(!AccountHistoryManager.getInstance().isNetworthHistoriesLoaded() || AccountHistoryManager.getInstance().getManualNetworthHistoriesQuerying());
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) return;
		AnalyticsTracker2.trackNetWorthScreen();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void didMarkUserMessageViewed() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Creates the chart without adding it to any layout; the caller must attach it.
	 */
	public void createChartView(Context context) {
		this.chartView = new NetworthChart(context);
	}

	/**
	 * The list gets the standard list id, and a zero height with weight 2 so the container's
	 * weights set its size along the height.
	 */
	public void createListView(Context context) {
		this.list = new AccountManagerListView(context);
		this.list.setId(android.R.id.list);
		this.containerView.addView(this.list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 2));
	}

	/**
	 * Replaces any existing adapter; onActivityCreated calls this only while the adapter is still
	 * null.
	 */
	public void createListAdapter(Context context, int dotSize, int dotSpacing) {
		this.listAdapter = new AccountManagerListAdapter(context, dotSize, dotSpacing);
	}

	/**
	 * Subclasses can override this to route add and update flows to another activity.
	 */
	public Class<?> getAddAccountActivityClass() {
		return AddAccountActivity.class;
	}

	public Class<?> getCloseAccountClass() {
		return CloseAccountActivity.class;
	}

	public Class<?> getVisitAccountSiteActivityClass() {
		return AddAccountVisitSiteActivity.class;
	}

	@Override
	public NavigationCode navigationCodeForScreen() {
		return NavigationCode.AppNavigationScreenAccounts;
	}

	@Override
	public int getScrollingViewId() {
		return ViewHelper.getIdOrNone(list);
	}
}
