/*
 * Stores one subscription flag per news topic.
 */
package de.obvolor.data.source.db.dto

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class NewsCenterOption(
    @PrimaryKey val topic: String,
    val isSubscribed: Boolean,
)
