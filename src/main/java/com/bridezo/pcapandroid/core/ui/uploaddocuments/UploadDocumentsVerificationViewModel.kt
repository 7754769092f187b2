/*
 * Drives the screen where picked documents are reviewed, commented on and uploaded. The document
 * list, config, selected category and navigation all live on controllerViewModel, so that property
 * must be assigned before start() runs or any lazy property is read. URIs pass through
 * DocumentValidator. Accepted documents are appended to the shared list and failure text goes to
 * errorMessageLiveData, while the upload button tracks the list size against the config's
 * maxFileCount. upload() calls UploadDocumentsManager in viewModelScope, then either hands the
 * payload to the controller for navigation or raises the upload-error flag.
 */
package com.bridezo.pcapandroid.core.ui.uploaddocuments

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.helpers.DocumentValidator
import app.helpers.TextFormatter
import app.network.factory.ServiceRegistry
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.manager.UploadDocumentsManager
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.model.FormFieldPart
import com.bridezo.pcapandroid.core.model.PCDocumentType
import com.bridezo.pcapandroid.core.model.UploadDocumentsSuccessPayload
import com.bridezo.pcapandroid.core.model.uploaddocuments.UploadedDocument
import com.bridezo.pcapandroid.core.ui.nullIfEmpty
import com.talrador.pwcore.net.PWResource
import kotlinx.coroutines.launch
import portal.TransferPermissions

class UploadDocumentsVerificationViewModel : ViewModel() {

    /**
     * Null means no message is shown; clearDocumentErrors resets it together with the controller's
     * initial selection error.
     */
    private val _errorMessageLiveData: MutableLiveData<String?> = MutableLiveData()

    private val _isUploadErrorLiveData: MutableLiveData<Boolean> = MutableLiveData(false)

    private val mIsLoadingLiveData: MutableLiveData<Boolean> = MutableLiveData(false)

    private val _isUploadButtonEnabledLiveData: MutableLiveData<Boolean> =
        MutableLiveData(false)


    val errorMessageLiveData: LiveData<String?>
        get() = _errorMessageLiveData

    val isLoadingLiveData: LiveData<Boolean>
        get() = mIsLoadingLiveData
    val isUploadButtonEnabledLiveData: LiveData<Boolean>
        get() = _isUploadButtonEnabledLiveData

    val isUploadErrorLiveData: LiveData<Boolean>
        get() = _isUploadErrorLiveData


    /**
     * Lazy because it reads the lateinit controllerViewModel, which is not set at construction.
     * Reading it before assignment throws. The prefilled comment is copied in only when the part
     * has no value yet.
     */
    val commentsFormField: FormField by lazy {
        FormField().apply {
            isRequired = true
            label =
                TextFormatter.getString(ResourceIds.upload_documents_entry_point_label_optional_comments)
            parts = listOf(
                FormFieldPart().apply {
                    maxLength = 150
                    autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE
                    type = "TEXT_BOX"
                    if (value.isNullOrEmpty()) {
                        value = controllerViewModel.prefilledComment
                    }
                    placeholderValue =
                        TextFormatter.getString(ResourceIds.upload_documents_entry_point_label_comments_placeholder)
                }
            )
        }
    }

    val emailCheckboxFormField: FormField = FormField().apply {
        displayCheckbox = true
        checkboxDescription = TextFormatter.getString(ResourceIds.upload_documents_email_switch)
        parts =
                listOf(
                    FormFieldPart().apply {
                        type = "CHECKBOX"
                    }
                )
    }

    /**
     * Resolved from the TransferPermissions service on first read and cached for the life of this
     * ViewModel.
     */
    val shouldShowEmailCheckbox: Boolean by lazy {
        ServiceRegistry.getService(TransferPermissions::class.java).isWnupdsAllowed
    }
    lateinit var controllerViewModel: UploadDocumentsControllerViewModel

    private var category: PCDocumentType? = null

    var isEmailButtonChecked = false

    /**
     * Lazy with a forced unwrap, so the first read throws if the controller's config is still
     * null.
     */
    val documentValidator: DocumentValidator by lazy { DocumentValidator(controllerViewModel.config!!) }

    val allowedDocumentExtensions: List<String> by lazy {
        controllerViewModel.config!!.extensionList
    }
    /**
     * Writes only when the enabled state actually flips, so observers are not re-notified with the
     * same value. With maxFileCount 5 and 5 documents, an enabled button turns off. After one is
     * deleted, 4 < 5 turns it back on.
     */
    private fun updateStateForDocumentNumberChange() {
        val maxUploadedFilesCount = controllerViewModel.config!!.maxFileCount
        val uploadedFileCount = controllerViewModel.uploadedDocuments.size
        val isButtonEnabled = _isUploadButtonEnabledLiveData.value

        if (uploadedFileCount < maxUploadedFilesCount && isButtonEnabled == false) {
            _isUploadButtonEnabledLiveData.value = true
        } else if (uploadedFileCount >= maxUploadedFilesCount && isButtonEnabled == true) {
            _isUploadButtonEnabledLiveData.value = false
        }
    }

