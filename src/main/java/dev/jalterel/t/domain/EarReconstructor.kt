/*
 * Converts stored sessions and their audio transitions into merged wall-clock intervals of active
 * audio and of confirmed observation. observationEndElapsed picks each session's end on the
 * elapsed clock, and a live observation can extend it. Each elapsed time is then shifted by the
 * session's connection offset.
 */
package dev.jalterel.t.domain

/**
 * Reconstructs, in wall-clock time, the intervals in which audio was active and the
 * intervals covered by confirmed observation, from the recorded sessions and the audio
 * transitions belonging to them.
 */
fun reconstructEar(
    sessions: List<SessionRecord>,
    transitions: List<AudioTransitionRecord>,
    live: LiveObservation? = null,
    maxContinuousGapMillis: Long = ObservationPolicy.MAX_CONTINUOUS_GAP_MILLIS
): EarReconstruction {
    val byId = transitions.groupBy { it.sessionId }
    val audio = mutableListOf<TimeInterval>()
    val confirmations = mutableListOf<TimeInterval>()
    sessions.forEach { s ->
        val end = observationEndElapsed(s, live, maxContinuousGapMillis)
        // A session whose end precedes its connection adds no intervals at all.
        if (end < s.connectedElapsedMillis) return@forEach
        // The offset between the two clocks is kept: connected at wall 1000 and elapsed 200, an
        // end at elapsed 500 gives wall 1300.
        val endWall = s.connectedWallMillis + end - s.connectedElapsedMillis
        if (endWall > s.connectedWallMillis) {
            confirmations += TimeInterval(s.connectedWallMillis, endWall)
        }
        var activeAt: Long? = null
        // Only transitions from the same boot that fall inside the observed elapsed window count,
        // taken in time order.
        byId[s.sessionId].orEmpty()
            .filter { it.bootCount == s.bootCount && it.elapsedMillis in s.connectedElapsedMillis..end }
            .sortedBy { it.elapsedMillis }
            .forEach { transition ->
                if (transition.active && activeAt == null) {
                    // A repeated active transition keeps the first start, and an inactive one with
                    // nothing open is ignored.
                    activeAt = transition.elapsedMillis
                } else if (!transition.active && activeAt != null) {
                    val start = activeAt!!
                    // A zero-length span is dropped but still clears the open start.
                    if (transition.elapsedMillis > start) {
                        audio += TimeInterval(
                            s.connectedWallMillis + start - s.connectedElapsedMillis,
                            s.connectedWallMillis + transition.elapsedMillis - s.connectedElapsedMillis
                        )
                    }
                    activeAt = null
                }
            }
        // Audio still active at the end of observation runs until that end.
        activeAt?.let { start ->
            if (end > start) {
                audio += TimeInterval(
                    s.connectedWallMillis + start - s.connectedElapsedMillis,
                    endWall
                )
            }
        }
    }
    return EarReconstruction(mergeIntervals(audio), mergeIntervals(confirmations))
}

fun observationEndElapsed(
    session: SessionRecord,
    live: LiveObservation?,
    maxContinuousGapMillis: Long
): Long {
    val persisted = session.lastConfirmedElapsedMillis
    // A live observation only counts for the session it names.
    val liveEnd = live?.takeIf { it.sessionId == session.sessionId }?.elapsedMillis
    if (liveEnd != null) {
        val renewalGap = liveEnd - persisted
        // A live end before the persisted one, or beyond it by more than the limit, is ignored:
        // with persisted 1000 and limit 500, live 1600 returns 1000.
        if (renewalGap >= 0 && renewalGap <= maxContinuousGapMillis) return liveEnd
    }
    return persisted
}
