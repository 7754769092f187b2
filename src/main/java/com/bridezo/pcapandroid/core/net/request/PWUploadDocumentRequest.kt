/*
 * Upload request whose path carries individualId, groupId and documentType, and gains a trailing
 * "/true" segment only when shouldSendEmail is set. The file URI map is handed to the base
 * request's uriParameterMap, and any comment goes into its body.
 */
package com.bridezo.pcapandroid.core.net.request

import android.net.Uri
import com.bridezo.pcapandroid.core.net.entity.classes.PWLoanUploadDocumentResponse
import com.talrador.pwcore.net.PWWebRequest

data class PWUploadDocumentRequest(
    val individualId: String,
    val groupId: String,
    val fileUris: Map<String, Uri>,
    val comment: String?,
    val documentType: String,
    val shouldSendEmail: Boolean
) : PWWebRequest<PWLoanUploadDocumentResponse>("/participant-web-services/rest/document/uploadDocuments/$individualId/$groupId/$documentType${if (shouldSendEmail) "/true" else ""}",
    PWLoanUploadDocumentResponse::class.java){

    init {
        uriParameterMap = fileUris
        // The "comments" key is added only for a non-null comment, so a null comment leaves the
        // body untouched.
        comment?.let { body.put("comments", comment) }
    }

}
