package dev.jalterel.t.ui

import android.app.NotificationManager
import android.app.job.JobParameters
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.AudioAttributes
import android.media.AudioManager
import android.os.Bundle
import android.os.PersistableBundle
import android.view.View
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import dev.jalterel.t.JalteRelApp
import dev.jalterel.t.R
import dev.jalterel.t.collect.MonitorBridge
import dev.jalterel.t.collect.MonitoringNotificationListenerService
import dev.jalterel.t.collect.MonitoringRuntime
import dev.jalterel.t.collect.ScreenSyncJobService
import dev.jalterel.t.collect.eventually
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowUsageStatsManager.EventBuilder

/**
 * Not a test: `mvn test -Dtest=ScreenshotRunner` plays the device (screen events, a media playback,
 * listener access), lets the app's own sync job and listener service record them, starts
 * MainActivity and writes a PNG of each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class ScreenshotRunner {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun writeScreens() {
        val app = ApplicationProvider.getApplicationContext<JalteRelApp>()
        val now = app.graph.time.wallTimeMillis()
        val usage = shadowOf(app.getSystemService(UsageStatsManager::class.java))
        // On and unlocked for 15 minutes from 55 minutes ago, and again for the last 25 minutes: the
        // sync replays the hour before the cursor that the start's first sync left.
        listOf(-55L to 15, -55L to 18, -40L to 17, -40L to 16, -25L to 15, -25L to 18).forEach { (at, type) ->
            usage.addEvent(EventBuilder.buildEvent().setTimeStamp(now + at * 60_000).setEventType(type).setPackage("android").build())
        }
        // JobScheduler runs the periodic sync.
        Robolectric.setupService(ScreenSyncJobService::class.java)
            .onStartJob(JobParameters(null, null, 1, PersistableBundle(), Bundle(), null, 0, false, false, false, null, null, null))
        eventually { runBlocking { app.graph.database.dao().allScreenEvents() }.size == 6 }

        // The user grants listener access; the system binds the listener, then media starts playing.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationListenerAccessGranted(
            ComponentName(app, MonitoringNotificationListenerService::class.java), true,
        )
        Robolectric.setupService(MonitoringNotificationListenerService::class.java).onListenerConnected()
        eventually { MonitorBridge.resnapshot != null }
        shadowOf(app.getSystemService(AudioManager::class.java)).setActivePlaybackConfigurationsFor(
            listOf(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build()), true,
        )
        eventually { MonitoringRuntime.state.value.audioActive }

        val scenario = ActivityScenario.launch(MainActivity::class.java)
        val out = File("target/screens").apply { mkdirs() }
        // Each screen is drawn once a text that shows only after loading is there.
        listOf(
            Triple(R.string.nav_today, "home", app.getString(R.string.eye_time)),
            Triple(R.string.nav_diagnostics, "diagnostics", "Устройство"),
            Triple(R.string.nav_access, "access", app.getString(R.string.usage_title)),
        ).forEach { (tab, name, loaded) ->
            rule.onNode(hasText(app.getString(tab)) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
            rule.waitUntil(5_000) { rule.onAllNodes(hasText(loaded)).fetchSemanticsNodes().isNotEmpty() }
            scenario.onActivity {
                File(out, "$name.png").outputStream().use { png ->
                    draw(it.window.decorView).compress(Bitmap.CompressFormat.PNG, 100, png)
                }
            }
        }
    }

    private fun draw(view: View): Bitmap =
        Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
}
