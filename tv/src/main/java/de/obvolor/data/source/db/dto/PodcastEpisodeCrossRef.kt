/*
 * Links an episode element to a podcast element at a position.
 */
package de.obvolor.data.source.db.dto

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

/** Episode [episodeUid] at [position] of the podcast [podcastUid]. */
@Entity(
    primaryKeys = ["podcastUid", "episodeUid"],
    foreignKeys = [
        ForeignKey(Element::class, ["uid"], ["podcastUid"], onDelete = ForeignKey.CASCADE),
        ForeignKey(Element::class, ["uid"], ["episodeUid"], onDelete = ForeignKey.CASCADE),
    ],
    indices = [Index("episodeUid")],
)
/**
 * Both uids reference Element, so deleting either element cascades the link away, and the key
 * allows one row per podcast and episode pair.
 */
data class PodcastEpisodeCrossRef(
    val episodeUid: String,
    val podcastUid: String,
    val position: Int,
)
