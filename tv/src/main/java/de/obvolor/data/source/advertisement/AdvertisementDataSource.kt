/*
 * Stores two advertisement values in the preferences file named by
 * SharedPreferencesDataSource.NAME, under keys of its own. Writes use apply, so they reach disk in
 * the background, but a read right after a set already sees the new value.
 */
package de.obvolor.data.source.advertisement

import android.content.Context
import de.obvolor.data.source.sharedpreferences.SharedPreferencesDataSource

/** Remembers the last stored advertisement and whether it has been shown. */
class AdvertisementDataSource(context: Context) {

    private val preferences =
        context.getSharedPreferences(SharedPreferencesDataSource.NAME, Context.MODE_PRIVATE)

    fun getLastAdvertisementId(): String? = preferences.getString(KEY_LAST_ID, null)

    fun setLastAdvertisementId(id: String) = preferences.edit().putString(KEY_LAST_ID, id).apply()

    fun setAdvertisementAsShown(shown: Boolean) = preferences.edit().putBoolean(KEY_SHOWN, shown).apply()

    private companion object {
        const val KEY_LAST_ID = "lastAdvertisementId"
        const val KEY_SHOWN = "advertisementShown"
    }
}
