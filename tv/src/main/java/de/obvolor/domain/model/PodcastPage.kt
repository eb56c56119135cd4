package de.obvolor.domain.model

/** A podcast's cover image followed by its episodes. */
data class PodcastPage(
    val title: String,
    val elements: List<PageElement.Element>,
)
