package de.obvolor.data.source.sharedpreferences

import android.content.Context
import de.obvolor.data.BuildConfig

class SharedPreferencesDataSource(context: Context) {

    /**
     * The file NAME is also read by FavoritesDataSource and HistoryDataSource.
     */
    private val preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    /** Uid of the media played when nothing else is chosen. */
    var defaultMedia: String?
        get() = preferences.getString(KEY_DEFAULT_MEDIA, null)
        set(value) = preferences.edit().putString(KEY_DEFAULT_MEDIA, value).apply()

    /** Index into BuildConfig.CUE_CONTENT_URLS and BASE_IMAGE_URL; the last one is production. */
    fun getBackendUrlIndex(): Int =
        preferences.getInt(KEY_BACKEND_URL_INDEX, BuildConfig.CUE_CONTENT_URLS.size - 1)

    companion object {
        // Renaming this points all three data sources at a new, empty file.
        const val NAME = "data"
        // The key names are the stored ones. Changing them makes the saved values unreachable.
        private const val KEY_DEFAULT_MEDIA = "defaultMedia"
        private const val KEY_BACKEND_URL_INDEX = "backendUrlIndex"
    }
}
