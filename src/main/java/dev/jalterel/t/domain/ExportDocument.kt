/*
 * Bundles one export snapshot: device and platform details, access and listener state, audio,
 * screen and lock flags, confirmation and sync status, optional daily statistics, and the recorded
 * sessions, transitions, screen events and diagnostics.
 */
package dev.jalterel.t.domain

data class ExportDocument(
    val exportedAtMillis: Long,
    val zoneId: String,
    val manufacturer: String,
    val model: String,
    val sdkInt: Int,
    val release: String,
    val usageAccess: Boolean,
    val listenerEnabled: Boolean,
    val listenerConnected: Boolean,
    val audioActive: Boolean,
    val screenInteractive: Boolean,
    val keyguardLocked: Boolean,
    val lastConfirmationMillis: Long?,
    val trustedUntilMillis: Long?,
    val lastSyncSuccessMillis: Long?,
    val lastSyncError: String?,
    val stats: DailyStatistics?,
    val sessions: List<SessionRecord>,
    val transitions: List<AudioTransitionRecord>,
    val screenEvents: List<ScreenEvent>,
    val diagnostics: List<ExportDiagnostic>
)
