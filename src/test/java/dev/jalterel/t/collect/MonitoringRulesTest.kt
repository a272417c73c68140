package dev.jalterel.t.collect

import androidx.test.core.app.ApplicationProvider
import dev.jalterel.t.JalteRelApp
import dev.jalterel.t.data.db.MonitoringSessionEntity
import dev.jalterel.t.domain.AudioAggregateReducer
import dev.jalterel.t.domain.ClockSample
import dev.jalterel.t.domain.SessionEndReason
import dev.jalterel.t.domain.observationSplit
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock

@RunWith(RobolectricTestRunner::class)
class MonitoringRulesTest {
    @Test
    fun observationSplitChecksRebootThenClockThenGap() {
        val start = ClockSample(1_000_000, 1_000_000, 3)
        fun split(wall: Long, elapsed: Long, boot: Int = 3) = observationSplit(start, ClockSample(wall, elapsed, boot))
        assertEquals(SessionEndReason.REBOOT, split(0, 0, boot = 4))
        assertEquals(SessionEndReason.CLOCK, split(1_000_000, 999_999))
        assertEquals(SessionEndReason.CLOCK, split(1_000_000, 1_000_000 + 3_600_000))
        assertEquals(SessionEndReason.GAP, split(1_000_000 + 3_600_000, 1_000_000 + 3_600_000))
        assertEquals(null, split(1_000_000 + 64_000, 1_000_000 + 60_000))
    }

    @Test
    fun reducerReportsOnlyChangesAndForgetsOnReset() {
        val reducer = AudioAggregateReducer()
        assertEquals(listOf(null, true, null, false), listOf(0, 2, 1, 0).map(reducer::onCount))
        reducer.onCount(1)
        reducer.reset()
        assertEquals(true, reducer.onCount(1))
    }

    @Test
    fun connectClosesDanglingSessionAndClockJumpIsNotCreditedAtDisconnect() {
        val graph = ApplicationProvider.getApplicationContext<JalteRelApp>().graph
        val sessions = runBlocking {
            graph.repository.insertSession(
                MonitoringSessionEntity(
                    bootCount = -1, connectedWallMillis = 10, connectedElapsedMillis = 10,
                    lastConfirmedWallMillis = 20, lastConfirmedElapsedMillis = 20, lastCallbackWallMillis = null,
                    lastSnapshotWallMillis = null, lastHeartbeatWallMillis = null, endReason = null, unexpected = false,
                ),
            )
            graph.health.onListenerConnected()
            val opened = graph.database.dao().allSessions().last()
            ShadowSystemClock.advanceBy(Duration.ofMinutes(1)) // elapsed time only
            graph.health.onCleanDisconnect()
            graph.database.dao().allSessions().also { assertEquals(opened, it.last().copy(endReason = null, unexpected = false)) }
        }
        assertEquals(listOf("UNEXPECTED" to true, "CLOCK" to false), sessions.map { it.endReason to it.unexpected })
    }
}
