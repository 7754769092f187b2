/*
 * Runs one PWWebRequest on an AsyncTask worker and reports either the parsed model or an error
 * entity to the listener on the main thread. doInBackground stores the request, then either reads
 * JSON from a bundled asset (demo mode) or opens an HTTPS connection. Over that connection it
 * writes any POST body, reads the possibly gzipped response, and parses it. Parsing uses Gson with
 * the request's entityClass, or the request's error converter when the status is not 200. The
 * results sit in the model and errorEntity fields, and onPostExecute prefers a model, then an
 * error entity, and otherwise reports a generic localized network error.
 */
package com.talrador.pwcore.net

import android.os.Build
import android.text.TextUtils

import app.core.AppContext
import app.core.DeviceUtils
import app.core.ShareIntents
import app.network.factory.ServiceRegistry
import app.resources.ResourceIds

import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.google.gson.Gson
import com.bridezo.pcapandroid.core.net.HttpUtils

import java.io.BufferedWriter
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.GZIPInputStream

import javax.net.ssl.HttpsURLConnection

import portal.PortalConfig

import android.os.AsyncTask

class PWWebServiceTask<Model>(private val listener: PWRemoteCallListener<Model>) :
    AsyncTask<PWWebRequest<Model>, Void?, Any?>() {
    /**
     * Set in doInBackground and read by the loaders there; model and errorEntity are written on
     * the worker thread and read later in onPostExecute.
     */
    private var request: PWWebRequest<Model>? = null
    private var model: Model? = null
    private var errorEntity: PWErrorEntity? = null

    companion object {
        /**
         * Shared by every task: when true, requests are answered from app assets instead of the
         * network.
         */
        var isDemo: Boolean = false

        /**
         * The boundary has to match the one PWWebRequest writes between the parts of a multipart
         * body.
         */
        private val multipartContentType: String =
            "multipart/form-data; boundary=" + PWWebRequest.STRING_BOUNDARY

        val API_CLIENT: String by lazy {
            if (DeviceUtils.isTablet(AppContext.getAppContext())) {
                "ANDROID_TABLET"
            } else {
                "ANDROID"
            }
        }

        /**
         * Built once, in the form "Example Finance <version> rv:<build> (<brand> <model>; Platform
         * Version <release> API <sdk>) <client>", leaving out the version or build part when it is
         * empty.
         */
        val DEFAULT_USER_AGENT: String by lazy {
            val context = AppContext.getAppContext()
            val sb = StringBuilder()
            sb.append("Example Finance")

            val appVersionName = ShareIntents.getVersionName(context)
            if (!TextUtils.isEmpty(appVersionName)) {
                sb.append(" ").append(appVersionName)
            }

            val appBuild = ShareIntents.getVersionCode(context)
            if (!TextUtils.isEmpty(appBuild)) {
                sb.append(" ").append("rv").append(":").append(appBuild)
            }

            sb.append(" ").append("(")
                .append(DeviceUtils.getDeviceBrand() + " " + DeviceUtils.getDeviceModel() + "; ")
                .append("Platform Version " + Build.VERSION.RELEASE + " API " + Build.VERSION.SDK_INT)
                .append(") ").append(API_CLIENT)

            sb.toString()
        }

        @JvmStatic
        fun <Model> createDefaultHttpsUrlConnection(request: PWWebRequest<Model>?): HttpsURLConnection? {
            val serviceProvider = ServiceRegistry.getService(PortalConfig::class.java)
            val baseUrl = serviceProvider.baseUrl
            val cookie = serviceProvider.cookies

            if (request == null) {
                return null
            }
            if (baseUrl.isNullOrEmpty()) {
                return null
            }

            // request.url is first tried as an absolute URL; a relative path such as "/accounts"
            // has no protocol, fails to parse, and becomes baseUrl + "/accounts".
            var url: URL?
            try {
                url = URL(request.url)
            } catch (e: Exception) {
                try {
                    url = URL(baseUrl + request.url)
                } catch (e: Exception) {
                    return null
                }
            }

            try {
                // A URL that parses but has no host is also rebuilt against baseUrl.
                if (url?.host.isNullOrEmpty()) {
                    url = URL(baseUrl + request.url)
                }

                // The connection is wrapped for Firebase Performance tracing; a non-HTTPS
                // connection fails the cast and yields null.
                val urlConnection =
                    FirebasePerfUrlConnection.instrument(url!!.openConnection()) as? HttpsURLConnection
                        ?: return null

                urlConnection.apply {
                    setRequestProperty("accept", "application/json, text/plain, */*")
                    setRequestProperty("requestsrc", "example_mobile")
                    setRequestProperty("User-Agent", DEFAULT_USER_AGENT)
                    if (cookie.isNotEmpty()) {
                        setRequestProperty("Cookie", cookie)
                    }
                    requestMethod = request.getMethod()

                    if (requestMethod == "POST") {
                        var dataOutputStream: DataOutputStream? = null
                        var bufferedWriter: BufferedWriter? = null
                        if (request.isMultiPartForm()) {
                            setRequestProperty("Content-Type", multipartContentType)
                        } else {
                            setRequestProperty("Content-Type", "application/json")
                        }
                        setDoOutput(true)

                        // Fetching outputStream opens the connection, and if that throws, os stays
                        // null and the method gives up.
                        var os: OutputStream? = null
                        try {
                            os = outputStream
                        } catch (e: Exception) {
                        }

                        if (os == null) {
                            return null
                        }

                        if (request.isMultiPartForm()) {
                            dataOutputStream = DataOutputStream(os)
                            request.setMultiPartFormBody(dataOutputStream)
                        } else {
                            try {
                                bufferedWriter =
                                    BufferedWriter(OutputStreamWriter(os, "UTF-8"))
                            } catch (e: Exception) {
                                return null
                            }

                            if (bufferedWriter == null) {
                                return null
                            }

                            // Write errors here are swallowed, so the connection is still returned
                            // even if the body was not fully sent.
                            try {
                                bufferedWriter.apply {
                                    write(request.getJsonBody())
                                    flush()
                                    close()
                                }
                                os.close()
                            } catch (e: Exception) {

                            }
                        }

                        // For multipart bodies the writer only flushes and closes
                        // dataOutputStream, which also closes os once setMultiPartFormBody has
                        // filled it.
                        if (request.isMultiPartForm()) {
                            try {
                                bufferedWriter =
                                    BufferedWriter(OutputStreamWriter(dataOutputStream, HttpUtils.UTF8()))
                            } catch (e: Exception) {
                                return null
                            }

                            if (bufferedWriter == null) {
                                return null
                            }

                            try {
                                bufferedWriter.apply {
                                    flush()
                                    close()
                                }
                                os.close()
                            } catch (e: Exception) {

                            }
                        }
                    }
                }
                return urlConnection
            } catch (e: Exception) {
                return null
            }
        }

        /**
         * Returns the response body for HTTP 200 and otherwise the error stream, or null when the
         * connection is null or reading the status throws.
         */
        fun getInputStreamContent(urlConnection: HttpURLConnection?): InputStream? {
            if (urlConnection == null) {
                return null
            }
            var inputStream: InputStream? = try {
                urlConnection.run { if (responseCode == HttpsURLConnection.HTTP_OK) this.inputStream else null }
            } catch (e: Exception) {
                return null
            }

            try {
                val contentEncoding = urlConnection.contentEncoding

                // With no Content-Encoding header the call throws, the exception is caught, and
                // the stream stays unwrapped.
                if (contentEncoding.contains("gzip")) {
                    inputStream = GZIPInputStream(inputStream)
                }
            } catch (e: Exception) {
                // handle nothing here
            }

            // This runs after the gzip step, so an error stream is returned without decompression;
            // for a non-200 gzip response, GZIPInputStream(null) throws, the exception is caught,
            // and inputStream remains null up to this point.
            if (inputStream == null) {
                try {
                    inputStream = urlConnection.errorStream
                } catch (e: IOException) {
                    // nothing to handle here
                }
            }
            return inputStream
        }
    }

    private fun parseResponse(reader: InputStreamReader) {
        val gson = Gson()
        // A null result, as from empty input, leaves model unchanged.
        val parsed: Any? = gson.fromJson(reader, request?.entityClass)
        if (parsed != null) {
            @Suppress("UNCHECKED_CAST")
            model = parsed as Model
        }
    }

    private fun parseError(reader: InputStreamReader) {
        // If the request has no converter, errorEntity stays null and onPostExecute falls back to
        // the generic message.
        errorEntity = request?.streamToErrorConverter?.invoke(reader)
    }

    /**
     * Uses the request url minus its first character as the asset path, e.g. "/mock/accounts.json"
     * reads asset "mock/accounts.json". "File read failed." is set only when no asset manager is
     * available, while a missing file throws and is just printed, leaving both results null.
     */
    private fun loadFromAssets() {
        val req = request ?: return

        try {
            val assets = AppContext.getAppContext()?.assets
            val inStringReader = assets?.open(req.url.drop(1))?.let {
                InputStreamReader(it, "UTF-8")
            }
            inStringReader?.let {
                parseResponse(inStringReader)
                inStringReader.close()
            } ?: run {
                errorEntity = PWErrorEntity().apply {
                    errorMessage = "File read failed."
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Parse errors are swallowed, the stream is always closed, and the connection is always
     * disconnected; if no connection is built, both results stay null.
     */
    private fun fetchFromNetwork() {
        val urlConnection = createDefaultHttpsUrlConnection(request)
        urlConnection?.let {
            try {
                getInputStreamContent(it)?.let { inputStream ->
                    try {
                        val inputStreamReader = InputStreamReader(inputStream, "UTF-8")
                        // The status code is checked again so the same stream goes to the success
                        // parser on 200 and to the error converter otherwise.
                        if (it.responseCode == HttpsURLConnection.HTTP_OK) {
                            parseResponse(inputStreamReader)
                        } else {
                            parseError(inputStreamReader)
                        }
                    } catch (e: Exception) {
                        // ignored
                    } finally {
                        inputStream.close()
                    }
                }
            } finally {
                it.disconnect()
            }
        }
    }

    fun execute(request: PWWebRequest<Model>) {
        // Passes the single request as the vararg array that AsyncTask.execute expects.
        execute(*arrayOf(request))
    }

    /**
     * Ignores result. The error text comes from the entity's errorMessage, then its nested error's
     * message, then the localized network-error string.
     */
    override fun onPostExecute(result: Any?) {
        val errMessage = AppContext.getAppContext().getResources()
            .getString(ResourceIds.dialog_message_network_request_error)
        model?.let {
            listener.onRemoteCallComplete(it)
            return
        } ?: run {
            errorEntity?.let { error ->
                if (error.errorMessage == null) {
                    error.errorMessage = error.error?.message ?: errMessage
                }
                listener.onRemoteCallError(error)
                return
            } ?: run {
                listener.onRemoteCallError(PWErrorEntity().apply { errorMessage = errMessage })
                return
            }
        }
    }

    override fun doInBackground(vararg params: PWWebRequest<Model>?): Any? {
        // Only the first request is used; the different return values of the two branches are not
        // read by onPostExecute.
        request = params[0]
        if (isDemo) {
            loadFromAssets()
            return Unit
        }
        fetchFromNetwork()
        return null
    }
}
