/*
 * Runs one HTTP request on a background thread, turns the response into a typed entity, and
 * reports the result to a listener on the main thread. doInBackground stores the request and
 * starts a performance trace. It then either reads a bundled asset in demo mode, or adds default
 * parameters, opens and writes a connection, reads the possibly gzipped stream, and parses it as a
 * bitmap, a string or Gson JSON. Header values from successful responses are saved to login prefs
 * and the person manager before the background step returns. onPostExecute stops the trace and
 * chooses a listener callback from the payload, the header's success flag and the error code. A
 * 403 challenge marks the host in a shared process-wide table, and later requests to that host
 * then stop before any connection is opened.
 */
package com.bridezo.pcapandroid.core.net

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.Toast
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.google.gson.GsonBuilder
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.bridezo.pcapandroid.core.manager.BaseLoginManager
import com.bridezo.pcapandroid.core.manager.BaseProfileManager
import com.bridezo.pcapandroid.core.manager.PersonManager
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity
import com.bridezo.pcapandroid.core.net.entity.BitmapEntity
import com.bridezo.pcapandroid.core.net.entity.LoginEntity
import com.bridezo.pcapandroid.core.net.entity.NetworkFraudChallengeWebEntity
import com.bridezo.pcapandroid.core.net.entity.StringWebEntity
import com.bridezo.pcapandroid.model.ObjectDeserializer
import res.R
import android.os.AsyncTask
import androidx.fragment.app.FragmentActivity
import app.analytics2.AnalyticsTracker2
import app.helpers.DemoMode
import app.helpers.LoginPrefs
import app.helpers.PerformanceTraceLogger
import app.helpers.TextFormatter as ResourceStrings
import com.bridezo.pcapandroid.PCBaseApplication
import stream.StreamUtils
import util.FeatureFlags
import java.io.BufferedInputStream
import java.io.BufferedWriter
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.io.UnsupportedEncodingException
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.net.HttpURLConnection
import java.net.URL
import java.util.Hashtable
import java.util.Locale
import java.util.zip.GZIPInputStream
import javax.net.ssl.HttpsURLConnection

class WebServiceTask : AsyncTask<WebRequest, Void?, BaseWebEntity> {
    /**
     * Set from params[0] in doInBackground; the parse and trace methods read it and return early
     * or null before then.
     */
    var request: WebRequest? = null
    var data: BaseWebEntity? = null
    var listener: RemoteCallListener? = null
    /**
     * An explicit value wins. When this is null or empty, API URLs get POST and other URLs keep
     * the connection's default. Only the exact value "GET" skips writing a body.
     */
    var connectionRequestMethod: String? = null
    /**
     * When false, no Content-Type header is sent at all.
     */
    var shouldSetContentType = true
    /**
     * When true, onPostExecute passes the header of every entity that has a payload to the login
     * manager, whatever the entity's type.
     */
    var updateHeaderLoginStatus = true
    var context: Context? = null
    /**
     * Read timeout in milliseconds. The connect timeout is fixed at 10000 in
     * createDefaultHttpsURLConnection.
     */
    var networkTimeout: Int

