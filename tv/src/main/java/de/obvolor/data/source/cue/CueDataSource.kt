/*
 * Fetches the whole content tree on the IO dispatcher and parses it with Gson into AppData. The
 * URL is Endpoints.contentUrl when that is set. Otherwise it is the CUE_CONTENT_URLS entry at the
 * backend index stored in the shared preferences.
 */
package de.obvolor.data.source.cue

import com.google.gson.Gson
import de.obvolor.data.BuildConfig
import de.obvolor.data.Endpoints
import de.obvolor.data.source.cue.dto.AppData
import de.obvolor.data.source.sharedpreferences.SharedPreferencesDataSource
import de.obvolor.data.utils.httpRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Reads the app's content tree from the content API of the selected backend. */
class CueDataSource(private val sharedPreferences: SharedPreferencesDataSource) {

    suspend fun fetchData(): AppData = withContext(Dispatchers.IO) {
        val url = Endpoints.contentUrl
            ?: BuildConfig.CUE_CONTENT_URLS[sharedPreferences.getBackendUrlIndex()]
        // Gson gives null for an empty body, and that case throws here instead of returning null.
        Gson().fromJson(httpRequest(url), AppData::class.java)
            ?: throw IllegalStateException("empty content from $url")
    }
}
