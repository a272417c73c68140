/*
 * One screen or power event, where the ordinal breaks ties between equal timestamps.
 */
package dev.jalterel.t.domain

data class ScreenEvent(
    val timestampMillis: Long,
    val type: ScreenEventType,
    val ordinal: Int,
)
