/*
 * Pairs reconstructed active time intervals with intervals whose state is unknown.
 */
package dev.jalterel.t.domain

data class EyeReconstruction(
    val active: List<TimeInterval>,
    val unknown: List<TimeInterval>
)
