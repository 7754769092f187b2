/*
 * Shows the waiting state while the flow is connecting, and polls for the result on the main
 * looper. Each run of the runnable asks the view model whether the account has appeared. If it has
 * not, the runnable queries the session and schedules itself again after 5000 ms, so it stops on
 * the first success. onResume starts polling and registers the site-aggregation failure broadcast
 * only while the controller is connecting; onPause undoes both under the same check.
 * mConnectionWaitingViewModel is lateinit and is set in createLoadingViewModel, so that must run
 * before onResume or the runnable.
 */
package com.bridezo.pcapandroid.core.ui.addaccount

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver
import app.helpers.TextFormatter
import app.resources.ResourceIds

class PCAddOauthAccountConnectionWaitingFragment: PCAddOauthAccountLoadingFragment() {
  private val mQuerySessionDelayMS: Long = 5000
  private lateinit var mConnectionWaitingViewModel: PCAddOauthAccountConnectionWaitingViewModel
  private lateinit var mQuerySessionHandler: Handler
  private lateinit var mCheckAccountsRunnable: Runnable

  //
  // Fragment
  //

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    mQuerySessionHandler = Handler(Looper.getMainLooper())
    // Polls on the 5 s cycle. For example, if it succeeds on the third run, the session is queried
    // twice from here and no further run is posted.
    mCheckAccountsRunnable = Runnable {
      val didUpdate = mConnectionWaitingViewModel.checkAccountUpdates()
      if (!didUpdate) {
        mConnectionWaitingViewModel.querySession()
        mQuerySessionHandler.postDelayed(mCheckAccountsRunnable, mQuerySessionDelayMS)
      }
    }
  }

  override fun onPause() {
    super.onPause()

    // Removal is keyed on the same flag as registration; if isConnecting changed between resume
    // and pause, the observer and the pending callback would be left in place.
    if (mControllerViewModel.isConnecting) {
      BroadcastManager.removeObserver("USER_SITE_AGGR_FAILED", mSiteAggregationErrorObserver)
      mQuerySessionHandler.removeCallbacks(mCheckAccountsRunnable)
    }
  }

  override fun onResume() {
    super.onResume()

    mConnectionWaitingViewModel.update()
    if (mControllerViewModel.isConnecting) {
      BroadcastManager.observeForever("USER_SITE_AGGR_FAILED", mSiteAggregationErrorObserver)
      mConnectionWaitingViewModel.querySession()
      mQuerySessionHandler.postDelayed(mCheckAccountsRunnable, mQuerySessionDelayMS)
    }
  }

  //
  // BroadcastObserver
  //

  private val mSiteAggregationErrorObserver = object : BroadcastObserver<Intent>() {
    override fun onChanged(value: Intent?) {
      // An aggregation failure moves the controller to the cancel action rather than showing an
      // error here.
      mControllerViewModel.updateScreenForAction(TextFormatter.resolveStringRes(ResourceIds.btn_cancel))
    }
  }

  //
  // Utility
  //

  override fun createLoadingViewModel(): PCAddOauthAccountLoadingViewModel {
    val vm: PCAddOauthAccountConnectionWaitingViewModel = ViewModelProvider(this).get(PCAddOauthAccountConnectionWaitingViewModel::class.java)
    mConnectionWaitingViewModel = vm
    return vm
  }
}
