package dev.jalterel.t.collect

import android.os.SystemClock

/**
 * The device's real clocks: wall time and elapsed realtime since boot.
 */
object AndroidTimeSource : TimeSource {
    override fun wallTimeMillis(): Long = System.currentTimeMillis()

    override fun elapsedRealtimeMillis(): Long = SystemClock.elapsedRealtime()
}
