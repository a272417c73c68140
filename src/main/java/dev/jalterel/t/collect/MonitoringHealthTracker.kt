/*
 * Turns listener lifecycle events, heartbeats and playback observations into monitoring session
 * rows, audio transition rows and diagnostic events. Every public method runs under one mutex, so
 * the in-memory session, the reducer and the database writes change one caller at a time. Each
 * observation compares the session's last confirmed ClockSample with a fresh one through
 * observationSplit. If no split is found, the session is extended. If one is found, the session is
 * closed at its last confirmed time, and a playback observation then opens a new one. Without a
 * prior onListenerConnected there is no session, so heartbeats and playback counts write no rows.
 */
package dev.jalterel.t.collect

import dev.jalterel.t.data.EventRepository
import dev.jalterel.t.data.db.AudioTransitionEntity
import dev.jalterel.t.data.db.MonitoringSessionEntity
import dev.jalterel.t.domain.AudioAggregateReducer
import dev.jalterel.t.domain.ClockSample
import dev.jalterel.t.domain.SessionEndReason
import dev.jalterel.t.domain.describeUsages
import dev.jalterel.t.domain.observationSplit
import dev.jalterel.t.domain.qualifyingUsageCount
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** Sources of a playback observation: a live config change callback, or a read of the current configs. */
const val SOURCE_CALLBACK = "callback"
const val SOURCE_SNAPSHOT = "snapshot"

/**
 * Rebuilds the session's last confirmed clock reading so it can be compared with a fresh device
 * sample.
 */
private fun MonitoringSessionEntity.toSample(): ClockSample =
    ClockSample(lastConfirmedWallMillis, lastConfirmedElapsedMillis, bootCount)