    /**
     * The comment and payload are stored on the controller before navigating, so the confirmation
     * screen can read them.
     */
    private fun uploadSuccess(
        updatedComment: String?,
        payload: UploadDocumentsSuccessPayload
    ) {
        controllerViewModel.uploadedComment = updatedComment
        controllerViewModel.uploadSuccessPayload = payload
        controllerViewModel.navigateToUploadConfirmationScreen()
    }

    fun clearDocumentErrors() {
        _errorMessageLiveData.value = null
        controllerViewModel.initialDocumentSelectionErrorMessage = null
    }

    /**
     * removeAt throws for an out-of-range position. Removing the last document calls startOver
     * through goBack instead of leaving an empty review list.
     */
    fun deleteDocument(position: Int) {
        controllerViewModel.uploadedDocuments.removeAt(position)
        if (controllerViewModel.uploadedDocuments.isEmpty()) {
            goBack()
        } else {
            updateStateForDocumentNumberChange()
        }
    }

    fun getVerificationViewData(): UploadDocumentsVerificationViewData {
        return UploadDocumentsVerificationViewData(
            controllerViewModel.isPcapTaxableAccount,
            controllerViewModel.config!!.maxFileCount,
            controllerViewModel.uploadedDocuments,
            controllerViewModel.selectedDocumentCategory!!
        )
    }

    /**
     * Returns 1 when the validator produced a document that was appended, otherwise 0. The current
     * list is passed so validation can consider documents already chosen. An error is shown only
     * if the validator supplied a message.
     */
    fun processDocumentFromUri(uri: Uri): Int {
        val result = documentValidator.validateDocument(
            uri, controllerViewModel.uploadedDocuments
        )

        var i = 0
        val validatedDocument: UploadedDocument? = result.data
        if (validatedDocument != null) {
            controllerViewModel.uploadedDocuments.add(validatedDocument)
            updateStateForDocumentNumberChange()
            i = 1
        } else {
            val failureMessage =
                result.errorMessage
            if (failureMessage != null) {
                _errorMessageLiveData.value = failureMessage
            }
        }
        return i
    }

    /**
     * Unlike the single-URI path, accepted documents are added and an error message can still be
     * shown in the same call. The button state is recomputed even when nothing was added. The
     * return value is the number added, or 0 when data is null.
     */
    fun processDocumentsFromUris(uris: List<Uri>): Int {
        val result = documentValidator.validateDocuments(
            uris,
            controllerViewModel.uploadedDocuments
        )

        val validatedDocuments = result.data
        val numResults = validatedDocuments?.size ?: 0
        if (validatedDocuments != null) {
            controllerViewModel.uploadedDocuments
                .addAll(validatedDocuments)
        }
        if (result.errorMessage != null) {
            _errorMessageLiveData.value = result.errorMessage
        }
        updateStateForDocumentNumberChange()
        return numResults

    }

    /**
     * Copies the error left by the controller's earlier selection step onto this screen. The
     * forced unwrap throws if no category was selected.
     */
    fun start() {
        //Post Error Message is provided by controller
        val errorMessage = controllerViewModel.initialDocumentSelectionErrorMessage
        if (errorMessage != null) {
            _errorMessageLiveData.value = errorMessage
        }
        category = controllerViewModel.selectedDocumentCategory!!
        updateStateForDocumentNumberChange()
    }

    /**
     * Takes the first part's text and maps an empty value to null, so an untouched comment box
     * sends no comment.
     */
    private val comments: String?
        get() = commentsFormField.parts.firstOrNull()?.value?.nullIfEmpty()

    fun goBack() {
        controllerViewModel.startOver()
    }

    /**
     * postValue is used for the flags inside the coroutine. When the selected category has no key,
     * no request is made, result stays null and the error flag is raised. The comment is trimmed
     * before it is sent and stored, so "  hi " becomes "hi".
     */
    fun upload() {
        viewModelScope.launch {
            mIsLoadingLiveData.postValue(true)
            val updatedComment = comments?.trim()
            var result: PWResource<UploadDocumentsSuccessPayload>? = null
            val manager = ServiceRegistry.getService(UploadDocumentsManager::class.java)
            val categoryKey = controllerViewModel.selectedDocumentCategory?.key
            if (categoryKey != null) {
                val uploadedDocuments = controllerViewModel.uploadedDocuments
                result = manager
                    .upload(
                        controllerViewModel.isPcapTaxableAccount,
                        uploadedDocuments,
                        updatedComment,
                        categoryKey,
                        isEmailButtonChecked
                    )
            }
            mIsLoadingLiveData.postValue(false)
            // Success is assumed to carry a payload, because data is force-unwrapped before being
            // passed to uploadSuccess.
            if (result?.isSuccess == true) {
                uploadSuccess(updatedComment, result.data!!)
            } else {
                _isUploadErrorLiveData.postValue(true)
            }
        }
    }

}
