/*
 * Four optional strings, each null when the content leaves it out.
 */
package de.obvolor.data.source.cue.dto

data class Vast(
    val vastFormat: String? = null,
    val vastTag: String? = null,
    val vastPlacementId: String? = null,
    val vastSiteId: String? = null,
)
