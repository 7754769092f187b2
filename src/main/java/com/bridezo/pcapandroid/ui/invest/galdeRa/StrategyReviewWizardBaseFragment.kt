/*
 * Base fragment for the strategy review wizard screens. On view creation it builds the subclass's
 * view model and links it to the controller view model shared at activity scope. It then observes
 * loading and error LiveData, adds the subclass content and a full-size loader overlay to
 * rootView, and calls updateUI. Loading changes toggle the loader and refresh the UI. A non-null
 * error appears in a dialog whose button clears it. An overflow disclaimer item opens a text
 * activity.
 */
package com.bridezo.pcapandroid.ui.invest.galdeRa

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import app.core.DeviceUtils

import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.ui.TextViewActivity
import com.bridezo.pcapandroid.core.ui.TextViewActivityDialog
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.core.ui.widget.PCLoaderView

import app.helpers.DialogHelper
import ub.StringResources

abstract class StrategyReviewWizardBaseFragment : BaseFragment() {
    /**
     * Set in onCreateView after the observers are registered. Observers tied to viewLifecycleOwner
     * get values only once that lifecycle starts, which is after onCreateView returns, so
     * onIsLoadingChanged finds it set.
     */
    private lateinit var mLoader: PCLoaderView
    /**
     * Assigned in onCreateView, so a subclass that reads it earlier gets
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: StrategyReviewWizardBaseViewModel

    /**
     * Called on each onCreateView. The result gets its controllerViewModel before any observer is
     * attached.
     */
    abstract fun createViewModel(): StrategyReviewWizardBaseViewModel

    /**
     * Added to rootView before the loader, so the loader draws over it.
     */
    abstract fun createContentView(): View?

    abstract fun updateUI()

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Group 1 in the secondary category, never shown as an action, so the item only appears in
        // the overflow menu.
        menu.add(1, R.id.menu_disclaimer, Menu.CATEGORY_SECONDARY, StringResources.getString(R.string.disclaimer))
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val model = createViewModel()
        // Activity scope gives every wizard fragment in the same activity one shared controller
        // instance.
        model.controllerViewModel = ViewModelProvider(requireActivity()).get(StrategyReviewWizardControllerViewModel::class.java)
        val isLoading = model.isLoading
        isLoading.observe(viewLifecycleOwner, Observer { loading -> this.onIsLoadingChanged(loading) })
        val errorMessage = model.errorMessage
        errorMessage.observe(viewLifecycleOwner, Observer { message -> this.onErrorMessageChanged(message) })
        viewModel = model

        rootView.addView(createContentView())

        mLoader = PCLoaderView(requireActivity())
        mLoader.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        rootView.addView(mLoader)

        // Renders once before any LiveData value is delivered.
        updateUI()

        return rootView
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_disclaimer) {
            // DeviceUtils.shouldUseDialog picks the dialog-styled text activity or the full-screen
            // one.
            val intent = Intent(requireActivity(), if (DeviceUtils.shouldUseDialog(context)) TextViewActivityDialog::class.java else TextViewActivity::class.java)
            intent.putExtra(Intent.EXTRA_TITLE, StringResources.getString(R.string.disclaimer))
            intent.putExtra(Intent.EXTRA_TEXT, StringResources.getString(R.string.strategy_review_disclaimer))
            requireActivity().startActivity(intent)
            return true
        }
        // Any item other than the disclaimer falls through to the base class.
        return super.onOptionsItemSelected(item)
    }

    private fun onIsLoadingChanged(isLoading: Boolean) {
        mLoader.displayLoader(isLoading)
        // Rerun so subclasses can adjust their views to the new loading state.
        updateUI()
    }

    private fun onErrorMessageChanged(message: String?) {
        // Null is the cleared state posted by clearErrorMessage, so it shows nothing.
        if (message == null) {
            return
        }
        // Clearing when the dialog is dismissed keeps LiveData from redelivering the same message
        // to a later observer.
        DialogHelper.showMessageDialog(requireActivity(), null, message) { _: DialogInterface?, _: Int ->
            viewModel.clearErrorMessage()
        }
    }
}
