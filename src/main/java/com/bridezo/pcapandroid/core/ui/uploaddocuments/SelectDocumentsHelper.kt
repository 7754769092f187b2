/*
 * Lets the user pick a document to upload, either by taking a photo or by browsing files. On a
 * click, a device with a camera gets a two-item dialog, while other devices go straight to the
 * file picker. The photo path goes through CameraHelper using the permission and camera launchers,
 * and it stores any returned URI in `takenPhotoUri` for the caller to read later. The caller must
 * route the permission result into `handlePermissionResult`, which retries the photo when
 * permission is granted. The file picker turns the allowed extensions into MIME types, so the
 * extensions must be set through the constructor or the setter first.
 */
package com.bridezo.pcapandroid.core.ui.uploaddocuments

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

import androidx.activity.result.ActivityResultLauncher

import app.analytics2.EventTracker
import app.helpers.CameraHelper
import app.helpers.FileDownloadTask
import app.helpers.TextFormatter
import app.resources.ResourceIds

class SelectDocumentsHelper(
        private val fileActivityResultLauncher: ActivityResultLauncher<Array<String>>,
        private val requestPermissionLauncher: ActivityResultLauncher<String>,
        private val cameraActivityResultLauncher: ActivityResultLauncher<Intent>,
        allowedFileExtensions: List<String>?
) {

    /**
     * Assigned only when the constructor argument is non-null or through the setter.
     */
    private lateinit var allowedFileExtensions: List<String>
    /**
     * Set only when takePhotoWithPermission returns a URI; a null result leaves the previous value
     * in place.
     */
    var takenPhotoUri: Uri? = null

    fun handlePermissionResult(context: Context, isGranted: Boolean) {
        if (isGranted) {
            tryToTakePhoto(context)
        } else {
            CameraHelper.showPermissionRationale(context)
        }
    }

    init {
        if (allowedFileExtensions != null) {
            this.allowedFileExtensions = allowedFileExtensions
        }
    }

    fun selectDocumentButtonOnClick(context: Context) {
        EventTracker.getInstance().trackButtonSelect("upload_documents_upload_new_doc", null)
        if (CameraHelper.hasCamera(context)) {
            showDocumentSourceMenu(context)
        } else {
            launchDocumentPicker()
        }
    }

    fun setAllowedFileExtensions(allowedFileExtensions: List<String>) {
        this.allowedFileExtensions = allowedFileExtensions
    }

    private fun showDocumentSourceMenu(context: Context) {
        // mapOf keeps insertion order, so the key and value arrays built from it line up by index.
        val menuItems = mapOf(
                TextFormatter.getString(ResourceIds.upload_documents_entry_point_alert_action_take_photo) to DialogInterface.OnClickListener { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                    tryToTakePhoto(context)
                },
                TextFormatter.getString(ResourceIds.upload_documents_entry_point_alert_action_browse) to DialogInterface.OnClickListener { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                    launchDocumentPicker()
                }
        )
        // The `which` index of the tapped label picks the listener at the same position in the
        // values array.
        AlertDialog.Builder(context).setItems(menuItems.keys.toTypedArray()) { dialog: DialogInterface, which: Int ->
            menuItems.values.toTypedArray()[which].onClick(dialog, which)
        }.show()
    }

    private fun tryToTakePhoto(context: Context) {
        EventTracker.getInstance().sendEvent("upload_documents_upload_from_camera", emptyMap())
        // The camera is checked again because the permission-granted path reaches this method
        // without going through selectDocumentButtonOnClick.
        if (CameraHelper.hasCamera(context)) {
            CameraHelper.takePhotoWithPermission(context, requestPermissionLauncher, cameraActivityResultLauncher)?.let { uri -> takenPhotoUri = uri }
        }
    }

    private fun launchDocumentPicker() {
        EventTracker.getInstance().sendEvent("upload_documents_upload_from_document_picker", emptyMap())
        fileActivityResultLauncher.launch(
                allowedFileExtensions.mapNotNull {
                    // A dot is prefixed, so "pdf" is looked up as ".pdf"; extensions with no known
                    // MIME types are dropped, and distinct removes types shared by several
                    // extensions.
                    FileDownloadTask.FileType.getMimeTypesForExtension(".$it")?.toList()
                }.flatten().distinct().toTypedArray()
        )
    }


}
