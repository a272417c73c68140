/*
 * Drives MainActivity's Compose screens under Robolectric through the app's real object graph.
 * Tests seed state through shadow system services and the repository, then find nodes by their
 * text, scrolling where needed. Because loading is asynchronous, they wait up to five seconds for
 * text to appear. They cover today's statistics and day selection, device facts and stored
 * diagnostics, export to documents the user chooses, and the access screen's category switch and
 * settings shortcuts.
 */
package dev.jalterel.t.ui

import android.app.Activity
import android.app.usage.UsageStatsManager
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isOn
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ApplicationProvider
import dev.jalterel.t.JalteRelApp
import dev.jalterel.t.R
import dev.jalterel.t.data.db.AudioTransitionEntity
import dev.jalterel.t.data.db.MonitoringSessionEntity
import java.io.ByteArrayOutputStream
import java.time.Instant
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowUsageStatsManager.EventBuilder

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private val app = ApplicationProvider.getApplicationContext<JalteRelApp>()
    private val graph = app.graph
    /**
     * Kept so that the zone the home test changes is restored after each test.
     */
    private val zone = TimeZone.getDefault()

    private fun text(id: Int) = app.getString(id)
    /**
     * Searches the unmerged tree by substring, so text inside merged or longer nodes still counts.
     */
    private fun shown(text: String) =
        rule.onAllNodes(hasText(text, substring = true), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = rule.waitUntil(5_000) { shown(text) }
    private fun click(text: String, scroll: Boolean = false) =
        rule.onNode(hasText(text) and hasClickAction()).apply { if (scroll) performScrollTo() }.performClick()
    private fun scrollTo(text: String) = rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    @Test
    fun homeShowsTheDayItsLegendOtherDaysAndLeadsToAccess() {
        // The zone set below has an offset of 12 minus now's UTC hour: at 20:00 UTC it is -8,
        // which puts local time near noon, and the whole range from -11 to +12 is a valid offset.
        val now = graph.time.wallTimeMillis()
        // A zone where it is now about noon, so the hour the events below take lies within today.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - Instant.ofEpochMilli(now).atZone(ZoneOffset.UTC).hour)))
        val minute = 60_000L
        val usage = shadowOf(app.getSystemService(UsageStatsManager::class.java))
        // Screen on and unlocked 50 minutes ago, off 20 minutes ago: 30 minutes of screen.
        listOf(-50L to 15, -50L to 18, -20L to 16).forEach { (at, type) ->
            usage.addEvent(EventBuilder.buildEvent().setTimeStamp(now + at * minute).setEventType(type).setPackage("android").build())
        }
        // Observed for the last hour, with sound from 35 to 25 minutes ago.
        val elapsed = { at: Long -> 36_000_000L + at * minute }
        // The elapsed base of 36_000_000 keeps every elapsed value positive; 60 minutes back gives
        // 32_400_000.
        runBlocking {
            graph.collector.sync()
            // The session and its transitions share boot count -1, which ear reconstruction needs
            // in order to pair them.
            val id = graph.repository.insertSession(
                MonitoringSessionEntity(
                    bootCount = -1, connectedWallMillis = now - 60 * minute, connectedElapsedMillis = elapsed(-60),
                    lastConfirmedWallMillis = now - 5 * minute, lastConfirmedElapsedMillis = elapsed(-5),
                    lastCallbackWallMillis = null, lastSnapshotWallMillis = null, lastHeartbeatWallMillis = null,
                    endReason = "CLEAN", unexpected = false,
                ),
            )
            listOf(-35L to true, -25L to false).forEach { (at, active) ->
                graph.repository.insertTransition(AudioTransitionEntity(0, id, now + at * minute, elapsed(at), -1, active))
            }
        }
        waitFor("0 ч 20 мин 00 с") // screen only: 30 minutes less the 10 with sound
        assertTrue(shown(text(R.string.timeline_off)))

        val day = DateTimeFormatter.ofPattern("EEEE, d MMMM yyyy", Locale.forLanguageTag("ru"))
        val yesterday = Instant.ofEpochMilli(now).atZone(ZoneId.systemDefault()).toLocalDate().minusDays(1)
        click(text(R.string.chip_yesterday))
        waitFor(yesterday.format(day))
        assertTrue(!shown("0 ч 20 мин 00 с"))
        // A day of yesterday's month other than yesterday itself, so picking it changes the
        // header.
        val picked = yesterday.withDayOfMonth(if (yesterday.dayOfMonth == 1) 2 else 1)
        click(text(R.string.chip_date))
        // The date picker labels its days in US English, and the click is sent as a semantics
        // action.
        rule.onNode(hasText(DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US).format(picked), substring = true))
            .performSemanticsAction(SemanticsActions.OnClick)
        click("OK")
        waitFor(picked.format(day))

        click(text(R.string.open_access))
        waitFor(text(R.string.usage_title))
    }

    @Test
    fun diagnosticsShowDeviceFactsSyncAndStoredEvents() {
        runBlocking { graph.repository.addDiagnostic("probe", "Проверочное событие", graph.time.wallTimeMillis()) }
        // Waits until a screen sync has recorded a success time, so the diagnostics screen has one
        // to show.
        rule.waitUntil(5_000) { runBlocking { graph.repository.syncState()?.lastSuccessWallMillis } != null }
        val sync = runBlocking { graph.repository.syncState()!!.lastSuccessWallMillis }
        click(text(R.string.nav_diagnostics))
        waitFor("${Build.VERSION.RELEASE} (API 35)")
        scrollTo("Успешная синхронизация экрана")
        // The sync time, as formatted by stamp in the system zone.
        waitFor(stamp(sync, ZoneId.systemDefault()))
        scrollTo("Проверочное событие")
        assertTrue(shown("probe · "))
    }

    @Test
    fun exportWritesTheChosenDocumentsAndReportsAFailedWrite() {
        click(text(R.string.nav_diagnostics))
        val outputs = listOf(ByteArrayOutputStream(), ByteArrayOutputStream())
        // Only the first two URIs get output streams, so writing to the third fails and must show
        // the failure message.
        val uris = listOf("content://test/json", "content://test/csv", "content://nowhere/x").map(Uri::parse)
        outputs.forEachIndexed { i, out -> shadowOf(app.contentResolver).registerOutputStream(uris[i], out) }
        listOf("Экспорт JSON", "Экспорт CSV", "Экспорт JSON").forEachIndexed { i, button ->
            scrollTo(button)
            click(button)
            // The create-document request is taken from the shadow activity and answered by hand
            // with the chosen URI.
            val request = shadowOf(rule.activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.intent.action)
            rule.activity.activityResultRegistry.dispatchResult(request.requestCode, Activity.RESULT_OK, Intent().setData(uris[i]))
            waitFor(text(if (i < 2) R.string.export_ok else R.string.export_fail))
            rule.mainClock.advanceTimeBy(10_000) // lets the snackbar go
        }
        // The JSON document and the CSV header reached their streams.
        assertTrue(outputs[0].toString().startsWith("{\"exportedAtMillis\":"))
        assertTrue(outputs[1].toString().startsWith("# ear-eye-t diagnostics"))
    }

    @Test
    fun accessShowsGrantsOpensSettingsAndSavesCategories() {
        click(text(R.string.nav_access))
        waitFor(text(R.string.missing)) // the listener is not granted
        click(text(R.string.cat_assistant), scroll = true)
        rule.waitUntil(5_000) {
            rule.onAllNodes(hasText(text(R.string.cat_assistant)) and isOn()).fetchSemanticsNodes().isNotEmpty()
        }
        // The switch updates both the live selection and the stored audio settings.
        assertTrue(graph.categories.selection.assistant)
        assertTrue(runBlocking { graph.repository.audioSettings() }.assistant)
        click(text(R.string.open_usage), scroll = true)
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).nextStartedActivity.action)
        // With activity checking on, starting an intent that no activity resolves fails, so the
        // battery shortcut shows settings_fail.
        shadowOf(app).checkActivities(true)
        click(text(R.string.open_battery), scroll = true)
        waitFor(text(R.string.settings_fail))
    }
}
