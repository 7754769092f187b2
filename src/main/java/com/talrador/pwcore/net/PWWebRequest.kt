/*
 * Describes one HTTP call to a URL whose response is parsed into entityClass, with a map for the
 * JSON or form body and a map of file Uris for multipart uploads. getMethod and isMultiPartForm
 * derive the verb and the encoding from those two maps. send bridges PWWebServiceTask's callback
 * interface into a suspend function that returns a PWResource. setMultiPartFormBody writes the
 * string fields first, then one part per file, then the closing boundary, and every request reuses
 * the same random boundary held in the companion.
 */
package com.talrador.pwcore.net

import android.net.Uri

import com.google.gson.Gson

import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.UUID

import kotlin.coroutines.suspendCoroutine

import app.core.AppContext
import app.core.UriUtils2 as UriUtils

open class PWWebRequest<Model>(val url: String, val entityClass: Class<Model>) {
	/**
	 * A non-empty body turns the request into a POST, but only String values reach a multipart
	 * body.
	 */
	var body: HashMap<String, Any> = hashMapOf()
	
	/**
	 * Any entry here makes the request multipart, and each value is read through the content
	 * resolver.
	 */
	var uriParameterMap: Map<String, Uri> = LinkedHashMap()
	
	/**
	 * By default the error payload is parsed as JSON with Gson, and subclasses can swap in their
	 * own parser.
	 */
	open var streamToErrorConverter: (InputStreamReader) -> PWErrorEntity = { reader ->
		Gson().fromJson(reader, PWErrorEntity::class.java)
	}
	
	/**
	 * Each type lists its accepted mime types, and the first one counts as the main type.
	 */
	enum class eFILE_TYPE(val extension: String, val mimeTypes: Array<String>) {
		CSV(".csv", arrayOf("text/csv", "application/csv", "text/x-csv", "text/comma-separated-values")),
		TXT(".txt", arrayOf("text/plain")),
		DOC(".doc", arrayOf("application/msword")),
		DOCX(".docx", arrayOf("application/vnd.openxmlformats-officedocument.wordprocessingml.document")),
		XLS(".xls", arrayOf("application/vnd.ms-excel")),
		XLSX(".xlsx", arrayOf("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")),
		RTF(".rtf", arrayOf("application/rtf")),
		PDF(".pdf", arrayOf("application/pdf")),
		TIFF(".tiff", arrayOf("image/tiff")),
		GIF(".gif", arrayOf("image/gif")),
		BMP(".bmp", arrayOf("image/bmp", "image/x-ms-bmp", "image/x-windows-bmp")),
		JPG(".jpg", arrayOf("image/jpeg")),
		JPEG(".jpeg", arrayOf("image/jpeg")),
		PNG(".png", arrayOf("image/png"));
		
		companion object {
			/**
			 * For example, "image/x-ms-bmp" returns "image/bmp" and "text/x-csv" returns
			 * "text/csv". Unknown types come back unchanged, and null returns null because it
			 * matches no entry.
			 */
			fun getMainMimeTypeFromAlternate(mimeType: String?): String? {
				val length = eFILE_TYPE.values().size
				for (i in 0 until length) {
					val types = eFILE_TYPE.values()[i].mimeTypes
					for (type in types) {
						if (type == mimeType) {
							//Return first mime type
							return eFILE_TYPE.values()[i].mimeTypes[0]
						}
					}
				}
				return mimeType
			}
		}
	}
	
	/**
	 * Both callbacks resume with a successful Result, so a server error arrives as an error
	 * PWResource and is not thrown. A null errorMessage becomes an empty string.
	 */
	suspend fun send() = suspendCoroutine<PWResource<Model>> { cont ->
		PWWebServiceTask(object : PWRemoteCallListener<Model> {
			override fun onRemoteCallComplete(entity: Model) {
				val resource = PWResource.success(entity)
				cont.resumeWith(Result.Companion.success(resource))
			}
			
			override fun onRemoteCallError(error: PWErrorEntity) {
				val resource = PWResource.error<Model>(error.errorMessage ?: "")
				cont.resumeWith(Result.Companion.success(resource))
			}
			
		}).execute(this)
	}
	
