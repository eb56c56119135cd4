/*
 * Sends measurement events over HTTP on the IO dispatcher and parses each answer with Gson into
 * MeasurementResult. Page and media events travel as query parameters on a relative path, and the
 * netID flag travels as a JSON body. Every path is appended to Endpoints.measurementUrl, or to
 * DEFAULT_URL while that is null.
 */
package de.obvolor.data.source.basicMeasurement

import android.net.Uri
import com.google.gson.Gson
import de.obvolor.data.Endpoints
import de.obvolor.data.utils.httpRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Sends page views, media starts and the netID consent to the measurement server. */
class BasicMeasurementDataSource {

    data class MeasurementResult(val response: Response)
    data class Response(val message: String?)

    suspend fun sendBasicMeasurementPage(index: String, title: String): MeasurementResult =
        get("page", "index" to index, "title" to title)

    suspend fun sendBasicMeasurementMedia(index: String, title: String, type: String): MeasurementResult =
        get("media", "index" to index, "title" to title, "type" to type)

    suspend fun sendIsNetId(index: String, isNetId: Boolean): MeasurementResult =
        request("netid", Gson().toJson(mapOf("index" to index, "isNetId" to isNetId)))

    private suspend fun get(path: String, vararg query: Pair<String, String>): MeasurementResult {
        /**
         * The relative path gets its parameters encoded. For example, get("page", "index" to "3",
         * "title" to "A B") gives "page?index=3&title=A%20B".
         */
        val builder = Uri.parse(path).buildUpon()
        query.forEach { (key, value) -> builder.appendQueryParameter(key, value) }
        return request(builder.build().toString(), null)
    }

    private suspend fun request(path: String, body: String?): MeasurementResult = withContext(Dispatchers.IO) {
        // This is plain concatenation, so the base must end with "/": a base ending in "api" would
        // give "apipage".
        val answer = httpRequest((Endpoints.measurementUrl ?: DEFAULT_URL) + path, body)
        Gson().fromJson(answer, MeasurementResult::class.java)
    }

    companion object {
        const val DEFAULT_URL = "https://measurement.radio.example/"
    }
}
