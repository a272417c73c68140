/*
 * Checks a new clock sample against the previous one in a fixed order: boot count, then elapsed
 * time going backwards, then wall clock drifting from elapsed time, then the elapsed gap. The
 * first check that fails gives the end reason.
 */
package dev.jalterel.t.domain

import kotlin.math.abs

/** A non-null reason means the new sample cannot belong to the previous observation section. */
fun observationSplit(
    previous: ClockSample,
    next: ClockSample,
    maxContinuousGapMillis: Long = ObservationPolicy.MAX_CONTINUOUS_GAP_MILLIS,
    clockThresholdMillis: Long = ObservationPolicy.CLOCK_DISCONTINUITY_MILLIS,
): SessionEndReason? {
    if (previous.bootCount != next.bootCount) return SessionEndReason.REBOOT
    val elapsedDelta = next.elapsedMillis - previous.elapsedMillis
    if (elapsedDelta < 0L) return SessionEndReason.CLOCK
    val wallDelta = next.wallMillis - previous.wallMillis
    // For example, an elapsed change of 60,000 with a wall change of 70,000 is a drift of 10,000,
    // which exceeds the default 5,000 and returns CLOCK.
    if (abs(wallDelta - elapsedDelta) > clockThresholdMillis) return SessionEndReason.CLOCK
    if (elapsedDelta > maxContinuousGapMillis) return SessionEndReason.GAP
    return null
}
