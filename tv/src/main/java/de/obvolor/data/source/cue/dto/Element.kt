package de.obvolor.data.source.cue.dto

import de.obvolor.data.source.db.dto.Page
import java.util.UUID

/**
 * A node of the content tree: a menu, a page, a slider or a container of [items]. [typeOption]
 * tells which (null for plain containers).
 */
data class Element(
    val title: String? = null,
    val typeOption: String? = null,
    val elements: List<Element>? = null,
    val items: List<Item>? = null,
) {
    /**
     * The position equals the id, so the special pages with ids -1 to -3 get negative positions.
     */
    fun toPageDb(id: Long) = Page(
        title = title ?: "",
        icon = null,
        type = typeOption ?: "",
        position = id.toInt(),
        id = id,
    )

    /** Sliders have no id in the content; each save gets a fresh uid, old ones are dropped. */
    fun toSliderDb() = de.obvolor.data.source.db.dto.Element(
        uid = "slider-${UUID.randomUUID()}",
        type = "slider",
        title = title,
        headline = title,
    )

    /**
     * As with sliders, each call gives a new random uid. saveAdvertisement therefore compares the
     * item uid instead.
     */
    fun toAdvertisementDb() = de.obvolor.data.source.db.dto.Element(
        uid = "advertisement-${UUID.randomUUID()}",
        type = "advertisement",
        title = title,
        headline = title,
    )
}
