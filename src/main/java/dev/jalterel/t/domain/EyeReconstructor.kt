/*
 * Replays screen events to find, inside a window, the spans when the screen was interactive and
 * unlocked, the spans whose state is unknown, and the spans between a shutdown and the next
 * startup. Events are sorted by timestamp, then ordinal, then type code. Events before the window
 * only set the starting state. Events from the window start up to the trust cutoff open and close
 * spans. Everything from the cutoff to the window end counts as unknown. Both functions clip their
 * results to the window and merge them before returning.
 */
package dev.jalterel.t.domain

/**
 * Reconstructs, within [window], the intervals in which the screen was interactive and unlocked
 * and the intervals whose state is unknown. Events at or after [trustedUntilMillis] are ignored.
 */
fun reconstructEye(
    events: List<ScreenEvent>,
    window: TimeInterval,
    trustedUntilMillis: Long,
): EyeReconstruction {
    if (window.isEmpty) return EyeReconstruction(emptyList(), emptyList())
    // The cutoff is the earlier of the window end and trustedUntilMillis. For example, window
    // [100,200) with trustedUntilMillis 150 gives a cutoff of 150, and [150,200) is later reported
    // as unknown.
    val trust = minOf(window.endMillis, trustedUntilMillis)
    if (trust <= window.startMillis) return EyeReconstruction(emptyList(), listOf(window))
    val ordered = events
        .filter { it.timestampMillis < trustedUntilMillis }
        .sortedWith(compareBy<ScreenEvent>({ it.timestampMillis }, { it.ordinal }, { it.type.code }))

    // Null means the value has not been seen since the start of the data or since the last
    // startup.
    var interactive: Boolean? = null
    var keyguard: Boolean? = null
    var eyeOpenAt: Long? = null
    // Only a shutdown sets this flag, and a startup that follows it is then treated as an expected
    // reboot.
    var hasRebootBoundary = false
    var unknownOpenAt: Long? = null
    val eyeIntervals = mutableListOf<TimeInterval>()
    val unknownIntervals = mutableListOf<TimeInterval>()

    fun known(): Boolean = interactive != null && keyguard != null
    fun eyeOpen(): Boolean = known() && interactive == true && keyguard == false

    // A span is recorded only if it has positive length, so an open and a close at the same
    // millisecond leave nothing.
    fun closeEye(at: Long) {
        val open = eyeOpenAt ?: return
        if (at > open) eyeIntervals += TimeInterval(open, at)
        eyeOpenAt = null
    }

    fun closeUnknown(at: Long) {
        val open = unknownOpenAt ?: return
        if (at > open) unknownIntervals += TimeInterval(open, at)
        unknownOpenAt = null
    }

    // Cuts eye spans so they end at `at` and drops those starting at or after it. Unknown then
    // starts at `at` unless it was already open earlier. For example, eye spans [10,50) and an
    // open one from 60, with at=30, become [10,30) and unknown from 30.
    fun invalidateSince(at: Long) {
        val previous = eyeIntervals.toList()
        eyeIntervals.clear()
        for (interval in previous) {
            when {
                interval.endMillis <= at -> eyeIntervals += interval
                interval.startMillis < at -> eyeIntervals += TimeInterval(interval.startMillis, at)
            }
        }
        eyeOpenAt?.let { open ->
            if (open < at) eyeIntervals += TimeInterval(open, at)
        }
        eyeOpenAt = null
        if (unknownOpenAt == null || unknownOpenAt!! > at) unknownOpenAt = at
    }

    // A shutdown counts as a known closed state. Startup is left to the callers because it resets
    // the state to unknown.
    fun applyKnown(event: ScreenEvent) {
        when (event.type) {
            ScreenEventType.SCREEN_INTERACTIVE -> interactive = true
            ScreenEventType.SCREEN_NON_INTERACTIVE -> interactive = false
            ScreenEventType.KEYGUARD_SHOWN -> keyguard = true
            ScreenEventType.KEYGUARD_HIDDEN -> keyguard = false
            ScreenEventType.DEVICE_SHUTDOWN -> {
                interactive = false
                keyguard = true
                hasRebootBoundary = true
            }
            ScreenEventType.DEVICE_STARTUP -> Unit
        }
    }

    // Holds the timestamp of the last replayed event.
    var lastEventMillis: Long? = null
    // Because the list is sorted, this loop stops at the first event inside the window.
    for (event in ordered) {
        if (event.timestampMillis >= window.startMillis) break
        if (event.type == ScreenEventType.DEVICE_STARTUP) {
            interactive = null
            keyguard = null
            hasRebootBoundary = false
        } else applyKnown(event)
        lastEventMillis = event.timestampMillis
    }
    // At the window start the state is unknown, open, or neither.
    if (!known()) unknownOpenAt = window.startMillis else if (eyeOpen()) eyeOpenAt = window.startMillis

    for (event in ordered) {
        if (event.timestampMillis < window.startMillis) continue
        if (event.timestampMillis >= trust) break
        if (event.type == ScreenEventType.DEVICE_STARTUP) {
            // A startup without a preceding shutdown makes everything since the last event unknown.
            if (!hasRebootBoundary) invalidateSince(lastEventMillis ?: window.startMillis) else closeEye(event.timestampMillis)
            // After a startup the state stays unknown until both an interactive event and a
            // keyguard event arrive.
            interactive = null
            keyguard = null
            hasRebootBoundary = false
            if (unknownOpenAt == null) unknownOpenAt = event.timestampMillis
            lastEventMillis = event.timestampMillis
            continue
        }
        // The state before and after the event decides which span to open or close.
        val previousKnown = known()
        val previousEye = eyeOpen()
        applyKnown(event)
        val nextKnown = known()
        val nextEye = eyeOpen()
        when {
            previousKnown && !nextKnown -> {
                closeEye(event.timestampMillis)
                if (unknownOpenAt == null) unknownOpenAt = event.timestampMillis
            }
            // For example, after a startup at 100, SCREEN_INTERACTIVE at 110 and KEYGUARD_HIDDEN
            // at 120 make the state known only at 120. That gives unknown [100,120) and an eye
            // span opening at 120.
            !previousKnown && nextKnown -> {
                closeUnknown(event.timestampMillis)
                if (nextEye) eyeOpenAt = event.timestampMillis
            }
            previousKnown && nextKnown -> when {
                previousEye && !nextEye -> closeEye(event.timestampMillis)
                !previousEye && nextEye -> if (eyeOpenAt == null) eyeOpenAt = event.timestampMillis
            }
        }
        lastEventMillis = event.timestampMillis
    }

    // Spans still open are closed at the cutoff.
    closeEye(trust); closeUnknown(trust)
    if (trust < window.endMillis) unknownIntervals += TimeInterval(trust, window.endMillis)
    return EyeReconstruction(
        active = mergeIntervals(clipIntervals(eyeIntervals, window)),
        unknown = mergeIntervals(clipIntervals(unknownIntervals, window)),
    )
}

