/*
 * Turns eye, ear, listener-coverage and powered-off interval lists into per-window statistics and
 * a timeline model. Each list is clipped to the window and merged, then combined with the interval
 * helpers' intersect and subtract operations. The remaining functions handle local calendar days:
 * they build day windows and cap today's window at the current time. They also split spans at
 * local midnights, resolve a day selection to a date, and format durations for display.
 */
package dev.jalterel.t.domain

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

fun calculateDailyStatistics(
    eyeActive: List<TimeInterval>,
    eyeUnknown: List<TimeInterval>,
    earActive: List<TimeInterval>,
    listenerCoverage: List<TimeInterval>,
    poweredOff: List<TimeInterval>,
    window: TimeInterval,
): DailyStatistics {
    // An empty window yields empty statistics before any interval work is done.
    if (window.isEmpty) return DailyStatistics.empty(window)

    val eye = mergeIntervals(clipIntervals(eyeActive, window))
    val eyeUnknownClipped = mergeIntervals(clipIntervals(eyeUnknown, window))
    val ear = mergeIntervals(clipIntervals(earActive, window))
    val covered = mergeIntervals(clipIntervals(listenerCoverage, window))
    val off = mergeIntervals(clipIntervals(poweredOff, window))
    // Powered-off time counts as known audio, so any time in neither coverage nor powered-off is
    // treated as audio-unknown.
    val coveredOrOff = mergeIntervals(covered + off)

    val uncoveredIntervals = subtractIntervals(listOf(window), coveredOrOff)
    val knownIntervals = subtractIntervals(listOf(window), eyeUnknownClipped)
    // knownIntervals is the window minus eye-unknown time, so the known sets below hold only time
    // where the eye state is known.
    val knownCovered = intersectIntervals(coveredOrOff, knownIntervals)
    val knownEye = intersectIntervals(eye, knownIntervals)
    // Ear time counts only where audio is known, meaning covered by the listener or powered off.
    val knownEar = intersectIntervals(ear, coveredOrOff)
    val knownBoth = intersectIntervals(intersectIntervals(knownEye, knownEar), knownCovered)
    // Despite its name, knownEyeOnly is eye time where both sources are known; eyeOnly then
    // removes the ear time from it.
    val knownEyeOnly = intersectIntervals(knownEye, knownCovered)
    val knownEarOnly = intersectIntervals(knownEar, knownCovered)
    val eyeOnly = subtractIntervals(knownEyeOnly, knownEar)
    val earOnly = subtractIntervals(knownEarOnly, knownEye)
    // The union is taken only over time where both sources are known.
    val knownOneOnly = mergeIntervals(knownEyeOnly + knownEarOnly)
    // This is eye time with neither listener coverage nor power-off.
    val eyeWithoutEarData = subtractIntervals(knownEye, coveredOrOff)
    // This is ear time that falls inside eye-unknown periods.
    val earDuringEyeUnknown = subtractIntervals(knownEar, knownIntervals)
    // Merging counts a span that is both eye-unknown and uncovered only once. Example: window
    // [0,100), coverage [0,60), off [80,100) and eye-unknown [50,70) give uncovered [60,80), so
    // unknown is [50,80), which is 30 ms.
    val unknown = mergeIntervals(eyeUnknownClipped + uncoveredIntervals)

    val windowDuration = window.durationMillis
    val coveredDuration = totalDuration(coveredOrOff)

    // poweredOffMillis excludes time already counted under listener coverage. coverageFraction is
    // coveredOrOff over the window, so 80 ms of a 100 ms window gives 0.8.
    return DailyStatistics(
        windowStartMillis = window.startMillis,
        windowEndMillis = window.endMillis,
        eyeMillis = totalDuration(knownEye),
        earMillis = totalDuration(knownEar),
        eyeOnlyMillis = totalDuration(eyeOnly),
        earOnlyMillis = totalDuration(earOnly),
        overlapMillis = totalDuration(knownBoth),
        unionMillis = totalDuration(knownOneOnly),
        bothKnownEyeMillis = totalDuration(knownEyeOnly),
        bothKnownEarMillis = totalDuration(knownEarOnly),
        eyeDuringAudioUnknownMillis = totalDuration(eyeWithoutEarData),
        earDuringEyeUnknownMillis = totalDuration(earDuringEyeUnknown),
        possiblyUndercountedEarMillis = totalDuration(uncoveredIntervals),
        listenerCoverageMillis = totalDuration(covered),
        poweredOffMillis = totalDuration(subtractIntervals(off, covered)),
        knownAudioMillis = coveredDuration,
        coverageFraction = if (windowDuration <= 0L) 0.0 else coveredDuration.toDouble() / windowDuration,
        unknownMillis = totalDuration(unknown),
        incomplete = totalDuration(unknown) > 0L,
    )
}

