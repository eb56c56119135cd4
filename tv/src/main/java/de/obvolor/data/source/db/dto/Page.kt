package de.obvolor.data.source.db.dto

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Ids: -3 advertisement, -2 history, -1 settings, 0..4 content pages. */
@Entity
data class Page(
    val title: String,
    val icon: String?,
    val type: String,
    var position: Int,
    @PrimaryKey val id: Long,
)
