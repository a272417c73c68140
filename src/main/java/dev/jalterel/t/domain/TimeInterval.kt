/*
 * Defines the interval value; reversed or equal ends read as empty with zero duration.
 */
package dev.jalterel.t.domain

/** Half-open interval in epoch milliseconds. */
data class TimeInterval(
    val startMillis: Long,
    val endMillis: Long,
) {
    val durationMillis: Long
        get() = (endMillis - startMillis).coerceAtLeast(0L)

    val isEmpty: Boolean
        get() = endMillis <= startMillis
}