/**
 * Pairs each shutdown with the next startup and emits the span between them only if no other event
 * falls in between. For example, shutdown 100 then startup 200 gives [100,200), but an event at
 * 150 cancels it. A second shutdown moves the start forward. A startup with no pending shutdown
 * emits nothing.
 */
fun poweredOffIntervals(
    events: List<ScreenEvent>,
    window: TimeInterval,
    trustedUntilMillis: Long,
): List<TimeInterval> {
    if (window.isEmpty) return emptyList()
    val trust = minOf(window.endMillis, trustedUntilMillis)
    val ordered = events.filter { it.timestampMillis < trustedUntilMillis && it.timestampMillis < trust }
        .sortedWith(compareBy<ScreenEvent>({ it.timestampMillis }, { it.ordinal }, { it.type.code }))
    val result = mutableListOf<TimeInterval>()
    var offStart: Long? = null
    var sameBootActivity = false
    for (event in ordered) {
        when (event.type) {
            ScreenEventType.DEVICE_SHUTDOWN -> { offStart = event.timestampMillis; sameBootActivity = false }
            ScreenEventType.DEVICE_STARTUP -> {
                val start = offStart
                if (start != null && !sameBootActivity && event.timestampMillis > start) {
                    result += TimeInterval(start, event.timestampMillis)
                }
                offStart = null
                sameBootActivity = false
            }
            else -> if (offStart != null) sameBootActivity = true
        }
    }
    return mergeIntervals(clipIntervals(result, window))
}
