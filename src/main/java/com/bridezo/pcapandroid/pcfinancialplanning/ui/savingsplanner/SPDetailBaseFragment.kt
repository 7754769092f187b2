/*
 * Builds a scrolling detail screen entirely in code and keeps it behind a loader until the view
 * model reports data, then fills in the title and summary. onCreateView gets the subclass's view
 * model and the activity-scoped navigation model, registers the loading observer, then builds the
 * views through setupUI. setupUI creates the scroll view and vertical container first, then calls
 * the section builders so subclasses can append to rootContainer. Clicks and screen tracking both
 * go through the navigation model.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.savingsplanner

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.helpers.Dimens

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.core.ui.widget.PCDividerItemDecoration
import com.bridezo.pcapandroid.core.ui.widget.PCLoaderView
import com.bridezo.pcapandroid.pcfinancialplanning.ui.FPNavigationViewModel

import app.navigation.FPNavigator

abstract class SPDetailBaseFragment: BaseFragment(), View.OnClickListener {

    private lateinit var loadingView: PCLoaderView
    lateinit var scrollView: NestedScrollView
    lateinit var rootContainer: LinearLayout
    lateinit var takeawayView: DefaultTextView
    lateinit var accountsRecyclerView: RecyclerView
    /**
     * Base spacing unit from Dimens, set before setupUI runs so setupSummary can pad the takeaway
     * with one unit on the sides and two on top.
     */
    var mSmallPadding: Int = 0

    //region ViewModels
    lateinit var mViewModel: SPDetailBaseViewModel
    lateinit var mNavigationViewModel: FPNavigationViewModel
    //endregion

    //region Fragment Lifecycle
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        mViewModel = initializeModel()
        // Scoped to the activity, so fragments hosted by the same activity share this navigation
        // model instance.
        mNavigationViewModel = ViewModelProvider(requireActivity()).get(FPNavigationViewModel::class.java)
        mSmallPadding = Dimens.getBaseUnit(requireContext())

        // The loader stays up while loading is true or while there is no data; only loading false
        // with data present hides it and runs updateUI.
        mViewModel.isLoading().observe(viewLifecycleOwner, { loading ->
            if (mViewModel.hasData() && !loading) {
                loadingView.displayLoader(false)
                updateUI()
            } else {
                // Keeps the loader drawn above the other children of rootView.
                loadingView.bringToFront()
                loadingView.displayLoader(true)
            }
        })

        return setupUI()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so coming back to this screen queries again.
        mViewModel.queryAPI()
    }
    //endregion

    //region ViewBuilders
    open fun setupAccountList() {
        accountsRecyclerView = RecyclerView(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)

            layoutManager = LinearLayoutManager(context)
            addItemDecoration(PCDividerItemDecoration())
            // Starts hidden, and the base updateUI never shows it, so a subclass has to make it
            // visible.
            visibility = View.GONE

            rootContainer.addView(this)
        }
    }
    fun setupHeader() {}

    abstract fun setupResourceView()

    open fun setupSummary() {
        takeawayView = DefaultTextView(context).apply {
            setPadding(mSmallPadding, mSmallPadding * 2, mSmallPadding, 0)
            visibility = View.GONE
            rootContainer.addView(this)
        }
    }

    fun setupUI(): View {
        setTitle(mViewModel.title)

        // Hidden until updateUI first runs with data, so at first only the loader is visible.
        scrollView = NestedScrollView(requireContext()).let {
            it.visibility = View.GONE
            it.layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            rootView.addView(it)
            it
        }

        rootContainer = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            gravity = Gravity.CENTER_HORIZONTAL
            scrollView.addView(this)
        }

        loadingView = PCLoaderView(requireContext(), false).also {
            it.layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            rootView.addView(it)
        }

        // Each builder appends to rootContainer, so this call order sets the vertical order of the
        // sections on screen.
        setupHeader()
        setupResourceView()
        setupSummary()
        setupAccountList()

        return rootView
    }

    open fun updateUI() {
        setTitle(mViewModel.title)
        scrollView.visibility = View.VISIBLE

        takeawayView.apply {
            // A null or empty summary hides the takeaway; any other text is shown.
            if (mViewModel.summary.isNullOrEmpty()) {
                visibility = View.GONE
            } else {
                text = mViewModel.summary
                visibility = View.VISIBLE
            }
        }
    }
    //endregion

    //region abstracts
    abstract fun initializeModel(): SPDetailBaseViewModel
    //endregion

    //region util
    override fun onClick(v: View?) {
        // The clicked view's id selects the navigation action.
        mNavigationViewModel.updateScreenForAction(v!!.id)
    }
    //endregion

    //region event tracking
    override fun sendEventTracking() {
        // The navigation model's screen value is converted to Int for tracking.
        FPNavigator.trackScreen(requireActivity(), mNavigationViewModel.screen.toInt() )
    }
    //endregion
}
