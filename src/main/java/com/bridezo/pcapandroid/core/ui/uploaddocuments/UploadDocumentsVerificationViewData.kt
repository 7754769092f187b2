/*
 * Carries the taxable flag, document limit, already-uploaded documents and category that the
 * verification screen needs.
 */
package com.bridezo.pcapandroid.core.ui.uploaddocuments

import com.bridezo.pcapandroid.core.model.PCDocumentType
import com.bridezo.pcapandroid.core.model.uploaddocuments.UploadedDocument

data class UploadDocumentsVerificationViewData(
	val isPcapTaxableAccount: Boolean,
	val maxDocumentCount: Int,
	val initialUploadedDocuments: List<UploadedDocument>,
	val documentCategory: PCDocumentType
)
