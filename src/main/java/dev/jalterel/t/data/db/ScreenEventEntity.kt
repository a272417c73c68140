/*
 * Immutable record of one screen event: its time, integer event type and ordinal.
 */
package dev.jalterel.t.data.db

data class ScreenEventEntity(
    val id: Long = 0,
    val timestampMillis: Long,
    val eventType: Int,
    val ordinal: Int,
)
