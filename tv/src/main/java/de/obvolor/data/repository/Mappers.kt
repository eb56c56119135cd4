/*
 * Turns database pages and elements into the domain model. Image paths without a scheme are
 * completed with the image host at backendUrlIndex, while episode images pass through unchanged.
 * An element whose type names an audio kind becomes Audio, and every other element becomes a
 * Teaser. A page read together with its sliders becomes a Page whose elements are Slider entries,
 * while toTabDomain gives a page with an empty element list.
 */
package de.obvolor.data.repository

import de.obvolor.data.BuildConfig
import de.obvolor.data.source.db.DataDao.PageSliders
import de.obvolor.data.source.db.dto.Element
import de.obvolor.data.source.db.dto.Page
import de.obvolor.domain.model.PageElement

/** Relative image paths are served from the image host of the selected backend. */
private fun imageUrl(path: String?, backendUrlIndex: Int) =
    path?.let { if (it.contains("://")) it else BuildConfig.BASE_IMAGE_URL[backendUrlIndex] + it }

/**
 * Element.type is matched exactly against these, so a null type or a differently cased type falls
 * through to Teaser.
 */
private val audioTypes = listOf("radioStream", "audioNews", "podcastEpisode")

/**
 * The playback URL is the first non-null of high, medium, low and then urlStream. A null
 * isRequiredLogin counts as false, and a missing intro becomes an empty subtitle.
 */
private fun Element.toAudio(imageSquare: String?, imageRectangle: String?) = PageElement.Element.Audio(
    uid = uid,
    type = type,
    title = headline ?: title ?: "",
    subTitle = intro ?: "",
    textPlayerHead = textPlayerhead,
    textPlayerIntro = textPlayerintro,
    imageSquare = imageSquare,
    imageRectangle = imageRectangle,
    isRequiredLogin = isRequiredLogin == true,
    url = high ?: medium ?: low ?: urlStream,
)

/** Streams, audio news and episodes become Audio, everything else a Teaser. */
fun Element.toElement(backendUrlIndex: Int): PageElement.Element {
    val square = imageUrl(imageSquare, backendUrlIndex)
    val rectangle = imageUrl(imageRectangle, backendUrlIndex)
    // Unlike Audio, a Teaser keeps a null intro as null. Its link is externalContent.url, or
    // articleButton when that is null.
    return if (type in audioTypes) toAudio(square, rectangle)
    else PageElement.Element.Teaser(
        uid = uid,
        type = type,
        title = headline ?: title ?: "",
        subTitle = intro,
        imageSquare = square,
        imageRectangle = rectangle,
        url = externalContent?.url ?: articleButton,
    )
}

/** Episode images come from the feed as full URLs. */
fun Element.toEpisode(): PageElement.Element = toAudio(imageSquare, imageRectangle)

fun Element.toImage(backendUrlIndex: Int): PageElement.Element =
    PageElement.Element.Image(uid, title, imageUrl(imageSquare, backendUrlIndex))

/**
 * Only the tab entry is built here; its element list is always empty.
 */
fun Page.toTabDomain(backendUrlIndex: Int) = de.obvolor.domain.model.Page(
    id = id,
    title = title,
    icon = imageUrl(icon, backendUrlIndex),
    type = type,
    elements = emptyList(),
)

@Suppress("UNUSED_PARAMETER")
fun PageSliders.toDomain(backendUrlIndex: Int, isTelevision: Boolean) = de.obvolor.domain.model.Page(
    id = page.id,
    title = page.title,
    icon = imageUrl(page.icon, backendUrlIndex),
    type = page.type,
    elements = sliders.map { (slider, elements) ->
        PageElement.Slider(
            uid = slider.uid,
            title = slider.headline ?: slider.title,
            elements = elements.map { it.toElement(backendUrlIndex) },
        )
    },
)
