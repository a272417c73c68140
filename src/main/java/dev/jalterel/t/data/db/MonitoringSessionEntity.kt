/*
 * Immutable record of one monitoring session, with connection and confirmation times kept as both
 * wall-clock and elapsed values.
 */
package dev.jalterel.t.data.db

/**
 * The id defaults to 0, while endReason and the last callback, snapshot and heartbeat times may be
 * null.
 */
data class MonitoringSessionEntity(
    val id: Long = 0,
    val bootCount: Int,
    val connectedWallMillis: Long,
    val connectedElapsedMillis: Long,
    val lastConfirmedWallMillis: Long,
    val lastConfirmedElapsedMillis: Long,
    val lastCallbackWallMillis: Long?,
    val lastSnapshotWallMillis: Long?,
    val lastHeartbeatWallMillis: Long?,
    val endReason: String?,
    val unexpected: Boolean,
)
