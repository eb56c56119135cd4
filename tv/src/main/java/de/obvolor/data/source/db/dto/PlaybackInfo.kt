/*
 * Stores a playback progress value for each element uid.
 */
package de.obvolor.data.source.db.dto

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class PlaybackInfo(
    @PrimaryKey val uid: String,
    val progress: Long,
)
