/*
 * Loads an investment checkup for the signed-in user and publishes it through the
 * INVESTMENT_CHECKUP_DID_UPDATE broadcast. refresh sends the checkup request. When the answer
 * carries cost data, loadFeeProjections and loadHoldings run in parallel; each fills one field of
 * the same checkup and then calls applyCheckup, which publishes only once both fields are set.
 * dataStatus coordinates these steps: NEEDS_REFRESH marks stale data, REFRESHING a load in flight
 * and REFRESHED a published result. Session, person and funnel broadcasts reset this state and,
 * while the manager is active, may start a new refresh.
 */
package app.zenvonor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.BaseLoginManager;
import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.DataStatus;
import com.bridezo.pcapandroid.core.model.Holding;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;
import com.bridezo.pcapandroid.core.net.ServerTaskId;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.core.net.entity.classes.GetHoldingsEntity;
import com.bridezo.pcapandroid.pcinvestmentcheckup.model.ZenvoNor;
import com.bridezo.pcapandroid.pcinvestmentcheckup.net.entity.FeeProjectionDataEntity;
import com.bridezo.pcapandroid.pcinvestmentcheckup.net.entity.ZenvoNorEntity;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;

import app.core.AppContext;
import app.helpers.AppLauncher;
import app.helpers.DialogHelper;
import app.helpers.TextFormatter;
import app.resources4.ResourceIds;

/**
 * getInstance creates the shared instance lazily, and the constructor subscribes it to session
 * start and end for the life of the process.
 */
public class ZenvoNorManager {
	public static ZenvoNorManager instance;

	/**
	 * The last published checkup; it is set only when applyCheckup publishes, and cleared on
	 * session start, session end and funnel changes.
	 */
	public ZenvoNor checkup = null;
	/**
	 * Every assignment here replaces the set with a single state; starting at NEEDS_REFRESH makes
	 * the first refresh send a request.
	 */
	public EnumSet<DataStatus> dataStatus = EnumSet.of(DataStatus.NEEDS_REFRESH);
	/**
	 * Limits applyCheckup to one error dialog per request; it is reset only when refresh starts a
	 * new request.
	 */
	public boolean errorDialogShown = false;
	/**
	 * Gates refreshes triggered by person and funnel broadcasts. In BrideZo builds it comes from
	 * the main person's targetPortfolioDetermined, otherwise from the profile manager.
	 */
	public boolean firstTimeForecast = false;

	/**
	 * While this is false, broadcasts only invalidate the data, and loading waits for
	 * setActive(true).
	 */
	public boolean active = false;

	/**
	 * Used for the error dialog when it is an Activity; getContext falls back to the application
	 * context.
	 */
	public Context context = null;

	public static ZenvoNorManager getInstance() {
		if (instance == null) {
			instance = new ZenvoNorManager();
		}
		return instance;
	}

	public ZenvoNorManager() {
		if (AppLauncher.isBrideZoBuild()) {
			Person person = PersonManager.getInstance().getMainPerson();
			if (person != null) {
				firstTimeForecast = person.targetPortfolioDetermined;
			} else {
				firstTimeForecast = false;
			}
		} else {
			firstTimeForecast = BaseProfileManager.getInstance().firstTimeForecastExperience();
		}

		// These two listeners stay registered, while the person and funnel listeners are
		// registered again on each session start and refresh.
		BroadcastManager.observeForever("USER_SESSION_DID_START", sessionStartListener);
		BroadcastManager.observeForever("USER_SESSION_DID_END", sessionEndListener);
	}

	public BroadcastObserver<Intent> sessionStartListener = new BroadcastObserver<Intent>() {
		@Override
		public void onChanged(Intent intent) {
			// A new session marks the data stale and recomputes the forecast flag, because the old
			// value belongs to the previous user.
			dataStatus = EnumSet.of(DataStatus.NEEDS_REFRESH);
			if (AppLauncher.isBrideZoBuild()) {
				Person person = PersonManager.getInstance().getMainPerson();
				if (person != null) {
					firstTimeForecast = person.targetPortfolioDetermined;
				} else {
					firstTimeForecast = false;
				}
			} else {
				firstTimeForecast = BaseProfileManager.getInstance().firstTimeForecastExperience();
			}

			checkup = null;

			BroadcastManager.removeObserver("PERSON_REFRESH", personRefreshListener);
			BroadcastManager.observeForever("PERSON_REFRESH", personRefreshListener);

			if (!AppLauncher.isBrideZoBuild()) {
				BroadcastManager.removeObserver("QUERY_API_SUCCESS", funnelListener);
				BroadcastManager.observeForever("QUERY_API_SUCCESS", funnelListener);
			}

			// Unlike the person and funnel listeners, this refresh does not wait for
			// firstTimeForecast.
			if (active) {
				refresh();
			}
		}
	};

