/*
 * Backs the screen where the user picks a document category and then chooses files to upload.
 * start fills the category list and upload config, either from the shared controllerViewModel
 * cache or from three concurrent manager calls, and publishes them through LiveData. Chosen URIs
 * are checked by a DocumentValidator built from the loaded config. On success the documents,
 * category, prefilled comment and warning are written into controllerViewModel before navigating
 * to verification. On failure an error message is posted. controllerViewModel must be assigned
 * before start or any process call, and config must be loaded before documents are processed.
 */
package com.bridezo.pcapandroid.core.ui.uploaddocuments

import android.net.Uri
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.helpers.DocumentValidator
import app.helpers.TextFormatter
import app.network.factory.ServiceRegistry
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.manager.UploadDocumentsManager
import com.bridezo.pcapandroid.core.model.PCDocumentType
import com.bridezo.pcapandroid.core.model.uploaddocuments.UploadDocumentsConfig
import com.bridezo.pcapandroid.core.net.request.Withdrawal
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class UploadDocumentsTypeSelectionViewModel : ViewModel() {

    /**
     * Starts as null so start can tell that nothing has been chosen yet and fill in a default.
     */
    private val _selectedDocumentCategoryLiveData = MutableLiveData<PCDocumentType?>(null)
    val selectedDocumentCategoryLiveData: LiveData<PCDocumentType?> = _selectedDocumentCategoryLiveData

    private val _errorMessageLiveData = MutableLiveData<String?>()
    val errorMessageLiveData: LiveData<String?> = _errorMessageLiveData

    /**
     * Starts as true so the UI shows loading until start has data to show.
     */
    private val _isLoadingLiveData = MutableLiveData(true)
    val isLoadingLiveData: LiveData<Boolean> = _isLoadingLiveData

    /**
     * Must be set before start or any process call, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var controllerViewModel: UploadDocumentsControllerViewModel

    private val _configLiveData = MutableLiveData<UploadDocumentsConfig?>()
    val configLiveData: LiveData<UploadDocumentsConfig?> = _configLiveData

    private val _documentCategoriesLiveData = MutableLiveData<List<PCDocumentType>?>()
    val documentCategoriesLiveData: LiveData<List<PCDocumentType>?> = _documentCategoriesLiveData

    /**
     * Built on first use from the config loaded at that moment. If no config is loaded yet, the !!
     * throws, and later config updates never reach the validator once it exists.
     */
    internal val documentValidator by lazy { DocumentValidator(configLiveData.value!!) }

    fun start() {
        viewModelScope.launch {
            // Skips loading when both values are already present, so calling start again on the
            // same instance does no extra work.
            if (documentCategoriesLiveData.value == null || configLiveData.value == null) {
                _isLoadingLiveData.postValue(true)
                // Reuses the data cached on the controller and makes network calls only when
                // either cached value is missing.
                if (controllerViewModel.documentCategories == null || controllerViewModel.config == null) {
                    val suggestedDocumentCategory = controllerViewModel.suggestedDocumentCategory
                    val success = startInitialApiCalls(suggestedDocumentCategory)
                    if (!success) {
                        // Returning here leaves isLoading as true, because the reset below is
                        // never reached.
                        controllerViewModel.navigateToErrorScreen()
                        return@launch
                    }
                } else {
                    controllerViewModel.documentCategories?.also { documentCategories ->
                        _documentCategoriesLiveData.postValue(documentCategories)
                    }
                    controllerViewModel.config?.also { config ->
                        _configLiveData.postValue(config)
                    }
                }
                _isLoadingLiveData.postValue(false)
            }

            // Keeps a choice made earlier on this instance. Otherwise it falls back to the
            // controller's stored selection, then to the suggested category.
            if (selectedDocumentCategoryLiveData.value == null) {
                _selectedDocumentCategoryLiveData.postValue(
                    controllerViewModel.selectedDocumentCategory
                       ?: controllerViewModel.suggestedDocumentCategory
                )
            }
        }
    }

    fun setCategorySelection(key: String) {
        // An unknown key or an unloaded list sets the selection to null, which clears it.
        _selectedDocumentCategoryLiveData.value = documentCategoriesLiveData.value?.find { it.key == key }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    fun setDataForTesting(config: UploadDocumentsConfig, documentTypes: List<PCDocumentType>) {
        _configLiveData.value = config
        _documentCategoriesLiveData.value = documentTypes
    }

    fun clearErrorMessage() {
        _errorMessageLiveData.value = null
    }

    fun processDocumentFromUri(uri: Uri) {
        // Does nothing until a category has been selected.
        val selectedCategory = selectedDocumentCategoryLiveData.value ?: return

        val verificationResource = documentValidator.validateDocument(uri, controllerViewModel.uploadedDocuments)
        val document = verificationResource.data

        if (document != null) {
            // Replaces any earlier documents with a one-element list.
            controllerViewModel.uploadedDocuments = mutableListOf(document)
            selectDocumentsSuccess(selectedCategory, null)
        } else {
            selectDocumentsFailure(verificationResource.errorMessage)
        }
    }

    /**
     * The category comes in as an argument here rather than from the current selection. If
     * validation returns documents together with an error message, that message is passed on as a
     * warning instead of treated as a failure.
     */
    fun processDocumentsFromUris(uris: List<Uri>, category: PCDocumentType) {
        val verificationResource = documentValidator.validateDocuments(uris, controllerViewModel.uploadedDocuments)
        val documents = verificationResource.data

        if (documents != null) {
            controllerViewModel.uploadedDocuments = documents.toMutableList()
            selectDocumentsSuccess(category, verificationResource.errorMessage)
        } else {
            selectDocumentsFailure(verificationResource.errorMessage)
        }
    }

    private fun selectDocumentsFailure(errorMessage: String?) {
        // A null message becomes an empty string, so observers still get a non-null value that
        // differs from the cleared state.
        _errorMessageLiveData.value = errorMessage ?: ""
    }

    private fun selectDocumentsSuccess(category: PCDocumentType, selectionErrorMessage: String?) {
        controllerViewModel.selectedDocumentCategory = category

        // Only categories built from pending distributions prefill the comment with their label.
        if (controllerViewModel.documentCategoriesFromDistributions?.contains(category) == true) {
            controllerViewModel.prefilledComment = category.label
        }

        controllerViewModel.initialDocumentSelectionErrorMessage = selectionErrorMessage

        controllerViewModel.navigateToDocumentVerificationScreen()
    }

    /**
     * Runs the three requests in parallel inside coroutineScope. Returns true only when both the
     * document types and the config succeed. A failed withdrawals call just leaves out the pending
     * categories, and any data that did arrive is still published.
     */
    private suspend fun startInitialApiCalls(suggestedCategory: PCDocumentType?): Boolean {
        return coroutineScope {
            val uploadDocumentsManager = ServiceRegistry.getService(UploadDocumentsManager::class.java)
            val documentTypeListDeferred = async { uploadDocumentsManager.getDocumentTypes(controllerViewModel.isPcapTaxableAccount) }
            val uploadDocumentsConfigDeferred = async { uploadDocumentsManager.getUploadDocumentsConfig() }
            val withdrawalsDeferred = async { uploadDocumentsManager.getWithdrawalsSummaryWithLoans() }

            val documentTypeListResource = documentTypeListDeferred.await()
            val uploadDocumentsConfigResource = uploadDocumentsConfigDeferred.await()

            val withdrawalsSummaryWithLoansResource = withdrawalsDeferred.await()
            val withdrawalsSummaryWithLoans = if (withdrawalsSummaryWithLoansResource.isSuccess) {
                withdrawalsSummaryWithLoansResource.data?.summaryInfo?.let(::getDocTypesFromDistributions)
            } else null

            controllerViewModel.documentCategoriesFromDistributions = withdrawalsSummaryWithLoans

            documentTypeListResource.data?.let {
                // Pending distribution types come first, followed by the regular document types
                val docTypeList = withdrawalsSummaryWithLoans?.plus(it)?.toMutableList() ?: it.toMutableList()
                if (suggestedCategory != null && docTypeList.contains(suggestedCategory).not()) {
                    docTypeList.add(suggestedCategory)
                }
                _documentCategoriesLiveData.postValue(docTypeList)
                controllerViewModel.documentCategories = docTypeList
            }

            uploadDocumentsConfigResource.data?.also {
                _configLiveData.postValue(it)
                controllerViewModel.config = it
            }

            // This value is returned from coroutineScope and so becomes the method's result.
            documentTypeListResource.isSuccess && uploadDocumentsConfigResource.isSuccess
        }
    }

    /**
     * Turns withdrawals into categories, skipping any whose status is not "PSCPEND". For example,
     * eventId 42 with reasonCode "LOAN" gives key "pending-loan-42" and a label formatted from the
     * loan text with 42. Any other reasonCode uses the "pending-withdrawal-" prefix and the
     * withdrawal text.
     */
    private fun getDocTypesFromDistributions(distributions: List<Withdrawal>): List<PCDocumentType> {
        val docTypes = mutableListOf<PCDocumentType>()

        distributions.forEach { summary ->
            var pendingDocType: PCDocumentType? = null

            if (summary.status == "PSCPEND") {
                val isLoan = summary.reasonCode == "LOAN"

                val textResourceId = if (isLoan) {
                     ResourceIds.upload_documents_entry_point_document_type_pending_loan
                } else {
                    ResourceIds.upload_documents_entry_point_document_type_pending_withdrawal
                }

                val label = TextFormatter.getFormattedString(textResourceId, summary.eventId)
                val keyPrefix = if (isLoan) {
                    "pending-loan-"
                } else {
                    "pending-withdrawal-"
                }

                pendingDocType = PCDocumentType().apply {
                    key = keyPrefix + summary.eventId
                    this.label = label
                }
            }

            if (pendingDocType != null) {
                docTypes.add(pendingDocType)
            }
        }

        return docTypes
    }
}
