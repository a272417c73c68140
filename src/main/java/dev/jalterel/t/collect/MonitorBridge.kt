package dev.jalterel.t.collect

/**
 * Holds an optional callback that triggers a re-snapshot.
 */
object MonitorBridge {
    /**
     * Volatile so a callback set on one thread is seen on others; null means no re-snapshot is
     * possible.
     */
    @Volatile
    var resnapshot: (() -> Unit)? = null
}
