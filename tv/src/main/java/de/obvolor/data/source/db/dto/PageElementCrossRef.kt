package de.obvolor.data.source.db.dto

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

/** Element [elementUid] (a slider or an item) at [position] of the page [pageId]. */
@Entity(
    primaryKeys = ["pageId", "elementUid"],
    foreignKeys = [
        ForeignKey(Page::class, ["id"], ["pageId"], onDelete = ForeignKey.CASCADE),
        ForeignKey(Element::class, ["uid"], ["elementUid"], onDelete = ForeignKey.CASCADE),
    ],
    indices = [Index("elementUid")],
)
/**
 * The composite key allows an element only once per page. Deleting the page or the element drops
 * the link.
 */
data class PageElementCrossRef(
    val elementUid: String,
    val pageId: Long,
    val position: Int,
)
