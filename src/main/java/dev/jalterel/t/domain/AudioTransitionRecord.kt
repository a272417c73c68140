package dev.jalterel.t.domain

/**
 * Один переход аудио-активности.
 */
data class AudioTransitionRecord(
    val sessionId: Long,
    val wallMillis: Long,
    val elapsedMillis: Long,
    val bootCount: Int,
    val active: Boolean,
)
