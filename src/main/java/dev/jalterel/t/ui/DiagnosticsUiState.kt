/*
 * Holds one snapshot of device, permission, service and sync status for the diagnostics screen,
 * plus a list of stored diagnostic events. Defaults describe the state before loading ends:
 * loading true, flags false, timestamps null, events empty.
 */
package dev.jalterel.t.ui

import dev.jalterel.t.data.db.DiagnosticEventEntity

data class DiagnosticsUiState(
    val loading: Boolean = true,
    val manufacturer: String = "",
    val model: String = "",
    val release: String = "",
    val sdk: Int = 0,
    val usageGranted: Boolean = false,
    val listenerEnabled: Boolean = false,
    val listenerConnected: Boolean = false,
    val screenInteractive: Boolean = false,
    val keyguardLocked: Boolean = false,
    val audioActive: Boolean = false,
    val lastCallbackMillis: Long? = null,
    val lastHeartbeatMillis: Long? = null,
    val lastSnapshotMillis: Long? = null,
    val lastConfirmationMillis: Long? = null,
    val lastSyncMillis: Long? = null,
    val syncError: String? = null,
    val trustedUntilMillis: Long? = null,
    val events: List<DiagnosticEventEntity> = emptyList(),
)
