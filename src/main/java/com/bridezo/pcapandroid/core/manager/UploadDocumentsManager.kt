/*
 * Loads document types, upload settings and withdrawal summaries, and uploads files, using one of
 * two backends depending on whether the account is a PCAP taxable one. Taxable-account calls turn
 * DocumentsManager listener callbacks into suspend functions with suspendCoroutine. Other calls
 * build request objects and suspend on send(). Portal identifiers (accuCode, indId, gaId) are read
 * from the AccessPortalSelector service on each call, and the class keeps no fields between calls.
 * upload() combines per-file or batch results into an UploadDocumentsSuccessPayload with success
 * and failure lists and a timestamp.
 */
package com.bridezo.pcapandroid.core.manager

import android.net.Uri
import app.helpers.DateUtils2
import app.network.factory.ServiceRegistry
import com.bridezo.pcapandroid.core.model.Document
import com.bridezo.pcapandroid.core.model.PCDocumentType
import com.bridezo.pcapandroid.core.model.PCDocumentTypes
import com.bridezo.pcapandroid.core.model.PCError
import com.bridezo.pcapandroid.core.model.UploadDocumentsSuccessPayload
import com.bridezo.pcapandroid.core.model.uploaddocuments.AccountCustomization
import com.bridezo.pcapandroid.core.model.uploaddocuments.UploadDocumentsConfig
import com.bridezo.pcapandroid.core.model.uploaddocuments.UploadDocumentsConfigResponse
import com.bridezo.pcapandroid.core.model.uploaddocuments.UploadedDocument
import com.bridezo.pcapandroid.core.net.entity.classes.PWLoanUploadDocumentResponse
import com.bridezo.pcapandroid.core.net.request.GetDocumentTypesRequest
import com.bridezo.pcapandroid.core.net.request.GetUploadDocumentsConfigRequest
import com.bridezo.pcapandroid.core.net.request.PWUploadDocumentRequest
import com.bridezo.pcapandroid.core.net.request.WithdrawalsSummaryWithLoansRequest
import com.bridezo.pcapandroid.core.net.request.WithdrawalsSummaryWithLoansResponse
import com.talrador.pwcore.net.PWResource
import com.talrador.pwcore.net.PWWebRequest
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import portal.AccessPortalSelector

class UploadDocumentsManager {

    /**
     * On success it returns documentUpload.categories from the customization, so a null anywhere
     * in that chain gives a resource with neither data nor error. On failure only the error
     * message is kept.
     */
    suspend fun getDocumentTypesDefaultAccount(accuCode: String, customizationFileName: String): PWResource<List<PCDocumentType>> {
        val getDocumentTypesResource = makeGetDocumentTypesRequestDefaultAccount(accuCode, customizationFileName)
        return if (getDocumentTypesResource.isSuccess) {
            PWResource(getDocumentTypesResource.data?.documentUpload?.categories, null)
        } else {
            PWResource(null, getDocumentTypesResource.errorMessage)
        }
    }

    /**
     * Exactly one listener method is expected to resume the continuation. Resuming twice makes
     * suspendCoroutine throw IllegalStateException, and if neither callback fires the caller stays
     * suspended.
     */
    private suspend fun getDocumentTypesPcapTaxableAccount(): PWResource<List<PCDocumentType>> =
        suspendCoroutine { continuation ->
            val documentsManager = ServiceRegistry.getService<DocumentsManager>(DocumentsManager::class.java)
            documentsManager.getDocumentTypes(object : PCDocumentTypes.GetDocumentTypes {
                override fun onGetDocumentTypesComplete(documentTypes: PCDocumentTypes) {
                    continuation.resume(PWResource(documentTypes.documentTypeMapping, null))
                }

                override fun onGetDocumentTypesError(errorCode: Int, errorMessage: String?, errors: MutableList<PCError>?) {
                    continuation.resume(PWResource(null, errorMessage))
                }

            })
        }


