/*
 * Room database over the seven entity tables at schema version 1, with the schema exported for
 * Room's tooling. create builds a new instance backed by the file ear-eye.db, and Room generates
 * the DAO returned by dao().
 */
package dev.jalterel.t.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [
        AudioSettingsEntity::class,
        MonitoringSessionEntity::class,
        AudioTransitionEntity::class,
        ScreenEventEntity::class,
        SyncStateEntity::class,
        DiagnosticEventEntity::class,
        DataGenerationEntity::class,
    ],
    version = 1,
    exportSchema = true,
)
abstract class JalteRelDatabase : RoomDatabase() {
    abstract fun dao(): JalteRelDao

    companion object {
        fun create(context: Context): JalteRelDatabase =
            Room.databaseBuilder(context, JalteRelDatabase::class.java, "ear-eye.db").build()
    }
}
