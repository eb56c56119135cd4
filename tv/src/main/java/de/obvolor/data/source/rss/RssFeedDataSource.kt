/*
 * Downloads a podcast RSS feed off the main thread and turns each <item> element into an RssItem.
 * getFeed runs the request and the parse inside one try, so a network error, a non-2xx status or
 * malformed XML is recorded and becomes null instead of an exception. parse walks pull-parser
 * events and collects the text or attribute of a fixed set of tags into one map per item, which
 * toItem then maps onto RssItem fields.
 */
package de.obvolor.data.source.rss

import android.util.Xml
import de.obvolor.data.utils.Extensions.logOrRecord
import de.obvolor.data.utils.Extensions.removeHTML
import de.obvolor.data.utils.Extensions.toRssDate
import de.obvolor.data.utils.httpRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.xmlpull.v1.XmlPullParser
import java.io.StringReader

/** Reads the items of a podcast RSS feed. */
class RssFeedDataSource {

    /** The feed's items, or null if it can't be loaded or parsed. */
    suspend fun getFeed(url: String): List<RssItem>? = withContext(Dispatchers.IO) {
        try {
            parse(httpRequest(url))
        } catch (e: Exception) {
            Exception("getFeed $url", e).logOrRecord()
            null
        }
    }

    private fun parse(xml: String): List<RssItem> {
        val parser = Xml.newPullParser()
        // With namespace processing off, prefixed tags keep names such as "itunes:image", so the
        // when branches below can match them literally.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        parser.setInput(StringReader(xml))
        val items = mutableListOf<RssItem>()
        var fields: MutableMap<String, String>? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            // This check comes before the START_TAG filter so that </item> turns the collected map
            // into an item and resets it. Tags outside any item, such as the channel's own title,
            // find fields null and are ignored.
            if (parser.eventType == XmlPullParser.END_TAG && parser.name == "item") {
                fields?.let { items += it.toItem() }
                fields = null
            }
            if (parser.eventType != XmlPullParser.START_TAG) continue
            when (val name = parser.name) {
                "item" -> fields = mutableMapOf()
                "enclosure" -> fields?.set(name, parser.getAttributeValue(null, "url").orEmpty())
                "itunes:image" -> fields?.set(name, parser.getAttributeValue(null, "href").orEmpty())
                "guid", "title", "description", "pubDate", "itunes:episode" ->
                    fields?.set(name, parser.nextText().trim())
            }
        }
        return items
    }

    private fun Map<String, String>.toItem() = RssItem(
        guid = get("guid"),
        title = get("title"),
        description = get("description")?.removeHTML(),
        url = get("enclosure")?.takeIf { it.isNotEmpty() },
        image = get("itunes:image")?.takeIf { it.isNotEmpty() },
        pubDate = get("pubDate")?.toRssDate(),
        episodeNumber = get("itunes:episode")?.toIntOrNull(),
    )
}
