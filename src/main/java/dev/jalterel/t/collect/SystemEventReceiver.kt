/*
 * Turns each timezone or wall-clock change broadcast into a stored time_change diagnostic and then
 * a fresh monitor snapshot. The work runs on the application scope with Dispatchers.IO, and
 * goAsync keeps the broadcast open until the coroutine ends.
 */
package dev.jalterel.t.collect

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import dev.jalterel.t.JalteRelApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Handles system time events:
 *
 * - `ACTION_TIMEZONE_CHANGED` — the local timezone changed.
 * - `ACTION_TIME_CHANGED` — the wall clock changed.
 *
 * Records a local diagnostic and then asks the monitor to take a new
 * snapshot.
 */
class SystemEventReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        intent ?: return
        val action = intent.action ?: return
        // goAsync must be called before onReceive returns. The finally block calls finish even
        // when the write or the snapshot throws, so the pending broadcast is always released.
        val pending = goAsync()
        val app = context.applicationContext as JalteRelApp
        app.appScope.launch(Dispatchers.IO) {
            try {
                val message = when (action) {
                    Intent.ACTION_TIMEZONE_CHANGED ->
                        "Часовой пояс изменился. Дни пересчитываются по новым локальным границам."
                    Intent.ACTION_TIME_CHANGED ->
                        "Системные часы изменились. Уже записанные интервалы не переписываются задним числом."
                    else -> "Получено системное событие времени."
                }
                // The diagnostic is written before the snapshot, with bump true so generation
                // observers recompute.
                app.graph.repository.addDiagnostic(
                    kind = "time_change",
                    message = message,
                    wallMillis = app.graph.time.wallTimeMillis(),
                    bump = true,
                )
                // The safe call skips the snapshot when no resnapshot callback is set.
                MonitorBridge.resnapshot?.invoke()
            } finally {
                pending.finish()
            }
        }
    }
}
