package dev.jalterel.t.domain

/**
 * Сводит число активных usage-потоков в единый переход активности.
 */
class AudioAggregateReducer {
    private var active = false

    val isActive: Boolean
        get() = active

    fun reset() {
        active = false
    }

    /** true — аудио начинает считаться активным; false — перестаёт; null — без смены. */
    fun onCount(count: Int): Boolean? {
        // Zero or negative counts mean inactive; a count matching the current state returns null.
        val next = count > 0
        if (next == active) return null
        active = next
        return next
    }
}
