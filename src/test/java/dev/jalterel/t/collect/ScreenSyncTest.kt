/*
 * Follows one collector sync path through a single shared database, so the steps must run in this
 * order. Screen events seeded in the shadow UsageStatsManager are stored first. Withdrawing the
 * usage-stats app op then makes sync report NoPermission and write a diagnostic. Granting it again
 * lets ScreenSyncJobService run the next sync, which records a recovery and finishes without
 * asking to be rescheduled.
 */
package dev.jalterel.t.collect

import android.app.AppOpsManager
import android.app.job.JobParameters
import android.app.usage.UsageStatsManager
import android.os.Process
import androidx.test.core.app.ApplicationProvider
import dev.jalterel.t.JalteRelApp
import dev.jalterel.t.domain.ScreenEventType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowUsageStatsManager.EventBuilder

@RunWith(RobolectricTestRunner::class)
class ScreenSyncTest {
    private val app = ApplicationProvider.getApplicationContext<JalteRelApp>()
    private val dao = app.graph.database.dao()

    /**
     * Sets the usage-stats app op for this app's uid and package; MODE_IGNORED withdraws access
     * and MODE_ALLOWED restores it.
     */
    private fun usageAccess(mode: Int) = shadowOf(app.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, mode)

    private fun kinds() = runBlocking { dao.latestDiagnostics(100).map { it.kind } }

    @Test
    fun syncStoresScreenEventsThenReportsMissingAccessAndRecovery() {
        val now = System.currentTimeMillis()
        val usage = shadowOf(app.getSystemService(UsageStatsManager::class.java))
        // Screen on, an app resumed (not a screen event), keyguard shown.
        listOf(15, 1, 17).forEachIndexed { i, type ->
            usage.addEvent(EventBuilder.buildEvent().setTimeStamp(now - 3_000 + i).setEventType(type).setPackage("android").build())
        }
        assertEquals(SyncOutcome.Ok, runBlocking { app.graph.collector.sync() })
        // Only the screen and keyguard events are kept, in timestamp order; the resumed-app event
        // is dropped.
        assertEquals(
            listOf(ScreenEventType.SCREEN_INTERACTIVE.code, ScreenEventType.KEYGUARD_SHOWN.code),
            runBlocking { dao.allScreenEvents() }.map { it.eventType },
        )
        assertTrue(runBlocking { dao.syncState() }!!.trustedUntilMillis!! >= now)

        usageAccess(AppOpsManager.MODE_IGNORED)
        assertEquals(SyncOutcome.NoPermission, runBlocking { app.graph.collector.sync() })
        // latestDiagnostics lists the newest first, so first() is the entry the failed sync just
        // wrote.
        assertEquals("usage_permission_missing", kinds().first())

        // The scheduled job runs the next sync, which notes the recovery and needs no retry.
        usageAccess(AppOpsManager.MODE_ALLOWED)
        val job = Robolectric.setupService(ScreenSyncJobService::class.java)
        // The parameters are built by hand with job id 1 and no extras.
        job.onStartJob(JobParameters(null, null, 1, null, null, null, 0, false, false, false, null, null, null))
        eventually { shadowOf(job).isJobFinished }
        // No reschedule is requested after a sync that succeeds.
        assertFalse(shadowOf(job).isRescheduleNeeded)
        assertEquals("screen_sync_recovered", kinds().first())
    }
}