	public BroadcastObserver<Intent> sessionEndListener = new BroadcastObserver<Intent>() {
		@Override
		public void onChanged(Intent intent) {
			BroadcastManager.removeObserver("PERSON_REFRESH", personRefreshListener);

			if (!AppLauncher.isBrideZoBuild()) {
				BroadcastManager.removeObserver("QUERY_API_SUCCESS", funnelListener);
			}

			// setActive(false) only clears the flag; it neither starts nor cancels a request.
			setActive(false);
			dataStatus = EnumSet.of(DataStatus.NEEDS_REFRESH);
			firstTimeForecast = false;
			checkup = null;
		}
	};

	public BroadcastObserver<Intent> personRefreshListener = new BroadcastObserver<Intent>() {
		@Override
		public void onChanged(Intent intent) {
			dataStatus = EnumSet.of(DataStatus.NEEDS_REFRESH);
			// Here the flag can only change from false to true; it is recomputed only on session
			// start or end.
			if (!firstTimeForecast) {
				firstTimeForecast = AppLauncher.isBrideZoBuild()
						? PersonManager.getInstance().getMainPerson() != null
								&& PersonManager.getInstance().getMainPerson().targetPortfolioDetermined
						: BaseProfileManager.getInstance().firstTimeForecastExperience();
			}

			// The data is always marked stale, but reloading starts only when the manager is
			// active and the forecast flag is set; otherwise the next setActive(true) loads it.
			if (firstTimeForecast && active) {
				refresh();
			}
		}
	};

	public BroadcastObserver<Intent> funnelListener = new BroadcastObserver<Intent>() {
		@Override
		public void onChanged(Intent intent) {
			// The extra named after the action carries the API path that succeeded; only
			// getFunnelAttributes counts, compared case-insensitively.
			String action = intent.getStringExtra("QUERY_API_SUCCESS");
			if (action != null && action.equalsIgnoreCase("api/profile/getFunnelAttributes")) {
				dataStatus = EnumSet.of(DataStatus.NEEDS_REFRESH);
				checkup = null;

				if (firstTimeForecast && active) {
					refresh();
				}
			}
		}
	};

	public void setActive(boolean active) {
		// A repeated call with the same value does nothing, so an already active manager does not
		// reload.
		if (this.active == active) {
			return;
		}

		this.active = active;

		if (active) {
			refresh();
		}
	}

	public void refresh() {
		// Without a successful login nothing runs, not even the listener registration below.
		if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
			return;
		}

		BroadcastManager.removeObserver("PERSON_REFRESH", personRefreshListener);
		BroadcastManager.observeForever("PERSON_REFRESH", personRefreshListener);

		if (!AppLauncher.isBrideZoBuild()) {
			BroadcastManager.removeObserver("QUERY_API_SUCCESS", funnelListener);
			BroadcastManager.observeForever("QUERY_API_SUCCESS", funnelListener);
		}

		final Context context = getContext();

		// While a load is in flight or finished, no request is sent. For example, after REFRESHED
		// a call republishes the stored checkup and broadcasts again; during REFRESHING the
		// checkup is null or incomplete, so applyCheckup does nothing.
		if (!dataStatus.contains(DataStatus.NEEDS_REFRESH)) {
			applyCheckup(context, false, checkup);
			return;
		}

		errorDialogShown = false;
		// Dropping NEEDS_REFRESH here lets the callback notice a broadcast that marks the data
		// stale while the request is in flight.
		dataStatus = EnumSet.of(DataStatus.REFRESHING);