/** Links the listener/heartbeat lifecycles to monitoring sessions and diagnostic events. */
class MonitoringHealthTracker(
    private val repository: EventRepository,
    private val device: DeviceStatus,
    private val categories: CategoryCache
) {
    // A coroutine Mutex, which can stay held across the suspending repository calls inside each
    // locked block.
    private val mutex = Mutex()
    // Reset whenever a session ends or starts, so transitions are derived only from counts seen
    // within the current session.
    private val reducer = AudioAggregateReducer()
    // Null means no open session in memory; it is set only by openSession and cleared on close.
    private var session: MonitoringSessionEntity? = null

    suspend fun closeDanglingUnexpected() = mutex.withLock { closeDanglingLocked() }

    // Dangling rows are closed first, so a row left open is marked unexpected before the new one
    // is inserted; audioActive stays false until the first count arrives.
    suspend fun onListenerConnected() = mutex.withLock {
        closeDanglingLocked()
        val sample = device.sample()
        val opened = openSession(sample)
        reducer.reset()
        MonitoringRuntime.update { state ->
            state.copy(listening = true, audioActive = false, activeSessionId = opened.id)
        }
        note("listener_connected", "Мониторинг аудио подключён.", sample.wallMillis)
    }

    suspend fun onCleanDisconnect() = mutex.withLock {
        // With no session, only the runtime flags are cleared and nothing is written.
        val current = session ?: return@withLock MonitoringRuntime.update {
            it.copy(listening = false, audioActive = false, activeSessionId = null)
        }
        val now = device.sample()
        // When a split is found, the row is closed with that reason at its last confirmation
        // instead of being marked CLEAN at the current time.
        val reason = observationSplit(current.toSample(), now)
        if (reason != null) {
            closeAtLastConfirmation(current, reason)
        } else {
            repository.updateSession(
                current.copy(
                    lastConfirmedWallMillis = now.wallMillis,
                    lastConfirmedElapsedMillis = now.elapsedMillis,
                    endReason = SessionEndReason.CLEAN.name,
                    unexpected = false
                )
            )
            note("listener_disconnected", "Мониторинг аудио отключён.", now.wallMillis)
        }
        session = null
        reducer.reset()
        MonitoringRuntime.update { it.copy(listening = false, audioActive = false, activeSessionId = null) }
    }

    // Returns true when a split is detected but neither closes nor updates the session; returns
    // false when there is no session or after extending it.
    suspend fun onHeartbeat(): Boolean = mutex.withLock {
        val current = session ?: return@withLock false
        val now = device.sample()
        val reason = observationSplit(current.toSample(), now)
        if (reason != null) return@withLock true
        // The heartbeat stamps the same wall time as both the new confirmation and the last
        // heartbeat.
        session = current.copy(
            lastConfirmedWallMillis = now.wallMillis,
            lastConfirmedElapsedMillis = now.elapsedMillis,
            lastHeartbeatWallMillis = now.wallMillis
        ).also { repository.updateSession(it) }
        false
    }

    // Example: for a snapshot observation, lastSnapshotWallMillis becomes the current time while
    // lastCallbackWallMillis keeps its old value.
    suspend fun onPlaybackCount(usages: List<Int>, source: String) = mutex.withLock {
        session?.let { current ->
            val now = device.sample()
            val reason = observationSplit(current.toSample(), now)
            session = if (reason == null) {
                current.copy(
                    lastConfirmedWallMillis = now.wallMillis,
                    lastConfirmedElapsedMillis = now.elapsedMillis,
                    lastCallbackWallMillis = if (source == SOURCE_CALLBACK) now.wallMillis else current.lastCallbackWallMillis,
                    lastSnapshotWallMillis = if (source == SOURCE_SNAPSHOT) now.wallMillis else current.lastSnapshotWallMillis
                ).also { repository.updateSession(it) }
            } else {
                // The replacement row is inserted by openSession, then updated again so it carries
                // the source stamp of this observation.
                closeAtLastConfirmation(current, reason)
                reducer.reset()
                openSession(now).copy(
                    lastCallbackWallMillis = if (source == SOURCE_CALLBACK) now.wallMillis else null,
                    lastSnapshotWallMillis = if (source == SOURCE_SNAPSHOT) now.wallMillis else null
                ).also { repository.updateSession(it) }
            }
            // The volatile selection is read once, so the count and both descriptions use the same
            // value even if it changes meanwhile.
            val selection = categories.selection
            when (val transition = reducer.onCount(qualifyingUsageCount(usages, selection))) {
                // Null means the reducer saw no change. A snapshot still leaves a diagnostic,
                // while a callback without a change leaves nothing.
                null -> if (source == SOURCE_SNAPSHOT) note("audio_snapshot", "Снимок аудио. ${describeUsages(usages, selection)}", now.wallMillis)
                else -> {
                    // session is non-null here because it was assigned just above; transition true
                    // records a change to active, false a change to inactive.
                    repository.insertTransition(
                        AudioTransitionEntity(
                            sessionId = session!!.id,
                            wallMillis = now.wallMillis,
                            elapsedMillis = now.elapsedMillis,
                            bootCount = now.bootCount,
                            active = transition
                        )
                    )
                    note(
                        kind = if (transition) "audio_active" else "audio_inactive",
                        message = if (transition) {
                            "Воспроизведение подходящей категории началось. ${describeUsages(usages, selection)}"
                        } else {
                            "Воспроизведение подходящей категории закончилось. ${describeUsages(usages, selection)}"
                        },
                        wallMillis = now.wallMillis
                    )
                }
            }
        }
        // This runs even with no session, so listening is set true while activeSessionId stays
        // null.
        MonitoringRuntime.update { state ->
            state.copy(listening = true, audioActive = reducer.isActive, activeSessionId = session?.id)
        }
    }

    // A failed read only writes a diagnostic; the session, the reducer and the runtime state are
    // left unchanged.
    suspend fun onObservationFailure(reason: String) = mutex.withLock {
        note(
            kind = "audio_read_failed",
            message = "Не удалось прочитать активные конфигурации аудио ($reason). Состояние не изменено.",
            wallMillis = device.sample().wallMillis
        )
    }

    // Callers must already hold the mutex. Every open row is marked UNEXPECTED with its confirmed
    // times kept. One diagnostic is written however many rows there were, and none when there were
    // no rows.
    private suspend fun closeDanglingLocked() {
        val dangling = repository.openSessions()
        if (dangling.isEmpty()) return
        val now = device.sample()
        dangling.forEach { repository.updateSession(it.copy(endReason = SessionEndReason.UNEXPECTED.name, unexpected = true)) }
        session = null
        reducer.reset()
        note(
            kind = "listener_unexpected",
            message = "Сессия мониторинга прервана. Время после последнего подтверждения неизвестно и не считается тишиной.",
            wallMillis = now.wallMillis
        )
    }

    /**
     * CLOCK and CLEAN leave the row with unexpected = false while GAP, REBOOT and UNEXPECTED set it
     * true. The diagnostic is stamped with the last confirmed time, not the detection time,
     * because nothing after that point was observed.
     */
    private suspend fun closeAtLastConfirmation(current: MonitoringSessionEntity, reason: SessionEndReason) {
        repository.updateSession(
            current.copy(
                endReason = reason.name,
                unexpected = reason != SessionEndReason.CLOCK && reason != SessionEndReason.CLEAN
            )
        )
        val message = when (reason) {
            SessionEndReason.GAP ->
                "Большой промежуток без подтверждения мониторинга. Промежуток неизвестен и не считается тишиной."
            SessionEndReason.CLOCK ->
                "Обнаружено изменение системных часов. Сессия наблюдения разделена, состояние аудио будет считано заново."
            SessionEndReason.REBOOT ->
                "Обнаружена другая загрузка устройства. Старое наблюдение не продлевается."
            SessionEndReason.UNEXPECTED ->
                "Сессия мониторинга прервана. Время после последнего подтверждения неизвестно."
            SessionEndReason.CLEAN -> "Мониторинг аудио отключён."
        }
        // The kind is the lowercased enum name, for example GAP becomes "gap".
        note(reason.name.lowercase(), message, current.lastConfirmedWallMillis)
    }

    // Callers must hold the mutex because this replaces session. Example: if insertSession returns
    // 42, the stored session carries id 42.
    private suspend fun openSession(sample: ClockSample): MonitoringSessionEntity {
        return MonitoringSessionEntity(
            bootCount = sample.bootCount,
            connectedWallMillis = sample.wallMillis,
            connectedElapsedMillis = sample.elapsedMillis,
            lastConfirmedWallMillis = sample.wallMillis,
            lastConfirmedElapsedMillis = sample.elapsedMillis,
            lastCallbackWallMillis = null,
            lastSnapshotWallMillis = null,
            lastHeartbeatWallMillis = null,
            endReason = null,
            unexpected = false
        ).let { it.copy(id = repository.insertSession(it)) }.also { session = it }
    }

    private suspend fun note(kind: String, message: String, wallMillis: Long) {
        repository.addDiagnostic(kind, message, wallMillis, false)
    }
}
