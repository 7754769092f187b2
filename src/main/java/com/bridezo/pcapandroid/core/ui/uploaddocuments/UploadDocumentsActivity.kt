/*
 * Hosts the upload-documents flow, with the controller view model deciding which screen is shown.
 * Each value emitted by `screenChangeLiveData` is mapped to a screen and turned into a fragment
 * change. `onCreate` prepares the window and toolbar before `startFeature` passes the navigation
 * delegate to the model, starts observing and calls `initializeModel`. Navigation extras reach the
 * model through `readArguments`.
 */
package com.bridezo.pcapandroid.core.ui.uploaddocuments

import android.os.Bundle

import androidx.activity.viewModels

import com.bridezo.pcapandroid.core.ui.PCEmpowerActivity
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.core.ui.fragment.ErrorFragment
import com.bridezo.pcapandroid.core.ui.uploaddocuments.UploadDocumentsControllerViewModel.UploadDocumentScreen

class UploadDocumentsActivity : PCEmpowerActivity() {

    private val mControllerViewModel: UploadDocumentsControllerViewModel by viewModels()

    private fun navigateToDocumentsConfirmation() {
        toolbar.setShowBottomLine(true)
        addRootFragment(UploadDocumentsConfirmationFragment(), Bundle())
    }

    private fun navigateToDocumentsTypeSelection() {
        toolbar.setShowBottomLine(false)
        addRootFragment(UploadDocumentsTypeSelectionFragment(), Bundle())
    }

    private fun navigateToDocumentsVerification() {
        toolbar.setShowBottomLine(true)
        // Verification uses addFragment, unlike the other three screens, which use
        // addRootFragment.
        addFragment(UploadDocumentsVerificationFragment(), Bundle())
    }

    private fun navigateToErrorScreen() {
        toolbar.setShowBottomLine(false)
        addRootFragment(ErrorFragment(), Bundle())
    }

    private fun onScreenChanged(screen: UploadDocumentScreen?) {
        when (screen) {
            UploadDocumentScreen.DOCUMENT_TYPE_SELECTION -> navigateToDocumentsTypeSelection()
            UploadDocumentScreen.DOCUMENTS_VERIFICATION -> navigateToDocumentsVerification()
            UploadDocumentScreen.UPLOAD_CONFIRMATION -> navigateToDocumentsConfirmation()
            // A null or unlisted screen leaves the current fragment in place.
            UploadDocumentScreen.ERROR-> navigateToErrorScreen()
            else -> {}
        }
    }

    private fun startFeature() {
        // When no delegate exists, the model keeps whatever navigation it already had.
        empowerNavigationDelegate?.let {
            mControllerViewModel.navigation = it
        }

        mControllerViewModel.screenChangeLiveData.observe(this) {
            // The screen is read with UploadDocumentScreen's companion as receiver, which is how
            // uploadDocumentsScreen is resolved on the emitted value.
            onScreenChanged(with(UploadDocumentScreen) { it!!.uploadDocumentsScreen })
        }
        mControllerViewModel.initializeModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initialize()
        window.setSoftInputMode(TimeoutToolbarActivity.softInputMode(false))
        createContentView()
        setBarBackgroundColor(false)
        setTitle("")
        // The feature starts last, after the content view and the toolbar that the navigate
        // methods use have been set up.
        startFeature()
    }

    override fun readArguments() {
        super.readArguments()
        // The extra is the link's query map (a Hashtable from the navigation code, any Map works).
        // A failed cast or any error in handleArgs is swallowed and the arguments are ignored.
        val args = intent.extras?.getSerializable("NAVIGATION_URI_QUERY")
        args?.let {
            try {
                // The map is copied into a HashMap, so handleArgs always receives that type
                // whatever map the extra held.
                mControllerViewModel.handleArgs(HashMap(it as Map<String, String?>))
            } catch (e: Exception) { }
        }
    }
}
