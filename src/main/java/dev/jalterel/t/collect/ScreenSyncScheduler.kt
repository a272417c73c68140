package dev.jalterel.t.collect

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import dev.jalterel.t.JalteRelApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Schedules the periodic screen-usage sync, run by [ScreenSyncJobService]. */
object ScreenSyncScheduler {
    private const val JOB_ID = 1
    /** The shortest period JobScheduler allows; each run replays an hour before its cursor. */
    private const val PERIOD_MILLIS = 15 * 60 * 1_000L

    /** Scheduling again under the same id replaces the earlier job, so every start may call it. */
    fun schedule(context: Context) {
        val scheduler = context.getSystemService(JobScheduler::class.java) ?: return
        scheduler.schedule(
            JobInfo.Builder(JOB_ID, ComponentName(context, ScreenSyncJobService::class.java))
                .setPeriodic(PERIOD_MILLIS)
                .build(),
        )
    }
}

/** Runs one [ScreenUsageCollector.sync]; [SyncOutcome.Retry] asks JobScheduler to run it again. */
class ScreenSyncJobService : JobService() {
    private var running: Job? = null

    override fun onStartJob(params: JobParameters): Boolean {
        val app = applicationContext as JalteRelApp
        running = app.appScope.launch(Dispatchers.IO) {
            jobFinished(params, app.graph.collector.sync() == SyncOutcome.Retry)
        }
        return true
    }

    /** A run stopped by the system is cancelled and retried. */
    override fun onStopJob(params: JobParameters): Boolean {
        running?.cancel()
        return true
    }
}
