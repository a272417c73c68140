/*
 * Answers point-in-time questions about the device from Android system services and Build
 * constants. Nothing is cached, so every call reads afresh. A missing system service gives false
 * rather than an exception. sample() bundles wall clock, elapsed realtime and boot count into the
 * ClockSample that the health tracker compares to decide whether a session can be extended.
 */
package dev.jalterel.t.collect

import android.app.AppOpsManager
import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.os.PowerManager
import android.os.Process
import android.provider.Settings
import dev.jalterel.t.domain.ClockSample

/**
 * Reads the current device state: permissions, screen, keyguard, clocks and build info.
 */
class DeviceStatus(
    private val context: Context,
    private val time: TimeSource = AndroidTimeSource,
) {

    /**
     * Counts as granted only when the mode is exactly MODE_ALLOWED; MODE_DEFAULT, MODE_IGNORED or
     * a missing AppOpsManager all give false.
     */
    fun usageAccessGranted(): Boolean {
        val appOps = context.getSystemService(AppOpsManager::class.java) ?: return false
        return usageMode(appOps) == AppOpsManager.MODE_ALLOWED
    }

    /** Whether notification listener access is granted to [MonitoringNotificationListenerService]. */
    fun notificationListenerEnabled(): Boolean {
        val manager = context.getSystemService(NotificationManager::class.java) ?: return false
        return manager.isNotificationListenerAccessGranted(
            ComponentName(context, MonitoringNotificationListenerService::class.java),
        )
    }

    /**
     * A null PowerManager compares unequal to true, so the result is false.
     */
    fun screenInteractive(): Boolean =
        context.getSystemService(PowerManager::class.java)?.isInteractive == true

    fun keyguardLocked(): Boolean =
        context.getSystemService(KeyguardManager::class.java)?.isKeyguardLocked == true

    /** -1 when unavailable. */
    fun bootCount(): Int = Settings.Global.getInt(context.contentResolver, Settings.Global.BOOT_COUNT, -1)

    /**
     * The three values are read one after another, not atomically, and a boot count of -1 passes
     * through unchanged.
     */
    fun sample(): ClockSample = ClockSample(
        time.wallTimeMillis(),
        time.elapsedRealtimeMillis(),
        bootCount(),
    )

    fun manufacturer(): String = Build.MANUFACTURER.orEmpty()

    fun model(): String = Build.MODEL.orEmpty()

    fun sdkInt(): Int = Build.VERSION.SDK_INT

    fun release(): String = Build.VERSION.RELEASE.orEmpty()

    /**
     * checkOpNoThrow reports a mode for this uid and package instead of throwing a
     * SecurityException.
     */
    private fun usageMode(appOps: AppOpsManager): Int = appOps.checkOpNoThrow(
        AppOpsManager.OPSTR_GET_USAGE_STATS,
        Process.myUid(),
        context.packageName,
    )
}
