/*
 * Runs the notification listener service under Robolectric against the app's own database and
 * checks what it stores. connect() builds the service, calls onListenerConnected and waits until
 * MonitorBridge holds a resnapshot and an audio_snapshot diagnostic is stored. Tests then change
 * the shadow AudioManager's playback, the boot count and the clocks, and read sessions,
 * transitions and diagnostic kinds back through the DAO. Each test ends with disconnect(), which
 * waits until MonitoringRuntime stops listening, so the final session rows exist before they are
 * checked.
 */
package dev.jalterel.t.collect

import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.os.Looper
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import dev.jalterel.t.JalteRelApp
import dev.jalterel.t.domain.AudioUsages
import dev.jalterel.t.domain.ObservationPolicy
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock

@RunWith(RobolectricTestRunner::class)
class MonitoringServiceTest {
    private val app = ApplicationProvider.getApplicationContext<JalteRelApp>()
    private val dao = app.graph.database.dao()

    private fun sessions() = runBlocking { dao.allSessions() }
    private fun kinds() = runBlocking { dao.latestDiagnostics(100).map { it.kind } }
    private fun transitions() = runBlocking { dao.allTransitions() }.map { it.active }
    /**
     * Replaces the active playback list with one configuration per usage; calling it with no
     * usages leaves nothing playing.
     */
    private fun play(vararg usages: Int) = shadowOf(app.getSystemService(AudioManager::class.java))
        .setActivePlaybackConfigurationsFor(usages.map { AudioAttributes.Builder().setUsage(it).build() }, true)

    /** Creates the service as Android does and connects it; done once the first snapshot is stored. */
    private fun connect() = Robolectric.setupService(MonitoringNotificationListenerService::class.java).also {
        it.onListenerConnected()
        eventually { MonitorBridge.resnapshot != null && "audio_snapshot" in kinds() }
    }

    private fun MonitoringNotificationListenerService.disconnect() {
        onListenerDisconnected()
        eventually { !MonitoringRuntime.state.value.listening }
    }

    @Test
    fun serviceRecordsPlaybackSplitsSessionsAndEndsClean() {
        val service = connect()
        assertEquals(sessions().single().id, MonitoringRuntime.state.value.activeSessionId)
        // Alarm playback alone stores no transition, so under the category selection in effect it
        // does not count as audio.
        play(AudioUsages.ALARM)
        assertEquals(emptyList<Boolean>(), transitions())
        play(AudioUsages.ALARM, AudioUsages.MEDIA)
        assertTrue(MonitoringRuntime.state.value.audioActive)
        // Emptying the playback list ends audio, which leaves one on and one off transition.
        play()
        assertEquals(listOf(true, false), transitions())
        assertFalse(MonitoringRuntime.state.value.audioActive)

        // The heartbeat sees another boot; its snapshot closes the session and opens the next.
        Settings.Global.putInt(app.contentResolver, Settings.Global.BOOT_COUNT, 7)
        // Advancing the main looper by one heartbeat interval lets the heartbeat run and read the
        // changed boot count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ObservationPolicy.HEARTBEAT_INTERVAL_MILLIS))
        eventually { sessions().size == 2 }
        // Elapsed time moves while the wall clock stands: the next callback splits on CLOCK.
        ShadowSystemClock.simulateDeepSleep(Duration.ofMinutes(1))
        play(AudioUsages.MEDIA)
        // Three sessions now exist: the first closed by the boot change, the second by the clock
        // split, and the third still open.
        assertEquals(listOf("REBOOT", "CLOCK", null), sessions().map { it.endReason })
        assertEquals(listOf(true, false, true), transitions())

        service.disconnect()
        // Disconnecting closes the open session as an expected, clean end and clears the bridge's
        // resnapshot.
        assertEquals("CLEAN", sessions().last().endReason)
        assertFalse(sessions().last().unexpected)
        assertEquals(null, MonitorBridge.resnapshot)
    }

    @Test
    fun timeZoneBroadcastStoresDiagnosticAndTakesSnapshot() {
        val service = connect()
        // Counted before the broadcast, so a snapshot taken in reply to it can be told apart from
        // the one made on connect.
        val snapshots = kinds().count { it == "audio_snapshot" }
        app.sendBroadcast(Intent(Intent.ACTION_TIMEZONE_CHANGED))
        eventually { "time_change" in kinds() && kinds().count { it == "audio_snapshot" } > snapshots }
        service.disconnect()
    }
}
