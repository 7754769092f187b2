/*
 * Holds the values for the upload confirmation screen: an alert model, the timestamp and document
 * type, and optional comments, document names and confirmation number.
 */
package com.bridezo.pcapandroid.core.ui.uploaddocuments

import com.bridezo.pcapandroid.core.ui.component.data.AlertModel

data class UploadDocumentConfirmationUIData(
    val statusAlertData: AlertModel,
    val comments: String?,
    val successDocumentNames: String?,
    val uploadTimestamp: String,
    val documentType: String,
    val confirmationNumber: String?
    )
