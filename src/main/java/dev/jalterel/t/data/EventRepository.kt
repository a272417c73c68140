/*
 * Wraps the Room DAO for the app's stored events, sessions, settings and sync state. Writers run
 * inside transactions and bump a shared generation counter, so observers of observeGeneration know
 * to recompute. Readers load every screen event, session, transition and the sync state through
 * loadSources, then hand them to domain reconstruction functions that build a day's statistics and
 * timeline or a full export document. The extension functions at the top map entities to domain
 * records. Reads fall back to defaults when the single-row tables are empty.
 */
package dev.jalterel.t.data

import androidx.room.withTransaction
import dev.jalterel.t.data.db.AudioSettingsEntity
import dev.jalterel.t.data.db.AudioTransitionEntity
import dev.jalterel.t.data.db.DataGenerationEntity
import dev.jalterel.t.data.db.DiagnosticEventEntity
import dev.jalterel.t.data.db.JalteRelDatabase
import dev.jalterel.t.data.db.MonitoringSessionEntity
import dev.jalterel.t.data.db.ScreenEventEntity
import dev.jalterel.t.data.db.SyncStateEntity
import dev.jalterel.t.domain.AudioCategorySelection
import dev.jalterel.t.domain.AudioTransitionRecord
import dev.jalterel.t.domain.DayComputation
import dev.jalterel.t.domain.ExportDiagnostic
import dev.jalterel.t.domain.ExportDocument
import dev.jalterel.t.domain.LiveObservation
import dev.jalterel.t.domain.ObservationPolicy
import dev.jalterel.t.domain.ScreenEvent
import dev.jalterel.t.domain.ScreenEventType
import dev.jalterel.t.domain.SessionRecord
import dev.jalterel.t.domain.calculateDailyStatistics
import dev.jalterel.t.domain.periodWindow
import dev.jalterel.t.domain.poweredOffIntervals
import dev.jalterel.t.domain.reconstructEar
import dev.jalterel.t.domain.reconstructEye
import dev.jalterel.t.domain.timelineFor
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Copies the five category flags field by field into the domain selection.
 */
internal fun AudioSettingsEntity.toSelection() = AudioCategorySelection(
    media = media,
    game = game,
    assistant = assistant,
    navigation = navigation,
    accessibility = accessibility
)

/**
 * Returns null when fromCode yields null for the stored code, so such rows are dropped wherever
 * this mapping is used with mapNotNull.
 */
internal fun ScreenEventEntity.toEvent(): ScreenEvent? {
    val type = ScreenEventType.fromCode(eventType) ?: return null
    return ScreenEvent(timestampMillis, type, ordinal)
}

private fun MonitoringSessionEntity.toRecord() = SessionRecord(
    sessionId = id,
    bootCount = bootCount,
    connectedWallMillis = connectedWallMillis,
    connectedElapsedMillis = connectedElapsedMillis,
    lastConfirmedWallMillis = lastConfirmedWallMillis,
    lastConfirmedElapsedMillis = lastConfirmedElapsedMillis
)

private fun AudioTransitionEntity.toRecord() = AudioTransitionRecord(
    sessionId = sessionId,
    wallMillis = wallMillis,
    elapsedMillis = elapsedMillis,
    bootCount = bootCount,
    active = active
)

/**
 * Every write that changes computed results pairs its DAO call with bumpGeneration inside one
 * transaction. The data and the counter therefore commit together or not at all.
 */
class EventRepository(private val database: JalteRelDatabase) {

    private val dao = database.dao()

    // A null generation is reported as 0, the same value ensureSingletons seeds.
    fun observeGeneration(): Flow<Long> = dao.observeGeneration().map { value -> value ?: 0L }

    fun observeDiagnostics(): Flow<List<DiagnosticEventEntity>> = dao.observeDiagnostics(ObservationPolicy.DIAGNOSTIC_LIMIT)

    // Seeds the three single-row tables with defaults: default audio settings, generation 0, and a
    // sync state with no trusted bound, success time or error.
    suspend fun ensureSingletons() {
        dao.insertSettings(AudioSettingsEntity())
        dao.insertGeneration(DataGenerationEntity(version = 0L))
        dao.insertSyncState(
            SyncStateEntity(trustedUntilMillis = null, lastSuccessWallMillis = null, lastError = null),
        )
    }

    suspend fun syncState(): SyncStateEntity? = dao.syncState()

    // With no stored settings row, the default entity's flags are returned.
    suspend fun audioSettings(): AudioCategorySelection =
        (dao.settings() ?: AudioSettingsEntity()).toSelection()

    suspend fun updateAudioSettings(selection: AudioCategorySelection) {
        database.withTransaction {
            dao.updateSettings(
                media = selection.media,
                game = selection.game,
                assistant = selection.assistant,
                navigation = selection.navigation,
                accessibility = selection.accessibility,
            )
            dao.bumpGeneration()
        }
    }

    // Replaces the stored screen events in the given range, records sync success with the new
    // trusted bound, and bumps the generation in one transaction. A failure part way therefore
    // keeps the old events and sync state.
    suspend fun replaceScreenEvents(
        fromMillis: Long,
        toMillis: Long,
        events: List<ScreenEvent>,
        trustedUntilMillis: Long,
        successWallMillis: Long,
    ) {
        database.withTransaction {
            // Deleting first means re-syncing an overlapping range overwrites its events instead
            // of duplicating them.
            dao.deleteScreenEventsInRange(fromMillis, toMillis)
            // An empty list skips only the insert. The range is still cleared and success is still
            // recorded.
            if (events.isNotEmpty()) {
                dao.insertScreenEvents(
                    events.map {
                        ScreenEventEntity(
                            timestampMillis = it.timestampMillis,
                            eventType = it.type.code,
                            ordinal = it.ordinal,
                        )
                    },
                )
            }
            dao.markSyncSuccess(successWallMillis, trustedUntilMillis)
            dao.bumpGeneration()
        }
    }

