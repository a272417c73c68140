package dev.jalterel.t.domain

/** Result pair: the statistics plus the timeline for one day. */
data class DayComputation(val stats: DailyStatistics, val timeline: TimelineModel)
