/*
 * Pairs two TimeInterval lists, active and coverage, as one result.
 */
package dev.jalterel.t.domain

data class EarReconstruction(
    val active: List<TimeInterval>,
    val coverage: List<TimeInterval>,
)
