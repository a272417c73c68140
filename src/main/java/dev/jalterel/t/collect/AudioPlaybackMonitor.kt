package dev.jalterel.t.collect

import android.content.Context
import android.media.AudioManager
import android.media.AudioPlaybackConfiguration
import android.os.Handler
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * Registers for active-playback callbacks and reports the active usages of each change, plus an
 * explicit snapshot after start, to [MonitoringHealthTracker].
 */
class AudioPlaybackMonitor(
    context: Context,
    private val handler: Handler,
    private val health: MonitoringHealthTracker,
) {

    private val audioManager: AudioManager? = context.getSystemService(AudioManager::class.java)
    private var registered = false

    private val callback = object : AudioManager.AudioPlaybackCallback() {
        override fun onPlaybackConfigChanged(configs: MutableList<AudioPlaybackConfiguration>?) {
            // Drops callbacks that arrive after stop().
            if (!registered) return
            deliver(configs.orEmpty(), SOURCE_CALLBACK)
        }
    }

    /** Throws if the AudioManager is unavailable. */
    fun start() {
        if (registered) return
        val manager = audioManager ?: throw IllegalStateException("AudioManager is unavailable")
        manager.registerAudioPlaybackCallback(callback, handler)
        // Set before posting, so the posted snapshot passes its registered check; a second start()
        // returns early and never registers twice.
        registered = true
        // Playback that is already active triggers no callback, so read the current state once.
        handler.post {
            if (registered) readAndDeliver(SOURCE_SNAPSHOT)
        }
    }

    fun stop() {
        if (!registered) return
        // Cleared before unregistering, so snapshots still queued on the handler skip their read.
        registered = false
        try {
            audioManager?.unregisterAudioPlaybackCallback(callback)
        } catch (e: IllegalArgumentException) {
            // Already unregistered; nothing left to do.
            Log.w(TAG, "callback was already unregistered")
        }
    }

    /** Always posted to the handler so the read never races a callback in flight. */
    fun snapshot() {
        handler.post {
            if (registered) readAndDeliver(SOURCE_SNAPSHOT)
        }
    }

    private fun readAndDeliver(source: String) {
        try {
            deliver(audioManager?.activePlaybackConfigurations.orEmpty(), source)
        } catch (e: Throwable) {
            // Report the failed read to the health tracker instead of a playback count.
            Log.w(TAG, "playback snapshot failed: ${e.javaClass.simpleName}")
            // Blocks the handler thread until the failure is recorded, like a normal delivery.
            runBlocking(Dispatchers.IO) { health.onObservationFailure(e.javaClass.simpleName) }
        }
    }

    private fun deliver(configs: List<AudioPlaybackConfiguration>, source: String) {
        // One usage per active config, duplicates kept; an empty list reports that nothing is
        // playing.
        val usages = configs.map { it.audioAttributes.usage }
        // Blocks the handler thread until the count is recorded, so deliveries reach the tracker
        // in the order they arrived.
        runBlocking(Dispatchers.IO) { health.onPlaybackCount(usages, source) }
    }

    private companion object {
        const val TAG = "JalteRelAudio"
    }
}
