package dev.jalterel.t.domain

/**
 * Assigns each event an ordinal counting the earlier events with the same timestamp, so that
 * distinct equal-millisecond events stay distinct.
 */
fun withStableOrdinals(events: List<Pair<Long, ScreenEventType>>): List<ScreenEvent> {
    val counters = mutableMapOf<Long, Int>()
    // Example: timestamps 5, 5, 7 get ordinals 0, 1, 0.
    return events.map { (timestamp, type) ->
        val ordinal = counters.getOrDefault(timestamp, 0)
        counters[timestamp] = ordinal + 1
        ScreenEvent(timestamp, type, ordinal)
    }
}

/** Replaces the events inside [range] with the incoming events inside it, keeping those outside. */
fun applyScreenImport(
    existing: List<ScreenEvent>,
    range: TimeInterval,
    incoming: List<ScreenEvent>,
): List<ScreenEvent> {
    // [range] is half-open: the start is replaced, the end is kept.
    fun replacedWindow(event: ScreenEvent): Boolean =
        event.timestampMillis >= range.startMillis && event.timestampMillis < range.endMillis
    val retained = existing.filterNot(::replacedWindow)
    val imported = incoming.filter(::replacedWindow)
    // Sorted by the same key the reconstruction functions use.
    return (retained + imported).sortedWith(
        compareBy<ScreenEvent>({ it.timestampMillis }, { it.ordinal }, { it.type.code }),
    )
}
