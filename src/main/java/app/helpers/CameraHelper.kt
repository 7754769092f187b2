/*
 * Starts a photo capture with the device camera app, writing the image into a new JPEG in the
 * app's external pictures folder and handing back a content URI for it. takePhotoWithPermission,
 * and its alias launchCamera, check the camera permission first. When it is granted they go
 * through launchCameraCapture, which makes the file, wraps it with FileProvider and launches the
 * capture intent; otherwise they only launch the permission request. The capture result arrives
 * later through the caller's launcher, so the returned URI is the only link to where the photo was
 * written.
 */
package app.helpers

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import app.core.AppContext
import app.resources.ResourceIds as StringResources
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class CameraHelper {

    companion object {
        private fun openAppSettings(context: Context, di: DialogInterface, i: Int) {
            di.dismiss()

            // The package: URI opens the details page of this app itself, where the camera
            // permission can be turned back on after it was refused.
            Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.packageName, null)
            ).also {
                context.startActivity(it)
            }
        }

        private fun dismissDialog(di: DialogInterface, i: Int) {
            di.dismiss()
        }

        @Throws(IOException::class)
        fun createImageFile(context: Context, subdir: String? = null): File {
            // The pattern has one-second precision, but createTempFile adds its own unique digits,
            // so two calls in the same second still get different files.
            val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
            val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            // A non-null subdir is used as the file-name prefix in place of the timestamped one;
            // createTempFile needs a prefix of at least three characters and throws
            // IllegalArgumentException otherwise.
            return File.createTempFile(subdir ?: "app_${timeStamp}_", ".jpg", dir)
        }

        fun launchCameraCapture(context: Context, takePictureLauncher: ActivityResultLauncher<Intent>): Uri? {
            // Stays null when no activity handles the capture intent or the file can't be created,
            // and in both cases no capture is launched.
            var photoURI: Uri? = null
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                // resolveActivity returns null when no installed app answers ACTION_IMAGE_CAPTURE,
                // and then the whole block is skipped.
                resolveActivity(context.packageManager)?.also {
                    // Create the File where the photo should go
                    val photoFile: File? = try {
                        createImageFile(context)
                    } catch (e: IOException) {
                        DialogHelper.showSignOutDialog(context, "Unable to save image", false)
                        null
                    }
                    // Continue only if the File was successfully created
                    photoFile?.also {
                        // The authority must match a FileProvider declared in the manifest with a
                        // path covering the pictures folder, or getUriForFile throws
                        // IllegalArgumentException.
                        photoURI = FileProvider.getUriForFile(
                            context,
                            "${AppContext.getAppContext().packageName}.provider",
                            it
                        )
                        // With EXTRA_OUTPUT set, the camera app writes the full-size image to this
                        // URI instead of returning a thumbnail in the result intent.
                        putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                        // launch only starts the camera and returns before the photo exists, so
                        // the URI has to be kept until the launcher's callback reports the result.
                        takePictureLauncher.launch(this)
                    }
                }
            }
            return photoURI
        }

        fun hasCamera(context: Context): Boolean {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // True only when the device reports some camera and an installed app can also take the
            // capture intent.
            return context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) && intent.resolveActivity(context.packageManager) != null
        }

        fun showPermissionRationale(context: Context) {
            // Header and body are passed as resolved strings while the two button labels are
            // passed as resource IDs; the first action opens the app settings page and the second
            // only closes the dialog.
            DialogHelper.showTwoButtonDialog(
                context,
                context.getString(StringResources.upload_documents_entry_point_alert_permission_header),
                context.getString(StringResources.upload_documents_entry_point_alert_permission_body_text),
                StringResources.upload_documents_entry_point_alert_permission_button,
                StringResources.upload_documents_entry_point_alert_permission_button_not_now,
                { di, i -> openAppSettings(context, di, i) },
                { di, i -> dismissDialog(di, i) }
            )
        }

        fun takePhotoWithPermission(
            context: Context,
            requestPermissionLauncher: ActivityResultLauncher<String>,
            cameraActivityResultLauncher: ActivityResultLauncher<Intent>,
        ): Uri? {
            var imageFileUri: Uri? = null

            // The constant is the subject and each branch is compared against it, so the first
            // branch runs only when checkSelfPermission returns PERMISSION_GRANTED.
            when (PackageManager.PERMISSION_GRANTED) {
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.CAMERA
                ) -> {
                    imageFileUri = launchCameraCapture(context, cameraActivityResultLauncher)
                }
                else -> {
                    // Returns null after requesting, because no photo is taken here; the capture
                    // has to be started again once the permission result arrives.
                    requestPermissionLauncher.launch(Manifest.permission.CAMERA)
                }
            }
            return imageFileUri
        }

        /**
         * Gives the same result as takePhotoWithPermission under another name.
         */
        fun launchCamera(
            context: Context,
            requestPermissionLauncher: ActivityResultLauncher<String>,
            cameraActivityResultLauncher: ActivityResultLauncher<Intent>,
        ): Uri? = takePhotoWithPermission(context, requestPermissionLauncher, cameraActivityResultLauncher)
    }
}
