/*
 * Holds duration totals in milliseconds for one time window, plus a coverage fraction and an
 * incomplete flag. The empty factory gives a record that keeps only the window bounds and sets
 * every total to zero.
 */
package dev.jalterel.t.domain

data class DailyStatistics(
    val windowStartMillis: Long,
    val windowEndMillis: Long,
    val eyeMillis: Long,
    val earMillis: Long,
    val eyeOnlyMillis: Long,
    val earOnlyMillis: Long,
    val overlapMillis: Long,
    val unionMillis: Long,
    val bothKnownEyeMillis: Long,
    val bothKnownEarMillis: Long,
    val eyeDuringAudioUnknownMillis: Long,
    val earDuringEyeUnknownMillis: Long,
    val possiblyUndercountedEarMillis: Long,
    val listenerCoverageMillis: Long,
    val poweredOffMillis: Long,
    val knownAudioMillis: Long,
    val coverageFraction: Double,
    val unknownMillis: Long,
    val incomplete: Boolean,
) {
    /**
     * Built anew from the stored start and end on each read, so the class keeps the window as two
     * plain Long values rather than a TimeInterval.
     */
    val window: TimeInterval get() = TimeInterval(windowStartMillis, windowEndMillis)

    companion object {
        // Copies only the bounds from the given interval, and every duration and the fraction are
        // zero. Incomplete is false, so an empty result is not flagged.
        fun empty(window: TimeInterval) = DailyStatistics(
            windowStartMillis = window.startMillis,
            windowEndMillis = window.endMillis,
            eyeMillis = 0L,
            earMillis = 0L,
            eyeOnlyMillis = 0L,
            earOnlyMillis = 0L,
            overlapMillis = 0L,
            unionMillis = 0L,
            bothKnownEyeMillis = 0L,
            bothKnownEarMillis = 0L,
            eyeDuringAudioUnknownMillis = 0L,
            earDuringEyeUnknownMillis = 0L,
            possiblyUndercountedEarMillis = 0L,
            listenerCoverageMillis = 0L,
            poweredOffMillis = 0L,
            knownAudioMillis = 0L,
            coverageFraction = 0.0,
            unknownMillis = 0L,
            incomplete = false,
        )
    }
}
