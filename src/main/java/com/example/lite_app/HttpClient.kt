/*
 * Sends form-encoded GET and POST requests, each on a new thread, and reports the outcome to an
 * HttpCallback on that same thread. get puts the encoded params in the query string and post puts
 * them in the body. Both go through request, which opens the connection with GameConfig's timeout.
 * isDomainAvailable is a separate blocking probe.
 */
package com.example.lite_app

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

object HttpClient {

    fun get(url: String, params: Map<String, String>?, callback: HttpCallback) {
        val query = params?.let { encode(it) }.orEmpty()
        request(if (query.isEmpty()) url else "$url${if (url.contains("?")) "&" else "?"}$query", null, callback)
    }

    fun post(url: String, params: Map<String, String>, callback: HttpCallback) {
        request(url, encode(params), callback)
    }

    // Called inside a callback, so it answers on the calling thread.
    fun isDomainAvailable(domain: String): Boolean = try {
        // Blocks the caller. Any exception, such as a malformed URL or a timeout, counts as
        // unavailable.
        open(domain).responseCode < 400
    } catch (e: Exception) {
        false
    }

    private fun encode(params: Map<String, String>) = params.entries.joinToString("&") {
        "${URLEncoder.encode(it.key, "UTF-8")}=${URLEncoder.encode(it.value, "UTF-8")}"
    }

    private fun open(url: String) = (URL(url).openConnection() as HttpURLConnection).apply {
        // httpTimeout times 1000 gives milliseconds, so 2.5 becomes 2500. That one value bounds
        // both connecting and reading.
        connectTimeout = (GameConfig.httpTimeout * 1000).toInt()
        readTimeout = connectTimeout
    }

    private fun request(url: String, body: String?, callback: HttpCallback) = Thread {
        var code = -1
        val text = try {
            val connection = open(url)
            if (body != null) {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                connection.outputStream.use { it.write(body.toByteArray()) }
            }
            code = connection.responseCode
            if (code in 200..299) connection.inputStream.bufferedReader().use { it.readText() }
            else connection.responseMessage.orEmpty()
        } catch (e: Exception) {
            // -1 marks a transport failure. It also covers a 2xx whose body read threw.
            code = -1
            e.message ?: e.toString()
        }
        // Both callbacks run on this worker thread, never on the main thread.
        if (code in 200..299) callback.onSuccess(text) else callback.onFailure(code, text)
    }.start()
}
