/*
 * Tests EventRepository on an in-memory Room database: day statistics and timelines built from
 * stored rows, JSON and CSV export, and the bookkeeping around singletons, screen-event windows,
 * the generation counter and the diagnostics cap. seed() stores screen events, one session and two
 * audio transitions on a UTC day, so every expected number can be worked out by hand. JUnit builds
 * a fresh instance for each test, so each test starts with an empty database, which close() shuts
 * again afterwards.
 */
package dev.jalterel.t.data

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import dev.jalterel.t.data.db.AudioTransitionEntity
import dev.jalterel.t.data.db.JalteRelDatabase
import dev.jalterel.t.data.db.MonitoringSessionEntity
import dev.jalterel.t.domain.AudioCategorySelection
import dev.jalterel.t.domain.LiveObservation
import dev.jalterel.t.domain.ScreenEvent
import dev.jalterel.t.domain.ScreenEventType.KEYGUARD_HIDDEN
import dev.jalterel.t.domain.ScreenEventType.KEYGUARD_SHOWN
import dev.jalterel.t.domain.ScreenEventType.SCREEN_INTERACTIVE
import dev.jalterel.t.domain.ScreenEventType.SCREEN_NON_INTERACTIVE
import dev.jalterel.t.domain.TimeInterval
import dev.jalterel.t.domain.exportCsv
import dev.jalterel.t.domain.exportJson
import java.time.LocalDate
import java.time.ZoneOffset
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventRepositoryTest {
    private val db = Room.inMemoryDatabaseBuilder(
        ApplicationProvider.getApplicationContext(), JalteRelDatabase::class.java,
    ).build()
    private val repo = EventRepository(db)
    private val day = LocalDate.of(2024, 1, 10)
    private val zone = ZoneOffset.UTC
    private val d = day.atStartOfDay(zone).toInstant().toEpochMilli()
    /**
     * Offsets from the day's UTC midnight; for example, h(2.5) is d + 9_000_000.
     */
    private fun h(hours: Double) = d + (hours * 3_600_000).toLong()
    private val noLive = LiveObservation(99, 0, 0)

    @After fun close() = db.close()

    /** Eye on [1h, 3h), trusted until 10h; a session covering [2h, 6h) with audio on [2.5h, 4h). */
    private suspend fun seed() {
        repo.ensureSingletons()
        repo.replaceScreenEvents(
            d, h(10.0),
            listOf(
                ScreenEvent(h(1.0), SCREEN_INTERACTIVE, 0), ScreenEvent(h(1.0), KEYGUARD_HIDDEN, 1),
                ScreenEvent(h(3.0), SCREEN_NON_INTERACTIVE, 0), ScreenEvent(h(3.0), KEYGUARD_SHOWN, 1),
            ),
            trustedUntilMillis = h(10.0), successWallMillis = h(10.0),
        )
        // Wall and elapsed clocks move together here: four hours of elapsed time separate connect
        // and the last confirmation, which matches wall times 2h and 6h.
        val id = repo.insertSession(
            MonitoringSessionEntity(
                bootCount = 1, connectedWallMillis = h(2.0), connectedElapsedMillis = 1_000,
                lastConfirmedWallMillis = h(6.0), lastConfirmedElapsedMillis = 1_000 + 4 * 3_600_000,
                lastCallbackWallMillis = null, lastSnapshotWallMillis = null, lastHeartbeatWallMillis = null,
                endReason = null, unexpected = false,
            ),
        )
        // Elapsed 1_000 + 1_800_000 is 30 minutes after connect, so 2.5h; the off transition two
        // hours after connect falls at 4h.
        repo.insertTransition(AudioTransitionEntity(sessionId = id, wallMillis = h(2.5), elapsedMillis = 1_000 + 1_800_000, bootCount = 1, active = true))
        repo.insertTransition(AudioTransitionEntity(sessionId = id, wallMillis = h(4.0), elapsedMillis = 1_000 + 7_200_000, bootCount = 1, active = false))
    }

    @Test
    fun computeDayCombinesStoredScreenEventsSessionsAndTransitions() = runBlocking {
        seed()
        // With now at 12h, the window is [0, 12h).
        val (stats, timeline) = repo.computeDay(day, zone, h(12.0), noLive)
        val hour = 3_600_000L
        assertEquals(2 * hour, stats.eyeMillis)
        assertEquals(hour * 3 / 2, stats.earMillis)
        // Overlap is eye [1h, 3h) cut with ear [2.5h, 4h), which gives half an hour.
        assertEquals(hour / 2, stats.overlapMillis)
        assertEquals(2 * hour, stats.unionMillis) // eye and ear within listener coverage [2h, 6h)
        // Eye time outside listener coverage: [1h, 3h) less [2h, 6h) leaves [1h, 2h).
        assertEquals(hour, stats.eyeDuringAudioUnknownMillis)
        assertEquals(8 * hour, stats.unknownMillis) // [0, 2h) and [6h, 12h)
        assertTrue(stats.incomplete)
        // Four of the twelve hours are covered.
        assertEquals(1.0 / 3, stats.coverageFraction, 1e-9)
        assertEquals(listOf(TimeInterval(h(1.0), h(3.0))), timeline.eye)
        // Screen state is unknown before the first event at 1h and after trust ends at 10h.
        assertEquals(listOf(TimeInterval(d, h(1.0)), TimeInterval(h(10.0), h(12.0))), timeline.eyeUnknown)
        assertEquals(listOf(TimeInterval(h(2.5), h(4.0))), timeline.ear)
        assertEquals(listOf(TimeInterval(h(2.5), h(3.0))), timeline.overlap)
    }

    @Test
    fun exportCarriesStoredRowsAndDayStatistics() = runBlocking {
        seed()
        repo.addDiagnostic("sync", "a,\"b\"", h(11.0))
        val doc = repo.buildExport(
            day, zone, h(12.0), noLive, "Maker", "Model", 35, "15",
            usageAccess = true, listenerEnabled = true, listenerConnected = false,
            audioActive = false, screenInteractive = true, keyguardLocked = false,
        )
        val json = JSONObject(exportJson(doc))
        assertEquals(7_200_000L, json.getJSONObject("stats").getLong("eyeMillis"))
        // Both values come from the seed: the session's last confirmation and the sync's
        // trusted-until time.
        assertEquals(h(6.0), json.getLong("lastConfirmationMillis"))
        assertEquals(h(10.0), json.getLong("trustedUntilMillis"))
        assertEquals(1, json.getJSONArray("sessions").length())
        // Rows keep insertion order: transition index 1 is the off transition at 4h, and screen
        // event index 3 is the keyguard event at 3h.
        assertEquals(false, json.getJSONArray("transitions").getJSONObject(1).getBoolean("active"))
        assertEquals("KEYGUARD_SHOWN", json.getJSONArray("screenEvents").getJSONObject(3).getString("type"))
        assertEquals("a,\"b\"", json.getJSONArray("diagnostics").getJSONObject(0).getString("message"))
        val csv = exportCsv(doc).lines()
        assertTrue("eyeMillis,7200000" in csv)
        // A field that holds a comma and quotes is wrapped in quotes, with each inner quote
        // doubled.
        assertTrue("${h(11.0)},sync,\"a,\"\"b\"\"\"" in csv)
        assertTrue("${h(3.0)},KEYGUARD_SHOWN,1" in csv)
        // A transition row carries its wall time, elapsed time and active flag among its
        // comma-separated fields.
        assertTrue("1,${h(4.0)},${1_000 + 7_200_000},1,false" in csv)
    }

    @Test
    fun storedStateSurvivesReseedingAndWindowsAndDiagnosticsStayBounded() = runBlocking {
        repo.ensureSingletons()
        val selection = AudioCategorySelection(media = false, navigation = true)
        repo.updateAudioSettings(selection)
        repo.replaceScreenEvents(0, 100, listOf(ScreenEvent(10, SCREEN_INTERACTIVE, 0), ScreenEvent(20, KEYGUARD_HIDDEN, 0)), 100, 100)
        val generation = repo.observeGeneration().first()
        repo.ensureSingletons() // every app start seeds again
        // A second ensureSingletons overwrites none of the stored settings, sync state or
        // generation.
        assertEquals(selection, repo.audioSettings())
        assertEquals(100L, repo.syncState()?.trustedUntilMillis)
        assertEquals(generation, repo.observeGeneration().first())
        // The earlier writes have already raised the generation above zero.
        assertTrue(generation > 0)

        // Re-syncing an overlapping window replaces its events instead of adding them again.
        repo.replaceScreenEvents(15, 200, listOf(ScreenEvent(20, KEYGUARD_HIDDEN, 0), ScreenEvent(150, KEYGUARD_SHOWN, 0)), 200, 200)
        // The new window [15, 200) keeps the event at 10, swaps in the new copy of the event at 20
        // and adds the one at 150.
        assertEquals(listOf(10L, 20L, 150L), db.dao().allScreenEvents().map { it.timestampMillis })

        repeat(105) { repo.addDiagnostic("k", "m$it", 1_000L + it) }
        repo.addDiagnostic("quiet", "no bump", 2_000, bump = false)
        val kept = db.dao().latestDiagnostics(1_000)
        // 106 rows were written and 100 kept: the quiet row at 2_000 and m104 are the newest and
        // m6 the oldest, so m0 to m5 were dropped.
        assertEquals(100, kept.size)
        assertEquals(listOf("no bump", "m104"), kept.take(2).map { it.message })
        assertEquals("m6", kept.last().message)
        // The total is one for the second screen-event replacement plus one per bumped diagnostic;
        // bump = false leaves the generation as it is.
        assertEquals(generation + 1 + 105, repo.observeGeneration().first())
    }
}
