package de.obvolor.data.source.cue.dto

/** Root of the content API's answer: data.context.section holds the app's content. */
data class AppData(val data: Data? = null) {
    /**
     * Missing JSON keys stay null, so readers must null-check every level.
     */
    data class Data(val context: Context? = null)
    data class Context(val section: Section? = null)
    data class Section(
        val sectionParameters: List<SectionParameter>? = null,
        val webUrl: String? = null,
        val spaContent: SpaContent? = null,
    )
    data class SectionParameter(val key: String? = null, val value: String? = null)
    data class SpaContent(val elements: List<Element>? = null)
}
