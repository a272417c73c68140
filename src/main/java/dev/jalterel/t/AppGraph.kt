/*
 * Builds the process's shared collaborators once, in dependency order: time source, database,
 * repository, device status, category cache, health tracker and screen usage collector. Properties
 * initialize top to bottom, so each may take only those declared above it. Only the application
 * context is passed on.
 */
package dev.jalterel.t

import android.content.Context
import dev.jalterel.t.collect.AndroidTimeSource
import dev.jalterel.t.collect.CategoryCache
import dev.jalterel.t.collect.DeviceStatus
import dev.jalterel.t.collect.MonitoringHealthTracker
import dev.jalterel.t.collect.ScreenUsageCollector
import dev.jalterel.t.collect.TimeSource
import dev.jalterel.t.data.EventRepository
import dev.jalterel.t.data.db.JalteRelDatabase

/**
 * Process-wide object graph, created once in [JalteRelApp].
 */
class AppGraph(context: Context) {
    private val appContext: Context = context.applicationContext

    val time: TimeSource = AndroidTimeSource
    val database: JalteRelDatabase = JalteRelDatabase.create(appContext)
    val repository = EventRepository(database)
    val device = DeviceStatus(appContext, time)
    val categories = CategoryCache()
    /**
     * The tracker shares the repository, device status and category cache with the rest of the
     * graph; its category selection is filled in at startup by JalteRelApp.
     */
    val health = MonitoringHealthTracker(repository, device, categories)
    val collector = ScreenUsageCollector(appContext, repository, device, time)
}
