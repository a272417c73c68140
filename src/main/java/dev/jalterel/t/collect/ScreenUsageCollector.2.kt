package dev.jalterel.t.collect

import dev.jalterel.t.domain.ScreenEventType

/**
 * Maps raw `UsageEvents.Event.eventType` integers to [ScreenEventType]s.
 *
 * The numeric constants mirror `android.app.usage.UsageEvents.Event`.
 *
 * Event types not listed here return `null` so unknown codes are skipped
 * without being mislabelled.
 */
internal fun mapUsageEvent(eventType: Int): ScreenEventType? = when (eventType) {
    // Matched as literal integers, so each must equal its framework constant exactly. Note that
    // shutdown is 26 and startup is 27.
    27 -> ScreenEventType.DEVICE_STARTUP
    26 -> ScreenEventType.DEVICE_SHUTDOWN
    15 -> ScreenEventType.SCREEN_INTERACTIVE
    16 -> ScreenEventType.SCREEN_NON_INTERACTIVE
    17 -> ScreenEventType.KEYGUARD_SHOWN
    18 -> ScreenEventType.KEYGUARD_HIDDEN
    else -> null
}
