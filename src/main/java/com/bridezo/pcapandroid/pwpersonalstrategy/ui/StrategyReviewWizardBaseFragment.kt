/*
 * Base for wizard step fragments: a subclass supplies its view model, content view and updateUI,
 * and this class connects them to the activity's controller, a full-screen loading overlay, error
 * dialogs and a disclaimer menu entry. In onCreateView the view model is created, given the
 * controller the activity shares, and observed. The content is then added with the loader above
 * it. updateUI runs once at the end of that and again on every loading change.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import app.core.DeviceUtils
import app.helpers.DialogHelper
import app.helpers.TextFormatter
import app.resources2.ResourceIdLookup
import app.resources2.StringResourceIds
import com.bridezo.pcapandroid.core.ui.TextViewActivity
import com.bridezo.pcapandroid.core.ui.TextViewActivityDialog
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.core.ui.widget.PCLoaderView

abstract class StrategyReviewWizardBaseFragment : BaseFragment() {
    private lateinit var mLoader: PCLoaderView

    /**
     * Assigned in onCreateView; reading it earlier throws because it is lateinit.
     */
    lateinit var viewModel: StrategyReviewWizardBaseViewModel

    /**
     * LiveData delivers only once the view lifecycle is started, after onCreateView has returned,
     * so mLoader is already set when this runs.
     */
    private fun onIsLoadingChanged(isLoading: Boolean) {
        mLoader.displayLoader(isLoading)

        updateUI()
    }

    abstract fun updateUI()
    abstract fun createViewModel(): StrategyReviewWizardBaseViewModel
    abstract fun createContentView(): View

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // Kept in the overflow menu (never shown as an action) under the disclaimer resource id
        // that onOptionsItemSelected matches.
        menu.add(
            Menu.FIRST,
            ResourceIdLookup.menu_disclaimer,
            Menu.CATEGORY_CONTAINER,
            TextFormatter.resolveStringRes(StringResourceIds.disclaimer)
            ).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Tablets open TextViewActivityDialog and other devices open TextViewActivity; both get
        // the title and body through the standard EXTRA_TITLE and EXTRA_TEXT keys.
        if (item.itemId == ResourceIdLookup.menu_disclaimer) {

            // Open Disclaimer Screen
            val intent = Intent(
                requireActivity(), if (DeviceUtils.isTablet(
                        context
                    )
                ) TextViewActivityDialog::class.java else TextViewActivity::class.java
            )
            intent.putExtra(Intent.EXTRA_TITLE, TextFormatter.resolveStringRes(StringResourceIds.disclaimer))
            intent.putExtra(
                Intent.EXTRA_TEXT, TextFormatter.resolveStringRes(
                    StringResourceIds.strategy_review_disclaimer))
            requireActivity().startActivity(intent)
            // Returning true marks the item as handled, so the superclass is not asked.
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun onErrorMessageChanged(errorMessage: String?) {
        // Null means no error, and that includes the null posted by clearErrorMessage after the
        // dialog is dismissed.
        if (errorMessage == null) {
            return
        }
        // Dismissing the dialog clears the message, so the observer then sees null and a view
        // created later does not show the same error again.
        DialogHelper.showMessageDialog(requireActivity(), null, errorMessage){_,_ ->
            viewModel.clearErrorMessage()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        viewModel = createViewModel().also {
            // Taken from the activity's ViewModelProvider, so every step fragment shares the one
            // controller the activity observes.
            it.controllerViewModel = ViewModelProvider(requireActivity())[StrategyReviewWizardControllerViewModel::class.java]
            it.isLoading.observe(viewLifecycleOwner) { isLoading ->
                onIsLoadingChanged(
                    isLoading
                )
            }
            it.errorMessage.observe(viewLifecycleOwner) { errorMessage ->
                onErrorMessageChanged(errorMessage)
            }
        }

        // The content goes in before the loader, so the loader, which fills the parent, sits above
        // it.
        rootView.addView(createContentView())

        mLoader = PCLoaderView(requireActivity()).also {
            it.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            rootView.addView(it)
        }

        // This first call sets up the UI before any LiveData value arrives.
        updateUI()

        return rootView
    }
}
