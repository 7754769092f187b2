package app.helpers

import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import android.text.format.Formatter
import app.core.AppContext
import app.resources.ResourceIds as StringResources
import com.bridezo.pcapandroid.core.model.uploaddocuments.UploadDocumentsConfig
import com.bridezo.pcapandroid.core.model.uploaddocuments.UploadedDocument
import com.talrador.pwcore.net.PWResource
import java.util.Locale

/**
 * Checks picked documents against the upload limits: the file's extension must be on the list,
 * its size at most maxFileSize bytes, and no more than maxFileCount documents in all. A document
 * already picked (same key) is passed over without a message.
 */
class DocumentValidator(private val config: UploadDocumentsConfig) {

    /** The picked URIs: several from the clip data, else the one in the data; null when none. */
    fun getUrisFromIntent(intent: Intent): List<Uri>? {
        val uris = mutableListOf<Uri>()
        val clipData = intent.clipData
        if (clipData != null) {
            for (i in 0 until clipData.itemCount) {
                clipData.getItemAt(i).uri?.let { uris.add(it) }
            }
        } else {
            intent.data?.let { uris.add(it) }
        }
        return uris.ifEmpty { null }
    }

    fun getValidDocumentUris(intent: Intent): List<Uri>? = getUrisFromIntent(intent)

    fun validateDocument(uri: Uri, uploadedDocuments: List<UploadedDocument>): PWResource<UploadedDocument> {
        val result = validateDocuments(listOf(uri), uploadedDocuments)
        return PWResource(result.data?.firstOrNull(), result.errorMessage)
    }

    /**
     * The documents that pass, or null when none does, with the message of the first one that
     * failed.
     */
    fun validateDocuments(uris: List<Uri>, uploadedDocuments: List<UploadedDocument>): PWResource<List<UploadedDocument>> {
        val accepted = mutableListOf<UploadedDocument>()
        var errorMessage: String? = null
        for (uri in uris) {
            val document = readDocument(uri)
            val error = when {
                document == null -> TextFormatter.getString(StringResources.upload_documents_confirmation_error_FILE_READ_ERROR)
                uploadedDocuments.any { it.key == document.key } || accepted.any { it.key == document.key } -> continue
                config.extensionList?.none { it.equals(document.type, ignoreCase = true) } ?: false ->
                    TextFormatter.getString(StringResources.upload_documents_confirmation_error_FILE_TYPE_ERROR)
                sizeOf(uri) > config.maxFileSize ->
                    TextFormatter.getString(StringResources.upload_documents_confirmation_error_MAXIMUM_ALLOWED_SIZE_ERROR)
                uploadedDocuments.size + accepted.size >= config.maxFileCount ->
                    TextFormatter.getFormattedString(StringResources.upload_documents_entry_point_label_max_count, "${config.maxFileCount}")
                else -> null
            }
            if (error == null) {
                accepted.add(document!!)
            } else if (errorMessage == null) {
                errorMessage = error
            }
        }
        return PWResource(accepted.ifEmpty { null }, errorMessage)
    }

    private fun readDocument(uri: Uri): UploadedDocument? {
        val context = AppContext.getAppContext()
        val name = queryColumn(uri, OpenableColumns.DISPLAY_NAME)?.toString() ?: uri.lastPathSegment ?: return null
        val size = sizeOf(uri)
        if (size < 0) return null
        val type = name.substringAfterLast('.', "").lowercase(Locale.US)
        return UploadedDocument(uri, Formatter.formatShortFileSize(context, size), name, type,
            UploadedDocument.createKey(uri, size, name, type))
    }

    // The size in bytes, or -1 when the file can't be read.
    private fun sizeOf(uri: Uri): Long {
        (queryColumn(uri, OpenableColumns.SIZE) as? Long)?.let { return it }
        return try {
            AppContext.getAppContext().contentResolver.openAssetFileDescriptor(uri, "r")?.use { it.length } ?: -1
        } catch (e: Exception) {
            -1
        }
    }

    private fun queryColumn(uri: Uri, column: String): Any? {
        return try {
            AppContext.getAppContext().contentResolver.query(uri, arrayOf(column), null, null, null)?.use { cursor ->
                val index = cursor.getColumnIndex(column)
                if (!cursor.moveToFirst() || index < 0 || cursor.isNull(index)) null
                else if (column == OpenableColumns.SIZE) cursor.getLong(index) else cursor.getString(index)
            }
        } catch (e: Exception) {
            null
        }
    }
}
