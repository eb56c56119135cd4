package de.obvolor.domain.model

/**
 * Content shown on a page: sliders holding elements, or the elements themselves.
 */
sealed class PageElement {

    /**
     * A slider holds only Elements, never other sliders, so the content is at most two levels
     * deep.
     */
    data class Slider(val uid: String, val title: String?, val elements: List<Element>) : PageElement()

    sealed class Element : PageElement() {
        /**
         * Every element kind carries a uid, so a lookup by uid needn't know the kind.
         */
        abstract val uid: String

        /** Anything playable: a radio stream, an audio news item or a podcast episode. */
        data class Audio(
            override val uid: String,
            val type: String,
            val title: String,
            val subTitle: String,
            val textPlayerHead: String?,
            val textPlayerIntro: String?,
            val imageSquare: String?,
            val imageRectangle: String?,
            val isRequiredLogin: Boolean,
            val url: String?,
        ) : Element()

        /** A teaser that links out (story, event, podcast playlist, advertisement item). */
        data class Teaser(
            override val uid: String,
            val type: String,
            val title: String,
            val subTitle: String?,
            val imageSquare: String?,
            val imageRectangle: String?,
            val url: String?,
        ) : Element()

        /** A standalone picture, e.g. the cover heading a podcast page. */
        data class Image(override val uid: String, val title: String?, val image: String?) : Element()
    }
}
