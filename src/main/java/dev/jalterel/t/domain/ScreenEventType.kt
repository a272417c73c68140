/*
 * Screen and power event kinds, each with an integer code used as the last sort tie-breaker;
 * fromCode returns null for any code not listed.
 */
package dev.jalterel.t.domain

enum class ScreenEventType(val code: Int) {
    SCREEN_INTERACTIVE(1),
    SCREEN_NON_INTERACTIVE(2),
    KEYGUARD_SHOWN(3),
    KEYGUARD_HIDDEN(4),
    DEVICE_SHUTDOWN(5),
    DEVICE_STARTUP(6);

    companion object {
        fun fromCode(code: Int): ScreenEventType? = entries.firstOrNull { it.code == code }
    }
}
