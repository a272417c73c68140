package dev.jalterel.t

import android.app.job.JobScheduler
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import androidx.test.core.app.ApplicationProvider
import dev.jalterel.t.collect.ScreenSyncJobService
import dev.jalterel.t.collect.eventually
import dev.jalterel.t.data.db.MonitoringSessionEntity
import dev.jalterel.t.domain.AudioCategorySelection
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowUsageStatsManager.EventBuilder

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun startSeedsLoadsClosesSchedulesAndSyncs() {
        val app = ApplicationProvider.getApplicationContext<JalteRelApp>()
        val dao = app.graph.database.dao()
        eventually { runBlocking { dao.syncState()?.lastSuccessWallMillis != null } }
        val stored = AudioCategorySelection(media = false, navigation = true)
        runBlocking {
            assertNotNull(dao.settings())
            app.graph.repository.updateAudioSettings(stored)
            app.graph.repository.insertSession(
                MonitoringSessionEntity(
                    bootCount = -1, connectedWallMillis = 10, connectedElapsedMillis = 10,
                    lastConfirmedWallMillis = 20, lastConfirmedElapsedMillis = 20, lastCallbackWallMillis = null,
                    lastSnapshotWallMillis = null, lastHeartbeatWallMillis = null, endReason = null, unexpected = false,
                ),
            )
        }
        // The cursor is kept: an event before the replayed hour is not read again.
        val cursor = runBlocking { dao.syncState() }!!.trustedUntilMillis!!
        val usage = shadowOf(app.getSystemService(UsageStatsManager::class.java))
        listOf(cursor - 7_200_000, cursor).forEach {
            usage.addEvent(EventBuilder.buildEvent().setTimeStamp(it).setEventType(15).setPackage("android").build())
        }

        app.onCreate() // a second start, over the data of the first

        assertEquals(stored, app.graph.categories.selection)
        val dangling = runBlocking { app.graph.database.dao().allSessions() }.single()
        assertEquals("UNEXPECTED", dangling.endReason)
        assertTrue(dangling.unexpected)
        val job = app.getSystemService(JobScheduler::class.java)!!.allPendingJobs.single()
        assertEquals(ComponentName(app, ScreenSyncJobService::class.java), job.service)
        assertTrue(job.isPeriodic)
        eventually { runBlocking { app.graph.database.dao().allScreenEvents() }.isNotEmpty() }
        assertEquals(listOf(cursor), runBlocking { app.graph.database.dao().allScreenEvents() }.map { it.timestampMillis })
    }
}