	/**
	 * An IOException on any part is printed and writing moves on to the next part.
	 */
	fun setMultiPartFormBody(outputStream: DataOutputStream) {
		for (key in body.keys) {
			val bodyValue = body[key]
			//Only writing string values
			if (bodyValue is String) {
				var keyValue: String? = bodyValue
				try {
					// Characters outside the reserved set are percent-encoded, and on a
					// RuntimeException the raw value is kept.
					keyValue = URLEncodedString(bodyValue)
				} catch (ex: RuntimeException) {
					// Keep the unencoded value
				}
				
				// Empty or null values produce no part at all.
				if (!keyValue.isNullOrEmpty()) {
					try {
						//Composing the text of HTTP header and body with 2 HTTP line breaks separating the headers block and the body.
						val messageHeaderAndBody = STRING_BOUNDARY_SEPARATOR +
								"Content-Disposition: form-data; name=\"$key\"\r\n\r\n" +
								keyValue + "\r\n"
						
						outputStream.writeBytes(messageHeaderAndBody)
					} catch (ioex: IOException) {
						ioex.printStackTrace()
					}
				}
			}
		}
		
		// The index rises for every Uri, even skipped ones. If the second of three files has no
		// name, the parts written are numbered 0 and 2.
		var currentPart = 0
		for (key in uriParameterMap.keys) {
			val currentFileUri = uriParameterMap[key]
			var fileName: String? = UriUtils.fileName(currentFileUri)
			try {
				// Surrogate pairs such as emoji are removed before encoding.
				fileName = URLEncodedString(stripSurrogatePairs(fileName))
			} catch (ex: RuntimeException) {
				// Fall back to the unencoded file name
				fileName = UriUtils.fileName(currentFileUri)
			}
			
			val contentResolver = AppContext.get().contentResolver
			val mimeType = contentResolver.getType(currentFileUri!!)
			// Map alternate mime types to their main one
			var fileType = eFILE_TYPE.getMainMimeTypeFromAlternate(mimeType)
			
			val docUriBytes = UriUtils.bytes(currentFileUri)
			// A file part is written only when its name, mime type and bytes are all present.
			if (!fileName.isNullOrEmpty() && !fileType.isNullOrEmpty() && docUriBytes != null) {
				try {
					//Composing the text of HTTP header and body with 2 HTTP line breaks separating the headers block and the body.
					val messageHeaderAndBody = STRING_BOUNDARY_SEPARATOR +
							"Content-Disposition: form-data; name=\" part[$currentPart] \"; filename=\"$fileName\"" + "\r\n"
					
					outputStream.writeBytes(messageHeaderAndBody)
					
					// Fall back to a generic binary stream type
					if (fileType.isNullOrEmpty()) fileType = "application/octet-stream"
					outputStream.writeBytes("Content-Type: $fileType" + "\r\n\r\n")
					outputStream.write(docUriBytes)
					outputStream.writeBytes("\r\n")
				} catch (ioex: IOException) {
					ioex.printStackTrace()
				}
			}
			currentPart++
		}
		
		try {
			// The closing boundary is written even if no part was written.
			outputStream.writeBytes(STRING_BOUNDARY_END)
		} catch (e: IOException) {
			e.printStackTrace()
		}
	}
	
	open fun getJsonBody(): String {
		val json = Gson().toJson(body)
		return json
	}
	
	open fun getMethod(): String {
		// GET is used only when there is neither a body nor a file.
		return if (body.isEmpty() && !isMultiPartForm()) "GET" else "POST"
	}
	
	fun isMultiPartForm(): Boolean {
		return uriParameterMap.isEmpty() == false
	}
	
	companion object {
		/**
		 * The boundary is created once when the companion initialises and is shared by every
		 * request.
		 */
		val STRING_BOUNDARY = "0xKhTmLbOuNdArY-" + UUID.randomUUID()
		val STRING_BOUNDARY_SEPARATOR = "--" + STRING_BOUNDARY + "\r\n"
		val STRING_BOUNDARY_END = "--" + STRING_BOUNDARY + "--\r\n"
		/**
		 * Uri.encode leaves the listed characters as they are and percent-encodes the others as
		 * UTF-8.
		 */
		fun URLEncodedString(stringToURLEncode: String?): String? {
			return Uri.encode(stringToURLEncode, "!*'();:@&=+$,/?%#[]")
		}
		
		/**
		 * For example, "a😀b" becomes "ab", while a lone surrogate without its partner is kept.
		 */
		fun stripSurrogatePairs(s: String?): String? {
			if (s == null) return null
			val result = StringBuilder()
			var i = 0
			while (i < s.length) {
				// The length check stops s[i + 1] from reading past the end. When a pair matches,
				// i is advanced twice so both halves are skipped.
				if (i < s.length - 1 && Character.isSurrogatePair(s[i], s[i + 1])) {
					//Skip surrogate Pair
					i++
				} else {
					result.append(s[i])
				}
				i++
			}
			return result.toString()
		}
	}
}