    /**
     * Starts one async upload per document inside coroutineScope, so the uploads run concurrently
     * and the scope returns only after all of them finish. If one upload throws, the others are
     * cancelled and the exception propagates. awaitAll keeps the input order, which upload() needs
     * in order to match failures to names.
     */
    suspend fun uploadForPcapTaxableAccount(uploadDocuments: List<UploadedDocument>, type: String?): List<PWResource<Document>> {
        val documentsManager = ServiceRegistry.getService<DocumentsManager>(DocumentsManager::class.java)
        val deferred = coroutineScope {
            uploadDocuments.map {
                async {
                    uploadSingleDocumentPcapTaxableAccount(
                        uri = it.uri,
                        name = it.name,
                        type = type,
                        documentsManager = documentsManager,
                    )
                }
            }
        }
        return deferred.awaitAll()
    }

    /**
     * The error callback keeps only errorMessage; errorCode and the errors list are dropped.
     */
    suspend fun uploadSingleDocumentPcapTaxableAccount(
        uri: Uri?,
        name: String?,
        type: String?,
        documentsManager: DocumentsManager
    ): PWResource<Document> =
        suspendCoroutine { continuation ->
            documentsManager.uploadDocument(uri, name, type, object : Document.UploadDocumentListener {
                override fun onUploadDocumentComplete(document: Document?) {
                    continuation.resume(PWResource(document, null))
                }

                override fun onUploadDocumentsError(errorCode: Int, errorMessage: String?, errors: MutableList<PCError>?) {
                    continuation.resume(PWResource(null, errorMessage))
                }
            })
        }


    /**
     * Non-taxable accounts build the customization file name from the portal's accuCode, so
     * accuCode "ABC" requests "ABCAccountsCustomization.json". If that fails, one retry uses
     * "Default" with "AccountsDefaultCustomization.json", and the retry's result is returned
     * whether or not it succeeds.
     */
    suspend fun getDocumentTypes(pcapTaxableAccount: Boolean): PWResource<List<PCDocumentType>> {
        return if (pcapTaxableAccount)
            getDocumentTypesPcapTaxableAccount()
        else {
            // Any exception while looking up the current portal returns early, with the
            // exception's text as the error message.
            val accuCode = try {
                val accessPortalSelector = ServiceRegistry.getService<AccessPortalSelector>(AccessPortalSelector::class.java)
                accessPortalSelector.currentPortal.accuCode
            } catch (e : Exception) {
                return PWResource(null, e.toString())
            }
            // A null accuCode throws NullPointerException here, outside the try above, so it is
            // not turned into an error resource.
            val customizationFileName = accuCode!! + "AccountsCustomization.json"

            val getDocumentTypesResource = getDocumentTypesDefaultAccount(accuCode, customizationFileName)
            if (getDocumentTypesResource.isSuccess) {
                getDocumentTypesResource
            } else {
                getDocumentTypesDefaultAccount("Default", "AccountsDefaultCustomization.json")
            }
        }
    }

    /**
     * Unwraps the nested data field of the response body and passes the response's error message
     * along with it.
     */
    suspend fun getUploadDocumentsConfig(): PWResource<UploadDocumentsConfig?> {
        val request: PWWebRequest<UploadDocumentsConfigResponse> = GetUploadDocumentsConfigRequest()
        val getUploadDocumentsConfigResponse = request.send()
        return PWResource(getUploadDocumentsConfigResponse.data?.data, getUploadDocumentsConfigResponse.errorMessage)
    }

    /**
     * Sends the summary request for the current portal's indId and gaId and returns its resource
     * unchanged.
     */
    suspend fun getWithdrawalsSummaryWithLoans(): PWResource<WithdrawalsSummaryWithLoansResponse> {
        val accessPortalSelector = ServiceRegistry.getService<AccessPortalSelector>(AccessPortalSelector::class.java)
        val currentPortal = accessPortalSelector.currentPortal
        val indId = currentPortal.indId
        val gaId = currentPortal.gaId
        return WithdrawalsSummaryWithLoansRequest(indId, gaId).send()
    }

