package dev.jalterel.t.collect

import dev.jalterel.t.data.db.MonitoringSessionEntity
import dev.jalterel.t.domain.ClockSample

/** Sources of a playback observation: a live config change callback, or a read of the current configs. */
const val SOURCE_CALLBACK = "callback"
const val SOURCE_SNAPSHOT = "snapshot"

/**
 * Same field order as DeviceStatus.sample, so a stored confirmation can be compared with a fresh
 * sample.
 */
private fun MonitoringSessionEntity.toSample(): ClockSample =
    ClockSample(lastConfirmedWallMillis, lastConfirmedElapsedMillis, bootCount)
