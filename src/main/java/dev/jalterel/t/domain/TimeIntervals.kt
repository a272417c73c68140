/*
 * Provides set operations over lists of half-open intervals. Merge normalizes a list to sorted,
 * disjoint, non-empty runs, and intersect and subtract merge their inputs first, so they accept
 * unsorted or overlapping lists. Clip trims a list to a window without merging it. totalDuration
 * sums durations without removing overlaps, so it gives a true length only for merged input.
 */
package dev.jalterel.t.domain

fun totalDuration(intervals: List<TimeInterval>): Long =
    intervals.sumOf { it.durationMillis }

fun mergeIntervals(intervals: List<TimeInterval>): List<TimeInterval> {
    val clean = intervals
        .filter { !it.isEmpty }
        .sortedBy { it.startMillis }
    if (clean.isEmpty()) return emptyList()

    val result = mutableListOf<TimeInterval>()
    var currentStart = clean.first().startMillis
    var currentEnd = clean.first().endMillis

    for (index in 1 until clean.size) {
        val next = clean[index]
        // Using <= joins touching intervals as well, so [0,5) and [5,9) become [0,9).
        if (next.startMillis <= currentEnd) {
            if (next.endMillis > currentEnd) currentEnd = next.endMillis
        } else {
            result += TimeInterval(currentStart, currentEnd)
            currentStart = next.startMillis
            currentEnd = next.endMillis
        }
    }
    result += TimeInterval(currentStart, currentEnd)
    return result
}

fun intersectIntervals(
    left: List<TimeInterval>,
    right: List<TimeInterval>,
): List<TimeInterval> {
    // Two-pointer walk over sorted disjoint lists that advances whichever side ends first, since
    // that interval cannot meet later ones. Example: [0,10),[20,30) against [5,25) gives
    // [5,10),[20,25).
    val sourceLeft = mergeIntervals(left)
    val sourceRight = mergeIntervals(right)
    val result = mutableListOf<TimeInterval>()
    var leftIndex = 0
    var rightIndex = 0

    while (leftIndex < sourceLeft.size && rightIndex < sourceRight.size) {
        val start = maxOf(sourceLeft[leftIndex].startMillis, sourceRight[rightIndex].startMillis)
        val end = minOf(sourceLeft[leftIndex].endMillis, sourceRight[rightIndex].endMillis)
        if (end > start) {
            result += TimeInterval(start, end)
        }
        if (sourceLeft[leftIndex].endMillis <= sourceRight[rightIndex].endMillis) {
            leftIndex++
        } else {
            rightIndex++
        }
    }
    return result
}

fun subtractIntervals(
    source: List<TimeInterval>,
    removing: List<TimeInterval>,
): List<TimeInterval> {
    val cuts = mergeIntervals(removing)
    val result = mutableListOf<TimeInterval>()

    for (sourceItem in mergeIntervals(source)) {
        var cursor = sourceItem.startMillis
        for (cut in cuts) {
            // The cuts are sorted, so cuts ending before the cursor are skipped and the scan stops
            // at the first cut past the item. Example: [0,10) minus [2,4),[8,12) gives
            // [0,2),[4,8).
            if (cut.endMillis <= cursor) continue
            if (cut.startMillis >= sourceItem.endMillis) break
            if (cut.startMillis > cursor) {
                result += TimeInterval(cursor, minOf(cut.startMillis, sourceItem.endMillis))
            }
            cursor = maxOf(cursor, cut.endMillis)
            if (cursor >= sourceItem.endMillis) break
        }
        if (cursor < sourceItem.endMillis) {
            result += TimeInterval(cursor, sourceItem.endMillis)
        }
    }
    return result
}

fun clipIntervals(
    intervals: List<TimeInterval>,
    window: TimeInterval,
): List<TimeInterval> =
    if (window.isEmpty) emptyList()
    else intervals.mapNotNull { interval ->
        val start = maxOf(interval.startMillis, window.startMillis)
        val end = minOf(interval.endMillis, window.endMillis)
        // Intervals outside the window, or touching it only at an edge, are dropped; the output
        // keeps the input order and is not merged.
        if (end > start) TimeInterval(start, end) else null
    }