    /**
     * Taxable accounts upload each file separately and sort the results by isSuccess. Other
     * accounts send a single batch request in which each returned file's status decides success.
     */
    suspend fun upload(
        pcapTaxableAccount: Boolean,
        uploadDocuments: List<UploadedDocument>,
        selectedUploadDocumentType: String?,
        selectedAccountType: String?,
        emailWithSP: Boolean
    ): PWResource<UploadDocumentsSuccessPayload> {
        return if (pcapTaxableAccount) {
            val uploadForPcapTaxableAccountResponseList = uploadForPcapTaxableAccount(uploadDocuments, selectedAccountType)
            // Successful uploads are reported under the title of the document returned by the
            // server.
            val successesForPcapTaxableAccount = uploadForPcapTaxableAccountResponseList
                .filter { it.isSuccess }
                .map {
                    PWLoanUploadDocumentResponse.PWFileUpload().apply {
                        this.name = it.data?.documentTitle
                    }
                }
            // The index refers to the position in the full response list, which matches uploadDocuments
            val failuresForPcapTaxableAccount = uploadForPcapTaxableAccountResponseList
                .mapIndexedNotNull { index, pwResource ->
                    if (pwResource.isSuccess) {
                        null
                    } else {
                        // A failed resource carries no document, so the name comes from the input
                        // list and the error text goes into status.
                        PWLoanUploadDocumentResponse.PWFileUpload().apply {
                            this.name = uploadDocuments[index].name
                            this.status = pwResource.errorMessage
                        }
                    }
                }
            // The timestamp uses month/day/year and 12-hour time with an AM/PM marker. This branch
            // has no confirmation number, and it returns a successful resource even when every
            // file failed.
            val formattedTimestamp = DateUtils2.formatNow("M/d/yyyy h:mm aa", false)
            return PWResource(UploadDocumentsSuccessPayload(successesForPcapTaxableAccount, failuresForPcapTaxableAccount, formattedTimestamp, null), null)
        } else {
            // associate keeps the last URI for a repeated name, so two documents with the same
            // name upload only once.
            val uriDocumentMap = uploadDocuments.associate { d -> d.name to d.uri }
            val uploadDocumentsResponse = uploadDocument(
                uriDocumentMap = uriDocumentMap,
                comment = selectedUploadDocumentType,
                category = selectedAccountType,
                forceUpload = emailWithSP
            )
            val successUploadDocuments = uploadDocumentsResponse.data?.files
            // Success needs both a successful response and a non-empty files list. An empty or
            // missing list is reported as an error using the response's errorMessage.
            return if (uploadDocumentsResponse.isSuccess && successUploadDocuments?.isNotEmpty() == true) {
                // Files with status exactly "OK" count as uploaded. Every other status, including
                // null, counts as failed.
                val filesSuccess = successUploadDocuments.filter { it.status == "OK" }
                val filesFailed = successUploadDocuments.filter { it.status != "OK" }
                val formattedTimestamp = DateUtils2.formatNow("M/d/yyyy h:mm aa", false)
                PWResource(UploadDocumentsSuccessPayload(filesSuccess, filesFailed, formattedTimestamp, uploadDocumentsResponse.data?.confirmationNumber), null)
            } else {
                PWResource(null, uploadDocumentsResponse.errorMessage)
            }
        }
    }

    /**
     * A null category is sent as an empty string. When called from upload(), forceUpload carries
     * the emailWithSP flag.
     */
    suspend fun uploadDocument(
        uriDocumentMap: Map<String, Uri>,
        comment: String?,
        category: String?,
        forceUpload: Boolean = false
    ): PWResource<PWLoanUploadDocumentResponse> {
        val accessPortalSelector = ServiceRegistry.getService<AccessPortalSelector>(AccessPortalSelector::class.java)
        val currentPortal = accessPortalSelector.currentPortal
        val indId = currentPortal.indId
        val gaId = currentPortal.gaId

        return PWUploadDocumentRequest(
            indId,
            gaId,
            uriDocumentMap,
            comment,
            category.orEmpty(),
            forceUpload
        ).send()
    }

    /**
     * Returns the whole AccountCustomization; getDocumentTypesDefaultAccount takes only its upload
     * categories from it.
     */
    private suspend fun makeGetDocumentTypesRequestDefaultAccount(accuCode: String, customizationFileName: String): PWResource<AccountCustomization> {
        return GetDocumentTypesRequest(
            accuCode,
            customizationFileName
        ).send()
    }

}
