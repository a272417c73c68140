/*
 * Reads screen, keyguard and device power events from the system usage service and writes them
 * into the repository's screen-event cache. Each sync run checks usage access first. It then
 * builds a window from the stored trusted cursor and fetches events on one of two API paths.
 * Events are filtered to that window and mapped to domain types. Finally they replace the cached
 * range in one repository call that also moves the cursor. Failures leave a diagnostic and return
 * Retry or NoPermission.
 */
package dev.jalterel.t.collect

import android.app.usage.UsageEvents
import android.app.usage.UsageEventsQuery
import android.app.usage.UsageStatsManager
import android.content.Context
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import dev.jalterel.t.data.EventRepository
import dev.jalterel.t.domain.ObservationPolicy
import dev.jalterel.t.domain.ScreenEventType
import dev.jalterel.t.domain.withStableOrdinals
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** Reads the system usage service for a bounded window and replaces one cache range at a time. */
class ScreenUsageCollector(
  private val context: Context,
  private val repository: EventRepository,
  private val device: DeviceStatus,
  private val time: TimeSource
) {
  /**
   * Keeps overlapping sync calls from reading the same cursor and replacing ranges at the same
   * time.
   */
  private val mutex = Mutex()

  /**
   * Callers suspend until a running sync finishes. Mutex is not reentrant, so code under the lock
   * must not call sync again.
   */
  suspend fun sync(): SyncOutcome = mutex.withLock { syncLocked() }

  private suspend fun syncLocked(): SyncOutcome {
    val now = time.wallTimeMillis()
    if (!device.usageAccessGranted()) {
      repository.addDiagnostic(
        "usage_permission_missing",
        "Нет доступа к статистике использования. События экрана не читаются.",
        now
      )
      repository.markSyncFailure("нет доступа к статистике использования")
      return SyncOutcome.NoPermission
    }
    val state = repository.syncState()
    // Without a trusted cursor, backfill the last 7 days. Later runs replay a 1-hour overlap before
    // the trusted bound. Left edge is inclusive, right edge is exclusive.
    val syncStart = state?.trustedUntilMillis?.minus(ObservationPolicy.USAGE_SYNC_OVERLAP_MILLIS)?.coerceAtLeast(0)
      ?: (now - ObservationPolicy.USAGE_INITIAL_LOOKBACK_MILLIS).coerceAtLeast(0)
    // A cursor at or past the current clock, for example after the wall clock moved back, gives an
    // empty window, and nothing is queried.
    if (syncStart >= now) return SyncOutcome.Ok
    // Read before the query, so the recovery diagnostic only follows a run whose stored state
    // still held an error.
    val hadPreviousError = !state?.lastError.isNullOrBlank()
    return try {
      // The return inside run leaves syncLocked at once. This path does not call markSyncFailure,
      // so any earlier error text is kept.
      val items = query(syncStart, now) ?: run {
        repository.addDiagnostic(
          "screen_sync_failed",
          "События экрана сейчас недоступны. Повтор не стирает уже сохранённое.",
          now,
          false
        )
        return SyncOutcome.Retry
      }
      val enriched = withStableOrdinals(items)
      // An empty result still advances the trusted cursor.
      repository.replaceScreenEvents(syncStart, now, enriched, successWallMillis = now, trustedUntilMillis = now)
      if (hadPreviousError) {
        repository.addDiagnostic(
          "screen_sync_recovered",
          "Синхронизация экрана снова выполнена. Событий в окне: ${enriched.size}.",
          now,
          false
        )
      }
      Log.i(TAG, "screen sync stored ${enriched.size} events")
      SyncOutcome.Ok
    } catch (exception: SecurityException) {
      Log.w(TAG, "usage access rejected")
      repository.addDiagnostic(
        "usage_permission_missing",
        "Система отклонила чтение статистики использования.",
        now
      )
      repository.markSyncFailure("доступ отклонён")
      SyncOutcome.NoPermission
    } catch (throwable: Throwable) {
      Log.w(TAG, "screen sync failed: ${throwable.javaClass.simpleName}")
      repository.addDiagnostic(
        "screen_sync_failed",
        "Синхронизация экрана не выполнена (${throwable.javaClass.simpleName}). Сохранённые события не заменены.",
        now
      )
      repository.markSyncFailure(throwable.javaClass.simpleName)
      SyncOutcome.Retry
    }
  }

  private fun query(begin: Long, end: Long): List<Pair<Long, ScreenEventType>>? {
    // When the service is absent, the run gets an empty list, not null, so the whole window is
    // replaced with no events and the cursor advances.
    val usage = context.getSystemService(UsageStatsManager::class.java) ?: return emptyList()
    val events = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
      queryModern(usage, begin, end)
    } else {
      // This path returns every event type, so only the mapping below filters them.
      @Suppress("DEPRECATION") usage.queryEvents(begin, end)
    } ?: return null
    val result = ArrayList<Pair<Long, ScreenEventType>>()
    val event = UsageEvents.Event()
    while (events.hasNextEvent()) {
      events.getNextEvent(event)
      val timestamp = event.timeStamp
      // Uses the same half-open window as the replace call, so an event stamped exactly at end is
      // stored by the next run.
      if (timestamp < begin || timestamp >= end) continue
      val type = mapUsageEvent(event.eventType) ?: continue
      result += timestamp to type
    }
    return result
  }

  /**
   * Filters on the service side to the six types that mapUsageEvent handles.
   */
  @RequiresApi(Build.VERSION_CODES.VANILLA_ICE_CREAM)
  private fun queryModern(usage: UsageStatsManager, begin: Long, end: Long): UsageEvents? {
    val query = UsageEventsQuery.Builder(begin, end)
      .setEventTypes(
        UsageEvents.Event.SCREEN_INTERACTIVE,
        UsageEvents.Event.SCREEN_NON_INTERACTIVE,
        UsageEvents.Event.KEYGUARD_SHOWN,
        UsageEvents.Event.KEYGUARD_HIDDEN,
        UsageEvents.Event.DEVICE_SHUTDOWN,
        UsageEvents.Event.DEVICE_STARTUP
      ).build()
    return usage.queryEvents(query)
  }

  private companion object {
    const val TAG = "JalteRelScreen"
  }
}

/**
 * Maps raw `UsageEvents.Event.eventType` integers to [ScreenEventType]s.
 *
 * Event types not listed here return `null` so unknown codes are skipped
 * without being mislabelled.
 */
internal fun mapUsageEvent(eventType: Int): ScreenEventType? = when (eventType) {
    // A type added to setEventTypes without a case here is dropped in query.
    UsageEvents.Event.DEVICE_STARTUP -> ScreenEventType.DEVICE_STARTUP
    UsageEvents.Event.DEVICE_SHUTDOWN -> ScreenEventType.DEVICE_SHUTDOWN
    UsageEvents.Event.SCREEN_INTERACTIVE -> ScreenEventType.SCREEN_INTERACTIVE
    UsageEvents.Event.SCREEN_NON_INTERACTIVE -> ScreenEventType.SCREEN_NON_INTERACTIVE
    UsageEvents.Event.KEYGUARD_SHOWN -> ScreenEventType.KEYGUARD_SHOWN
    UsageEvents.Event.KEYGUARD_HIDDEN -> ScreenEventType.KEYGUARD_HIDDEN
    else -> null
}
