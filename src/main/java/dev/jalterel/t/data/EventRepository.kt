package dev.jalterel.t.data

import dev.jalterel.t.data.db.AudioSettingsEntity
import dev.jalterel.t.data.db.AudioTransitionEntity
import dev.jalterel.t.data.db.MonitoringSessionEntity
import dev.jalterel.t.data.db.ScreenEventEntity
import dev.jalterel.t.domain.AudioCategorySelection
import dev.jalterel.t.domain.AudioTransitionRecord
import dev.jalterel.t.domain.ScreenEvent
import dev.jalterel.t.domain.ScreenEventType
import dev.jalterel.t.domain.SessionRecord

internal fun AudioSettingsEntity.toSelection() = AudioCategorySelection(
    media = media,
    game = game,
    assistant = assistant,
    navigation = navigation,
    accessibility = accessibility
)

internal fun ScreenEventEntity.toEvent(): ScreenEvent? {
    // A stored code unknown to ScreenEventType yields null instead of throwing, so callers can
    // drop that row.
    val type = ScreenEventType.fromCode(eventType) ?: return null
    return ScreenEvent(timestampMillis, type, ordinal)
}

/**
 * Copies the wall and elapsed stamps as matched pairs, together with the boot count they were
 * recorded under.
 */
private fun MonitoringSessionEntity.toRecord() = SessionRecord(
    id = id,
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
