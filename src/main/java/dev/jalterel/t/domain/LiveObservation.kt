/*
 * One sample that ties a session id to a wall-clock reading and an elapsed-clock reading.
 */
package dev.jalterel.t.domain

data class LiveObservation(
    val sessionId: Long,
    val wallMillis: Long,
    val elapsedMillis: Long,
)
