/*
 * Links an element to a slider element at a position.
 */
package de.obvolor.data.source.db.dto

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

/** Element [elementUid] at [position] of the slider element [sliderUId]. */
@Entity(
    primaryKeys = ["sliderUId", "elementUid"],
    foreignKeys = [
        ForeignKey(Element::class, ["uid"], ["sliderUId"], onDelete = ForeignKey.CASCADE),
        ForeignKey(Element::class, ["uid"], ["elementUid"], onDelete = ForeignKey.CASCADE),
    ],
    indices = [Index("elementUid")],
)
/**
 * Both uids reference Element, so deleting either element removes the link, and the key allows one
 * row per slider and element pair.
 */
data class SliderElementCrossRef(
    val elementUid: String,
    val sliderUId: String,
    val position: Int,
)
