package app.helpers

import android.content.Intent
import android.net.Uri
import android.text.format.Formatter
import app.core.AppContext
import app.core.UriUtils2
import app.resources7.StringResources
import com.bridezo.pcapandroid.core.model.uploaddocuments.UploadDocumentsConfig
import com.bridezo.pcapandroid.core.model.uploaddocuments.UploadedDocument
import com.talrador.pwcore.net.PWResource

/**
 * Checks picked documents against the upload limits (count, file type, size) and against the
 * documents already chosen, and turns the ones that pass into UploadedDocuments.
 */
class DocumentValidator(private val config: UploadDocumentsConfig) {

    /**
     * The documents a picker result holds: every item of a multiple pick, else its single uri.
     * Null when it holds none.
     */
    fun getUrisFromIntent(intent: Intent): List<Uri>? {
        val clipData = intent.clipData
        val uris = if (clipData != null) {
            (0 until clipData.itemCount).mapNotNull { clipData.getItemAt(it).uri }
        } else {
            listOfNotNull(intent.data)
        }
        return uris.ifEmpty { null }
    }

    fun getValidDocumentUris(intent: Intent): List<Uri>? = getUrisFromIntent(intent)

    /**
     * The document at uri, or the reason it can't join the chosen ones.
     */
    fun validateDocument(uri: Uri, chosen: List<UploadedDocument>): PWResource<UploadedDocument> {
        val name = UriUtils2.getFileName(uri) ?: ""
        val type = name.substringAfterLast('.', "").lowercase()
        if (chosen.size >= config.maxFileCount) {
            return PWResource.error(TextFormatter.getFormattedString(StringResources.upload_documents_entry_point_alert_max_count_exceeded, config.maxFileCount))
        }
        if (config.extensionList?.any { it.equals(type, true) } != true) {
            return PWResource.error(TextFormatter.getFormattedString(StringResources.upload_documents_entry_point_alert_invalid_file_type, name, config.extensionList?.joinToString(", ") ?: ""))
        }
        val bytes = UriUtils2.bytes(uri)
            ?: return PWResource.error(TextFormatter.getString(StringResources.upload_documents_confirmation_error_FILE_READ_ERROR))
        val size = bytes.size.toLong()
        if (size > config.maxFileSize) {
            return PWResource.error(TextFormatter.getFormattedString(StringResources.upload_documents_entry_point_alert_file_size_too_big, name, formatSize(config.maxFileSize.toLong())))
        }
        val key = UploadedDocument.createKey(uri, size, name, type)
        if (chosen.any { it.key == key }) {
            return PWResource.error(TextFormatter.getFormattedString(StringResources.upload_documents_entry_point_alert_duplicate_file, name))
        }
        return PWResource.success(UploadedDocument(uri, formatSize(size), name, type, key))
    }

    /**
     * The documents that pass, each checked against the chosen ones and those before it, with the
     * reason the last rejected one failed. The data is null when none passes.
     */
    fun validateDocuments(uris: List<Uri>, chosen: List<UploadedDocument>): PWResource<List<UploadedDocument>> {
        val accepted = mutableListOf<UploadedDocument>()
        var errorMessage: String? = null
        for (uri in uris) {
            val result = validateDocument(uri, chosen + accepted)
            result.data?.let { accepted.add(it) } ?: run { errorMessage = result.errorMessage }
        }
        return PWResource(accepted.ifEmpty { null }, errorMessage)
    }

    private fun formatSize(bytes: Long): String = Formatter.formatShortFileSize(AppContext.getAppContext(), bytes)
}
