/*
 * Defines the SQLite schema for seven tables (screen events, audio transitions, monitoring
 * sessions, diagnostic events, sync state, a data generation row and audio settings) and checks
 * that an existing database still matches it. Room calls createOpenDelegate when it opens the
 * database. The delegate it returns creates the tables on a fresh file, drops them when the
 * database is rebuilt destructively, and compares every table against the expected layout on open.
 * The same seven table names are listed in createAllTables, dropAllTables, the invalidation
 * tracker and clearAllTables, so a table added or renamed must be changed in all four places and
 * in onValidateSchema. Callers reach the data only through the single lazily built DAO that dao()
 * returns.
 */
package dev.jalterel.t.data.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "ABSTRACT_SUPER_CALL")
public class JalteRelDatabase_Impl : JalteRelDatabase() {
  /**
   * The DAO is built on first use and then reused, so every call to dao() returns the same
   * JalteRelDao_Impl bound to this database; lazy's default mode also keeps two threads from
   * building two instances.
   */
  private val _jalteRelDao: Lazy<JalteRelDao> = lazy {
    JalteRelDao_Impl(this)
  }

  /**
   * Room uses the returned delegate to decide whether to create, migrate or validate the file; the
   * delegate carries no state of its own and reaches the database only through the connection
   * passed to each callback.
   */
  override fun createOpenDelegate(): RoomOpenDelegate {
    // The first argument is schema version 1, and the first string must equal the identity_hash
    // value written into room_master_table below, because Room compares the stored hash with this
    // one to detect a schema change without a version bump.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, "7433f4d4d3e236acf91973053af9798b", "54d2d2a712ce850e6c9858e95e0581e9") {
      // Runs only on a brand new database. Every statement uses IF NOT EXISTS, so running it again
      // over existing tables changes nothing.
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `screen_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestampMillis` INTEGER NOT NULL, `eventType` INTEGER NOT NULL, `ordinal` INTEGER NOT NULL)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_screen_events_timestampMillis` ON `screen_events` (`timestampMillis`)")
        // The unique index makes the triple (timestampMillis, eventType, ordinal) a natural key: a
        // second row with timestamp 1000, type 2 and ordinal 0 violates the constraint even though
        // its autoincrement id differs.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_screen_events_timestampMillis_eventType_ordinal` ON `screen_events` (`timestampMillis`, `eventType`, `ordinal`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `audio_transitions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sessionId` INTEGER NOT NULL, `wallMillis` INTEGER NOT NULL, `elapsedMillis` INTEGER NOT NULL, `bootCount` INTEGER NOT NULL, `active` INTEGER NOT NULL)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_audio_transitions_sessionId` ON `audio_transitions` (`sessionId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_audio_transitions_wallMillis` ON `audio_transitions` (`wallMillis`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `monitoring_sessions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bootCount` INTEGER NOT NULL, `connectedWallMillis` INTEGER NOT NULL, `connectedElapsedMillis` INTEGER NOT NULL, `lastConfirmedWallMillis` INTEGER NOT NULL, `lastConfirmedElapsedMillis` INTEGER NOT NULL, `lastCallbackWallMillis` INTEGER, `lastSnapshotWallMillis` INTEGER, `lastHeartbeatWallMillis` INTEGER, `endReason` TEXT, `unexpected` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `diagnostic_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `wallMillis` INTEGER NOT NULL, `kind` TEXT NOT NULL, `message` TEXT NOT NULL)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_diagnostic_events_wallMillis` ON `diagnostic_events` (`wallMillis`)")
        // sync_state, data_generation and audio_settings have a primary key without AUTOINCREMENT,
        // so the entity supplies the id.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `sync_state` (`id` INTEGER NOT NULL, `lastSuccessWallMillis` INTEGER, `trustedUntilMillis` INTEGER, `lastError` TEXT, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `data_generation` (`id` INTEGER NOT NULL, `version` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `audio_settings` (`id` INTEGER NOT NULL, `media` INTEGER NOT NULL, `game` INTEGER NOT NULL, `assistant` INTEGER NOT NULL, `navigation` INTEGER NOT NULL, `accessibility` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Room's bookkeeping table holds the identity hash it checks on later opens.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE keeps exactly one hash row, overwriting any earlier value instead of
        // failing on the existing key.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7433f4d4d3e236acf91973053af9798b')")
      }

      // Used when Room rebuilds the database from scratch. room_master_table is not dropped here;
      // createAllTables rewrites its row afterwards.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `screen_events`")
        connection.execSQL("DROP TABLE IF EXISTS `audio_transitions`")
        connection.execSQL("DROP TABLE IF EXISTS `monitoring_sessions`")
        connection.execSQL("DROP TABLE IF EXISTS `diagnostic_events`")
        connection.execSQL("DROP TABLE IF EXISTS `sync_state`")
        connection.execSQL("DROP TABLE IF EXISTS `data_generation`")
        connection.execSQL("DROP TABLE IF EXISTS `audio_settings`")
      }

      // No seed rows are inserted on creation, so the single-row tables start empty until the app
      // writes them.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Binds the invalidation tracker to this connection on every open, so observers of the seven
      // tables receive change notifications.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Removes any full-text-search sync triggers before a migration runs; none of the tables
      // created above are FTS tables.
      public override fun onPreMigrate(connection: SQLiteConnection): Unit {
        dropFtsSyncTriggers(connection)
      }

      // Nothing runs after a migration; the schema check below still runs on the migrated file.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // For each table in turn, builds the expected TableInfo, reads the actual one from sqlite
      // metadata with read(), and compares them with equals. The first mismatch ends the method
      // with a failed result whose message names the table and entity class and prints Expected
      // and Found, so any later tables are not checked. The Column arguments are name, SQL type,
      // not-null flag, primary key position, default value and origin; id has position 1 and all
      // other columns 0, and no column has a default.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsScreenEvents: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsScreenEvents.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScreenEvents.put("timestampMillis", TableInfo.Column("timestampMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScreenEvents.put("eventType", TableInfo.Column("eventType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScreenEvents.put("ordinal", TableInfo.Column("ordinal", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysScreenEvents: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesScreenEvents: MutableSet<TableInfo.Index> = mutableSetOf()
        // Indices count in the comparison, so an index that is missing or differs in uniqueness,
        // column order or sort order fails validation just as a column change does.
        _indicesScreenEvents.add(TableInfo.Index("index_screen_events_timestampMillis", false, listOf("timestampMillis"), listOf("ASC")))
        _indicesScreenEvents.add(TableInfo.Index("index_screen_events_timestampMillis_eventType_ordinal", true, listOf("timestampMillis", "eventType", "ordinal"), listOf("ASC", "ASC", "ASC")))
        val _infoScreenEvents: TableInfo = TableInfo("screen_events", _columnsScreenEvents, _foreignKeysScreenEvents, _indicesScreenEvents)
        val _existingScreenEvents: TableInfo = read(connection, "screen_events")
        // TableInfo.equals compares columns, foreign keys and indices together, so a single
        // differing not-null flag is enough to make the tables unequal.
        if (!_infoScreenEvents.equals(_existingScreenEvents)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |screen_events(dev.jalterel.t.data.db.ScreenEventEntity).
              | Expected:
              |""".trimMargin() + _infoScreenEvents + """

              | Found:
              |""".trimMargin() + _existingScreenEvents)
        }
        // audio_transitions expects two separate non-unique indexes, on sessionId and on
        // wallMillis, with no composite index.
        val _columnsAudioTransitions: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsAudioTransitions.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAudioTransitions.put("sessionId", TableInfo.Column("sessionId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAudioTransitions.put("wallMillis", TableInfo.Column("wallMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAudioTransitions.put("elapsedMillis", TableInfo.Column("elapsedMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAudioTransitions.put("bootCount", TableInfo.Column("bootCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAudioTransitions.put("active", TableInfo.Column("active", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAudioTransitions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAudioTransitions: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesAudioTransitions.add(TableInfo.Index("index_audio_transitions_sessionId", false, listOf("sessionId"), listOf("ASC")))
        _indicesAudioTransitions.add(TableInfo.Index("index_audio_transitions_wallMillis", false, listOf("wallMillis"), listOf("ASC")))
        val _infoAudioTransitions: TableInfo = TableInfo("audio_transitions", _columnsAudioTransitions, _foreignKeysAudioTransitions, _indicesAudioTransitions)
        val _existingAudioTransitions: TableInfo = read(connection, "audio_transitions")
        if (!_infoAudioTransitions.equals(_existingAudioTransitions)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |audio_transitions(dev.jalterel.t.data.db.AudioTransitionEntity).
              | Expected:
              |""".trimMargin() + _infoAudioTransitions + """

              | Found:
              |""".trimMargin() + _existingAudioTransitions)
        }
        // The four timestamp columns and endReason are expected to be nullable (flag false),
        // matching the CREATE statement that omits NOT NULL for them; monitoring_sessions has no
        // indices.
        val _columnsMonitoringSessions: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMonitoringSessions.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMonitoringSessions.put("bootCount", TableInfo.Column("bootCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMonitoringSessions.put("connectedWallMillis", TableInfo.Column("connectedWallMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMonitoringSessions.put("connectedElapsedMillis", TableInfo.Column("connectedElapsedMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMonitoringSessions.put("lastConfirmedWallMillis", TableInfo.Column("lastConfirmedWallMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMonitoringSessions.put("lastConfirmedElapsedMillis", TableInfo.Column("lastConfirmedElapsedMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMonitoringSessions.put("lastCallbackWallMillis", TableInfo.Column("lastCallbackWallMillis", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMonitoringSessions.put("lastSnapshotWallMillis", TableInfo.Column("lastSnapshotWallMillis", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMonitoringSessions.put("lastHeartbeatWallMillis", TableInfo.Column("lastHeartbeatWallMillis", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMonitoringSessions.put("endReason", TableInfo.Column("endReason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMonitoringSessions.put("unexpected", TableInfo.Column("unexpected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMonitoringSessions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMonitoringSessions: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMonitoringSessions: TableInfo = TableInfo("monitoring_sessions", _columnsMonitoringSessions, _foreignKeysMonitoringSessions, _indicesMonitoringSessions)
        val _existingMonitoringSessions: TableInfo = read(connection, "monitoring_sessions")
        if (!_infoMonitoringSessions.equals(_existingMonitoringSessions)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |monitoring_sessions(dev.jalterel.t.data.db.MonitoringSessionEntity).
              | Expected:
              |""".trimMargin() + _infoMonitoringSessions + """

              | Found:
              |""".trimMargin() + _existingMonitoringSessions)
        }
        // diagnostic_events expects kind and message as non-null TEXT plus a non-unique index on
        // wallMillis.
        val _columnsDiagnosticEvents: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsDiagnosticEvents.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDiagnosticEvents.put("wallMillis", TableInfo.Column("wallMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDiagnosticEvents.put("kind", TableInfo.Column("kind", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDiagnosticEvents.put("message", TableInfo.Column("message", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDiagnosticEvents: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDiagnosticEvents: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesDiagnosticEvents.add(TableInfo.Index("index_diagnostic_events_wallMillis", false, listOf("wallMillis"), listOf("ASC")))
        val _infoDiagnosticEvents: TableInfo = TableInfo("diagnostic_events", _columnsDiagnosticEvents, _foreignKeysDiagnosticEvents, _indicesDiagnosticEvents)
        val _existingDiagnosticEvents: TableInfo = read(connection, "diagnostic_events")
        if (!_infoDiagnosticEvents.equals(_existingDiagnosticEvents)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |diagnostic_events(dev.jalterel.t.data.db.DiagnosticEventEntity).
              | Expected:
              |""".trimMargin() + _infoDiagnosticEvents + """

              | Found:
              |""".trimMargin() + _existingDiagnosticEvents)
        }
        // All three data columns of sync_state are nullable, so a row holding only an id is valid.
        val _columnsSyncState: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSyncState.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncState.put("lastSuccessWallMillis", TableInfo.Column("lastSuccessWallMillis", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncState.put("trustedUntilMillis", TableInfo.Column("trustedUntilMillis", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncState.put("lastError", TableInfo.Column("lastError", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSyncState: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSyncState: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSyncState: TableInfo = TableInfo("sync_state", _columnsSyncState, _foreignKeysSyncState, _indicesSyncState)
        val _existingSyncState: TableInfo = read(connection, "sync_state")
        if (!_infoSyncState.equals(_existingSyncState)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |sync_state(dev.jalterel.t.data.db.SyncStateEntity).
              | Expected:
              |""".trimMargin() + _infoSyncState + """

              | Found:
              |""".trimMargin() + _existingSyncState)
        }
        // data_generation expects only the id and a non-null version column.
        val _columnsDataGeneration: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsDataGeneration.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDataGeneration.put("version", TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDataGeneration: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDataGeneration: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoDataGeneration: TableInfo = TableInfo("data_generation", _columnsDataGeneration, _foreignKeysDataGeneration, _indicesDataGeneration)
        val _existingDataGeneration: TableInfo = read(connection, "data_generation")
        if (!_infoDataGeneration.equals(_existingDataGeneration)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |data_generation(dev.jalterel.t.data.db.DataGenerationEntity).
              | Expected:
              |""".trimMargin() + _infoDataGeneration + """

              | Found:
              |""".trimMargin() + _existingDataGeneration)
        }
        // Each of the five audio_settings columns is a non-null INTEGER with no default, so every
        // insert must supply all five.
        val _columnsAudioSettings: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsAudioSettings.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAudioSettings.put("media", TableInfo.Column("media", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAudioSettings.put("game", TableInfo.Column("game", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAudioSettings.put("assistant", TableInfo.Column("assistant", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAudioSettings.put("navigation", TableInfo.Column("navigation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAudioSettings.put("accessibility", TableInfo.Column("accessibility", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAudioSettings: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAudioSettings: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAudioSettings: TableInfo = TableInfo("audio_settings", _columnsAudioSettings, _foreignKeysAudioSettings, _indicesAudioSettings)
        val _existingAudioSettings: TableInfo = read(connection, "audio_settings")
        if (!_infoAudioSettings.equals(_existingAudioSettings)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |audio_settings(dev.jalterel.t.data.db.AudioSettingsEntity).
              | Expected:
              |""".trimMargin() + _infoAudioSettings + """

              | Found:
              |""".trimMargin() + _existingAudioSettings)
        }
        // Reached only when all seven tables matched; a null message means there is no error.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * No shadow tables and no views are declared, so the tracker watches just the seven base tables
   * named here; a query on any other table will not trigger observers.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "screen_events", "audio_transitions", "monitoring_sessions", "diagnostic_events", "sync_state", "data_generation", "audio_settings")
  }

  /**
   * Deletes the rows of all seven tables but keeps the tables themselves. The false argument says
   * there are no foreign keys to account for, which holds because every foreign key set in
   * onValidateSchema is empty.
   */
  public override fun clearAllTables() {
    super.performClear(false, "screen_events", "audio_transitions", "monitoring_sessions", "diagnostic_events", "sync_state", "data_generation", "audio_settings")
  }

  /**
   * Maps the DAO interface to the converter classes its implementation requires, so Room can check
   * that each one has been supplied before the DAO is used.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(JalteRelDao::class, JalteRelDao_Impl.requiredConverters)
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs are declared, so the set is always empty.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list, so any move away from version 1 must be handled by migrations
   * registered elsewhere or by a destructive rebuild.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Returns the shared DAO, building it on the first call.
   */
  public override fun dao(): JalteRelDao = _jalteRelDao.value
}
