/*
 * Room row recording one audio active or inactive change, stamped with its session, wall and
 * elapsed clocks, and boot count.
 */
package dev.jalterel.t.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "audio_transitions")
data class AudioTransitionEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val sessionId: Long,
    val wallMillis: Long,
    val elapsedMillis: Long,
    val bootCount: Int,
    val active: Boolean,
)