/**
 * Builds the drawing model from the same inputs. Unlike the statistics, eye time is not trimmed by
 * eye-unknown time, and overlap ignores audio coverage.
 */
fun timelineFor(
    eyeActive: List<TimeInterval>,
    eyeUnknown: List<TimeInterval>,
    earActive: List<TimeInterval>,
    listenerCoverage: List<TimeInterval>,
    poweredOff: List<TimeInterval>,
    window: TimeInterval,
): TimelineModel {
    // Concatenating and merging once covers overlaps both within and between the two lists.
    val coveredOrOff = mergeIntervals(
        clipIntervals(listenerCoverage, window) + clipIntervals(poweredOff, window),
    )
    val uncovered = subtractIntervals(listOf(window), coveredOrOff)
    val clippedEye = mergeIntervals(clipIntervals(eyeActive, window))
    val clippedEar = mergeIntervals(clipIntervals(earActive, window))

    return TimelineModel(
        window = window,
        eye = clippedEye,
        eyeUnknown = mergeIntervals(clipIntervals(eyeUnknown, window)),
        ear = clippedEar,
        audioUnknown = uncovered,
        overlap = intersectIntervals(clippedEye, clippedEar),
        poweredOff = mergeIntervals(clipIntervals(poweredOff, window)),
    )
}

/**
 * Uses start-of-day on both ends, so a day whose length changes because of a clock shift spans 23
 * or 25 hours rather than a fixed 24.
 */
fun localDayBounds(date: LocalDate, zone: ZoneId): TimeInterval {
    val start = date.atStartOfDay(zone).toInstant().toEpochMilli()
    val end = date.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli()
    return TimeInterval(start, end)
}

fun periodWindow(
    date: LocalDate,
    zone: ZoneId,
    nowMillis: Long,
): TimeInterval {
    val bounds = localDayBounds(date, zone)
    val end = minOf(bounds.endMillis, nowMillis)
    // A date still in the future gives a zero-length window at the day start, which
    // calculateDailyStatistics treats as empty.
    if (end <= bounds.startMillis) return TimeInterval(bounds.startMillis, bounds.startMillis)
    return TimeInterval(bounds.startMillis, end)
}

/**
 * Walks a cursor forward, cutting at each next local midnight. Example: 23:00 to 01:00 the next
 * day yields two pieces keyed by their own dates.
 */
fun splitByLocalDays(
    interval: TimeInterval,
    zone: ZoneId,
): List<Pair<LocalDate, TimeInterval>> {
    if (interval.isEmpty) return emptyList()
    val result = mutableListOf<Pair<LocalDate, TimeInterval>>()
    var cursor = interval.startMillis
    while (cursor < interval.endMillis) {
        val date = Instant.ofEpochMilli(cursor).atZone(zone).toLocalDate()
        val nextDay = date.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli()
        // Stops if the next day start does not move past the cursor, so the loop cannot spin
        // forever.
        if (nextDay <= cursor) break
        val end = minOf(interval.endMillis, nextDay)
        if (end > cursor) {
            result += date to TimeInterval(cursor, end)
        }
        cursor = end
    }
    return result
}

fun resolveSelectionDate(
    selection: DaySelection,
    zone: ZoneId,
    nowMillis: Long,
): LocalDate {
    val today = Instant.ofEpochMilli(nowMillis).atZone(zone).toLocalDate()
    return when (selection) {
        DaySelection.Today -> today
        DaySelection.Yesterday -> today.minusDays(1)
        is DaySelection.Specific -> selection.date
    }
}

/**
 * Truncates to whole seconds and clamps negatives to zero, and hours are not wrapped at 24.
 * Example: 3,725,999 ms gives 3725 s, which is 1 h 02 min 05 s.
 */
fun formatDuration(millis: Long): String {
    val totalSeconds = (millis / 1000L).coerceAtLeast(0L)
    val hours = totalSeconds / 3600L
    val minutes = (totalSeconds % 3600L) / 60L
    val seconds = totalSeconds % 60L
    return String.format("%d ч %02d мин %02d с", hours, minutes, seconds)
}
