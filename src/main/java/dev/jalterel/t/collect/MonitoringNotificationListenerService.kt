package dev.jalterel.t.collect

import android.os.Handler
import android.os.Looper
import android.service.notification.NotificationListenerService
import dev.jalterel.t.JalteRelApp
import dev.jalterel.t.domain.ObservationPolicy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The notification listener whose connection keeps audio monitoring alive. It reads no
 * notifications: while connected it runs an [AudioPlaybackMonitor] and a heartbeat that confirms
 * the open session, and a disconnect ends that session CLEAN.
 */
class MonitoringNotificationListenerService : NotificationListenerService() {

    /** Main-thread handler for the monitor's callbacks and snapshots and for the heartbeat. */
    private val handler = Handler(Looper.getMainLooper())
    private var monitor: AudioPlaybackMonitor? = null

    private val heartbeat = object : Runnable {
        override fun run() {
            val current = monitor ?: return
            val app = applicationContext as JalteRelApp
            app.appScope.launch(Dispatchers.IO) {
                // The snapshot's delivery closes the split session and opens the next one.
                if (app.graph.health.onHeartbeat()) current.snapshot()
            }
            handler.postDelayed(this, ObservationPolicy.HEARTBEAT_INTERVAL_MILLIS)
        }
    }

    override fun onListenerConnected() {
        super.onListenerConnected()
        val app = applicationContext as JalteRelApp
        val started = AudioPlaybackMonitor(app, handler, app.graph.health)
        monitor = started
        app.appScope.launch(Dispatchers.IO) {
            app.graph.health.onListenerConnected()
            // Started once the session is open, so the first snapshot is counted in it; skipped
            // when a disconnect came first.
            handler.post {
                if (monitor !== started) return@post
                started.start()
                MonitorBridge.resnapshot = started::snapshot
                handler.postDelayed(heartbeat, ObservationPolicy.HEARTBEAT_INTERVAL_MILLIS)
            }
        }
    }

    override fun onListenerDisconnected() {
        val app = applicationContext as JalteRelApp
        handler.removeCallbacks(heartbeat)
        monitor?.stop()
        monitor = null
        MonitorBridge.resnapshot = null
        app.appScope.launch(Dispatchers.IO) { app.graph.health.onCleanDisconnect() }
        super.onListenerDisconnected()
    }
}
