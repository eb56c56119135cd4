package de.obvolor.data.source.history

import android.content.Context
import de.obvolor.data.source.sharedpreferences.SharedPreferencesDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** Uids of the media played last, newest first, kept as a comma separated preference. */
class HistoryDataSource(context: Context) {

    /**
     * This shares the "data" file with SharedPreferencesDataSource and FavoritesDataSource, so
     * keys must stay distinct.
     */
    private val preferences =
        context.getSharedPreferences(SharedPreferencesDataSource.NAME, Context.MODE_PRIVATE)

    fun get(): Flow<List<String>> = flow {
        // A missing key gives an empty list, and empty segments are dropped. Example: ",x," gives
        // [x].
        emit(preferences.getString(KEY, null)?.split(',')?.filter { it.isNotEmpty() } ?: emptyList())
    }

    private companion object {
        const val KEY = "history"
    }
}
