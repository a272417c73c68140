package dev.jalterel.t.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * pruneDiagnostics keeps only the newest rows, by wallMillis and then id.
 */
@Entity(tableName = "diagnostic_events")
data class DiagnosticEventEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val wallMillis: Long,
    val kind: String,
    val message: String,
)
