/*
 * Single-row version counter that bumpGeneration increments and observeGeneration watches.
 */
package dev.jalterel.t.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "data_history_state")
data class DataGenerationEntity(
    @PrimaryKey val id: Int = 1,
    val version: Long,
)
