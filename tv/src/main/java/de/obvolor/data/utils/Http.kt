package de.obvolor.data.utils

import java.net.HttpURLConnection
import java.net.URL

/**
 * Blocking HTTP request: GET, or POST of a JSON [body]. Returns the response body and throws on
 * any status other than 2xx.
 */
internal fun httpRequest(url: String, body: String? = null): String {
    val connection = URL(url).openConnection() as HttpURLConnection
    try {
        connection.connectTimeout = 10_000
        connection.readTimeout = 15_000
        if (body != null) {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            // Kotlin's toByteArray encodes UTF-8 by default, matching the charset declared in
            // Content-Type.
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        // Reading responseCode sends the request; error statuses throw before any body is read.
        val code = connection.responseCode
        if (code !in 200..299) throw java.io.IOException("HTTP $code for $url")
        return connection.inputStream.bufferedReader().use { it.readText() }
    } finally {
        connection.disconnect()
    }
}
