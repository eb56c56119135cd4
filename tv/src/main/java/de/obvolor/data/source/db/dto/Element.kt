package de.obvolor.data.source.db.dto

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import de.obvolor.data.source.cue.dto.ExternalContent
import de.obvolor.data.source.cue.dto.Item
import java.util.Date

/**
 * Every stored content element (stream, audio, podcast, episode, teaser, slider, advertisement).
 * The parameter order is the column order of the table; DataDao_Impl relies on it.
 */
@Entity
data class Element(
    @PrimaryKey val uid: String,
    val type: String,
    val title: String? = null,
    val headline: String? = null,
    val intro: String? = null,
    val textPlayerhead: String? = null,
    val textPlayerintro: String? = null,
    val textCopy: String? = null,
    val textFooter: String? = null,
    val isRequiredLogin: Boolean? = null,
    val category: String? = null,
    val maxElements: Int? = null,
    val imageRectangle: String? = null,
    val imageSquare: String? = null,
    val author: String? = null,
    val feedUrl: String? = null,
    val sorting: String? = null,
    val numberOfEpisodes: Int? = null,
    val urlStream: String? = null,
    val adUrl: String? = null,
    val adType: String? = null,
    val duration: Long? = null,
    val low: String? = null,
    val medium: String? = null,
    val high: String? = null,
    val pubDate: Date? = null,
    val episodeNumber: Int? = null,
    val imageFormat: String? = null,
    val displayCover: Boolean? = null,
    val readMetadata: Boolean? = null,
    val showHeadline: Boolean = true,
    val showIntro: Boolean = true,
    val articleButtonText: String? = null,
    val articleButton: String? = null,
    @Embedded val externalContent: ExternalContent? = null,
    @Embedded val eventDate: Item.EventDate? = null,
)
