/*
 * Holds a selected document's URI, size, name, type and identifying key.
 */
package com.bridezo.pcapandroid.core.model.uploaddocuments

import android.net.Uri

data class UploadedDocument(
    val uri: Uri,
    val size: String,
    val name: String,
    val type: String,
    val key: String
) {
    companion object {
        /**
         * Joins name, size, type and URI with no separator between them.
         */
        fun createKey(uri: Uri, size: Long, name: String, type: String): String {
            return "$name$size$type$uri"
        }
    }
}
