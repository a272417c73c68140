/*
 * Tests the domain's pure time rules without an Android runtime: interval algebra, daily
 * statistics, reconstruction of screen (eye) and audio (ear) time, day windows, date selection,
 * ordinals, usage counting and duration text. Times are plain longs, and the interval helper keeps
 * the expected values short enough to trace by hand.
 */
package dev.jalterel.t.domain

import dev.jalterel.t.domain.ScreenEventType.DEVICE_SHUTDOWN
import dev.jalterel.t.domain.ScreenEventType.DEVICE_STARTUP
import dev.jalterel.t.domain.ScreenEventType.KEYGUARD_HIDDEN
import dev.jalterel.t.domain.ScreenEventType.KEYGUARD_SHOWN
import dev.jalterel.t.domain.ScreenEventType.SCREEN_INTERACTIVE
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class DomainRulesTest {
    /**
     * Pairs flat bounds into intervals; for example, iv(0, 2, 4, 6) is [0, 2) and [4, 6).
     */
    private fun iv(vararg bounds: Long) = bounds.toList().chunked(2).map { TimeInterval(it[0], it[1]) }

    @Test
    fun intervalArithmeticAndStatisticsCountPowerOffAsCovered() {
        // Unsorted input still merges: [0, 5) and [5, 8) touch, [3, 4) lies inside them, and the
        // empty [9, 9) vanishes.
        assertEquals(iv(0, 8), mergeIntervals(iv(5, 8, 0, 5, 3, 4, 9, 9)))
        assertEquals(iv(5, 10, 20, 25), intersectIntervals(iv(0, 10, 20, 30), iv(5, 25)))
        assertEquals(iv(0, 2, 4, 6, 7, 9), subtractIntervals(iv(0, 10), iv(2, 4, 6, 7, 9, 12)))
        assertEquals(iv(0, 5, 8, 10), clipIntervals(iv(-5, 5, 8, 20, 30, 40), TimeInterval(0, 10)))

        val stats = calculateDailyStatistics(
            eyeActive = iv(-50, 20), eyeUnknown = emptyList(), earActive = iv(50, 70),
            listenerCoverage = iv(0, 40), poweredOff = iv(30, 60), window = TimeInterval(0, 100),
        )
        assertEquals(20L, stats.eyeMillis)
        assertEquals(10L, stats.earMillis) // ear outside coverage or power-off is not known
        // The 20 is power-off [30, 60) less the listener coverage [0, 40).
        assertEquals(20L, stats.poweredOffMillis)
        // Coverage [0, 40) joined with power-off [30, 60) covers 60 of 100, which leaves 40
        // unknown and a fraction of 0.6.
        assertEquals(40L, stats.unknownMillis)
        assertEquals(0.6, stats.coverageFraction, 1e-9)
        assertTrue(stats.incomplete)
    }

    @Test
    fun eyeReconstructionHandlesRebootsTrustAndStateBeforeTheWindow() {
        fun ev(t: Long, type: ScreenEventType, ordinal: Int = 0) = ScreenEvent(t, type, ordinal)
        val onAt100 = listOf(ev(100, SCREEN_INTERACTIVE), ev(100, KEYGUARD_HIDDEN, 1))
        // Shutdown is at 300 and startup at 500; the screen is on and unlocked again at 700.
        val reboot = onAt100 + listOf(ev(300, DEVICE_SHUTDOWN), ev(500, DEVICE_STARTUP)) +
            listOf(ev(700, KEYGUARD_HIDDEN, 1), ev(700, SCREEN_INTERACTIVE))
        val window = TimeInterval(0, 1_000)

        val eye = reconstructEye(reboot, window, trustedUntilMillis = 800)
        assertEquals(iv(100, 300, 700, 800), eye.active)
        // Unknown time lies before the first event, from startup until the screen state returns at
        // 700, and past trust at 800.
        assertEquals(iv(0, 100, 500, 700, 800, 1_000), eye.unknown)
        assertEquals(iv(300, 500), poweredOffIntervals(reboot, window, 800))

        // The state replayed before the window opens eye time at its start.
        val later = reconstructEye(reboot, TimeInterval(200, 1_000), 800)
        assertEquals(iv(200, 300, 700, 800), later.active)
        // With trust ending at 150, before the window opens, the whole window is unknown.
        assertEquals(EyeReconstruction(emptyList(), iv(200, 1_000)), reconstructEye(reboot, TimeInterval(200, 1_000), 150))

        // A startup with no shutdown before it: since the last event nothing is known.
        val crash = onAt100 + listOf(ev(400, DEVICE_STARTUP), ev(600, SCREEN_INTERACTIVE), ev(600, KEYGUARD_HIDDEN, 1))
        val crashed = reconstructEye(crash, window, Long.MAX_VALUE)
        assertEquals(iv(600, 1_000), crashed.active)
        assertEquals(iv(0, 600), crashed.unknown)
        assertEquals(emptyList<TimeInterval>(), poweredOffIntervals(crash, window, Long.MAX_VALUE))
    }

    @Test
    fun earReconstructionKeepsSameBootTransitionsInsideTheObservedSpan() {
        // The results below map each elapsed time e to wall time e + 9_500, so 10_000 and 11_000
        // bound the stored span.
        val session = SessionRecord(1, 2, 10_000, 500, 11_000, 1_500)
        fun tr(elapsed: Long, active: Boolean, boot: Int = 2) = AudioTransitionRecord(1, 0, elapsed, boot, active)
        val transitions = listOf(
            tr(600, true), tr(700, true), tr(900, false), tr(1_000, true, boot = 3), tr(1_200, true), tr(1_600, false),
        )
        val stored = reconstructEar(listOf(session), transitions)
        // Elapsed 600 opens audio (the repeated on at 700 changes nothing), 900 closes it at
        // 10_400, the boot-3 transition is skipped, 1_200 reopens it at 10_700, and the span's end
        // at 11_000 cuts off the close at 1_600.
        assertEquals(iv(10_100, 10_400, 10_700, 11_000), stored.active)
        assertEquals(iv(10_000, 11_000), stored.coverage)

        val live = reconstructEar(listOf(session), transitions, LiveObservation(1, 0, 2_000))
        // The live observation at elapsed 2_000 stretches coverage to 11_500, which brings the
        // close at 1_600 (wall 11_100) inside the span.
        assertEquals(iv(10_100, 10_400, 10_700, 11_100), live.active)
        assertEquals(iv(10_000, 11_500), live.coverage)
        val tooLate = LiveObservation(1, 0, 1_500 + ObservationPolicy.MAX_CONTINUOUS_GAP_MILLIS + 1)
        // A live observation more than the allowed gap past the last confirmation adds nothing.
        assertEquals(stored, reconstructEar(listOf(session), transitions, tooLate))
    }

    @Test
    fun dayWindowsSelectionsOrdinalsAndUsages() {
        val berlin = ZoneId.of("Europe/Berlin")
        val dstDay = LocalDate.of(2024, 3, 31)
        // The clocks skip an hour on this day, so it lasts 23 hours.
        assertEquals(23 * 3_600_000L, periodWindow(dstDay, berlin, Long.MAX_VALUE).durationMillis)
        val start = dstDay.atStartOfDay(berlin).toInstant().toEpochMilli()
        assertEquals(TimeInterval(start, start + 5), periodWindow(dstDay, berlin, start + 5))
        // A now before the day starts gives an empty window.
        assertTrue(periodWindow(dstDay, berlin, start - 1).isEmpty)

        val now = LocalDate.of(2024, 1, 10).atTime(23, 30).toInstant(ZoneOffset.UTC).toEpochMilli()
        // 23:30 UTC is 01:30 on January 11 at +2, so yesterday is January 10.
        assertEquals(LocalDate.of(2024, 1, 10), resolveSelectionDate(DaySelection.Yesterday, ZoneOffset.ofHours(2), now))

        // Ordinals count up among equal timestamps and restart at each new timestamp.
        assertEquals(listOf(0, 1, 0), withStableOrdinals(listOf(5L, 5L, 7L).map { it to SCREEN_INTERACTIVE }).map { it.ordinal })
        val usages = listOf(AudioUsages.MEDIA, AudioUsages.ALARM, AudioUsages.NAVIGATION, AudioUsages.GAME)
        assertEquals(2, qualifyingUsageCount(usages, AudioCategorySelection()))
        // 3_725_000 ms is 1 h, 2 min and 5 s.
        assertEquals("1 ч 02 мин 05 с", formatDuration(3_725_000))
    }
}