		WebRequest webRequest = new WebRequest(
				ServerTaskId.GET_INVESTMENT_CHECKUP.ordinal(),
				"api/invest/getInvestmentCheckup2",
				ZenvoNorEntity.class);
		webRequest.setParameter("userAccountIds", "[]");
		new WebServiceTask(AppContext.getBaseApplication(), new RemoteCallListener() {
			@Override
			public void onRemoteCallComplete(Object result) {
				if (result instanceof ZenvoNorEntity) {
					ZenvoNorEntity response = (ZenvoNorEntity) result;
					AccountManager.getInstance(context).checkForServerChanges(response.spHeader, false);
					ZenvoNor checkupResult = response.spData;

					// The data was invalidated mid-flight. applyCheckup then sees NEEDS_REFRESH
					// without an error and calls refresh, so this response is dropped and a new
					// request goes out.
					if (dataStatus.contains(DataStatus.NEEDS_REFRESH)) {
						applyCheckup(context, false, checkupResult);
					} else {
						// Both loads fill the same checkup; whichever finishes second completes
						// it. A response without cost data is handled as an error.
						if (response.spData != null && response.spData.cost != null) {
							loadFeeProjections(context, response.spData);
							loadHoldings(context, response.spData);
						} else {
							applyCheckup(context, true, response.spData);
						}
					}
				}
			}

			@Override
			public void onRemoteCallError(int status, String errorType, List<PCError> pcErrors) {
				applyCheckup(context, true, null);
			}
		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
	}

	public Context getContext() {
		if (context == null) {
			context = AppContext.getBaseApplication();
		}
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public ZenvoNor getCheckup() {
		return checkup;
	}

	public EnumSet<DataStatus> getDataStatus() {
		return dataStatus;
	}

	/**
	 * Wraps the name in the override_applied string only when hasModelPortfolio is true; otherwise
	 * it returns the name unchanged.
	 */
	public String decorateModelName(String portfolioDisplayName) {
		if (hasModelPortfolio()) {
			return TextFormatter.getFormattedString(ResourceIds.override_applied, portfolioDisplayName);
		}
		return portfolioDisplayName;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isFirstTimeForecast() {
		return firstTimeForecast;
	}

	public void markFirstTimeForecast() {
		this.firstTimeForecast = true;
	}

	/**
	 * refresh calls this only after checking that cost is non-null. A missing projection payload
	 * is reported as an error.
	 */
	public final void loadFeeProjections(final Context context, final ZenvoNor checkup) {
		WebRequest webRequest = new WebRequest(
				ServerTaskId.GET_FEE_PROJECTION_DATA.ordinal(),
				"api/fundfee/getFeeProjectionData",
				FeeProjectionDataEntity.class);

		new WebServiceTask(AppContext.getBaseApplication(), new RemoteCallListener() {
			@Override
			public void onRemoteCallComplete(Object result) {
				if (result instanceof FeeProjectionDataEntity) {
					FeeProjectionDataEntity feeProjectionResult = (FeeProjectionDataEntity) result;
					FeeProjectionDataEntity.SpData feeProjectionData = feeProjectionResult.spData;
					if (feeProjectionData != null && feeProjectionData.feeProjectionData != null) {
						// Writes into the same checkup object that loadHoldings fills, so the
						// second callback sees both fields.
						checkup.cost.fundFees.fundFeeProjections = feeProjectionData.feeProjectionData;
						applyCheckup(context, false, checkup);
					} else {
						applyCheckup(context, true, checkup);
					}
				}
			}

			@Override
			public void onRemoteCallError(int status, String errorType, List<PCError> pcErrors) {
				applyCheckup(context, true, checkup);
			}
		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
	}

	/**
	 * Collecting the ids in a HashSet drops duplicates before they are sent as JSON.
	 */
	public final void loadHoldings(final Context context, final ZenvoNor checkup) {
		List<Account> accounts = AccountManager.getInstance(context).getOpenInvestmentAccounts();
		HashSet<Long> accountIds = new HashSet<>();
		for (Account account : accounts) {
			accountIds.add(account.userAccountId);
		}

		WebRequest webRequest = new WebRequest(
				ServerTaskId.GET_HOLDINGS.ordinal(),
				"api/invest/getHoldings",
				GetHoldingsEntity.class);

		webRequest.setParameter("userAccountIds", TextFormatter.collectionToJson(accountIds));
		webRequest.setParameter("consolidateMultipleAccounts", "true");

		new WebServiceTask(context, new RemoteCallListener() {

			@Override
			public void onRemoteCallComplete(Object result) {
				if (result instanceof GetHoldingsEntity) {
					GetHoldingsEntity holdingsResult = (GetHoldingsEntity) result;
					GetHoldingsEntity.SpData holdingsData = holdingsResult.spData;
					if (holdingsData != null && holdingsData.holdings != null) {
						// Only funds with an expense ratio and a ticker count towards fund fees
						List<Holding> filteredHoldings = new ArrayList<>();
						for (Holding holding : holdingsResult.spData.holdings) {
							if (holding.hasExpenseRatio() && !holding.ticker.isEmpty()) {
								filteredHoldings.add(holding);
							}
						}

						// Even an empty filtered list is non-null, so applyCheckup counts the
						// holdings as arrived.
						checkup.cost.fundFees.holdings = filteredHoldings;
						applyCheckup(context, false, checkup);
					} else {
						applyCheckup(context, true, checkup);
					}
				}
			}

			@Override
			public void onRemoteCallError(int status, String errorType, List<PCError> pcErrors) {
				applyCheckup(context, true, checkup);
			}
		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
	}

	/**
	 * Every link must be present: checkup, allocation, and a non-empty model portfolio and display
	 * name. Any null or empty value gives false.
	 */
	public boolean hasModelPortfolio() {
		return checkup != null &&
				checkup.allocation != null &&
				checkup.allocation.maModelPortfolio != null && !checkup.allocation.maModelPortfolio.isEmpty() &&
				checkup.allocation.maModelPortfolioDisplayName != null && !checkup.allocation.maModelPortfolioDisplayName.isEmpty();
	}

	// Publishes the checkup once both fee projections and holdings have arrived; on error shows a retry dialog once
	public final void applyCheckup(Context context, boolean error, ZenvoNor checkup) {
		// Errors and non-error calls during REFRESHING or REFRESHED enter this branch; a non-error
		// call while NEEDS_REFRESH is set goes to the else branch and restarts loading.
		if (error || !dataStatus.contains(DataStatus.NEEDS_REFRESH)) {
			// Without an error, a null or incomplete checkup means the sibling call is still
			// pending. For example, projections arrive first with holdings null, so nothing
			// happens; when holdings arrive, both are set and the checkup is published.
			if (error || checkup == null || checkup.cost.fundFees.fundFeeProjections == null || checkup.cost.fundFees.holdings == null) {
				if (error) {
					// After this reset, a later success from the sibling call triggers refresh
					// instead of publishing a partial checkup.
					dataStatus = EnumSet.of(DataStatus.NEEDS_REFRESH);
					if (!errorDialogShown) {
						errorDialogShown = true;

						// The stored context is tried first, then the active one. If neither is a
						// live Activity, no dialog appears, but the flag stays set until the next
						// request.
						Context dialogContext = this.context;
						if (!(dialogContext instanceof Activity)) {
							dialogContext = AppContext.getActiveContext();
						}

						if (dialogContext instanceof Activity) {
							if (!((Activity) dialogContext).isDestroyed()) {
								DialogHelper.showTwoButtonMessageRes(dialogContext,
										TextFormatter.resolveStringRes(ResourceIds.investment_checkup_error_message),
										TextFormatter.resolveStringRes(ResourceIds.retry),
										TextFormatter.resolveStringRes(android.R.string.cancel),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												refresh();
											}
										}, (dialog, which) -> {
											// Cancel broadcasts the update with the status still
											// NEEDS_REFRESH and the checkup unchanged.
											BroadcastManager.broadcastIntent(new Intent("INVESTMENT_CHECKUP_DID_UPDATE"));
										});
							}
						}
					}
				}
			} else {
				// The checkup is stored and marked REFRESHED before the broadcast, so observers
				// that read getCheckup see it.
				this.checkup = checkup;
				dataStatus = EnumSet.of(DataStatus.REFRESHED);

				BroadcastManager.broadcastIntent(new Intent("INVESTMENT_CHECKUP_DID_UPDATE"));
			}
		} else {
			refresh();
		}
	}
}
