/*
 * Data holder that splits a document upload's per-file results into successful and failed lists,
 * with a timestamp and an optional confirmation number.
 */
package com.bridezo.pcapandroid.core.model

import com.bridezo.pcapandroid.core.net.entity.classes.PWLoanUploadDocumentResponse

data class UploadDocumentsSuccessPayload(
    val successDocuments: List<PWLoanUploadDocumentResponse.PWFileUpload>,
    val errorDocuments: List<PWLoanUploadDocumentResponse.PWFileUpload>,
    val uploadTimestamp: String,
    val confirmationNumber: String?
)
