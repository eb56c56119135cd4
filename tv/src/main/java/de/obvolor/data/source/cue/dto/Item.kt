/*
 * Maps an item from a JSON feed, read through Gson field names, into a database element. Items
 * arrive with every field nullable. toDb branches on articleType, checks the fields that branch
 * needs and builds an Element. Any missing field, unknown type or bad URL becomes an exception
 * that one catch handles. Links pass through CueUrl, which resolves relative paths against
 * baseWebUrl, forces https, adds an appView query parameter and checks the result against a web
 * URL pattern. Stream URLs are further rewritten for TV, and stream items may get an ad URL built
 * from their vast settings.
 */
package de.obvolor.data.source.cue.dto

import android.net.Uri
import android.util.Patterns
import com.google.gson.annotations.SerializedName
import de.obvolor.data.utils.Extensions
import java.net.URI
import java.util.Date

/**
 * Every field is nullable with a null default; which fields must be present is decided per
 * articleType in toDb.
 */
data class Item(
    val appStreamUrlHigh: String? = null,
    val appStreamUrlLow: String? = null,
    val appStreamUrlMedium: String? = null,
    val articleType: String? = null,
    val audioUrl: String? = null,
    val displayStreamHeadline: String? = null,
    val displayStreamIntro: String? = null,
    val displayStreamPlayerHeadline: String? = null,
    val displayStreamPlayerIntro: String? = null,
    val id: Int? = null,
    val isRequiredLogin: Boolean? = null,
    val streamLogo1x1WithHeadline: String? = null,
    val streamLogo2x1WithHeadline: String? = null,
    val subheadline: String? = null,
    val teaserSubheadline: String? = null,
    val teaserTitle: String? = null,
    val teaserImage: TeaserImage? = null,
    val title: String? = null,
    val type: String? = null,
    val webUrl: String? = null,
    val externalUrl: String? = null,
    val rssURL: String? = null,
    var sorting: String? = null,
    var numberOfEpisodes: Int? = null,
    val articleButtonText: String? = null,
    val articleButton: String? = null,
    val vast: Vast? = null,
    val relation: Relation? = null,
) {
    /**
     * Image URLs keyed by aspect ratio in the JSON; toDb reads only square and rectangle.
     */
    data class TeaserImage(
        @SerializedName("urlDefault1_1")
        val square: String?,
        @SerializedName("urlDefault2_1")
        val rectangle: String?,
        @SerializedName("urlDefault16_9")
        val rectangle2: String?,
    )

    data class Relation(
        val fields: Fields? = null,
    )

    /**
     * Event data nested under relation; toDb requires category, title and dates for events, and
     * uses an empty intro when teaserLeadtext is missing.
     */
    data class Fields(
        val category: String? = null,
        val dates: List<EventDate>? = null,
        val subtitle: String? = null,
        @SerializedName("teaser_leadtext")
        val teaserLeadtext: String? = null,
        @SerializedName("teaser_subtitle")
        val teaserSubtitle: String? = null,
        @SerializedName("teaser_title")
        val teaserTitle: String? = null,
        val title: String? = null,
    )

    /**
     * Only the first entry of dates is used; toDb requires its start, end and city and passes the
     * whole entry on as eventDate.
     */
    data class EventDate(
        val city: String? = null,
        val eventPlace: String? = null,
        val houseNumber: String? = null,
        val street: String? = null,
        val zip: String? = null,
        @SerializedName("start")
        val started: Date? = null,
        @SerializedName("end")
        val ended: Date? = null,
    )

    // Points the stream path at the Android TV variant instead of the app one
    private fun modifyUrlForTv(url: String): String {
        /**
         * URI throws on a malformed url; inside toDb that exception is handled by its catch like
         * any other failure.
         */
        val uri = URI(url)
        /**
         * The replace is literal, case-sensitive and hits every occurrence, so a path
         * /live/App/high becomes /live/androidtv/high while /app/ is left unchanged.
         */
        val newPath = uri.path.replace("/App/", "/androidtv/")
        /**
         * Rebuilding from the parts keeps scheme, authority, query and fragment; only the path
         * changes.
         */
        return URI(
            uri.scheme, uri.authority, newPath,
            uri.query, uri.fragment
        ).toString()
    }

    /**
     * Normalises one link of this item and records whether it was internal or external; as an
     * inner class it can name the item's id and articleType in its error messages.
     */
    inner class CueUrl(url: String?, baseWebUrl: String? = null, isStaging: Boolean? = null) {

        val url: String

        private val linkType: String

        init {
            // A null or empty url fails at once; every CueUrl here is built inside toDb, so the
            // exception reaches its catch and the whole item is rejected, not just the link.
            if (url.isNullOrEmpty()) {
                throw Exception(
                    "url is null | id:" + this@Item.id + " articleType:" +
                            this@Item.articleType + " "
                )
            }

            var tempUrl = url.replace("\u202F", "%20")

            // Only http-style URLs count as internal. A relative path such as "/news/a" is
            // internal, while "mailto:" and "tel:" links and any URI with a scheme are external.
            // The URI constructor throws on malformed input, and toDb turns that into a null
            // element. A narrow no-break space is replaced first, since the constructor rejects it.
            val isInternal = !url.startsWith("mailto:") &&
                    !url.startsWith("tel:") &&
                    !URI(tempUrl).isAbsolute

            if (isInternal) {
                if (baseWebUrl == null)
                    throw Exception("URL is relative but baseWebUrl is null | id:" + this@Item.id + " articleType:" + this@Item.articleType)
                // A leading slash is added when missing, so news/a and /news/a both end up as
                // baseWebUrl followed by /news/a.
                tempUrl = (if (tempUrl.startsWith("/")) "" else "/") + tempUrl
                tempUrl = baseWebUrl + tempUrl
            }

            // Every http: in the string becomes https:, since the replace is not anchored to the
            // start, and appView=true is appended after any existing query parameters.
            tempUrl = Uri.parse(tempUrl.replace("http:", "https:"))
                .buildUpon()
                .appendQueryParameter("appView", "true")
                .build()
                .toString()

            // mailto: and tel: results are accepted as they are; anything else must match the
            // WEB_URL pattern in full, or the item is rejected with the built URL in the message.
            if (!(tempUrl.startsWith("mailto:") ||
                        tempUrl.startsWith("tel:") ||
                        Patterns.WEB_URL.matcher(tempUrl).matches())
            ) {
                throw Exception("URL isn't valid | id:" + this@Item.id + " articleType:" + this@Item.articleType + " | " + tempUrl)
            }

            this.url = tempUrl

            // The link type follows the original url as classified before rewriting; it becomes
            // the itemType of ExternalContent.
            this.linkType = if (isInternal) "internal" else "external"
        }

        /**
         * Pairs the normalised url with its link type and a fixed color value for the element's
         * external content.
         */
        fun toExternalContent(): ExternalContent {
            return ExternalContent(
                headlineBackgroundColor = "#ff2244",
                itemType = this.linkType,
                url = this.url,
            )
        }
    }

    /**
     * Maps this item to a database element; returns null if the item can't be mapped.
     */
    @Suppress("ComplexMethod", "LongMethod", "CyclomaticComplexMethod")
    fun toDb(
        isLoginEnabled: Boolean,
        baseWebUrl: String? = null,
        isStaging: Boolean? = null,
        vastEnabled: Boolean,
        isTv: Boolean
    ): de.obvolor.data.source.db.dto.Element? {
        // Every failure below, whether an explicit throw, the !! on vast, or a URI or CueUrl
        // error, lands in the one catch at the end.
        return try {
            // Login-only items are dropped when login is disabled; an item whose isRequiredLogin
            // is null or false always passes this check.
            if (!isLoginEnabled && isRequiredLogin == true) {
                throw IllegalStateException("skipped: $articleType item with id:$id required login and Quantyoo is disabled")
            }
            // event maps to event, the four article kinds to externalContent, both audio kinds to
            // audioNews, externalPodcastRss to podcastPlaylist, stream to radioStream and
            // inhaltsfragment to advertisement_item; any other articleType, null included, is
            // rejected.
            when (articleType) {
                "event" -> {
                    // Events have the strictest checks, run in order so the message names the
                    // first missing piece; start, end and city are only checked for presence and
                    // reach the element inside eventDate.
                    if (teaserImage == null) {
                        throw NullPointerException("Event $id doesn't have TeaserImage")
                    }
                    if (relation == null) {
                        throw NullPointerException("Event $id doesn't have a relation")
                    }
                    if (relation.fields == null) {
                        throw NullPointerException("Event $id doesn't have fields")
                    }
                    if (relation.fields.dates == null) {
                        throw NullPointerException("Event $id doesn't have dates")
                    }
                    val date = relation.fields.dates.getOrNull(0)
                        ?: throw NullPointerException("Event $id doesn't have EventDate")
                    date.started
                        ?: throw NullPointerException("Event $id doesn't have startDate")
                    date.ended
                        ?: throw NullPointerException("Event $id doesn't have endedDate")
                    date.city ?: throw NullPointerException("Event $id doesn't have City")
                    val category = relation.fields.category
                        ?: throw NullPointerException("Event $id doesn't have Category")
                    val eventTitle = relation.fields.title
                        ?: throw NullPointerException("Event $id doesn't have Title")
                    val rectangle = teaserImage.rectangle
                        ?: throw NullPointerException("Event $id doesn't have a Rectangular Image")

                    // Unlike the other branches, intro becomes an empty string rather than null
                    // when the lead text is missing.
                    de.obvolor.data.source.db.dto.Element(
                        uid = id?.toString() ?: throw NullPointerException("no id for $articleType item."),
                        type = "event",
                        title = eventTitle,
                        intro = relation.fields.teaserLeadtext ?: "",
                        externalContent = CueUrl(webUrl, baseWebUrl, isStaging).toExternalContent(),
                        isRequiredLogin = isRequiredLogin,
                        category = category,
                        eventDate = relation.fields.dates[0],
                        imageRectangle = rectangle,
                        imageSquare = teaserImage.square,
                    )
                }
                "showProfile", "story",  "employeeProfile","externalTeaser" -> {
                    // externalTeaser links to externalUrl and the other three kinds to webUrl.
                    // intro skips empty strings: with teaserSubheadline empty and subheadline set,
                    // subheadline is used; with both empty or null, intro is null.
                    de.obvolor.data.source.db.dto.Element(
                        uid = id?.toString() ?: throw NullPointerException("no id for $articleType item."),
                        type = "externalContent",
                        title = title
                            ?: throw NullPointerException("no title for $articleType item with id:$id"),
                        headline = teaserTitle ?: title,
                        intro = if (teaserSubheadline?.isNotEmpty() == true) {
                            teaserSubheadline
                        } else if (subheadline?.isNotEmpty() == true) {
                            subheadline
                        } else
                            null,
                        externalContent = CueUrl(if (articleType == "externalTeaser") externalUrl else webUrl,
                            baseWebUrl, isStaging).toExternalContent(),
                        isRequiredLogin = isRequiredLogin,
                        imageRectangle = teaserImage?.rectangle,
                        imageSquare = teaserImage?.square,
                    )
                }
                "audio", "externalAudio" -> {
                    // Unlike the article branch, intro uses ?: so an empty teaserSubheadline is
                    // kept. urlStream goes through CueUrl without a base, so a relative audioUrl
                    // rejects the item, while the externalContent url is the raw audioUrl.
                    de.obvolor.data.source.db.dto.Element(
                        uid = id?.toString() ?: throw NullPointerException("no id for $articleType item."),
                        type = "audioNews",
                        title = title
                            ?: throw NullPointerException("no title for $articleType item with id:$id"),
                        headline = teaserTitle ?: title,
                        intro = teaserSubheadline ?: subheadline,
                        textPlayerhead = title,
                        textPlayerintro = subheadline,
                        externalContent = ExternalContent("#ff2244","external", audioUrl),
                        isRequiredLogin = isRequiredLogin,
                        imageRectangle = teaserImage?.rectangle,
                        imageSquare = teaserImage?.square,
                        urlStream = CueUrl(audioUrl).url,
                    )
                }
                "externalPodcastRss" -> {
                    // feedUrl gets the same CueUrl treatment with no base, so rssURL must be
                    // absolute; sorting and numberOfEpisodes pass through unchanged.
                    de.obvolor.data.source.db.dto.Element(
                        uid = id?.toString() ?: throw NullPointerException("no id for $articleType item."),
                        type = "podcastPlaylist",
                        title = title
                            ?: throw NullPointerException("no title for $articleType item with id:$id"),
                        headline = teaserTitle ?: title,
                        intro = teaserSubheadline ?: subheadline,
                        isRequiredLogin = isRequiredLogin,
                        imageRectangle = teaserImage?.rectangle,
                        imageSquare = teaserImage?.square,
                        feedUrl = CueUrl(rssURL).url,
                        sorting = sorting,
                        numberOfEpisodes = numberOfEpisodes
                    )
                }
                "stream" -> {
                    // vast!! throws for a stream without vast settings, so such items are rejected
                    // even when ads are off. An ad URL is built only when ads are enabled and all
                    // four vast values are present; otherwise adUrl is null while adType still
                    // carries vastFormat.
                    val mediationUrl = vast!!.let { vast ->
                        if (vastEnabled &&
                            vast.vastFormat != null &&
                            vast.vastTag != null &&
                            vast.vastPlacementId != null &&
                            vast.vastSiteId != null
                        ) {
                            // The first two formats build the same URL: tag, then placement, then
                            // companion_zone_alias=id plus site. adMediationService with tag T,
                            // site 5 and placement 9 gives T?site=5&placement=9. An unknown
                            // format, with ads on, rejects the item.
                            when (vast.vastFormat) {
                                "dmhAdsWizz" -> {
                                    "${vast.vastTag}${vast.vastPlacementId}?companion_zone_alias=id${vast.vastSiteId}"
                                }
                                "adsWizz" -> {
                                    "${vast.vastTag}${vast.vastPlacementId}?companion_zone_alias=id${vast.vastSiteId}"
                                }
                                "adMediationService" -> "${vast.vastTag}?site=${vast.vastSiteId}&placement=${vast.vastPlacementId}"
                                "dmhSmartclip" -> "${vast.vastTag}${vast.vastPlacementId}&ang_devset=${vast.vastSiteId}&ang_podnum=1"
                                else -> throw Exception("$id Unrecognized VastFormat: ${vast.vastFormat}")
                            }
                        } else null
                    }
                    // All four display texts are required here, while title may be null.
                    de.obvolor.data.source.db.dto.Element(
                        uid = id?.toString() ?: throw NullPointerException("no id for $articleType item."),
                        type = "radioStream",
                        title = title,
                        headline = displayStreamHeadline ?: throw NullPointerException("no displayStreamHeadline for $articleType item with id:$id"),
                        intro = displayStreamIntro ?: throw NullPointerException(" no displayStreamIntro for $articleType item with id:$id"),
                        textPlayerhead = displayStreamPlayerHeadline ?: throw NullPointerException("no displayStreamPlayerHeadline for $articleType item with id:$id"),
                        textPlayerintro = displayStreamPlayerIntro ?: throw NullPointerException("no displayStreamPlayerIntro for $articleType item with id:$id"),
                        isRequiredLogin = isRequiredLogin,
                        imageRectangle = streamLogo2x1WithHeadline,
                        imageSquare = streamLogo1x1WithHeadline,
                        low = CueUrl( appStreamUrlLow).url.run {
                            // On TV each of the three stream URLs, already made https with
                            // appView=true by CueUrl, has its /App/ segment swapped; the added
                            // query survives the rewrite.
                            if (isTv) modifyUrlForTv(this) else this
                        },
                        medium = CueUrl( appStreamUrlMedium).url.run {
                            if (isTv) modifyUrlForTv(this) else this
                        },
                        high = CueUrl(appStreamUrlHigh).url.run {
                            if (isTv) modifyUrlForTv(this) else this
                        },
                        adType = vast.vastFormat,
                        adUrl = mediationUrl,
                    ).apply {
                        // The type check runs after the element is built, so a stream whose type
                        // is anything other than radioStream, null included, is rejected.
                        when (this@Item.type) {
                            "radioStream" -> {}
                            else -> throw IllegalStateException("unknown type:${this@Item.type} for articleType:Stream with id:${this@Item.id}")
                        }
                    }
                }
                "inhaltsfragment" -> {
                    // title and articleButton are required; articleButtonText may be null.
                    de.obvolor.data.source.db.dto.Element(
                        uid = id.toString(),
                        type = "advertisement_item",
                        title = title
                            ?: throw NullPointerException("no title for $articleType item with id:$id"),
                        headline = title,
                        intro = subheadline,
                        externalContent = CueUrl(webUrl, baseWebUrl, isStaging).toExternalContent(),
                        imageRectangle = teaserImage?.rectangle,
                        imageSquare = teaserImage?.square,
                        articleButtonText = articleButtonText,
                        articleButton = articleButton
                            ?: throw NullPointerException("no button link for $articleType item with id:$id")
                    )
                }
                else -> {
                    throw IllegalStateException("unknown articleType:$articleType for $articleType item with id:$id")
                }
            }
        } catch (e: Exception) {
            // The original exception is kept as the cause, with id and articleType in the message;
            // null is returned only if throwOrRecord returns normally.
            Extensions.throwOrRecord(Exception("toDb id: $id articleTyoe: $articleType", e))
            null
        }
    }

}
