/*
 * Maps each DAO call onto SQL against seven tables: screen events, monitoring sessions, audio
 * transitions, diagnostics, and the single-row sync_state, data_generation and audio_settings
 * tables. Inserts and the session update go through adapter objects built once per DAO. The other
 * writes prepare their own UPDATE or DELETE statement and bind the arguments by position. Reads
 * look up column indices by name, step through the rows and build entity objects; two of them
 * return Flows that re-run the query when their table changes. The single-row UPDATEs only touch
 * row id 1, so that row must already exist, for example from insertSyncState, insertGeneration or
 * insertSettings, or the update silently changes nothing.
 */
package dev.jalterel.t.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Room implementation of JalteRelDao. Every write runs through performSuspending with read-only
 * false and in-transaction true, so each call commits or rolls back as a unit. One-shot reads are
 * read-only and run without a transaction. Each statement is closed in a finally block, so a
 * failed step or a missing column still releases it.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION")
public class JalteRelDao_Impl(
  private val __db: RoomDatabase,
) : JalteRelDao {
  /**
   * Each adapter field is built once when the DAO is constructed and reused by every call for its
   * entity type, so the insert methods do not allocate a new adapter per call.
   */
  private val __insertAdapterOfScreenEventEntity: EntityInsertAdapter<ScreenEventEntity> = ScreenEventEntityInsertAdapter()

  private val __insertAdapterOfMonitoringSessionEntity: EntityInsertAdapter<MonitoringSessionEntity> = MonitoringSessionEntityInsertAdapter()

  private val __insertAdapterOfAudioTransitionEntity: EntityInsertAdapter<AudioTransitionEntity> = AudioTransitionEntityInsertAdapter()

  private val __insertAdapterOfDiagnosticEventEntity: EntityInsertAdapter<DiagnosticEventEntity> = DiagnosticEventEntityInsertAdapter()

  private val __insertAdapterOfSyncStateEntity: EntityInsertAdapter<SyncStateEntity> = SyncStateEntityInsertAdapter()

  private val __insertAdapterOfDataGenerationEntity: EntityInsertAdapter<DataGenerationEntity> = DataGenerationEntityInsertAdapter()

  private val __insertAdapterOfAudioSettingsEntity: EntityInsertAdapter<AudioSettingsEntity> = AudioSettingsEntityInsertAdapter()

  /**
   * Used only by updateSession. An update matches an existing row by its primary key, so a session
   * whose id has no row changes nothing and raises no error.
   */
  private val __updateAdapterOfMonitoringSessionEntity: EntityDeleteOrUpdateAdapter<MonitoringSessionEntity> = MonitoringSessionEntityUpdateAdapter()

  /**
   * The whole list is inserted inside one transaction, so if any row fails, none of the list
   * stays. An empty list writes nothing.
   */
  public override suspend fun insertScreenEvents(events: List<ScreenEventEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfScreenEventEntity.insert(_connection, events)
  }

  /**
   * The new row id is read on the same connection inside the same transaction, so it belongs to
   * the row this call just wrote and not to a concurrent insert.
   */
  public override suspend fun insertSession(session: MonitoringSessionEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfMonitoringSessionEntity.insertAndReturnId(_connection, session)
    _result
  }

  public override suspend fun insertTransition(transition: AudioTransitionEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAudioTransitionEntity.insert(_connection, transition)
  }

  public override suspend fun insertDiagnostic(event: DiagnosticEventEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfDiagnosticEventEntity.insert(_connection, event)
  }

  public override suspend fun insertSyncState(state: SyncStateEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSyncStateEntity.insert(_connection, state)
  }

  public override suspend fun insertGeneration(generation: DataGenerationEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfDataGenerationEntity.insert(_connection, generation)
  }

  public override suspend fun insertSettings(settings: AudioSettingsEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAudioSettingsEntity.insert(_connection, settings)
  }

  /**
   * The count of affected rows from handle is discarded, so callers cannot tell whether any row
   * matched.
   */
  public override suspend fun updateSession(session: MonitoringSessionEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfMonitoringSessionEntity.handle(_connection, session)
  }

  /**
   * Ties on timestamp are ordered by ordinal, then by eventType. For example, two events at 1000
   * ms with ordinals 2 and 1 come back ordinal 1 first, so the order stays stable across calls.
   */
  public override suspend fun allScreenEvents(): List<ScreenEventEntity> {
    val _sql: String = "SELECT * FROM screen_events ORDER BY timestampMillis, ordinal, eventType"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are resolved by name once, before the row loop, because SELECT * does
        // not fix a column order. If a column is renamed in the schema, this throws instead of
        // reading the wrong column.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTimestampMillis: Int = getColumnIndexOrThrow(_stmt, "timestampMillis")
        val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
        val _columnIndexOfOrdinal: Int = getColumnIndexOrThrow(_stmt, "ordinal")
        val _result: MutableList<ScreenEventEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ScreenEventEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTimestampMillis: Long
          _tmpTimestampMillis = _stmt.getLong(_columnIndexOfTimestampMillis)
          val _tmpEventType: Int
          // SQLite hands back integers as Long, and toInt keeps only the low 32 bits. Stored
          // values are expected to fit in an Int.
          _tmpEventType = _stmt.getLong(_columnIndexOfEventType).toInt()
          val _tmpOrdinal: Int
          _tmpOrdinal = _stmt.getLong(_columnIndexOfOrdinal).toInt()
          _item = ScreenEventEntity(_tmpId,_tmpTimestampMillis,_tmpEventType,_tmpOrdinal)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A session counts as open while its endReason is NULL. There is no ORDER BY, so the order of
   * the returned rows is left to SQLite and callers should not rely on it.
   */
  public override suspend fun openSessions(): List<MonitoringSessionEntity> {
    val _sql: String = "SELECT * FROM monitoring_sessions WHERE endReason IS NULL"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfBootCount: Int = getColumnIndexOrThrow(_stmt, "bootCount")
        val _columnIndexOfConnectedWallMillis: Int = getColumnIndexOrThrow(_stmt, "connectedWallMillis")
        val _columnIndexOfConnectedElapsedMillis: Int = getColumnIndexOrThrow(_stmt, "connectedElapsedMillis")
        val _columnIndexOfLastConfirmedWallMillis: Int = getColumnIndexOrThrow(_stmt, "lastConfirmedWallMillis")
        val _columnIndexOfLastConfirmedElapsedMillis: Int = getColumnIndexOrThrow(_stmt, "lastConfirmedElapsedMillis")
        val _columnIndexOfLastCallbackWallMillis: Int = getColumnIndexOrThrow(_stmt, "lastCallbackWallMillis")
        val _columnIndexOfLastSnapshotWallMillis: Int = getColumnIndexOrThrow(_stmt, "lastSnapshotWallMillis")
        val _columnIndexOfLastHeartbeatWallMillis: Int = getColumnIndexOrThrow(_stmt, "lastHeartbeatWallMillis")
        val _columnIndexOfEndReason: Int = getColumnIndexOrThrow(_stmt, "endReason")
        val _columnIndexOfUnexpected: Int = getColumnIndexOrThrow(_stmt, "unexpected")
        val _result: MutableList<MonitoringSessionEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: MonitoringSessionEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpBootCount: Int
          _tmpBootCount = _stmt.getLong(_columnIndexOfBootCount).toInt()
          val _tmpConnectedWallMillis: Long
          _tmpConnectedWallMillis = _stmt.getLong(_columnIndexOfConnectedWallMillis)
          val _tmpConnectedElapsedMillis: Long
          _tmpConnectedElapsedMillis = _stmt.getLong(_columnIndexOfConnectedElapsedMillis)
          val _tmpLastConfirmedWallMillis: Long
          _tmpLastConfirmedWallMillis = _stmt.getLong(_columnIndexOfLastConfirmedWallMillis)
          val _tmpLastConfirmedElapsedMillis: Long
          _tmpLastConfirmedElapsedMillis = _stmt.getLong(_columnIndexOfLastConfirmedElapsedMillis)
          val _tmpLastCallbackWallMillis: Long?
          if (_stmt.isNull(_columnIndexOfLastCallbackWallMillis)) {
            _tmpLastCallbackWallMillis = null
          } else {
            _tmpLastCallbackWallMillis = _stmt.getLong(_columnIndexOfLastCallbackWallMillis)
          }
          val _tmpLastSnapshotWallMillis: Long?
          if (_stmt.isNull(_columnIndexOfLastSnapshotWallMillis)) {
            _tmpLastSnapshotWallMillis = null
          } else {
            _tmpLastSnapshotWallMillis = _stmt.getLong(_columnIndexOfLastSnapshotWallMillis)
          }
          val _tmpLastHeartbeatWallMillis: Long?
          if (_stmt.isNull(_columnIndexOfLastHeartbeatWallMillis)) {
            _tmpLastHeartbeatWallMillis = null
          } else {
            _tmpLastHeartbeatWallMillis = _stmt.getLong(_columnIndexOfLastHeartbeatWallMillis)
          }
          val _tmpEndReason: String?
          if (_stmt.isNull(_columnIndexOfEndReason)) {
            _tmpEndReason = null
          } else {
            _tmpEndReason = _stmt.getText(_columnIndexOfEndReason)
          }
          val _tmpUnexpected: Boolean
          // The flag is stored as an integer: 0 reads as false and 1 as true.
          _tmpUnexpected = _stmt.getLong(_columnIndexOfUnexpected).toInt() != 0
          _item =
              MonitoringSessionEntity(_tmpId,_tmpBootCount,_tmpConnectedWallMillis,_tmpConnectedElapsedMillis,_tmpLastConfirmedWallMillis,_tmpLastConfirmedElapsedMillis,_tmpLastCallbackWallMillis,_tmpLastSnapshotWallMillis,_tmpLastHeartbeatWallMillis,_tmpEndReason,_tmpUnexpected)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every session, open or closed, sorted by ascending id.
   */
  public override suspend fun allSessions(): List<MonitoringSessionEntity> {
    val _sql: String = "SELECT * FROM monitoring_sessions ORDER BY id"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfBootCount: Int = getColumnIndexOrThrow(_stmt, "bootCount")
        val _columnIndexOfConnectedWallMillis: Int = getColumnIndexOrThrow(_stmt, "connectedWallMillis")
        val _columnIndexOfConnectedElapsedMillis: Int = getColumnIndexOrThrow(_stmt, "connectedElapsedMillis")
        val _columnIndexOfLastConfirmedWallMillis: Int = getColumnIndexOrThrow(_stmt, "lastConfirmedWallMillis")
        val _columnIndexOfLastConfirmedElapsedMillis: Int = getColumnIndexOrThrow(_stmt, "lastConfirmedElapsedMillis")
        val _columnIndexOfLastCallbackWallMillis: Int = getColumnIndexOrThrow(_stmt, "lastCallbackWallMillis")
        val _columnIndexOfLastSnapshotWallMillis: Int = getColumnIndexOrThrow(_stmt, "lastSnapshotWallMillis")
        val _columnIndexOfLastHeartbeatWallMillis: Int = getColumnIndexOrThrow(_stmt, "lastHeartbeatWallMillis")
        val _columnIndexOfEndReason: Int = getColumnIndexOrThrow(_stmt, "endReason")
        val _columnIndexOfUnexpected: Int = getColumnIndexOrThrow(_stmt, "unexpected")
        val _result: MutableList<MonitoringSessionEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: MonitoringSessionEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpBootCount: Int
          _tmpBootCount = _stmt.getLong(_columnIndexOfBootCount).toInt()
          val _tmpConnectedWallMillis: Long
          _tmpConnectedWallMillis = _stmt.getLong(_columnIndexOfConnectedWallMillis)
          val _tmpConnectedElapsedMillis: Long
          _tmpConnectedElapsedMillis = _stmt.getLong(_columnIndexOfConnectedElapsedMillis)
          val _tmpLastConfirmedWallMillis: Long
          _tmpLastConfirmedWallMillis = _stmt.getLong(_columnIndexOfLastConfirmedWallMillis)
          val _tmpLastConfirmedElapsedMillis: Long
          _tmpLastConfirmedElapsedMillis = _stmt.getLong(_columnIndexOfLastConfirmedElapsedMillis)
          val _tmpLastCallbackWallMillis: Long?
          if (_stmt.isNull(_columnIndexOfLastCallbackWallMillis)) {
            _tmpLastCallbackWallMillis = null
          } else {
            _tmpLastCallbackWallMillis = _stmt.getLong(_columnIndexOfLastCallbackWallMillis)
          }
          val _tmpLastSnapshotWallMillis: Long?
          if (_stmt.isNull(_columnIndexOfLastSnapshotWallMillis)) {
            _tmpLastSnapshotWallMillis = null
          } else {
            _tmpLastSnapshotWallMillis = _stmt.getLong(_columnIndexOfLastSnapshotWallMillis)
          }
          val _tmpLastHeartbeatWallMillis: Long?
          if (_stmt.isNull(_columnIndexOfLastHeartbeatWallMillis)) {
            _tmpLastHeartbeatWallMillis = null
          } else {
            _tmpLastHeartbeatWallMillis = _stmt.getLong(_columnIndexOfLastHeartbeatWallMillis)
          }
          val _tmpEndReason: String?
          if (_stmt.isNull(_columnIndexOfEndReason)) {
            _tmpEndReason = null
          } else {
            _tmpEndReason = _stmt.getText(_columnIndexOfEndReason)
          }
          val _tmpUnexpected: Boolean
          _tmpUnexpected = _stmt.getLong(_columnIndexOfUnexpected).toInt() != 0
          _item =
              MonitoringSessionEntity(_tmpId,_tmpBootCount,_tmpConnectedWallMillis,_tmpConnectedElapsedMillis,_tmpLastConfirmedWallMillis,_tmpLastConfirmedElapsedMillis,_tmpLastCallbackWallMillis,_tmpLastSnapshotWallMillis,_tmpLastHeartbeatWallMillis,_tmpEndReason,_tmpUnexpected)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The highest id wins, and LIMIT 1 means at most one row is stepped. If the table is empty, the
   * first step returns false and the result is null.
   */
  public override suspend fun latestSession(): MonitoringSessionEntity? {
    val _sql: String = "SELECT * FROM monitoring_sessions ORDER BY id DESC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfBootCount: Int = getColumnIndexOrThrow(_stmt, "bootCount")
        val _columnIndexOfConnectedWallMillis: Int = getColumnIndexOrThrow(_stmt, "connectedWallMillis")
        val _columnIndexOfConnectedElapsedMillis: Int = getColumnIndexOrThrow(_stmt, "connectedElapsedMillis")
        val _columnIndexOfLastConfirmedWallMillis: Int = getColumnIndexOrThrow(_stmt, "lastConfirmedWallMillis")
        val _columnIndexOfLastConfirmedElapsedMillis: Int = getColumnIndexOrThrow(_stmt, "lastConfirmedElapsedMillis")
        val _columnIndexOfLastCallbackWallMillis: Int = getColumnIndexOrThrow(_stmt, "lastCallbackWallMillis")
        val _columnIndexOfLastSnapshotWallMillis: Int = getColumnIndexOrThrow(_stmt, "lastSnapshotWallMillis")
        val _columnIndexOfLastHeartbeatWallMillis: Int = getColumnIndexOrThrow(_stmt, "lastHeartbeatWallMillis")
        val _columnIndexOfEndReason: Int = getColumnIndexOrThrow(_stmt, "endReason")
        val _columnIndexOfUnexpected: Int = getColumnIndexOrThrow(_stmt, "unexpected")
        val _result: MonitoringSessionEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpBootCount: Int
          _tmpBootCount = _stmt.getLong(_columnIndexOfBootCount).toInt()
          val _tmpConnectedWallMillis: Long
          _tmpConnectedWallMillis = _stmt.getLong(_columnIndexOfConnectedWallMillis)
          val _tmpConnectedElapsedMillis: Long
          _tmpConnectedElapsedMillis = _stmt.getLong(_columnIndexOfConnectedElapsedMillis)
          val _tmpLastConfirmedWallMillis: Long
          _tmpLastConfirmedWallMillis = _stmt.getLong(_columnIndexOfLastConfirmedWallMillis)
          val _tmpLastConfirmedElapsedMillis: Long
          _tmpLastConfirmedElapsedMillis = _stmt.getLong(_columnIndexOfLastConfirmedElapsedMillis)
          val _tmpLastCallbackWallMillis: Long?
          if (_stmt.isNull(_columnIndexOfLastCallbackWallMillis)) {
            _tmpLastCallbackWallMillis = null
          } else {
            _tmpLastCallbackWallMillis = _stmt.getLong(_columnIndexOfLastCallbackWallMillis)
          }
          val _tmpLastSnapshotWallMillis: Long?
          if (_stmt.isNull(_columnIndexOfLastSnapshotWallMillis)) {
            _tmpLastSnapshotWallMillis = null
          } else {
            _tmpLastSnapshotWallMillis = _stmt.getLong(_columnIndexOfLastSnapshotWallMillis)
          }
          val _tmpLastHeartbeatWallMillis: Long?
          if (_stmt.isNull(_columnIndexOfLastHeartbeatWallMillis)) {
            _tmpLastHeartbeatWallMillis = null
          } else {
            _tmpLastHeartbeatWallMillis = _stmt.getLong(_columnIndexOfLastHeartbeatWallMillis)
          }
          val _tmpEndReason: String?
          if (_stmt.isNull(_columnIndexOfEndReason)) {
            _tmpEndReason = null
          } else {
            _tmpEndReason = _stmt.getText(_columnIndexOfEndReason)
          }
          val _tmpUnexpected: Boolean
          _tmpUnexpected = _stmt.getLong(_columnIndexOfUnexpected).toInt() != 0
          _result =
              MonitoringSessionEntity(_tmpId,_tmpBootCount,_tmpConnectedWallMillis,_tmpConnectedElapsedMillis,_tmpLastConfirmedWallMillis,_tmpLastConfirmedElapsedMillis,_tmpLastCallbackWallMillis,_tmpLastSnapshotWallMillis,_tmpLastHeartbeatWallMillis,_tmpEndReason,_tmpUnexpected)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Transitions are grouped by session, then sorted by the elapsed-time column, with id breaking
   * ties. For example, rows (session 2, 500), (session 1, 900) and (session 1, 100) come back as
   * session 1 at 100, session 1 at 900, then session 2 at 500.
   */
  public override suspend fun allTransitions(): List<AudioTransitionEntity> {
    val _sql: String = "SELECT * FROM audio_transitions ORDER BY sessionId, elapsedMillis, id"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSessionId: Int = getColumnIndexOrThrow(_stmt, "sessionId")
        val _columnIndexOfWallMillis: Int = getColumnIndexOrThrow(_stmt, "wallMillis")
        val _columnIndexOfElapsedMillis: Int = getColumnIndexOrThrow(_stmt, "elapsedMillis")
        val _columnIndexOfBootCount: Int = getColumnIndexOrThrow(_stmt, "bootCount")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _result: MutableList<AudioTransitionEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: AudioTransitionEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSessionId: Long
          _tmpSessionId = _stmt.getLong(_columnIndexOfSessionId)
          val _tmpWallMillis: Long
          _tmpWallMillis = _stmt.getLong(_columnIndexOfWallMillis)
          val _tmpElapsedMillis: Long
          _tmpElapsedMillis = _stmt.getLong(_columnIndexOfElapsedMillis)
          val _tmpBootCount: Int
          _tmpBootCount = _stmt.getLong(_columnIndexOfBootCount).toInt()
          val _tmpActive: Boolean
          _tmpActive = _stmt.getLong(_columnIndexOfActive).toInt() != 0
          _item =
              AudioTransitionEntity(_tmpId,_tmpSessionId,_tmpWallMillis,_tmpElapsedMillis,_tmpBootCount,_tmpActive)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the newest rows first, by descending id. A limit of 0 gives an empty list. SQLite
   * treats a negative LIMIT as no limit, so every row comes back.
   */
  public override suspend fun latestDiagnostics(limit: Int): List<DiagnosticEventEntity> {
    val _sql: String = "SELECT * FROM diagnostic_events ORDER BY id DESC LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Bind positions start at 1 and match the single ? in the LIMIT clause.
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfWallMillis: Int = getColumnIndexOrThrow(_stmt, "wallMillis")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _result: MutableList<DiagnosticEventEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: DiagnosticEventEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpWallMillis: Long
          _tmpWallMillis = _stmt.getLong(_columnIndexOfWallMillis)
          val _tmpKind: String
          _tmpKind = _stmt.getText(_columnIndexOfKind)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          _item = DiagnosticEventEntity(_tmpId,_tmpWallMillis,_tmpKind,_tmpMessage)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * createFlow runs this block once when collected. It runs again whenever diagnostic_events is
   * written through this database, for example by insertDiagnostic or pruneDiagnostics. Each run
   * prepares and closes its own statement. The read happens outside a transaction because the
   * in-transaction flag is false.
   */
  public override fun observeDiagnostics(limit: Int): Flow<List<DiagnosticEventEntity>> {
    val _sql: String = "SELECT * FROM diagnostic_events ORDER BY id DESC LIMIT ?"
    return createFlow(__db, false, arrayOf("diagnostic_events")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfWallMillis: Int = getColumnIndexOrThrow(_stmt, "wallMillis")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _result: MutableList<DiagnosticEventEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: DiagnosticEventEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpWallMillis: Long
          _tmpWallMillis = _stmt.getLong(_columnIndexOfWallMillis)
          val _tmpKind: String
          _tmpKind = _stmt.getText(_columnIndexOfKind)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          _item = DiagnosticEventEntity(_tmpId,_tmpWallMillis,_tmpKind,_tmpMessage)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * sync_state is read as a single row with id 1. Null means that row has never been inserted,
   * which is different from a row whose fields are all null.
   */
  public override suspend fun syncState(): SyncStateEntity? {
    val _sql: String = "SELECT * FROM sync_state WHERE id = 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfLastSuccessWallMillis: Int = getColumnIndexOrThrow(_stmt, "lastSuccessWallMillis")
        val _columnIndexOfTrustedUntilMillis: Int = getColumnIndexOrThrow(_stmt, "trustedUntilMillis")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _result: SyncStateEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpLastSuccessWallMillis: Long?
          if (_stmt.isNull(_columnIndexOfLastSuccessWallMillis)) {
            _tmpLastSuccessWallMillis = null
          } else {
            _tmpLastSuccessWallMillis = _stmt.getLong(_columnIndexOfLastSuccessWallMillis)
          }
          val _tmpTrustedUntilMillis: Long?
          if (_stmt.isNull(_columnIndexOfTrustedUntilMillis)) {
            _tmpTrustedUntilMillis = null
          } else {
            _tmpTrustedUntilMillis = _stmt.getLong(_columnIndexOfTrustedUntilMillis)
          }
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          _result =
              SyncStateEntity(_tmpId,_tmpLastSuccessWallMillis,_tmpTrustedUntilMillis,_tmpLastError)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the version of row 1 again after every write to data_generation, such as bumpGeneration.
   * A missing row and a NULL version both emit null, so collectors cannot tell them apart.
   */
  public override fun observeGeneration(): Flow<Long?> {
    val _sql: String = "SELECT version FROM data_generation WHERE id = 1"
    return createFlow(__db, false, arrayOf("data_generation")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Long?
        if (_stmt.step()) {
          val _tmp: Long?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(0)
          }
          _result = _tmp
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns null when row 1 of audio_settings does not exist. Every flag column is NOT NULL in the
   * reads below, so no isNull checks are made.
   */
  public override suspend fun settings(): AudioSettingsEntity? {
    val _sql: String = "SELECT * FROM audio_settings WHERE id = 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMedia: Int = getColumnIndexOrThrow(_stmt, "media")
        val _columnIndexOfGame: Int = getColumnIndexOrThrow(_stmt, "game")
        val _columnIndexOfAssistant: Int = getColumnIndexOrThrow(_stmt, "assistant")
        val _columnIndexOfNavigation: Int = getColumnIndexOrThrow(_stmt, "navigation")
        val _columnIndexOfAccessibility: Int = getColumnIndexOrThrow(_stmt, "accessibility")
        val _result: AudioSettingsEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpMedia: Boolean
          _tmpMedia = _stmt.getLong(_columnIndexOfMedia).toInt() != 0
          val _tmpGame: Boolean
          _tmpGame = _stmt.getLong(_columnIndexOfGame).toInt() != 0
          val _tmpAssistant: Boolean
          _tmpAssistant = _stmt.getLong(_columnIndexOfAssistant).toInt() != 0
          val _tmpNavigation: Boolean
          _tmpNavigation = _stmt.getLong(_columnIndexOfNavigation).toInt() != 0
          val _tmpAccessibility: Boolean
          _tmpAccessibility = _stmt.getLong(_columnIndexOfAccessibility).toInt() != 0
          _result =
              AudioSettingsEntity(_tmpId,_tmpMedia,_tmpGame,_tmpAssistant,_tmpNavigation,_tmpAccessibility)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The range is half-open. For example, from 1000 to 2000 deletes rows stamped 1000 and 1999 but
   * keeps 2000. When fromMillis is at least toMillis, no row matches and nothing is deleted.
   */
  public override suspend fun deleteScreenEventsInRange(fromMillis: Long, toMillis: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM screen_events WHERE timestampMillis >= ? AND timestampMillis < ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // The bind order must follow the order of the ? marks in the SQL: the lower bound first,
      // then the upper bound.
      _stmt.bindLong(_argIndex, fromMillis)
      _argIndex = 2
      _stmt.bindLong(_argIndex, toMillis)
      // For a DELETE, a single step runs the whole statement. The step result and the number of
      // rows removed are not used.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Keeps only the newest limit rows by id. For example, with ids 1 to 10 and a limit of 3, ids 1
   * to 7 are deleted and 8, 9 and 10 stay. A limit of 0 deletes everything. A negative limit makes
   * the subquery return every id, so nothing is deleted. Running it also causes observeDiagnostics
   * to re-emit.
   */
  public override suspend fun pruneDiagnostics(limit: Int): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM diagnostic_events WHERE id NOT IN (SELECT id FROM diagnostic_events ORDER BY id DESC LIMIT ?)"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, limit.toLong())
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Both timestamps are set and lastError is cleared in one statement. A reader therefore never
   * sees a new success time next to an old error. If row 1 is missing, nothing changes.
   */
  public override suspend fun markSyncSuccess(successMillis: Long, trustedUntilMillis: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE sync_state SET lastSuccessWallMillis = ?, trustedUntilMillis = ?, lastError = NULL WHERE id = 1"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, successMillis)
      _argIndex = 2
      _stmt.bindLong(_argIndex, trustedUntilMillis)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Only lastError is written, so the previous success time and trusted-until value stay in place
   * after a failure.
   */
  public override suspend fun markSyncFailure(error: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE sync_state SET lastError = ? WHERE id = 1"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, error)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Adds one to the version of row 1, so 4 becomes 5, and collectors of observeGeneration receive
   * the new value. In SQL, NULL + 1 is NULL, so a NULL version stays NULL. If row 1 is missing,
   * nothing changes and the flow keeps emitting null.
   */
  public override suspend fun bumpGeneration(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE data_generation SET version = version + 1 WHERE id = 1"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * The five flags are written together in one statement, so a reader never sees a mix of old and
   * new settings.
   */
  public override suspend fun updateSettings(
    media: Boolean,
    game: Boolean,
    assistant: Boolean,
    navigation: Boolean,
    accessibility: Boolean,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = """
        |
        |        UPDATE audio_settings
        |        SET media = ?, game = ?, assistant = ?, navigation = ?, accessibility = ?
        |        WHERE id = 1
        |        
        """.trimMargin()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // Each Boolean is bound as 1 or 0, in the same order as the columns in the SET clause. If
      // the SQL column order changes, these bind positions must change with it, or the flags land
      // in the wrong columns.
      val _tmpMedia: Int = if (media) 1 else 0
      _stmt.bindLong(_argIndex, _tmpMedia.toLong())
      _argIndex = 2
      val _tmpGame: Int = if (game) 1 else 0
      _stmt.bindLong(_argIndex, _tmpGame.toLong())
      _argIndex = 3
      val _tmpAssistant: Int = if (assistant) 1 else 0
      _stmt.bindLong(_argIndex, _tmpAssistant.toLong())
      _argIndex = 4
      val _tmpNavigation: Int = if (navigation) 1 else 0
      _stmt.bindLong(_argIndex, _tmpNavigation.toLong())
      _argIndex = 5
      val _tmpAccessibility: Int = if (accessibility) 1 else 0
      _stmt.bindLong(_argIndex, _tmpAccessibility.toLong())
      // The margin-trimmed SQL keeps some leading and trailing whitespace, which SQLite ignores
      // when preparing the statement.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * The list of required type converters is empty because every column here maps directly to a
   * Long, an Int, a Boolean stored as an integer, or a String.
   */
  public companion object {
    public val requiredConverters: List<KClass<*>>
      get() = emptyList()
  }
}
