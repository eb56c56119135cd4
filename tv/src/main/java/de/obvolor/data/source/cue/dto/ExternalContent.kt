package de.obvolor.data.source.cue.dto

import androidx.room.ColumnInfo

/** Link of an element; stored embedded in the Element table. */
data class ExternalContent(
    @ColumnInfo(name = "colorTint") val headlineBackgroundColor: String?,
    @ColumnInfo(name = "linkType") val itemType: String?,
    val url: String?,
)
