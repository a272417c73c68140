package dev.jalterel.t.collect

/**
 * Source of wall-clock and elapsed-realtime time.
 */
interface TimeSource {
    fun wallTimeMillis(): Long
    /**
     * Kept separate from wall time, which clock changes can move.
     */
    fun elapsedRealtimeMillis(): Long
}
