package de.obvolor.data.source.rss

import de.obvolor.data.source.db.dto.Element
import java.util.Date

/** One <item> of a podcast feed. */
data class RssItem(
    val guid: String?,
    val title: String?,
    val description: String?,
    val url: String?,
    val image: String?,
    val pubDate: Date?,
    val episodeNumber: Int?,
) {
    /**
     * The episode as a stored element; the podcast's [intro] and [imageSquare] fill in what the
     * item lacks. Null without a playable url.
     */
    fun toDb(intro: String?, imageSquare: String?): Element? {
        // An item without an enclosure url can't be played, so it gives no element.
        val url = url ?: return null
        // The guid, or the url when there is no guid, becomes the uid, so the same item gets the
        // same uid on every load.
        return Element(
            uid = guid ?: url,
            type = "podcastEpisode",
            title = title,
            headline = title,
            intro = intro,
            textPlayerhead = title,
            textPlayerintro = description,
            imageSquare = image ?: imageSquare,
            urlStream = url,
            pubDate = pubDate,
            episodeNumber = episodeNumber,
        )
    }
}
