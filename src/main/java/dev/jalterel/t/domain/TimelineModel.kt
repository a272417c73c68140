/*
 * Bundles a time window with lists of intervals of several kinds, such as eye, ear, overlap and
 * powered-off spans.
 */
package dev.jalterel.t.domain

data class TimelineModel(
    val window: TimeInterval,
    val eye: List<TimeInterval>,
    val eyeUnknown: List<TimeInterval>,
    val ear: List<TimeInterval>,
    val audioUnknown: List<TimeInterval>,
    val overlap: List<TimeInterval>,
    val poweredOff: List<TimeInterval>,
)
