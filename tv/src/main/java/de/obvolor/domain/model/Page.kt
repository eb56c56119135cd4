/*
 * Describes one page and the content elements it displays.
 */
package de.obvolor.domain.model

data class Page(
    val id: Long,
    val title: String,
    val icon: String?,
    val type: String,
    val elements: List<PageElement>,
)