    companion object {
        const val MAX_SESSION_ATTEMPTS = 5
        /**
         * Used both as the prefs key and as the request parameter name. processWebEntityHeader
         * writes it from the header's DEVICE_FSO, and updateWebRequestWithDefaultParams sends it
         * back.
         */
        const val FSO_TOKEN = "fsoToken"
        protected const val API_CLIENT = "apiClient"
        protected const val CONTENT_TYPE = "Content-Type"
        protected const val EXTERNAL_DEVICE_ID = "externalDeviceId"

        protected const val CONTENT_TYPE_WWW_FORM_URLENCODED_UTF8 =
            "application/x-www-form-urlencoded; charset=UTF-8"
        /**
         * Under the multipart standard, the body's parts must be separated by this same boundary
         * string.
         */
        val CONTENT_TYPE_MULTIPART_FORM = "multipart/form-data; boundary=" + WebRequest.STRING_BOUNDARY
        const val USER_AGENT = "User-Agent"
        protected const val ACCEPT_ENCODING = "Accept-Encoding"
        protected const val ENCODING_GZIP = "gzip"
        protected const val ENCODING_GZIP_DEFLATE = "gzip,deflate"
        /**
         * Hashtable is synchronized, so background-thread reads and main-thread writes need no
         * extra locking. The key is the host alone, so a challenge on any path affects every
         * request to that host.
         */
        private val fraudChallengeStatusByHost: MutableMap<String, NetworkChallengeStatus> = Hashtable()
        /**
         * Any status other than Challenged removes the host's entry, so the table only ever holds
         * Challenged. For example, passing OK for a host that was challenged clears it, and its
         * next request opens a connection again.
         */
        fun setFraudChallengeError(url: URL, status: NetworkChallengeStatus) {
            val host = url.host
            if (status != NetworkChallengeStatus.NetworkChallengeStatusChallenged) {
                fraudChallengeStatusByHost.remove(host)
            } else {
                fraudChallengeStatusByHost[host] = status
            }
        }

        /**
         * Returns null for a host that was never challenged or has been cleared.
         */
        fun getFraudChallengeError(url: URL): NetworkChallengeStatus? {
            val host = url.host
            return fraudChallengeStatusByHost[host]
        }

        /**
         * Reports the status order as the error code with a generic retry message and a null error
         * list. For example, Fail is reported as code 2.
         */
        fun handleNetworkFraudChallengeFinished(
            context: Context,
            listener: RemoteCallListener?,
            networkChallengeStatus: NetworkChallengeStatus
        ) {
            listener?.onRemoteCallError(
                networkChallengeStatus.order,
                ResourceStrings.getString(R.string.please_try_again),
                null
            )
        }


        /**
         * Returns the body stream of an already-sent connection, or null when the connection is
         * null or reading the status code throws.
         */
        fun getInputStreamContent(urlConnection: HttpURLConnection?): InputStream? {
            if (urlConnection == null) {
                return null
            }
            var inputStream: InputStream? = null
            var inputContentRetrieved = false
            try {
                // Only a 200 response takes the normal stream at this point. For any other status
                // the variable stays null for now.
                if (urlConnection.responseCode == HttpURLConnection.HTTP_OK) {
                    inputStream = urlConnection.inputStream
                }
            } catch (e: Exception) {
                return null
            }
            try {
                // When the Content-Encoding header is absent, the property is null and the
                // contains call throws; that is swallowed, and the stream is left undecoded. For a
                // non-200 response the stream is still null, so the gzip wrap fails the same way
                // and the fallback below runs.
                val contentEncoding = urlConnection.contentEncoding
                if (contentEncoding.contains(ENCODING_GZIP)) {
                    inputStream = GZIPInputStream(inputStream)
                    inputContentRetrieved = true
                }
            } catch (ignored: Exception) {
            }
            // For error statuses, HttpURLConnection.getInputStream throws IOException, so the
            // error stream is returned instead. An error body is never gzip-decoded here.
            if (!inputContentRetrieved) {
                try {
                    inputStream = urlConnection.inputStream
                } catch (e: IOException) {
                    try {
                        inputStream = urlConnection.errorStream
                    } catch (ee: IOException) {
                    }
                }
            }
            return inputStream
        }

        /** URLs with no host are resolved against the environment root URL; null if that still fails to parse. */
        private fun resolveRequestUrl(urlString: String?): URL? {
            // A relative path such as "/api/x" has no protocol, so it fails to parse and is
            // retried with the environment root prepended.
            var url: URL? = try { URL(urlString) } catch (ignored: Exception) { null }
            if (url == null || url.host.isNullOrEmpty()) {
                url = try { URL(PCServerEnvironmentUtils.rootUrl(null) + urlString) } catch (ignored: Exception) { null }
            }
            return url
        }

        /**
         * Builds the connection, sets headers and timeouts, and writes the body. When it returns a
         * connection, the request has already been sent; a null return means no connection was
         * usable.
         */
        fun createDefaultHttpsURLConnection(
            request: WebRequest,
            networkTimeout: Int,
            connectionRequestMethod: String?,
            shouldSetContentType: Boolean
        ): HttpURLConnection? {
            // If the URL fails to parse, no connection is made.
            val url = resolveRequestUrl(request.url) ?: return null
            val urlString = url.toString()
            var urlConnection: HttpURLConnection? = null
            try {
                // Both branches wrap the connection with Firebase performance instrumentation. Any
                // protocol other than http or https fails the cast, the exception is swallowed,
                // and the method returns null.
                urlConnection = when (url.protocol?.lowercase(Locale.getDefault())) {
                    "https" -> {
                        FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpsURLConnection
                    }
                    else -> {
                        FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection
                    }
                }
            } catch (ignored: Exception) {
            }
            if (urlConnection == null) {
                return null
            }
            if (!connectionRequestMethod.isNullOrEmpty()) {
                try {
                    urlConnection.requestMethod = connectionRequestMethod
                } catch (ignored: Exception) {
                }
            } else if (PCServerEnvironmentUtils.isAPIRequest(urlString)) {
                try {
                    urlConnection.requestMethod = "POST"
                } catch (ignored: Exception) {
                }
            }
            if (shouldSetContentType) {
                if (request.isMultiPartForm) {
                    urlConnection.setRequestProperty(CONTENT_TYPE, CONTENT_TYPE_MULTIPART_FORM)
                } else {
                    urlConnection.setRequestProperty(
                        CONTENT_TYPE,
                        CONTENT_TYPE_WWW_FORM_URLENCODED_UTF8
                    )
                }
            }
            // Gzip is advertised here, which is why getInputStreamContent checks the encoding and
            // unwraps the stream.
            urlConnection.setRequestProperty(ACCEPT_ENCODING, ENCODING_GZIP_DEFLATE)
            urlConnection.setRequestProperty(USER_AGENT, HttpUtils.getDefaultUserAgent())

            urlConnection.setRequestProperty("is-test-user", "false");
            if (!FeatureFlags.isFsoEnabled()) {
                urlConnection.setRequestProperty(
                    "Access-Control-Allow-Credentials",
                    "true"
                )
            }
            // Adds cookies from the cookie manager that the constructors initialize.
            CookieUtils.setCookieRequestProperty(urlConnection)
            urlConnection.connectTimeout = 10000
            urlConnection.readTimeout = networkTimeout
            urlConnection.doInput = true
            HttpUtils.httpURLConnectionWithTSLSupport(urlConnection)
            // A GET returns before any I/O. The first read of responseCode or inputStream in
            // getInputStreamContent then opens the connection.
            if ("GET" == connectionRequestMethod) {
                return urlConnection
            }
            // 0 requests the default chunk size, so the body is streamed rather than buffered to
            // compute Content-Length. A GET has no body, and a streaming mode on it makes the JDK's
            // connection try to write one.
            urlConnection.setChunkedStreamingMode(0)
            urlConnection.doOutput = true
            var outputStream: OutputStream? = null
            try {
                // Getting the output stream connects and sends the headers. If that fails, for
                // example with no network, null is returned and executeNetworkRequest reports no
                // connection.
                outputStream = urlConnection.outputStream
            } catch (ignored: Exception) {
            }
            if (outputStream == null) {
                return null
            }
            // The request writes the multipart body itself into the data stream. The writer is
            // only flushed and closed, and closing the output stream ends the chunked body.
            if (request.isMultiPartForm) {
                val dataOutputStream = DataOutputStream(outputStream)
                request.setMultiPartFormBody(dataOutputStream)
                var writer: BufferedWriter? = null
                try {
                    writer = BufferedWriter(OutputStreamWriter(dataOutputStream, HttpUtils.UTF8()))
                } catch (ignored: Exception) {
                }
                if (writer == null) {
                    return null
                }
                try {
                    writer.flush()
                    writer.close()
                    outputStream.close()
                } catch (ignored: Exception) {
                }
            } else {
                var writer: BufferedWriter? = null
                try {
                    writer = BufferedWriter(OutputStreamWriter(outputStream, HttpUtils.UTF8()))
                } catch (ignored: Exception) {
                }
                if (writer == null) {
                    return null
                }
                try {
                    // postParameters is written verbatim as the form body, so the caller must
                    // supply it already encoded.
                    writer.write(request.postParameters)
                    writer.flush()
                    writer.close()
                    outputStream.close()
                } catch (ignored: Exception) {
                }
            }
            return urlConnection
        }

        /**
         * Parses a response into the requested entity class with Gson. It either reads the whole
         * body into a raw string, which is also kept as stringPayload, or streams it through a
         * UTF-8 reader. Any read or parse failure returns null, which executeNetworkRequest passes
         * on and onPostExecute reports as a network request error.
         */
        fun convertInputStreamToBaseWebEntity(
            inputStream: InputStream?,
            entityClass: Class<out BaseWebEntity>,
            isRawString: Boolean
        ): BaseWebEntity? {
            var rawString: String? = null
            var inputStreamReader: InputStreamReader? = null
            if (isRawString) {
                try {
                    rawString = StreamUtils.readString(inputStream)
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                try {
                    inputStreamReader = InputStreamReader(inputStream, HttpUtils.UTF8())
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Both are null only when reading the string or creating the reader threw.
            if (rawString != null || inputStreamReader != null) {
                val gsonBuilder = GsonBuilder()
                gsonBuilder.registerTypeAdapter(Any::class.java, ObjectDeserializer())
                gsonBuilder.registerTypeAdapterFactory(json.JsonFieldPathAdapterFactory())

                val result: BaseWebEntity?
                // handle static method registration of a custom gson Type adapter
                var t1: Method? = null
                var isReadyForInvoke = true
                try {
                    // getMethod finds only public methods, inherited ones included. A missing
                    // method is the normal case, and the builder is then used unchanged.
                    t1 = entityClass.getMethod("registerTypeAdapter", GsonBuilder::class.java)
                } catch (e: NoSuchMethodException) {
                    isReadyForInvoke = false
                }
                if (isReadyForInvoke) {
                    try {
                        // The entity class is passed as the receiver; for a static method,
                        // reflection ignores it. This lets each entity class add its own adapters
                        // before create().
                        t1!!.invoke(entityClass, gsonBuilder)
                    } catch (e: IllegalAccessException) {
                        e.printStackTrace()
                    } catch (e: InvocationTargetException) {
                        e.printStackTrace()
                    }
                }
                val gson = gsonBuilder.create()
                if (rawString != null) {
                    result = try {
                        gson.fromJson(rawString, entityClass)
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                        null
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                } else {
                    result = try {
                        gson.fromJson(inputStreamReader, entityClass)
                    } catch (e: JsonIOException) {
                        e.printStackTrace()
                        null
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                        null
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }
                // Gson returns null for an empty body or a JSON null, so no payload is marked.
                // Otherwise updateProperties runs after parsing, and hasPayload sends the entity
                // down onPostExecute's payload branch.
                if (result != null) {
                    if (rawString != null) {
                        result.stringPayload = rawString
                    }
                    result.updateProperties()
                    result.hasPayload = true
                }
                // Closing the reader also closes the stream under it.
                if (inputStreamReader != null) {
                    try {
                        inputStreamReader.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                return result
            }
            return null
        }

        /**
         * hasPayload is set only when reading and initializeObjects both succeed. If either
         * throws, the entity is returned without a payload, and onPostExecute falls through to its
         * error-code branches.
         */
        fun convertInputStreamToStringWebEntity(inputStream: InputStream): StringWebEntity {
            val stringWebEntity = StringWebEntity()
            try {
                val stringResponse = StreamUtils.readString(inputStream)
                stringWebEntity.initializeObjects(stringResponse)
                stringWebEntity.hasPayload = true
                inputStream.close()
            } catch (ignored: Exception) {
            }
            return stringWebEntity
        }

        /**
         * Builds the entity from response metadata only; no body is read. onPostExecute checks its
         * type and a 403 code to start the challenge flow.
         */
        fun convertInputStreamToNetworkErrorWebEntity(
            url: URL?,
            responseCode: Int,
            responseMessage: String?,
            contentType: String?,
            contentEncoding: String?
        ): BaseWebEntity {
            val networkFraudChallengeWebEntity = NetworkFraudChallengeWebEntity()
            networkFraudChallengeWebEntity.url = url
            networkFraudChallengeWebEntity.errorCode = responseCode
            networkFraudChallengeWebEntity.errorMessage = responseMessage
            networkFraudChallengeWebEntity.contentType = contentType
            networkFraudChallengeWebEntity.contentEncoding = contentEncoding
            return networkFraudChallengeWebEntity
        }

        /**
         * BitmapFactory.decodeStream returns null for data it cannot decode, but hasPayload is
         * still set in that case.
         */
        fun convertInputStreamToBitmapWebEntity(inputStream: InputStream?): BaseWebEntity {
            val bitmapEntity = BitmapEntity()
            try {
                val bufferedInputStream = BufferedInputStream(inputStream)
                bitmapEntity.bitmap = BitmapFactory.decodeStream(bufferedInputStream)
                bitmapEntity.hasPayload = true
                bufferedInputStream.close()
            } catch (ignored: Exception) {
            }
            return bitmapEntity
        }

        /**
         * Sends back the csrf value that processWebEntityHeader stored from an earlier response.
         * It is skipped when none is stored.
         */
        fun updateWebRequestWithDefaultParams(context: Context?, request: WebRequest) {
            val csrf = LoginPrefs.getString(context, "csrf", null)
            if (!csrf.isNullOrEmpty()) {
                request.setParameter("csrf", csrf)
            }
            if (FeatureFlags.isFsoEnabled()) {
                LoginPrefs.getString(context, FSO_TOKEN, null)?.let {
                    request.setParameter(FSO_TOKEN, it)
                }
                // When the flag is on, the external device id is always set from the stored UUID,
                // even if no FSO token was stored.
                request.setParameter(
                    EXTERNAL_DEVICE_ID,
                    LoginPrefs.getString(context, "UUID", "")
                )
            }
            request.setParameter(API_CLIENT, HttpUtils.getApiClient())
        }
    }

    /**
     * Initializes the user agent, API client and cookie manager that
     * createDefaultHttpsURLConnection and updateWebRequestWithDefaultParams read later. Uses the
     * default read timeout.
     */
    constructor(context: Context?, listener: RemoteCallListener?) {
        this.context = context
        this.listener = listener
        this.networkTimeout = HttpUtils.NETWORK_REQUEST_DEFAULT_READ_TIMEOUT
        HttpUtils.initializeDefaultUserAgent(context)
        HttpUtils.initializeApiClient(context)
        CookieUtils.initializeCookieManager(context, false)
    }

    /**
     * The same as the other constructor, but with a read timeout in milliseconds given by the
     * caller.
     */
    constructor(context: Context?, networkTimeout: Int, listener: RemoteCallListener?) {
        this.context = context
        this.listener = listener
        this.networkTimeout = networkTimeout
        HttpUtils.initializeDefaultUserAgent(context)
        HttpUtils.initializeApiClient(context)
        CookieUtils.initializeCookieManager(context, false)
    }

    /**
     * In demo mode, treats request.url as an asset path and parses that file as if it were a
     * response body. If the asset is missing, open throws and null is returned, which
     * onPostExecute reports as a network request error.
     */
    fun loadEntityFromAssets(): BaseWebEntity? {
        var entity: BaseWebEntity? = null
        val request = request ?: return null
        val assetManager = context?.assets
        try {
            val `is` = assetManager?.open(request.url)
            entity = `is`?.let { parseResponseStream(it) }
            if (entity == null) {
                entity = BaseWebEntity(-1, ResourceStrings.getString(R.string.dialog_message_error_no_connection))
            }
            if (entity.hasPayload) {
                processWebEntityHeader(entity)
            }
            entity.id = request.id
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return entity
    }

    fun executeNetworkRequest(): BaseWebEntity? {
        try {
            var entity: BaseWebEntity? = null
            val request = request
            if (request != null) {
                // Append default parameters to every network request
                updateWebRequestWithDefaultParams(context, request)
                var responseStream: InputStream? = null
                // Checked before any connection is opened, so a challenged host costs no network
                // traffic.
                val challengedStatus = resolveRequestUrl(request.url)?.let { getFraudChallengeError(it) }
                val isHostChallenged = challengedStatus == NetworkChallengeStatus.NetworkChallengeStatusChallenged
                val connection = if (isHostChallenged) null else createDefaultHttpsURLConnection(
                    request,
                    networkTimeout,
                    connectionRequestMethod,
                    shouldSetContentType
                )
                if (isHostChallenged) {
                    // The code is the Challenged order, 1, with no message and no payload.
                    // onPostExecute's final branch makes no listener call for this code.
                    entity = BaseWebEntity(NetworkChallengeStatus.NetworkChallengeStatusChallenged.order, null)
                } else if (connection == null) {
                    // -1 marks a failure to parse the URL, open the connection or write the body.
                    entity = BaseWebEntity(-1, ResourceStrings.getString(R.string.dialog_message_error_no_connection))
                } else {
                    val url = connection.url
                    // The table is read again after the request was sent, so a challenge recorded
                    // by another task in the meantime makes this request return the challenged
                    // order instead of reading the response.
                    val networkFraudChallengeStatus =
                        getFraudChallengeError(url)
                    if (networkFraudChallengeStatus == null || networkFraudChallengeStatus == NetworkChallengeStatus.NetworkChallengeStatusOK) {
                        responseStream = getInputStreamContent(connection)
                        var statusCode = 0
                        var responseMessage: String? = null
                        try {
                            statusCode = connection.responseCode
                            responseMessage = connection.responseMessage
                        } catch (ignored: Exception) {
                        }
                        // Only a 200 with a readable stream is parsed. Everything else becomes an
                        // error entity carrying the status code, which is 0 if reading it threw.
                        if (statusCode == HttpURLConnection.HTTP_OK && responseStream != null) {
                            entity = parseResponseStream(responseStream)
                        } else {
                            entity = convertInputStreamToNetworkErrorWebEntity(
                                url,
                                statusCode,
                                responseMessage,
                                connection.contentType,
                                connection.contentEncoding
                            )
                        }
                    } else {
                        entity =
                            BaseWebEntity(networkFraudChallengeStatus.order, null)
                    }
                    if (responseStream != null) {
                        try {
                            responseStream.close()
                        } catch (ignored: Exception) {
                        }
                    }
                }
                // Headers are processed only for parsed payloads, and before the main-thread step
                // runs. The request id is copied so the listener can match the response to its
                // request.
                if (entity != null) {
                    if (entity.hasPayload) {
                        processWebEntityHeader(entity)
                    }
                    if (connection != null) {
                        connection.disconnect()
                    }
                    entity.id = request.id
                }
            }
            return entity
        } catch (e: Exception) {
            return BaseWebEntity(-1, ResourceStrings.getString(R.string.dialog_message_error_no_connection))
        }
    }

    /**
     * Chooses the parser from request.entityClass. For any class other than the bitmap and string
     * entities, entityClass must be non-null; the !! throws otherwise.
     */
    fun parseResponseStream(stream: InputStream): BaseWebEntity? {
        var entity: BaseWebEntity? = null
        entity = if (request?.entityClass == BitmapEntity::class.java) {
            convertInputStreamToBitmapWebEntity(stream)
        } else if (request?.entityClass == StringWebEntity::class.java) {
            convertInputStreamToStringWebEntity(stream)
        } else {
            request?.let { convertInputStreamToBaseWebEntity(stream, it.entityClass!!, false) }
        }
        return entity
    }

    /**
     * Stops the trace started in doInBackground, and does nothing if there is no trace name or
     * URL. A failure is tagged with its error code, for example "503", or "-1" when the entity is
     * null.
     */
    fun stopPerformanceTrace(entity: BaseWebEntity?) {
        if (request?.performanceTraceName == null) {
            return
        }
        if (request?.url == null) {
            return
        }
        if (entity == null || !entity.hasPayload) {
            val code = entity?.errorCode ?: -1
            val traceCode = code.toString()
            val attributes = mapOf(PerformanceTraceLogger.errorCategory to traceCode)
            PerformanceTraceLogger.logStopDuration(
                request!!.performanceTraceName!!,
                request!!.url!!,
                attributes
            )
        } else {
            PerformanceTraceLogger.logStopDuration(request!!.performanceTraceName!!, request!!.url!!)
        }
    }

    fun startPerformanceTrace() {
        if (request?.performanceTraceName == null) {
            return
        }
        if (request?.url == null) {
            return
        }
        PerformanceTraceLogger.logStartDuration(request!!.performanceTraceName!!, request!!.url!!)
    }

    /**
     * Only the first request is used; any further params are ignored.
     */
    override fun doInBackground(vararg params: WebRequest): BaseWebEntity? {
        request = params[0]
        startPerformanceTrace()
        return if (DemoMode.isDemoModeEnabled) loadEntityFromAssets() else executeNetworkRequest()
    }

    /**
     * Routes the result to the listener. Null becomes a network request error. A payload completes
     * the call or reports header errors. Error codes are handled as a fraud challenge (403), a
     * server error (500 and above), not found (404), or a message-based error.
     */
    override fun onPostExecute(entity: BaseWebEntity?) {
        stopPerformanceTrace(entity)
        if (entity == null) {
            listener?.onRemoteCallError(
                -1,
                ResourceStrings.getString(R.string.dialog_message_network_request_error),
                ArrayList(0)
            )
        } else if (entity.hasPayload) {
            // Login status is updated for every entity with a payload, before the success check
            // below.
            if (updateHeaderLoginStatus) {
                BaseLoginManager.getInstance().updateStatus(entity.spHeader)
            }
            if (entity is LoginEntity) {
                BaseLoginManager.getInstance().processLoginEntity(entity)
            }
            listener?.run {
                // Bitmap and string entities complete without their header's success flag being
                // checked.
                if (entity is BitmapEntity) {
                    onRemoteCallComplete(entity)
                } else if (entity is StringWebEntity) {
                    onRemoteCallComplete(entity)
                } else if (entity.spHeader.success) {
                    onRemoteCallComplete(entity)
                } else {
                    var errorMessage: String? = null
                    var sessionExpired = false
                    val errors = entity.spHeader.errors ?: ArrayList(0)
                    if (errors.isNotEmpty()) {
                        var explicitError = false
                        // Scans the errors from last to first. The first non-default error
                        // supplies the message. A default error with code 202 met on the way marks
                        // the session as expired. For example, [A explicit, B default with code
                        // 202] checks B first (expired), then takes A's message and stops, and the
                        // expired session leads to sign-out.
                        for (i in errors.indices.reversed()) {
                            val error = errors[i]
                            if (!error.isDefaultUnhandledError) {
                                errorMessage = error.message
                                explicitError = true
                                break
                            } else if (202 == error.code) {
                                sessionExpired = true
                            }
                        }
                        if (!explicitError) {
                            // When every error is a default one, the last error's message is used.
                            errorMessage = errors[errors.size-1].message
                        }
                    }
                    if (errorMessage == null) {
                        errorMessage = ResourceStrings.getString(R.string.dialog_message_network_request_error)
                    }
                    // On sign-out, the listener gets neither a completion nor an error for this
                    // call.
                    if (sessionExpired) {
                        // Session expired: sign out instead of reporting the error.
                        BaseProfileManager.getInstance().signOut(true)
                    } else {
                        listener?.onRemoteCallError(entity.errorCode, errorMessage, errors)
                    }
                }
            }
        } else if (entity.errorCode == 403 && entity is NetworkFraudChallengeWebEntity) {
            val requestForChallengePage = request
            val url = entity.url
            val previousError =
                getFraudChallengeError(url)
            // Skips the flow when the host is already challenged, so one challenge runs per host
            // at a time.
            if (previousError == null || previousError != NetworkChallengeStatus.NetworkChallengeStatusChallenged) {
                // With no application instance, only a toast is shown and the listener is not
                // called.
                if (PCBaseApplication.getInstance() == null) {
                    Toast.makeText(
                        context,
                        "Connection Error, please connect to VPN",
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    val activity = PCBaseApplication.getInstance().currentActivity as? FragmentActivity
                    if (activity != null) {
                        // removed cookie and profile info; this will be stored before signOut is called and replaced after.
                        CookieUtils.removeAllCookies(true)
                        LoginPrefs.putScopedValue(
                            context,
                            "user_registration_status",
                            -1
                        )
                        val username = LoginPrefs.getUserId(context)
                        val userGuid = LoginPrefs.getUserGuid(context)
                        BaseProfileManager.getInstance().signOut(true)
                        LoginPrefs.saveUserIds(context, username, userGuid)
                        // When login still reports an authenticated success after sign-out, the
                        // method returns with no dialog and no listener call.
                        if (BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess) {
                            super.onPostExecute(entity)
                            return
                        }
                        val fragmentManager =
                            activity.supportFragmentManager
                        val dialog =
                            fragmentManager.findFragmentByTag("NetworkFraudChallengeDialogFragment")
                        // The tag lookup stops a second dialog from being added. The host is
                        // marked challenged before the dialog is shown, so later requests to it
                        // stop early in executeNetworkRequest until the status is set to anything
                        // else.
                        if (dialog == null) {
                            setFraudChallengeError(
                                url,
                                NetworkChallengeStatus.NetworkChallengeStatusChallenged
                            )
                            // The dialog receives the challenged URL, the original post parameters
                            // and this task's listener.
                            val newDialog = NetworkFraudChallengeDialogFragment.newInstance(
                                url,
                                requestForChallengePage?.postParameters
                            )
                            newDialog.setRemoteCallListener(listener)
                            val transaction = fragmentManager.beginTransaction()
                            transaction.add(newDialog, "NetworkFraudChallengeDialogFragment")
                            transaction.commit()
                        }
                    }
                }
            }
        } else if (entity.errorCode >= 500) {
            listener?.onRemoteCallError(
                entity.errorCode,
                ResourceStrings.getString(R.string.dialog_message_error_contacting_web_server),
                ArrayList(0)
            )
        } else if (entity.errorCode == 404) {
            listener?.onRemoteCallError(
                entity.errorCode,
                ResourceStrings.getString(R.string.dialog_message_network_request_error),
                ArrayList(0)
            )
        } else {
            // The generic text is used only when there is no message and the code is 0, for
            // example when reading the status code threw.
            var useGenericErrorMessage = entity.errorMessage == null || entity.errorMessage.isEmpty()
            useGenericErrorMessage = useGenericErrorMessage and (0 == entity.errorCode)
            if (useGenericErrorMessage) {
                listener?.onRemoteCallError(
                    entity.errorCode,
                    ResourceStrings.getString(R.string.dialog_message_network_request_error),
                    ArrayList(0)
                )
            } else if ((entity.errorCode
                        == NetworkChallengeStatus.NetworkChallengeStatusChallenged.order) || (entity.errorCode
                        == NetworkChallengeStatus.NetworkChallengeStatusFail.order)
            ) {
                // Do nothing
            } else if (entity.errorMessage != null && !entity.errorMessage.isEmpty()) {
                // Includes the -1 no-connection entity, which always carries its message.
                listener?.onRemoteCallError(entity.errorCode, entity.errorMessage, ArrayList(0))
            } else {
                // Reached only with no message and a nonzero code, for example a 401 without a
                // response message, so the generic text is always used here.
                val errorMessage =
                    if (entity.errorMessage != null && !entity.errorMessage.isEmpty()) entity.errorMessage else ResourceStrings.getString(
                        R.string.dialog_message_network_request_error
                    )
                listener?.onRemoteCallError(entity.errorCode, errorMessage, ArrayList(0))
            }
        }
        super.onPostExecute(entity)
    }

    /**
     * Runs on the background thread from executeNetworkRequest and loadEntityFromAssets. Each
     * non-null header field is saved so that later requests and managers can see it; null fields
     * leave the stored values unchanged.
     */
    fun processWebEntityHeader(entity: BaseWebEntity) {
        val newHeader = entity.spHeader ?: return

        when (entity) {
            is LoginEntity -> {
                // Only login entities update the stored user id and guid, and only when the header
                // has a username.
                newHeader.username?.let {
                    LoginPrefs.saveUserIds(context, it, newHeader.userGuid)
                }
            }
        }

        // Stored so that updateWebRequestWithDefaultParams sends it on every later request.
        newHeader.csrf?.let {
            LoginPrefs.putValue(context, "csrf", it)
        }
        newHeader.userStage?.let {
            AnalyticsTracker2.setUserStage(it)
            LoginPrefs.putValue(context, "userStage", it)
        }
        newHeader.personId?.let {
            PersonManager.getInstance().setCurrentPersonId(it.toLong())
        }
        newHeader.isDelegate?.let {
            PersonManager.getInstance().setIsDelegate(it)
        }
        newHeader.participantContext?.let {
            PersonManager.getInstance().sponsorAccuCode = it.sponsorAcCuCode
        }
        // Stored under FSO_TOKEN, and sent back as a parameter only while the FSO flag is on.
        newHeader.DEVICE_FSO?.let {
            LoginPrefs.putValue(context, FSO_TOKEN, it)
        }
    }

    /**
     * The order values 0, 1 and 2 are used as entity error codes, so they share the code space
     * with HTTP statuses and with the -1 failure code.
     */
    enum class NetworkChallengeStatus(val order: Int) {
        NetworkChallengeStatusOK(0),
        NetworkChallengeStatusChallenged(1),
        NetworkChallengeStatusFail(2);

        companion object {
            /**
             * True for any order outside 0 to 2. For example, 403 gives true and 1 gives false.
             */
            fun isCloudFlareFraudChallengeFault(cloudFlareStatusOrder: Int): Boolean {
                return (cloudFlareStatusOrder != NetworkChallengeStatusOK.order
                        && cloudFlareStatusOrder != NetworkChallengeStatusChallenged.order
                        && cloudFlareStatusOrder != NetworkChallengeStatusFail.order)
            }
        }
    }
}
