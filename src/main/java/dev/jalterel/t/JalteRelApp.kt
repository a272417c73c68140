/*
 * Creates the graph at process start, then blocks onCreate on an IO thread until singleton rows
 * exist, the saved audio selection is loaded and sessions left open are closed. Only after that
 * does it schedule periodic screen sync and launch one immediate sync in appScope.
 */
package dev.jalterel.t

import android.app.Application
import dev.jalterel.t.collect.ScreenSyncScheduler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class JalteRelApp : Application() {

    lateinit var graph: AppGraph
        private set

    /** Application-lifetime scope for background work. */
    val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override fun onCreate() {
        super.onCreate()
        graph = AppGraph(this)
        // Startup waits here so the category cache and session table are settled before any sync
        // or monitoring begins.
        runBlocking(Dispatchers.IO) {
            graph.repository.ensureSingletons()
            graph.categories.selection = graph.repository.audioSettings()
            // Close sessions left open by the previous process before any new sync starts.
            graph.health.closeDanglingUnexpected()
        }
        ScreenSyncScheduler.schedule(this)
        appScope.launch(Dispatchers.IO) { graph.collector.sync() }
    }
}
