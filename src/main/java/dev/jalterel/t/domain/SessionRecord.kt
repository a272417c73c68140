/*
 * Holds one session's identifiers with paired wall-clock and elapsed-time readings for its
 * connection and its last confirmation.
 */
package dev.jalterel.t.domain

data class SessionRecord(
    val sessionId: Long,
    val bootCount: Int,
    val connectedWallMillis: Long,
    val connectedElapsedMillis: Long,
    val lastConfirmedWallMillis: Long,
    val lastConfirmedElapsedMillis: Long,
)
