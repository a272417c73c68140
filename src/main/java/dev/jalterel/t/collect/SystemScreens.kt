/*
 * Opens system settings screens for usage access, the notification listener, battery optimisation
 * and this app's details. Each public helper passes an ordered list of candidate intents to
 * startFirst. startFirst launches the first one the system accepts and reports whether any of them
 * succeeded.
 */
package dev.jalterel.t.collect

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * Opens the system usage-access settings screen, falling back to the
 * generic usage-access list and then to the app details screen.
 */
fun openUsageAccessSettings(context: Context): Boolean {
    val packageUri = Uri.fromParts("package", context.packageName, null)
    return startFirst(
        context,
        Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).setData(packageUri),
        Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS),
        applicationDetailsIntent(context)
    )
}

/**
 * The listener settings action is given as a raw string, and the app details screen is the only
 * fallback.
 */
fun openNotificationListenerSettings(context: Context): Boolean {
    return startFirst(
        context,
        Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"),
        applicationDetailsIntent(context)
    )
}

fun openAppDetailsSettings(context: Context): Boolean = startFirst(
    context,
    applicationDetailsIntent(context)
)

fun openBatterySettings(context: Context): Boolean {
    return startFirst(
        context,
        Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS),
        Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS),
        applicationDetailsIntent(context)
    )
}

private fun applicationDetailsIntent(context: Context) =
    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        .setData(Uri.fromParts("package", context.packageName, null))

/**
 * any stops at the first intent that starts, so a fallback is tried only after every earlier
 * candidate has thrown. The result is false when none launch.
 */
private fun startFirst(context: Context, vararg intents: Intent): Boolean = intents.any { source ->
    val intent = Intent(source).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    if (context is Activity) {
        // With an Activity context the flag is cleared again, so the screen opens in the current
        // task.
        intent.flags = intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK.inv()
    }
    try {
        context.startActivity(intent)
        true
    } catch (_: ActivityNotFoundException) {
        false
    } catch (_: SecurityException) {
        false
    } catch (_: IllegalArgumentException) {
        false
    }
}
