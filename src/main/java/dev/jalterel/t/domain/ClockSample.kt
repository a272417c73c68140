package dev.jalterel.t.domain

/**
 * Снимок часов: wall-время, время с момента загрузки и счётчик загрузок.
 */
data class ClockSample(val wallMillis: Long, val elapsedMillis: Long, val bootCount: Int)
