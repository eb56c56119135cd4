package de.obvolor.data.source.favorites

import android.content.Context
import de.obvolor.data.source.sharedpreferences.SharedPreferencesDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** Uids of the favourite media, kept as a comma separated preference. */
class FavoritesDataSource(context: Context) {

    /**
     * Reads the same preferences file as SharedPreferencesDataSource.
     */
    private val preferences =
        context.getSharedPreferences(SharedPreferencesDataSource.NAME, Context.MODE_PRIVATE)

    fun getAll(): Flow<List<String>> = flow {
        // Empty pieces are dropped, so a missing value gives an empty list and "a,,b," gives [a,
        // b].
        emit(preferences.getString(KEY, null)?.split(',')?.filter { it.isNotEmpty() } ?: emptyList())
    }

    private companion object {
        const val KEY = "favorites"
    }
}