    suspend fun markSyncFailure(message: String) {
        database.withTransaction {
            // Error text is cut to its first 300 characters before storage.
            dao.markSyncFailure(message.take(300))
            dao.bumpGeneration()
        }
    }

    suspend fun openSessions(): List<MonitoringSessionEntity> = dao.openSessions()

    suspend fun insertSession(session: MonitoringSessionEntity): Long = dao.insertSession(session)

    suspend fun updateSession(session: MonitoringSessionEntity) {
        dao.updateSession(session)
    }

    suspend fun latestSession(): MonitoringSessionEntity? = dao.latestSession()

    // The transition insert and the generation bump commit together.
    suspend fun insertTransition(transition: AudioTransitionEntity) {
        database.withTransaction {
            dao.insertTransition(transition)
            dao.bumpGeneration()
        }
    }

    // Passing bump as false stores the diagnostic without advancing the generation. The message is
    // cut to 500 characters.
    suspend fun addDiagnostic(kind: String, message: String, wallMillis: Long, bump: Boolean = true) {
        database.withTransaction {
            dao.insertDiagnostic(
                DiagnosticEventEntity(wallMillis = wallMillis, kind = kind, message = message.take(500)),
            )
            // Caps stored diagnostics at the same count that observeDiagnostics and the export read.
            dao.pruneDiagnostics(ObservationPolicy.DIAGNOSTIC_LIMIT)
            if (bump) dao.bumpGeneration()
        }
    }

    // Builds the window for the date in the zone up to nowMillis. It rebuilds eye activity,
    // unknown spans and powered-off intervals from screen events, and ear activity and coverage
    // from sessions, transitions and the live observation. The same inputs then feed both the
    // statistics and the timeline, so the two agree.
    suspend fun computeDay(
        date: LocalDate,
        zone: ZoneId,
        nowMillis: Long,
        live: LiveObservation,
    ): DayComputation {
        val window = periodWindow(date, zone, nowMillis)
        val sources = loadSources()
        // Without a trusted bound every screen event is taken as trusted.
        val trustedUntil = sources.trustedUntilMillis ?: Long.MAX_VALUE
        val eye = reconstructEye(sources.screenEvents, window, trustedUntil)
        val powered = poweredOffIntervals(sources.screenEvents, window, trustedUntil)
        // Unlike the eye and powered-off reconstruction, the ear reconstruction is not given the
        // window or the trusted bound. It receives all stored sessions and transitions.
        val ear = reconstructEar(sources.sessions, sources.transitions, live)
        val stats = calculateDailyStatistics(
            eye.active, eye.unknown, ear.active, ear.coverage, powered, window,
        )
        val timeline = timelineFor(
            eye.active, eye.unknown, ear.active, ear.coverage, powered, window,
        )
        return DayComputation(stats, timeline)
    }

    suspend fun buildExport(
        date: LocalDate,
        zone: ZoneId,
        nowMillis: Long,
        live: LiveObservation,
        manufacturer: String,
        model: String,
        sdkInt: Int,
        release: String,
        usageAccess: Boolean,
        listenerEnabled: Boolean,
        listenerConnected: Boolean,
        audioActive: Boolean,
        screenInteractive: Boolean,
        keyguardLocked: Boolean,
    ): ExportDocument {
        // These sources supply the raw lists and sync fields of the export. computeDay performs
        // its own separate load for the statistics.
        val sources = loadSources()
        val computation = computeDay(date, zone, nowMillis, live)
        // The last-confirmed value is the newest lastConfirmedWallMillis across all sessions, or
        // null when there are none. Diagnostics are limited to DIAGNOSTIC_LIMIT entries.
        return ExportDocument(
            nowMillis,
            zone.id,
            manufacturer,
            model,
            sdkInt,
            release,
            usageAccess,
            listenerEnabled,
            listenerConnected,
            audioActive,
            screenInteractive,
            keyguardLocked,
            sources.sessions.maxOfOrNull { it.lastConfirmedWallMillis },
            sources.trustedUntilMillis,
            sources.lastSyncSuccessMillis,
            sources.lastSyncError,
            computation.stats,
            sources.sessions,
            sources.transitions,
            sources.screenEvents,
            dao.latestDiagnostics(ObservationPolicy.DIAGNOSTIC_LIMIT).map {
                ExportDiagnostic(it.wallMillis, it.kind, it.message)
            },
        )
    }

    // Reads the whole history each time, with no date filter. A missing sync-state row leaves the
    // trusted bound, last success and last error all null.
    private suspend fun loadSources(): LoadedSources {
        val state = dao.syncState()
        val sessions = dao.allSessions().map { it.toRecord() }
        val transitions = dao.allTransitions().map { it.toRecord() }
        // mapNotNull drops screen events whose type code does not map to a ScreenEventType.
        val screenEvents = dao.allScreenEvents().mapNotNull { it.toEvent() }
        return LoadedSources(
            screenEvents = screenEvents,
            sessions = sessions,
            transitions = transitions,
            trustedUntilMillis = state?.trustedUntilMillis,
            lastSyncSuccessMillis = state?.lastSuccessWallMillis,
            lastSyncError = state?.lastError,
        )
    }

    // Holds one snapshot of everything loadSources read, shared in shape by computeDay and
    // buildExport.
    private data class LoadedSources(
        val screenEvents: List<ScreenEvent>,
        val sessions: List<SessionRecord>,
        val transitions: List<AudioTransitionRecord>,
        val trustedUntilMillis: Long?,
        val lastSyncSuccessMillis: Long?,
        val lastSyncError: String?,
    )
}
