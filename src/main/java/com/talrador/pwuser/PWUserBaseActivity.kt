/*
 * Wraps a view-model-driven screen. onCreate runs setup, reads arguments, then startFeature, which
 * subscribes to the model's loading and screen-change LiveData before calling initializeModel.
 * Loading values show or hide a full-screen overlay with a centred progress bar. Screen numbers go
 * to onScreenChanged for subclasses to handle.
 */
package com.talrador.pwuser

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import app.resources8.BaseViewModel
import com.bridezo.pcapandroid.core.ui.PCEmpowerActivity
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar

abstract class PWUserBaseActivity<T : BaseViewModel> : PCEmpowerActivity() {
    lateinit var loadingContainer: RelativeLayout

    /**
     * Builds the overlay: a container filling its parent and clickable, so touches on the content
     * below are consumed while it shows. It holds a 150 by 150 progress bar and is added to
     * fragmentContentView.
     */
    override fun createLoadingView() {
        loadingContainer = RelativeLayout(this).apply {
            layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            isClickable = true
        }
        loadingView = PCProgressBar(this).apply {
            setPadding(0, 0, 0, 0)
            animate(false)
            layoutParams = RelativeLayout.LayoutParams(150, 150).apply {
                alignWithParent = true
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
        }
        loadingContainer.addView(loadingView)
        fragmentContentView.addView(loadingContainer)
    }

    override fun displayLoader(loading: Boolean) {
        // The overlay is built lazily on first use; loadingContainer is lateinit and assigned only
        // in createLoadingView, so this check must come before it is read.
        if (loadingView == null) {
            createLoadingView()
        }
        with(loadingContainer) {
            // Raises the overlay above any fragment views added after it was created.
            bringToFront()
            visibility = if (loading) View.VISIBLE else View.GONE
        }
        loadingView.animate(loading)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The activity's back handling runs first, then the view model is notified.
        this.viewModel.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initialize()
        window.setSoftInputMode(TimeoutToolbarActivity.softInputMode(false))
        setBarBackgroundColor(false)
        readArguments()
        startFeature()
    }

    abstract val viewModel: T

    fun startFeature() {
        viewModel.loadingLiveData.observe(this) { loading ->
            displayLoader(loading)
        }

        viewModel.screenChangeLiveData.observe(this) { screen ->
            onScreenChanged(screen)
        }

        viewModel.initializeModel()
    }

    /**
     * No-op by default, so screen changes are ignored unless a subclass overrides this.
     */
    open fun onScreenChanged(screen: Int) {}
}
