/*
 * Holds the state shared by every screen of the document upload flow and switches between those
 * screens by pushing enum ordinals. handleArgs fills the taxable flag and the suggested category
 * from string arguments. On the EMPTY screen, initializeModel logs the suggested type and opens
 * type selection. Later screens store the chosen category, documents, comment and upload result
 * here, and uploadAnother or startOver reset part of that state before returning to type
 * selection.
 */
package com.bridezo.pcapandroid.core.ui.uploaddocuments

import app.analytics2.EventTracker
import androidx.annotation.VisibleForTesting
import com.bridezo.pcapandroid.core.model.PCDocumentType
import com.bridezo.pcapandroid.core.model.UploadDocumentsSuccessPayload
import com.bridezo.pcapandroid.core.model.uploaddocuments.UploadDocumentsConfig
import com.bridezo.pcapandroid.core.model.uploaddocuments.UploadedDocument
import com.bridezo.pcapandroid.core.ui.PCEmpowerNavigationDelegate
import com.bridezo.pcapandroid.core.ui.contentview.PCViewModel

class UploadDocumentsControllerViewModel : PCViewModel() {
	lateinit var navigation: PCEmpowerNavigationDelegate
	var documentCategoriesFromDistributions: List<PCDocumentType>? = null
	var documentCategories: List<PCDocumentType>? = null
	var suggestedDocumentCategory: PCDocumentType? = null
		private set
	var isPcapTaxableAccount: Boolean = false
		private set
	var selectedDocumentCategory: PCDocumentType? = null
	lateinit var uploadSuccessPayload: UploadDocumentsSuccessPayload
	var uploadedComment: String? = null
	var uploadedDocuments: MutableList<UploadedDocument> = mutableListOf()
	var initialDocumentSelectionErrorMessage: String? = null
	var prefilledComment: String? = null
	var config: UploadDocumentsConfig? = null

	/**
	 * Screens are passed around as ordinals, so reordering the entries changes their integers;
	 * uploadDocumentsScreen maps back with values()[this] and throws
	 * ArrayIndexOutOfBoundsException for an int outside 0..4.
	 */
	enum class UploadDocumentScreen {
		EMPTY,
		ERROR,
		DOCUMENT_TYPE_SELECTION,
		DOCUMENTS_VERIFICATION,
		UPLOAD_CONFIRMATION;

		companion object {
			val Int.uploadDocumentsScreen: UploadDocumentScreen
				get() = values()[this]
		}
	}

	override fun initializeModel() {
		when (screen) {
			UploadDocumentScreen.EMPTY.ordinal -> {
				suggestedDocumentCategory?.label?.let {
					EventTracker.getInstance().sendEvent(
						"upload_documents_doctype_arg",
						hashMapOf<String, Any>(
							"doctype_argument" to it
						)
					)
				}
				navigateToTypeSelectionScreen()
			}
		}
	}

	fun handleArgs(args: HashMap<String, String?>) {
		// String?.toBoolean() is true only for "true" in any letter case; a missing or different
		// value gives false.
		isPcapTaxableAccount = args["isPcapTaxableAccount"].toBoolean()
		val suggestedDocumentTypeKey = args["suggestedDocumentTypeKey"]
		val suggestedDocumentTypeLabel = args["suggestedDocumentTypeLabel"]
		// Both key and label must be present; otherwise any earlier suggestion is left as it was.
		if (suggestedDocumentTypeKey != null && suggestedDocumentTypeLabel != null) {
			suggestedDocumentCategory = PCDocumentType().apply {
				key = suggestedDocumentTypeKey
				label = suggestedDocumentTypeLabel
			}
		}
	}

	@VisibleForTesting(otherwise = VisibleForTesting.NONE)
	fun setSuggestedDocumentCategoryForTesting(category: PCDocumentType) {
		this.suggestedDocumentCategory = category
	}

	/**
	 * Unlike startOver, this also forgets the chosen category; neither method clears
	 * uploadedComment or uploadSuccessPayload.
	 */
	fun uploadAnother() {
		selectedDocumentCategory = null
		startOver()
	}

	fun startOver() {
		uploadedDocuments.clear()
		initialDocumentSelectionErrorMessage = null
		prefilledComment = null
		navigateToTypeSelectionScreen()
	}

	fun navigateToDocumentVerificationScreen() {
		pushScreen(UploadDocumentScreen.DOCUMENTS_VERIFICATION.ordinal, false)
	}

	fun navigateToErrorScreen() {
		pushScreen(UploadDocumentScreen.ERROR.ordinal, true)
	}

	fun navigateToTypeSelectionScreen() {
		pushScreen(UploadDocumentScreen.DOCUMENT_TYPE_SELECTION.ordinal, true)
	}

	fun navigateToUploadConfirmationScreen() {
		pushScreen(UploadDocumentScreen.UPLOAD_CONFIRMATION.ordinal, false)
	}
}
