/*
 * Integer audio usage codes that AudioCategorySelection.allows checks to decide which streams
 * count as activity.
 */
package dev.jalterel.t.domain

/**
 * Тот же набор целочисленных констант `AudioAttributes.USAGE_*`, но чистый.
 */
object AudioUsages {
    const val UNKNOWN = 0
    const val VOICE_COMMUNICATION = 2
    const val ALARM = 4
    const val NOTIFICATION = 5
    const val RINGTONE = 6

    const val SONIFICATION = 13

    /**
     * Only these five codes map to selection flags; every code above, UNKNOWN included, is never
     * allowed.
     */
    const val ACCESSIBILITY = 11
    const val MEDIA = 1
    const val GAME = 14
    const val ASSISTANT = 16
    const val NAVIGATION = 12
}
