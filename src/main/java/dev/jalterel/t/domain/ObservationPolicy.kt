package dev.jalterel.t.domain

/**
 * Constants shared by observation handling.
 */
object ObservationPolicy {
    /** Elapsed gap beyond which consecutive samples no longer belong to the same observation. */
    const val MAX_CONTINUOUS_GAP_MILLIS: Long = 30 * 60 * 1_000L
    /** Wall clock may move by this much relative to elapsed time without splitting a session. */
    const val CLOCK_DISCONTINUITY_MILLIS: Long = 5_000L
    /** Interval between heartbeats. */
    const val HEARTBEAT_INTERVAL_MILLIS: Long = 5 * 60 * 1_000L
    /** Upper bound on diagnostics. */
    const val DIAGNOSTIC_LIMIT: Int = 100
    /** How far back the first usage import looks. */
    const val USAGE_INITIAL_LOOKBACK_MILLIS: Long = 7 * 24 * 60 * 60 * 1_000L
    /** How much already-imported history later usage syncs cover again. */
    const val USAGE_SYNC_OVERLAP_MILLIS: Long = 60 * 60 * 1_000L
}
