/*
 * Room row for a single-row table of five boolean flags; the DAO reads and updates only id 1.
 */
package dev.jalterel.t.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "audio_settings")
data class AudioSettingsEntity(
    @PrimaryKey val id: Int = 1,
    val media: Boolean = true,
    val game: Boolean = true,
    val assistant: Boolean = false,
    val navigation: Boolean = false,
    val accessibility: Boolean = false,
)
