/*
 * Robolectric tests for Item.toDb. Each test builds Item values and checks which database element
 * type and fields each articleType yields, and which inputs make toDb return null. The db helper
 * fixes the flags so each test can vary login, base URL, VAST and TV mode one at a time.
 */
package de.obvolor.data.source.cue.dto

import android.app.Application
import de.obvolor.data.ShadowFirebaseCrashlytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Date

/** Item.toDb: the element each articleType maps to, and the items it drops (null). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowFirebaseCrashlytics::class])
class ItemToDbTest {

    /**
     * A stream item with every field the stream mapping reads; tests change one field at a time
     * with copy.
     */
    private val stream = Item(
        id = 1, articleType = "stream", type = "radioStream", title = "Live",
        displayStreamHeadline = "Live", displayStreamIntro = "Intro",
        displayStreamPlayerHeadline = "Head", displayStreamPlayerIntro = "Now",
        appStreamUrlLow = "http://s.example/App/live/lq", appStreamUrlMedium = "http://s.example/App/live/mq",
        appStreamUrlHigh = "http://s.example/App/live/hq",
        vast = Vast("adsWizz", "https://ads.example/", "p", "s"),
    )

    /**
     * Defaults: no login, no base URL, VAST off and phone mode. The third argument stays false
     * throughout.
     */
    private fun Item.db(login: Boolean = false, base: String? = null, vast: Boolean = false, tv: Boolean = false) =
        toDb(login, base, false, vastEnabled = vast, isTv = tv)

    @Test
    fun streams() {
        val phone = stream.db()!!
        assertEquals("radioStream", phone.type)
        assertEquals(listOf("Live", "Intro", "Head", "Now"), listOf(phone.headline, phone.intro, phone.textPlayerhead, phone.textPlayerintro))
        // As expected here, an http stream URL comes back as https with appView=true appended.
        assertEquals("https://s.example/App/live/hq?appView=true", phone.high)
        // With VAST off, no ad URL is set even though the item has VAST data.
        assertNull(phone.adUrl)
        // In TV mode the expected low-quality URL has a different path segment, alongside the same
        // https and appView changes.
        assertEquals("https://s.example/androidtv/live/lq?appView=true", stream.db(tv = true)!!.low)
        // With VAST on, the ad URL combines the VAST host and path with a companion_zone_alias
        // query.
        assertEquals("https://ads.example/p?companion_zone_alias=ids", stream.db(vast = true)!!.adUrl)

        // A stream is dropped when its type is not radioStream, when it has no VAST block, or when
        // an intro text is missing.
        assertNull(stream.copy(type = "other").db())
        assertNull(stream.copy(vast = null).db())
        assertNull(stream.copy(displayStreamIntro = null).db())
        // An unknown VAST provider drops the stream when VAST is enabled.
        assertNull(stream.copy(vast = Vast("unknown", "t", "p", "s")).db(vast = true))
    }

    @Test
    fun loginRequiredItemsNeedLogin() {
        // A login-required item is dropped unless login is passed as true, and when kept it
        // carries the flag.
        assertNull(stream.copy(isRequiredLogin = true).db(login = false))
        assertEquals(true, stream.copy(isRequiredLogin = true).db(login = true)!!.isRequiredLogin)
    }

    @Test
    fun audioPodcastAndTeasers() {
        val audio = Item(id = 2, articleType = "audio", title = "News", audioUrl = "https://a.example/n.mp3").db()!!
        // Comparing pairs checks the mapped type and the rewritten audio URL in one assertion.
        assertEquals("audioNews" to "https://a.example/n.mp3?appView=true", audio.type to audio.urlStream)

        val podcast = Item(id = 3, articleType = "externalPodcastRss", title = "Pod", rssURL = "https://a.example/feed",
            sorting = "descending", numberOfEpisodes = 5).db()!!
        assertEquals(listOf("podcastPlaylist", "https://a.example/feed?appView=true", "descending", 5),
            listOf(podcast.type, podcast.feedUrl, podcast.sorting, podcast.numberOfEpisodes))

        // A story's relative webUrl is joined to the base URL; without a base, the story is
        // dropped.
        val story = Item(id = 4, articleType = "story", title = "Story", webUrl = "/a/b").db(base = "http://w.example")!!
        assertEquals(listOf("externalContent", "https://w.example/a/b?appView=true", "internal"),
            listOf(story.type, story.externalContent?.url, story.externalContent?.itemType))
        assertNull(Item(id = 4, articleType = "story", title = "Story", webUrl = "/a/b").db())
        // The narrow no-break space (U+202F) in the path is expected to become %20 in the final
        // URL.
        val spaced = Item(id = 8, articleType = "story", title = "Story", webUrl = "/a\u202Fb").db(base = "http://w.example")!!
        assertEquals("https://w.example/a%20b?appView=true", spaced.externalContent?.url)

        // An inhaltsfragment item maps to advertisement_item only when it has both button text and
        // button target.
        val ad = Item(id = 5, articleType = "inhaltsfragment", title = "Ad", webUrl = "https://w.example/x",
            articleButtonText = "Go", articleButton = "/go").db()!!
        assertEquals(listOf("advertisement_item", "Go", "/go"), listOf(ad.type, ad.articleButtonText, ad.articleButton))
        // The same item without its button fields is dropped.
        assertNull(Item(id = 5, articleType = "inhaltsfragment", title = "Ad", webUrl = "https://w.example/x").db())
    }

    @Test
    fun eventsNeedTheirDetails() {
        // Date takes milliseconds since the epoch, so the start and end are one second apart.
        val date = Item.EventDate(city = "Berlin", started = Date(1000), ended = Date(2000))
        val event = Item(id = 6, articleType = "event", webUrl = "https://w.example/e",
            teaserImage = Item.TeaserImage("sq", "rect", null),
            relation = Item.Relation(Item.Fields(category = "Konzert", dates = listOf(date), title = "Fest")))
        // An event takes its title, category and date from the relation fields, not from the
        // Item's own title.
        val db = event.db()!!
        assertEquals(listOf("event", "Fest", "Konzert", "Berlin"), listOf(db.type, db.title, db.category, db.eventDate?.city))
        // The same event without dates is dropped.
        assertNull(event.copy(relation = Item.Relation(Item.Fields(category = "Konzert", title = "Fest"))).db())
        // Any articleType not covered by the mapping makes toDb return null.
        assertNull(Item(id = 7, articleType = "unknown", title = "x").db())
    }
}
