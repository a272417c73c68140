/*
 * Room data access for settings, sessions, audio transitions, screen events, sync state,
 * diagnostics and a version counter. The settings, sync state and version rows are seeded with
 * IGNORE inserts, which keep any existing row, and are then read or updated through the fixed id
 * 1.
 */
package dev.jalterel.t.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface JalteRelDao {
    /**
     * MAX over an empty table yields NULL, so COALESCE turns that into 0; Room re-runs the query
     * whenever data_history_state changes.
     */
    @Query("SELECT COALESCE(MAX(version), 0) FROM data_history_state")
    fun observeGeneration(): Flow<Long?>

    @Query("SELECT * FROM audio_settings WHERE id = 1")
    suspend fun settings(): AudioSettingsEntity?

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertSettings(settings: AudioSettingsEntity)

    @Query(
        "UPDATE audio_settings SET media = :media, game = :game, " +
            "assistant = :assistant, navigation = :navigation, accessibility = :accessibility " +
            "WHERE id = 1",
    )
    /**
     * Matches only id 1, so it changes nothing until insertSettings has created that row.
     */
    suspend fun updateSettings(
        media: Boolean,
        game: Boolean,
        assistant: Boolean,
        navigation: Boolean,
        accessibility: Boolean,
    )

    /**
     * Returns the new row id; ABORT makes a primary-key clash throw instead of replacing the row.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertSession(session: MonitoringSessionEntity): Long

    @Update
    suspend fun updateSession(session: MonitoringSessionEntity)

    @Query("SELECT * FROM monitoring_sessions ORDER BY startedWallMillis DESC LIMIT 1")
    suspend fun latestSession(): MonitoringSessionEntity?

    @Query("SELECT * FROM monitoring_sessions WHERE endedWallMillis IS NULL")
    suspend fun openSessions(): List<MonitoringSessionEntity>

    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertTransition(transition: AudioTransitionEntity)

    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertScreenEvents(events: List<ScreenEventEntity>)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertSyncState(state: SyncStateEntity)

    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertDiagnostic(event: DiagnosticEventEntity)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertGeneration(generation: DataGenerationEntity)

    /**
     * With row 1 as the only row, the subquery equals its own version, so this adds one, e.g. 3
     * becomes 4; with no row it does nothing.
     */
    @Query(
        "UPDATE data_history_state SET version = version + 1 " +
            "WHERE id = 1 AND version = (SELECT MAX(version) FROM data_history_state)",
    )
    suspend fun bumpGeneration()

    @Query("SELECT * FROM monitoring_sessions ORDER BY id")
    suspend fun allSessions(): List<MonitoringSessionEntity>

    /**
     * Elapsed time and then id break ties between rows that share a wall time.
     */
    @Query("SELECT * FROM audio_transitions ORDER BY wallMillis, elapsedMillis, id")
    suspend fun allTransitions(): List<AudioTransitionEntity>

    @Query("SELECT * FROM screen_events ORDER BY wallMillis, elapsedMillis, id")
    suspend fun allScreenEvents(): List<ScreenEventEntity>

    /**
     * BETWEEN is inclusive, so events exactly at either bound are deleted too.
     */
    @Query("DELETE FROM screen_events WHERE wallMillis BETWEEN :fromMillis AND :toMillis")
    suspend fun deleteScreenEventsInRange(fromMillis: Long, toMillis: Long)

    @Query("SELECT * FROM sync_state WHERE id = 1")
    suspend fun syncState(): SyncStateEntity?

    @Query("UPDATE sync_state SET lastSuccessMillis = :successMillis, trustedUntilMillis = :trustedUntilMillis, lastError = null WHERE id = 1")
    suspend fun markSyncSuccess(successMillis: Long, trustedUntilMillis: Long)

    /**
     * Records the error but leaves lastSuccessMillis as it was; markSyncSuccess sets lastError
     * back to null.
     */
    @Query("UPDATE sync_state SET lastError = :error WHERE id = 1")
    suspend fun markSyncFailure(error: String)

    @Query("SELECT * FROM diagnostic_events ORDER BY wallMillis DESC, id DESC LIMIT :limit")
    suspend fun latestDiagnostics(limit: Int): List<DiagnosticEventEntity>

    @Query("SELECT * FROM diagnostic_events ORDER BY wallMillis DESC, id DESC LIMIT :limit")
    fun observeDiagnostics(limit: Int): Flow<List<DiagnosticEventEntity>>

    /**
     * Keeps the newest rows in the same order latestDiagnostics uses and deletes the rest, e.g.
     * limit 100 with 130 rows removes the 30 oldest.
     */
    @Query("DELETE FROM diagnostic_events WHERE id NOT IN (SELECT id FROM diagnostic_events ORDER BY wallMillis DESC, id DESC LIMIT :limit)")
    suspend fun pruneDiagnostics(limit: Int)
}
