/*
 * Sends usage tracking to two places: Firebase Analytics events and a basic measurement data
 * source. Every payload is tagged with an index string that depends on whether the context reports
 * running on TV. Media logging first loads the stored media from the Room data source and derives
 * a title and a coarse type from its type string, then sends both. Each measurement call throws a
 * plain Exception unless the response message equals "success", so callers must handle failures.
 */
package de.obvolor.data.repository

import android.content.Context

import androidx.core.os.bundleOf

import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

import de.obvolor.data.source.basicMeasurement.BasicMeasurementDataSource
import de.obvolor.data.source.db.RoomDatasource
import de.obvolor.data.utils.Extensions
import de.obvolor.domain.repositories.TrackingRepository

class TrackingRepositoryImpl(
    private val basicMeasurementDataSource: BasicMeasurementDataSource,
    private val roomDatasource: RoomDatasource,
    private val context: Context
) : TrackingRepository {

    /**
     * Titles are cut to their first 34 characters with take, so shorter titles pass unchanged;
     * OpenMenu sends only the index.
     */
    override fun logFirebaseEvent(event: TrackingRepository.FirebaseEvents) {
        val firebaseAnalytics = Firebase.analytics
        when (event) {
            is TrackingRepository.FirebaseEvents.OpenMenu -> {
                val bundle = bundleOf(
                    "index" to getIndex()
                )
                firebaseAnalytics.logEvent("openMenu", bundle)
            }
            is TrackingRepository.FirebaseEvents.OpenMenuPage -> {
                val bundle = bundleOf(
                    "index" to getIndex(),
                    "title" to event.title.take(34)
                )
                firebaseAnalytics.logEvent("openMenuPage", bundle)
            }
            is TrackingRepository.FirebaseEvents.LoadMedia -> {
                val bundle = bundleOf(
                    "index" to getIndex(),
                    "title" to event.title.take(34),
                    "type" to event.type
                )
                firebaseAnalytics.logEvent("loadMedia", bundle)
            }
        }
    }

    /**
     * Spaces in the title become hyphens before sending, so "Top News" is sent as "Top-News"; the
     * exception message keeps the original title.
     */
    override suspend fun logPage(title: String) {
        val response = basicMeasurementDataSource.sendBasicMeasurementPage(
            index = getIndex(),
            title = title.replace(" ", "-")
        )
        if(response.response.message != "success"){
            throw Exception("Basic Measurement Logging did not work for page with title: $title error: ${response.response.message}")
        }
    }

    override suspend fun logMedia(id: String) {
        val media = roomDatasource.getMediaById(id)
        // Radio streams and audio news use the media headline alone. Podcast episodes join the
        // podcast headline and the episode headline with a hyphen, so "Show" and "Ep 1" give
        // "Show-Ep 1", with inner spaces kept. A missing headline or an unknown type throws before
        // any request is sent.
        val title = when(media.type){
            "radioStream", "audioNews" -> {
                media.headline ?: throw Exception("No Title for Basic Measurement for id: ${media.uid}")
            }
            "podcastEpisode" -> {
                val podcast = roomDatasource.getPodcastByEpisodeId(id)
                (podcast.headline ?: throw Exception("podcast title not available for id ${podcast.uid}")) +
                        "-" + (media.headline ?: throw Exception("No Title for Basic Measurement for id: ${media.uid}"))
            }
            else -> {
                throw Exception("unknown media type ${media.type} for Basic Measurement for id: ${media.uid}")
            }
        }
        // radioStream maps to "stream", while audioNews and podcastEpisode both map to
        // "audiofile".
        val type = when(media.type){
            "radioStream" -> {
                "stream"
            }
            "audioNews", "podcastEpisode" -> {
                "audiofile"
            }
            else -> {
                throw Exception("unknown media type ${media.type} for Basic Measurement for id: ${media.uid}")
            }
        }

        val response = basicMeasurementDataSource.sendBasicMeasurementMedia(
            index = getIndex(),
            title = title,
            type = type
        )
        if(response.response.message != "success"){
            throw Exception("Basic Measurement Logging did not work for media with id: $id and title: ${media.title} error: ${response.response.message}")
        }
    }

    /**
     * Sends setAllowed as the isNetId flag under the current index.
     */
    override suspend fun isNetId(setAllowed: Boolean) {
        val response = basicMeasurementDataSource.sendIsNetId(
            index = getIndex(),
            isNetId = setAllowed
        )
        if(response.response.message != "success"){
            throw Exception("Basic Measurement Net ID did not work ${response.response.message}")
        }
    }

    /**
     * Extensions.isRunningOnTV picks between the TV and app index strings; the check runs again on
     * every call rather than being cached.
     */
    private fun getIndex(): String{
        return if(Extensions.isRunningOnTV(context)) "placeholder-tv-android" else "placeholder-app-android"
    }
}
