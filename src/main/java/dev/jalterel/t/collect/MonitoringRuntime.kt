package dev.jalterel.t.collect

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Live monitoring state of this process: whether the listener is connected, whether qualifying
 * audio is playing, and the id of the open session.
 */
data class MonitoringState(
    val listening: Boolean = false,
    val audioActive: Boolean = false,
    val activeSessionId: Long? = null,
)

/**
 * Process-wide holder of [MonitoringState], written by the health tracker and read by the UI.
 */
object MonitoringRuntime {
    private val mutable = MutableStateFlow(MonitoringState())

    val state: StateFlow<MonitoringState> = mutable.asStateFlow()

    fun update(transform: (MonitoringState) -> MonitoringState) {
        mutable.update(transform)
    }
}
