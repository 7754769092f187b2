/*
 * Turns the upload outcome held by the shared controller view model into what the confirmation
 * screen shows. getDocumentConfirmationData reads the payload, the chosen category and the comment
 * from controllerViewModel, and logs the success and error counts. It builds a success alert when
 * no file failed, and otherwise a warning that lists each failed file in bold with a localized
 * reason. controllerViewModel must be assigned before any public method is called.
 */
package com.bridezo.pcapandroid.core.ui.uploaddocuments

import com.bridezo.pcapandroid.core.ui.component.data.AlertModel
import app.analytics2.EventTracker
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import androidx.lifecycle.ViewModel
import com.bridezo.pcapandroid.core.net.HttpUtils
import com.bridezo.pcapandroid.core.net.entity.classes.PWLoanUploadDocumentResponse
import app.helpers.TextFormatter
import java.net.URLDecoder
import app.resources.ResourceIds

class UploadDocumentsConfirmationViewModel : ViewModel() {
	/**
	 * Reading this before assignment throws UninitializedPropertyAccessException, and so does
	 * reading its uploadSuccessPayload before a result is stored.
	 */
	internal lateinit var controllerViewModel: UploadDocumentsControllerViewModel

	fun getDocumentConfirmationData(): UploadDocumentConfirmationUIData {
		val uploadsSuccessPayload = controllerViewModel.uploadSuccessPayload
		val eventData = HashMap<String, Any>()
		eventData["successfulDocumentsCount"] = uploadsSuccessPayload.successDocuments.size
		eventData["errorDocumentsCount"] = uploadsSuccessPayload.errorDocuments.size
		EventTracker.getInstance().sendEvent("upload_documents_confirmation", eventData)
		val documentTypeSelected = controllerViewModel.selectedDocumentCategory?.label ?: ""
		return UploadDocumentConfirmationUIData(
			statusAlertData = createStatusMessageData(uploadsSuccessPayload.errorDocuments),
			comments = controllerViewModel.uploadedComment,
			successDocumentNames = createSuccessDocumentsString(uploadsSuccessPayload.successDocuments),
			uploadTimestamp = uploadsSuccessPayload.uploadTimestamp,
			documentType = documentTypeSelected,
			confirmationNumber = uploadsSuccessPayload.confirmationNumber
		)
	}

	fun uploadAnother() {
		controllerViewModel.uploadAnother()
	}

	private fun createStatusMessageData(errorDocuments: List<PWLoanUploadDocumentResponse.PWFileUpload>): AlertModel {
		return if (errorDocuments.isEmpty()) {
			AlertModel(
				AlertModel.AlertStyle.SUCCESS,
				null,
				TextFormatter.getString(ResourceIds.upload_documents_confirmation_label_header_all_files_uploaded)
			)
		} else {
			// errorDocuments is non-empty here, so at least one entry is appended and the builder
			// is never empty when its last character is deleted below.
			val content = SpannableStringBuilder("")
			errorDocuments.forEach { errorDocument ->
				val name = URLDecoder.decode(errorDocument.name, HttpUtils.UTF8())
				content.append(name)
				// With an empty builder and the name "a.pdf", lastIndex after the next append is
				// 5, the newline, so the span below covers exactly 0 until 5.
				content.append('\n')
				// Bold the file name, excluding the newline just appended
				content.setSpan(
					StyleSpan(Typeface.BOLD), content.lastIndex - name.length, content.lastIndex, 0
				)
				content.append(getErrorMessage(errorDocument.status))
				content.append('\n')
				content.append('\n')
			}
			// Drop the trailing newline
			content.delete(content.lastIndex, content.length)
			AlertModel(AlertModel.AlertStyle.WARNING, null, content)
		}
	}

	/**
	 * Wraps each decoded name in newlines, then trims the ends: ["A", "B"] gives "\nA\n\nB\n" and
	 * then "A\n\nB", which leaves a blank line between names. An empty list gives null.
	 */
	private fun createSuccessDocumentsString(successDocuments: List<PWLoanUploadDocumentResponse.PWFileUpload>): String? {
		return if (successDocuments.isEmpty()) {
			null
		} else {
			val content = StringBuilder("")
			successDocuments.forEach { successDocument ->
				content.append('\n')
				content.append(URLDecoder.decode(successDocument.name, HttpUtils.UTF8()))
				content.append('\n')
			}
			content.toString().trim()
		}
	}

	/**
	 * Matches either the raw status code or text already equal to that code's localized message,
	 * and maps both to the same resource; unknown statuses fall to OTHER. Branch conditions are
	 * evaluated in order, and each resolves its localized string until one matches.
	 */
	private fun getErrorMessage(status: String): String {
		return TextFormatter.getString(
			when (status) {
				"FILE_TYPE_ERROR", TextFormatter.getString(ResourceIds.upload_documents_confirmation_error_FILE_TYPE_ERROR) ->
					ResourceIds.upload_documents_confirmation_error_FILE_TYPE_ERROR

				"MAXIMUM_ALLOWED_SIZE_ERROR", TextFormatter.getString(ResourceIds.upload_documents_confirmation_error_MAXIMUM_ALLOWED_SIZE_ERROR) ->
					ResourceIds.upload_documents_confirmation_error_MAXIMUM_ALLOWED_SIZE_ERROR

				"FILE_READ_ERROR", TextFormatter.getString(ResourceIds.upload_documents_confirmation_error_FILE_READ_ERROR) ->
					ResourceIds.upload_documents_confirmation_error_FILE_READ_ERROR

				"ENCRYPTED_FILE", TextFormatter.getString(ResourceIds.upload_documents_confirmation_error_ENCRYPTED_FILE) ->
					ResourceIds.upload_documents_confirmation_error_ENCRYPTED_FILE

				"UNSUPPORTED_ATTACHMENTS", TextFormatter.getString(ResourceIds.upload_documents_confirmation_error_UNSUPPORTED_ATTACHMENTS) ->
					ResourceIds.upload_documents_confirmation_error_UNSUPPORTED_ATTACHMENTS

				"UNSUPPORTED_PRODUCER_DOCUSIGN", TextFormatter.getString(ResourceIds.upload_documents_confirmation_error_UNSUPPORTED_PRODUCER_DOCUSIGN) ->
					ResourceIds.upload_documents_confirmation_error_UNSUPPORTED_PRODUCER_DOCUSIGN

				else ->
					ResourceIds.upload_documents_confirmation_error_OTHER
			}
		)
	}
}
